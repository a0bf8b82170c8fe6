/*
 * Draws the inherited byte buffer as columns of stacked squares rising from the bottom edge, one
 * column per sampled byte, with barCount and gap set by init, setDensity and setGap.
 */
package com.media.musicskin.ui.view.skin6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.media.musicskin.ui.view.visualizer.BaseVisualizer;

/**
 * Visualizer: Square Bars
 */

public class SquareBarVisualizer extends BaseVisualizer {
    public float barCount = 16;
    public int gap;

    public SquareBarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        barCount = 16;
        gap = 2;
        barPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bytes != null) {
            float barWidth = getWidth() / barCount;
            float div = bytes.length / barCount;

            barPaint.setStrokeWidth(barWidth - gap);

            for (int i = 0; i < barCount; i++) {
                int bIdx = (int) Math.ceil(i * div);
                // 128 is norm for raw bytes
                int currentBarHeight = getHeight() + ((getHeight() * ((byte) (128 + Math.abs(bytes[bIdx]))) / 128));
                int barCountFor = Math.abs(getHeight() - currentBarHeight);
                int count = 0;
                // Compound assignment truncates the step to an int, at least 1. This draws one
                // square per barWidth of bar height.
                for (int j = 0; j < barCountFor + 1; j += Math.max(barWidth, 1)) {
                    float lessCuzLine = barWidth / 2 + ((barWidth) * i);
                    // Square k spans from height - k * (barWidth + gap / 2) upward by barWidth -
                    // gap / 2; with barWidth 20 and gap 2, square 1 runs from height - 21 to
                    // height - 40.
                    canvas.drawLine(lessCuzLine, getHeight() - (count * (barWidth + gap / 2.0F)), lessCuzLine, getHeight() - (count * (barWidth + gap / 2.0F) + (barWidth - gap / 2.0F)), barPaint);
                    count++;
                }
            }
            super.onDraw(canvas);
        }
    }

    /**
     * Clamps the column count to the range 16 to 256.
     */
    public void setDensity(float density) {
        barCount = density;
        if (barCount > 256) {
            barCount = 256;
        } else if (barCount < 16) {
            barCount = 16;
        }
    }

    public void setGap(int gap) {
        this.gap = gap;
    }
}
