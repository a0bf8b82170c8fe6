/*
 * Hosts the app's fragment screens, handles back navigation and the result of the storage folder
 * picker, and runs the ad and rate-on-exit flow. onCreate applies the stored language, requests
 * native ads when none are held, and sets up the interstitial, exit-dialog and banner ads. It then
 * commits HomeFragment into R.id.myLayout and a MiniBarFragment into R.id.fragmentMinibar. The
 * static helpers take the activity and walk its fragment list, plus the lists returned by F() on
 * HomeFragment, LibraryFragment, GenresFragment and RingtoneFragment, to push playback, reload and
 * selection updates into every added page. showFragment, showNowPlayingFragment and onCreate name
 * back-stack entries by class name, and removeFragment pops by that same name.
 */
package com.media.musicskin.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ads.AdManager;
import app.ads.BannerAd;
import app.ads.ExitDialogController;
import app.ads.InterstitialAd;
import app.ads.RateManager;
import app.permission.PermissionCallbacks;
import app.media.files.PlaybackHelper;
import app.model.Category;
import app.model.Series;
import app.model.Track;
import app.ui.fragment.AlbumSongsFragment;
import app.ui.fragment.AlbumsFragment;
import app.ui.fragment.ArtistSongsFragment;
import app.ui.fragment.ArtistsFragment;
import app.ui.fragment.FavoriteTabFragment;
import app.ui.fragment.FolderSongFragment;
import app.ui.fragment.FolderTabFragment;
import app.ui.fragment.GenresFragment;
import app.ui.fragment.HomeFragment;
import b.music.player.ui.fragment.LibraryFragment;
import app.ui.fragment.MiniBarFragment;
import app.ui.fragment.MultiSelectFragment;
import app.ui.fragment.PickSongFragment;
import app.ui.fragment.PlayingQueueFragment;
import app.ui.fragment.PlaylistSongFragment;
import app.ui.fragment.PlaylistTabFragment;
import app.ui.fragment.RingtoneFragment;
import app.ui.fragment.SearchFragment;
import app.ui.fragment.SongListFragment;
import b.music.player.ui.fragment.SongTabFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import merged.AppHelpers;
import app.ui.fragment.SongsFragment;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.music.dialog.MoreSkinDialog;
import app.music.dialog.TimerDialog;
import app.ui.callback.MainActivityHandler;
import app.ui.callback.MainActivityPageCallback;
import app.util2.DismissClickListener;
import app.util2.PrefsUtils;
import app.util2.StorageAccess;
import app.media.util.MediaAdsHelper;
import b.f.b.a.e.a.d5;
import b.f.b.a.e.a.fo2;
import b.f.b.a.e.a.io2;
import b.f.b.a.e.a.jm2;
import b.f.b.a.e.a.kl2;
import b.f.b.a.e.a.l5;
import b.f.b.a.e.a.ql2;
import b.f.b.a.e.a.rk2;
import b.f.b.a.e.a.vl2;
import b.f.b.a.e.a.xa;
import b.f.b.a.e.a.zk2;

import com.media.musicskin.applycation.MyApplication;
import com.media.musicskin.service.SongService;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import media.musicskin.equalizer.musicplayer.R;

