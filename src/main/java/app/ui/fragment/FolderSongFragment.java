/*
 * Shows the tracks of one folder, passed in the fragment arguments, in a RecyclerView, and handles
 * the actions the adapter reports for each track: multi-select on long press, setting a track as
 * the phone ringtone, and deleting a track. The ringtone and delete actions first store their
 * target track in a field, because each may leave for a system screen. onActivityResult then
 * resumes the work by matching request code 563 for ringtones and 741 for deletes. After a
 * confirmed delete, the track is cleared from the app's song store, four database tables and the
 * saved playing list. LoadFolderTask reloads the folder by name off the main thread and refreshes
 * the list.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.files.PlaybackHelper;
import app.media.util.MediaAdsHelper;
import app.model.Playlist;
import app.model.Track;
import app.permission.BasePermissionFragment;
import app.song.adapter.SongListAdapter;
import app.songdb.SongDatabaseHelper;
import app.util.StringUtils;

import com.media.musicskin.applycation.MyApplication;
import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

import merged.AppHelpers;

/**
 * Lists the songs of a single folder.
 */
public class FolderSongFragment extends BasePermissionFragment implements SongListAdapter.OnSongActionListener {

    /**
     * Created in onViewCreated over the songs list; LoadFolderTask notifies it after reloading.
     */
    public SongListAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * Set from the arguments in onCreate; LoadFolderTask replaces it with its lookup result, which
     * may be null.
     */
    public Playlist folder = null;
    public ProgressBar progressBar;
    /**
     * Path of the track current when the view was created; stays empty if no current track is
     * loaded.
     */
    public String playingPath = "";
    /**
     * The same list instance is handed to the adapter, so it is only changed in place with clear
     * and addAll, never reassigned.
     */
    public List<Track> songs = new ArrayList<>();

    public Host listener = null;
    /**
     * Holds the track across the trip to the write-settings screen, so applyRingtone can still use
     * it when onActivityResult runs.
     */
    public Track ringtoneSong = null;
    /**
     * Holds the track until the delete request returns; it is reset to null only after a
     * successful delete.
     */
    public Track pendingDeleteSong = null;

