/*
 * Polls playback and mirrors it onto NowPlayingFragment2's circular seek bar and time labels. Each
 * run reads the current track's duration and the player's position, updates the views, then
 * reposts itself on the fragment's handler 100 ms later, until its callbacks are removed.
 */
package app.ui.nowplaying;

import app.media.files.PlaybackHelper;
import app.model.Track;
import app.util2.PrefsUtils;

import com.media.musicskin.service.SongService;

public class CircularProgressUpdater implements Runnable {
	public final NowPlayingFragment2 fragment;

	public CircularProgressUpdater(NowPlayingFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		try {
			final Track item = PlaybackHelper.loadCurrentSong(fragment.hostActivity);

			long mDuration = item != null ? item.duration : 0L;
			long mCurrentDuration = SongService.mediaPlayer != null ? SongService.mediaPlayer.getCurrentPosition() : 0L;
			// Clamps the position to the duration, so a position of 5200 against a duration of
			// 5000 shows 5000.
			if (mCurrentDuration > mDuration) {
				mCurrentDuration = mDuration;
			}
			fragment.timeEndText.setText(PrefsUtils.formatDuration(mDuration));
			fragment.timeStartText.setText(mDuration == 0 ? "0:00" : PrefsUtils.formatDuration(mCurrentDuration));

			int progress = PrefsUtils.getPercentage(mCurrentDuration, mDuration);
			fragment.seekBar.setProgress(progress);
			fragment.handler.postDelayed(this, 100);

		} catch (NullPointerException e) {
			// A null view, handler or player field lands here, and the chain ends because the
			// repost is skipped.
			e.printStackTrace();
		}
	}
}
