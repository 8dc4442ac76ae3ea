package com.dalnorix.apstar.phone.view.group;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list inside DragRefreshWrapper. The wrapper reads canScrollVertically to know when the list
 * is at its top or bottom, which a RecyclerView answers already; overscroll glow is off because
 * the wrapper shows the pull instead.
 */
public class DragRecyclerView extends RecyclerView {

    public DragRecyclerView(Context context) {
        this(context, null);
    }

    public DragRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
