/*
 * Toggle indicator drawn on canvas: unchecked it is one circle at the content centre, and checked
 * it stretches into a pill whose two end circles and connecting bar reach the horizontal content
 * edges. The float state runs from 0 (unchecked) to 1 (checked), and onDraw places the end circles
 * by interpolating with it. setCheckedAnim therefore animates the stretch by driving state through
 * a ValueAnimator, while setChecked jumps straight to the end value. radius starts at 5dp for
 * wrap-content measuring and is then replaced in initBounds by half the smaller content side once
 * the view has a size. The listener is told the new checked value right away by setChecked, and
 * when the animation ends for setCheckedAnim.
 */
package com.dalnorix.apstar.phone.view.group;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.pinwheel.agility.util2.UIUtils;

public class BLPointHBView extends View {
    private int centerX;
    private int centerY;
    /**
     * Exactly 0 or 1 at rest; values in between appear only while an animation is running.
     */
    private float state = State.STATE_UNCHECK;

    private int colorUnCheck = 0xffffffff;
    private int colorChecked = 0xffff0000;
    /**
     * The three checked-part colours start equal to colorChecked and can be split with
     * setCheckedColors.
     */
    private int colorCheckedLeft = colorChecked;
    private int colorCheckedCenter = colorChecked;
    private int colorCheckedRight = colorChecked;
    private int radius = 0;
    /**
     * Vertical inset of the connecting bar from the top and bottom content edges.
     */
    private int rectMarginTopBottom = 1;
    private Paint paint = null;

    private ValueAnimator valueAnimator = null;
    private int animDuration = 300;

    private BLPointHBView.OnCheckedListener onCheckedListener = null;

    public BLPointHBView(Context context) {
        super(context);
        init(context, null);
    }

