package com.dalnorix.apstar.phone.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps between rows, filled with a colour (transparent by default, 1 px by default).
 * Orientation 0 is a vertical list: a gap of the divider height under each row. Orientation 1 is a
 * horizontal strip or a grid: a gap of the divider width between columns and, in a grid, a gap of
 * the divider height under each row.
 */
public class ColorItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Paint paint = new Paint();
    private int dividerHeight = 1;
    private int dividerWidth = 1;

    public ColorItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        paint.setColor(0);
    }

    public ColorItemDecoration(Context context, int orientation, int colorRes) {
        this.orientation = orientation;
        paint.setColor(context.getResources().getColor(colorRes));
    }

    public ColorItemDecoration setDividerHeight(int px) {
        dividerHeight = px;
        return this;
    }

    public ColorItemDecoration setDividerWidth(int px) {
        dividerWidth = px;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 0) {
            outRect.set(0, 0, 0, dividerHeight);
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            int span = ((GridLayoutManager) manager).getSpanCount();
            int column = position % span;
            // Each gap is shared by the cells on both sides, so all columns keep the same width
            // and the outer columns stay flush with the edges.
            outRect.set(column * dividerWidth / span, 0, dividerWidth - (column + 1) * dividerWidth / span, dividerHeight);
        } else {
            int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
            outRect.set(0, 0, position == count - 1 ? 0 : dividerWidth, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint.getAlpha() == 0) {
            return;
        }
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            getItemOffsets(offsets, child, parent, state);
            if (offsets.bottom > 0) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + offsets.bottom, paint);
            }
            if (offsets.left > 0) {
                c.drawRect(child.getLeft() - offsets.left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            }
            if (offsets.right > 0) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + offsets.right, child.getBottom(), paint);
            }
        }
    }
}
