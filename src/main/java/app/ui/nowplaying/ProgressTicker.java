/*
 * Refreshes NowPlayingFragment3's time labels and seek bar from the service's media player and the
 * stored song's duration, then reposts itself on the fragment's handler every 100 ms.
 */
package app.ui.nowplaying;

import app.media.files.PlaybackHelper;
import app.model.Track;
import app.util2.PrefsUtils;

import com.media.musicskin.service.SongService;

public class ProgressTicker implements Runnable {
    public final NowPlayingFragment3 fragment;

    public ProgressTicker(NowPlayingFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            Track currentSong = PlaybackHelper.loadCurrentSong(fragment.hostActivity);
            long duration = currentSong != null ? currentSong.duration : 0;
            long currentPosition = SongService.mediaPlayer != null ? SongService.mediaPlayer.getCurrentPosition() : 0;
            // The position is clamped to the duration; for example, 5200 ms against a 5000 ms
            // track becomes 5000. With no song the duration is 0, so the start label shows 0:00.
            if (currentPosition > duration) {
                currentPosition = duration;
            }
            fragment.endTimeView.setText(PrefsUtils.formatDuration(duration));
            fragment.startTimeView.setText(duration == 0 ? "0:00" : PrefsUtils.formatDuration(currentPosition));
            fragment.seekBar.setProgress(PrefsUtils.getPercentage(currentPosition, duration));
            fragment.handler.postDelayed(this, 100);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
