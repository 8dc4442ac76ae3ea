/*
 * A text view used as the seek indicator: it shows text and swaps the drawable above that text
 * between a fast-forward and a rewind icon.
 */
package com.dalnorix.apstar.phone.play.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.dalnorix.apstar.phone.R;

public class PlayerTouchProgressView extends AppCompatTextView {

    public PlayerTouchProgressView(Context context) {
        super(context);
        init();
    }

    public PlayerTouchProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerTouchProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    /**
     * Replaces all four compound drawables, putting the icon on top and clearing left, right and
     * bottom; intrinsic bounds size the icon from its image.
     */
    public void fast() {
        this.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.player_fast, 0, 0);
    }

    public void rewind() {
        this.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.player_rewind, 0, 0);
    }
}
