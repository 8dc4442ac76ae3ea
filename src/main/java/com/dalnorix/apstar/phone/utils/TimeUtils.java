/*
 * Static time helpers: parsing compact timestamps, converting and formatting durations, comparing
 * calendar days and formatting the device's UTC offset, using the default time zone wherever a
 * zone matters.
 */
package com.dalnorix.apstar.phone.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    private TimeUtils() {
        throw new AssertionError();
    }

    /**
     * "yyyyMMddHHmmss" (local time) to epoch ms; 0 when it cannot be parsed.
     */
    public static long getTimeByDateStr(String dateStr) {
        try {
            // A new formatter per call means no formatter is shared between threads; Locale.US
            // keeps the digits ASCII, and null or malformed input lands in the catch and yields 0.
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(dateStr).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 毫秒数转换为整天数
     */
    public static long ms2day(long ms) {
        // Integer division truncates: 47 hours (169200000 ms) gives 1.
        return ms / (24L * 60 * 60 * 1000);
    }

    /**
     * 两个时间是否在同一天(本地时区)
     */
    public static boolean isSameDate(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        // Days are compared by year and day-of-year in the default time zone, so the time of day
        // is ignored.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 播放时间文本: "mm:ss", from one hour on "HH:mm:ss"
     */
    public static String generateTime(long ms) {
        // Negative input clamps to 0. For example, 3725000 ms is 3725 s, which is 1 h, 2 min and 5
        // s, giving "01:02:05"; 65000 ms gives "01:05".
        long totalSeconds = Math.max(0, ms) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60 % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * The device's current offset from UTC as "+08:00" / "-05:30".
     */
    public static String getTimeZone() {
        // Takes the offset for the current instant, so daylight saving is included; -330 minutes
        // yields "-" with 05 and 30, i.e. "-05:30", and Math.abs keeps both parts positive.
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return String.format(Locale.US, "%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    /**
     * 把时、分、秒、毫秒清零
     */
    public static void clearCalendarHMS(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
