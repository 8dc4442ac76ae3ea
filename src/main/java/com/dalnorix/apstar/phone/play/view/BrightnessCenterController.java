/*
 * Drives a brightness overlay: it finds an icon and a progress bar inside a given root view,
 * clamps a brightness level and shows it on them, and switches the root between visible and gone
 * for the Displayable contract. It also stores a dragging flag that callers set and read while a
 * vertical swipe adjusts brightness; the class itself never changes that flag.
 */
package com.dalnorix.apstar.phone.play.view;

import android.view.View;
import android.widget.ProgressBar;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.play.controller.Displayable;

public class BrightnessCenterController implements Displayable {
    private View rootView;

    private CheckableImageView mBrightnessImg;//亮度进度显示图标
    private ProgressBar mBrightnessProgress;//亮度进度条

    private boolean isBrightnessDragging;//是否正在屏幕上下滑动调节亮度，屏幕上下滑动时，需要调节亮度

    public BrightnessCenterController(View view) {
        this.rootView = view;
        mBrightnessImg = rootView.findViewById(R.id.iv_brightness_center_controller);
        mBrightnessProgress = rootView.findViewById(R.id.pb_brightness_center_controller);
    }

    public int getProgress(){
        return mBrightnessProgress.getProgress();
    }
    public int getMax(){
        return mBrightnessProgress.getMax();
    }

    /**
     * Clamps the value into 0..max before showing it, so with a max of 100, 130 becomes 100 and -5
     * becomes 0. A result of 0 checks the icon and any positive value unchecks it.
     */
    public void setBrightness(int brightness) {
        if (brightness > mBrightnessProgress.getMax()) {
            brightness = mBrightnessProgress.getMax();
        } else if (brightness < 0) {
            brightness = 0;
        }
        if (brightness <= 0) {
            mBrightnessImg.setChecked(true);
        } else {
            mBrightnessImg.setChecked(false);
        }
        mBrightnessProgress.setProgress(brightness);
    }

    /**
     * Call this before setBrightness, because clamping reads the current max.
     */
    public void setMaxBrightness(int maxBrightness) {
        mBrightnessProgress.setMax(maxBrightness);
    }

    public void setBrightnessDragging(boolean isBrightnessDragging) {
        this.isBrightnessDragging = isBrightnessDragging;
    }

    public boolean isBrightnessDragging() {
        return isBrightnessDragging;
    }

    @Override
    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void close() {
        rootView.setVisibility(View.GONE);
    }

    @Override
    public boolean isShown() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void bringToFront() {
        rootView.bringToFront();
    }
}
