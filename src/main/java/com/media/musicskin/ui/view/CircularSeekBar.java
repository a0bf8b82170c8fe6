/*
 * Draws a grey ring, a coloured arc for the progress and a round pointer at the arc's end, and
 * turns touches into progress by the touch's angle around the centre. Every progress change goes
 * through the private setProgress. It clamps the value to 0..max and notifies the listener only
 * when the value really changes, with a flag for whether the user caused it.
 */
package com.media.musicskin.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round seek bar: progress runs clockwise from the top, from 0 to max (android:max, 100 by
 * default). Dragging along the ring moves the pointer.
 */
public class CircularSeekBar extends View {

    public interface OnSeekListener {
        void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final int max;
    private int progress;
    private OnSeekListener listener;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only one attribute is requested, so it sits at index 0; without it max is 100.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
        max = a.getInt(0, 100);
        a.recycle();
        // 4 dp in pixels, for example 8 px at density 2.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(stroke);
        circlePaint.setColor(Color.GRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.WHITE);
        pointerPaint.setColor(Color.WHITE);
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setCircleProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setPointerColor(int color) {
        pointerPaint.setColor(color);
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int value, boolean fromUser) {
        // For example, with max 100, 150 becomes 100 and -5 becomes 0.
        value = Math.max(0, Math.min(max, value));
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The pointer's radius is twice the stroke, and the ring is inset by that much so the
        // pointer stays inside the view.
        float pointerRadius = circlePaint.getStrokeWidth() * 2;
        ring.set(pointerRadius, pointerRadius, getWidth() - pointerRadius, getHeight() - pointerRadius);
        // For example, progress 25 of 100 gives 90 degrees.
        float sweep = 360f * progress / max;
        canvas.drawArc(ring, 0, 360, false, circlePaint);
        // Canvas angles start at 3 o'clock and run clockwise, so -90 starts the arc at the top.
        canvas.drawArc(ring, -90, sweep, false, progressPaint);
        double angle = Math.toRadians(sweep - 90);
        canvas.drawCircle(ring.centerX() + (float) Math.cos(angle) * ring.width() / 2,
                ring.centerY() + (float) Math.sin(angle) * ring.height() / 2, pointerRadius, pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // DOWN and MOVE both fall out of the switch and set progress from the touch point.
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
        // angle clockwise from the top, 0..360
        double degrees = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        // Adding 360 and taking the remainder maps -90 to 270; with max 100 that rounds to 75.
        setProgress((int) Math.round((degrees + 360) % 360 * max / 360), true);
        return true;
    }
}
