/*
 * Parses strings to float or long, returning the caller's default whenever parsing throws.
 */
package com.dalnorix.apstar.phone.utils;

import java.text.DecimalFormat;

public class NumUtils {
    private NumUtils() {
        throw new AssertionError();
    }

    /**
     * 字符串转换为Float类型
     *
     * @param string
     * @param defaultValue
     * @return
     */
    public static float string2Float(final String string, final float defaultValue) {
        float result;
        try {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            // Uses the default locale's separators and reads only a leading number. With a '.'
            // separator, "12.5kg" gives 12.5, while null or "" fall back to defaultValue.
            result = decimalFormat.parse(string).floatValue();
        } catch (Exception e) {
            result = defaultValue;
        }
        return result;
    }

    /**
     * 字符串转换为Long类型
     *
     * @param string
     * @param defaultValue
     * @return
     */
    public static long string2Long(final String string, final long defaultValue) {
        long result;
        try {
            // Parsing is strict: "12.0", " 12" or values beyond the long range throw and yield
            // defaultValue.
            result = Long.parseLong(string);
        } catch (Exception e) {
            result = defaultValue;
        }
        return result;
    }
}
