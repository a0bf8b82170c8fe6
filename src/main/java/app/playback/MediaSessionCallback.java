package app.playback;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import com.media.musicskin.service.SongService;

/**
 * Media session callback for handling playback commands.
 */
public class MediaSessionCallback extends MediaSessionCompat.Callback {

    public final SongService service;

    public MediaSessionCallback(SongService service) {
        this.service = service;
    }

    // Headset button: one press toggles playback, two or more presses within 500 ms skip to next
    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
        KeyEvent ke = (KeyEvent) mediaButtonEvent.getExtras().get(Intent.EXTRA_KEY_EVENT);
        if (ke == null) return false;
        int action = ke.getAction();
        Handler handler = new Handler();

        if (ke.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
            if (action == KeyEvent.ACTION_DOWN) {
                // Only the first press of a burst schedules the runnable. Later presses just raise
                // clickCount, which the runnable reads after 500 ms before resetting both
                // counters.
                service.pendingClicks++;
                service.clickCount++;
                Runnable r = () -> {
                    if (service.clickCount == 1) {
                        SongService.togglePlaybackOf(service);
                    }
                    if (service.clickCount >= 2) {
                        SongService.skipNextOf(service);
                    }
                    service.pendingClicks = 0;
                    service.clickCount = 0;
                };
                if (service.pendingClicks == 1) {
                    handler.postDelayed(r, 500);
                }
            }
            // Handled here, so the framework does not toggle or skip for the same presses.
            return true;
        }
        return false;
    }

    // Toggles playback only while a song is playing
    @Override
    public void onPause() {
        if (service.isRestarting) {
            service.isRestarting = false;
            return;
        }
        if (SongService.isPlaying) {
            service.togglePlayPause();
        }
    }

    // Toggles playback only while no song is playing
    @Override
    public void onPlay() {
        if (service.isRestarting) {
            service.isRestarting = false;
            return;
        }
        if (!SongService.isPlaying) {
            service.togglePlayPause();
        }
    }

    @Override
    public void onStop() {
        // Acts only while playing; when already paused this does nothing.
        if (SongService.isPlaying) {
            service.togglePlayPause();
        }
    }

    @Override
    public void onSkipToNext() {
        SongService.skipNextOf(service);
    }

    @Override
    public void onSkipToPrevious() {
        SongService.skipPreviousOf(service);
    }
}
