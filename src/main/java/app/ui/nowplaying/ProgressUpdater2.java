/*
 * Runnable that refreshes a SkinPlayerFragment's end and elapsed time labels and its seek bar,
 * then posts itself on the fragment's handler again 100 ms later.
 */
package app.ui.nowplaying;

import app.model.Track;
import app.media.files.PlaybackHelper;
import app.util2.PrefsUtils;

import com.media.musicskin.service.SongService;

public class ProgressUpdater2 implements Runnable {

    public final SkinPlayerFragment fragment;

    public ProgressUpdater2(SkinPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            // get the current song's duration
            Track soundFile = PlaybackHelper.loadCurrentSong(fragment.hostActivity);
            // With no current track the duration is 0, so the labels show zero times.
            long duration = soundFile != null ? soundFile.duration : 0;

            // read the sound's current time frame
            long timeElapsed = SongService.mediaPlayer != null ? SongService.mediaPlayer.getCurrentPosition() : 0;
            // The player position is capped at the track length; for example 181000 ms played of a
            // 180000 ms track shows 180000.
            timeElapsed = timeElapsed > duration ? duration : timeElapsed;

            // update the time labels
            fragment.timeEndView.setText(PrefsUtils.formatDuration(duration));
            if (duration == 0)
                fragment.timeStartView.setText("0:00");
            else
                fragment.timeStartView.setText(PrefsUtils.formatDuration(timeElapsed));

            // The bar position is the elapsed time as a percentage of the duration.
            int p = PrefsUtils.getPercentage(timeElapsed, duration);
            fragment.seekBar.setProgress(p);

            // schedule the next update
            fragment.handler.postDelayed(this, 100);

        } catch (NullPointerException nep) {
            // A NullPointerException, such as a null handler or view after teardown, skips the
            // re-post, so the update loop ends there.
            nep.printStackTrace();
        }
    }

}
