/*
 * Shows the songs saved in the TABLE_RINGTONE table and lets the user set one as the phone
 * ringtone or delete it. onViewCreated binds the list, the buttons and a mini player bar, then
 * starts RingtoneLoadTask. That task opens a SongStore on the UI thread, reads and prunes the
 * table in the background, and refills the songs list back on the UI thread. Row actions come in
 * through the SongListAdapter listener callbacks. Setting a ringtone and deleting a song may each
 * leave the fragment for a system screen, so the chosen track is held in a field and the work
 * finishes in onActivityResult under request code 842 or 741.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.files.PlaybackHelper;
import app.media.util.MediaAdsHelper;
import app.model.Track;
import app.permission.BasePermissionFragment;
import app.song.adapter.SongListAdapter;
import app.songdb.SongStore;
import app.util.StringUtils;
import app.util2.AdUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.media.musicskin.applycation.MyApplication;
import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

import merged.AppHelpers;

public class RingtoneFragment extends BasePermissionFragment implements SongListAdapter.OnSongActionListener {
    public ProgressBar progressBar;
    public FloatingActionButton ringtoneFab;
    public RecyclerView recyclerView;
    public TextView emptyView;
    /**
     * Filled in place by RingtoneLoadTask.onPostExecute. The same object is given to the adapter
     * at creation and, on a long press, to MultiSelectFragment.
     */
    public List<Track> songs = new ArrayList<>();
    public SongListAdapter adapter;
    /**
     * Path of the song saved as current when the view was created. It stays empty when no current
     * song is saved.
     */
    public String lastPath = "";
    public ImageView backButton;
    /**
     * Kept across the trip to the write-settings screen, so the chosen song is still known when
     * the result arrives in onActivityResult.
     */
    public Track selectedSong = null;
    /**
     * Kept until the answer to the delete request arrives in onActivityResult under 741.
     */
    public Track pendingDeleteSong = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_ringtone_maker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The banner ad is loaded into the admob frame before the rest of the screen is set up.
        FrameLayout admob = view.findViewById(R.id.admob);
        AdUtils.loadBanner(this.hostActivity, admob);
        Track currentSong = PlaybackHelper.loadCurrentSong(this.hostActivity);
        if (currentSong != null) {
            this.lastPath = currentSong.path;
        }

        this.backButton = view.findViewById(R.id.imgHideRingtone);
        this.progressBar = view.findViewById(R.id.progressBar);
        this.emptyView = view.findViewById(R.id.tvNoSong);
        this.ringtoneFab = view.findViewById(R.id.fabRingtone);
        this.recyclerView = view.findViewById(R.id.rvRingtone);
        // The adapter is built on this fragment's songs list and reports row actions back through
        // listener. That is why this fragment implements OnSongActionListener.
        this.adapter = new SongListAdapter(this.hostActivity, this.songs, 9);
        this.adapter.listener = this;
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.hostActivity));
        this.recyclerView.setAdapter(this.adapter);
        // A new mini player bar replaces whatever is in the minibarRingtone container. The
        // transaction is not added to the back stack, so pressing back does not undo it.
        MiniBarFragment miniBarFragment = new MiniBarFragment();
        FragmentTransaction transaction = new BackStackRecord(F());
        transaction.replace(R.id.minibarRingtone, miniBarFragment);
        // commit only schedules the swap. The load task started next runs with animate true on the
        // thread pool executor, so it does not wait behind other AsyncTasks on the default serial
        // executor.
        transaction.commit();
        (new RingtoneLoadTask(true)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        // Back is passed on to the activity's own back handling.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RingtoneFragment.this.hostActivity.onBackPressed();
            }
        });
        // The button opens PickSongFragment in the activity's myLayout container. The host must be
        // a MainActivity, or the cast throws ClassCastException.
        this.ringtoneFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) RingtoneFragment.this.hostActivity).showFragment(new PickSongFragment(), R.id.myLayout);
            }
        });
        this.recyclerView.addOnScrollListener(new QueueScrollListener(this));
    }

    /**
     * A 842 result on an API level below 23 matches neither branch and is ignored, and so is any
     * other request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 842: back from the write-settings screen opened in onSetRingtone, 741: back from the delete request
        if (requestCode == 842 && Build.VERSION.SDK_INT >= 23) {
            // The result code is not checked. Only whether write permission is now granted
            // decides, so backing out of the settings screen after turning the permission on still
            // sets the ringtone.
            if (!Settings.System.canWrite(this.hostActivity)) {
                StringUtils.showToastFromFragment(this.hostActivity, R.string.need_enable_premission, this.hostActivity, 0);
            } else {
                // Uses the selectedSong stored before the settings screen opened.
                setAsRingtone();
            }
        } else if (requestCode == 741) {
            // Any other answer, or a null pendingDeleteSong, shows the failure toast and leaves
            // pendingDeleteSong unchanged.
            if (resultCode == Activity.RESULT_OK && this.pendingDeleteSong != null) {
                MyApplication.removeSong(this.pendingDeleteSong);
                // The store is opened and closed around the single delete call.
                SongStore store = new SongStore(this.hostActivity);
                store.open();
                store.deleteSongFromAllTables(this.pendingDeleteSong);
                store.close();
                // Only the first entry with the deleted path leaves the saved playing list.
                List<Track> queue = PlaybackHelper.loadPlayingList(this.hostActivity);
                // Example: with a saved list A, B, C and B deleted, index 1 is removed, A, C is
                // saved and 1 is passed to keepPositionAfterRemoval. A null list skips the loop.
                for (int i = 0; queue != null && i < queue.size(); i++) {
                    if (queue.get(i).path.equals(this.pendingDeleteSong.path)) {
                        queue.remove(i);
                        PlaybackHelper.savePlayingList(this.hostActivity, queue);
                        PlaybackHelper.keepPositionAfterRemoval(this.hostActivity, i);
                        // The service is started with ACTION_REFRESH_LIST_SHUFFLE only when
                        // shuffle is on.
                        if (PlaybackHelper.isShuffleEnabled(this.hostActivity)) {
                            this.hostActivity.startService(new Intent(this.hostActivity, SongService.class).setAction("ACTION_REFRESH_LIST_SHUFFLE"));
                        }
                        break;
                    }
                }
                // Message 10 reloads the open lists, this one included.
                if (MainActivity.mainHandler != null) {
                    MainActivity.mainHandler.sendEmptyMessage(10);
                }
                StringUtils.showToastFromFragment(this.hostActivity, R.string.delete_successfully, this.hostActivity, 0);
                // Cleared only on success.
                this.pendingDeleteSong = null;
            } else {
                StringUtils.showToastFromFragment(this.hostActivity, R.string.delete_fail, this.hostActivity, 0);
            }
        }

    }

    /**
     * Any long press opens multi-select over the whole loaded list, not just the pressed row. With
     * an empty list nothing happens. The raw ArrayList cast relies on songs still being the
     * ArrayList created with the field.
     */
    @Override
    public void onItemLongPressed(Track song, int position) {
        if (this.songs != null && this.songs.size() > 0) {
            ((MainActivity) this.hostActivity).showFragment(MultiSelectFragment.newInstance((ArrayList) this.songs), R.id.myLayout);
            AppHelpers.addActions(20);
        }
    }

    /**
     * A null song fails at once. On API 23 and up without write-settings permission, the user is
     * first sent to this app's settings screen. onActivityResult then sets the ringtone, so 842
     * must match the code checked there.
     */
    @Override
    public void onSetRingtone(Track song, int position) {
        if (song == null) {
            StringUtils.showToastFromFragment(this.hostActivity, R.string.msg_cannot_set_ringtone, this.hostActivity, 0);
        } else {
            // Stored before the branch, so the direct call and the later onActivityResult both
            // read the same song.
            this.selectedSong = song;
            if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(this.hostActivity)) {
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                // The data URI is "package:" followed by this app's package name, so the settings
                // screen opens on this app's own entry.
                intent.setData(Uri.parse(StringUtils.newBuilder("package:").append(this.hostActivity.getPackageName()).toString()));
                this.startActivityForResult(intent, 842);
            } else {
                // This path runs below API 23, or when write permission is already granted.
                this.setAsRingtone();
                AppHelpers.addActions(20);
            }
        }

    }

    public final void setAsRingtone() {
        if (this.selectedSong == null) {
            StringUtils.showToastFromFragment(this.hostActivity, R.string.msg_cannot_set_ringtone, this.hostActivity, 0);
        } else {
            try {
                // The id comes from a lookup by path, not from the track's stored id.
                long songId = MediaAdsHelper.getSongIdByPath(this.hostActivity, this.selectedSong.path);
                ContentValues values = new ContentValues();
                values.put("_id", songId);
                values.put("is_ringtone", true);
                this.hostActivity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_id=" + songId, null);
                Uri ringtoneUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/media"), songId);
                // 1 is RingtoneManager.TYPE_RINGTONE
                RingtoneManager.setActualDefaultRingtoneUri(this.hostActivity, 1, ringtoneUri);
                Toast.makeText(this.hostActivity, this.hostActivity.getString(R.string.msg_set_as_ring_tone_success), Toast.LENGTH_SHORT).show();
            } catch (Throwable e) {
                StringUtils.showToastFromFragment(this.hostActivity, R.string.msg_cannot_set_ringtone, this.hostActivity, 0);
            }
        }

    }

    /**
     * Up to Android 10 the adapter deletes the song itself; above it the song is kept here and
     * MediaStore asks the user, whose answer arrives in onActivityResult under 741. Rows saved by
     * the cutter carry no media id, so it is looked up by path, as in setAsRingtone. A false
     * return means no request went out.
     */
    @Override
    public void onDeleteSong(Track song) {
        this.pendingDeleteSong = song;
        long songId = MediaAdsHelper.getSongIdByPath(this.hostActivity, song.path);
        if (!MediaAdsHelper.requestDeleteMedia(this, PlaybackHelper.getMediaContentUri(songId, 2), 741)) {
            StringUtils.showToastFromFragment(this.hostActivity, R.string.delete_fail, this.hostActivity, 0);
        }
    }

    /**
     * These two callbacks do nothing on this screen.
     */
    @Override
    public void onRemoveFromPlaylist(Track song, int position) {
    }

    @Override
    public void onItemSelected(Track song, int position) {
    }

    /**
     * Loads the ringtone table off the UI thread. As an inner class it keeps a reference to this
     * fragment so it can reach the fragment's views and lists, which the lint suppression allows.
     * animate decides whether the refreshed rows slide in.
     */
    @SuppressLint({"StaticFieldLeak"})
    public class RingtoneLoadTask extends AsyncTask<Void, Void, List<Track>> {
        // Opened in onPreExecute, used by doInBackground and closed in onPostExecute, so it stays
        // open for the whole run.
        public SongStore database;
        public boolean animate;

        public RingtoneLoadTask(boolean animate) {
            this.animate = animate;
        }

        @Override
        public void onPreExecute() {
            // 0 is View.VISIBLE.
            if (RingtoneFragment.this.progressBar != null) {
                RingtoneFragment.this.progressBar.setVisibility(0);
            }

            this.database = new SongStore(RingtoneFragment.this.hostActivity);
            this.database.open();
        }

        @Override
        public List<Track> doInBackground(Void... params) {
            SongStore store = this.database;
            FragmentActivity activity = RingtoneFragment.this.hostActivity;
            List<Track> list = new ArrayList<>();
            try {
                // Any exception, such as a missing SONG_ID column from getColumnIndexOrThrow, is
                // caught below, and the rows collected up to that point are returned.
                Cursor cursor = store.database.rawQuery("SELECT * FROM TABLE_RINGTONE", null);
                // With no activity or no cursor, an empty list is returned.
                if (activity != null && cursor != null) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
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
                        long timeAddedToDb = cursor.getLong(cursor.getColumnIndex("TIME_ADD_TO_DB"));
                        Track song = new Track(id, title, album, artist, path, albumId, artistId, duration, createTime,
                                fileSize, playlistName, timeAddedToDb, false);
                        // keep only songs whose file still exists, is not empty and lasts at least one second
                        File file = new File(path);
                        // A row that fails the check is also deleted from TABLE_RINGTONE, so it is
                        // gone on later loads too. A clip of 800 ms is dropped and deleted; one of
                        // 1000 ms is kept.
                        if (file.exists() && file.length() > 0L && duration >= 1000L) {
                            list.add(song);
                        } else {
                            store.deleteSong("TABLE_RINGTONE", song);
                        }
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        public void onPostExecute(List<Track> result) {
            if (RingtoneFragment.this.progressBar != null) {
                // 8 is View.GONE.
                RingtoneFragment.this.progressBar.setVisibility(8);
            }

            // Closed here on the UI thread, once the background read has finished.
            this.database.close();
            // Refilled in place, so the list object handed to the adapter at creation is the one
            // that changes.
            RingtoneFragment.this.songs.clear();
            RingtoneFragment.this.songs.addAll(result);
            // The empty view shows only when no row passed the check.
            if (RingtoneFragment.this.songs != null && RingtoneFragment.this.songs.size() > 0) {
                RingtoneFragment.this.emptyView.setVisibility(8);
            } else {
                RingtoneFragment.this.emptyView.setVisibility(0);
            }

            // With animate set, the slide-right layout animation is attached before the change
            // notice and scheduled after it, so the new rows slide in on the next layout. Without
            // it the list just redraws.
            if (this.animate) {
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(RingtoneFragment.this.hostActivity, R.anim.layout_animation_slide_right);
                RingtoneFragment.this.recyclerView.setLayoutAnimation(controller);
                // mObservable.notifyChanged tells the observers that the whole data set changed,
                // as notifyDataSetChanged does.
                RingtoneFragment.this.adapter.mObservable.notifyChanged();
                RingtoneFragment.this.recyclerView.scheduleLayoutAnimation();
            } else {
                RingtoneFragment.this.adapter.mObservable.notifyChanged();
            }

        }
    }
}
