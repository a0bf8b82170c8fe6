/*
 * Animates itself: each draw while playing advances a shared clock and schedules the next draw.
 * The bars therefore move only while the view keeps being drawn, and they stop once playing is
 * false.
 */
package com.media.musicskin.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "now playing" mark on a song row: three bars that bounce while the song plays and stand
 * still when it is paused.
 */
public class WaveBar extends View {
    private static final float[] PHASES = {0f, 2.1f, 4.2f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean playing;
    private float time;

    public WaveBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Five equal slots; the bars fill slots 0, 2 and 4, with gaps between them.
        float barWidth = getWidth() / 5f;
        for (int i = 0; i < PHASES.length; i++) {
            // While playing, heights swing between 20% and 100% of the view; paused bars sit at
            // 40%.
            float level = playing ? 0.6f + 0.4f * (float) Math.sin(time + PHASES[i]) : 0.4f;
            float left = barWidth * (2 * i);
            canvas.drawRect(left, getHeight() * (1 - level), left + barWidth, getHeight(), paint);
        }
        if (playing) {
            time += 0.3f;
            postInvalidateDelayed(50);
        }
    }
}
