/*
 * Keeps the mini bar's progress in step with playback. Each run reads the current track's duration
 * and the player's position, sets the bar, and reposts itself on the fragment's progressHandler
 * after 100 ms.
 */
package app.ui.fragment;

import app.media.files.PlaybackHelper;
import app.model.Track;
import app.util2.PrefsUtils;

import com.media.musicskin.service.SongService;

public class MiniBarProgressUpdater implements Runnable
{
    public final MiniBarFragment fragment;

    public MiniBarProgressUpdater(MiniBarFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        try
        {
            Track subject = PlaybackHelper.loadCurrentSong(fragment.hostActivity);
            long duration = 0;
            if(subject != null)
                duration = subject.duration;

            long current = 0;
            if(SongService.mediaPlayer != null)
                current = SongService.mediaPlayer.getCurrentPosition();

            // The position is clamped to the duration: a position of 5000 with a duration of 4000
            // passes 4000 and 4000.
            int percentage = PrefsUtils.getPercentage(current > duration ? duration : current, duration);

            fragment.progressBar.setProgress(percentage);
            fragment.progressHandler.postDelayed(this, 100);
        }
        catch (NullPointerException e)
        {
            // A null handler or view lands here. Because the repost is then skipped, the loop
            // stops.
            e.printStackTrace();
        }
    }
}
