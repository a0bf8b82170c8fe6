/*
 * Drives reverb from a circular seek bar: while the user drags, it updates the owner's preset and
 * raw progress, and on release it saves the raw progress to shared preferences and applies the
 * preset to SongService's reverb.
 */
package app.ui.fragment;

import android.content.Context;

import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.view.CircularSeekBar;

public class ReverbSeekBarListener implements CircularSeekBar.OnSeekListener {

    /**
     * The fragment whose reverbPreset and reverbLevelCache fields this listener writes.
     */
    public final EqualizerFragment owner;

    public ReverbSeekBarListener(EqualizerFragment equalizerFragment) {
        this.owner = equalizerFragment;
    }

    @Override
    public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
        // Scale the seek bar progress down to a reverb preset value.
        this.owner.reverbPreset = (short) (progress * 6 / 19);
        // Integer math truncates: progress 10 gives 60 / 19 = 3, and progress 19 gives 6. The raw
        // progress is kept separately so it can be saved unchanged.
        this.owner.reverbLevelCache = progress;
    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar circularSeekBar) {
    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar circularSeekBar) {
        Context context = this.owner.hostActivity;
        // Saves the raw progress, not the scaled preset; apply() writes in the background.
        context.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE).edit().putInt("SONG_PREFERENCES_EQUALIZER_REVERB_PRESET", this.owner.reverbLevelCache).apply();
        try {
            // Any exception from setting the preset is printed and not rethrown, so the saved
            // value is kept even when applying fails.
            SongService.reverb.setPreset(this.owner.reverbPreset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