    public BLPointHBView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BLPointHBView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The 5dp radius only sizes wrap-content measuring until initBounds replaces it.
        radius = UIUtils.dp2px(context, 5);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Content is a square of twice the radius, and a non-exact width takes twice that: a 10px
        // radius gives 40px by 20px before padding.
        float contentWidth = radius * 2;
        float contentHeight=contentWidth;
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            viewWidth = (int) contentWidth * 2;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            viewHeight = (int) contentHeight;
        }

        setMeasuredDimension(getPaddingLeft() + viewWidth + getPaddingRight(),
                getPaddingTop() + viewHeight + getPaddingBottom());

        // At this point getWidth/getHeight still hold the previous layout, so onSizeChanged
        // recomputes the bounds with the new size. Before the first layout they are 0, and the
        // bounds wait for onSizeChanged, so a second measure still sees the 5dp radius.
        if (getWidth() > 0) {
            initBounds();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes centre and radius for the final size, since drawing depends on both.
        initBounds();
    }

    private void initBounds() {
        int w = getWidth();
        int h = getHeight();

        // Centre of the content box, with padding excluded on each side.
        centerX = ((w - getPaddingLeft() - getPaddingRight()) / 2) + getPaddingLeft();
        centerY = ((h - getPaddingTop() - getPaddingBottom()) / 2) + getPaddingTop();
        int contentWidth = (w - getPaddingLeft() - getPaddingRight());
        int contentHeight = (h - getPaddingTop() - getPaddingBottom());
        // Half the smaller content side makes the circle fit: content of 40 by 20 gives radius 10.
        radius = Math.min(contentWidth , contentHeight)/2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        // Exact float comparison holds because state rests at exactly 0 or 1 once an animation
        // ends.
        if (state == State.STATE_UNCHECK) {
            paint.setColor(colorUnCheck);
            canvas.drawCircle(centerX, centerY, radius, paint);
        } else {
            paint.setColor(colorCheckedCenter);
            // The left end moves from centerX at state 0 to paddingLeft + radius at state 1. With
            // width 40, no padding, radius 10 and centre 20, state 0.5 places the left end at 15
            // and the right end at 25; the bar spans between the two ends.
            canvas.drawRect(centerX - (centerX - radius - getPaddingLeft()) * state,
                    getPaddingTop() + rectMarginTopBottom,
                    centerX + (w - radius - getPaddingRight() - centerX) * state,
                    h - getPaddingBottom() - rectMarginTopBottom,
                    paint);

            paint.setColor(colorCheckedLeft);
            // The end circles are drawn after the bar so they cap its square ends.
            canvas.drawCircle(centerX - (centerX - radius - getPaddingLeft()) * state, centerY, radius, paint);

            paint.setColor(colorCheckedRight);
            canvas.drawCircle(centerX + (w - radius - getPaddingRight() - centerX) * state, centerY, radius, paint);
        }
    }

    /**
     * This value lasts only until the next initBounds, from onSizeChanged or a measure after
     * layout, which recomputes radius from the size.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setRectMarginTopBottom(int rectMarginTopBottom) {
        this.rectMarginTopBottom = rectMarginTopBottom;
        invalidate();
    }

    /**
     * All three checked-part colours are reset to colorChecked, so setCheckedColors must come
     * after this call to keep distinct ends.
     */
    public void setColors(int colorUnCheck, int colorChecked) {
        this.colorUnCheck = colorUnCheck;
        this.colorChecked = colorChecked;
        colorCheckedLeft = colorChecked;
        colorCheckedCenter = colorChecked;
        colorCheckedRight = colorChecked;
        invalidate();
    }

    public void setCheckedColors(int colorCheckedLeft, int colorCheckedCenter, int colorCheckedRight) {
        this.colorCheckedLeft = colorCheckedLeft;
        this.colorCheckedCenter = colorCheckedCenter;
        this.colorCheckedRight = colorCheckedRight;
        invalidate();
    }

    public boolean isChecked() {
        return state == State.STATE_CHECKED;
    }

    public void setChecked(boolean isCheck) {
        // Cancelling runs onAnimationEnd, which snaps state to the animation's target and notifies
        // the listener before the request below is compared.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        // Asking for the state already held is a no-op and sends no callback.
        if (state == State.STATE_UNCHECK && !isCheck ||
                state == State.STATE_CHECKED && isCheck) {
            return;
        }
        if (state == State.STATE_UNCHECK) {
            state = State.STATE_CHECKED;
        } else if (state == State.STATE_CHECKED) {
            state = State.STATE_UNCHECK;
        }

        // The listener is called synchronously with the new value, before the redraw.
        if (onCheckedListener != null) {
            onCheckedListener.onChecked(state == State.STATE_CHECKED);
        }
        invalidate();
    }

    public void setOnCheckedListener(BLPointHBView.OnCheckedListener onCheckedListener) {
        this.onCheckedListener = onCheckedListener;
    }

    /**
     * The state stays at its start value until the animator's first update, so this invalidate
     * redraws the current look.
     */
    public void setCheckedAnim(boolean isCheck) {
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        if (state == State.STATE_UNCHECK && !isCheck ||
                state == State.STATE_CHECKED && isCheck) {
            return;
        }
        if (state == State.STATE_UNCHECK) {
            animChange(state, State.STATE_CHECKED);
        } else if (state == State.STATE_CHECKED) {
            animChange(state, State.STATE_UNCHECK);
        }
        invalidate();
    }

    /**
     * Used by the next animChange call; an animation already running keeps its duration.
     */
    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    /**
     * s holds the start and target values and is passed straight to ValueAnimator.ofFloat.
     */
    private void animChange(final float... s) {
        valueAnimator = ValueAnimator.ofFloat(s);
        valueAnimator.setDuration(animDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                state = (float) animation.getAnimatedValue();
                // postInvalidate queues a redraw for each animated state value.
                postInvalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Snaps to the last value so state ends at exactly 0 or 1, which isChecked and
                // onDraw compare against.
                state = s[s.length - 1];
                if (onCheckedListener != null) {
                    onCheckedListener.onChecked(state == State.STATE_CHECKED);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * The two resting values of state; onDraw interpolates between them.
     */
    private static class State {
        public static final float STATE_CHECKED = 1f;
        public static final float STATE_UNCHECK = 0f;
    }

    public interface OnCheckedListener {
        void onChecked(boolean isCheck);
    }
}
