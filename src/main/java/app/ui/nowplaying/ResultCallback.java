/*
 * Receives the outcome of a MusicUtils result. On success it passes the returned path to
 * MyApplication.addRingtone and, when the main handler exists, sends it messages 13 and 14. On
 * error it shows an error toast.
 */
package app.ui.nowplaying;

import android.widget.Toast;

import app.util.StringUtils;
import app.cutter.MusicUtils;

import com.media.musicskin.applycation.MyApplication;
import com.media.musicskin.ui.activity.MainActivity;

import media.musicskin.equalizer.musicplayer.R;

public class ResultCallback implements MusicUtils.PlayerResultCallback {

    public final SkinPlayerFragment fragment;

    public ResultCallback(SkinPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String path) {
        MyApplication.addRingtone(fragment.hostActivity, path);
        if (MainActivity.mainHandler != null) {
            MainActivity.mainHandler.sendEmptyMessage(13);
            MainActivity.mainHandler.sendEmptyMessage(14);
        }
    }

    @Override
    public void onError() {
        StringUtils.showToastFromFragment(fragment.hostActivity, R.string.error, fragment.hostActivity, Toast.LENGTH_SHORT);
    }
}
