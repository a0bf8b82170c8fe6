/*
 * Shows a dialog grid of up to nine promoted apps and reports clicks on them. CrossAppsLoader
 * reads a JSON list from the cache file, or from a bundled raw resource when no cache exists,
 * drops this app and apps already installed, sorts by priority and hands the result to
 * onAppsLoaded on the main thread. onAppsLoaded fills the list the adapter shares, then
 * fetchCrossApps downloads a fresh list into the cache for the next time the dialog opens. A click
 * posts the bundle id through ClickSubmitTask and opens a store page, Facebook page or web link
 * depending on bundleType.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

import merged.AppHelpers;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrossAppsDialog extends AppCompatDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new AppCompatDialog(getContext(), mTheme);
        // The transparent window background means only the inflated layout's own background is
        // drawn; mTheme comes from setStyle in onCreate, which runs before this.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is DialogFragment.STYLE_NO_TITLE; theme 0 sets no explicit theme.
        setStyle(1, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lib_crs_apps_dialog, container, false);
    }

    /**
     * The same list object is shared with the adapter, so it is only changed in place and then
     * followed by notifyDataSetChanged.
     */
    public List<CrossAppItem> items = null;
    public CrossAppsAdapter adapter = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        GridView gridView = view.findViewById(R.id.grid_view);

        items = new ArrayList<>();
        adapter = new CrossAppsAdapter(getActivity(), items);
        gridView.setOnItemClickListener(this::onItemClicked);
        gridView.setAdapter(adapter);
        // Runs on the shared thread pool; its result comes back through onAppsLoaded on the main
        // thread.
        new CrossAppsLoader(this::onAppsLoaded, requireActivity())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"loc666666666screen"});
    }

    public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        // position indexes items directly because the adapter reads this very same list.
        CrossAppItem item = items.get(position);

        // post stats
        new ClickSubmitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item);

        // Type 0 opens the store page for bundleId, type 1 tries the Facebook app with bundleId as
        // the page id, and every other value opens directLink in whatever app handles it.
        switch (item.bundleType) {
            case 0:
                AppHelpers.openStorePage(requireContext(), item.bundleId);
                break;
            case 1:
                // Facebook page, falling back to the direct link
                Context context = requireContext();
                String bundleId = item.bundleId;
                String directLink = item.directLink;
                // Any exception here, such as no app handling the fb scheme, falls back to opening
                // directLink with CLEAR_TOP added.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + bundleId));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(directLink));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
                break;
            default:
                // web vews apps
                Context context2 = requireContext();
                String directLink2 = item.directLink;
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(directLink2));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context2.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context2, "No application can handle this request."
                            + " Please install a web browser or check your URL.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
        }

    }


    public void onAppsLoaded(List<CrossAppItem> apps) {
        // Contents are replaced rather than the list itself so the adapter keeps seeing it; the
        // download started next does not change what is shown now, because the loader reads the
        // cache only when the dialog opens.
        items.clear();
        items.addAll(apps);
        adapter.notifyDataSetChanged();

        // download file txt giới thiệu app
        fetchCrossApps(getContext());
    }

    /**
     * Loads and filters the promoted app list off the main thread; apps is filled in
     * doInBackground and read in onPostExecute, which runs only after the background step has
     * finished.
     */
    public static class CrossAppsLoader extends AsyncTask<String, Void, Void> {
        public List<CrossAppItem> apps = new ArrayList<>();
        public OnAppsLoadedListener listener = null;
        @SuppressLint("StaticFieldLeak")
        public Context context;
        public String packageName;

        public interface OnAppsLoadedListener {
            void onAppsLoaded(List<CrossAppItem> apps);
        }

        public CrossAppsLoader(OnAppsLoadedListener listener, Context context) {
            this.listener = listener;
            this.context = context;
            packageName = context.getPackageName();
        }

        @Override
        public Void doInBackground(String... strings) {
            try {
                BufferedReader in = null;
                // đọc download file danh sách app cache
                File fileCache = new File(context.getCacheDir(), "cross_apps.txt.replace");
                // The downloaded cache wins whenever it exists; the bundled raw list is only the
                // fallback before any download has completed.
                if (fileCache.exists())
                    in = new BufferedReader(new InputStreamReader(new FileInputStream(fileCache)));
                else
                    in = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.cross_apps_txt_replace)));

                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = in.readLine()) != null) {
                    // Line breaks are dropped while joining, and the JSON is parsed from the
                    // single joined string.
                    builder.append(line);
                }
                JSONArray array = new JSONArray(builder.toString());
                for (int i = 0; i < array.length(); i++) {
                    // Every key is required: getInt and getString throw on a missing key, which
                    // jumps to the outer catch, so the entries added so far are still delivered,
                    // but unsorted and not cut to nine.
                    JSONObject one = array.getJSONObject(i);
                    CrossAppItem app = new CrossAppItem();
                    // đọc từng dòng json đưa vào item
                    app.priority = one.getInt("priority");
                    app.title = one.getString("title");
                    app.bundleId = one.getString("bundle_id");
                    app.iconUrl = one.getString("icon_url");
                    app.directLink = one.getString("direct_link");
                    app.bundleType = one.getInt("bundle_type");
                    String resId = one.getString("res_id");

                    // loading title language
                    if (app.bundleType == 0) {
                        // For store apps res_id names a string resource; getIdentifier returns 0
                        // when it is absent, getString then throws, and the title from the JSON is
                        // kept.
                        try {
                            app.title = context.getString(context.getResources().getIdentifier(resId, "string", context.getPackageName()));
                        } catch (Exception e) {
                            // không lấy được title muti language
                            e.printStackTrace();
                        }
                    }

                    // Compared case-insensitively with this app's own package; a match is skipped.
                    if (app.bundleId.equalsIgnoreCase(packageName)) {
                        // app mình thì không hiển thị
                    } else {
                        // check nếu app đã cài thì không add vào
                        PackageManager packageManager = context.getPackageManager();
                        boolean installed = true;
                        try {
                            // getPackageInfo succeeds when the package is installed, so only
                            // NameNotFoundException leaves installed false and keeps the entry.
                            packageManager.getPackageInfo(app.bundleId, PackageManager.GET_ACTIVITIES);
                        } catch (PackageManager.NameNotFoundException e) {
                            installed = false;
                        }
                        if (!installed) {
                            apps.add(app);
                        }
                    }
                }
                // Higher priority comes first: priorities 5, 9, 2 come out as 9, 5, 2.
                Collections.sort(apps, (app1, app2) -> app2.priority - app1.priority);
                // giới hạn 9 kết quả
                List<CrossAppItem> original = new ArrayList<>(apps);
                apps.clear();
                // Keeps at most the first nine after sorting, so 12 candidates leave the nine
                // highest; fewer than nine are all kept.
                for (int i = 0; i < original.size(); i++) {
                    apps.add(original.get(i));
                    if (apps.size() >= 9) {
                        break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Runs on the main thread and passes the loader's own list, which onAppsLoaded copies
            // into the dialog's list.
            if (listener != null) {
                listener.onAppsLoaded(apps);
            }
        }
    }

    /**
     * Reports a click by posting a JSON body holding only bundle_id; only the first argument is
     * used and an empty call does nothing. Failures are printed and not retried, and since this
     * runs in the background, opening the app goes ahead regardless.
     */
    public static class ClickSubmitTask extends AsyncTask<CrossAppItem, Void, Void> {
        @Override
        public Void doInBackground(CrossAppItem... crossAppItems) {
            if (crossAppItems.length > 0) {
                CrossAppItem item = crossAppItems[0];
                try {
                    URL url = new URL("https://api.crossapps.example/afc_game/index.php/AppRoom/ClickSubmit/YOUR_API_KEY");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    conn.setRequestProperty("Accept", "application/json");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    JSONObject postDataParams = new JSONObject();
                    postDataParams.put("bundle_id", item.bundleId);

                    DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                    wr.writeBytes(postDataParams.toString());
                    wr.flush();
                    wr.close();
                    // the buffered body goes out only when the response is asked for
                    conn.getResponseCode();

                    conn.disconnect();
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }


            return null;
        }
    }


    /**
     * Downloads the promoted app list on a plain background thread into the cache directory, where
     * CrossAppsLoader picks it up on its next run; ExitDialogController also calls it early to
     * refresh the cache.
     */
    public static void fetchCrossApps(Context context) {
        // download file txt giới thiệu app
        new Thread(() -> {
            try {
                URL url = new URL("https://api.crossapps.example/afc_game/index.php//AppRoom/getorderby/priority/18/YOUR_API_KEY");
                URLConnection conn = url.openConnection();
                // renamed over the cache only once complete: a broken download leaves the last list
                File file = new File(context.getCacheDir(), "cross_apps.txt.replace.part");
                try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                     FileOutputStream out = new FileOutputStream(file)) {
                    String line;
                    while ((line = in.readLine()) != null){
                        out.write(line.getBytes());
                        // System.lineSeparator exists only from API 19 (KITKAT); older devices get
                        // a plain newline.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            out.write(System.lineSeparator().getBytes());
                        } else {
                            out.write("\n".getBytes());
                        }
                    }
                    out.flush();
                }
                file.renameTo(new File(context.getCacheDir(), "cross_apps.txt.replace"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    public static class CrossAppsAdapter extends BaseAdapter {
        public Context context;
        public final RequestOptions displayOptions;
        public List<CrossAppItem> items;

        public CrossAppsAdapter(Context context, List<CrossAppItem> items) {
            this.context = context;
            this.items = items;

            displayOptions = new RequestOptions().error(R.drawable.lib_crs_default_app)
                    .placeholder(R.drawable.lib_crs_default_app).centerCrop();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent, so the root layout params of the item layout are not
                // applied; reused views keep their ViewHolder in the tag, which skips
                // findViewById.
                convertView = LayoutInflater.from(context).inflate(R.layout.lib_crs_app_item, null);
                holder = new ViewHolder();

                holder.iconView = convertView.findViewById(R.id.image);
                holder.titleView = convertView.findViewById(R.id.name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CrossAppItem item = items.get(position);
            holder.titleView.setText(item.title);
            // into() on a reused ImageView clears that view's earlier Glide request, so a slow
            // icon for an old position does not show up in a recycled row; the placeholder and the
            // error image are both the default app icon.
            RequestManager mRequestManager = Glide.with(context);
            String url = item.iconUrl;
            RequestBuilder requestBuilder = mRequestManager.asDrawable();
            requestBuilder.model = url;
            requestBuilder.isModelSet = true;
            requestBuilder.apply(displayOptions).into(holder.iconView);
            return convertView;
        }

        public class ViewHolder {
            public ImageView iconView;
            public TextView titleView;
        }
    }

    /**
     * One promoted app as read from the JSON; bundleType picks the click action in onItemClicked,
     * and a higher priority sorts earlier.
     */
    public static class CrossAppItem {
        public String iconUrl, title, directLink, bundleId;
        public int priority = 0;
        public int bundleType = 0;
    }
}
