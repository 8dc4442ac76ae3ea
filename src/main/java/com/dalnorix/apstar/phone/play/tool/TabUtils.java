package com.dalnorix.apstar.phone.play.tool;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import org.pinwheel.agility.util.UIUtils;

/**
 * TabLayout helpers.
 */
public class TabUtils {

    /**
     * Narrows every tab, and so its indicator, by the given margins. Call after the tabs exist
     * (after setupWithViewPager).
     */
    public static void setIndicator(Context context, TabLayout tabLayout, int leftDip, int rightDip) {
        // The first child of a TabLayout is the strip that holds the tab views.
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        int left = UIUtils.dip2px(context, leftDip);
        int right = UIUtils.dip2px(context, rightDip);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            params.leftMargin = left;
            params.rightMargin = right;
            tab.setLayoutParams(params);
        }
    }
}
