/*
 * Base touch handler for a player view. It routes taps, double taps and one-finger swipes to
 * subclass hooks, and it provides helpers that set window brightness and music volume. onTouch
 * passes each event to a GestureDetector, then records the press point and which half of the view
 * it is in. It locks the swipe direction once movement passes the touch slop. onScroll forwards
 * per-event distances only when the press point lies in the scope rectangle registered for that
 * direction and side. The view size reaches sizeChanged after the first layout pass and on each
 * layout change, and subclasses build their scopes there.
 */
package com.dalnorix.apstar.phone.play.gesture;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.AudioManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

/**
 * 播放器手势监听，控制亮度、声音、快退、快进等
 */
public abstract class BLOnPlayerGestureListener implements View.OnTouchListener, GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {

    private GestureDetector gestureDetector = null;
    private View playerView = null;
    protected int playerWidth = 0;          // 播放器的宽度
    protected int playerHeight = 0;         // 播放器的高度
    /**
     * Half-width of a centre band that is excluded from left/right classification; with 0, the
     * view is split exactly at half its width.
     */
    private int safeCenterWidth = 0;        // 区分左右手势的安全区域

    /**
     * Maps a SCOPE_ key to the rectangle a gesture must start in. A missing entry disables that
     * gesture, and put replaces any earlier rectangle stored under the same key.
     */
    private SparseArray<Rect> scope = new SparseArray<>();

    private float downX = 0;
    private float downY = 0;

    public static final int SCOPE_CLICK = 10001;
    public static final int SCOPE_DOUBLE_CLICK = 10002;
    public static final int SCOPE_SLITHER_LR = 10003;
    public static final int SCOPE_SLITHER_TB_L = 10004;
    /**
     * SCOPE_SLITHER_TB_L and SCOPE_SLITHER_TB_R are the vertical-swipe areas checked for presses
     * on the left and right halves.
     */
    public static final int SCOPE_SLITHER_TB_R = 10005;
    public static final int DIRECTION_UP = 100;
    public static final int DIRECTION_RIGHT = 101;
    public static final int DIRECTION_DOWN = 102;
    public static final int DIRECTION_LEFT = 103;
    public static final int DOWN_LEFT = 1001;
    public static final int DOWN_RIGHT = 1002;

    /**
     * Locked by the first move past the slop and held until ACTION_UP or the next ACTION_DOWN; 0
     * means no direction yet.
     */
    private int direction = 0;      // 值为上下左右的值
    protected int downLR = 0;       // 按下位置在左侧或右侧
    /**
     * Read again on each ACTION_DOWN from the device's scaled touch slop, in pixels.
     */
    private int mTouchSlop = 0;

    //音频管理器
    protected AudioManager audioManager = null;

    // 音量值范围0~maxVolume
    protected int maxVolume = 19;

    /**
     * Top of the 0..255 brightness scale; window brightness is this scale divided down to a 0..1
     * fraction.
     */
    protected final int maxBrightness = 255;

