/*
 * Builds the album screen from the Category passed in the arguments: its tracks are copied into
 * songs, which feeds the SongListAdapter, and the view shows the album name, track count and cover
 * art. The sort menu only writes the chosen field and order to preferences and posts message 10 to
 * MainActivity's handler. Shuffle hands a new list to MediaAdsHelper. Ringtone and delete actions
 * arrive from the adapter through OnSongActionListener and store their track in ringtoneSong or
 * deleteSong. They may finish later in onActivityResult once a system screen returns.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.files.PlaybackHelper;
import app.media.util.MediaAdsHelper;
import app.model.Category;
import app.model.Track;
import app.permission.BasePermissionFragment;
import app.song.adapter.SongListAdapter;
import app.songdb.SongDatabaseHelper;
import app.util.StringUtils;
import app.util2.PrefsUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.media.musicskin.applycation.MyApplication;
import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

import merged.AppHelpers;

/**
 * Shows one album's tracks and handles sorting, shuffle play, ringtone setting and deletion for
 * them. Ringtone and delete requests finish in onActivityResult through request codes 864 and 741.
 */
public class AlbumSongsFragment extends BasePermissionFragment
        implements SongListAdapter.OnSongActionListener, PopupMenu.OnMenuItemClickListener{
    public ProgressBar progressBar;
    public TextView songCountText;
    public Category album = null;
    /**
     * Passed to the SongListAdapter and read by shuffle, multi-select and the count text;
     * AlbumLoadTask refills this same object in place with clear and addAll rather than assigning
     * a new list.
     */
    public List<Track> songs = new ArrayList<>();
    public RecyclerView recyclerView;
    public SongListAdapter adapter;
    public View sortButton;
    public ImageView albumImage;
    /**
     * Path of the track PlaybackHelper reports as current when the view is created; it stays empty
     * if no current song is stored.
     */
    public String lastPath = "";

    /**
     * The album is stored under "KEY_BUNDLE_ALBUM", the same key onCreate reads back.
     */
    public static AlbumSongsFragment newInstance(Category album) {
        AlbumSongsFragment fragment=new AlbumSongsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_BUNDLE_ALBUM", album);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only when arguments exist is the album from newInstance read back and its items copied
        // into songs, so a fragment created without arguments keeps album null and an empty list.
        if(mArguments != null){
            album = mArguments.getParcelable("KEY_BUNDLE_ALBUM");
            songs.clear();
            songs.addAll(album.items);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_song_of_album,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Track currentSong = PlaybackHelper.loadCurrentSong(hostActivity);
        if(currentSong != null){
            lastPath = currentSong.path;
        }

        progressBar = view.findViewById(R.id.progressBar);

        view.findViewById(R.id.btn_back)
                .setOnClickListener(v -> { hostActivity.onBackPressed(); });

        sortButton = view.findViewById(R.id.btn_sort);
        sortButton.setOnClickListener(this::showSortMenu);

        // The search screen and multi-select both go through MainActivity.showFragment into
        // R.id.myLayout, so these casts rely on the host being MainActivity.
        view.findViewById(R.id.btn_search )
                .setOnClickListener(view1 -> ((MainActivity)hostActivity).showFragment(new SearchFragment(), R.id.myLayout));

        TextView albumName = view.findViewById(R.id.tv_album );
        songCountText = view.findViewById(R.id.tv_content );

        // Without an album the name, count and cover keep their layout defaults, while the list
        // and buttons are still wired below.
        if(album != null){
            albumName.setText(album.title);
            albumName.setSelected(true);
            // For an album of 12 tracks this reads "ALBUM - 12 " followed by the localized songs
            // string; AlbumLoadTask rebuilds the same text after reloading.
            songCountText.setText(StringUtils.newBuilder("ALBUM - ")
                    .append(songs.size()).append(" ").append(getString(R.string.songs)).toString());

                albumImage = view.findViewById(R.id.img_album );
                // Cover art skips Glide's memory cache but is stored in the disk cache, and the
                // default album icon shows while it loads.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.ic_albums_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .priority(Priority.HIGH);
                Glide.with(hostActivity)
                        .load(MediaAdsHelper.getAlbumArtUri(album.id))
                        .apply(options)
                        .into(albumImage);
        }

        recyclerView = view.findViewById(R.id.recycler_view);
        adapter = new SongListAdapter(hostActivity, songs, 20);
        // The fragment registers itself so long-press, ringtone and delete callbacks from the rows
        // come back to the methods below.
        adapter.listener = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        recyclerView.setAdapter(adapter);

        // on click shuffle
        view.findViewById(R.id.btn_shuffle )
                .setOnClickListener(view1 -> {
                    // A new list holding the same tracks is passed, so anything playShuffled adds,
                    // removes or reorders in it leaves songs and the adapter's order untouched.
                    ArrayList<Track> songList = new ArrayList<>();
                    songList.clear();
                    songList.addAll(songs);
                    MediaAdsHelper.playShuffled(hostActivity, songList);
                });
    }

    /**
     * Reloads the album by id off the main thread, then back on the main thread replaces the
     * contents of songs, refreshes the adapter and rewrites the count. album.id is read in the
     * background, so album must be non-null when the task runs; if the reload returns null, the
     * list is emptied and the count shows 0.
     */
    @android.annotation.SuppressLint("StaticFieldLeak")
    public class AlbumLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            album = MediaAdsHelper.getAlbumById(hostActivity, album.id);
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);

            songs.clear();
            if(album != null)
                songs.addAll(album.items);
            // Notifies the adapter's observers directly, so every row is rebound after the
            // in-place refill.
            adapter.mObservable.notifyChanged();
            songCountText.setText(StringUtils.newBuilder("ALBUM - ")
                    .append(songs.size()).append(" ").append(getString(R.string.songs)).toString());
        }
    }

    /**
     * Wraps text in an HTML font tag for Html.fromHtml; with "#ffad00" and "Artists" it yields
     * <font color=#ffad00>Artists</font>.
     */
    public final String coloredText(String string, String color){
        return "<font color="+color+">"+string+"</font>";
    }

    public void showSortMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(hostActivity, sortButton);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_sort_by, popupMenu.getMenu());

        // force the popup to show the menu item icons
        try {
            // PopupMenu hides item icons by default, so this finds its private mPopup helper by
            // reflection and calls setForceShowIcon(true) on it. Any failure, such as the field or
            // method being absent, is only logged, and the menu still opens without icons.
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Highlights the saved choice. A by value of 1, 2 or 3 picks the title, artist or
        // created-time pair, and order 1 picks the A–Z item while any other order picks Z–A. For
        // example, by 2 with order 2 recolors sort_artist_ZA. Any other by value leaves every item
        // uncolored.
        int sortSongBy = PrefsUtils.getSortSongBy(hostActivity);
        int sortSongOrder = PrefsUtils.getSortSongOrder(hostActivity);
        boolean sortAZ = sortSongOrder == 1;

        if (sortSongBy == 1)
        {
            String title = coloredText(hostActivity.getString(R.string.title), "#ffad00");
            if (sortAZ)
                popupMenu.getMenu().findItem(R.id.sort_title_AZ).setTitle(Html.fromHtml(title));
            else
                popupMenu.getMenu().findItem(R.id.sort_title_ZA).setTitle(Html.fromHtml(title));
        }
        else if (sortSongBy == 2)
        {
            String title = coloredText(hostActivity.getString(R.string.artists), "#ffad00");
            if (sortAZ)
                popupMenu.getMenu().findItem(R.id.sort_artist_AZ).setTitle(Html.fromHtml(title));
            else
                popupMenu.getMenu().findItem(R.id.sort_artist_ZA).setTitle(Html.fromHtml(title));
        }
        else if (sortSongBy == 3)
        {
            String title = coloredText(hostActivity.getString(R.string.created_time), "#ffad00");
            if (sortAZ)
                popupMenu.getMenu().findItem(R.id.sort_time_AZ).setTitle(Html.fromHtml(title));
            else
                popupMenu.getMenu().findItem(R.id.sort_time_ZA).setTitle(Html.fromHtml(title));
        }

        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each item stores a field and order pair: title 1, artist 2, created time 3, with order 1
        // for A–Z and 2 for Z–A. It then sends message 10 to MainActivity's shared handler when
        // one is set; songs itself is not reordered here. Unknown items fall through, and the
        // click is still reported as handled.
        Handler handler = MainActivity.mainHandler;
        switch (item.getItemId()) {
            case R.id.sort_title_AZ:
                PrefsUtils.setSortSongBy(hostActivity, 1);
                PrefsUtils.setSortSongOrder(hostActivity, 1);
                if(handler != null)
                    handler.sendEmptyMessage(10);
                break;
            case R.id.sort_title_ZA:
                PrefsUtils.setSortSongBy(hostActivity, 1);
                PrefsUtils.setSortSongOrder(hostActivity, 2);
                if(handler != null)
                    handler.sendEmptyMessage(10);
                break;
            case R.id.sort_artist_AZ:
                PrefsUtils.setSortSongBy(hostActivity, 2);
                PrefsUtils.setSortSongOrder(hostActivity, 1);
                if(handler != null)
                    handler.sendEmptyMessage(10);
                break;
            case R.id.sort_artist_ZA:
                PrefsUtils.setSortSongBy(hostActivity, 2);
                PrefsUtils.setSortSongOrder(hostActivity, 2);
                if(handler != null)
                    handler.sendEmptyMessage(10);
                break;
            case R.id.sort_time_AZ:
                PrefsUtils.setSortSongBy(hostActivity, 3);
                PrefsUtils.setSortSongOrder(hostActivity, 1);
                if(handler != null)
                    handler.sendEmptyMessage(10);
                break;
            case R.id.sort_time_ZA:
                PrefsUtils.setSortSongBy(hostActivity, 3);
                PrefsUtils.setSortSongOrder(hostActivity, 2);
                if(handler != null)
                    handler.sendEmptyMessage(10);
                break;

        }
        return true;
    }

    @Override
    public void onItemLongPressed(Track track, int position) {
        // Opens MultiSelectFragment with the whole track list rather than just the pressed track,
        // and nothing happens for an empty album; within this class songs is only ever an
        // ArrayList, so the cast holds.
        if(songs != null && songs.size() > 0){
            ((MainActivity)hostActivity).showFragment(MultiSelectFragment.newInstance((ArrayList<Track>) songs), R.id.myLayout);
            AppHelpers.addActions(20);
        }
    }

    /**
     * Track waiting to become the ringtone; it is kept in a field so onActivityResult can finish
     * the job after the write-settings screen returns.
     */
    public Track ringtoneSong = null;
    public final void setAsRingtone(){
        if(ringtoneSong == null){
            StringUtils.showToastFromFragment(hostActivity,
                    R.string.msg_cannot_set_ringtone, hostActivity, Toast.LENGTH_SHORT);
            return;
        }

        try {
            long ringtoneId = MediaAdsHelper.getSongIdByPath(hostActivity, ringtoneSong.path);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns._ID, ringtoneId);
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
            hostActivity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.MediaColumns._ID + "=" + ringtoneId, null);
            Uri newUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/media"), ringtoneId);
            RingtoneManager.setActualDefaultRingtoneUri(hostActivity, RingtoneManager.TYPE_RINGTONE, newUri);
            Toast.makeText(hostActivity, hostActivity.getString(R.string.msg_set_as_ring_tone_success), Toast.LENGTH_SHORT).show();

        } catch (Throwable t) {
            StringUtils.showToastFromFragment(hostActivity,
                    R.string.msg_cannot_set_ringtone, hostActivity, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onSetRingtone(Track track, int position) {
        if(track == null){
            StringUtils.showToastFromFragment(hostActivity,
                    R.string.msg_cannot_set_ringtone, hostActivity, Toast.LENGTH_SHORT);
            return;
        }

        ringtoneSong = track;
        // From API 23, changing the default ringtone needs the user-granted write-settings
        // permission. Without it, the settings page for this package (data "package:<name>") opens
        // with request code 864, and the work resumes in onActivityResult.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(hostActivity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse(StringUtils.newBuilder("package:").append(hostActivity.getPackageName()).toString()));
                startActivityForResult(intent, 864);

                return;
            }
            else{
                setAsRingtone();
                AppHelpers.addActions(20);
            }
        }
        else{
            setAsRingtone();
            AppHelpers.addActions(20);
        }
    }

    /**
     * Track awaiting the system's delete confirmation, matched to request code 741 in
     * onActivityResult.
     */
    public Track deleteSong = null;
    @Override
    public void onDeleteSong(Track song) {
        // delete song
        deleteSong = song;
        Uri contentUri = PlaybackHelper.getMediaContentUri(song.id, 2);
        // A false return means the delete request could not be started, so the failure toast shows
        // at once and no result is expected.
        if(!MediaAdsHelper.requestDeleteMedia(this, contentUri, 741)){
            StringUtils.showToastFromFragment(hostActivity, R.string.delete_fail, hostActivity, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRemoveFromPlaylist(Track track, int position) {

    }

    @Override
    public void onItemSelected(Track track, int position) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 864 :
                // Below API 23 this request is never started, so any result is ignored.
                if (Build.VERSION.SDK_INT < 23) return;
                if(Settings.System.canWrite(hostActivity)){
                    setAsRingtone();
                }
                else{
                    StringUtils.showToastFromFragment(hostActivity,
                            R.string.need_enable_premission, hostActivity, Toast.LENGTH_SHORT);
                }
                break;
            case 741:
                // Cleanup runs only when the user confirmed and a pending track exists; a cancel
                // or a missing deleteSong shows the failure toast.
                if (Activity.RESULT_OK == resultCode && deleteSong != null) {
                    MyApplication.removeSong(deleteSong);
                    // Every row whose SONG_PATH equals the deleted track's path is removed from
                    // the recent, favorite, playlist and ringtone tables, and then the database is
                    // closed.
                    SQLiteDatabase db = new SongDatabaseHelper(hostActivity).getWritableDatabase();
                    if(deleteSong != null){
                        db.delete("TABLE_RECENTLY",
                                "SONG_PATH=?", new String[]{deleteSong.path});
                        db.delete("TABLE_FAVORITE"
                                , "SONG_PATH=?", new String[]{deleteSong.path});
                        db.delete("TABLE_PLAYLIST"
                                , "SONG_PATH=?", new String[]{deleteSong.path});
                        db.delete("TABLE_RINGTONE"
                                , "SONG_PATH=?", new String[]{deleteSong.path});
                    }
                    if (db != null) {
                        db.close();
                    }

                    // Only the first entry with a matching path is removed from the saved play
                    // queue, and the break also ends the index loop right after the removal.
                    // keepPositionAfterRemoval gets the removed index, and with shuffle on, the
                    // service is asked to rebuild its shuffled list.
                    List<Track> playSongs = PlaybackHelper.loadPlayingList(hostActivity);
                    if (playSongs != null && playSongs.size() > 0) {
                        for (int i = 0; i < playSongs.size(); i++) {
                            Track temp = playSongs.get(i);
                            if (temp.path.equals(deleteSong.path)) {
                                playSongs.remove(i);
                                PlaybackHelper.savePlayingList(hostActivity, playSongs);
                                PlaybackHelper.keepPositionAfterRemoval(hostActivity, i);
                                if (PlaybackHelper.isShuffleEnabled(hostActivity)) {
                                    hostActivity.startService(new Intent(hostActivity, SongService.class)
                                            .setAction("ACTION_REFRESH_LIST_SHUFFLE"));
                                }
                                break;
                            }
                        }
                    }

                    // Sends the same message 10 the sort menu uses; deleteSong is cleared last so
                    // a repeated result cannot run the cleanup twice.
                    Handler handler = MainActivity.mainHandler;
                    if(handler != null)
                        handler.sendEmptyMessage(10);

                    StringUtils.showToastFromFragment(hostActivity, R.string.delete_successfully, hostActivity, Toast.LENGTH_SHORT);
                    deleteSong = null;
                }
                else{
                    StringUtils.showToastFromFragment(hostActivity, R.string.delete_fail, hostActivity, Toast.LENGTH_SHORT);
                }
                break;
        }
    }
}
