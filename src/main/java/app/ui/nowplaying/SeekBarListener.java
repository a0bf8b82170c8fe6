/*
 * Coordinates user seeking on NowPlayingFragment's seek bar with the ProgressUpdater poll.
 * Movement cancels the pending tick. Release stores a position derived from the progress in
 * SongService.currentPosition, sends ACTION_UPDATE_TIME_TASK to the service and restarts the poll.
 */
package app.ui.nowplaying;

import android.content.Intent;
import android.widget.SeekBar;

import app.media.files.PlaybackHelper;
import app.model.Track;
import app.util2.PrefsUtils;

import com.media.musicskin.service.SongService;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	public final NowPlayingFragment fragment;

	public SeekBarListener(NowPlayingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is ignored, so any change, programmatic or not, cancels the pending tick.
		fragment.handler.removeCallbacks(fragment.progressUpdater);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		try {
			fragment.handler.removeCallbacks(fragment.progressUpdater);

			Track item = PlaybackHelper.loadCurrentSong(fragment.hostActivity);
			long mDuration = item != null ? item.duration : 0L;
			// A release with no current track uses a duration of 0.
			SongService.currentPosition = PrefsUtils.percentOfDuration(seekBar.getProgress(), (int) mDuration);

			fragment.hostActivity.startService(new Intent(fragment.hostActivity, SongService.class)
				.setAction("ACTION_UPDATE_TIME_TASK"));
			fragment.handler.postDelayed(fragment.progressUpdater, 100);
		} catch (NullPointerException e) {
			// A null handler or view, as after onDestroyView, lands here and leaves the poll
			// stopped.
			e.printStackTrace();
		}
	}
}
