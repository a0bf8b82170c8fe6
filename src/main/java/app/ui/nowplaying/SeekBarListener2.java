/*
 * Seek-bar listener for a SkinPlayerFragment. Any progress change removes its pending progress
 * tick. When the user lifts their finger, the bar percentage becomes a position in
 * SongService.currentPosition, the service is told to apply it, and ticking starts again.
 */
package app.ui.nowplaying;

import android.content.Intent;
import android.widget.SeekBar;

import app.model.Track;
import app.media.files.PlaybackHelper;
import app.util2.PrefsUtils;

import com.media.musicskin.service.SongService;

public class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {

    public final SkinPlayerFragment fragment;

    public SeekBarListener2(SkinPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // stop the progress updates while the position changes
        fragment.handler.removeCallbacks(fragment.progressTicker);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            // update the seek bar and the song service on the new value selected by the user
            fragment.handler.removeCallbacks(fragment.progressTicker);
            Track current = PlaybackHelper.loadCurrentSong(fragment.hostActivity);
            long duration = current != null ? current.duration : 0;
            // The bar percentage is turned into a position using the track duration, cast to int.
            // With no current track the duration is 0.
            SongService.currentPosition = PrefsUtils.percentOfDuration(seekBar.getProgress(), (int) duration);
            // Sends ACTION_UPDATE_TIME_TASK so the service applies the new position.
            fragment.hostActivity.startService(new Intent(fragment.hostActivity, SongService.class).setAction("ACTION_UPDATE_TIME_TASK"));
            // Ticks start again 100 ms later.
            fragment.handler.postDelayed(fragment.progressTicker, 100);
        } catch (NullPointerException nep) {
            nep.printStackTrace();
        }
    }

}
