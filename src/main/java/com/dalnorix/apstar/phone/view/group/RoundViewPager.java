/*
 * Shows banner items in a circular, auto-cycling carousel built on SweetCircularView. Each page is
 * inflated from a layout, and its banner and corner-mark images are loaded through BitmapLoader.
 * The constructors set spacing, indent, swipe sensibility and an animator once, and install the
 * inner adapter. Callers push data through updateImages, which refills the adapter, fires the
 * init-complete listener and turns auto-cycling off for zero or one item. Item switches reach the
 * registered OnChangedListeners only while the view is attached to a window, and page clicks go to
 * the single child-click listener with the page position.
 */
package com.dalnorix.apstar.phone.view.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.SimpleCircularAnimator;
import com.dalnorix.apstar.phone.module.BitmapLoader;
import com.dalnorix.apstar.phone.module.CornerMarkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.pinwheel.agility.adapter.SimpleArrayAdapter;

public class RoundViewPager extends SweetCircularView {

    /**
     * Auto-cycle interval in milliseconds. Only init reads it, so the carousel gets this value
     * once, at construction.
     */
    private long period = 5000;
    /**
     * Last list passed to updateImages, kept by reference. updateImages compares against it by
     * identity to skip repeated calls, and getCurrentItemOffset uses its size; it stays null until
     * the first non-null update.
     */
    private List<ContentHead.ContentHeadData> contentHeadDatas = null;

    public interface OnInitCompleteListener {
        void onInitChangedComplete(RoundViewPager roundViewPager);
    }

