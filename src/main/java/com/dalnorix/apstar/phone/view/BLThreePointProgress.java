/*
 * Draws a three-dot loading animation in which a Runnable, posted on the view's own handler,
 * advances the highlighted dot every STEP_MS and redraws. The ticker is scheduled only while the
 * view is attached and shown: attach and visibility changes restart it, and detaching removes it,
 * so no callbacks keep running after the view leaves its window. Both measuring and drawing derive
 * their geometry from radius.
 */
package com.dalnorix.apstar.phone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator of three dots in a row. The dots take turns growing to full size, one every
 * STEP_MS, while the view is shown.
 */
public class BLThreePointProgress extends View {
    private static final int STEP_MS = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] colors = {0xff04adf4, 0xff04adf4, 0xff04adf4};
    private int radius;
    /**
     * Index 0..2 of the dot drawn large and opaque; the ticker cycles it through 0, 1, 2, 0.
     */
    private int step = 0;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            step = (step + 1) % 3;
            invalidate();
            // Reposts itself, so a single post keeps the loop going until removeCallbacks stops
            // it.
            postDelayed(this, STEP_MS);
        }
    };

    public BLThreePointProgress(Context context) {
        this(context, null);
    }

    public BLThreePointProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default full-size radius is 5dp converted to px, e.g. 10 px at density 2.
        radius = (int) (5 * context.getResources().getDisplayMetrics().density);
    }

    public void setColors(int left, int center, int right) {
        colors[0] = left;
        colors[1] = center;
        colors[2] = right;
        invalidate();
    }

    /**
     * Radius of a dot at full size, in px.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three dots with a gap of one radius between them.
        int width = getPaddingLeft() + getPaddingRight() + radius * 8;
        int height = getPaddingTop() + getPaddingBottom() + radius * 2;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first centre sits three radii left of the middle, and the centres are three radii
        // apart, so the row spans eight radii as in onMeasure; a 100 px wide view with radius 10
        // puts the centres at 20, 50 and 80.
        float cx = getWidth() / 2f - radius * 3;
        float cy = getHeight() / 2f;
        for (int i = 0; i < 3; i++) {
            paint.setColor(colors[i]);
            // The active dot is opaque at full radius, and the others are at half alpha and 60%
            // radius; setAlpha after setColor overrides the colour's own alpha.
            paint.setAlpha(i == step ? 255 : 128);
            canvas.drawCircle(cx + i * radius * 3, cy, i == step ? radius : radius * 0.6f, paint);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateTicker();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateTicker();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    private void updateTicker() {
        // Always clears first, so repeated attach or visibility callbacks never queue a second
        // ticker.
        removeCallbacks(ticker);
        if (isAttachedToWindow() && isShown()) {
            postDelayed(ticker, STEP_MS);
        }
    }
}
