/*
 * Shares the waveform buffer and the bar paint with subclasses.
 */
package com.media.musicskin.ui.view.visualizer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the bar visualizers: subclasses set up barPaint in init() and draw bytes (the audio
 * waveform, one signed byte per sample) in onDraw.
 */
public abstract class BaseVisualizer extends View {
    public byte[] bytes;
    public Paint barPaint = new Paint();
    public int color = Color.WHITE;

    public BaseVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(color);
        // Runs inside this constructor, before the subclass's field initializers, so init must not
        // rely on the subclass's own fields; barPaint already has its color.
        init();
    }

    public abstract void init();
}
