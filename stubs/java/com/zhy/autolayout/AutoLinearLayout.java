// Stand-in for AutoLayout's AutoLinearLayout (not served by any registry): a plain LinearLayout, since the app
// scales nothing by the design size.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
