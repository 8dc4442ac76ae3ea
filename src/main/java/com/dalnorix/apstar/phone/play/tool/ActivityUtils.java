/*
 * Lets an activity follow the sensor again by resetting its requested orientation to unspecified,
 * but only while the system auto-rotate setting is on; a positive delay posts the change to the
 * window's decor view and checks again when it runs.
 */
package com.dalnorix.apstar.phone.play.tool;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;

public class ActivityUtils {
	/**
	 * 建议使用，只有在开启了重力自动旋转时，才会自动跳转
	 *
	 * @param activity
	 * @param flag
	 */
	public static void setRequestedOrientation(final Activity activity, final Boolean flag, long delayed) {
		// With a positive delay every condition is tested twice, now and when the runnable fires,
		// because the activity may finish or the user may switch auto-rotate off during the wait.
		if (delayed > 0 && activity != null && !activity.isFinishing()&&flag) {
			activity.getWindow().getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {
					// A setting value of 1 means auto-rotate is on; the default of 0 treats a
					// missing setting as off.
					if (activity != null && !activity.isFinishing()&&flag && Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					}
				}
			}, delayed);
			// Returning here stops the immediate branch below from also applying the orientation
			// before the delay ends.
			return;
		}
        /* 如果没有在设置中打开旋转，则设置无用 */
		if (activity != null && !activity.isFinishing()&&flag && Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
}
