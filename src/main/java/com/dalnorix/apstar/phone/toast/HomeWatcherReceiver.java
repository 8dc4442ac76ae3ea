package com.dalnorix.apstar.phone.toast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hides the floating player when the user presses Home or opens the recent apps.
 * FloatActionController registers it for ACTION_CLOSE_SYSTEM_DIALOGS while the floating window
 * service runs.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    private static final String KEY_REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";
    private static final String REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra(KEY_REASON);
            if (REASON_HOME_KEY.equals(reason) || REASON_RECENT_APPS.equals(reason)) {
                FloatActionController.getInstance().hide();
            }
        }
    }
}
