// Replaces org.pinwheel.agility.util.BaseUtils (agility library, not served by any registry).
package org.pinwheel.agility.util;

import java.util.Locale;

public final class BaseUtils {

    private BaseUtils() {
    }

    /**
     * @return the number in str (surrounding spaces allowed), or def when it is not one
     */
    public static int string2Int(String str, int def) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * A byte count as text: "512B", "1.5KB", "2.0MB", "1.2GB".
     */
    public static String longSizeToStr(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int i = -1;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[i]);
    }
}
