/*
 * Loads the recently played table in the background, deletes rows whose files are missing, empty
 * or under a second long, trims the rest to the count set in preferences, and shows them in a list
 * shared with the adapter. While the list is empty, the empty label and the ad container show
 * together, and a native ad is filled in when one is loaded. Row callbacks for long press,
 * ringtone and delete each store their Track, leave for a system screen under request code 749 or
 * 741, and finish in onActivityResult. highlightCurrentSong, when called, rebinds the row of the
 * song currently playing.
 */
package b.music.player.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.media.util.MediaAdsHelper;
import merged.AppHelpers;
import app.permission.BasePermissionFragment;
import app.ui.fragment.MultiSelectFragment;
import app.songdb.SongDatabaseHelper;
import app.songdb.SongStore;
import app.model.Track;
import app.media.files.PlaybackHelper;
import app.song.adapter.SongListAdapter;
import app.util2.AdUtils;
import app.util2.PrefsUtils;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.media.musicskin.applycation.MyApplication;
import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import media.musicskin.equalizer.musicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the recently played table as a list. It is also the adapter's action listener, so delete
 * and ringtone actions started from a row finish here through onActivityResult.
 */
public class SongTabFragment extends BasePermissionFragment implements SongListAdapter.OnSongActionListener {

    /**
     * Shown only while the list is empty, and toggled in onPostExecute.
     */
    public View adContainer;
    public ProgressBar progressBar;
    public TextView emptyView;
    public RecyclerView recyclerView;
    /**
     * The adapter holds this same list instance, so reloads clear and refill it in place instead
     * of assigning a new list.
     */
    public List<Track> songs = new ArrayList<>();
    /**
     * Created in onViewCreated. highlightCurrentSong relies on it existing, so it must not be
     * called before the view is built.
     */
    public SongListAdapter adapter;

    /**
     * Kept across the trip to the system settings screen so setAsRingtone can run again when
     * request code 749 comes back with the grant.
     */
    public Track ringtoneSong = null;
    /**
     * Kept until the result for request code 741 arrives. It is cleared only after a successful
     * delete.
     */
    public Track songToDelete = null;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_recent, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Only the first native ad is shown. With none loaded, the ad view is left unpopulated.
        final List<UnifiedNativeAd> adUnifieds = AdManager.getInstance().nativeAds;
        if (!adUnifieds.isEmpty()) {
            AdUtils.populateNativeAdView(adUnifieds.get(0),  (UnifiedNativeAdView) view.findViewById(R.id.ad_view), false);
        }
        PlaybackHelper.loadCurrentSong(hostActivity);
        adContainer = view.findViewById(R.id.admob);
        progressBar = view.findViewById(R.id.progressBar);
        emptyView = view.findViewById(R.id.tvNoSong);
        recyclerView = view.findViewById(R.id.recycler_view);

        // Built on the songs field itself, so in-place changes to that list show up after
        // notifyDataSetChanged.
        adapter = new SongListAdapter(hostActivity, songs, 1);
        // Row actions come back to this fragment through the listener callbacks below.
        adapter.listener = this;

        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        recyclerView.setAdapter(adapter);

        // Runs on the thread pool so the database read and file checks stay off the main thread.
        // True asks for the slide-in layout animation.
        new LoadTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Left empty: this fragment takes no action when a row is selected.
     */
    @Override
    public void onItemSelected(Track song, int position) {

    }

    /**
     * Left empty: the recent list has no playlist to remove from.
     */
    @Override
    public void onRemoveFromPlaylist(Track song, int position) {

    }

    @Override
    public void onItemLongPressed(Track song, int position) {
        // Needs at least one loaded song. The cast holds because songs is always the ArrayList
        // created at its declaration.
        if (songs != null && songs.size() > 0) {
            ((MainActivity) hostActivity).showFragment(MultiSelectFragment.newInstance((ArrayList<Track>) songs), R.id.myLayout);
            AppHelpers.addActions(20);
        }
    }

