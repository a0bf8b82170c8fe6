/*
 * Polls playback for NowPlayingFragment. Each run reads the current track's duration and the
 * player's position, writes the end and elapsed labels and the seek bar, then reposts itself 100
 * ms later on the fragment's handler. The loop stops when SeekBarListener or onDestroyView removes
 * it, or when a null field is hit.
 */
package app.ui.nowplaying;

import app.media.files.PlaybackHelper;
import app.model.Track;
import app.util2.PrefsUtils;

import com.media.musicskin.service.SongService;

public class ProgressUpdater implements Runnable {
	public final NowPlayingFragment fragment;

	public ProgressUpdater(NowPlayingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		try {
			final Track item = PlaybackHelper.loadCurrentSong(fragment.hostActivity);

			long mDuration = item != null ? item.duration : 0L;
			long mCurrentDuration = SongService.mediaPlayer != null ? SongService.mediaPlayer.getCurrentPosition() : 0L;
			// Clamps the position to the duration, so 5200 against a duration of 5000 shows 5000.
			if (mCurrentDuration > mDuration) {
				mCurrentDuration = mDuration;
			}
			fragment.timeEndView.setText(PrefsUtils.formatDuration(mDuration));
			// With no track the duration is 0, and the elapsed label is fixed at 0:00.
			fragment.timeStartView.setText(mDuration == 0 ? "0:00" : PrefsUtils.formatDuration(mCurrentDuration));

			int progress = PrefsUtils.getPercentage(mCurrentDuration, mDuration);
			fragment.seekBar.setProgress(progress);
			fragment.handler.postDelayed(this, 100);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
