/*
 * Turns numbered UI messages into calls on MainActivity. handleMessage maps codes 1 to 15 to the
 * activity's static refresh helpers, passing the stored activity each time, and ignores any other
 * code. Code 11 alone works without a helper: it looks up the now-playing fragment by container id
 * and shows it only if one is found. The no-argument Handler constructor binds to the Looper of
 * the creating thread, so messages are handled on that thread in posting order. Senders pick the
 * behaviour only through msg.what; other message fields are not read.
 */
package app.ui.callback;

import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.media.musicskin.ui.activity.MainActivity;

import media.musicskin.equalizer.musicplayer.R;

/**
 * Handler that dispatches UI update messages to MainActivity.
 */
public class MainActivityHandler extends Handler {

    public final MainActivity activity;

    public MainActivityHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                MainActivity.syncCurrentSongSelection(activity);
                break;

            case 2:
                MainActivity.scrollToCurrentSong(activity);
                break;

            case 3:
                MainActivity.updateCurrentSongHighlight(activity);
                break;

            case 4:
                MainActivity.notifyRepeatModeChanged(activity);
                break;

            case 5:
                MainActivity.notifyShuffleModeChanged(activity);
                break;

            case 6:
                MainActivity.showPauseState(activity);
                break;

            case 7:
                MainActivity.reloadLibraryData(activity);
                break;

            case 8:
                MainActivity.reloadPlaylists(activity);
                break;

            case 9:
                MainActivity.refreshCheckedStates(activity);
                break;

            case 10:
                MainActivity.reloadAllFragments(activity);
                break;

            case 11:
                Fragment nowPlaying = activity.getSupportFragmentManager().findFragmentById(
                        R.id.fragmentNowPlaying);
                // With no fragment in that container, message 11 does nothing.
                if (nowPlaying != null) {
                    activity.showNowPlayingFragment(nowPlaying);
                }
                break;

            case 12:
                MainActivity.refreshPagerFragments(activity);
                break;

            case 13:
                MainActivity.restartFragmentTasks(activity);
                break;

            case 14:
                MainActivity.reloadFolderFragment(activity);
                break;

            case 15:
                MainActivity.refreshSongList(activity);
                break;

            default:
                break;
        }
    }
}