    /**
     * Holds the items actually shown. Field initializers run before the constructor body calls
     * init, so setAdapter there receives this instance.
     */
    private SimpleArrayAdapter<ContentHead.ContentHeadData> simplePagerAdapter = new SimpleArrayAdapter<ContentHead.ContentHeadData>() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled page view is reused as is; only a fresh page is inflated, with a null
            // root, so the layout root's own params are not resolved against a parent.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_recycler_head_item, null);
            }
            final ImageView imgBanner = convertView.findViewById(R.id.home_head_item_image);
            // The background is reset on every bind, recycled pages included, before the banner
            // image is requested.
            imgBanner.setBackgroundResource(R.drawable.banner_bg);
            ImageView imageVip = convertView.findViewById(R.id.home_head_item_imagevip);
            ContentHead.ContentHeadData contentHeadData = getItem(position);
            imgBanner.setScaleType(ImageView.ScaleType.FIT_XY);
            BitmapLoader.getInstance().setImage(getContext(), imgBanner, contentHeadData.image);

            // The corner-mark URL comes from CornerMarkManager keyed by the item's video_id, which
            // is an empty string unless the caller set it.
            BitmapLoader.getInstance().setImage(getContext(), imageVip, CornerMarkManager.getInstance().getCornerUrl(contentHeadData.video_id), 0, 0);
            // A click handler is attached only when a child-click listener exists at bind time.
            // The handler reads the field again when clicked and reports the position of this
            // bind.
            if (mOnChildClickListener != null) {
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnChildClickListener.onChildClick(v, position);
                    }
                });
            }

            return convertView;
        }
    };

    /**
     * Passes each item selection to every registered OnChangedListener with the selected data
     * index; scroll progress is ignored. It is added on attach and removed on detach, so no change
     * notifications arrive while the view is detached.
     */
    private OnItemSwitchListener onPageChangeListener = new OnItemSwitchListener() {

        @Override
        public void onItemSelected(SweetCircularView v, int dataIndex) {
            for (OnChangedListener onChangedListener : onChangedListeners) {
                onChangedListener.onChanged(dataIndex);
            }
        }

        @Override
        public void onItemScrolled(SweetCircularView v, int dataIndex, float offset) {
        }
    };
    private OnInitCompleteListener initCompleteListener = null;

    public interface OnChildClickListener {
        void onChildClick(View childview, int position);
    }

    private OnChildClickListener mOnChildClickListener = null;
    /**
     * A HashSet, so adding the same listener twice registers it once, and the notification order
     * is unspecified.
     */
    private Set<OnChangedListener> onChangedListeners = new HashSet<>();

    public RoundViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundViewPager(Context context) {
        super(context);
        init(context);
    }

    /**
     * Called from both constructors. Auto-cycling starts enabled here, before any data exists, and
     * updateImages later switches it by item count. The animator is registered as an item-switch
     * listener with scale 0.9 and alpha 0.6.
     */
    private void init(Context context) {
        setOverScrollMode(OVER_SCROLL_NEVER);
        setAdapter(simplePagerAdapter);
        setAutoCycle(true, true);
        setIntervalOnAutoCycle(period);
        setSpaceBetweenItems(-100);
        setIndent(50, 20, 50, 20);
        setSensibility(0.25f);
        addOnItemSwitchListener(new SimpleCircularAnimator().scale(0.9f).alpha(0.6f));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach, not in init, so each add pairs with the removal in
        // onDetachedFromWindow.
        addOnItemSwitchListener(onPageChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnItemSwitchListener(onPageChangeListener);
    }

    /**
     * 更新图片
     *
     * @param contentHeadDatas
     */
    public void updateImages(List<ContentHead.ContentHeadData> contentHeadDatas) {
        // A null list is ignored. Passing the same list object again does nothing, even if its
        // contents have changed since the last call.
        if (contentHeadDatas == null || this.contentHeadDatas == contentHeadDatas) {
            return;
        }

        this.contentHeadDatas = contentHeadDatas;
        List<ContentHead.ContentHeadData> shownDatas = simplePagerAdapter.getDatas();
        // If the item count is unchanged, the new items replace the old ones in place before the
        // redraw.
        if (shownDatas.size() == contentHeadDatas.size()) {
            Collections.copy(shownDatas, contentHeadDatas);
            notifyDataSetChangedComplete();
        } else {
            // Different count, e.g. 3 shown and 5 new: the adapter is emptied and refilled with
            // all 5 items.
            simplePagerAdapter.removeAll();
            simplePagerAdapter.addAll(this.contentHeadDatas);
            notifyDataSetChangedComplete();
        }

        // With 0 or 1 item there is nothing to cycle to, so auto-cycling is turned off; with 2 or
        // more it is turned back on.
        if (contentHeadDatas.size() <= 1) {
            setAutoCycle(false, false);
        } else {
            setAutoCycle(true, true);
        }
    }

    /**
     * Maps the current data index into the list range, e.g. index 7 with 3 items gives 1. With no
     * items, or before updateImages has given a list, the index is returned unchanged.
     */
    public int getCurrentItemOffset() {
        int index = getCurrentDataIndex();
        if (contentHeadDatas != null && contentHeadDatas.size() > 0) {
            index %= contentHeadDatas.size();
        }
        return index;
    }

    /**
     * Runs after every data change from updateImages, so the init-complete listener fires on each
     * update, not only the first.
     */
    private void notifyDataSetChangedComplete() {
        simplePagerAdapter.notifyDataSetChanged();
        if (initCompleteListener != null) {
            initCompleteListener.onInitChangedComplete(this);
        }
    }

    public void setOnInitCompleteListener(OnInitCompleteListener initCompleteListener) {
        this.initCompleteListener = initCompleteListener;
    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.mOnChildClickListener = onChildClickListener;
    }

    /**
     * Mutable holder for a list of banner items, created empty.
     */
    public static class ContentHead {

        /**
         * One banner entry. image is the URL loaded into the page and video_id keys the corner
         * mark; in this code, name is used only by toString.
         */
        public static class ContentHeadData {
            public String video_id = "";
            public String image = "http://";
            public String name = "";

            public ContentHeadData(String image, String name) {
                this.image = image;
                this.name = name;
            }

            @Override
            public String toString() {
                return "[image=" + image + ", name=" + name + "]";
            }
        }

        public List<ContentHeadData> contentHeadDatas = null;

        public ContentHead() {
            contentHeadDatas = new ArrayList<>();
        }
    }

    public interface OnChangedListener {
        void onChanged(int position);
    }

    /**
     * Listeners added here are called from onPageChangeListener, which is registered only while
     * the view is attached.
     */
    public void addOnChangedListener(OnChangedListener onChangedListener) {
        onChangedListeners.add(onChangedListener);
    }

    public void removeOnChangedListener(OnChangedListener onChangedListener) {
        onChangedListeners.remove(onChangedListener);
    }
}
