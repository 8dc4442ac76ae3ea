/*
 * Scales a swipe distance by duration divided by the width or height, so a swipe across the full
 * size yields duration (default 100). Results are rounded to five decimals.
 */
package com.dalnorix.apstar.phone.play.gesture;

/**
 * 相对比值，滑动的百分比值以滑动区域宽和高为基准（手指在屏幕上都能滑动一段距离就为一百分比），结果值乘以比值基准（duration）
 */
public class RelativeValueStrategy extends Strategy{
    private float width = 1280;
    private float height = 720;
    private long duration = 100;

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public float[] getValue(float distance) {
        float[] floats = new float[2];
        if (width <= 0) {
            floats[0] = distance;
        } else {
            // With duration 100 and width 1280, distance 320 gives 100 × 320 / 1280 = 25; a
            // non-positive size returns the raw distance.
            float scaled = duration * distance / width;
            floats[0] = roundToFiveDecimals(scaled);
        }

        if (height <= 0) {
            floats[1] = distance;
        } else {
            float scaled = duration * distance / height;
            floats[1] = roundToFiveDecimals(scaled);
        }
        return floats;
    }
}
