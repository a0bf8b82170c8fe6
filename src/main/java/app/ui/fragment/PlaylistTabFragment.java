/*
 * Lists the playlists that MediaAdsHelper loads and lets the user create a new one from a dialog.
 * onViewCreated fills the native ad slot, wires the create row to showCreatePlaylistDialog, builds
 * a PlaylistAdapter over playlists and starts PlaylistLoadTask. That task loads in the background
 * and refills the list in place. A successful creation does not reload this list directly; it
 * sends message 8 to MainActivity's handler when one exists.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.media.files.PlaybackHelper;
import app.media.util.MediaAdsHelper;
import merged.AppHelpers;
import app.model.Header;
import app.permission.BasePermissionFragment;
import app.song.adapter.PlaylistAdapter;
import app.util.StringUtils;
import app.util2.AdUtils;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.media.musicskin.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

public class PlaylistTabFragment extends BasePermissionFragment {

    public ProgressBar progressBar;
    public TextView emptyView;
    public RecyclerView recyclerView;
    public PlaylistAdapter adapter;
    public View adContainer;
    /**
     * The adapter holds this list, so PlaylistLoadTask clears and refills it rather than replacing
     * it.
     */
    public List<Header> playlists = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        List<UnifiedNativeAd> arrayList = AdManager.getInstance().nativeAds;
        // Fills the ad view with the first cached native ad when AdManager holds any.
        if (!arrayList.isEmpty()) {
            AdUtils.populateNativeAdView(arrayList.get(0), (UnifiedNativeAdView) view.findViewById(R.id.ad_view), false);
        }
        view.findViewById(R.id.layoutCreatePlaylist).setOnClickListener(view1 -> PlaylistTabFragment.this.showCreatePlaylistDialog());
        this.adContainer = view.findViewById(R.id.admob);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        this.emptyView = (TextView) view.findViewById(R.id.tvNoPlaylist);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rvPlaylist);
        adapter = new PlaylistAdapter(hostActivity, playlists);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        recyclerView.setAdapter(adapter);
        // Uses the thread pool executor so this load does not wait behind other AsyncTasks.
        new PlaylistLoadTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reuses the rename dialog layout with its title changed to create_new, and filters input
     * through AdUtils.fileNameFilter. Touches outside the dialog do not close it, so only cancel
     * or an OK outcome does.
     */
    public final void showCreatePlaylistDialog() {
        Dialog dialog = new Dialog(hostActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rename);
        dialog.setCanceledOnTouchOutside(false);
        final EditText editText = dialog.findViewById(R.id.edtRename);
        editText.setFilters(new InputFilter[]{AdUtils.fileNameFilter});
        ((TextView) dialog.findViewById(R.id.tvRename)).setText(hostActivity.getString(R.string.create_new));
        TextView textView = dialog.findViewById(R.id.tvRenameOk);
        ((TextView) dialog.findViewById(R.id.tvRenameCancel)).setOnClickListener(view -> dialog.dismiss());
        textView.setOnClickListener(view -> {
            // Trimmed before checking, so input made only of spaces counts as blank.
            String trim = editText.getText().toString().trim();
            // Every branch below overwrites this value before the toast.
            int i = R.string.file_name_too_long;
            if (editText.getText() == null || trim.isEmpty()) {
                i = R.string.name_cannot_blank;
            } else if (trim.length() > 100) {
                i = R.string.file_name_too_long;
            } else {
                String createPlaylist = MediaAdsHelper.createPlaylist(hostActivity, trim);
                // -1 marks a successful creation
                int hashCode = createPlaylist.hashCode();
                if (hashCode != 2035098162) {
                    if (hashCode == 2139235177 && createPlaylist.equals("PLAYLIST_EXISTS")) {
                        i = R.string.playlist_exits;
                    } else {
                        i = -1;
                    }
                } else if (createPlaylist.equals("PLAYLIST_CREATE_ERROR")) {
                    i = R.string.error;
                } else {
                    i = -1;
                }
                // On success the dialog closes, the keyboard is hidden, and the main handler, if
                // set, gets message 8. The toast then shows the success text.
                if (i == -1) {
                    dialog.dismiss();
                    PlaybackHelper.hideSoftInput(hostActivity, editText);
                    Handler handler = MainActivity.mainHandler;
                    if (handler != null) {
                        handler.sendEmptyMessage(8);
                    }
                    i = R.string.create_playlist_succses;
                } else {
                    // A name that already exists keeps the dialog open so it can be edited, while
                    // a creation error closes it.
                    if (i != R.string.playlist_exits) {
                        dialog.dismiss();
                    }
                }
            }
            StringUtils.showToastFromFragment(hostActivity, i, hostActivity, 0);
        });
        Window window = dialog.getWindow();
        if (window != null) {
            // Replaces the default window background with a transparent color.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.show();
        AppHelpers.addActions(20);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_playlists, container, false);
    }

    @SuppressLint("StaticFieldLeak")
    public class PlaylistLoadTask extends AsyncTask<Void, Void, List<Header>> {
        public boolean animate;

        public PlaylistLoadTask(boolean z) {
            this.animate = z;
        }

        @Override
        public List<Header> doInBackground(Void... voidArr) {
            return MediaAdsHelper.loadPlaylists(hostActivity);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onPostExecute(List<Header> list) {
            ProgressBar progressBar = PlaylistTabFragment.this.progressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            playlists.clear();
            // Refills the adapter's own list in place, so notifyDataSetChanged is enough.
            playlists.addAll(list);
            // With at least one playlist, the empty text and ad container are hidden. With none,
            // both are shown.
            if (playlists != null && playlists.size() > 0) {
                emptyView.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.VISIBLE);
            }
            // When animate is true, the slide-right layout animation is set and then scheduled
            // after the data change, so the rows animate in.
            if (animate) {
                Context context = hostActivity;
                LayoutAnimationController loadLayoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_right);
                recyclerView.setLayoutAnimation(loadLayoutAnimation);
                adapter.notifyDataSetChanged();
                recyclerView.scheduleLayoutAnimation();
                return;
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPreExecute() {
            ProgressBar progressBar = PlaylistTabFragment.this.progressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
