/*
 * Owns the overlay window of the floating mini player. createFloatWindow builds the FloatLayout
 * and its window parameters, show and hide add and remove it, and the other methods forward
 * content and listener calls to the layout. mHasShown tracks whether the layout is added, so
 * repeated show or hide calls do nothing. createFloatWindow must run before any other call,
 * because every other method uses the layout it creates.
 */
package com.dalnorix.apstar.phone.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class FloatWindowManager {

   
    

    private FloatLayout mFloatLayout;

    private WindowManager.LayoutParams wmParams;

   

    private WindowManager mWindowManager;

    /**
     * True between the addView in show() and the removal in hide(). removeFloatWindow leaves it
     * unchanged.
     */
    private boolean mHasShown;

	public FloatWindowManager() {
		
	}

    public void createFloatWindow(Context context) {
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = getWindowManager(context);
        mFloatLayout = new FloatLayout(context);
        // The window type depends on the SDK: an application overlay from Oreo on, a phone window
        // on Nougat, and a toast window below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //android8.0窗口层级不能低于TYPE_APPLICATION_OVERLAY
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        wmParams.format = PixelFormat.RGBA_8888;

        // The window is not focusable, so key input keeps going to the window beneath it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // Top-left gravity makes x and y offsets from the top-left corner of the screen, the same
        // frame FloatLayout uses when dragging.
        wmParams.gravity = Gravity.START | Gravity.TOP;
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        wmParams.x = screenWidth ;
        // Example: on a 1080 by 1920 screen the window starts at x 1080 and y 1470.
        wmParams.y = screenHeight - 450;

        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The layout keeps this same params object and edits it while dragging.
		mFloatLayout.setParams(wmParams);
		
	}

	public void removeFloatWindow() {
        boolean isAttach = true;
        // Below Lollipop the attachment check is skipped and only mHasShown decides.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            isAttach = mFloatLayout.isAttachedToWindow();
        }
        if (mHasShown && isAttach && mWindowManager != null) {
            mWindowManager.removeView(mFloatLayout);
        }
	}

	private WindowManager getWindowManager(Context context) {
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}

	public void hide() {
		if (mHasShown) {
			// removeViewImmediate detaches the view at once. The guard avoids removing a view that
			// was never added.
			mWindowManager.removeViewImmediate(mFloatLayout);
		}
		mHasShown = false;
	}

	public void show() {
		if (!mHasShown) {
			// Adding the same view a second time would throw, so the guard skips the call when the
			// layout is already shown.
			mWindowManager.addView(mFloatLayout, wmParams);
		}
		mHasShown = true;
	}


	public boolean isShow() {
    	return mHasShown;
	}
	public void showImage(String url) {
		mFloatLayout.showImage(url);
	}

	public void showVod() {
		mFloatLayout.showVod();
	}

	public void showLive() {
		mFloatLayout.showLive();
	}

	public void setName(String text) {
		mFloatLayout.setName(text);
	}

	public void setInfo(String text) {
		mFloatLayout.setInfo(text);
	}

	public void setState(@DrawableRes int image) {
		mFloatLayout.setState(image);
	}

	public void setOnCloseClickListener(View.OnClickListener clickListener) {
		mFloatLayout.setOnCloseClickListener(clickListener);
	}

	public void setOnStateClickListener(View.OnClickListener clickListener) {
		mFloatLayout.setOnStateClickListener(clickListener);
	}
	
	public void setOnPlayerClickListener(View.OnClickListener clickListener) {
		mFloatLayout.setOnPlayerClickListener(clickListener);
	}

}
