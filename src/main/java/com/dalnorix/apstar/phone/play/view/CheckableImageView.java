/*
 * Adds a checked flag to an ImageView and folds android:state_checked into its drawable state, so
 * a selector drawable can show a checked image; setChecked refreshes the state only when the flag
 * actually changes.
 */
package com.dalnorix.apstar.phone.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with a checked state for its drawable selector (android:state_checked).
 */
public class CheckableImageView extends ImageView {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private boolean isChecked;

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        if (isChecked != checked) {
            isChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks the parent for one extra slot so that mergeDrawableStates has room to write the
        // checked state.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
