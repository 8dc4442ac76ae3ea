// Stand-in for the agility library's DragRefreshWrapper (not served by any registry): only the
// members the app calls.
package org.pinwheel.agility.view.drag;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps one scrolling child (a RecyclerView in the app's layouts). Pulling down while the child is
 * at its top starts a refresh, pulling up while it is at its bottom starts a load; each shows its
 * indicator until onRefreshComplete or onLoadComplete.
 */
public class DragRefreshWrapper extends FrameLayout {

    public interface OnRefreshListener {
        void onTopRefresh();

        void onBottomLoad();
    }

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = -1;

    private BaseDragIndicator header;
    private BaseDragIndicator footer;
    private boolean headerEnabled = true;
    private boolean footerEnabled = true;
    private OnRefreshListener listener;

    private final int touchSlop;
    private final int defaultHold;
    private float downY;
    // 1 = pulling down, -1 = pulling up, 0 = not dragging
    private int dragging;
    private int state = IDLE;
    private float offset;
    private ValueAnimator animator;

    public DragRefreshWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultHold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setHeaderIndicator(BaseDragIndicator indicator) {
        header = replaceIndicator(header, indicator, Gravity.TOP, headerEnabled);
    }

    public void setFooterIndicator(BaseDragIndicator indicator) {
        footer = replaceIndicator(footer, indicator, Gravity.BOTTOM, footerEnabled);
    }

    /**
     * false turns the pull-down refresh off and hides its indicator.
     */
    public void setHeaderVisibility(boolean visible) {
        headerEnabled = visible;
        if (header != null) {
            header.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * false turns the pull-up load off and hides its indicator.
     */
    public void setFooterVisibility(boolean visible) {
        footerEnabled = visible;
        if (footer != null) {
            footer.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Ends a running refresh; does nothing otherwise.
     */
    public void onRefreshComplete() {
        if (state == REFRESHING) {
            state = IDLE;
            if (header != null) {
                header.onReset();
            }
            animateTo(0);
        }
    }

    /**
     * Ends a running load; does nothing otherwise.
     */
    public void onLoadComplete() {
        if (state == LOADING) {
            state = IDLE;
            if (footer != null) {
                footer.onReset();
            }
            animateTo(0);
        }
    }

    private BaseDragIndicator replaceIndicator(BaseDragIndicator old, BaseDragIndicator indicator, int gravity, boolean enabled) {
        if (old != null) {
            removeView(old);
        }
        if (indicator != null) {
            addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
            indicator.setVisibility(enabled ? VISIBLE : GONE);
            indicator.onReset();
        }
        return indicator;
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof BaseDragIndicator)) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setOffset(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDrag(ev.getY());
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    startDrag(ev.getY());
                }
                if (dragging != 0) {
                    // Half of the finger's way, and never past the start in the other direction.
                    float distance = (ev.getY() - downY) / 2;
                    setOffset(dragging > 0 ? Math.max(0, distance) : Math.min(0, distance));
                    BaseDragIndicator indicator = dragging > 0 ? header : footer;
                    if (indicator != null) {
                        indicator.onMove(Math.abs(offset) / holdDistance(indicator));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        return true;
    }

    private void startDrag(float y) {
        View content = getContent();
        if (state != IDLE || content == null) {
            return;
        }
        float dy = y - downY;
        if (dy > touchSlop && headerEnabled && !content.canScrollVertically(-1)) {
            dragging = 1;
        } else if (dy < -touchSlop && footerEnabled && !content.canScrollVertically(1)) {
            dragging = -1;
        } else {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        downY = y;
    }

    private void release() {
        int direction = dragging;
        dragging = 0;
        if (direction == 0) {
            return;
        }
        BaseDragIndicator indicator = direction > 0 ? header : footer;
        int hold = holdDistance(indicator);
        if (Math.abs(offset) < hold) {
            if (indicator != null) {
                indicator.onReset();
            }
            animateTo(0);
            return;
        }
        state = direction > 0 ? REFRESHING : LOADING;
        animateTo(direction * hold);
        if (indicator != null) {
            indicator.onHold();
        }
        if (listener != null) {
            if (direction > 0) {
                listener.onTopRefresh();
            } else {
                listener.onBottomLoad();
            }
        }
    }

    private int holdDistance(BaseDragIndicator indicator) {
        return indicator != null && indicator.getHeight() > 0 ? indicator.getHeight() : defaultHold;
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        animator.start();
    }

    /**
     * Moves the content by offset (positive = down); the indicators slide in from their edges.
     */
    private void setOffset(float offset) {
        this.offset = offset;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.setTranslationY(Math.max(offset, 0) - header.getHeight());
        }
        if (footer != null) {
            footer.setTranslationY(Math.min(offset, 0) + footer.getHeight());
        }
    }
}
