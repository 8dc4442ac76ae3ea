// Replaces org.pinwheel.agility.util2.NumberUtils (agility library, not served by any registry).
package org.pinwheel.agility.util2;

public final class NumberUtils {

    private NumberUtils() {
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
}
