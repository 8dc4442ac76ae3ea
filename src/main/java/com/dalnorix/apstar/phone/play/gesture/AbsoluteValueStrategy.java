/*
 * Converts a swipe distance into an X value and a Y value, both equal to the distance rounded to
 * five decimals.
 */
package com.dalnorix.apstar.phone.play.gesture;

/**
 * 绝对比值策略，滑动的百分比值与滑动距离或总滑动区域大小无关，直接返回距离
 */
public class AbsoluteValueStrategy extends Strategy {
    @Override
    public float[] getValue(float distance) {
        float[] floats = new float[2];
        floats[0] = roundToFiveDecimals(distance);
        floats[1] = roundToFiveDecimals(distance);
        return floats;
    }
}
