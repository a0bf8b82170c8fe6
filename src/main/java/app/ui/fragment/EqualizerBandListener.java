/*
 * Makes equalizer band 0 follow a seek bar. Each progress value plus levelOffset becomes the band
 * level, and the level read back, minus the offset, goes into the panel's bandLevels[0]. Touching
 * the bar first resets the panel's preset.
 */
package app.ui.fragment;

import android.widget.SeekBar;

import com.media.musicskin.service.SongService;

public class EqualizerBandListener implements SeekBar.OnSeekBarChangeListener {
    public final EqualizerFragment equalizerPanel;
    public final short levelOffset;

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        SongService.equalizer.setBandLevel((short) 0, (short) (i + levelOffset));
        // Stored in seek-bar units, e.g. offset -1500 and progress 1200 set level -300 and store
        // 1200.
        equalizerPanel.bandLevels[0] = SongService.equalizer.getBandLevel((short) 0) - levelOffset;
    }

    public EqualizerBandListener(EqualizerFragment equalizerFragment, short offset) {
        equalizerPanel = equalizerFragment;
        levelOffset = offset;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        EqualizerFragment.resetPreset(equalizerPanel);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
