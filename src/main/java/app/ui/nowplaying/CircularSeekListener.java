/*
 * Pauses the progress poll while the circular seek bar moves. On release it turns the bar's
 * progress into a position for the service and restarts the poll, using the fragment's handler and
 * progressTask shared with CircularProgressUpdater.
 */
package app.ui.nowplaying;

import android.content.Intent;

import app.media.files.PlaybackHelper;
import app.model.Track;
import app.util2.PrefsUtils;

import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.view.CircularSeekBar;

public class CircularSeekListener implements CircularSeekBar.OnSeekListener {
	public final NowPlayingFragment2 fragment;

	public CircularSeekListener(NowPlayingFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is not checked, so any progress change cancels the pending tick.
		fragment.handler.removeCallbacks(fragment.progressTask);
	}

	@Override
	public void onStartTrackingTouch(CircularSeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(CircularSeekBar seekBar) {
		try {
			fragment.handler.removeCallbacks(fragment.progressTask);

			Track item = PlaybackHelper.loadCurrentSong(fragment.hostActivity);
			long mDuration = item != null ? item.duration : 0L;
			// The position comes from the bar's progress and the current duration narrowed to int;
			// with no current track the duration is 0.
			SongService.currentPosition = PrefsUtils.percentOfDuration(seekBar.getProgress(), (int) mDuration);

			fragment.hostActivity.startService(new Intent(fragment.hostActivity, SongService.class)
				.setAction("ACTION_UPDATE_TIME_TASK"));
			// The poll resumes 100 ms later, after the service has been sent the new position.
			fragment.handler.postDelayed(fragment.progressTask, 100);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