    public BLOnPlayerGestureListener(View playerView) {
        if (playerView == null) {
            throw new NullPointerException();
        }
        this.playerView = playerView;

        // The listener registers itself as both the gesture and the double-tap listener, and long
        // press is turned off so onLongPress is not triggered.
        gestureDetector = new GestureDetector(this.playerView.getContext(), this);
        gestureDetector.setOnDoubleTapListener(this);
        gestureDetector.setIsLongpressEnabled(false);

        // Posting delays the size read until queued work such as the first layout has run; before
        // that, the measured sizes can be 0.
        this.playerView.post(new Runnable() {
            @Override
            public void run() {
                sizeChanged(BLOnPlayerGestureListener.this.playerView.getMeasuredWidth(), BLOnPlayerGestureListener.this.playerView.getMeasuredHeight());
            }
        });

        this.playerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v == BLOnPlayerGestureListener.this.playerView) {
                    sizeChanged(right - left, bottom - top);
                }
            }
        });

        audioManager = (AudioManager) playerView.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            log("音频管理器为空");
        } else {
            // Replaces the default of 19 with the device's music stream maximum. Without an
            // AudioManager the default stays, and changeAppVolume does nothing.
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        // Switches automatic brightness to manual, but only when WRITE_SETTINGS is granted.
        setMode();
    }

    /**
     * Subclasses override this to rebuild their scopes and should call super, because onTouch uses
     * playerWidth to split presses into left and right.
     */
    protected void sizeChanged(int width, int height) {
        this.playerWidth = width;
        this.playerHeight = height;
        log("playerWidth:" + playerWidth + " playerHeight:" + playerHeight);
    }

    @Deprecated
    private void setSafeCenterWidth(int safeCenterWidth) {
        this.safeCenterWidth = safeCenterWidth;
    }

    public void addScope(int type, Rect rect) {
        this.scope.put(type, rect);
    }

    public int getDownLR() {
        return this.downLR;
    }

    public int getDirection() {
        return direction;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees each event before the switch below updates downX, downY and direction,
        // so its callbacks read the state left by earlier events. On the move that first crosses
        // the slop, onScroll still sees direction 0 and forwards nothing.
        this.gestureDetector.onTouchEvent(event);
        onTouchEvent(playerView, event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ViewConfiguration configuration = ViewConfiguration.get(v.getContext());
                mTouchSlop = configuration.getScaledTouchSlop();
                downX = event.getX();
                downY = event.getY();
                direction = 0;
                // With safeCenterWidth 0 and width 1080, x below 540 is DOWN_LEFT and x above 540
                // is DOWN_RIGHT. A press exactly at 540 leaves downLR unchanged, and integer
                // division drops the half for odd widths.
                if (downX < (playerWidth / 2 - safeCenterWidth)) {          // 左
                    downLR = DOWN_LEFT;
                } else if (downX > (playerWidth / 2 + safeCenterWidth)) {    // 右
                    downLR = DOWN_RIGHT;
                }

                break;
            case MotionEvent.ACTION_UP:
                // Reports the total movement from press to lift. ACTION_CANCEL is not handled, so
                // after a cancel, downLR and direction stay as they were until the next press.
                onTouchScrolled(playerView, event.getX() - downX, event.getY() - downY);
                downLR = 0;
                direction = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (direction == 0) {
                    float ox = event.getX() - downX;
                    float oy = event.getY() - downY;
                    // The direction is fixed once, from the dominant axis. With slop 24, a move of
                    // (30, 10) locks RIGHT, while (20, 10) leaves 0 and is checked again on the
                    // next move. Equal magnitudes never lock a direction.
                    if (Math.abs(ox) > Math.abs(oy) && Math.abs(ox) > mTouchSlop) {
                        if (ox > 0) {
                            direction = DIRECTION_RIGHT;
                        } else {
                            direction = DIRECTION_LEFT;
                        }
                    } else if (Math.abs(oy) > Math.abs(ox) && Math.abs(oy) > mTouchSlop) {
                        if (oy > 0) {
                            direction = DIRECTION_DOWN;
                        } else {
                            direction = DIRECTION_UP;
                        }
                    }
                }

                break;
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // GestureDetector reports previous minus current position, so negating the values makes
        // positive mean rightward or downward motion since the last scroll event.
        distanceX = -distanceX;
        distanceY = -distanceY;

        if (direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT) {
            // Scopes are tested against the truncated press point, not the current finger.
            // Rect.contains includes the left and top edges but excludes the right and bottom
            // edges.
            if (scope.get(SCOPE_SLITHER_LR) != null && scope.get(SCOPE_SLITHER_LR).contains((int) downX, (int) downY)) {
                // Only one-finger scrolls are forwarded, and a zero distance sends nothing.
                if (e2.getPointerCount() == 1) {
                    if (distanceX > 0) {
                        onTouchScrollDirection(playerView, DIRECTION_RIGHT, distanceX);
                    } else if (distanceX < 0) {
                        onTouchScrollDirection(playerView, DIRECTION_LEFT, distanceX);
                    }
                }
            }
        } else if (direction == DIRECTION_DOWN || direction == DIRECTION_UP) {
            // Vertical swipes also depend on downLR, so a left-side press only checks the left
            // scope and never the right one.
            if (getDownLR() == DOWN_LEFT) {
                if (scope.get(SCOPE_SLITHER_TB_L) != null && scope.get(SCOPE_SLITHER_TB_L).contains((int) downX, (int) downY)) {
                    if (e2.getPointerCount() == 1) {
                        if (distanceY > 0) {
                            onTouchScrollDirection(playerView, DIRECTION_DOWN, distanceY);
                        } else if (distanceY < 0) {
                            onTouchScrollDirection(playerView, DIRECTION_UP, distanceY);
                        }
                    }
                }
            } else if (getDownLR() == DOWN_RIGHT) {
                if (scope.get(SCOPE_SLITHER_TB_R) != null && scope.get(SCOPE_SLITHER_TB_R).contains((int) downX, (int) downY)) {
                    if (e2.getPointerCount() == 1) {
                        if (distanceY > 0) {
                            onTouchScrollDirection(playerView, DIRECTION_DOWN, distanceY);
                        } else if (distanceY < 0) {
                            onTouchScrollDirection(playerView, DIRECTION_UP, distanceY);
                        }
                    }
                }
            }
        }

        return false;
    }


    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // This callback runs after the double-tap timeout has passed and uses the press point
        // saved by onTouch.
        if (scope.get(SCOPE_CLICK) != null && scope.get(SCOPE_CLICK).contains((int) downX, (int) downY)) {
            onClick(playerView);
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // On the second press of a double tap, this runs before onTouch records the new point, so
        // the check uses the first tap's position.
        if (scope.get(SCOPE_DOUBLE_CLICK) != null && scope.get(SCOPE_DOUBLE_CLICK).contains((int) downX, (int) downY)) {
            onDoubleClick(playerView);
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {

        return false;
    }


    protected void onClick(View playerView) {

    }

    protected void onDoubleClick(View playerView) {

    }

    /**
     * Called with every raw event right after the gesture detector and before the press and
     * direction state is updated.
     */
    protected void onTouchEvent(View playerView, MotionEvent motionEvent) {

    }

    /**
     * 处理触摸滚动事件，每次滚动距离都是与上一次触发的位置的距离差
     *
     * @param playerView
     * @param direction         滑动的方向
     * @param distance          偏移量
     */
    protected abstract void onTouchScrollDirection(View playerView, int direction, float distance);

    /**
     * 处理触摸滚动完成事件
     *
     * @param playerView
     * @param distanceX
     * @param distanceY
     */
    protected abstract void onTouchScrolled(View playerView, float distanceX, float distanceY);

    /**
     * 通知亮度百分比值变更
     *
     * @param currentBrightInPercent
     */
    protected abstract void onBrightnessChange(int currentBrightInPercent);

    /**
     * 声音大小变更通知
     *
     * @param volumeInPercentage 大小百分比
     */
    protected abstract void onVolumeChange(int volumeInPercentage);

    protected void log(String msg) {
        Log.i("Test", "手势：" + msg);
    }

    /**
     * 改变app亮度
     * 提供亮度指(0~255)
     *
     * @param brightness 系统亮度值
     */
    public void changeAppBrightness(float brightness) {
        try {
            // Values are clamped to 0..255, and a result of 0 is then raised to 1, or 1/255 ≈
            // 0.004 on the window. For example, 128 gives 0.502, reported as 50. -1 is kept and
            // hands the brightness back to the system.
            if (brightness > maxBrightness) {
                brightness = maxBrightness;
            } else if (brightness < 0 && brightness != -1) {
                brightness = 0;
            }

            // Requires the view's context to be an Activity. Any other context throws a
            // ClassCastException, which the catch below absorbs, leaving the brightness unchanged.
            Window window = ((Activity) playerView.getContext()).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            if (brightness == -1) {
                lp.screenBrightness = -1;
            } else {
                if (brightness <= 0) {
                    brightness = 1;
                }
                lp.screenBrightness = brightness / maxBrightness;
            }

            // The percentage is reported before the window is updated; the system-default value -1
            // is reported as -100.
            onBrightnessChange((int) (lp.screenBrightness * 100));
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 亮度修改模式，将自动亮度模式修改为手动模式
     */
    public void setMode() {
        // When WRITE_SETTINGS is not granted, neither SCREEN_BRIGHTNESS_MODE read nor write
        // happens and the method returns.
        ContentResolver resolver = playerView.getContext().getContentResolver();
        try {
            if(ActivityCompat.checkSelfPermission(playerView.getContext(), Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED){
                int mode = android.provider.Settings.System.getInt(resolver,
                        android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE);
                if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC){
                    android.provider.Settings.System.putInt(resolver,
                            android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                }
            }

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前应用亮度值(0~255)，应用未设置亮度时读取系统亮度值
     *
     * @return 亮度值
     */
    public float getAppBrightness() {
        float currentBright;
        Window localWindow = ((Activity) playerView.getContext()).getWindow();
        WindowManager.LayoutParams params = localWindow.getAttributes();
        currentBright = params.screenBrightness;
        // A value of -1 means the window follows the system, so the system setting is read as is.
        // Otherwise the 0..1 fraction is scaled up, so 0.5 gives 127.5. If reading the setting
        // fails, -1 is returned.
        if (currentBright == -1) {
            try {
                currentBright = android.provider.Settings.System
                        .getInt(playerView.getContext().getContentResolver(),
                                android.provider.Settings.System.SCREEN_BRIGHTNESS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            currentBright *= maxBrightness;
        }
        log("currentBright：" + currentBright);
        return currentBright;
    }

    /**
     * Clamps the target to 0..maxVolume before applying it. Without an AudioManager, nothing
     * happens, not even the onVolumeChange notification.
     */
    public void changeAppVolume(int targetVolume) {
        // 越界处理
        if (audioManager != null) {
            if (targetVolume < 0) {
                targetVolume = 0;
            } else if (targetVolume > maxVolume) {
                targetVolume = maxVolume;
            }
            // Integer division gives the percentage, so 7 of 15 is reported as 46.
            onVolumeChange(targetVolume * 100 / maxVolume);
            // FLAG_PLAY_SOUND asks the system to play its volume-change sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, AudioManager.FLAG_PLAY_SOUND);
        }

    }
}
