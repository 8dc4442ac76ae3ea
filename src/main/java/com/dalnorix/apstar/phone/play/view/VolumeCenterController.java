/*
 * Drives a volume overlay: it finds an icon and a progress bar under a root view, clamps a volume
 * level and shows it on them, and switches the root between visible and gone. A dragging flag is
 * stored for callers tracking a vertical swipe and is never changed by the class itself.
 */
package com.dalnorix.apstar.phone.play.view;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.play.controller.Displayable;

public class VolumeCenterController implements Displayable {

    private View rootView;

    private CheckableImageView mVolumeImg;//音量显示图标
    private ProgressBar mVolumeProgress;//音量进度条

    private boolean isVolumeDragging;//是否正在屏幕上下滑动调节音量，屏幕上下滑动时，需要调节音量 ，左侧为亮度，右侧为音量

    public VolumeCenterController(View view) {
        this.rootView = view;
        mVolumeImg = this.rootView.findViewById(R.id.iv_volume_center_controller);
        mVolumeProgress = this.rootView.findViewById(R.id.pb_volume_center_controller);
    }

    public int getProgress() {
        return mVolumeProgress.getProgress();
    }

    public int getMax() {
        return mVolumeProgress.getMax();
    }

    /**
     * Clamps into 0..max, so with a max of 15 a value of 20 shows 15 and -2 shows 0; a clamped 0
     * checks the icon and anything higher unchecks it. The clamped value and the max are then
     * logged.
     */
    public void setVolume(int volume) {
        if (volume > mVolumeProgress.getMax()) {
            volume = mVolumeProgress.getMax();
        } else if (volume < 0) {
            volume = 0;
        }
        if (volume <= 0) {
            mVolumeImg.setChecked(true);
        } else {
            mVolumeImg.setChecked(false);
        }
        mVolumeProgress.setProgress(volume);
        Log.e("Test", "volume-setting ---value--->" + volume);
        Log.e("Test", "volume-setting ---valueMax--->" + mVolumeProgress.getMax());
    }

    /**
     * Set the max before setVolume, since clamping reads it.
     */
    public void setMaxVolume(int maxVolume) {
        mVolumeProgress.setMax(maxVolume);
    }

    public boolean isVolumeDragging() {
        return isVolumeDragging;
    }

    public void setVolumeDragging(boolean volumeDragging) {
        isVolumeDragging = volumeDragging;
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
