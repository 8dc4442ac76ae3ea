// Replaces org.pinwheel.agility.util2.service.LogUtils (agility library, not served by any registry).
package org.pinwheel.agility.util2.service;

import android.util.Log;

/**
 * Logcat output, written only while LOGOUT_SYS is true.
 */
public final class LogUtils {

    private static final String TAG = "LogUtils";
    public static boolean LOGOUT_SYS = true;

    private LogUtils() {
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (LOGOUT_SYS) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (LOGOUT_SYS) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (LOGOUT_SYS) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
