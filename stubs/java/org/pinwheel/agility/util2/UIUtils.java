// Replaces org.pinwheel.agility.util2.UIUtils (agility library, not served by any registry).
package org.pinwheel.agility.util2;

import android.content.Context;

public final class UIUtils {

    private UIUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
