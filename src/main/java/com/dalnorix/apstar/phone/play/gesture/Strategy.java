package com.dalnorix.apstar.phone.play.gesture;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * 将上下左右的偏移距离转换为对应的加减值，一下简称“百分比”
 */
public abstract class Strategy {

    /**
     * Each instance owns its own formatter, because DecimalFormat keeps state between calls.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.00000");

    /**
     * 根据策略返回对应的百分比值，百分比值因为继承类的具体实现不一定为实际的百分比值
     *
     * @param distance 上下左右的滑动距离
     * @return [0]：X轴百分比 [1]：Y轴百分比
     */
    public abstract float[] getValue(float distance);

    /**
     * The value is rounded to five decimal places by formatting and parsing it
     * back. For example, 0.1234567 becomes 0.12346. If parsing fails, the input is returned
     * unrounded.
     */
    protected float roundToFiveDecimals(float value) {
        float rounded = value;
        try {
            rounded = decimalFormat.parse(decimalFormat.format(value)).floatValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return rounded;
    }

    /**
     * 获取宽度百分比
     *
     * @param distance 【左右】滑动距离
     * @return 百分比
     */
    public float getValueForWidth(float distance) {
        return getValue(distance)[0];
    }

    /**
     * 获取高度百分比
     *
     * @param distance 【上下】滑动距离
     * @return 百分比
     */
    public float getValueForHeight(float distance) {
        return getValue(distance)[1];
    }
}
