/*
 * Maps vertical swipes to screen brightness on the left third of the view and to music volume on
 * the right third, and ignores horizontal swipes. The view size passed to sizeChanged feeds the
 * percentage strategy and the gesture scopes. onDown takes a brightness snapshot, and swipe
 * offsets are applied to it. ACTION_UP or ACTION_CANCEL clears the accumulated offset and ends the
 * dragging state. Volume moves in whole steps, so the offset builds up until it is worth at least
 * one step and is then cleared.
 */
package com.dalnorix.apstar.phone.play.gesture;

import android.graphics.Rect;
import android.media.AudioManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class BLLightVolumeGestureListener extends BLOnPlayerGestureListener{
    // 百分比计算策略
    private PercentageStrategy strategy = new PercentageStrategy();
    // 亮度与音量的增长比值策略
    private Strategy relativeValueStrategy = new RelativeValueStrategy();
    // 当前亮度
    float currentBrightness = -1;

    // 偏移量
    private float offset = 0;

    public BLLightVolumeGestureListener(View playerView) {
        super(playerView);
    }

    @Override
    protected void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        this.strategy.setWidth(width);
        this.strategy.setHeight(height);
        // The two vertical scopes cover the left third and the right third of the view. For
        // example, width 900 gives 0..300 and 600..900, so a press in the middle band starts
        // neither a brightness nor a volume swipe.
        addScope(SCOPE_CLICK, new Rect(0,0,width, height));
        addScope(SCOPE_DOUBLE_CLICK, new Rect(0,0,width, height));
        addScope(SCOPE_SLITHER_LR, new Rect(0,0,width, height));
        addScope(SCOPE_SLITHER_TB_L, new Rect(0,0,width/3, height));
        addScope(SCOPE_SLITHER_TB_R, new Rect(width * 2 /3,0,width, height));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        super.onTouch(v, event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clearing the offset here makes each new swipe start from zero instead of the
                // previous gesture's leftover distance.
                offset = 0;
                onBrightnessChangeState(false);
                onVolumeChangeState(false);
                break;
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        currentBrightness = getAppBrightness();
        return super.onDown(e);
    }

    @Override
    protected void onTouchScrollDirection(View playerView, int direction, float distance) {
        if (direction == DIRECTION_RIGHT || direction == DIRECTION_LEFT) {
            return;
        }
        if (direction == DIRECTION_DOWN || direction == DIRECTION_UP) {
            if (getDownLR() == DOWN_LEFT) {
                onBrightnessChangeState(true);
                offset += distance;
                // The value is negated because a downward swipe has a positive offset but should
                // dim the screen. For example, offset -72 on a 720-high view gives 0.1, and 0.1 ×
                // 255 adds 25.5 to the brightness snapshot.
                float value = -(strategy.getValueForHeight(offset) * maxBrightness);

                // Brightness is always the onDown snapshot plus the whole offset, so this branch
                // keeps the offset growing rather than clearing it.
                float totalBrightness = currentBrightness + value;
                log("bright-setting " + totalBrightness + " " + strategy.getValueForHeight(offset) + " " + maxBrightness + "  " + currentBrightness);
                if (totalBrightness != currentBrightness) {
                    changeAppBrightness(totalBrightness);
                }
            } else if (getDownLR() == DOWN_RIGHT) {
                onVolumeChangeState(true);
                offset += distance;

                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // The cast truncates toward zero. With maxVolume 15 and height 720, offset -40
                // gives 0.0556 × 15 = 0.83, which truncates to 0, so the offset keeps building. At
                // -48 it gives 1.0, and one step up is applied.
                int value = -(int) (strategy.getValueForHeight(offset) * maxVolume);
                if (value != 0) {
                    // Once a step is taken the offset resets, because the current volume is read
                    // again on every event; the next step then needs another full step's worth of
                    // travel.
                    offset = 0;
                }

                int targetVolume = currentVolume + value;
                log("设置音量 " + targetVolume + " " + strategy.getValueForHeight(offset) + " " + maxVolume + "  "+ currentVolume);

                if (targetVolume != currentVolume) {
                    changeAppVolume(targetVolume);
                }
            }
        }
    }

    @Override
    protected void onTouchScrolled(View playerView, float distanceX, float distanceY) {
        Log.e("Test", "停止 " + distanceX + "  " + distanceY);
    }

    @Override
    protected void onBrightnessChange(int targetBrightnessInPercent) {
        Log.e("Test", "bright-setting ---targetBrightnessInPercent--->" + targetBrightnessInPercent);
    }

    @Override
    protected void onVolumeChange(int volumeInPercentage) {
        Log.e("Test", "volume-setting ---volumeInPercentage--->" + volumeInPercentage);
    }

    /**
     * Hook that receives true on each vertical swipe event on the volume side and false on touch
     * up or cancel; it is empty here so subclasses can override it.
     */
    protected void onVolumeChangeState(boolean volumeDragging){

    }

    protected void onBrightnessChangeState(boolean isBrightnessDragging){

    }
}
