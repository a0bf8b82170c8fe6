/*
 * Handles the MusicUtils cutter result for NowPlayingFragment2 just as PlayerCallback does for
 * NowPlayingFragment. A produced path goes to MyApplication.addRingtone, and messages 13 and 14 go
 * to MainActivity's handler when it exists. Failure shows an error toast.
 */
package app.ui.nowplaying;

import app.cutter.MusicUtils;
import app.util.StringUtils;

import com.media.musicskin.applycation.MyApplication;
import com.media.musicskin.ui.activity.MainActivity;

import media.musicskin.equalizer.musicplayer.R;

public class RingtonePlayerCallback implements MusicUtils.PlayerResultCallback {
	public final NowPlayingFragment2 fragment;

	public RingtonePlayerCallback(NowPlayingFragment2 fragment) {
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
		StringUtils.showToastFromFragment(fragment.hostActivity, R.string.error, fragment.hostActivity, 0);
	}
}
