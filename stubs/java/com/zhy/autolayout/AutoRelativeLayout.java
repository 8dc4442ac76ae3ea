// Stand-in for AutoLayout's AutoRelativeLayout (not served by any registry): a plain RelativeLayout, since the app
// scales nothing by the design size.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
