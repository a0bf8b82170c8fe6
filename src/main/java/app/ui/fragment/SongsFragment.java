/*
 * Lists every song on the device and drives delete, ringtone, sort, shuffle and multi-select
 * actions from it. SongLoadTask loads songs through MediaAdsHelper off the main thread and refills
 * the songs list the adapter holds. The sort menu saves a sort key and order to preferences and
 * starts a non-animated reload. Delete and ringtone both wait for an activity result. onDeleteSong
 * stores the track in pendingDelete and starts a delete request; onActivityResult then removes
 * that path from the app, four database tables and the saved playing list. onSetRingtone stores
 * the track in ringtoneSong and, when write-settings permission is missing, opens the settings
 * screen; setRingtone runs once the result returns.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import app.util.StringUtils;
import app.util2.AdUtils;
import app.util2.PrefsUtils;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.media.musicskin.applycation.MyApplication;
import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

public class SongsFragment extends BasePermissionFragment implements SongListAdapter.OnSongActionListener, PopupMenu.OnMenuItemClickListener {
    public RecyclerView recyclerView;
    public List<Track> songs = new ArrayList<>();
    public SongListAdapter songAdapter;
    /**
     * Path of the saved current song at view creation; stays empty when nothing is saved.
     */
    public String lastPath = "";
    public View shuffleAllLayout;
    public View sortButton;
    public ProgressBar progressBar;
    public TextView emptyView;
    public View adContainer;
    /**
     * Holds the chosen track across the permission round trip so setRingtone can use it after
     * onActivityResult.
     */
    public Track ringtoneSong = null;
    /**
     * Holds the track across the delete request until onActivityResult; cleared only after a
     * successful delete.
     */
    public Track pendingDelete = null;

    /**
     * Finds the MediaStore id for the track's path, marks that row as a ringtone, and sets it as
     * the default ringtone. Any throwable, including a missing permission, ends with the failure
     * toast instead of a crash.
     */
    public final void setRingtone() {
        if (this.ringtoneSong == null) {
            StringUtils.showToastFromFragment(this.hostActivity, R.string.msg_cannot_set_ringtone, this.hostActivity, Toast.LENGTH_SHORT);
            return;
        }
        try {
            long songId = MediaAdsHelper.getSongIdByPath(this.hostActivity, this.ringtoneSong.path);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns._ID, songId);
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            // The where clause limits the update to the single row with that id.
            this.hostActivity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.MediaColumns._ID + "=" + songId, null);
            Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/media"), songId);
            RingtoneManager.setActualDefaultRingtoneUri(this.hostActivity, RingtoneManager.TYPE_RINGTONE, uri);
            Toast.makeText(this.hostActivity, this.hostActivity.getString(R.string.msg_set_as_ring_tone_success), Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
            StringUtils.showToastFromFragment(this.hostActivity, R.string.msg_cannot_set_ringtone, this.hostActivity, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 741: delete request, 479: write-settings permission for the ringtone
        if (requestCode == 741) {
            // The deletion is only cleaned up when the user confirmed it and a track is still
            // pending.
            if (resultCode == Activity.RESULT_OK && this.pendingDelete != null) {
                MyApplication.removeSong(this.pendingDelete);
                SongDatabaseHelper songDatabaseHelper = new SongDatabaseHelper(this.hostActivity);
                SQLiteDatabase sqLiteDatabase = songDatabaseHelper.getWritableDatabase();
                if (this.pendingDelete != null) {
                    // Rows are matched by file path, so every table entry for that file is
                    // removed, not just one.
                    sqLiteDatabase.delete("TABLE_RECENTLY", "SONG_PATH=?", new String[]{this.pendingDelete.path});
                    sqLiteDatabase.delete("TABLE_FAVORITE", "SONG_PATH=?", new String[]{this.pendingDelete.path});
                    sqLiteDatabase.delete("TABLE_PLAYLIST", "SONG_PATH=?", new String[]{this.pendingDelete.path});
                    sqLiteDatabase.delete("TABLE_RINGTONE", "SONG_PATH=?", new String[]{this.pendingDelete.path});
                }
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
                // Only the first matching entry is removed. The loop breaks right away, so
                // removing an item never shifts the indices it is still walking. For example, with
                // paths [a, b, c] and b deleted, j is 1 and [a, c] is saved.
                List<Track> songList = PlaybackHelper.loadPlayingList(this.hostActivity);
                if (songList != null && songList.size() > 0) {
                    for (int j = 0; j < songList.size(); j++) {
                        if (songList.get(j).path.equals(this.pendingDelete.path)) {
                            songList.remove(j);
                            PlaybackHelper.savePlayingList(this.hostActivity, songList);
                            PlaybackHelper.keepPositionAfterRemoval(this.hostActivity, j);
                            // A shuffled queue is rebuilt by the service after the list changes.
                            if (PlaybackHelper.isShuffleEnabled(this.hostActivity))
                                this.hostActivity.startService(new Intent(this.hostActivity, SongService.class).setAction("ACTION_REFRESH_LIST_SHUFFLE"));
                            break;
                        }
                    }
                }
                // The shared handler can be null when the activity is not set up, and then no
                // message is sent.
                Handler handler = MainActivity.mainHandler;
                if (handler != null) handler.sendEmptyMessage(10);
                StringUtils.showToastFromFragment(this.hostActivity, R.string.delete_successfully, this.hostActivity, Toast.LENGTH_SHORT);
                pendingDelete = null;
            } else StringUtils.showToastFromFragment(this.hostActivity, R.string.delete_fail, this.hostActivity, Toast.LENGTH_SHORT);
        } else if (requestCode == 479) {
            // On older versions nothing happens here. That is consistent with onSetRingtone, which
            // starts this request only on API 23 and above.
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.System.canWrite(this.hostActivity)) setRingtone();
                else StringUtils.showToastFromFragment(this.hostActivity, R.string.need_enable_premission, this.hostActivity, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Redraws only the first row whose path matches the saved current song. Nothing happens when
     * no song is saved or the list is empty.
     */
    public void highlightPlayingSong() {
        Track currentSong = PlaybackHelper.loadCurrentSong(this.hostActivity);
        if (currentSong != null && this.songs.size() > 0) {
            for (int i = 0; i < this.songs.size(); i++) {
                if (this.songs.get(i).path.equals(currentSong.path)) {
                    this.songAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        // Fills the ad view with the first cached native ad, if any is cached.
        List<UnifiedNativeAd> mNativeAds = AdManager.getInstance().nativeAds;
        if (!mNativeAds.isEmpty()) {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) view.findViewById(R.id.ad_view);
            AdUtils.populateNativeAdView(mNativeAds.get(0), adView, false);
        }
        Track currentSong = PlaybackHelper.loadCurrentSong(this.hostActivity);
        if (currentSong != null) lastPath = currentSong.path;
        adContainer = view.findViewById(R.id.admob);
        shuffleAllLayout = view.findViewById(R.id.layoutShuffleAllSong);
        sortButton = view.findViewById(R.id.btn_sort);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        emptyView = (TextView) view.findViewById(R.id.tvNoSong);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvAllSong);
        // Like the genre grid, the adapter shares the songs list, which is only ever cleared and
        // refilled.
        songAdapter = new SongListAdapter(this.hostActivity, this.songs, 0);
        // Routes the adapter's row actions (delete, ringtone, long press) back to this fragment.
        songAdapter.listener = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(this.hostActivity));
        recyclerView.setAdapter(this.songAdapter);
        // The first load animates; later reloads from sorting do not.
        new SongLoadTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        sortButton.setOnClickListener(this::showSortMenu);
        shuffleAllLayout.setOnClickListener(v -> {
            // The shuffle gets its own copy, so a later reload that clears songs does not change
            // the list already handed off.
            ArrayList<Track> shuffledSongs = new ArrayList<>();
            shuffledSongs.clear();
            shuffledSongs.addAll(songs);
            MediaAdsHelper.playShuffled(this.hostActivity, shuffledSongs);
        });
    }

    @Override
    public void onRemoveFromPlaylist(Track song, int position) {
    }

    @Override
    public void onItemSelected(Track song, int position) {
    }

    @Override
    public void onDeleteSong(Track song) {
        // Stored before the request because the outcome arrives later in onActivityResult.
        this.pendingDelete = song;
        // If the request cannot be started, the failure toast shows at once and pendingDelete
        // stays set.
        if (!MediaAdsHelper.requestDeleteMedia(this, PlaybackHelper.getMediaContentUri(song.id, 2), 741)) {
            StringUtils.showToastFromFragment(this.hostActivity, R.string.delete_fail, this.hostActivity, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onItemLongPressed(Track song, int position) {
        if (this.songs != null && this.songs.size() > 0) {
            ((MainActivity) hostActivity).showFragment(MultiSelectFragment.newInstance((ArrayList<Track>) this.songs), R.id.myLayout);
            AppHelpers.addActions(20);
        }
    }

    /**
     * Wraps text in an HTML font tag; for example, ("Title", "#ffad00") gives <font
     * color=#ffad00>Title</font>.
     */
    public final String colorText(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }

    public final void showSortMenu(View v) {
        PopupMenu popup = new PopupMenu(this.hostActivity, v);
        popup.getMenuInflater().inflate(R.menu.menu_sort_by, popup.getMenu());
        // Make the popup show the menu icons through its private helper
        try {
            // Finds the popup's private mPopup helper and calls setForceShowIcon(true) on it. Any
            // reflection failure is only logged, and the menu then shows without icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> clazz = Class.forName(menuPopupHelper.getClass().getName());
                    @SuppressLint("DiscouragedPrivateApi") Method setForceIcons = clazz.getMethod("setForceShowIcon", Boolean.TYPE);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sort key 1 is title, 2 is artist and 3 is created time, matching the ids saved in
        // onMenuItemClick; order 1 is A-Z and anything else is Z-A.
        int sortBy = PrefsUtils.getSortSongBy(this.hostActivity);
        boolean sortOrder = (PrefsUtils.getSortSongOrder(this.hostActivity) == 1);
        String normalColor = "#ffad00";
        String normalText;
        // Recolours only the active choice. For example, key 2 with order 2 retitles
        // sort_artist_ZA to the artists string in #ffad00. Any other key leaves every item
        // unchanged.
        if (sortBy == 1) {
            normalText = colorText(this.hostActivity.getString(R.string.title), normalColor);
            if (sortOrder) popup.getMenu().findItem(R.id.sort_title_AZ).setTitle(Html.fromHtml(normalText));
            else popup.getMenu().findItem(R.id.sort_title_ZA).setTitle(Html.fromHtml(normalText));
        } else if (sortBy == 2) {
            normalText = colorText(this.hostActivity.getString(R.string.artists), normalColor);
            if (sortOrder) popup.getMenu().findItem(R.id.sort_artist_AZ).setTitle(Html.fromHtml(normalText));
            else popup.getMenu().findItem(R.id.sort_artist_ZA).setTitle(Html.fromHtml(normalText));
        } else if (sortBy == 3) {
            normalText = colorText(this.hostActivity.getString(R.string.created_time), normalColor);
            if (sortOrder) popup.getMenu().findItem(R.id.sort_time_AZ).setTitle(Html.fromHtml(normalText));
            else popup.getMenu().findItem(R.id.sort_time_ZA).setTitle(Html.fromHtml(normalText));
        }
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each item saves its key (1 title, 2 artist, 3 time) and order (1 A-Z, 2 Z-A), then
        // reloads without animation. Unmatched ids are still reported as handled.
        switch (item.getItemId()) {
            case R.id.sort_title_AZ:
                PrefsUtils.setSortSongBy(this.hostActivity, 1);
                PrefsUtils.setSortSongOrder(this.hostActivity, 1);
                new SongLoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return true;
            case R.id.sort_title_ZA:
                PrefsUtils.setSortSongBy(this.hostActivity, 1);
                PrefsUtils.setSortSongOrder(this.hostActivity, 2);
                new SongLoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return true;
            case R.id.sort_artist_AZ:
                PrefsUtils.setSortSongBy(this.hostActivity, 2);
                PrefsUtils.setSortSongOrder(this.hostActivity, 1);
                new SongLoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return true;
            case R.id.sort_artist_ZA:
                PrefsUtils.setSortSongBy(this.hostActivity, 2);
                PrefsUtils.setSortSongOrder(this.hostActivity, 2);
                new SongLoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return true;
            case R.id.sort_time_AZ:
                PrefsUtils.setSortSongBy(this.hostActivity, 3);
                PrefsUtils.setSortSongOrder(this.hostActivity, 1);
                new SongLoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return true;
            case R.id.sort_time_ZA:
                PrefsUtils.setSortSongBy(this.hostActivity, 3);
                PrefsUtils.setSortSongOrder(this.hostActivity, 2);
                new SongLoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return true;
        }
        return true;
    }

    @Override
    public void onSetRingtone(Track song, int position) {
        // A null track ends with the failure toast, and ringtoneSong is left as it was.
        if (song == null) {
            StringUtils.showToastFromFragment(this.hostActivity, R.string.msg_cannot_set_ringtone, this.hostActivity, Toast.LENGTH_SHORT);
            return;
        }
        this.ringtoneSong = song;
        // From API 23, writing system settings needs a user grant. Without it, the settings screen
        // for this package is opened with request 479, and setRingtone runs from onActivityResult
        // once access is granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(this.hostActivity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // Builds the package:<name> uri that points the settings screen at this app.
                intent.setData(Uri.parse(StringUtils.newBuilder("package:").append(this.hostActivity.getPackageName()).toString()));
                startActivityForResult(intent, 479);
            } else {
                setRingtone();
                AppHelpers.addActions(20);
            }
        } else {
            setRingtone();
            AppHelpers.addActions(20);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_songs, container, false);
    }

    @SuppressLint("StaticFieldLeak")
    public class SongLoadTask extends AsyncTask<Void, Void, List<Track>> {
        public boolean animateLayout;

        public SongLoadTask(boolean animateLayout) {
            this.animateLayout = animateLayout;
        }

        @Override
        public void onPreExecute() {
            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        }

        @SafeVarargs
        @Override
        public final List<Track> doInBackground(Void... voids) {
            // Runs off the main thread; hostActivity is read when the task runs, not when it is
            // created.
            return MediaAdsHelper.loadAllSongs(hostActivity);
        }

        @Override
        public void onPostExecute(List<Track> result) {
            if (progressBar != null) progressBar.setVisibility(View.GONE);
            // Cleared and refilled on the main thread, so the adapter never binds a half-filled
            // list.
            songs.clear();
            songs.addAll(result);
            if (songs != null && songs.size() > 0) {
                emptyView.setVisibility(View.GONE);
                // The ad container is shown only when there are no songs, together with the empty
                // view.
                adContainer.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.VISIBLE);
            }
            if (animateLayout) {
                // The controller is set before the change and then scheduled, so the new rows
                // slide in on the next layout.
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(hostActivity, R.anim.layout_animation_slide_right);
                recyclerView.setLayoutAnimation(controller);
                songAdapter.notifyDataSetChanged();
                recyclerView.scheduleLayoutAnimation();
            } else {
                songAdapter.notifyDataSetChanged();
            }
        }
    }
}
