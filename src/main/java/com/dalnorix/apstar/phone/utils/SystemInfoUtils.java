/*
 * Static helpers for device facts and small system actions: reading the wlan0 hardware address,
 * dismissing the soft keyboard for a view, and checking whether any activity resolves an intent.
 */
package com.dalnorix.apstar.phone.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.net.NetworkInterface;
import java.util.Collections;

public class SystemInfoUtils {
    private SystemInfoUtils() {
        throw new AssertionError();
    }

    /**
     * Wi-Fi MAC address "AA:BB:CC:DD:EE:FF" read from the wlan0 interface.
     *
     * @return the address, "" when unknown (never null)
     */
    public static String getMacAddress() {
        try {
            // Scans every interface and skips all but the one named wlan0 (in any case) with a
            // non-empty hardware address; the first match returns, and any exception falls through
            // to the empty result.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Masking with 0xff keeps bytes above 127 from printing as negative numbers;
                    // each byte becomes two uppercase hex digits and a colon, e.g. 0x0A gives
                    // "0A:".
                    sb.append(String.format("%02X:", b & 0xff));
                }
                // Drops the trailing colon left by the last byte.
                return sb.substring(0, sb.length() - 1);
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing service or a null view makes this a no-op instead of a crash.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 是否有Activity能处理该Intent
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
