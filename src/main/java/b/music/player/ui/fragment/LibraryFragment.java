/*
 * Lists the favorite songs that a background task loads into a list shared with the adapter, and
 * answers the adapter's row callbacks for long press, ringtone and delete. Ringtone and delete
 * each store the chosen Track in a field, leave for a system screen, and finish in
 * onActivityResult, so the field must be set before that screen opens. After a confirmed delete,
 * the song is removed through the application class, from four database tables and from the saved
 * play queue, and the main activity's handler is messaged. The top bar either closes the screen or
 * opens a sheet that plays or queues a copy of the whole list.
 */
package b.music.player.ui.fragment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.files.PlaybackHelper;
import app.media.util.MediaAdsHelper;
import app.model.Track;
import app.permission.BasePermissionFragment;
import app.song.adapter.SongListAdapter;
import app.songdb.SongDatabaseHelper;
import app.songdb.SongStore;
import app.ui.fragment.MiniBarFragment;
import app.ui.fragment.MultiSelectFragment;
import app.util2.AdUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.media.musicskin.applycation.MyApplication;
import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

import merged.AppHelpers;

/**
 * Shows the favorite songs with a mini player bar and an options sheet that acts on the whole
 * list. Row actions work as on the recent tab, but the settings round trip uses request code 123.
 */
public class LibraryFragment extends BasePermissionFragment implements SongListAdapter.OnSongActionListener {

    public ImageView hideButton, moreButton;
    public ProgressBar progressBar;
    public TextView emptyView;
    public RecyclerView recyclerView;
    /**
     * This is the same instance handed to the adapter in onViewCreated, and this class only clears
     * and refills it, never reassigns it.
     */
    public List<Track> songs = new ArrayList<>();
    public SongListAdapter adapter;
    /**
     * Stays empty unless a current song exists when the view is created. It is set only in
     * onViewCreated.
     */
    public String lastPath = "";

    /**
     * Read by setAsRingtone, both on the direct path and when the settings screen returns with the
     * grant.
     */
    public Track ringtoneSong = null;
    /**
     * Cleared only after a successful delete, so a cancelled or failed request leaves it set until
     * the next delete replaces it.
     */
    public Track songToDelete = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        FrameLayout frAdFooter = view.findViewById(R.id.admob);
        AdUtils.loadBanner(hostActivity, frAdFooter);

        Track track = PlaybackHelper.loadCurrentSong(hostActivity);
        if (track != null) {
            lastPath = track.path;
        }
        hideButton = view.findViewById(R.id.imgHideFavorite);
        moreButton = view.findViewById(R.id.imgMoreFavorite);
        progressBar = view.findViewById(R.id.progressBar);
        emptyView = view.findViewById(R.id.tvNoSong);
        recyclerView = view.findViewById(R.id.rvFavorite);

        // Built on the songs field itself, so in-place refills show up after notifyDataSetChanged.
        adapter = new SongListAdapter(hostActivity, songs, 7);
        // Row actions from the adapter arrive at this fragment's callbacks below.
        adapter.listener = this;

        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        recyclerView.setAdapter(adapter);

