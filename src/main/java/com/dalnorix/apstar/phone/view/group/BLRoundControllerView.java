/*
 * Row of page-indicator dots for a RoundViewPager: one BLPointHBView per adapter item, with the
 * current page's dot animated into its checked state. setViewPager rebuilds the dots from the
 * adapter count and registers a change listener that moves the checked dot. The listener is
 * removed on detach and added again on attach, and addPageListener calls removal before adding.
 * The pager is held through a WeakReference, so each access first checks that it is still present.
 */
package com.dalnorix.apstar.phone.view.group;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import org.pinwheel.agility.util2.UIUtils;

public class BLRoundControllerView extends LinearLayout {
    /**
     * A weak reference, so this row does not keep the pager alive.
     */
    private WeakReference<RoundViewPager> viewPagerReference = null;
    private BLPointHBView checkedPoint = null;
    /**
     * Starts at 1 and is replaced by the adapter count in updateSize; updatePoint uses it to wrap
     * positions.
     */
    private int count = 1;

    public BLRoundControllerView(Context context) {
        super(context);
        init();
    }

    public BLRoundControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BLRoundControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(RoundViewPager viewPager) {
        viewPagerReference = new WeakReference<>(viewPager);
        updateSize();
        addPageListener();
    }

    private void updateSize() {
        if (viewPagerReference != null && viewPagerReference.get() != null &&
                viewPagerReference.get().getAdapter() != null) {
            // Old dots are removed first so a repeated setViewPager does not add a second set.
            removeAllViews();

            count = viewPagerReference.get().getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                BLPointHBView point = new BLPointHBView(getContext());
                point.setRectMarginTopBottom(0);
                // Unchecked dots use the parsed colour, and the checked dot is white.
                point.setColors(Color.parseColor("#676c83"), 0xffffffff);

                // Each dot is 19dp by 8dp, so BLPointHBView picks a 4dp radius and its checked
                // pill spans the full 19dp.
                LinearLayout.LayoutParams layoutParams = new LayoutParams(UIUtils.dp2px(getContext(), 19), UIUtils.dp2px(getContext(), 8));
                addView(point, layoutParams);
            }
            // Marks the dot for the pager's current item right after the dots are built.
            updatePoint(viewPagerReference.get().getCurrentItemOffset());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addPageListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removePageListener();
    }

    private void addPageListener() {
        removePageListener();
        if (viewPagerReference == null || viewPagerReference.get() == null) {
            return;
        }
        viewPagerReference.get().addOnChangedListener(pageChangeListener);
    }

    private void removePageListener() {
        if (viewPagerReference == null || viewPagerReference.get() == null) {
            return;
        }
        viewPagerReference.get().removeOnChangedListener(pageChangeListener);
    }

    private RoundViewPager.OnChangedListener pageChangeListener = new RoundViewPager.OnChangedListener() {
        @Override
        public void onChanged(int position) {
            updatePoint(position);
        }
    };

    private void updatePoint(int position) {
        // Wraps the position onto a dot index: with 5 dots, position 7 selects dot 2, and position
        // 0 selects dot 0 directly.
        View view = getChildAt(position != 0 ? (position % count) : position);
        if (view instanceof BLPointHBView) {
            // The previous dot is unchecked without animation, while the new one animates into its
            // checked state.
            if (checkedPoint != null && checkedPoint != view) {
                checkedPoint.setChecked(false);
            }
            ((BLPointHBView) view).setCheckedAnim(true);
            checkedPoint = (BLPointHBView) view;
        }
    }

    private OnChildClickListener mOnChildClickListener = null;

    public void setOnChildClickListener(OnChildClickListener mOnChildClickListener) {
        this.mOnChildClickListener = mOnChildClickListener;
    }

    public interface OnChildClickListener {

        void onChildClick(View v, int position);
    }

}