    @Override
    public void onSetRingtone(Track song, int position) {
        // A null row gives the failure toast without touching ringtoneSong.
        if (song == null) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.msg_cannot_set_ringtone), Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the permission check so that onActivityResult can reuse it after the
        // settings screen.
        ringtoneSong = song;
        boolean permission = true;
        // On Android 6.0 and later, changing the default ringtone needs the write-settings grant.
        // Without it the user is sent to the system screen, and the work resumes in
        // onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(hostActivity)) {
                permission = false;
                //--- Go setting
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + hostActivity.getPackageName()));
                // 749 must match the branch in onActivityResult that calls setAsRingtone again.
                startActivityForResult(intent, 749);
            }
        }
        // Stays true only when no settings trip was needed. Otherwise the work waits for request
        // code 749.
        if (permission) {
            setAsRingtone();
            AppHelpers.addActions(20);
        }
    }

    @Override
    public void onDeleteSong(Track song) {
        // A later delete replaces any song still pending from an earlier request.
        songToDelete = song;
        // 741 is matched in onActivityResult, where the table and queue cleanup runs only on
        // RESULT_OK. A false return shows the failure toast at once.
        if (!MediaAdsHelper.requestDeleteMedia(this, PlaybackHelper.getMediaContentUri(song.id, 2), 741)) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set as ringtone
     */
    public final void setAsRingtone() {
        if (ringtoneSong == null) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.msg_cannot_set_ringtone), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Resolves the MediaStore id from the stored path rather than from the Track's own id.
            long songId = MediaAdsHelper.getSongIdByPath(hostActivity, ringtoneSong.path);
            // Updating system
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns._ID, songId);
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
            // Flags that row as a ringtone. The where clause joins the numeric id onto the column
            // name, so only that id matches.
            hostActivity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.MediaColumns._ID + "=" + songId, null);

            // Built from the same id used in the update above, so the flag and the default
            // ringtone refer to one MediaStore row.
            Uri ringtoneUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId);
            RingtoneManager.setActualDefaultRingtoneUri(hostActivity, RingtoneManager.TYPE_RINGTONE, ringtoneUri);

            String message = hostActivity.getString(R.string.msg_set_as_ring_tone_success);
            Toast.makeText(hostActivity, message, Toast.LENGTH_SHORT).show();
        } catch (Throwable throwable) {
            // Lookup, update and ringtone failures all end here with the same toast. An update
            // that already ran is not undone.
            Toast.makeText(hostActivity, hostActivity.getString(R.string.msg_cannot_set_ringtone), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads TABLE_RECENTLY newest first, deletes rows it will not show, and publishes the result
     * on the main thread. The store opens in onPreExecute and closes in onPostExecute, so it stays
     * open for the whole background read.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadTask extends AsyncTask<Void, Void, List<Track>> {

        /**
         * Opened on the main thread, read and written from doInBackground, and closed on the main
         * thread.
         */
        public SongStore store;
        /**
         * When true, the refresh plays the slide-right layout animation.
         */
        public boolean animate = false;

        public LoadTask(boolean animate) {
            this.animate = animate;
        }

        @Override
        public void onPreExecute() {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            store = new SongStore(hostActivity);
            store.open();
        }

        @Override
        public List<Track> doInBackground(Void... voids) {
            // Stays empty if the query throws, so onPostExecute still runs and shows the empty
            // view.
            List<Track> songList = new ArrayList<>();
            try {
                // The descending order matters because the limit step below keeps the first rows,
                // so the newest entries survive.
                Cursor cursor = store.database.rawQuery("SELECT * FROM TABLE_RECENTLY ORDER BY TIME_ADD_TO_DB DESC", null);
                // Returning here still hands an empty list to onPostExecute, which then shows the
                // empty view.
                if (hostActivity == null || cursor == null) {
                    return songList;
                }
                // With no rows, the cursor is already after the last row, so the loop body never
                // runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // A missing SONG_ID column throws into the catch, which keeps the rows already
                    // collected.
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow("SONG_ID"));
                    String title = cursor.getString(cursor.getColumnIndex("SONG_TITLE"));
                    String album = cursor.getString(cursor.getColumnIndex("SONG_ALBUM"));
                    String artist = cursor.getString(cursor.getColumnIndex("SONG_ARTIST"));
                    String path = cursor.getString(cursor.getColumnIndex("SONG_PATH"));
                    long albumId = cursor.getLong(cursor.getColumnIndex("ALBUM_ID"));
                    long artistId = cursor.getLong(cursor.getColumnIndex("ARTIST_ID"));
                    long duration = cursor.getLong(cursor.getColumnIndex("DURATION"));
                    long createTime = cursor.getLong(cursor.getColumnIndex("CREATE_TIME"));
                    String fileSize = cursor.getString(cursor.getColumnIndex("FILE_SIZE"));
                    String playlistName = cursor.getString(cursor.getColumnIndex("PLAYLIST_NAME"));
                    long timeAdded = cursor.getLong(cursor.getColumnIndex("TIME_ADD_TO_DB"));
                    Track song = new Track(id, title, album, artist, path, albumId, artistId, duration, createTime,
                            fileSize, playlistName, timeAdded, false);
                    File file = new File(path);
                    // Failing rows are deleted from the table, not just hidden. A 900 ms entry or
                    // a zero-byte file will not come back on the next load.
                    if (file.exists() && file.length() > 0L && duration >= 1000L) {
                        songList.add(song);
                    } else {
                        // Drop entries whose file is missing, empty or shorter than a second
                        store.deleteSong("TABLE_RECENTLY", song);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (Exception e) {
                // Errors are only printed. Rows added before the failure are still returned and
                // trimmed below.
                e.printStackTrace();
            }
            // With a limit of 50 and 60 valid rows, rows 0 to 49 (the newest) are kept and the 10
            // oldest are deleted. A limit of zero or less deletes every row.
            if (songList.size() > 0) {
                // Keep only the newest entries up to the configured limit, remove the rest
                List<Track> limitedList = new ArrayList<>();
                // Read from preferences on every load, so lowering it deletes the surplus rows on
                // the next load.
                int limit = PrefsUtils.getRecentSongCount(hostActivity);
                for (int i = 0; i < songList.size(); i++) {
                    Track song = songList.get(i);
                    // Index i counts only rows that passed the file checks, so the limit applies
                    // to valid entries alone.
                    if (i < limit) {
                        limitedList.add(song);
                    } else {
                        // Trimmed rows are deleted from the table, so raising the limit later does
                        // not bring them back.
                        store.deleteSong("TABLE_RECENTLY", song);
                    }
                }
                songList = limitedList;
            }
            return songList;
        }

        @Override
        public void onPostExecute(List<Track> data) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // Closed only here, after doInBackground has finished using it.
            store.close();

            // Cleared and refilled in place because the adapter holds this list.
            songs.clear();
            songs.addAll(data);

            // The ad container is visible only while the list is empty.
            if (songs != null && songs.size() > 0) {
                emptyView.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.VISIBLE);
            }
            if (animate) {
                // The animation is set before the data change so that the refreshed rows play it.
                LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(hostActivity, R.anim.layout_animation_slide_right);
                recyclerView.setLayoutAnimation(animation);
                adapter.notifyDataSetChanged();
                recyclerView.scheduleLayoutAnimation();
            } else {
                // Without animation, only the data change is signalled.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only RESULT_OK with a pending song counts as success. Every other outcome falls through
        // to the failure toast.
        if (requestCode == 741) {
            if (resultCode == Activity.RESULT_OK) {
                if (songToDelete != null) {
                    // The song is removed through the application class before any database work.
                    MyApplication.removeSong(songToDelete);

                    //--- Delete from databases
                    SQLiteDatabase db = new SongDatabaseHelper(hostActivity).getWritableDatabase();
                    if (songToDelete != null) {
                        // Every table is matched by path, so all rows for the deleted file go,
                        // duplicates included.
                        db.delete("TABLE_RECENTLY", "SONG_PATH=?", new String[]{songToDelete.path});
                        db.delete("TABLE_FAVORITE", "SONG_PATH=?", new String[]{songToDelete.path});
                        db.delete("TABLE_PLAYLIST", "SONG_PATH=?", new String[]{songToDelete.path});
                        db.delete("TABLE_RINGTONE", "SONG_PATH=?", new String[]{songToDelete.path});
                    }
                    if (db != null) {
                        db.close();
                    }
                    //--- delete from queue
                    List<Track> queue = PlaybackHelper.loadPlayingList(hostActivity);
                    if (queue != null && queue.size() > 0) {
                        for (int i = 0; i < queue.size(); i++) {
                            if (queue.get(i).path.equals(songToDelete.path)) {
                                queue.remove(i);
                                PlaybackHelper.savePlayingList(hostActivity, queue);
                                PlaybackHelper.keepPositionAfterRemoval(hostActivity, i);
                                // The service is sent the refresh action only while shuffle is on.
                                if (PlaybackHelper.isShuffleEnabled(hostActivity)) {
                                    hostActivity.startService(new Intent(hostActivity, SongService.class).setAction("ACTION_REFRESH_LIST_SHUFFLE"));
                                }
                                break;
                            }
                        }
                    }
                    // The message is sent only when the main activity's handler exists.
                    if (MainActivity.mainHandler != null) {
                        MainActivity.mainHandler.sendEmptyMessage(10);
                    }
                    Toast.makeText(hostActivity, hostActivity.getString(R.string.delete_successfully), Toast.LENGTH_SHORT).show();
                    // Cleared only after the full cleanup, so a cancelled or failed result leaves
                    // the song pending.
                    songToDelete = null;
                    return;
                }
            }
            // Reached for any result other than OK, and for OK with nothing pending.
            Toast.makeText(hostActivity, hostActivity.getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();

        } else if (requestCode == 749) {
            // The write-settings screen is only opened on Android 6.0 and later, so older versions
            // have nothing to resume.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            // Checked again because the user may come back without granting.
            if (Settings.System.canWrite(hostActivity)) {
                // Reuses the ringtoneSong stored in onSetRingtone.
                setAsRingtone();
            } else {
                Toast.makeText(hostActivity, hostActivity.getString(R.string.need_enable_premission), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Highlights the first row whose path matches the current song. With no current song or no
     * match, the highlight is left as it was.
     */
    public void highlightCurrentSong() {
        // Read fresh on each call rather than cached.
        final Track song = PlaybackHelper.loadCurrentSong(hostActivity);
        if (song == null) {
            return;
        }
        if (songs != null && songs.size() > 0) {
            for (int i = 0; i < songs.size(); i++) {
                // Matches by file path, not by id, and stops at the first match, so later rows
                // with the same path are not rebound.
                if (songs.get(i).path.equals(song.path)) {
                    // Rebinds only this row. Any row highlighted before is not rebound here.
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }
}
