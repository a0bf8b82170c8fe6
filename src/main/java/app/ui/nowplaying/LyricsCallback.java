/*
 * Handles the result of a MusicUtils player operation started from NowPlayingFragment3. On success
 * the returned path is registered through MyApplication and the main handler is notified; on
 * failure an error toast is shown.
 */
package app.ui.nowplaying;

import com.media.musicskin.applycation.MyApplication;
import com.media.musicskin.ui.activity.MainActivity;

import app.cutter.MusicUtils;
import app.util.StringUtils;
import media.musicskin.equalizer.musicplayer.R;

public class LyricsCallback implements MusicUtils.PlayerResultCallback {
    public final NowPlayingFragment3 fragment;

    public LyricsCallback(NowPlayingFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String path) {
        MyApplication.addRingtone(fragment.hostActivity, path);
        // The handler is static and may be unset; the path is still registered either way, and
        // when the handler is set messages 13 and 14 are queued in that order.
        if (MainActivity.mainHandler != null) {
            MainActivity.mainHandler.sendEmptyMessage(13);
            MainActivity.mainHandler.sendEmptyMessage(14);
        }
    }

    @Override
    public void onError() {
        StringUtils.showToastFromFragment(fragment.hostActivity, R.string.error, fragment.hostActivity, 0);
    }
}