        // A new mini bar instance is placed into R.id.minibarFavorite each time the view is
        // created.
        MiniBarFragment fragment = new MiniBarFragment();
        FragmentTransaction transaction = F().beginTransaction();
        transaction.replace(R.id.minibarFavorite, fragment);
        // The commit is scheduled and the swap happens after this method returns, not at once.
        transaction.commit();
        // Passing true plays the slide-in animation on this first load. The thread pool keeps the
        // favorites read off the main thread.
        new LoadFavoritesTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        hideButton.setOnClickListener((View.OnClickListener) v -> {
            // Closes the screen the same way the system back button does.
            hostActivity.onBackPressed();
        });
        moreButton.setOnClickListener((View.OnClickListener) v -> {
            showOptionsDialog();
        });
    }

    /**
     * Left empty: selecting a row does nothing in this fragment.
     */
    @Override
    public void onItemSelected(Track song, int position) {

    }

    /**
     * Left empty: this list has no playlist to remove from.
     */
    @Override
    public void onRemoveFromPlaylist(Track song, int position) {

    }

    @Override
    public void onItemLongPressed(Track song, int position) {
        // Needs at least one loaded favorite. The cast holds because songs is the ArrayList
        // created at its declaration and is only refilled.
        if (songs != null && songs.size() > 0) {
            ((MainActivity) hostActivity).showFragment(MultiSelectFragment.newInstance((ArrayList<Track>) songs), R.id.myLayout);
            AppHelpers.addActions(20);
        }
    }

    @Override
    public void onSetRingtone(Track song, int position) {
        // A null row gives the failure toast and leaves any earlier ringtoneSong in place.
        if (song == null) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.msg_cannot_set_ringtone), Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the permission check so that the onActivityResult path can reuse it.
        ringtoneSong = song;
        boolean permission = true;
        // On Android 6.0 and later, the write-settings grant is needed first. Without it the user
        // is sent to the system screen, and the work resumes in onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(hostActivity)) {
                permission = false;
                //--- Go setting
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + hostActivity.getPackageName()));
                // 123 must match the branch in onActivityResult that calls setAsRingtone again.
                startActivityForResult(intent, 123);
            }
        }
        // Stays true only when no settings trip was needed. Otherwise nothing more happens until
        // request code 123 returns.
        if (permission) {
            setAsRingtone();
            AppHelpers.addActions(20);
        }
    }

    @Override
    public void onDeleteSong(Track song) {
        // Stored before the request so that the result handler knows which song to clean up. A new
        // delete overwrites any pending one.
        songToDelete = song;
        // 741 is matched in onActivityResult, where cleanup runs only on RESULT_OK. A false return
        // shows the failure toast at once.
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
            // The MediaStore id is resolved from the stored path, not taken from the Track's own
            // id. The update and the default ringtone both use it.
            long songId = MediaAdsHelper.getSongIdByPath(hostActivity, ringtoneSong.path);
            // Updating system
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns._ID, songId);
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
            // The where clause is the numeric id joined onto the column name, so it matches only
            // that row.
            hostActivity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.MediaColumns._ID + "=" + songId, null);

            Uri ringtoneUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId);
            // This changes the system default ringtone, which is why the write-settings grant is
            // checked beforehand.
            RingtoneManager.setActualDefaultRingtoneUri(hostActivity, RingtoneManager.TYPE_RINGTONE, ringtoneUri);

            String message = hostActivity.getString(R.string.msg_set_as_ring_tone_success);
            Toast.makeText(hostActivity, message, Toast.LENGTH_SHORT).show();
        } catch (Throwable throwable) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.msg_cannot_set_ringtone), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The store opens in onPreExecute and closes in onPostExecute, so it stays open for the whole
     * background read.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadFavoritesTask extends AsyncTask<Void, Void, List<Track>> {

        /**
         * Opened on the main thread in onPreExecute, read from doInBackground, and closed back on
         * the main thread.
         */
        public SongStore store;
        /**
         * When true, onPostExecute attaches and plays the slide-right layout animation.
         */
        public boolean animate = false;

        public LoadFavoritesTask(boolean animate) {
            this.animate = animate;
        }

        @Override
        public void onPreExecute() {
            // Skipped when the progress bar field has not been set.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            store = new SongStore(hostActivity);
            store.open();
        }

        @Override
        public List<Track> doInBackground(Void... voids) {
            // Reading and filtering are left to the store. Unlike the recent list, nothing is
            // trimmed or deleted here.
            return store.getFavoriteSongs(hostActivity);
        }

        @Override
        public void onPostExecute(List<Track> data) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // Closed before the list is touched, because the read has already finished.
            store.close();

            // Refilled in place because the adapter holds this list.
            songs.clear();
            // Expects a non-null list from the store. An empty one leads to the empty view below.
            songs.addAll(data);

            // Only the empty view is toggled. The footer ad is loaded once in onViewCreated
            // whatever the count.
            if (songs != null && songs.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            // The animation is attached before the data change so that the refreshed rows play it,
            // then scheduled explicitly.
            if (animate) {
                LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(hostActivity, R.anim.layout_animation_slide_right);
                recyclerView.setLayoutAnimation(animation);
                adapter.notifyDataSetChanged();
                recyclerView.scheduleLayoutAnimation();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 741) {
            // Only RESULT_OK with a pending song counts as success. Every other outcome falls
            // through to the failure toast.
            if (resultCode == Activity.RESULT_OK) {
                if (songToDelete != null) {
                    // The song is removed through the application class before the database and
                    // queue cleanup.
                    MyApplication.removeSong(songToDelete);
                    //--- Delete from databases
                    SQLiteDatabase db = new SongDatabaseHelper(hostActivity).getWritableDatabase();
                    if (songToDelete != null) {
                        // Every table is matched by path, so all rows for this file are removed,
                        // including duplicates.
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
                                // The service gets a refresh intent only while shuffle is on.
                                if (PlaybackHelper.isShuffleEnabled(hostActivity)) {
                                    hostActivity.startService(new Intent(hostActivity, SongService.class).setAction("ACTION_REFRESH_LIST_SHUFFLE"));
                                }
                                break;
                            }
                        }
                    }
                    if (MainActivity.mainHandler != null) {
                        // Sent only when the main activity's handler exists.
                        MainActivity.mainHandler.sendEmptyMessage(10);
                    }
                    Toast.makeText(hostActivity, hostActivity.getString(R.string.delete_successfully), Toast.LENGTH_SHORT).show();
                    // Cleared only here, so every failure path keeps the pending song.
                    songToDelete = null;
                    return;
                }
            }
            // Reached for any result other than OK, and for OK with no pending song.
            Toast.makeText(hostActivity, hostActivity.getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();

        } else if (requestCode == 123) {
            // The write-settings screen is only opened on Android 6.0 and later, so older versions
            // have nothing to resume.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            // Checked again because the user may leave the settings screen without granting.
            if (Settings.System.canWrite(hostActivity)) {
                // Reuses the ringtoneSong stored in onSetRingtone before the settings screen
                // opened.
                setAsRingtone();
            } else {
                Toast.makeText(hostActivity, hostActivity.getString(R.string.need_enable_premission), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public final void showOptionsDialog() {
        // Reuses the album options layout. Rename, delete and change-art are hidden, so only
        // shuffle, play next and add to queue remain.
        final View bottomSheetView = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_bottom_sheet_album, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(hostActivity, R.style.dialogBottomSheet);
        dialog.setContentView(bottomSheetView);

        View shuffle = dialog.findViewById(R.id.layoutShuffleDialogAlbum);
        View playNext = dialog.findViewById(R.id.layoutPlayNextDialogAlbum);
        View addToQueue = dialog.findViewById(R.id.layoutQueueDialogAlbum);
        View rename = dialog.findViewById(R.id.layoutRenameDialogAlbum);
        View delete = dialog.findViewById(R.id.layoutDeleteDialogAlbum);
        View changeArt = dialog.findViewById(R.id.layoutChangeAlbumArt);

        rename.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);
        changeArt.setVisibility(View.GONE);

        shuffle.setOnClickListener((View.OnClickListener) v -> {
            // Each action passes a new list copied at click time, so the callee cannot change the
            // list the adapter shows.
            ArrayList<Track> favSongs = new ArrayList<>();
            favSongs.clear();
            favSongs.addAll(songs);
            // Shuffle dismisses after starting playback, while the other two actions dismiss
            // first.
            MediaAdsHelper.playShuffled(hostActivity, favSongs);
            dialog.dismiss();
        });
        playNext.setOnClickListener((View.OnClickListener) v -> {
            dialog.dismiss();
            ArrayList<Track> favSongs = new ArrayList<>();
            favSongs.clear();
            favSongs.addAll(songs);
            MediaAdsHelper.addToPlayNext(hostActivity, favSongs);
        });
        addToQueue.setOnClickListener((View.OnClickListener) v -> {
            dialog.dismiss();
            ArrayList<Track> favSongs = new ArrayList<>();
            favSongs.clear();
            favSongs.addAll(songs);
            MediaAdsHelper.addToQueue(hostActivity, favSongs);
        });

        // Shown only after all three listeners are attached.
        dialog.show();
    }
}
