/*
 * Lets the user seek on NowPlayingFragment3's seek bar. The progress task is paused while the bar
 * moves; on release the chosen percentage becomes a position in SongService's static field, an
 * ACTION_UPDATE_TIME_TASK start command tells the service, and the task resumes after 100 ms.
 */
package app.ui.nowplaying;

import android.content.Context;
import android.content.Intent;
import android.widget.SeekBar;

import app.media.files.PlaybackHelper;
import app.model.Track;
import app.util2.PrefsUtils;

import com.media.musicskin.service.SongService;

public class SeekListener implements SeekBar.OnSeekBarChangeListener {
    public final NowPlayingFragment3 fragment;

    public SeekListener(NowPlayingFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on every progress change whatever the value of fromUser, so any movement of the bar
        // pauses the updater.
        fragment.handler.removeCallbacks(fragment.progressUpdaterTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            fragment.handler.removeCallbacks(fragment.progressUpdaterTask);
            Track songPlaying = PlaybackHelper.loadCurrentSong(fragment.hostActivity);
            long totalTime = songPlaying != null ? songPlaying.duration : 0;
            // The duration is narrowed to int before conversion, and it is 0 when no song is
            // stored.
            SongService.currentPosition = PrefsUtils.percentOfDuration(seekBar.getProgress(), (int) totalTime);
            Context context = fragment.hostActivity;
            fragment.hostActivity.startService(new Intent(context, SongService.class).setAction("ACTION_UPDATE_TIME_TASK"));
            fragment.handler.postDelayed(fragment.progressUpdaterTask, 100);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
