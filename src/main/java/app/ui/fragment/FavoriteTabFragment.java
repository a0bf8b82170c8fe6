/*
 * Shows the favorite songs in a list and handles the per-song actions SongListAdapter reports: set
 * as ringtone, delete and open multi-select. onViewCreated builds the adapter over the songs list
 * and starts LoadTask, which opens a SongStore on the main thread, reads favorites in the
 * background, then refills songs in place and shows or hides the empty text and ad container.
 * Ringtone and delete requests save the chosen track in ringtoneSong or pendingDeleteSong before
 * opening a system screen. onActivityResult then picks that track up again by request code.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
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
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.media.files.PlaybackHelper;
import app.media.util.MediaAdsHelper;
import merged.AppHelpers;
import app.model.Track;
import app.permission.BasePermissionFragment;
import app.song.adapter.SongListAdapter;
import app.songdb.SongDatabaseHelper;
import app.songdb.SongStore;
import app.util.StringUtils;
import app.util2.AdUtils;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.media.musicskin.applycation.MyApplication;
import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

public class FavoriteTabFragment extends BasePermissionFragment implements SongListAdapter.OnSongActionListener {

    public RecyclerView recyclerView;
    public SongListAdapter adapter;
    public ProgressBar progressBar;
    public TextView emptyView;
    public View adContainer;
    public List<Track> songs = new ArrayList<>();
    /**
     * Empty until onViewCreated finds a saved current song.
     */
    public String currentSongPath = "";

    /**
     * Carries the track from onSetRingtone through the write-settings screen, because
     * setAsRingtone reads this field instead of taking a parameter.
     */
    public Track ringtoneSong = null;
    /**
     * Carries the track through the delete confirmation. It is cleared only after a successful
     * delete, so a cancelled or failed delete leaves it set until the next onDeleteSong overwrites
     * it.
     */
    public Track pendingDeleteSong = null;

    /**
     * Looks up the media store id for the song's path, marks that row as a ringtone, then makes
     * the content URI built from that id the system default ringtone. A null track and any
     * Throwable along the way both end in the same failure toast.
     */
    public final void setAsRingtone() {
        final Track song = ringtoneSong;
        if (song == null) {
            StringUtils.showToastFromFragment(hostActivity, R.string.msg_cannot_set_ringtone, hostActivity, 0);
            return;
        }
        try {
            long id = MediaAdsHelper.getSongIdByPath(hostActivity, song.path);
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.MediaColumns._ID, id);
            cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            hostActivity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv, "_id=" + id, null);
            // The id is appended to the external audio base URI; e.g. id 42 adds /42.
            Uri ringUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/media"), id);
            RingtoneManager.setActualDefaultRingtoneUri(hostActivity, RingtoneManager.TYPE_RINGTONE, ringUri);
            Toast.makeText(hostActivity, hostActivity.getString(R.string.msg_set_as_ring_tone_success), Toast.LENGTH_SHORT).show();
        } catch (Throwable th) {
            StringUtils.showToastFromFragment(hostActivity, R.string.msg_cannot_set_ringtone, hostActivity, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 744: back from the write-settings screen, 741: back from the delete confirmation
        if (requestCode == 744) {
            // onSetRingtone only opens the write-settings screen on API 23 and above, so below
            // that there is nothing to resume.
            if (Build.VERSION.SDK_INT < 23) {
                return;
            }
            // With the permission granted on return, the saved ringtoneSong is applied now.
            if (Settings.System.canWrite(hostActivity)) {
                setAsRingtone();
                return;
            } else {
                StringUtils.showToastFromFragment(hostActivity, R.string.need_enable_premission, hostActivity, 0);
                return;
            }
        } else if (requestCode == 741) {
            // Only an OK result with a saved track counts as a delete. Every other case falls
            // through to the failure toast.
            if (resultCode == Activity.RESULT_OK) {
                final Track track = pendingDeleteSong;
                if (track != null) {
                    MyApplication.removeSong(track);
                    // Removes the path from the recent, favorite, playlist and ringtone tables, so
                    // no stored list still points at the deleted file.
                    SongDatabaseHelper databaseHelper = new SongDatabaseHelper(hostActivity);
                    SQLiteDatabase db = databaseHelper.getWritableDatabase();
                    Track track2 = pendingDeleteSong;
                    if (track2 != null) {
                        db.delete("TABLE_RECENTLY", "SONG_PATH=?", new String[]{track2.path});
                        db.delete("TABLE_FAVORITE", "SONG_PATH=?", new String[]{track2.path});
                        db.delete("TABLE_PLAYLIST", "SONG_PATH=?", new String[]{track2.path});
                        db.delete("TABLE_RINGTONE", "SONG_PATH=?", new String[]{track2.path});
                    }
                    if (db != null) {
                        db.close();
                    }
                    // Takes the first matching entry out of the saved playing list, saves the list
                    // and passes the removed index to keepPositionAfterRemoval. With shuffle on,
                    // the service is also asked to refresh its shuffle list.
                    List<Track> loadPlayingList = PlaybackHelper.loadPlayingList(hostActivity);
                    if (loadPlayingList != null && loadPlayingList.size() > 0) {
                        int i4 = 0;
                        while (true) {
                            if (i4 >= loadPlayingList.size()) {
                                break;
                            } else if (loadPlayingList.get(i4).path.equals(pendingDeleteSong.path)) {
                                loadPlayingList.remove(i4);
                                PlaybackHelper.savePlayingList(hostActivity, loadPlayingList);
                                PlaybackHelper.keepPositionAfterRemoval(hostActivity, i4);
                                if (PlaybackHelper.isShuffleEnabled(hostActivity)) {
                                    Intent intent2 = new Intent(hostActivity, SongService.class);
                                    intent2.setAction("ACTION_REFRESH_LIST_SHUFFLE");
                                    hostActivity.startService(intent2);
                                }
                                // Stops at the first match, so if the path appears twice, the
                                // later copies stay.
                                break;
                            } else {
                                i4++;
                            }
                        }
                    }
                    // The main activity is told through its static handler, and this is skipped
                    // when no handler is set.
                    Handler handler = MainActivity.mainHandler;
                    if (handler != null) {
                        handler.sendEmptyMessage(10);
                    }
                    StringUtils.showToastFromFragment(hostActivity, R.string.delete_successfully, hostActivity, 0);
                    pendingDeleteSong = null;
                    return;
                }
            }
            StringUtils.showToastFromFragment(hostActivity, R.string.delete_fail, hostActivity, 0);
        }
    }

    /**
     * Calls notifyItemChanged on the first row whose path matches the saved current song so the
     * row is rebound; no scrolling happens here. It does nothing when there is no saved song, no
     * songs, or no match.
     */
    public void scrollToCurrentSong() {
        Track track = PlaybackHelper.loadCurrentSong(hostActivity);
        if (track != null && songs.size() > 0) {
            for (int i = 0; i < songs.size(); i++) {
                if (songs.get(i).path.equals(track.path)) {
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Fills the ad view with the first cached native ad when AdManager holds any.
        List<UnifiedNativeAd> arrayList = AdManager.getInstance().nativeAds;
        if (!arrayList.isEmpty()) {
            AdUtils.populateNativeAdView(arrayList.get(0), (UnifiedNativeAdView) view.findViewById(R.id.ad_view), false);
        }
        Track track = PlaybackHelper.loadCurrentSong(hostActivity);
        if (track != null) {
            currentSongPath = track.path;
        }
        this.adContainer = view.findViewById(R.id.admob);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        this.emptyView = (TextView) view.findViewById(R.id.tvNoSong);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The adapter wraps the songs list itself, so LoadTask refills that same list and only
        // needs notifyDataSetChanged.
        adapter = new SongListAdapter(hostActivity, songs, 3);
        adapter.listener = this;
        this.recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        this.recyclerView.setAdapter(adapter);
        // Uses the thread pool executor, so the load does not queue behind other AsyncTasks on the
        // default serial executor.
        new LoadTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDeleteSong(Track track) {
        pendingDeleteSong = track;
        // A false return means no delete request was started, so failure is reported at once.
        // Otherwise cleanup waits for onActivityResult with code 741.
        if (!MediaAdsHelper.requestDeleteMedia(this, PlaybackHelper.getMediaContentUri(track.id, 2), 741)) {
            StringUtils.showToastFromFragment(hostActivity, R.string.delete_fail, hostActivity, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_favorite, container, false);
    }

    @Override
    public void onRemoveFromPlaylist(Track track, int i) {

    }

    @Override
    public void onItemSelected(Track track, int i) {

    }

    @Override
    public void onItemLongPressed(Track track, int i) {
        // Requires at least one song. The ArrayList cast holds because the field starts as an
        // ArrayList and LoadTask only refills it in place.
        if (songs != null && songs.size() > 0) {
            ((MainActivity) hostActivity).showFragment(MultiSelectFragment.newInstance((ArrayList<Track>) songs), R.id.myLayout);
            AppHelpers.addActions(20);
        }
    }

    /**
     * On API 23 and above without write-settings permission, the track is saved and the system
     * screen opens with code 744, and the ringtone is set on return. Otherwise it is set right
     * away, and only that path calls addActions.
     */
    @Override
    public void onSetRingtone(Track track, int i) {
        if (track == null) {
            StringUtils.showToastFromFragment(hostActivity, R.string.msg_cannot_set_ringtone, hostActivity, 0);
            return;
        }
        ringtoneSong = track;
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(hostActivity)) {
            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
            intent.setData(Uri.parse("package:" + hostActivity.getPackageName()));
            startActivityForResult(intent, 744);
            return;
        }
        setAsRingtone();
        AppHelpers.addActions(20);
    }
    /**
     * onPreExecute shows the progress bar and opens the SongStore held in loader. doInBackground
     * reads the favorites with it, and onPostExecute closes it and updates the views, so loader is
     * valid only between those steps.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadTask extends AsyncTask<Void, Void, List<Track>> {
        public SongStore loader;
        public boolean animate;

        public LoadTask(boolean z) {
            this.animate = z;
        }

        @Override
        public List<Track> doInBackground(Void... voidArr) {
            return this.loader.getFavoriteSongs(hostActivity);
        }

        @Override
        public void onPostExecute(List<Track> list) {
            ProgressBar progressBar2 = progressBar;
            if (progressBar2 != null) {
                progressBar2.setVisibility(View.GONE);
            }
            // Closes the store opened in onPreExecute before touching the list, once per task.
            this.loader.close();
            songs.clear();
            songs.addAll(list);
            // With at least one song, the empty text and ad container are hidden. With zero
            // favorites, both are shown.
            if (songs != null && songs.size() > 0) {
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
            ProgressBar progressBar2 = progressBar;
            if (progressBar2 != null) {
                progressBar2.setVisibility(View.VISIBLE);
            }
            this.loader = new SongStore(hostActivity);
            this.loader.open();
        }
    }
}
