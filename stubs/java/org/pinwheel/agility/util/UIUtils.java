// Replaces org.pinwheel.agility.util.UIUtils (agility library, not served by any registry).
package org.pinwheel.agility.util;

import android.content.Context;

public final class UIUtils {

    private UIUtils() {
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