/**
 * The static helpers below each push one kind of update to the fragments that are currently shown.
 * Only non-null fragments that pass isAdded() are touched, along with their child fragments where
 * listed.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Static, so code outside this instance can post to it. Each onCreate replaces it with a new
     * MainActivityHandler bound to the newest activity.
     */
    public static Handler mainHandler;
    /**
     * onResume checks this list with AppHelpers.hasPermissions, and on API 29 and below a failed
     * check restarts the process.
     */
    public String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Built at the end of onCreate's ad setup and read by handleHomeBack. It is null until
     * onCreate has run that far.
     */
    public ExitDialogController rateManager;

    /**
     * This reloads only the first SongTabFragment inside the first HomeFragment that passes isAdded().
     * It returns quietly if either one is missing.
     */
    public static void refreshSongList(MainActivity activity) {
        List<Fragment> childFragments = activity.getSupportFragmentManager().getFragments();
        Iterator<Fragment> iterator = childFragments.iterator();
        Fragment current;
        do {
            if (!iterator.hasNext()) return;
            current = iterator.next();
        } while (current == null || !current.isAdded() || !(current instanceof HomeFragment));
        for (Fragment fragment : ((HomeFragment) current).F().getFragments()) {
            if (fragment != null && fragment.isAdded() && fragment instanceof SongTabFragment) {
                SongTabFragment songs = (SongTabFragment) fragment;
                // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of
                // waiting on the default serial executor. The same is true for every other task
                // started with executeOnExecutor in these helpers.
                songs.new LoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                return;
            }
        }
    }

    /**
     * Pushes a paused-playback update. PermissionCallbacks fragments get onPlaybackPaused and
     * PlayingQueueFragment refreshes its play button. Mini bars at the top level and inside
     * LibraryFragment, GenresFragment and RingtoneFragment get onPlaybackPaused. Each song list
     * redraws the row whose path equals the current song's path.
     */
    public static void updateCurrentSongHighlight(MainActivity activity) {
        List<Fragment> childFragments = activity.getSupportFragmentManager().getFragments();

        for (Fragment current : childFragments) {
            if (current != null && current.isAdded()) {

                // Each type check below is a separate if, not an else-if, so a fragment that
                // matches several types gets every matching update in turn.
                if (current instanceof PermissionCallbacks) {
                    ((PermissionCallbacks) current).onPlaybackPaused();
                }

                if (current instanceof PlayingQueueFragment) {
                    ((PlayingQueueFragment) current).updatePlayButton();
                }

                if (current instanceof HomeFragment) {
                    for (Fragment fragment : ((HomeFragment) current).F().getFragments()) {
                        if (fragment != null && fragment.isAdded()) {

                            if (fragment instanceof SongsFragment) {
                                ((SongsFragment) fragment).highlightPlayingSong();
                            }

                            if (fragment instanceof FavoriteTabFragment) {
                                ((FavoriteTabFragment) fragment).scrollToCurrentSong();
                            }

                            if (fragment instanceof SongTabFragment) {
                                ((SongTabFragment) fragment).highlightCurrentSong();
                            }

                            // The folder tab holds its song page in R.id.fragmentFolder. The row
                            // update happens only when that slot currently holds a
                            // FolderSongFragment.
                            if (fragment instanceof FolderTabFragment) {
                                Fragment fragmentFolder = ((FolderTabFragment) fragment).F().findFragmentById(R.id.fragmentFolder);
                                if (fragmentFolder instanceof FolderSongFragment) {
                                    FolderSongFragment folder = (FolderSongFragment) fragmentFolder;
                                    Track currentSong = PlaybackHelper.loadCurrentSong(folder.hostActivity);
                                    if (currentSong != null && folder.songs.size() > 0) {
                                        // The loop stops at the first row whose path matches. If
                                        // the same path appears twice, the later row is not
                                        // redrawn, and an empty list or no current song skips the
                                        // loop entirely.
                                        for (int i = 0; i < folder.songs.size(); i++) {
                                            if (folder.songs.get(i).path.equals(currentSong.path)) {
                                                folder.adapter.notifyItemChanged(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (current instanceof SongListFragment) {
                    SongListFragment songs = (SongListFragment) current;
                    Track currentSong = PlaybackHelper.loadCurrentSong(songs.hostActivity);
                    if (currentSong != null && songs.songs.size() > 0) {
                        for (int i = 0; i < songs.songs.size(); i++) {
                            if (songs.songs.get(i).path.equals(currentSong.path)) {
                                songs.adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }

                if (current instanceof ArtistSongsFragment) {
                    ArtistSongsFragment songs = (ArtistSongsFragment) current;
                    Track currentSong = PlaybackHelper.loadCurrentSong(songs.hostActivity);
                    if (currentSong != null && songs.songs.size() > 0) {
                        for (int i = 0; i < songs.songs.size(); i++) {
                            if (songs.songs.get(i).path.equals(currentSong.path)) {
                                songs.adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }

                if (current instanceof AlbumSongsFragment) {
                    AlbumSongsFragment songs = (AlbumSongsFragment) current;
                    Track currentSong = PlaybackHelper.loadCurrentSong(songs.hostActivity);
                    if (currentSong != null && songs.songs.size() > 0) {
                        for (int i = 0; i < songs.songs.size(); i++) {
                            if (songs.songs.get(i).path.equals(currentSong.path)) {
                                songs.adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }

                if (current instanceof PlaylistSongFragment) {
                    PlaylistSongFragment songs = (PlaylistSongFragment) current;
                    Track currentSong = PlaybackHelper.loadCurrentSong(songs.hostActivity);
                    if (currentSong != null && songs.songs.size() > 0) {
                        for (int i = 0; i < songs.songs.size(); i++) {
                            if (songs.songs.get(i).path.equals(currentSong.path)) {
                                songs.adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }

                // For a LibraryFragment, its own mini bars are updated first, then the
                // current-song row in its list is redrawn.
                if (current instanceof LibraryFragment) {
                    for (Fragment fragment : ((LibraryFragment) current).F().getFragments()) {
                        if (fragment != null && fragment.isAdded()) {
                            if (fragment instanceof MiniBarFragment) {
                                ((MiniBarFragment) fragment).onPlaybackPaused();
                            }
                        }
                    }
                    Track currentSong = PlaybackHelper.loadCurrentSong(((LibraryFragment) current).hostActivity);
                    if (currentSong != null && ((LibraryFragment) current).songs.size() > 0) {
                        for (int i = 0; i < ((LibraryFragment) current).songs.size(); i++) {
                            if (((LibraryFragment) current).songs.get(i).path.equals(currentSong.path)) {
                                ((LibraryFragment) current).adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }

                if (current instanceof GenresFragment) {
                    for (Fragment fragment : ((GenresFragment) current).F().getFragments()) {
                        if (fragment != null && fragment.isAdded()) {
                            if (fragment instanceof MiniBarFragment) {
                                ((MiniBarFragment) fragment).onPlaybackPaused();
                            }
                        }
                    }
                }

                if (current instanceof SearchFragment) {
                    SearchFragment songs = (SearchFragment) current;
                    Track currentSong = PlaybackHelper.loadCurrentSong(songs.hostActivity);
                    if (currentSong != null && songs.songs.size() > 0) {
                        for (int i = 0; i < songs.songs.size(); i++) {
                            if (songs.songs.get(i).path.equals(currentSong.path)) {
                                songs.adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                    // A non-empty search box is filtered again with the stored query, so the
                    // visible results are rebuilt after the row update above.
                    if (!songs.searchInput.getText().toString().equals("")) {
                        songs.filterSongs(songs.query);
                    }
                }

                if (current instanceof MultiSelectFragment) {
                    MultiSelectFragment songs = (MultiSelectFragment) current;
                }

                if (current instanceof RingtoneFragment) {
                    for (Fragment fragment : ((RingtoneFragment) current).F().getFragments()) {
                        if (fragment != null && fragment.isAdded()) {
                            if (fragment instanceof MiniBarFragment) {
                                ((MiniBarFragment) fragment).onPlaybackPaused();
                            }
                        }
                    }
                    Track currentSong = PlaybackHelper.loadCurrentSong(((RingtoneFragment) current).hostActivity);
                    if (currentSong != null && ((RingtoneFragment) current).songs.size() > 0) {
                        for (int i = 0; i < ((RingtoneFragment) current).songs.size(); i++) {
                            if (((RingtoneFragment) current).songs.get(i).path.equals(currentSong.path)) {
                                ((RingtoneFragment) current).adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }

                // A MiniBarFragment that sits directly in the activity, such as the one onCreate
                // puts in R.id.fragmentMinibar, is updated here.
                if (current instanceof MiniBarFragment) {
                    ((MiniBarFragment) current).onPlaybackPaused();
                }
            }
        }
    }

    /**
     * Only the first fragment that passes isAdded() and implements PermissionCallbacks gets
     * onRepeatModeChanged. The rest are not notified.
     */
    public static void notifyRepeatModeChanged(MainActivity activity) {
        List<Fragment> childFragments = activity.getSupportFragmentManager().getFragments();
        Iterator<Fragment> iterator = childFragments.iterator();
        Fragment current;
        do {
            if (!iterator.hasNext()) return;
            current = iterator.next();
        } while (current == null || !current.isAdded() || !(current instanceof PermissionCallbacks));
        ((PermissionCallbacks) current).onRepeatModeChanged();
    }

    /**
     * This has the same single-recipient rule as notifyRepeatModeChanged, but sends
     * onShuffleModeChanged.
     */
    public static void notifyShuffleModeChanged(MainActivity activity) {
        List<Fragment> childFragments = activity.getSupportFragmentManager().getFragments();
        Iterator<Fragment> iterator = childFragments.iterator();
        Fragment current;
        do {
            if (!iterator.hasNext()) return;
            current = iterator.next();
        } while (current == null || !current.isAdded() || !(current instanceof PermissionCallbacks));
        ((PermissionCallbacks) current).onShuffleModeChanged();
    }

    /**
     * Pushes a stopped-playback update. PermissionCallbacks fragments get onSettingsReturned.
     * PlayingQueueFragment shows the play icon, cancels any pending hideRunnable and resets its
     * progress bar to 0. Nested and top-level mini bars get onPlaybackStopped rather than
     * onPlaybackPaused. Song lists redraw their current row as in updateCurrentSongHighlight.
     */
    public static void showPauseState(MainActivity activity) {
        List<Fragment> childFragments = activity.getSupportFragmentManager().getFragments();

        for (Fragment current : childFragments) {
            if (current != null && current.isAdded()) {

                if (current instanceof PermissionCallbacks) {
                    ((PermissionCallbacks) current).onSettingsReturned();
                }

                // removeCallbacks drops a hideRunnable that scrollToCurrentSong may have posted
                // with a 100 ms delay, so it cannot run after the stop.
                if (current instanceof PlayingQueueFragment) {
                    ((PlayingQueueFragment) current).playPauseImage.setImageResource(R.drawable.ic_play);
                    ((PlayingQueueFragment) current).handler.removeCallbacks(((PlayingQueueFragment) current).hideRunnable);
                    ((PlayingQueueFragment) current).progressBar.setProgress(0);
                }

                if (current instanceof HomeFragment) {
                    for (Fragment fragment : ((HomeFragment) current).F().getFragments()) {
                        if (fragment != null && fragment.isAdded()) {

                            if (fragment instanceof SongsFragment) {
                                ((SongsFragment) fragment).highlightPlayingSong();
                            }

                            if (fragment instanceof FavoriteTabFragment) {
                                ((FavoriteTabFragment) fragment).scrollToCurrentSong();
                            }

                            if (fragment instanceof SongTabFragment) {
                                ((SongTabFragment) fragment).highlightCurrentSong();
                            }

                            if (fragment instanceof FolderTabFragment) {
                                Fragment fragmentFolder = ((FolderTabFragment) fragment).F().findFragmentById(R.id.fragmentFolder);
                                if (fragmentFolder instanceof FolderSongFragment) {
                                    FolderSongFragment folder = (FolderSongFragment) fragmentFolder;
                                    Track currentSong = PlaybackHelper.loadCurrentSong(folder.hostActivity);
                                    if (currentSong != null && folder.songs.size() > 0) {
                                        for (int i = 0; i < folder.songs.size(); i++) {
                                            if (folder.songs.get(i).path.equals(currentSong.path)) {
                                                folder.adapter.notifyItemChanged(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (current instanceof SongListFragment) {
                    SongListFragment songs = (SongListFragment) current;
                    Track currentSong = PlaybackHelper.loadCurrentSong(songs.hostActivity);
                    if (currentSong != null && songs.songs.size() > 0) {
                        for (int i = 0; i < songs.songs.size(); i++) {
                            if (songs.songs.get(i).path.equals(currentSong.path)) {
                                songs.adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }

                if (current instanceof ArtistSongsFragment) {
                    ArtistSongsFragment songs = (ArtistSongsFragment) current;
                    Track currentSong = PlaybackHelper.loadCurrentSong(songs.hostActivity);
                    if (currentSong != null && songs.songs.size() > 0) {
                        for (int i = 0; i < songs.songs.size(); i++) {
                            if (songs.songs.get(i).path.equals(currentSong.path)) {
                                songs.adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }

                if (current instanceof AlbumSongsFragment) {
                    AlbumSongsFragment songs = (AlbumSongsFragment) current;
                    Track currentSong = PlaybackHelper.loadCurrentSong(songs.hostActivity);
                    if (currentSong != null && songs.songs.size() > 0) {
                        for (int i = 0; i < songs.songs.size(); i++) {
                            if (songs.songs.get(i).path.equals(currentSong.path)) {
                                songs.adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }

                if (current instanceof PlaylistSongFragment) {
                    PlaylistSongFragment songs = (PlaylistSongFragment) current;
                    Track currentSong = PlaybackHelper.loadCurrentSong(songs.hostActivity);
                    if (currentSong != null && songs.songs.size() > 0) {
                        for (int i = 0; i < songs.songs.size(); i++) {
                            if (songs.songs.get(i).path.equals(currentSong.path)) {
                                songs.adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }

                // This helper differs from updateCurrentSongHighlight here: nested mini bars
                // receive onPlaybackStopped.
                if (current instanceof LibraryFragment) {
                    for (Fragment fragment : ((LibraryFragment) current).F().getFragments()) {
                        if (fragment != null && fragment.isAdded()) {
                            if (fragment instanceof MiniBarFragment) {
                                ((MiniBarFragment) fragment).onPlaybackStopped();
                            }
                        }
                    }
                    Track currentSong = PlaybackHelper.loadCurrentSong(((LibraryFragment) current).hostActivity);
                    if (currentSong != null && ((LibraryFragment) current).songs.size() > 0) {
                        for (int i = 0; i < ((LibraryFragment) current).songs.size(); i++) {
                            if (((LibraryFragment) current).songs.get(i).path.equals(currentSong.path)) {
                                ((LibraryFragment) current).adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }

                if (current instanceof GenresFragment) {
                    for (Fragment fragment : ((GenresFragment) current).F().getFragments()) {
                        if (fragment != null && fragment.isAdded()) {
                            if (fragment instanceof MiniBarFragment) {
                                ((MiniBarFragment) fragment).onPlaybackStopped();
                            }
                        }
                    }
                }

                if (current instanceof SearchFragment) {
                    SearchFragment songs = (SearchFragment) current;
                    Track currentSong = PlaybackHelper.loadCurrentSong(songs.hostActivity);
                    if (currentSong != null && songs.songs.size() > 0) {
                        for (int i = 0; i < songs.songs.size(); i++) {
                            if (songs.songs.get(i).path.equals(currentSong.path)) {
                                songs.adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                    if (!songs.searchInput.getText().toString().equals("")) {
                        songs.filterSongs(songs.query);
                    }
                }

                if (current instanceof MultiSelectFragment) {
                    MultiSelectFragment songs = (MultiSelectFragment) current;
                }

                if (current instanceof RingtoneFragment) {
                    for (Fragment fragment : ((RingtoneFragment) current).F().getFragments()) {
                        if (fragment != null && fragment.isAdded()) {
                            if (fragment instanceof MiniBarFragment) {
                                ((MiniBarFragment) fragment).onPlaybackStopped();
                            }
                        }
                    }
                    Track currentSong = PlaybackHelper.loadCurrentSong(((RingtoneFragment) current).hostActivity);
                    if (currentSong != null && ((RingtoneFragment) current).songs.size() > 0) {
                        for (int i = 0; i < ((RingtoneFragment) current).songs.size(); i++) {
                            if (((RingtoneFragment) current).songs.get(i).path.equals(currentSong.path)) {
                                ((RingtoneFragment) current).adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }

                if (current instanceof MiniBarFragment) {
                    ((MiniBarFragment) current).onPlaybackStopped();
                }
            }
        }
    }

    /**
     * Reloads favourite data. PermissionCallbacks fragments get onResumed, and LibraryFragment
     * starts LoadFavoritesTask. In each HomeFragment only the first added FavoriteTabFragment
     * starts its LoadTask.
     */
    public static void reloadLibraryData(MainActivity activity) {
        List<Fragment> childFragments = activity.getSupportFragmentManager().getFragments();

        for (Fragment current : childFragments) {
            if (current != null && current.isAdded()) {

                if (current instanceof PermissionCallbacks) {
                    ((PermissionCallbacks) current).onResumed();
                }

                if (current instanceof LibraryFragment) {
                    ((LibraryFragment) current).new LoadFavoritesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }

                if (current instanceof HomeFragment) {
                    for (Fragment fragment : ((HomeFragment) current).F().getFragments()) {
                        if (fragment != null && fragment.isAdded()) {
                            if (fragment instanceof FavoriteTabFragment) {
                                ((FavoriteTabFragment) fragment).new LoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                // The break ends the scan of this HomeFragment's list, so a second
                                // FavoriteTabFragment in the same list is not reloaded.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This reloads playlist tabs and an open playlist page only.
     */
    public static void reloadPlaylists(MainActivity activity) {
        List<Fragment> childFragments = activity.getSupportFragmentManager().getFragments();

        for (Fragment current : childFragments) {
            if (current != null && current.isAdded()) {

                if (current instanceof HomeFragment) {
                    for (Fragment fragment : ((HomeFragment) current).F().getFragments()) {
                        if (fragment != null && fragment.isAdded()) {
                            if (fragment instanceof PlaylistTabFragment) {
                                ((PlaylistTabFragment) fragment).new PlaylistLoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            }
                        }
                    }
                }

                // An open playlist page reloads through LoadPlaylistTask, which takes no argument,
                // unlike the tab's PlaylistLoadTask(false).
                if (current instanceof PlaylistSongFragment) {
                    ((PlaylistSongFragment) current).new LoadPlaylistTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            }
        }
    }

    /**
     * Refreshes open dialogs. TimerDialog sets its switch from PrefsUtils.isAlarmSwitchOn and
     * redraws its timer view, and MoreSkinDialog recolours its icons. Any PermissionCallbacks
     * fragment then gets onDialogDismissed.
     */
    public static void refreshCheckedStates(MainActivity activity) {
        List<Fragment> childFragments = activity.getSupportFragmentManager().getFragments();

        for (Fragment current : childFragments) {
            if (current != null && current.isAdded()) {

                // TimerDialog and MoreSkinDialog are reached through getFragments(), so they are
                // fragments held by the activity's fragment manager.
                if (current instanceof TimerDialog) {
                    boolean isAlarmSet = PrefsUtils.isAlarmSwitchOn(((TimerDialog) current).context);
                    ((TimerDialog) current).switchTimer.setChecked(isAlarmSet);
                    ((TimerDialog) current).updateTimerView();
                }

                if (current instanceof MoreSkinDialog) {
                    ((MoreSkinDialog) current).updateIconColor();
                }

                if (current instanceof PermissionCallbacks) {
                    ((PermissionCallbacks) current).onDialogDismissed();
                }
            }
        }
    }

    /**
     * Starts a fresh load in every page that holds library data: every home tab type, the detail
     * pages for list, artist, album and playlist, plus the library, search and ringtone pages.
     */
    public static void reloadAllFragments(MainActivity activity) {
        List<Fragment> childFragments = activity.getSupportFragmentManager().getFragments();

        for (Fragment current : childFragments) {
            if (current != null && current.isAdded()) {

                if (current instanceof HomeFragment) {
                    for (Fragment fragment : ((HomeFragment) current).F().getFragments()) {
                        if (fragment != null && fragment.isAdded()) {

                            if (fragment instanceof SongsFragment) {
                                ((SongsFragment) fragment).new SongLoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            }

                            if (fragment instanceof AlbumsFragment) {
                                ((AlbumsFragment) fragment).new LoadAlbumsTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            }

                            if (fragment instanceof ArtistsFragment) {
                                ((ArtistsFragment) fragment).new LoadArtistsTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            }

                            if (fragment instanceof PlaylistTabFragment) {
                                ((PlaylistTabFragment) fragment).new PlaylistLoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            }

                            // The folder tab reloads its folder list, and an open folder page in
                            // R.id.fragmentFolder also reloads its songs, so both levels show the
                            // new data.
                            if (fragment instanceof FolderTabFragment) {
                                ((FolderTabFragment) fragment).new FolderLoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                Fragment fragmentFolder = ((FolderTabFragment) fragment).F().findFragmentById(R.id.fragmentFolder);
                                if (fragmentFolder instanceof FolderSongFragment) {
                                    ((FolderSongFragment) fragmentFolder).new LoadFolderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                }
                            }

                            if (fragment instanceof FavoriteTabFragment) {
                                ((FavoriteTabFragment) fragment).new LoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            }

                            if (fragment instanceof SongTabFragment) {
                                ((SongTabFragment) fragment).new LoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            }
                        }
                    }
                }

                if (current instanceof SongListFragment) {
                    ((SongListFragment) current).new SongLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }

                if (current instanceof ArtistSongsFragment) {
                    ((ArtistSongsFragment) current).new LoadArtistTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }

                if (current instanceof AlbumSongsFragment) {
                    ((AlbumSongsFragment) current).new AlbumLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }

                if (current instanceof PlaylistSongFragment) {
                    ((PlaylistSongFragment) current).new LoadPlaylistTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }

                if (current instanceof LibraryFragment) {
                    ((LibraryFragment) current).new LoadFavoritesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }

                if (current instanceof SearchFragment) {
                    ((SearchFragment) current).new SearchLoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }

                if (current instanceof RingtoneFragment) {
                    ((RingtoneFragment) current).new RingtoneLoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            }
        }
    }

    /**
     * Used as the native-ad loaded listener in onCreate. Each loaded ad is appended to
     * AdManager.nativeAds, and onDestroy destroys and clears that list.
     */
    public static void registerAdListener(UnifiedNativeAd nativeAd) {
        AdManager.getInstance().nativeAds.add(nativeAd);
    }

    /**
     * Moves the selection marker to the new current song. Each list redraws the row whose path
     * equals its stored previous path, redraws and scrolls to the row with the current path, and
     * then stores the current path. For example, with rows [a, b, c], a stored path of "a" and
     * current "b", rows 0 and 1 are redrawn, the list scrolls to 1, and the stored path becomes
     * "b". These loops do not break, so every matching row is redrawn and the scroll ends on the
     * last match.
     */
    public static void syncCurrentSongSelection(MainActivity activity) {
        List<Fragment> childFragments = activity.getSupportFragmentManager().getFragments();

        for (Fragment current : childFragments) {
            if (current != null && current.isAdded()) {

                if (current instanceof HomeFragment) {
                    for (Fragment fragment : ((HomeFragment) current).F().getFragments()) {
                        if (fragment != null && fragment.isAdded()) {

                            if (fragment instanceof SongsFragment) {
                                Track currentSong = PlaybackHelper.loadCurrentSong(((SongsFragment) fragment).hostActivity);
                                if (((SongsFragment) fragment).songs.size() > 0) {
                                    for (int i = 0; i < ((SongsFragment) fragment).songs.size(); i++) {
                                        String path = ((SongsFragment) fragment).songs.get(i).path;
                                        if (path.equals(((SongsFragment) fragment).lastPath)) {
                                            ((SongsFragment) fragment).songAdapter.notifyItemChanged(i);
                                        }
                                        // The new current row is refreshed and passed to
                                        // recyclerView.scrollToPosition. lastPath is updated after the loop so
                                        // the next call can clear this row.
                                        if (path.equals(currentSong.path)) {
                                            ((SongsFragment) fragment).songAdapter.notifyItemChanged(i);
                                            ((SongsFragment) fragment).recyclerView.scrollToPosition(i);
                                        }
                                    }
                                }
                                ((SongsFragment) fragment).lastPath = currentSong.path;
                            }

                            // FavoriteTabFragment follows the same two-row scheme, but it keeps
                            // the previous path in currentSongPath.
                            if (fragment instanceof FavoriteTabFragment) {
                                Track currentSong = PlaybackHelper.loadCurrentSong(((FavoriteTabFragment) fragment).hostActivity);
                                if (((FavoriteTabFragment) fragment).songs.size() > 0) {
                                    for (int i = 0; i < ((FavoriteTabFragment) fragment).songs.size(); i++) {
                                        String path = ((FavoriteTabFragment) fragment).songs.get(i).path;
                                        if (path.equals(((FavoriteTabFragment) fragment).currentSongPath)) {
                                            ((FavoriteTabFragment) fragment).adapter.notifyItemChanged(i);
                                        }
                                        if (path.equals(currentSong.path)) {
                                            ((FavoriteTabFragment) fragment).adapter.notifyItemChanged(i);
                                            ((FavoriteTabFragment) fragment).recyclerView.scrollToPosition(i);
                                        }
                                    }
                                }
                                ((FavoriteTabFragment) fragment).currentSongPath = currentSong.path;
                            }

                            // The songs tab is not updated row by row. It reloads its whole list
                            // through LoadTask(false).
                            if (fragment instanceof SongTabFragment) {
                                Track currentSong = PlaybackHelper.loadCurrentSong(((SongTabFragment) fragment).hostActivity);
                                ((SongTabFragment) fragment).new LoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                String path = currentSong.path;
                            }

                            if (fragment instanceof FolderTabFragment) {
                                Fragment fragmentFolder = ((FolderTabFragment) fragment).F().findFragmentById(R.id.fragmentFolder);
                                if (fragmentFolder instanceof FolderSongFragment) {
                                    Track currentSong = PlaybackHelper.loadCurrentSong(((FolderSongFragment) fragmentFolder).hostActivity);
                                    if (((FolderSongFragment) fragmentFolder).songs.size() > 0) {
                                        for (int i = 0; i < ((FolderSongFragment) fragmentFolder).songs.size(); i++) {
                                            String path = ((FolderSongFragment) fragmentFolder).songs.get(i).path;
                                            // The folder page stores its previous path in
                                            // playingPath and otherwise follows the same redraw,
                                            // scroll and store steps as the songs tab.
                                            if (path.equals(((FolderSongFragment) fragmentFolder).playingPath)) {
                                                ((FolderSongFragment) fragmentFolder).adapter.notifyItemChanged(i);
                                            }
                                            if (path.equals(currentSong.path)) {
                                                ((FolderSongFragment) fragmentFolder).adapter.notifyItemChanged(i);
                                                ((FolderSongFragment) fragmentFolder).recyclerView.scrollToPosition(i);
                                            }
                                        }
                                    }
                                    ((FolderSongFragment) fragmentFolder).playingPath = currentSong.path;
                                }
                            }
                        }
                    }
                }

                if (current instanceof PermissionCallbacks) {
                    ((PermissionCallbacks) current).onCancelled();
                }

                if (current instanceof PlayingQueueFragment) {
                    // pendingPlay is a one-shot flag. When set, it is cleared and the queue keeps
                    // its order for this one update.
                    if (((PlayingQueueFragment) current).pendingPlay) {
                        ((PlayingQueueFragment) current).pendingPlay = false;
                    } else {
                        // move the current song and everything after it to the top of the queue
                        String currentSong = PlaybackHelper.loadCurrentSong(((PlayingQueueFragment) current).hostActivity).path;
                        // For example, for a queue [A, B, C, D] with C current, listAbove becomes
                        // [C, D] and listBelow [A, B], so the queue becomes [C, D, A, B]. If no
                        // path matches, every song goes to listBelow and the order is unchanged.
                        List<Track> listAbove = new ArrayList<>();
                        List<Track> listBelow = new ArrayList<>();
                        int currentSongIndex = -1;
                        for (int i = 0; i < ((PlayingQueueFragment) current).songs.size(); i++) {
                            if (currentSong.equals(((PlayingQueueFragment) current).songs.get(i).path)) {
                                currentSongIndex = i;
                            }
                            // currentSongIndex is -1 until the first match, so every earlier song
                            // falls into listBelow. A later duplicate path only raises the index,
                            // and songs after it still satisfy i >= currentSongIndex, so the split
                            // happens at the first match.
                            if (i >= currentSongIndex && currentSongIndex != -1) {
                                listAbove.add(((PlayingQueueFragment) current).songs.get(i));
                            } else {
                                listBelow.add(((PlayingQueueFragment) current).songs.get(i));
                            }
                        }
                        ((PlayingQueueFragment) current).songs.clear();
                        ((PlayingQueueFragment) current).songs.addAll(listAbove);
                        ((PlayingQueueFragment) current).songs.addAll(listBelow);
                        ((PlayingQueueFragment) current).adapter.mObservable.notifyChanged();
                        // The view scrolls to position 0, where the current song now sits, but
                        // only when the queue has at least one song.
                        if (((PlayingQueueFragment) current).songs.size() > 0) {
                            ((PlayingQueueFragment) current).recyclerView.scrollToPosition(0);
                        }
                        listAbove.clear();
                        listBelow.clear();
                    }
                    ((PlayingQueueFragment) current).updatePlayButton();
                }

                // The list, artist, album, playlist, library, search and ringtone pages below
                // repeat the redraw, scroll and store steps. Playlist pages keep the previous path
                // in currentSongPath, and the others use lastPath.
                if (current instanceof SongListFragment) {
                    Track currentSong = PlaybackHelper.loadCurrentSong(((SongListFragment) current).hostActivity);
                    if (((SongListFragment) current).songs.size() > 0) {
                        for (int i = 0; i < ((SongListFragment) current).songs.size(); i++) {
                            String path = ((SongListFragment) current).songs.get(i).path;
                            if (path.equals(((SongListFragment) current).lastPath)) {
                                ((SongListFragment) current).adapter.notifyItemChanged(i);
                            }
                            if (path.equals(currentSong.path)) {
                                ((SongListFragment) current).adapter.notifyItemChanged(i);
                                ((SongListFragment) current).recyclerView.scrollToPosition(i);
                            }
                        }
                    }
                    ((SongListFragment) current).lastPath = currentSong.path;
                }

                if (current instanceof ArtistSongsFragment) {
                    Track currentSong = PlaybackHelper.loadCurrentSong(((ArtistSongsFragment) current).hostActivity);
                    if (((ArtistSongsFragment) current).songs.size() > 0) {
                        for (int i = 0; i < ((ArtistSongsFragment) current).songs.size(); i++) {
                            String path = ((ArtistSongsFragment) current).songs.get(i).path;
                            if (path.equals(((ArtistSongsFragment) current).lastPath)) {
                                ((ArtistSongsFragment) current).adapter.notifyItemChanged(i);
                            }
                            if (path.equals(currentSong.path)) {
                                ((ArtistSongsFragment) current).adapter.notifyItemChanged(i);
                                ((ArtistSongsFragment) current).recyclerView.scrollToPosition(i);
                            }
                        }
                    }
                    ((ArtistSongsFragment) current).lastPath = currentSong.path;
                }

                if (current instanceof AlbumSongsFragment) {
                    Track currentSong = PlaybackHelper.loadCurrentSong(((AlbumSongsFragment) current).hostActivity);
                    if (((AlbumSongsFragment) current).songs.size() > 0) {
                        for (int i = 0; i < ((AlbumSongsFragment) current).songs.size(); i++) {
                            String path = ((AlbumSongsFragment) current).songs.get(i).path;
                            if (path.equals(((AlbumSongsFragment) current).lastPath)) {
                                ((AlbumSongsFragment) current).adapter.notifyItemChanged(i);
                            }
                            if (path.equals(currentSong.path)) {
                                ((AlbumSongsFragment) current).adapter.notifyItemChanged(i);
                                ((AlbumSongsFragment) current).recyclerView.scrollToPosition(i);
                            }
                        }
                    }
                    ((AlbumSongsFragment) current).lastPath = currentSong.path;
                }

                if (current instanceof PlaylistSongFragment) {
                    Track currentSong = PlaybackHelper.loadCurrentSong(((PlaylistSongFragment) current).hostActivity);
                    if (((PlaylistSongFragment) current).songs.size() > 0) {
                        for (int i = 0; i < ((PlaylistSongFragment) current).songs.size(); i++) {
                            String path = ((PlaylistSongFragment) current).songs.get(i).path;
                            if (path.equals(((PlaylistSongFragment) current).currentSongPath)) {
                                ((PlaylistSongFragment) current).adapter.notifyItemChanged(i);
                            }
                            if (path.equals(currentSong.path)) {
                                ((PlaylistSongFragment) current).adapter.notifyItemChanged(i);
                                ((PlaylistSongFragment) current).recyclerView.scrollToPosition(i);
                            }
                        }
                    }
                    ((PlaylistSongFragment) current).currentSongPath = currentSong.path;
                }

                // In this helper the nested mini bars get updateMiniBar instead of a pause, stop
                // or resume call.
                if (current instanceof LibraryFragment) {
                    for (Fragment fragment : ((LibraryFragment) current).F().getFragments()) {
                        if (fragment != null && fragment.isAdded()) {
                            if (fragment instanceof MiniBarFragment) {
                                ((MiniBarFragment) fragment).updateMiniBar();
                            }
                        }
                    }
                    Track currentSong = PlaybackHelper.loadCurrentSong(((LibraryFragment) current).hostActivity);
                    if (((LibraryFragment) current).songs.size() > 0) {
                        for (int i = 0; i < ((LibraryFragment) current).songs.size(); i++) {
                            String path = ((LibraryFragment) current).songs.get(i).path;
                            if (path.equals(((LibraryFragment) current).lastPath)) {
                                ((LibraryFragment) current).adapter.notifyItemChanged(i);
                            }
                            if (path.equals(currentSong.path)) {
                                ((LibraryFragment) current).adapter.notifyItemChanged(i);
                                ((LibraryFragment) current).recyclerView.scrollToPosition(i);
                            }
                        }
                    }
                    ((LibraryFragment) current).lastPath = currentSong.path;
                }

                if (current instanceof GenresFragment) {
                    for (Fragment fragment : ((GenresFragment) current).F().getFragments()) {
                        if (fragment != null && fragment.isAdded()) {
                            if (fragment instanceof MiniBarFragment) {
                                ((MiniBarFragment) fragment).updateMiniBar();
                            }
                        }
                    }
                }

                if (current instanceof SearchFragment) {
                    Track currentSong = PlaybackHelper.loadCurrentSong(((SearchFragment) current).hostActivity);
                    if (((SearchFragment) current).songs.size() > 0) {
                        for (int i = 0; i < ((SearchFragment) current).songs.size(); i++) {
                            String path = ((SearchFragment) current).songs.get(i).path;
                            if (path.equals(((SearchFragment) current).lastPath)) {
                                ((SearchFragment) current).adapter.notifyItemChanged(i);
                            }
                            if (path.equals(currentSong.path)) {
                                ((SearchFragment) current).adapter.notifyItemChanged(i);
                                ((SearchFragment) current).recyclerView.scrollToPosition(i);
                            }
                        }
                    }
                    ((SearchFragment) current).lastPath = currentSong.path;
                    // Search results are filtered again after lastPath is stored, and only when
                    // the search box has text.
                    if (!((SearchFragment) current).searchInput.getText().toString().equals("")) {
                        ((SearchFragment) current).filterSongs(((SearchFragment) current).query);
                    }
                }

                if (current instanceof MultiSelectFragment) {
                    MultiSelectFragment songs = (MultiSelectFragment) current;
                }

                if (current instanceof RingtoneFragment) {
                    for (Fragment fragment : ((RingtoneFragment) current).F().getFragments()) {
                        if (fragment != null && fragment.isAdded()) {
                            if (fragment instanceof MiniBarFragment) {
                                ((MiniBarFragment) fragment).updateMiniBar();
                            }
                        }
                    }
                    Track currentSong = PlaybackHelper.loadCurrentSong(((RingtoneFragment) current).hostActivity);
                    if (((RingtoneFragment) current).songs.size() > 0) {
                        for (int i = 0; i < ((RingtoneFragment) current).songs.size(); i++) {
                            String path = ((RingtoneFragment) current).songs.get(i).path;
                            if (path.equals(((RingtoneFragment) current).lastPath)) {
                                ((RingtoneFragment) current).adapter.notifyItemChanged(i);
                            }
                            if (path.equals(currentSong.path)) {
                                ((RingtoneFragment) current).adapter.notifyItemChanged(i);
                                ((RingtoneFragment) current).recyclerView.scrollToPosition(i);
                            }
                        }
                    }
                    ((RingtoneFragment) current).lastPath = currentSong.path;
                }

                if (current instanceof MiniBarFragment) {
                    ((MiniBarFragment) current).updateMiniBar();
                }
            }
        }
    }

    /**
     * Pushes a resumed-playback update. PermissionCallbacks fragments get onPlaybackResumed, and
     * PlayingQueueFragment refreshes its play button and posts hideRunnable to run 100 ms later.
     * Each song list redraws its first row matching the current song, and top-level and nested
     * mini bars get onPlaybackResumed.
     */
    public static void scrollToCurrentSong(MainActivity activity) {
        List<Fragment> childFragments = activity.getSupportFragmentManager().getFragments();

        for (Fragment current : childFragments) {
            if (current != null && current.isAdded()) {

                if (current instanceof PermissionCallbacks) {
                    ((PermissionCallbacks) current).onPlaybackResumed();
                }

                if (current instanceof PlayingQueueFragment) {
                    ((PlayingQueueFragment) current).updatePlayButton();

                    // The post happens only when both the handler and the runnable exist, and
                    // showPauseState removes this same runnable if it is still pending.
                    if (((PlayingQueueFragment) current).handler != null && ((PlayingQueueFragment) current).hideRunnable != null) {
                        ((PlayingQueueFragment) current).handler.postDelayed(((PlayingQueueFragment) current).hideRunnable, 100);
                    }
                }

                if (current instanceof HomeFragment) {
                    for (Fragment fragment : ((HomeFragment) current).F().getFragments()) {
                        if (fragment != null && fragment.isAdded()) {

                            // Unlike updateCurrentSongHighlight, each home tab is redrawn here by
                            // index through its adapter, not by its own highlight method.
                            if (fragment instanceof SongsFragment) {
                                Track currentSong = PlaybackHelper.loadCurrentSong(((SongsFragment) fragment).hostActivity);
                                if (currentSong != null && ((SongsFragment) fragment).songs.size() > 0) {
                                    for (int i = 0; i < ((SongsFragment) fragment).songs.size(); i++) {
                                        if (((SongsFragment) fragment).songs.get(i).path.equals(currentSong.path)) {
                                            ((SongsFragment) fragment).songAdapter.notifyItemChanged(i);
                                            break;
                                        }
                                    }
                                }
                            }

                            if (fragment instanceof FavoriteTabFragment) {
                                Track currentSong = PlaybackHelper.loadCurrentSong(((FavoriteTabFragment) fragment).hostActivity);
                                if (currentSong != null && ((FavoriteTabFragment) fragment).songs.size() > 0) {
                                    for (int i = 0; i < ((FavoriteTabFragment) fragment).songs.size(); i++) {
                                        if (((FavoriteTabFragment) fragment).songs.get(i).path.equals(currentSong.path)) {
                                            ((FavoriteTabFragment) fragment).adapter.notifyItemChanged(i);
                                            break;
                                        }
                                    }
                                }
                            }

                            if (fragment instanceof SongTabFragment) {
                                Track currentSong = PlaybackHelper.loadCurrentSong(((SongTabFragment) fragment).hostActivity);
                                if (currentSong != null && ((SongTabFragment) fragment).songs.size() > 0) {
                                    for (int i = 0; i < ((SongTabFragment) fragment).songs.size(); i++) {
                                        if (((SongTabFragment) fragment).songs.get(i).path.equals(currentSong.path)) {
                                            ((SongTabFragment) fragment).adapter.notifyItemChanged(i);
                                            break;
                                        }
                                    }
                                }
                            }

                            if (fragment instanceof FolderTabFragment) {
                                Fragment fragmentFolder = ((FolderTabFragment) fragment).F().findFragmentById(R.id.fragmentFolder);
                                if (fragmentFolder instanceof FolderSongFragment) {
                                    Track currentSong = PlaybackHelper.loadCurrentSong(((FolderSongFragment) fragmentFolder).hostActivity);
                                    if (currentSong != null && ((FolderSongFragment) fragmentFolder).songs.size() > 0) {
                                        for (int i = 0; i < ((FolderSongFragment) fragmentFolder).songs.size(); i++) {
                                            if (((FolderSongFragment) fragmentFolder).songs.get(i).path.equals(currentSong.path)) {
                                                ((FolderSongFragment) fragmentFolder).adapter.notifyItemChanged(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (current instanceof SongListFragment) {
                    Track currentSong = PlaybackHelper.loadCurrentSong(((SongListFragment) current).hostActivity);
                    if (currentSong != null && ((SongListFragment) current).songs.size() > 0) {
                        for (int i = 0; i < ((SongListFragment) current).songs.size(); i++) {
                            if (((SongListFragment) current).songs.get(i).path.equals(currentSong.path)) {
                                ((SongListFragment) current).adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }

                if (current instanceof ArtistSongsFragment) {
                    Track currentSong = PlaybackHelper.loadCurrentSong(((ArtistSongsFragment) current).hostActivity);
                    if (currentSong != null && ((ArtistSongsFragment) current).songs.size() > 0) {
                        for (int i = 0; i < ((ArtistSongsFragment) current).songs.size(); i++) {
                            if (((ArtistSongsFragment) current).songs.get(i).path.equals(currentSong.path)) {
                                ((ArtistSongsFragment) current).adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }

                if (current instanceof AlbumSongsFragment) {
                    Track currentSong = PlaybackHelper.loadCurrentSong(((AlbumSongsFragment) current).hostActivity);
                    if (currentSong != null && ((AlbumSongsFragment) current).songs.size() > 0) {
                        for (int i = 0; i < ((AlbumSongsFragment) current).songs.size(); i++) {
                            if (((AlbumSongsFragment) current).songs.get(i).path.equals(currentSong.path)) {
                                ((AlbumSongsFragment) current).adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }

                if (current instanceof PlaylistSongFragment) {
                    Track currentSong = PlaybackHelper.loadCurrentSong(((PlaylistSongFragment) current).hostActivity);
                    if (currentSong != null && ((PlaylistSongFragment) current).songs.size() > 0) {
                        for (int i = 0; i < ((PlaylistSongFragment) current).songs.size(); i++) {
                            if (((PlaylistSongFragment) current).songs.get(i).path.equals(currentSong.path)) {
                                ((PlaylistSongFragment) current).adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }

                if (current instanceof LibraryFragment) {
                    for (Fragment fragment : ((LibraryFragment) current).F().getFragments()) {
                        if (fragment != null && fragment.isAdded()) {
                            if (fragment instanceof MiniBarFragment) {
                                ((MiniBarFragment) fragment).onPlaybackResumed();
                            }
                        }
                    }
                    Track currentSong = PlaybackHelper.loadCurrentSong(((LibraryFragment) current).hostActivity);
                    if (currentSong != null && ((LibraryFragment) current).songs.size() > 0) {
                        for (int i = 0; i < ((LibraryFragment) current).songs.size(); i++) {
                            if (((LibraryFragment) current).songs.get(i).path.equals(currentSong.path)) {
                                ((LibraryFragment) current).adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }

                if (current instanceof GenresFragment) {
                    for (Fragment fragment : ((GenresFragment) current).F().getFragments()) {
                        if (fragment != null && fragment.isAdded()) {
                            if (fragment instanceof MiniBarFragment) {
                                ((MiniBarFragment) fragment).onPlaybackResumed();
                            }
                        }
                    }
                }

                if (current instanceof SearchFragment) {
                    Track currentSong = PlaybackHelper.loadCurrentSong(((SearchFragment) current).hostActivity);
                    if (currentSong != null && ((SearchFragment) current).songs.size() > 0) {
                        for (int i = 0; i < ((SearchFragment) current).songs.size(); i++) {
                            if (((SearchFragment) current).songs.get(i).path.equals(currentSong.path)) {
                                ((SearchFragment) current).adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                    if (!((SearchFragment) current).searchInput.getText().toString().equals("")) {
                        ((SearchFragment) current).filterSongs(((SearchFragment) current).query);
                    }
                }

                if (current instanceof MultiSelectFragment) {
                    MultiSelectFragment songs = (MultiSelectFragment) current;
                }

                if (current instanceof RingtoneFragment) {
                    for (Fragment fragment : ((RingtoneFragment) current).F().getFragments()) {
                        if (fragment != null && fragment.isAdded()) {
                            if (fragment instanceof MiniBarFragment) {
                                ((MiniBarFragment) fragment).onPlaybackResumed();
                            }
                        }
                    }
                    Track currentSong = PlaybackHelper.loadCurrentSong(((RingtoneFragment) current).hostActivity);
                    if (currentSong != null && ((RingtoneFragment) current).songs.size() > 0) {
                        for (int i = 0; i < ((RingtoneFragment) current).songs.size(); i++) {
                            if (((RingtoneFragment) current).songs.get(i).path.equals(currentSong.path)) {
                                ((RingtoneFragment) current).adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }

                if (current instanceof MiniBarFragment) {
                    ((MiniBarFragment) current).onPlaybackResumed();
                }
            }
        }
    }

    /**
     * Reloads the home tabs and then calls onDone on PermissionCallbacks fragments. Only the home
     * tabs and PermissionCallbacks fragments are touched, so detail pages keep their current data.
     */
    public static void refreshPagerFragments(MainActivity activity) {
        List<Fragment> childFragments = activity.getSupportFragmentManager().getFragments();

        for (Fragment current : childFragments) {
            if (current != null && current.isAdded()) {

                if (current instanceof HomeFragment) {
                    for (Fragment fragment : ((HomeFragment) current).F().getFragments()) {
                        if (fragment != null && fragment.isAdded()) {

                            if (fragment instanceof SongsFragment) {
                                ((SongsFragment) fragment).new SongLoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            }

                            // Albums are only redrawn from the data they already hold. No
                            // LoadAlbumsTask is started here, unlike in reloadAllFragments and
                            // restartFragmentTasks.
                            if (fragment instanceof AlbumsFragment) {
                                ((AlbumsFragment) fragment).adapter.mObservable.notifyChanged();
                            }

                            if (fragment instanceof ArtistsFragment) {
                                ((ArtistsFragment) fragment).new LoadArtistsTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            }

                            if (fragment instanceof PlaylistTabFragment) {
                                ((PlaylistTabFragment) fragment).new PlaylistLoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            }

                            if (fragment instanceof FavoriteTabFragment) {
                                ((FavoriteTabFragment) fragment).new LoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            }

                            if (fragment instanceof SongTabFragment) {
                                ((SongTabFragment) fragment).new LoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            }
                        }
                    }
                }
                if (current instanceof PermissionCallbacks) {
                    ((PermissionCallbacks) current).onDone();
                }
            }
        }
    }

    /**
     * Reloads the ringtone page and the songs, albums, artists, favourites and songs-tab pages
     * inside each HomeFragment. Playlist and folder tabs are left as they are.
     */
    public static void restartFragmentTasks(MainActivity activity) {
        List<Fragment> childFragments = activity.getSupportFragmentManager().getFragments();

        for (Fragment current : childFragments) {
            if (current != null && current.isAdded()) {

                if (current instanceof RingtoneFragment) {
                    ((RingtoneFragment) current).new RingtoneLoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }

                if (current instanceof HomeFragment) {
                    for (Fragment fragment : ((HomeFragment) current).F().getFragments()) {
                        if (fragment != null && fragment.isAdded()) {

                            if (fragment instanceof SongsFragment) {
                                ((SongsFragment) fragment).new SongLoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            }

                            if (fragment instanceof AlbumsFragment) {
                                ((AlbumsFragment) fragment).new LoadAlbumsTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            }

                            if (fragment instanceof ArtistsFragment) {
                                ((ArtistsFragment) fragment).new LoadArtistsTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            }

                            if (fragment instanceof FavoriteTabFragment) {
                                ((FavoriteTabFragment) fragment).new LoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            }

                            if (fragment instanceof SongTabFragment) {
                                ((SongTabFragment) fragment).new LoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This reloads only the first FolderTabFragment in the first HomeFragment that passes isAdded(),
     * along with any open folder page inside it.
     */
    public static void reloadFolderFragment(MainActivity activity) {
        List<Fragment> childFragments = activity.getSupportFragmentManager().getFragments();
        Iterator<Fragment> iterator = childFragments.iterator();
        Fragment current;
        do {
            if (!iterator.hasNext()) return;
            current = iterator.next();
        } while (current == null || !current.isAdded() || !(current instanceof HomeFragment));
        for (Fragment fragment : ((HomeFragment) current).F().getFragments()) {
            if (fragment != null && fragment.isAdded()) {

                if (fragment instanceof FolderTabFragment) {
                    ((FolderTabFragment) fragment).new FolderLoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

                    Fragment fragmentFolder = ((FolderTabFragment) fragment).F().findFragmentById(R.id.fragmentFolder);
                    if (fragmentFolder instanceof FolderSongFragment) {
                        ((FolderSongFragment) fragmentFolder).new LoadFolderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }
                    // The break ends the scan after the first FolderTabFragment, even if another
                    // one is added in the same list.
                    break;
                }
            }
        }
    }

    /**
     * The order below matters: the locale is set before setContentView so the layout inflates with
     * the chosen language. The HomeFragment and mini bar transactions come after setContentView,
     * because their container views come from that layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the exit flag is set, it is reset and the stored language is not applied on this
        // launch. handleHomeBack sets this flag through PrefsUtils.setExitApp.
        if (getSharedPreferences(new StringBuilder("SHARE_PREFERENCES").toString(), 0).getBoolean("SHARE_EXIT_APP",
                false)) {
            PrefsUtils.setExitApp(this, false);
        } else {
            // A null stored language falls back to the device default's language code.
            String tempLanguage = PrefsUtils.getLanguage(getApplicationContext());
            if (tempLanguage == null) {
                Locale def = Locale.getDefault();
                tempLanguage = def.getLanguage();
            }

            // The code is lowercased before building the Locale, so "EN" and "en" give the same
            // locale. Locale.setDefault changes the default for the whole process.
            Locale locale = new Locale(tempLanguage.toLowerCase());
            Locale.setDefault(locale);

            Resources resources = getResources();
            Configuration dm = resources.getConfiguration();
            dm.locale = locale;
            // updateConfiguration applies the locale to this activity's Resources, so strings
            // looked up afterwards use the new language.
            resources.updateConfiguration(dm, resources.getDisplayMetrics());
        }

        // Native ads are requested only while AdManager.nativeAds is empty, so an activity created
        // again before onDestroy clears the list does not request more.
        if (AdManager.getInstance().nativeAds.isEmpty()) {
            String nativeAdId = getString(R.string.native_admob_id);

            MediaAdsHelper.requireNonNullDetail(this, "context cannot be null");

            kl2 adClient = vl2.j.b_4;
            xa adapterCreator = new xa();
            if (adClient == null) throw null;

            jm2 loaderBuilder = (jm2) new ql2(adClient, this, nativeAdId, adapterCreator).b(this, false);
            // Loaded native ads go to registerAdListener, which stores them in
            // AdManager.nativeAds.
            UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener = MainActivity::registerAdListener;
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                // Each loader step catches its own RemoteException and only logs it, so one failed
                // step does not stop the steps after it.
                loaderBuilder.c8(new l5(nativeAdListener));
            } catch (RemoteException e) {
                AppHelpers.logWarning("Failed to add google native ad listener", e);
            }
            // MainActivityPageCallback receives this activity and is registered as the loader's ad
            // listener.
            MainActivityPageCallback adListener = new MainActivityPageCallback(this);
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                loaderBuilder.h7(new rk2(adListener));
            } catch (RemoteException e) {
                AppHelpers.logWarning("Failed to set AdListener.", e);
            }
            AdLoader adLoader;
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                adLoader = new AdLoader(this, loaderBuilder.m8());
            } catch (RemoteException e) {
                // On a build failure adLoader is left null, and only the log line records the
                // failure.
                AppHelpers.logError("Failed to build AdLoader.", e);
                adLoader = null;
            }
            io2 requestBuilder = new io2();
            requestBuilder.d.add("YOUR_TEST_DEVICE_ID");
            fo2 adRequest = new fo2(requestBuilder);
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                adLoader.b_4.C2(zk2.a(adLoader.a, adRequest), 3);
            } catch (RemoteException e) {
                AppHelpers.logError("Failed to load ads.", e);
            }
        }

        // Views used below, such as R.id.fl_ad_banner, exist only after this call.
        setContentView(R.layout.activity_main);

        Context applicationContext = getApplicationContext();
        String fullAdId = getString(R.string.full_admob_id);
        // Only one InterstitialAd is held in AppHelpers.interstitialAd, guarded by AppHelpers.class. It is created and loaded
        // only when AppHelpers.interstitialAd is null, and onDestroy sets it back to null.
        synchronized (AppHelpers.class) {
            if (AppHelpers.interstitialAd == null) {
                (AppHelpers.interstitialAd = new InterstitialAd(applicationContext, fullAdId)).showInterstitial();
            }
        }

        // The config gets this activity, the native ad unit id and finish as its third argument.
        // It is built unrated, enabled, with a native ad and a bottom layout.
        ExitDialogController.ExitDialogConfig config = new ExitDialogController.ExitDialogConfig(this, getString(R.string.native_admob_id), this::finish);
        config.rated = false;
        config.enabled = true;
        config.useNativeAd = true;
        config.useBottomLayout = true;
        rateManager = new ExitDialogController(config);

        // The banner is placed in R.id.fl_ad_banner, given the banner unit id, and loaded right
        // away.
        FrameLayout flAdContainer = findViewById(R.id.fl_ad_banner);
        BannerAd bannerAd = new BannerAd(this, flAdContainer);
        String bannerAdId = getString(R.string.banner_admob_id);
        bannerAd.adView.setAdUnitId(bannerAdId);
        bannerAd.loadBanner();

        // HomeFragment goes into R.id.myLayout under its class name. onBackPressed and
        // removeFragment rely on that naming. A restored activity keeps its restored pages.
        HomeFragment fragment = new HomeFragment();
        String tag = HomeFragment.class.getName();
        FragmentManager manager = this.getSupportFragmentManager();
        if (manager == null) {
            throw null;
        }
        // replace clears whatever R.id.myLayout holds, and the entry is named after HomeFragment's
        // class. When savedInstanceState is not null the transaction is built but never committed.
        FragmentTransaction transac = new BackStackRecord(manager);
        transac.replace(R.id.myLayout, fragment);
        transac.addToBackStack(tag);
        if (savedInstanceState == null) transac.commit();

        // mainHandler is set before onNewIntent runs, so any code reached from the launch intent
        // already sees the handler for this instance.
        mainHandler = new MainActivityHandler(this);
        // The launch intent goes through the same path as later intents, so a widget action that
        // started the activity opens now-playing too.
        onNewIntent(this.getIntent());

        // The mini bar is added to R.id.fragmentMinibar without a back-stack name, so
        // removeFragment never pops it. A restored activity keeps its restored mini bar.
        MiniBarFragment f2 = new MiniBarFragment();
        FragmentManager manager2 = this.getSupportFragmentManager();
        if (manager2 == null) {
            throw null;
        }
        FragmentTransaction transac2 = new BackStackRecord(manager2);
        transac2.replace(R.id.fragmentMinibar, f2);
        if (savedInstanceState == null) transac2.commit();
    }

    /**
     * The check runs on every resume, so access removed while the app was in the background is
     * caught when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        // On API 29 and below, if the AppHelpers.hasPermissions check on storagePermissions fails, the process is
        // restarted through SplashScreenActivity rather than continuing without storage access.
        if (!AppHelpers.hasPermissions(getApplicationContext(), storagePermissions) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            // Request code 54321 with FLAG_CANCEL_CURRENT replaces any earlier pending intent with
            // the same code before the new one is scheduled.
            PendingIntent mPendingIntent = PendingIntent.getActivity(this, 54321, new Intent(this,
                    SplashScreenActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
            // The RTC alarm fires 100 ms from now to start SplashScreenActivity. System.exit(0)
            // then ends this process at once.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
            System.exit(0);
        }
    }

    /**
     * Handles the result of the folder picker started with request 1357. On success it works out
     * the file-system path of the picked tree, chooses which URI to keep, and persists read and
     * write access to it. If persisting fails, it shows a dialog naming the storage root.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the low 16 bits of the request code are compared, so a code with extra high bits
        // set still matches 1357.
        if (Build.VERSION.SDK_INT >= 21 && (requestCode & 0xffff) == 1357) {
            Uri uri = null;
            // -1 is Activity.RESULT_OK. Any other code, or a missing intent, goes to the
            // quick-retry branch at the end.
            if (resultCode == -1 && intent != null) {
                Uri data = intent.getData();
                Context applicationContext = getApplicationContext();
                String folderPath;
                if (data == null) {
                    folderPath = null;
                } else {
                    // For a tree id such as "primary:Music/Rock", treeParts is ["primary",
                    // "Music/Rock"], and the part before the colon selects the storage volume.
                    String[] treeParts = DocumentsContract.getTreeDocumentId(data).split(":");
                    String volumeId;
                    if (treeParts.length > 0) {
                        volumeId = treeParts[0];
                    } else {
                        volumeId = null;
                    }
                    // looks up the mount path of the storage volume behind the picked tree
                    findVolume:
                    {
                        // StorageVolume's getUuid, getPath and isPrimary, and StorageManager's
                        // getVolumeList, are reached by reflection. Any exception is swallowed,
                        // leaving folderPath null.
                        if (Build.VERSION.SDK_INT >= 21) {
                            try {
                                StorageManager storageManager = (StorageManager) applicationContext.getSystemService("storage");
                                Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
                                Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
                                Method getUuid = volumeClass.getMethod("getUuid");
                                Method getPath = volumeClass.getMethod("getPath");
                                Method isPrimary = volumeClass.getMethod("isPrimary");
                                Object volumes = getVolumeList.invoke(storageManager);
                                int length = Array.getLength(volumes);
                                int index = 0;
                                while (index < length) {
                                    Object volume = Array.get(volumes, index);
                                    String uuid = (String) getUuid.invoke(volume);
                                    Object path;
                                    // The primary volume matches only the literal id "primary".
                                    // Any other volume must have a non-null uuid equal to
                                    // volumeId, and volumes that match neither way are skipped. If
                                    // no volume matches, the loop ends and folderPath is null.
                                    if ((Boolean) isPrimary.invoke(volume) && "primary".equals(volumeId)) {
                                        path = getPath.invoke(volume);
                                    } else {
                                        if (uuid == null || !uuid.equals(volumeId)) {
                                            index++;
                                            continue;
                                        }
                                        path = getPath.invoke(volume);
                                    }
                                    folderPath = (String) path;
                                    break findVolume;
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        folderPath = null;
                    }
                    // With no volume found, folderPath is just the separator and the document part
                    // is not added. Otherwise trailing separators are cut from both halves before
                    // they are joined. For example, "/storage/emulated/0/" plus "Music/Rock/"
                    // gives "/storage/emulated/0/Music/Rock".
                    if (folderPath == null) {
                        folderPath = File.separator;
                    } else {
                        if (folderPath.endsWith(File.separator)) {
                            folderPath = folderPath.substring(0, folderPath.length() - 1);
                        }
                        String[] documentParts = DocumentsContract.getTreeDocumentId(data).split(":");
                        String documentPath;
                        // "primary:".split(":") yields only ["primary"] because trailing empty
                        // strings are dropped. The document part then becomes the separator, and
                        // trimming turns it into an empty string that is not appended, which
                        // leaves the volume root.
                        if (documentParts.length >= 2 && documentParts[1] != null) {
                            documentPath = documentParts[1];
                        } else {
                            documentPath = File.separator;
                        }
                        if (documentPath.endsWith(File.separator)) {
                            documentPath = documentPath.substring(0, documentPath.length() - 1);
                        }
                        if (documentPath.length() > 0) {
                            if (documentPath.startsWith(File.separator)) {
                                folderPath = folderPath + documentPath;
                            } else {
                                folderPath = folderPath + File.separator + documentPath;
                            }
                        }
                    }
                }
                Context appContext = getApplicationContext();
                Uri treeUri = intent.getData();
                // treeUri and data both come from intent.getData(), so whenever this block runs
                // folderPath is not null and new File(folderPath) below gets a value.
                if (treeUri != null) {
                    String uriString = treeUri.toString();
                    // Everything after the first percent escape and its two hex digits is dropped.
                    // For example, ".../tree/X%3AMusic" becomes ".../tree/X%3A", where %3A is the
                    // encoded colon, so the URI points at the volume root.
                    int indexOf = uriString.indexOf("%");
                    if (indexOf > -1) {
                        indexOf += 3;
                        uriString = uriString.substring(0, indexOf);
                    }
                    // Off the SD card the full picked tree URI is kept. On the SD card the trimmed
                    // root URI is stored under SHARE_SD_CARD_URI_RESULT and used instead.
                    if (!StorageAccess.isOnSdCard(new File(folderPath), appContext)) {
                        uri = treeUri;
                    } else {
                        appContext.getSharedPreferences("SHARE_PREFERENCES", 0).edit()
                                .putString("SHARE_SD_CARD_URI_RESULT", uriString).apply();
                        uri = Uri.parse(uriString);
                    }
                }
                // uri stays null only when the result carried no data URI, and then nothing is
                // persisted and no dialog is shown.
                if (uri == null) {
                    return;
                }
                // The mask 3 keeps FLAG_GRANT_READ_URI_PERMISSION (1) and
                // FLAG_GRANT_WRITE_URI_PERMISSION (2) from the result, which are the flags
                // takePersistableUriPermission accepts.
                int flags = intent.getFlags() & 3;
                try {
                    getContentResolver().takePersistableUriPermission(uri, flags);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The dialog text puts the storage root found by StorageAccess.findStorageRoot
                    // between the two summary strings. Its one agree button uses
                    // DismissClickListener.
                    String rootFolder = StorageAccess.findStorageRoot(new File(folderPath), this);
                    String message = getResources().getString(R.string.needsaccesssummary) + "\n" + rootFolder + "\n"
                            + getResources().getString(R.string.needsaccesssummary1);
                    String title = getResources().getString(R.string.needsaccess);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    AlertController.AlertParams params = builder.P;
                    params.mTitle = title;
                    params.mMessage = message;
                    String positiveText = getString(R.string.agree);
                    DismissClickListener listener = new DismissClickListener();
                    AlertController.AlertParams buttonParams = builder.P;
                    buttonParams.mPositiveButtonText = positiveText;
                    buttonParams.mPositiveButtonListener = listener;
                    builder.create().show();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && System.currentTimeMillis() - StorageAccess.pickerStartTime < 500L) {
                // A failed result that arrives within 500 ms of StorageAccess.pickerStartTime starts
                // the access request once more for the same pendingPath.
                StorageAccess.requestFolderAccess(null, this, new File(StorageAccess.pendingPath));
                // Resetting pickerStartTime to 0 means a second quick failure is far outside the 500
                // ms window and does not repeat the request.
                StorageAccess.pickerStartTime = 0L;
            }
        }
    }

    /**
     * Back presses are handled in this order: a page in R.id.fragmentNowPlaying comes first, then
     * whatever R.id.myLayout holds. Only when neither branch applies does the press do nothing,
     * since super.onBackPressed is never called.
     */
    @Override
    public void onBackPressed() {
        try {
            Fragment backstackFragment = getSupportFragmentManager().findFragmentById(R.id.myLayout);
            Fragment nowPlayingFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentNowPlaying);
            // A PlayingQueueFragment handles the press itself through handleBack. Any other
            // now-playing page is popped by its class name.
            if (nowPlayingFragment != null && nowPlayingFragment.isAdded()) {
                if (nowPlayingFragment instanceof PlayingQueueFragment) {
                    ((PlayingQueueFragment) nowPlayingFragment).handleBack();
                } else {
                    removeFragment(nowPlayingFragment);
                }
            } else if (backstackFragment instanceof HomeFragment) {
                ((HomeFragment) backstackFragment).returnToHome();
            } else if (backstackFragment instanceof SearchFragment) {
                // Leaving search pops its back-stack entry, then calls AppHelpers.addActions(20).
                removeFragment(backstackFragment);
                AppHelpers.addActions(20);
            } else if (backstackFragment instanceof PickSongFragment) {
                // Every PickSongFragment that passes isAdded() gets the back press, not only the one in
                // R.id.myLayout.
                for (Fragment fr : getSupportFragmentManager().getFragments()) {
                    if (fr != null && fr.isAdded() && fr instanceof PickSongFragment) {
                        ((PickSongFragment) fr).handleBack();
                    }
                }
            } else if (backstackFragment != null && backstackFragment.isAdded()) {
                // Any other added page in R.id.myLayout is popped through removeFragment, which
                // pops by class name.
                removeFragment(backstackFragment);
            }
        } catch (Exception ignored) {
            // Any exception thrown while handling the press finishes the activity instead of
            // crashing it.
            this.finish();
        }
    }

    /**
     * When SongService is not playing, the service is marked inactive and its state is stored as
     * 5. During playback both stored values are left as they are.
     */
    @Override
    public void onDestroy() {
        if (!SongService.isPlaying) {
            PrefsUtils.setServiceActive(getApplicationContext(), false);
            PrefsUtils.setServiceState(getApplicationContext(), 5);
        }

        // Clearing AppHelpers.interstitialAd lets the next onCreate create and load a new interstitial.
        if (AppHelpers.interstitialAd != null) {
            AppHelpers.interstitialAd = null;
        }

        AdManager adManager = AdManager.getInstance();
        // Each held native ad is destroyed and the list is emptied. That empty list lets the next
        // onCreate request native ads again.
        for (UnifiedNativeAd nativeAd : adManager.nativeAds) {
            d5 googleNativeAd = (d5) nativeAd;
            if (googleNativeAd == null) {
                throw null;
            }
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                googleNativeAd.a.destroy();
            } catch (RemoteException e) {
                AppHelpers.logError("", e);
            }
        }
        adManager.nativeAds.clear();
        // super.onDestroy runs last, after the static ad state has been cleared.
        super.onDestroy();
    }

    /**
     * Handles the big and standard widget actions by opening the now-playing skin. It runs for new
     * intents and, through onCreate, for the launch intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // MyApplication.initialize runs for every non-null intent, before the action is
            // checked.
            MyApplication.initialize(this.getApplicationContext());
            final String action = intent.getAction();
            if (action != null && (action.equals("ACTION_WIDGET_BIG") || action.equals("ACTION_WIDGET_STANDARD"))) {

                // If any of SongService's equalizer, bass boost or reverb objects is null, the
                // service is started with ACTION_REFRESH_EQUALIZER.
                if (SongService.equalizer == null || SongService.bassBoost == null || SongService.reverb == null) {
                    startService(new Intent(this, SongService.class).setAction("ACTION_REFRESH_EQUALIZER"));
                }

                // With a current song, a true result from AppHelpers.checkOrRequestPermissions shows now-playing at once. The
                // lambda passed to AppHelpers.checkOrRequestPermissions is the only other path, and it shows the screen 500 ms
                // after it runs.
                if (PlaybackHelper.loadCurrentSong(this) != null && AppHelpers.checkOrRequestPermissions(40, this, code ->
                                new Handler().postDelayed(() -> showNowPlayingFragment(
                                        PlaybackHelper.createSkinFragment(getApplicationContext())), 500L), false,
                        "android.permission.RECORD_AUDIO")) {
                    showNowPlayingFragment(PlaybackHelper.createSkinFragment(getApplicationContext()));
                }
            }
        }
    }

    /**
     * When the user rated, further rate prompts are turned off through
     * AppHelpers.setAgreeShowDialog and the store page for this package is opened. Otherwise a
     * thank-you toast is shown. Either way the activity finishes.
     */
    public final void onRateDialogResult(boolean rated) {
        if (rated) {
            AppHelpers.setAgreeShowDialog(this, false);
            AppHelpers.openStorePage(this, this.getPackageName());
        } else {
            Toast.makeText(this, this.getString(R.string.lib_rate_thanks_for_your_rating), Toast.LENGTH_SHORT).show();
        }

        this.finish();
    }

    /**
     * Runs the exit flow from the home page. It sets the exit flag, then shows either the rate
     * dialog or the exit dialog from rateManager, based on the launch counter and RateManager's
     * stored conditions. rateManager must already be set by onCreate.
     */
    public void handleHomeBack() {
        // setExitApp(this, true) uses the same setter that onCreate calls with false to reset the
        // exit flag.
        PrefsUtils.setExitApp(this, true);
        ExitDialogController controller = this.rateManager;
        // The local name enabled holds controller.hideExitDialog as it stands, and a true value
        // skips the counter below.
        boolean enabled = controller.hideExitDialog;
        boolean shouldShow = false;
        boolean shouldShowNative;

        checkRate:
        {
            // When controller.hideExitDialog is true, the launch counter is neither read nor incremented
            // and the rate check always runs.
            if (!enabled) {
                Context context = controller.activity;
                int count = context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).getInt("time_show_rate_dialog", 0);
                // count is the value before this call's increment. Counts 1, 4, 8, 12 and so on
                // reach the rate check. Counts 0, 2, 3, 5, 6 and 7 go straight to
                // controller.showExitDialog().
                context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit().putInt("time_show_rate_dialog", count + 1).apply();
                // the rating check only runs on the second call and on every fourth one after it
                if (count == 0 || count != 1 && count % 4 != 0) {
                    // When the counter skips the rate check, showExitDialog's result alone decides
                    // whether AppHelpers.onAdDialogShown runs.
                    shouldShowNative = controller.showExitDialog();
                    break checkRate;
                }
            }

            // The rate dialog shows if rateShown is set, or if all four stored conditions hold:
            // the agree flag (true by default), enough launches, enough days since install, and
            // the remind interval passed.
            RateManager rateManager = RateManager.instance;
            if (rateManager.rateShown
                    || rateManager.appContext.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).getBoolean("android_rate_is_agree_show_dialog", true)
                    && rateManager.appContext.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).getInt("android_rate_launch_times", 0) >= rateManager.launchThreshold
                    && RateManager.isIntervalElapsed(rateManager.appContext.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).getLong("android_rate_install_date", 0L), rateManager.launchCount)
                    && RateManager.isIntervalElapsed(rateManager.appContext.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).getLong("android_rate_remind_interval", 0L), rateManager.maxPromptCount)) {
                shouldShow = true;
            }

            if (shouldShow) {
                showRateDialog();
            }

            // After the rate dialog is shown, the exit dialog is not opened here. shouldShowNative
            // is then just the inverse of controller.hideExitDialog.
            if (shouldShow) {
                shouldShowNative = !controller.hideExitDialog;
            } else {
                shouldShowNative = controller.showExitDialog();
            }
        }

        // AppHelpers.onAdDialogShown() runs only when the chosen path reported true.
        if (shouldShowNative) {
            AppHelpers.onAdDialogShown();
        }
    }

    /**
     * Builds a rate dialog from R.layout.dialog_rate with no title and a transparent window that
     * outside touches cannot cancel. Cancel dismisses it, calls ExitDialogController.preloadAds
     * and finishes. One to three stars go to onRateDialogResult(false), which shows a thank-you
     * toast and finishes.
     */
    @SuppressLint("SetTextI18n")
    public final void showRateDialog() {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        dialog.setCanceledOnTouchOutside(false);

        Window w = dialog.getWindow();
        if (w != null) {
            // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
            // getWindow can return null, so the null check guards it.
            w.setBackgroundDrawable(new ColorDrawable(0));
        }

        TextView tvContent = dialog.findViewById(R.id.tv_content);
        // The message joins three strings with single spaces between them.
        tvContent.setText(this.getString(R.string.lib_rate_dialog_message_1) + " " +
                this.getString(R.string.lib_rate_dialog_message_2) + " " +
                this.getString(R.string.lib_rate_dialog_message_3));

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            ExitDialogController.preloadAds(getApplicationContext());
            finish();
        });

        ImageView ivStar1 = dialog.findViewById(R.id.star_1);
        ImageView ivStar2 = dialog.findViewById(R.id.star_2);
        ImageView ivStar3 = dialog.findViewById(R.id.star_3);
        ImageView ivStar4 = dialog.findViewById(R.id.star_4);
        ImageView ivStar5 = dialog.findViewById(R.id.star_5);

        ivStar1.setOnClickListener(v -> {
            dialog.dismiss();
            onRateDialogResult(false);
        });
        ivStar2.setOnClickListener(v -> {
            dialog.dismiss();
            onRateDialogResult(false);
        });
        ivStar3.setOnClickListener(v -> {
            dialog.dismiss();
            onRateDialogResult(false);
        });
        // Four or five stars count as rated, which passes the package name to AppHelpers.openStorePage before
        // finishing.
        ivStar4.setOnClickListener(v -> {
            dialog.dismiss();
            onRateDialogResult(true);
        });
        ivStar5.setOnClickListener(v -> {
            dialog.dismiss();
            onRateDialogResult(true);
        });

        dialog.show();
    }

    /**
     * Queues a pop of the newest back-stack entry named after the fragment's class. Id -1 leaves
     * the name as the only key. Flag 1, FragmentManager.POP_BACK_STACK_INCLUSIVE, pops that entry
     * together with every entry above it.
     */
    public final void removeFragment(Fragment fragment) {
        String tag = fragment.getClass().getName();
        FragmentManager manager = this.getSupportFragmentManager();
        // The pop is queued and runs later, not before this method returns. With allowStateLoss
        // false, calling this after the state is saved throws, which onBackPressed turns into
        // finish.
        manager.enqueueAction(manager.new PopBackStackState(tag, -1, 1), false);
    }

    /**
     * Adds the fragment on top of container view without replacing what is there, so the page
     * beneath stays alive. The back-stack entry is named after the fragment's class so
     * removeFragment can pop it.
     */
    public void showFragment(Fragment fragment, int view) {
        String tag = fragment.getClass().getName();
        FragmentManager manager = this.getSupportFragmentManager();
        if (manager == null) {
            throw null;
        }
        FragmentTransaction transac = new BackStackRecord(manager);
        // Op 1 is the add operation, and the tag is null, so the page can be found by container id
        // or class name but not by tag.
        transac.doAddOp(view, fragment, null, 1);
        transac.addToBackStack(tag);
        transac.commit();
    }

    /**
     * Adds the fragment to R.id.fragmentNowPlaying, which onBackPressed checks first. It slides up
     * on entry and slides down when popped, with no animation for the page beneath.
     */
    public void showNowPlayingFragment(Fragment fragment) {
        String tag = fragment.getClass().getName();
        FragmentManager manager = this.getSupportFragmentManager();
        if (manager == null) {
            throw null;
        }
        FragmentTransaction transac = new BackStackRecord(manager);
        transac.mEnterAnim = R.anim.slide_up;
        transac.mExitAnim = 0;
        transac.mPopEnterAnim = 0;
        transac.mPopExitAnim = R.anim.slide_down;
        transac.add(R.id.fragmentNowPlaying, fragment);
        transac.addToBackStack(tag);
        transac.commit();
        // AppHelpers.addActions(20) runs right after the commit, in the same way as in openAlbum,
        // openArtist and onBackPressed's search branch.
        AppHelpers.addActions(20);
    }

    /**
     * Shows an album page. An added now-playing page is popped only if it implements
     * PermissionCallbacks, and an open search page is popped. An existing AlbumSongsFragment is
     * reused, and only a different album id rebuilds its contents. If no album page is open, a new
     * one is added to R.id.myLayout.
     */
    public void openAlbum(Category albumObj) {
        Fragment nowPlayingFragment = this.getSupportFragmentManager().findFragmentById(R.id.fragmentNowPlaying);
        if (nowPlayingFragment instanceof PermissionCallbacks && nowPlayingFragment.isAdded()) {
            removeFragment(nowPlayingFragment);
        }

        boolean isOpened = false;

        for (Fragment active : this.getSupportFragmentManager().getFragments()) {
            if (active != null && active.isAdded()) {
                if (active instanceof SearchFragment) {
                    removeFragment(active);
                }
                if (active instanceof AlbumSongsFragment) {
                    Category currentData = ((AlbumSongsFragment) active).album;
                    // An album page showing the same id keeps its current list and artwork, but it
                    // still counts as opened. For example, tapping album 5 while album 5 is open
                    // changes nothing, while album 7 replaces the songs and reloads the art.
                    if (currentData == null || albumObj.id != currentData.id) {
                        ((AlbumSongsFragment) active).album = new Category(albumObj.id, albumObj.title, albumObj.subtitle,
                                albumObj.items);
                        ((AlbumSongsFragment) active).songs.clear();
                        ((AlbumSongsFragment) active).songs.addAll(((AlbumSongsFragment) active).album.items);
                        ((AlbumSongsFragment) active).adapter.mObservable.notifyChanged();
                        ((AlbumSongsFragment) active).songCountText.setText("ALBUM - " + ((AlbumSongsFragment) active).songs.size() + " " +
                                ((AlbumSongsFragment) active).getString(R.string.songs));

                        // skipMemoryCache(true) makes Glide skip its memory cache, while
                        // DiskCacheStrategy.ALL keeps both the source and the resized image on
                        // disk. The placeholder shows until the image arrives.
                        RequestOptions options = new RequestOptions()
                                .centerCrop()
                                .placeholder(R.drawable.ic_albums_default)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(true)
                                .priority(Priority.HIGH);
                        Glide.with(((AlbumSongsFragment) active).hostActivity)
                                .load(MediaAdsHelper.getAlbumArtUri(((AlbumSongsFragment) active).album.id))
                                .apply(options)
                                .into(((AlbumSongsFragment) active).albumImage);
                    }
                    // isOpened is set for every added album page whether or not it was reloaded,
                    // so no second page is created.
                    isOpened = true;
                }
            }
        }

        if (!isOpened) {
            showFragment(AlbumSongsFragment.newInstance(albumObj), R.id.myLayout);
            AppHelpers.addActions(20);
        }
    }

    /**
     * Shows an artist page in the same way as openAlbum, but it also pops any open album page. An
     * existing ArtistSongsFragment is refilled only when the artist id differs. When none is open,
     * a new page is built with the artist under KEY_BUNDLE_ARTIST.
     */
    public void openArtist(Series artistObj) {
        Fragment nowPlayingFragment = this.getSupportFragmentManager().findFragmentById(R.id.fragmentNowPlaying);
        if (nowPlayingFragment instanceof PermissionCallbacks && nowPlayingFragment.isAdded()) {
            removeFragment(nowPlayingFragment);
        }

        boolean isOpened = false;

        for (Fragment active : this.getSupportFragmentManager().getFragments()) {
            if (active != null && active.isAdded()) {
                if (active instanceof AlbumSongsFragment) {
                    removeFragment(active);
                }
                if (active instanceof SearchFragment) {
                    removeFragment(active);
                }
                if (active instanceof ArtistSongsFragment) {
                    Series currentData = ((ArtistSongsFragment) active).artist;
                    // A refill copies artistObj into a new Series. It replaces both the songs and
                    // the albums lists and notifies both adapters, then updates the count text,
                    // the shuffle icon, both toolbar titles and the large image.
                    if (currentData == null || artistObj.id != currentData.id) {
                        ((ArtistSongsFragment) active).artist = new Series(artistObj.id, artistObj.name, artistObj.position,
                                artistObj.items, artistObj.categories);
                        ((ArtistSongsFragment) active).songs.clear();
                        ((ArtistSongsFragment) active).songs.addAll(((ArtistSongsFragment) active).artist.items);
                        ((ArtistSongsFragment) active).albums.clear();
                        ((ArtistSongsFragment) active).albums.addAll(((ArtistSongsFragment) active).artist.categories);
                        ((ArtistSongsFragment) active).adapter.mObservable.notifyChanged();
                        ((ArtistSongsFragment) active).albumAdapter.mObservable.notifyChanged();
                        ((ArtistSongsFragment) active).songCountText.setText(((ArtistSongsFragment) active).getString(R.string.songs) +
                                " (" + ((ArtistSongsFragment) active).songs.size() + ')');
                        // The songs header is shown only when the artist has songs.
                        if (((ArtistSongsFragment) active).songs.size() == 0) {
                            ((ArtistSongsFragment) active).mImvShuffle.setVisibility(View.GONE);
                        } else {
                            ((ArtistSongsFragment) active).mImvShuffle.setVisibility(View.VISIBLE);
                        }
                        ((ArtistSongsFragment) active).toolbar.setTitle(((ArtistSongsFragment) active).artist.name);
                        ((ArtistSongsFragment) active).toolbarLayout.setTitle(((ArtistSongsFragment) active).artist.name);

                        RequestOptions options = new RequestOptions()
                                .centerCrop()
                                .placeholder(R.drawable.ic_artist_art)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(true)
                                .priority(Priority.HIGH);
                        Glide.with(((ArtistSongsFragment) active).hostActivity)
                                .load(MediaAdsHelper.getAlbumArtUri(((ArtistSongsFragment) active).artist.id))
                                .apply(options)
                                .into(((ArtistSongsFragment) active).mImvBig);
                    }
                    isOpened = true;
                }
            }
        }

        // The new page receives the artist through its arguments Bundle under KEY_BUNDLE_ARTIST,
        // so it relies on Series being Parcelable.
        if (!isOpened) {
            ArtistSongsFragment fragment = new ArtistSongsFragment();
            Bundle args = new Bundle();
            args.putParcelable("KEY_BUNDLE_ARTIST", artistObj);
            fragment.setArguments(args);

            showFragment(fragment, R.id.myLayout);
            AppHelpers.addActions(20);
        }
    }
}
