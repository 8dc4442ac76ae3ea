/*
 * A RelativeLayout that lets its children handle taps and horizontal drags but takes over a
 * gesture once a mostly vertical step is seen. dispatchTouchEvent looks at every event before the
 * children do and may set a flag; the super call then runs onInterceptTouchEvent, which returns
 * that flag for move events, so interception starts on the same move that set it.
 */
package com.dalnorix.apstar.phone.play.vod;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

// 纵向滑动超过阈值时拦截触摸事件，不再交给子View
public class BottomLayout extends RelativeLayout {

    // 在down的时候重置
    private boolean needConsume = false;
    private PointF lastPoint = new PointF();
    private int THRESHOLD_DISTANCE = 10;

    public BottomLayout(Context context) {
        super(context);
    }

    public BottomLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                needConsume = false;
                lastPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are taken from the previous event, not from the down point, so a single
                // move step must pass the threshold: a step of (3, 12) sets the flag, while (15,
                // 12) or (2, 8) does not.
                final int deltaX = (int) (event.getX() - lastPoint.x);
                final int deltaY = (int) (event.getY() - lastPoint.y);
                final int absX = Math.abs(deltaX);
                final int absY = Math.abs(deltaY);

                lastPoint.set(event.getX(), event.getY());

                if (absY > absX && absY > THRESHOLD_DISTANCE) {
                    needConsume = true;
                }

                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return super.onInterceptTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                // Once set, the flag stays on until the next down, so the rest of the gesture
                // stays with this layout.
                return needConsume;
            default:
                return super.onInterceptTouchEvent(event);
        }
    }
}
