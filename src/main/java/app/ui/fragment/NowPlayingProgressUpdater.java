/*
 * Drives the progress bar of a PlayingQueueFragment the same way the mini bar is driven. Each run
 * computes the played share of the current track, sets the fragment's progressBar, and reposts
 * itself on the fragment's handler after 100 ms.
 */
package app.ui.fragment;

import app.media.files.PlaybackHelper;
import app.model.Track;
import app.util2.PrefsUtils;

import com.media.musicskin.service.SongService;

public class NowPlayingProgressUpdater implements Runnable
{
    public final PlayingQueueFragment fragment;

    public NowPlayingProgressUpdater(PlayingQueueFragment fragment)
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

            // With no current track, the duration stays 0 and the position is clamped to 0, so
            // both arguments are 0.
            int percentage = PrefsUtils.getPercentage(current > duration ? duration : current, duration);

            fragment.progressBar.setProgress(percentage);
            fragment.handler.postDelayed(this, 100);
        }
        catch (NullPointerException e)
        {
            // An exception here skips the repost, which ends the 100 ms loop until something posts
            // this runnable again.
            e.printStackTrace();
        }
    }

}
