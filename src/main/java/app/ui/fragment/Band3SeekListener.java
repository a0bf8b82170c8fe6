/*
 * Sends seek bar moves to band 3 of the SongService equalizer and keeps the level the equalizer
 * actually holds, minus levelOffset, in the fragment's bandLevels.
 */
package app.ui.fragment;

import android.widget.SeekBar;

import com.media.musicskin.service.SongService;

public class Band3SeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EqualizerFragment controller;
    public final short levelOffset;

    public Band3SeekListener(EqualizerFragment equalizerController, short s) {
        this.controller = equalizerController;
        this.levelOffset = s;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging a band by hand clears any selected preset first.
        EqualizerFragment.resetPreset(this.controller);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Progress plus levelOffset is the band level; e.g. progress 1500 with offset -1500 sets
        // level 0.
        SongService.equalizer.setBandLevel((short) 3, (short) (i + levelOffset));
        // Reads back the stored level instead of trusting the request.
        controller.bandLevels[3] = SongService.equalizer.getBandLevel((short) 3) - levelOffset;
    }
}
