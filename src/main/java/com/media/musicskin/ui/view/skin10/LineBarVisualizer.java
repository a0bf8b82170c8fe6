/*
 * Draws the inherited byte buffer as mirrored vertical bars around a horizontal midline, one bar
 * per sampled byte, using the inherited color, bytes and barPaint with counts set by init and
 * setDensity.
 */
package com.media.musicskin.ui.view.skin10;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.media.musicskin.ui.view.visualizer.BaseVisualizer;

/**
 * Visualizer: Line
 */

public class LineBarVisualizer extends BaseVisualizer {
    public Paint paint;
    public int barInset;
    public float barCount;

    public LineBarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        barCount = 50;
        barInset = 4;
        paint = new Paint();
        paint.setColor(Color.WHITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The own paint, used only for the midline, takes the inherited color unless it is already
        // blue.
        if (paint.getColor() != Color.BLUE) {
            paint.setColor(color);
        }
        if (bytes != null) {
            float barWidth = getWidth() / barCount;
            float div = bytes.length / barCount;
            canvas.drawLine(0, getHeight() >> 1, getWidth(), getHeight() >> 1, paint);
            barPaint.setStrokeWidth(barWidth - barInset);
            for (int i = 0; i < barCount; i++) {
                // Spreads barCount samples across the buffer; for example 1024 bytes at 50 bars
                // picks index ceil(i * 20.48).
                int bIdx = (int) Math.ceil(i * div);
                // Bars shrink as byte magnitude grows: at height 200 a byte of 0 reaches both
                // edges, 64 gives up 150 and down 50, and -128 gives a bar of zero length.
                int up = getHeight() / 2 + (getHeight() / 2 * (128 - Math.abs(bytes[bIdx])) / 128);
                int down = getHeight() / 2 - (getHeight() / 2 * (128 - Math.abs(bytes[bIdx])) / 128);
                float lessCuzLine = barWidth / 2 + ((barWidth) * i);
                int center = getHeight() >> 1;
                canvas.drawLine(lessCuzLine, down, lessCuzLine, center, barPaint);
                canvas.drawLine(lessCuzLine, up, lessCuzLine, getHeight() >> 1, barPaint);
            }
            super.onDraw(canvas);
        }
    }

    /**
     * Above 180 the inset drops to 1 and the midline to 1px; above 256 the count caps at 250 with
     * no inset, and at or below 10 it becomes 10.
     */
    public void setDensity(float density) {
        if (density > 180) {
            barInset = 1;
            paint.setStrokeWidth(1);
        } else {
            barInset = 4;
        }
        barCount = density;
        if (density > 256) {
            barCount = 250;
            barInset = 0;
        } else if (density <= 10) {
            barCount = 10;
        }
    }
}
