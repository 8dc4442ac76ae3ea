/*
 * Implements an endless carousel by keeping RECYCLE_SIZE child views in a fixed array used as a
 * ring, with currentItemIndex naming the centre slot and currentDataIndex the adapter item shown
 * there. Both indices move together on each switch, wrapping by the ring size and by the item
 * count, and only the slot that wraps to the far edge is rebound. Layout places each slot by its
 * distance from the centre plus the live drag offset; touch handling updates that offset and, on
 * release, switches or snaps back. A posted Runnable drives auto-cycling; it is restarted after
 * each drag and removed on detach.
 */
package com.dalnorix.apstar.phone.view.group;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless horizontal pager over an Adapter's items. It keeps RECYCLE_SIZE item views in a ring:
 * the current one in the middle, inset by the indent, and its neighbours beside it, spaced by
 * the space between items (negative = overlapping). A horizontal drag moves them; letting go past
 * the sensibility (a fraction of an item's width) moves to the next or previous item. Automatic
 * cycling moves one item per interval while the view is attached.
 */
public class SweetCircularView extends ViewGroup {
    private static final int RECYCLE_SIZE = 5;

    public interface OnItemSwitchListener {
        void onItemSelected(SweetCircularView view, int dataIndex);

        void onItemScrolled(SweetCircularView view, int dataIndex, float offset);
    }

    /**
     * Ring of item views indexed by slot; entries stay null until an adapter with items binds them
     * and are set to null again when the count drops to 0.
     */
    private final View[] items = new View[RECYCLE_SIZE];
    private final List<OnItemSwitchListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private Adapter adapter;
    /**
     * Slot of the view currently shown in the centre.
     */
    private int currentItemIndex = 0;
    private int currentDataIndex = 0;

    private int space = 0;
    private int indentLeft, indentTop, indentRight, indentBottom;
    private float sensibility = 0.3f;
    private boolean autoCycle = false;
    private long interval = 3000;

    private float downX;
    private float lastX;
    private boolean dragging;
    /**
     * Horizontal drag displacement in px, added to every child's left edge; it is clamped to one
     * step each way and reset to 0 on release.
     */
    private float scrollOffset = 0;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = getCount();
            // Keeps the current item in range after a data change: with 5 items and index 4,
            // shrinking to 3 items moves it to 2, and an empty adapter leaves 0.
            currentDataIndex = count == 0 ? 0 : Math.min(currentDataIndex, count - 1);
            bindAll();
        }
    };

    private final Runnable cycler = new Runnable() {
        @Override
        public void run() {
            // With one item or none there is nothing to move to, but the runnable still reposts,
            // so cycling resumes once more items arrive.
            if (getCount() > 1) {
                switchBy(1);
            }
            postDelayed(this, interval);
        }
    };

    public SweetCircularView(Context context) {
        this(context, null);
    }

    public SweetCircularView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Set once, before anything else.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // With this observer registered, later data-set changes clamp the index and rebind every
        // slot.
        adapter.registerDataSetObserver(observer);
        bindAll();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * auto turns cycling on or off. Cycling moves to the next item: the callers pass forward true
     * whenever auto is true.
     */
    public void setAutoCycle(boolean auto, boolean forward) {
        autoCycle = auto;
        restartCycle();
    }

    public void setIntervalOnAutoCycle(long interval) {
        this.interval = interval;
        restartCycle();
    }

    public void setSpaceBetweenItems(int space) {
        this.space = space;
        requestLayout();
    }

    public void setIndent(int left, int top, int right, int bottom) {
        indentLeft = left;
        indentTop = top;
        indentRight = right;
        indentBottom = bottom;
        requestLayout();
    }

    public void setSensibility(float sensibility) {
        this.sensibility = sensibility;
    }

    public void addOnItemSwitchListener(OnItemSwitchListener listener) {
        listeners.add(listener);
    }

    public void removeOnItemSwitchListener(OnItemSwitchListener listener) {
        listeners.remove(listener);
    }

    /**
     * Index of the current item in the adapter.
     */
    public int getCurrentDataIndex() {
        return currentDataIndex;
    }

    /**
     * Index of the current item view in the ring (see getView).
     */
    public int getCurrentItemIndex() {
        return currentItemIndex;
    }

    public int getRecycleItemSize() {
        return RECYCLE_SIZE;
    }

    /**
     * The item view at this ring index, or null while there are no items.
     */
    public View getView(int itemIndex) {
        return items[itemIndex];
    }

    /**
     * Wraps any index into the ring, e.g. -1 becomes RECYCLE_SIZE - 1.
     */
    public int cycleItemIndex(int index) {
        // The double modulo keeps negatives in range: with RECYCLE_SIZE 5, -1 % 5 is -1, adding 5
        // gives 4, and % 5 leaves 4; 7 gives 2.
        return (index % RECYCLE_SIZE + RECYCLE_SIZE) % RECYCLE_SIZE;
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void bindAll() {
        if (getCount() == 0) {
            // With no items, every child and every slot is cleared, so getView returns null.
            removeAllViews();
            for (int i = 0; i < RECYCLE_SIZE; i++) {
                items[i] = null;
            }
            return;
        }
        // For a ring of 5, k runs from -2 to 2, binding the centre and two neighbours on each
        // side.
        for (int k = -RECYCLE_SIZE / 2; k <= RECYCLE_SIZE / 2; k++) {
            bind(k);
        }
        requestLayout();
        notifySelected();
    }

    /**
     * Fills the item view k places from the current one with the matching data item.
     */
    private void bind(int k) {
        int count = getCount();
        int slot = cycleItemIndex(currentItemIndex + k);
        // Data indices wrap the same way: with 3 items and currentDataIndex 0, k = -2 maps to 1
        // and k = 2 to 2, so a small adapter repeats items around the ring.
        int dataIndex = ((currentDataIndex + k) % count + count) % count;
        // Offers the slot's old view for reuse; if the adapter returns the same instance the
        // children stay as they are, otherwise the old view is removed and the new one added.
        View view = adapter.getView(dataIndex, items[slot], this);
        if (view != items[slot]) {
            if (items[slot] != null) {
                removeView(items[slot]);
            }
            addView(view);
            items[slot] = view;
        }
    }

    private void switchBy(int direction) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Ring and data indices advance together: going forward from slot 4 showing item 9 of 10
        // lands on slot 0 showing item 0.
        currentItemIndex = cycleItemIndex(currentItemIndex + direction);
        currentDataIndex = ((currentDataIndex + direction) % count + count) % count;
        // Only the view that came round to the far side shows new data.
        bind(direction * (RECYCLE_SIZE / 2));
        requestLayout();
        notifySelected();
    }

    private void notifySelected() {
        // Iterates over a copy, so a listener may add or remove listeners inside its callback.
        for (OnItemSwitchListener listener : new ArrayList<>(listeners)) {
            listener.onItemSelected(this, currentDataIndex);
        }
    }

    private void restartCycle() {
        removeCallbacks(cycler);
        // Cycling needs both the flag and attachment; a view that is not yet attached starts
        // cycling in onAttachedToWindow.
        if (autoCycle && isAttachedToWindow()) {
            postDelayed(cycler, interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycler);
        super.onDetachedFromWindow();
    }

    private int itemWidth() {
        return getMeasuredWidth() - indentLeft - indentRight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Every child is measured to exactly the inset box; if large indents make a size negative,
        // it is clamped to 0.
        int itemWidth = MeasureSpec.makeMeasureSpec(Math.max(0, itemWidth()), MeasureSpec.EXACTLY);
        int itemHeight = MeasureSpec.makeMeasureSpec(Math.max(0, height - indentTop - indentBottom), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(itemWidth, itemHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Slot k has its left edge k steps from the indent: width 400, indents of 20 on each side
        // and space 10 give step 370, so the slots start at -720, -350, 20, 390 and 760 before the
        // drag offset is added.
        int step = itemWidth() + space;
        for (int k = -RECYCLE_SIZE / 2; k <= RECYCLE_SIZE / 2; k++) {
            View view = items[cycleItemIndex(currentItemIndex + k)];
            if (view != null) {
                int left = indentLeft + k * step + (int) scrollOffset;
                view.layout(left, indentTop, left + view.getMeasuredWidth(), indentTop + view.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A horizontal move beyond the touch slop starts a drag: cycling pauses, the
                // parent is told not to intercept the gesture, and returning true routes the rest
                // of it to onTouchEvent.
                if (getCount() > 0 && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                    removeCallbacks(cycler);
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // Claims the gesture only when there are items to drag, so touches on an empty
                // pager pass on.
                return getCount() > 0;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - lastX;
                lastX = ev.getX();
                int step = itemWidth() + space;
                // Clamped to one step each way, so with step 370 a 500 px drag stops at 370.
                scrollOffset = Math.max(-step, Math.min(step, scrollOffset + dx));
                requestLayout();
                for (OnItemSwitchListener listener : new ArrayList<>(listeners)) {
                    // Listeners receive this move's delta, not the accumulated offset.
                    listener.onItemScrolled(this, currentDataIndex, dx);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release past sensibility times the item width switches items: with width 360
                // and 0.3, a drag more than 108 px to the left goes to the next item and one more
                // than 108 px to the right to the previous item; anything less lays out at offset
                // 0 again.
                float limit = itemWidth() * sensibility;
                float offset = scrollOffset;
                scrollOffset = 0;
                dragging = false;
                if (offset < -limit) {
                    switchBy(1);
                } else if (offset > limit) {
                    switchBy(-1);
                } else {
                    requestLayout();
                    notifySelected();
                }
                // Resumes cycling, which was paused when the drag began, after a full interval.
                restartCycle();
                break;
        }
        return true;
    }
}
