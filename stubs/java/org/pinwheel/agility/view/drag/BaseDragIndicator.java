// Stand-in for the indicator base type of the agility library's drag package (not served by any
// registry). Only what DragRefreshWrapper and the app's indicators use.
package org.pinwheel.agility.view.drag;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A header or footer view of DragRefreshWrapper. Its height is the pull distance that starts a
 * refresh or a load.
 */
public abstract class BaseDragIndicator extends FrameLayout {

    public BaseDragIndicator(Context context) {
        super(context);
    }

    /**
     * The list is being pulled. percent is the pulled distance over the indicator height: 1 or
     * more means that letting go starts the refresh or load.
     */
    public abstract void onMove(float percent);

    /**
     * A refresh or load has started and runs until the wrapper is told it is complete.
     */
    public abstract void onHold();

    /**
     * Back to idle: the pull was too short or the refresh or load is complete.
     */
    public abstract void onReset();
}
