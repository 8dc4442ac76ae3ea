/*
 * Turns a swipe distance into fractions of the width and of the height, rounded to five decimals.
 * The sizes default to 1280 by 720 until the setters replace them.
 */
package com.dalnorix.apstar.phone.play.gesture;

/**
 * 百分比策略，滑动百分比值按照顺便按照宽度和高度的百分比
 */
public class PercentageStrategy extends Strategy{
    private float width = 1280;
    private float height = 720;

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    @Override
    public float[] getValue(float distance) {
        float[] floats = new float[2];
        // A non-positive width would make the division meaningless, so the raw distance is
        // returned instead. With width 1280, distance 64 gives 0.05.
        if (width <= 0) {
            floats[0] = distance;
        } else {
            float fraction = distance / width;
            floats[0] = roundToFiveDecimals(fraction);
        }

        if (height <= 0) {
            floats[1] = distance;
        } else {
            float fraction = distance / height;
            floats[1] = roundToFiveDecimals(fraction);
        }
        return floats;
    }
}
