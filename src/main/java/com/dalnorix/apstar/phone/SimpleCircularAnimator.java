/*
 * Item switch listener for SweetCircularView that shows the current item at full size and shrinks
 * and fades the items around it. onItemSelected resets the accumulated scroll and sets the resting
 * state. onItemScrolled adds each scroll delta to allOffset and blends the current item with the
 * neighbour it moves toward.
 */
package com.dalnorix.apstar.phone;

import android.view.View;

import com.dalnorix.apstar.phone.view.group.SweetCircularView;

public class SimpleCircularAnimator implements SweetCircularView.OnItemSwitchListener {

    private float scale = 0.8f;
    private float alpha = 0.8f;

    private float allOffset;

    public SimpleCircularAnimator scale(float scale) {

        // Clamped to the range 0 to 1, so scale(1.5) stores 1 and scale(-2) stores 0; alpha is
        // clamped the same way.
        this.scale = Math.min(1, Math.max(scale, 0));
        return this;
    }

    public SimpleCircularAnimator alpha(float alpha) {

        this.alpha = Math.min(1, Math.max(alpha, 0));
        return this;
    }

    @Override
    public void onItemSelected(SweetCircularView scv, int dataIndex) {

        allOffset = 0;

        int index = scv.getCurrentItemIndex();
        int halfNum = scv.getRecycleItemSize() / 2;

        View view = scv.getView(index);
        if (view != null) {
            view.bringToFront();
            view.setScaleX(1);
            view.setScaleY(1);
        }

        // i takes -1 and then 1, which covers both sides. With getRecycleItemSize 5, halfNum is 2,
        // so the items at index-2, index-1, index+1 and index+2, wrapped by cycleItemIndex, get
        // the reduced scale and alpha.
        for (int i = -1; i < 2; i = i + 2) {
            for (int j = 1; j <= halfNum; j++) {
                view = scv.getView(scv.cycleItemIndex(index + i * j));
                if (view != null) {
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setAlpha(alpha);
                }
            }
        }
    }

    @Override
    public void onItemScrolled(SweetCircularView scv, int dataIndex, float scrolledOffset) {

        /*
         *  这里的百分比可以这么理解，你把当前页面左拉，最极限情况就是：
         *  当前页在屏幕上不存在，直到下一页从右边拉到当前页的位置，那么全程的百分比绝对值在0-1之间，符号表示方向
         */
        float rate = getPercent(scv.getMeasuredWidth() * 0.5f, scrolledOffset);

        int index = scv.getCurrentItemIndex();
        View view = scv.getView(index);
        if (view != null) {
            float ratio = Math.abs(rate);
            // Linear blend from 1 at rest to the configured value at full travel. With scale 0.8
            // and a rate of 0.5, the current item goes to 0.9, while the neighbour grows from 0.8
            // to 0.9.
            float scale = 1 - (1 - this.scale) * ratio;
            view.setScaleX(scale);
            view.setScaleY(scale);
            float alpha = 1 - (1 - this.alpha) * ratio;
            view.setAlpha(alpha);
        }

        float ratio = Math.abs(rate);
        // A positive rate picks the item before the current one; a zero or negative rate picks the
        // item after it.
        index = scv.cycleItemIndex(rate > 0 ? index - 1 : index + 1);
        view = scv.getView(index);
        if (view != null) {
            float scale = this.scale + (1 - this.scale) * ratio;
            view.setScaleX(scale);
            view.setScaleY(scale);
            float alpha = this.alpha + (1 - this.alpha) * ratio;
            view.setAlpha(alpha);
        }
    }

    private float getPercent(float screenWidth, float scrolledOffset) {
        // allOffset sums the deltas since the last selection and is divided by half the measured
        // width, then clamped to the range 0 to 1. With a width of 400, an allOffset of -50 gives
        // -0.25, and 300 gives 1.
        allOffset += scrolledOffset;
        float percent = Math.min(1, Math.max(Math.abs(allOffset) / screenWidth, 0));
        if (!(allOffset > 0)) {
            percent = -percent;
        }
        return percent;
    }
}
