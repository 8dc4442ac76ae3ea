/*
 * Overlay frame that covers its area with one of three states: a centred progress indicator, a
 * network-error message, or an empty-data message, each message carrying an icon above its text.
 * initView builds both children once and stacks them at the same centre spot. showProgress,
 * showError and showEmpty make the frame visible and choose which child shows, and dismiss hides
 * the frame and both children. showError and showEmpty share the single message TextView, so each
 * of them sets its text, colour, top icon and click listener again instead of relying on what an
 * earlier call left there.
 */
package com.dalnorix.apstar.phone.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.dalnorix.apstar.phone.R;
import com.zhy.autolayout.AutoFrameLayout;

public final class LoadStatusView extends AutoFrameLayout {
    /**
     * The progress view and the message are both centred in the frame and overlap, so the show
     * methods keep at most one of them visible.
     */
    private BLThreePointProgress progress;
    private TextView message;
    /**
     * Both icons are first loaded in initView, then replaced by a freshly loaded drawable on every
     * showError or showEmpty call.
     */
    private Drawable errorIcon;
    private Drawable noDataIcon;

    public LoadStatusView(Context context) {
        super(context);
        initView(context);
    }

    public LoadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // A clickable view consumes the touches it receives, so taps on the visible overlay do not
        // reach the views underneath it.
        setClickable(true);
        progress = new BLThreePointProgress(context);
        int mainColor = getContext().getResources().getColor(R.color.text_blue);
        // The same colour is passed for all three arguments, so the progress view uses a single
        // colour.
        progress.setColors(mainColor, mainColor, mainColor);
        message = new TextView(context);
        // setTextAppearance(int) and Context.getColor only exist from API 23 (M), so older devices
        // take the deprecated forms that need the Context or Resources.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            message.setTextAppearance(R.style.text_small_light);
            message.setTextColor(context.getColor(R.color.text_blue));
        } else {
            message.setTextAppearance(context, R.style.text_small_light);
            message.setTextColor(context.getResources().getColor(R.color.text_blue));
        }
        // The gap between the top icon and the text is 30 pixels, not density-scaled.
        message.setCompoundDrawablePadding(30);
        message.setGravity(Gravity.CENTER);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            errorIcon = getResources().getDrawable(R.drawable.ic_network_error, context.getTheme());
            noDataIcon = getResources().getDrawable(R.drawable.home_no_data, context.getTheme());
        } else {
            errorIcon = getResources().getDrawable(R.drawable.ic_network_error);
            noDataIcon = getResources().getDrawable(R.drawable.home_no_data);
        }

        // setCompoundDrawables uses each drawable's own bounds, so bounds are set here to the
        // minimum size; without them the icon would have empty bounds.
        errorIcon.setBounds(0, 0, errorIcon.getMinimumWidth(), errorIcon.getMinimumHeight());
        noDataIcon.setBounds(0, 0, noDataIcon.getMinimumWidth(), noDataIcon.getMinimumHeight());

        // Both children get wrap-content size and CENTER gravity, so they occupy the same spot in
        // the frame.
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER;
        addView(progress, progressParams);

        LayoutParams messageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        messageParams.gravity = Gravity.CENTER;
        addView(message, messageParams);
    }

    /**
     * Only visibility changes here; the message keeps the text and listener from any earlier
     * showError or showEmpty call while it is hidden.
     */
    public void showProgress() {
        setVisibility(VISIBLE);
        progress.setVisibility(VISIBLE);
        message.setVisibility(GONE);
    }

    public void showError(OnClickListener onErrorClick) {
        // The icon is reloaded with a null theme on every call, replacing the drawable loaded in
        // initView.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            errorIcon = getResources().getDrawable(R.drawable.ic_network_error, null);
        } else {
            errorIcon = getResources().getDrawable(R.drawable.ic_network_error);
        }

        errorIcon.setBounds(0, 0, errorIcon.getMinimumWidth(), errorIcon.getMinimumHeight());
        // Error colour for the text; showEmpty sets it back to text_blue.
        message.setTextColor(getResources().getColor(R.color.error));
        message.setCompoundDrawables(null, errorIcon, null, null);
        setVisibility(VISIBLE);
        message.setText(R.string.common_network_error);
        // The retry listener sits on the message view, so only taps on the text or its icon reach
        // it.
        message.setOnClickListener(onErrorClick);
        message.setVisibility(VISIBLE);
        progress.setVisibility(GONE);
    }

    /**
     * @param stringId     显示的文字
     * @param onErrorClick 重试事件
     */

    public void showEmpty(int stringId, int iconId, OnClickListener onErrorClick) {
        // iconId is a drawable resource id loaded on each call. The colour is set back to
        // text_blue because an earlier showError may have left the error colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            noDataIcon = getResources().getDrawable(iconId, null);
        } else {
            noDataIcon = getResources().getDrawable(iconId);
        }

        // Bounds are set again because getDrawable returned a new drawable for this call.
        noDataIcon.setBounds(0, 0, noDataIcon.getMinimumWidth(), noDataIcon.getMinimumHeight());
        message.setTextColor(getContext().getResources().getColor(R.color.text_blue));
        message.setCompoundDrawables(null, noDataIcon, null, null);
        setVisibility(VISIBLE);
        message.setText(stringId);
        message.setOnClickListener(onErrorClick);
        message.setVisibility(VISIBLE);
        progress.setVisibility(GONE);
    }

    /**
     * Hides the frame and both children, so a later showProgress or show call starts from a clean
     * visibility state.
     */
    public void dismiss() {
        setVisibility(GONE);
        progress.setVisibility(GONE);
        message.setVisibility(GONE);
    }

    /**
     * Reads only the progress child's visibility: true from showProgress until the next showError,
     * showEmpty or dismiss.
     */
    public boolean isProgress() {
        return progress != null && progress.getVisibility() == VISIBLE;
    }
}
