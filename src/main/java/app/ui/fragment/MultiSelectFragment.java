/*
 * newInstance packs the tracks into the arguments, onCreate copies them into items, and
 * onViewCreated loads them into the left adapter. onViewCreated also builds a DualListConfig with
 * both adapters, adds the object it creates to the mount point and keeps it as multiSelectView.
 * Row clicks move tracks between the two lists and refresh the counter, and the toolbar buttons
 * read the current selection through multiSelectView. Delete asks for confirmation in a dialog and
 * hands the selection to DeleteSongsTask. Share sends file URIs, and add-to-queue copies the
 * selection into selectedSongs for the popup menu that onMenuItemClick handles.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import app.adapter.MultiSelectionAdapter;
import app.adapter.OnPositionClickListener;
import app.adapter.SongListAdapter;
import app.adapter.SpacingItemDecoration;
import app.dual.list.DualListCallback;
import app.dual.list.DualListConfig;
import app.media.files.PlaybackHelper;
import app.media.util.MediaAdsHelper;
import app.model.Track;
import app.permission.BasePermissionFragment;
import app.recyclerview.selection.ListSelectableAdapter;
import app.recyclerview.selection.SortedSelectableAdapter;
import app.songdb.SongStore;
import app.util.StringUtils;
import app.util2.AdUtils;
import app.util2.StorageAccess;

import com.media.musicskin.applycation.MyApplication;
import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import media.musicskin.equalizer.musicplayer.R;

import merged.AppHelpers;

public class MultiSelectFragment extends BasePermissionFragment  implements View.OnClickListener, PopupMenu.OnMenuItemClickListener{
    public ImageView hideButton,deleteButton,shareButton,addQueueButton;
    /**
     * Shows "Selected (n)" from the current selection. It is refreshed after every row click and
     * once during setup.
     */
    public TextView selectedCountText;
    /**
     * DeleteSongsTask shows it while it works and hides it again when it finishes.
     */
    public View progressLayout;
    /**
     * A snapshot taken when the add menu opens. onMenuItemClick passes it to the queue, play-next
     * and playlist actions.
     */
    public List<Track> selectedSongs = new ArrayList<>();
    /**
     * Tracks from the arguments. They fill the left list once, in onViewCreated.
     */
    public List<Track>  items = new ArrayList<>();
    /**
     * Set at the end of onViewCreated. The row click listeners and onClick read the selection
     * through it, so they must not run before setup has finished.
     */
    public DualListCallback<Track> multiSelectView;
    /**
     * The config built in onViewCreated. After setup, its callback field holds the same object as
     * multiSelectView.
     */
    public DualListConfig<Track> multiSelectBuilder;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the tracks passed by newInstance. The bundle must hold "KEY_BUNDLE", because a
        // missing entry gives null and addAll would throw.
        Bundle bundle = this.mArguments;
        if (bundle != null) {
            ArrayList<Track> songs = bundle.getParcelableArrayList("KEY_BUNDLE");
            // Clearing first keeps a second onCreate on the same instance from adding the tracks
            // twice.
            items.clear();
            items.addAll(songs);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        hideButton = (ImageView)view.findViewById(R.id.imgHideMulti);
        deleteButton = (ImageView)view.findViewById(R.id.imgDeleteMulti);
        shareButton = (ImageView)view.findViewById(R.id.imgShareMulti);
        addQueueButton = (ImageView)view.findViewById(R.id.imgAddQueueMulti);
        selectedCountText = (TextView)view.findViewById(R.id.tvNumSongSelectedMulti);
        progressLayout = view.findViewById(R.id.layoutProgress);
        DualListConfig<Track>  builder = new DualListConfig<>(Track.class);
        // hostActivity is the context for the config, both adapters, the dialogs, the toasts and
        // the delete task.
        Context context = hostActivity;
        Intrinsics.checkNotNullParameter(context, "context");
       
        builder.context = context;
        // The object created later is added to this container. A layout without it fails here.
        ViewGroup parent = (ViewGroup) view.findViewById(R.id.mount_point);
        Intrinsics.checkNotNullParameter(parent, "mountPoint");
       
        builder.parentView = parent;
       
        // This value reaches the created object as its sidebar width in dp, through
        // setSidebarWidthDp below.
        builder.swipeThreshold = 62.0f;
       
        multiSelectBuilder = builder;
        SortedSelectableAdapter listAdapterSelect = new MultiSelectionAdapter(new OnPositionClickListener() {
            @Override
            public void onPositionClick(int position) {
                // Clicks on the left list call onItemSelected(position), and clicks on the right list call
                // onItemUnselected(position). Each refreshes the counter afterwards.
                multiSelectView.onItemSelected(position);
                List<Track> selects = multiSelectView.getSelectedItems();
                if(selects != null) {
                    // Shows the count as text such as "Selected (3)" for three chosen tracks. It
                    // is skipped when the selection list is null.
                    selectedCountText.setText(hostActivity.getString(R.string.selected) + " (" + selects.size() + ")");
                }

            }
        },hostActivity);
        SongListAdapter listAdapterList = new SongListAdapter(new OnPositionClickListener() {
            @Override
            public void onPositionClick(int position) {
                multiSelectView.onItemUnselected(position);
                List<Track> selects = multiSelectView.getSelectedItems();
                if(selects != null) {
                    selectedCountText.setText(hostActivity.getString(R.string.selected) + " (" + selects.size() + ")");
                }
            }
        },hostActivity);

        // Fill the left list with the songs passed in the arguments
        Collection<Track> list = this.items;
        // Throws if items is null. An empty list passes and leaves the left list empty.
        Intrinsics.checkNotNullParameter(list, "list");

        // The left adapter's SortedList gets the initial tracks; nothing is added to the right
        // adapter here.
        SortedList mutableList = listAdapterSelect.items;


        // If the adapter has no backing list, setup stops with an exception instead of showing a
        // view with no data.
        if (mutableList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("items");
            throw null;
        }

        // The array is built with mutableList.mTClass as its component class, so toArray returns
        // elements of that runtime type for the add call. The list is cleared first, and an empty
        // argument list leaves it empty, with no add call.
        Object items_array = Array.newInstance(mutableList.mTClass, list.size());
        // toArray fills the array it is given when the array is large enough. Its size is
        // list.size(), so that is always the case here.
        Object[] objArr = list.toArray((Object[]) items_array);
        mutableList.throwIfInMutationOperation();
        if (objArr.length != 0) {
            mutableList.addAll(objArr);
        }

        Intrinsics.checkNotNullParameter(listAdapterSelect, "adapter");
        builder.leftAdapter = listAdapterSelect;


        Intrinsics.checkNotNullParameter(listAdapterList, "adapter");
        builder.rightAdapter = listAdapterList;

        // builder2 is the same object as builder, stored in multiSelectBuilder above, so these
        // checks read the values just set.
        DualListConfig<Track> builder2 = multiSelectBuilder;

        if (builder2 == null) {
            throw null;
        }

        Context context2 = builder2.context;
        if (context2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }

        ViewGroup parentView = builder2.parentView;
        if (parentView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mountPoint");
            throw null;
        }

        // The view is configured from the builder's fields. Each field is checked for null before
        // use, so a field not set earlier ends setup with an exception.
        b.a.a.a.b_2<Track> mCallback = new b.a.a.a.b_2<>(context2, parentView);
        mCallback.setId(b.a.a.b_2.yal_ms_multiselect);
        mCallback.setSidebarWidthDp(builder2.swipeThreshold);
        SortedSelectableAdapter<Track, ? extends RecyclerView.ViewHolder> adapter = builder2.leftAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("leftAdapter");
            throw null;
        }

        mCallback.setLeftAdapter(adapter);
        ListSelectableAdapter<Track, ? extends RecyclerView.ViewHolder> adapter2 = builder2.rightAdapter;
        if (adapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rightAdapter");
            throw null;
        }

        mCallback.setRightAdapter(adapter2);

        ViewGroup parentView2 = builder2.parentView;
        if (parentView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mountPoint");
            throw null;
        }

        // The view joins the mount point before it is stored and read back as multiSelectView,
        // which the click listeners rely on.
        parentView2.addView(mCallback);
        builder2.callback = mCallback;

        DualListCallback<Track> mCallback2 = builder2.callback;
        if (mCallback2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("multiSelectView");
            throw null;
        }
        multiSelectView = mCallback2;
        int spacing = getResources().getDimensionPixelSize(R.dimen._1sdp);
        SpacingItemDecoration mSpacingItemDecoration = new SpacingItemDecoration(spacing);
        // One decoration instance with the same spacing is shared by both lists.
        multiSelectView.getRecyclerLeft().addItemDecoration(mSpacingItemDecoration);
        multiSelectView.getRecyclerRight().addItemDecoration(mSpacingItemDecoration);


        // Sets the counter text once before any click, so it is never left empty.
        List<Track> selects = multiSelectView.getSelectedItems();
        if(selects != null) {
            selectedCountText.setText(hostActivity.getString(R.string.selected) + " (" + selects.size() + ")");
        }

        // All four buttons share this fragment as their listener, and onClick tells them apart by
        // view id.
        hideButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        addQueueButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Read once per click. The delete confirmation later uses this same list, not a fresh
        // read.
        List<Track> selects = multiSelectView.getSelectedItems();
        switch (view.getId()) {
            case R.id.imgHideMulti :
                // Hide only goes back; the selection is not read.
                hostActivity.onBackPressed();
                break;

            case R.id.imgDeleteMulti :
                // A null or empty selection only shows the no-song toast.
                if(selects != null && selects.size() > 0) {
                    // The confirmation is a plain Dialog with no title, using the delete question
                    // layout and its cancel and OK views.
                    final Dialog dialog = new Dialog(hostActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_delete_question);
                    TextView mTvQuestion = (TextView)dialog.findViewById(R.id.tvDeleteQuestion);
                    String question = hostActivity.getString(R.string.delete_list_file_question);
                    mTvQuestion.setText(question);
                    TextView cancel = (TextView)dialog.findViewById(R.id.deleteCancel);
                    TextView ok = (TextView)dialog.findViewById(R.id.deleteOK);
                    // Cancel only closes the dialog, and nothing is deleted.
                    cancel.setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                    ok.setOnClickListener(v -> {
                        // The playing-song check applies only to a one-song selection. On a match
                        // the toast shows, the dialog stays open and no task starts.
                        if(selects.size() == 1) {
                            // The song that is playing now cannot be deleted
                            Track currentSong = PlaybackHelper.loadCurrentSong(hostActivity);
                            // Tracks are matched by path, so any track with the same path counts
                            // as the playing song.
                            if (currentSong != null && currentSong.getPath().equals(selects.get(0).getPath())) {
                                StringUtils.showToastFromFragment(hostActivity,R.string.cannot_delete_current_song,hostActivity,Toast.LENGTH_SHORT);
                                return;
                            } else {
                                // The task gets the same list the click read. A single selection
                                // that is not playing takes this path.
                                new DeleteSongsTask(selects).execute();
                            }

                        } else {
                            // With several tracks selected, the dialog does not check for the
                            // playing song; DeleteSongsTask skips it itself.
                            new DeleteSongsTask(selects).execute();
                        }
                        // Reached after either task start. The toast branch returns before this
                        // point.
                        dialog.dismiss();
                    });
                    Window window = dialog.getWindow();
                    if (window != null) {
                        // A transparent window background leaves only the dialog layout's own
                        // drawing visible.
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    dialog.show();
                } else {
                    StringUtils.showToastFromFragment(hostActivity,R.string.no_song_selected,hostActivity,Toast.LENGTH_SHORT);
                }

                break;

            case R.id.imgShareMulti :
                if(selects != null && selects.size() > 0) {
                    ArrayList<Uri> list = new ArrayList<>();
                    for (int i = 0; i < selects.size(); i++) {
                        // Each selected path becomes a shareable URI through PlaybackHelper, in
                        // selection order, so three tracks give three URIs in one intent.
                        list.add(PlaybackHelper.getUriForFile(hostActivity, new File(selects.get(i).path)));

                    }
                    // One file goes through AdUtils.shareAudio. Two or more go out as a single
                    // ACTION_SEND_MULTIPLE intent with an audio type.
                    if(list.size() == 1) {
                        // A single URI goes to the shared helper instead of an intent built here.
                        AdUtils.shareAudio(hostActivity, list.get(0));
                    } else {
                        Context context = hostActivity;
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            // The subject is a fixed literal, not a string resource.
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                            intent.setType("audio/*");
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
                            // The chooser title comes from the share string. A failure to start it
                            // is only printed.
                            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The screen closes after sharing even if the chooser failed to start, because
                    // that exception is caught above.
                    hostActivity.onBackPressed();
                } else {
                    StringUtils.showToastFromFragment(hostActivity,R.string.no_song_selected,hostActivity,Toast.LENGTH_SHORT);
                }
                break;

            case R.id.imgAddQueueMulti:
                if(selects != null && selects.size() > 0) {
                    // The selection is copied because the menu callback runs after this click
                    // returns, and onMenuItemClick reads only this copy.
                    selectedSongs.clear();
                    selectedSongs.addAll(selects);
                    PopupMenu popupMenu = new PopupMenu(hostActivity, view);
                    popupMenu.getMenuInflater().inflate(R.menu.menu_add_multi, popupMenu.getMenu());
                    // Make the popup show the item icons through its internal helper
                    try {
                        // Searches the menu's declared fields for one named mPopup and calls
                        // setForceShowIcon(true) on it by reflection. If the field or method is
                        // missing, or the call throws, the menu still opens without forced icons.
                        Field[] fields = popupMenu.getClass().getDeclaredFields();
                        for (Field field2 : fields) {
                            if ("mPopup".equals(field2.getName())) {
                                field2.setAccessible(true);
                                Object menuPopupHelper = field2.get(popupMenu);
                                Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                                Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                                setForceIcons.invoke(menuPopupHelper, true);
                                break;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // This fragment handles the chosen item in onMenuItemClick.
                    popupMenu.setOnMenuItemClickListener(this);
                    popupMenu.show();
                } else {
                    StringUtils.showToastFromFragment(hostActivity,R.string.no_song_selected,hostActivity,Toast.LENGTH_SHORT);
                }
                break;
            default :
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class DeleteSongsTask extends AsyncTask<Void, Void, Void> {
        /**
         * The selection list handed over from the delete confirmation.
         */
        public List<Track> songs;
        /**
         * True as soon as at least one file is deleted, so a partial delete still reports success.
         */
        public boolean deleted = false;
        public SongStore store;

        public DeleteSongsTask(List<Track> songs) {
            this.songs = songs;
        }

        @Override
        public void onPreExecute() {
            // The store is opened before the background work and closed in onPostExecute, so the
            // background loop can use it.
            progressLayout.setVisibility(View.VISIBLE);
            store = new SongStore(hostActivity);
            store.open();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The current song and playing list are read once, before the loop. A change in
            // playback during deletion is not seen.
            Track currentSong = PlaybackHelper.loadCurrentSong(hostActivity);
            List<Track> listSongPlaying = PlaybackHelper.loadPlayingList(hostActivity);
            // Reset on each run, so only this run's deletions count.
            deleted = false;
            for (int i = 0; i < songs.size(); i++) {
                // With songs A (playing) and B selected, A is skipped and B is deleted. deleted
                // becomes true and the success toast shows, even though A remains.
                Track song = songs.get(i);
                // The playing song is always skipped here, so with several songs selected it stays
                // on disk while the others are removed. The dialog only checks the
                // single-selection case.
                if(currentSong == null || !song.path.equals(currentSong.path)) {
                    // The path is used as it is; StorageAccess decides how the file is deleted.
                    File file = new File(song.path);
                    // The store entry, the app-wide list and the playing list are updated only
                    // after the file itself is deleted. A file that fails to delete keeps all
                    // three.
                    if(StorageAccess.deleteFile(hostActivity,file)) {
                        deleted = true;
                        // Removes the track from every store table and from the app-wide song list
                        // before the playing list is touched.
                        store.deleteSongFromAllTables(song);
                        MyApplication.removeSong(song);
                        // A null or empty playing list skips the search, but savePlayingList still
                        // receives it afterwards.
                        if (listSongPlaying != null && listSongPlaying.size() > 0) {
                            for (int j = 0; j < listSongPlaying.size(); j++) {
                                // Only the first entry with a matching path is removed from the
                                // playing list. A duplicate path later in the list stays.
                                if (listSongPlaying.get(j).path.equals(song.path)) {
                                    listSongPlaying.remove(j);
                                    // Called with the index j the track had, right after it is
                                    // removed and before the loop stops at this first match.
                                    PlaybackHelper.keepPositionAfterRemoval(hostActivity, j);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // The playing list is saved even when nothing was deleted or the list is null.
            PlaybackHelper.savePlayingList(hostActivity,listSongPlaying);
            if(PlaybackHelper.isShuffleEnabled(hostActivity)) {
                // When shuffle is on, the refresh is requested here on every run, and again after
                // a successful delete.
                hostActivity.startService(new Intent(hostActivity, SongService.class).setAction("ACTION_REFRESH_LIST_SHUFFLE"));
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Runs on the main thread after doInBackground, so view changes and toasts happen
            // here.
            progressLayout.setVisibility(View.GONE);
            store.close();
            if(deleted) {
                if(PlaybackHelper.isShuffleEnabled(hostActivity)) {
                    hostActivity.startService(new Intent(hostActivity, SongService.class).setAction("ACTION_REFRESH_LIST_SHUFFLE"));
                }
                Handler handler = MainActivity.mainHandler;
                if(handler != null) {
                    // Sent only when something was deleted, and only if the main handler exists.
                    handler.sendEmptyMessage(10);
                }
                StringUtils.showToastFromFragment(hostActivity, R.string.delete_successfully,hostActivity,Toast.LENGTH_SHORT);
            } else {
                StringUtils.showToastFromFragment(hostActivity,R.string.delete_fail,hostActivity,Toast.LENGTH_SHORT);
            }

            // The screen closes whether the delete succeeded or failed.
            hostActivity.onBackPressed();
        }

    }

    /**
     * Stores the list under "KEY_BUNDLE", which onCreate reads back.
     */
    public static MultiSelectFragment newInstance(ArrayList<Track> data) {
        MultiSelectFragment fragment = new MultiSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("KEY_BUNDLE", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_multi_selection, container, false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Menu items not listed here fall through with no action.
        switch (menuItem.getItemId()) {

            case R.id.add_to_play_next:
                // Uses the snapshot taken when the popup opened, not the current selection.
                MediaAdsHelper.addToPlayNext(hostActivity,selectedSongs);
                break;
            case R.id.add_to_queue:
                MediaAdsHelper.addToQueue(hostActivity,selectedSongs);
                break;

            case R.id.add_to_playlist:
                ((MainActivity)hostActivity).showNowPlayingFragment(AddSongFragment.newInstance(selectedSongs));
                // Called only for the playlist choice, after the new fragment is requested.
                AppHelpers.addActions(20);

                break;
        }
        // Every item, even an unmatched one, is reported as handled.
        return true;
    }
}
