/*
 * Renders stacked sine-wave layers as filled, gradient-shaded paths. onSizeChanged rebuilds each
 * layer's closed path and shader, so layers must be in the list before the view is sized; onDraw
 * slides each path by its translation plus its animator's progress while holding the gradient
 * still. onMeasure asks for the tallest layer, and detaching ends the shared animator set and
 * clears each layer's animator.
 */
package com.media.musicskin.ui.view.skin8;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WaveView extends View {

    public List<WaveLayer> layers = new ArrayList<>();
    public Paint paint;
    public Matrix matrix = new Matrix();
    public AnimatorSet animatorSet;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 采样正弦波，获取x坐标在波上的y坐标
     */
    public final float sampleWave(float x, float from, float wavelength, float height, float center, WaveLayer layer) {
        // With from as set in onSizeChanged, translation cancels and cycles is (x + wavelength) /
        // wavelength, so translation only shifts the sampled range; a quarter cycle past a zero
        // gives center - height / 2, the crest, since y grows downward.
        double cycles = (x - layer.translation - from) / wavelength;
        return center - height / 2.0F * (float) Math.sin((float) (cycles * Math.PI * 2.0));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animatorSet != null) {
            animatorSet.end();
            animatorSet = null;
            for (WaveLayer item : layers) {
                item.animator = null;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (WaveLayer layer : layers) {
            // The offset moves up to one scaled wavelength per cycle, leftward when forward is
            // false; at fraction 0.5, wavelength 200 and translation 0 it is 100. The extra
            // wavelength built on each side of the path keeps the width covered.
            float currentOffset = layer.animator != null ? layer.animator.getAnimatedFraction() * layer.scaledWavelength() * (layer.forward ? 1 : -1) + layer.translation : layer.translation;
            canvas.save();
            canvas.translate(currentOffset, 0);
            // Shifting the shader back by the same amount keeps the gradient fixed to the view
            // while the wave moves; save and restore stop one layer's shift reaching the next.
            matrix.setTranslate(-currentOffset, 0);
            layer.shader.setLocalMatrix(matrix);
            paint.setAlpha(((int) (layer.alpha * 0xFF)));
            paint.setShader(layer.shader);
            canvas.drawPath(layer.path, paint);
            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (WaveLayer layer : layers) {
            // Shaders are only built here, so onDraw needs each layer to exist before the size is
            // set. Mode 2 makes a horizontal gradient across the width. Any other mode runs
            // vertically, from the wave top to h - scaled offset.
            layer.shader = layer.shaderMode == 2 ? new LinearGradient(0, 0, w, 0, layer.startColor, layer.endColor, Shader.TileMode.REPEAT)
                    : new LinearGradient(0, h - layer.scaledOffset() - layer.scaledHeight(), 0, h - layer.scaledOffset(), layer.startColor, layer.endColor, Shader.TileMode.REPEAT);

            // With height 300, offset 0 and wave height 50 the centre is 275, so the wave spans
            // 250 to 300.
            final float waveCenterY = h - layer.scaledOffset() - layer.scaledHeight() / 2;
            final int mCurveCircleRadius = layer.segments;

            Path p = layer.path;
            p.reset();

            final float from = -(layer.scaledWavelength() + layer.translation);
            final float to = w - (layer.translation - layer.scaledWavelength());
            final float wavelength = layer.scaledWavelength();
            final float height = layer.scaledHeight();
            // segments sets the samples per wavelength; 200 / 16 gives a step of 12.5.
            float circleWidth = wavelength / mCurveCircleRadius;

            // Four consecutive samples; the control points of each segment follow the neighbouring samples
            float prevPrevX = from - 2.0F * circleWidth;
            float prevPrevY = sampleWave(prevPrevX, from, wavelength, height, waveCenterY, layer);
            float prevX = from - circleWidth;
            float prevY = sampleWave(prevX, from, wavelength, height, waveCenterY, layer);
            float currentY = sampleWave(from, from, wavelength, height, waveCenterY, layer);
            float nextX = from + circleWidth;
            float nextY = sampleWave(nextX, from, wavelength, height, waveCenterY, layer);
            boolean moveToStart = true;
            float currentX = from;
            float transX = currentX;
            // transX tracks currentX, so samples are drawn while x is below to + circleWidth and
            // the last one reaches or passes to.
            while (transX - circleWidth < to) {
                if (moveToStart) {
                    p.moveTo(currentX, currentY);
                    moveToStart = false;
                } else {
                    // The segment runs from prev to current; the first control point follows the
                    // slope from prevPrev to current and the second the slope from prev to next,
                    // giving smooth joins.
                    p.cubicTo((currentX - prevPrevX) * 0.16F + prevX,
                            (currentY - prevPrevY) * 0.16F + prevY,
                            currentX - (nextX - prevX) * 0.16F,
                            currentY - (nextY - prevY) * 0.16F,
                            currentX,
                            currentY);
                }
                float newNextX = nextX + circleWidth;
                float newNextY = sampleWave(newNextX, from, wavelength, height, waveCenterY, layer);
                transX += circleWidth;
                prevPrevX = prevX;
                prevPrevY = prevY;
                prevX = currentX;
                prevY = currentY;
                currentX = nextX;
                currentY = nextY;
                nextX = newNextX;
                nextY = newNextY;
            }
            // Drops to the bottom edge one step past the last sample and runs back along it to
            // from, closing the area under the wave for filling.
            p.lineTo(transX, h);
            p.lineTo(from, h);
            p.close();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (WaveLayer layer : layers) {
            // Layers whose offset plus height are 50 and 70 request 70, resolved against the
            // height spec; width always takes the spec size.
            height = (int) Math.max(height, layer.scaledOffset() + layer.scaledHeight());
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }


    /**
     * Offset, height and wavelength are read through their scale factors, path and shader are
     * rebuilt by onSizeChanged, and a non-null animator drives the slide in onDraw.
     */
    public static class WaveLayer {
        public float wavelength = 200;
        public float height = 50;
        public float offset = 0;
        public float translation = 0;
        public float alpha = 1;

        public int startColor = 0xFFFFFFFF;
        public int endColor = 0xFFFFFFFF;

        public Path path = new Path();

        public Shader shader;
        public ValueAnimator animator;
        public int segments = 16;
        public boolean forward = true;
        public int shaderMode = 2;

        public float wavelengthScale = 1;
        public float heightScale = 1;
        public float offsetScale = 1;

        public float scaledOffset() {
            return offset * offsetScale;
        }

        public float scaledHeight() {
            return height * heightScale;
        }

        public float scaledWavelength() {
            return wavelength * wavelengthScale;
        }
    }
}
