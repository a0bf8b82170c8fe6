/*
 * Pushes seek bar moves to band 1 of SongService's shared equalizer and keeps the fragment's
 * bandLevels[1] in step; touching the bar first resets the fragment's preset.
 */
package app.ui.fragment;

import android.widget.SeekBar;

import com.media.musicskin.service.SongService;

public class Band1SeekListener implements SeekBar.OnSeekBarChangeListener {

    public final EqualizerFragment equalizer;
    // Seek bar progress is relative to this band level
    public final short levelOffset;

    public Band1SeekListener(EqualizerFragment equalizer, short levelOffset) {
        this.equalizer = equalizer;
        this.levelOffset = levelOffset;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The level is read back, so the stored value is what the equalizer accepted, in seek bar
        // units: offset -1500 and progress 900 set -600 and store 900.
        SongService.equalizer.setBandLevel((short)1, (short)(progress + levelOffset));
        equalizer.bandLevels[1] = SongService.equalizer.getBandLevel((short)1) - levelOffset;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        EqualizerFragment.resetPreset(equalizer);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