    /**
     * Acts only when a listener is set, and casts it to FolderTabFragment, so any other Host type
     * throws ClassCastException. It goes on only if the fragment in R.id.fragmentFolder is a
     * FolderSongFragment that passes isAdded().
     */
    public void onHideClick(View view) {
        if (listener != null) {
            Fragment parent = (FolderTabFragment) listener;
            Fragment fragmentTest = parent.F().findFragmentById(R.id.fragmentFolder);
            if (fragmentTest != null && fragmentTest.isAdded() && fragmentTest instanceof FolderSongFragment) {
                String name = fragmentTest.getClass().getName();
                FragmentManager manager = parent.F();
                // Enqueues a back-stack pop by name with flag 1 (POP_BACK_STACK_INCLUSIVE), so the
                // entry named after this class is popped along with everything above it.
                manager.enqueueAction(manager.new PopBackStackState(name, -1, 1), false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Records the current track's path before the list is built.
        Track song = PlaybackHelper.loadCurrentSong(hostActivity);
        if (song != null) {
            playingPath = song.path;
        }
        view.findViewById(R.id.btn_hide).setOnClickListener(this::onHideClick);
        // The header texts are filled only when a folder arrived in the arguments.
        if (this.folder != null) {
            TextView tvFolderName = (TextView) view.findViewById(R.id.tv_folder_name);
            tvFolderName.setText(folder.name);
            tvFolderName.setSelected(true);
            String name = folder.name;
            ((TextView) view.findViewById(R.id.tv_storage)).setText(folder.description);
        }
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        SongListAdapter songListAdapter = new SongListAdapter(hostActivity, songs, 24);
        // The listener is set before the adapter is attached, so every action reaches this
        // fragment.
        songListAdapter.listener = this;
        adapter = songListAdapter;
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_song_of_folder, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.mArguments;
        if (arguments != null) {
            // This key must match the one used by the code that builds the arguments.
            this.folder = (Playlist) arguments.getParcelable("KEY_BUNDLE_FOLDER");
            // Copies folder.items into songs; without arguments, songs stays empty.
            songs.clear();
            songs.addAll(this.folder.items);
        }
    }

    @Override
    public void onItemSelected(Track song, int position) {
    }

    @Override
    public void onItemLongPressed(Track song, int position) {
        // Opens multi-select only when the list is not empty, and passes the whole folder list,
        // not just the pressed track.
        if (songs != null && songs.size() > 0) {
            ((MainActivity) hostActivity).showFragment(MultiSelectFragment.newInstance((ArrayList) songs), R.id.myLayout);
            AppHelpers.addActions(20);
        }
    }

    @Override
    public void onSetRingtone(Track track, int position) {
        if (track == null) {
            StringUtils.showToastFromFragment(hostActivity, R.string.msg_cannot_set_ringtone, hostActivity, 0);
        } else {
            ringtoneSong = track;
            // Before API 23 no runtime grant is needed. The || short-circuits, so
            // Settings.System.canWrite, added in API 23, is only called on 23 and above.
            if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(hostActivity)) {
                applyRingtone();
                AppHelpers.addActions(20);
                return;
            }
            // Sends the user to the system screen that grants write-settings to this package; the
            // outcome returns to onActivityResult with code 563.
            Intent settingsIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
            settingsIntent.setData(Uri.parse(StringUtils.newBuilder("package:").append(hostActivity.getPackageName()).toString()));
            startActivityForResult(settingsIntent, 563);
        }
    }

    @Override
    public void onRemoveFromPlaylist(Track track, int position) {

    }

    @Override
    public void onDeleteSong(Track track) {
        pendingDeleteSong = track;
        // If requestDeleteMedia reports that no request was launched, a failure toast is shown at
        // once; otherwise the outcome arrives in onActivityResult with code 741.
        boolean requested = MediaAdsHelper.requestDeleteMedia(this, PlaybackHelper.getMediaContentUri(track.id, 2),
                741);
        if (!requested) {
            StringUtils.showToastFromFragment(hostActivity, R.string.delete_fail, hostActivity, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 563) {
            // Below API 23 the ringtone was already applied directly in onSetRingtone, so nothing
            // is left to do.
            if (Build.VERSION.SDK_INT < 23) {
                return;
            }
            if (Settings.System.canWrite(hostActivity)) {
                applyRingtone();
                return;
            }
            StringUtils.showToastFromFragment(hostActivity, R.string.need_enable_premission, hostActivity, 0);
            return;
        }
        if (requestCode == 741) {
            // -1 is Activity.RESULT_OK; any other result, or a missing pending track, falls
            // through to the failure toast.
            if (resultCode == -1 && pendingDeleteSong != null) {
                MyApplication.removeSong(pendingDeleteSong);
                SQLiteDatabase db = new SongDatabaseHelper(hostActivity).getWritableDatabase();
                if (pendingDeleteSong != null) {
                    // Removes every row that refers to the deleted path from the recently played,
                    // favorite, playlist and ringtone tables.
                    db.delete("TABLE_RECENTLY", "SONG_PATH=?", new String[]{pendingDeleteSong.path});
                    db.delete("TABLE_FAVORITE", "SONG_PATH=?", new String[]{pendingDeleteSong.path});
                    db.delete("TABLE_PLAYLIST", "SONG_PATH=?", new String[]{pendingDeleteSong.path});
                    db.delete("TABLE_RINGTONE", "SONG_PATH=?", new String[]{pendingDeleteSong.path});
                }
                if (db != null) {
                    db.close();
                }
                // Only the first entry with a matching path is removed. The list is saved again
                // and the removed index is reported so the playback position can be adjusted. The
                // shuffle order is refreshed in the service when shuffle is on.
                List<Track> playingList = PlaybackHelper.loadPlayingList(hostActivity);
                if (playingList != null && playingList.size() > 0) {
                    for (int i = 0; i < playingList.size(); i++) {
                        Track track = playingList.get(i);
                        if (track.path.equals(pendingDeleteSong.path)) {
                            playingList.remove(i);
                            PlaybackHelper.savePlayingList(hostActivity, playingList);
                            PlaybackHelper.keepPositionAfterRemoval(hostActivity, i);
                            if (PlaybackHelper.isShuffleEnabled(hostActivity)) {
                                hostActivity.startService(new Intent(hostActivity, SongService.class)
                                        .setAction("ACTION_REFRESH_LIST_SHUFFLE"));
                            }
                            break;
                        }
                    }
                }
                // Message 10 goes to the main handler only if one exists.
                Handler handler = MainActivity.mainHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(10);
                }
                StringUtils.showToastFromFragment(hostActivity, R.string.delete_successfully, hostActivity, 0);
                // Reset so a later delete result cannot act on this track again.
                pendingDeleteSong = null;
                return;
            }
            StringUtils.showToastFromFragment(hostActivity, R.string.delete_fail, hostActivity, 0);
        }
    }

    /**
     * Looks up the track's MediaStore id by path, flags that row with is_ringtone, and sets the
     * row's content URI as the default ringtone (type 1, TYPE_RINGTONE). Any Throwable along the
     * way, including a failed lookup or a denied write, ends in the failure toast instead.
     */
    public final void applyRingtone() {
        if (ringtoneSong == null) {
            StringUtils.showToastFromFragment(hostActivity, R.string.msg_cannot_set_ringtone, hostActivity, 0);
            return;
        }
        try {
            long songId = MediaAdsHelper.getSongIdByPath(hostActivity, ringtoneSong.path);
            ContentValues values = new ContentValues();
            values.put("_id", songId);
            values.put("is_ringtone", Boolean.TRUE);
            hostActivity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_id=" + songId, null);
            Uri newUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/media"), songId);
            RingtoneManager.setActualDefaultRingtoneUri(hostActivity, 1, newUri);
            Toast.makeText(hostActivity, hostActivity.getString(R.string.msg_set_as_ring_tone_success), 0).show();
        } catch (Throwable exception) {
            StringUtils.showToastFromFragment(hostActivity, R.string.msg_cannot_set_ringtone, hostActivity, 0);
        }
    }

    /**
     * An inner class, so it reads and writes the fragment's folder, songs, progressBar and adapter
     * directly.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadFolderTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            // 0 is View.VISIBLE.
            progressBar.setVisibility(0);
        }

        @Override
        public Void doInBackground(Void... params) {
            // Runs on a background thread and may leave folder null, which onPostExecute checks
            // before copying.
            folder = MediaAdsHelper.findFolderByName(folder.name);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // 8 is View.GONE. The list is cleared even when the lookup found no folder, so the
            // view then shows no tracks.
            progressBar.setVisibility(8);
            songs.clear();
            if (folder != null) {
                songs.addAll(folder.items);
            }
            // Notifies all observers of the adapter that the data changed, the same effect as
            // notifyDataSetChanged.
            adapter.mObservable.notifyChanged();
        }
    }

    /**
     * onHideClick casts a set listener to FolderTabFragment, so an implementation of this
     * interface must be that class.
     */
    public interface Host {

    }
}
