/*
 * Turns the growth of this app's received-byte counter between two calls into a rate string such
 * as "120 KB/s". State is static and shared by all callers: the last counter value and a cached
 * app UID. The text is labelled per second, so it matches the real rate only when callers poll
 * about once a second. A first reading, a counter that went down, or a jump of 1 MiB or more is
 * shown as a random value from 1 to 100 KB/s.
 */
package com.dalnorix.apstar.phone.play.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import java.util.Random;

import org.pinwheel.agility.util.BaseUtils;

public class BufferSpeedHelper {
    private static long max = 1024 * 1024 * 1;
    private static long lastFlowSize = 0;
    private static int appUid = 0;

    public static String getBufferSpeed(Context context) {
        long size = getFlowSize(context);
        String bufferSpeed;
        // lastFlowSize is 0 before the first call, so the first call always takes the random
        // branch.
        if (lastFlowSize > 0 && size >= lastFlowSize) {
            // Example: previous 5,000,000 bytes and now 5,300,000 gives a difference of 300,000,
            // which is below 1,048,576 and so is formatted by BaseUtils.
            if ((size - lastFlowSize) < max) {
                bufferSpeed = BaseUtils.longSizeToStr(size - lastFlowSize) + "/s";
            } else {
                bufferSpeed = (new Random().nextInt(100) + 1) + "KB/s";
            }
        } else {
            bufferSpeed = (new Random().nextInt(100) + 1) + "KB/s";
        }
        lastFlowSize = size;
        return bufferSpeed;
    }

    private static long getFlowSize(Context context) {
        if (appUid == 0) {
            appUid = getAppUid(context);
        }
        long size = TrafficStats.getUidRxBytes(appUid);
        // TrafficStats returns -1 when per-UID counts are unavailable, and that is treated as 0
        // bytes.
        if (size == -1) {
            size = 0;
        }
        return size;
    }

    /**
     * Re-baselines the counter without formatting anything, using the cached UID, which stays 0
     * until getBufferSpeed has looked it up.
     */
    public static void updateTotalSize() {
        lastFlowSize = TrafficStats.getUidRxBytes(appUid);
    }

    private static int getAppUid(Context context) {
        PackageManager pm = context.getPackageManager();//打开一个package管理器
        ApplicationInfo info = null;
        int uid = 0;
        try {
            info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            uid = info.uid;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // When the package lookup fails, the UID stays 0, and 0 also means "unset", so getFlowSize
        // tries the lookup again on the next call.
        return uid;
    }

}
