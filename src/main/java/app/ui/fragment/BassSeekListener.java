package app.ui.fragment;

import android.content.Context;

import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.view.CircularSeekBar;

/**
 * Keeps EqualizerFragment's bass fields in step with the seek bar, and saves and applies the value when
 * the drag ends.
 */
public class BassSeekListener implements CircularSeekBar.OnSeekListener {

    public final EqualizerFragment bassFragment;

    public BassSeekListener(EqualizerFragment bassFragment) {
        this.bassFragment = bassFragment;
    }

    /**
     * The progress is stored as-is, and the strength is scaled and truncated to a short, e.g.
     * progress 10 gives (short) 526.3158 = 526. Nothing is applied while dragging.
     */
    @Override
    public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
        // Scale the seek bar progress to the bass boost strength
        bassFragment.bassStrength = (short) (progress * 52.63158f);
        bassFragment.bassProgress = progress;
    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar circularSeekBar) {
        
    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar circularSeekBar) {
        // The raw progress is saved, not the strength, so restoring the seek bar reads the same
        // number back.
        bassFragment.hostActivity.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE)
                .edit()
                .putInt("SONG_PREFERENCES_EQUALIZER_BASS_STRENGTH", bassFragment.bassProgress)
                .apply();
        // Any exception, including when SongService.bassBoost is not set, is printed, and the
        // saved preference stays.
        try {
            SongService.bassBoost.setStrength(bassFragment.bassStrength);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
