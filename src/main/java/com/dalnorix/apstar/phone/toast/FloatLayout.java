/*
 * Draggable content view of the floating mini player, inflated from the application player layout
 * with a cover image, name, info text, a state button and a close button. Touches on the view move
 * its overlay window through the layout params passed to setParams. A touch that never turns into
 * a drag is reported to the player click listener.
 */
package com.dalnorix.apstar.phone.toast;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.module.BitmapLoader;

public class FloatLayout extends FrameLayout {

	private final ImageView image;
	private final ImageView close;
	private final ImageView state;
	private final TextView name;
	private final TextView info;
	private final WindowManager mWindowManager;

	private float mTouchStartX;
	private float mTouchStartY;
	/**
	 * This is the same object the window manager passed to addView, so changing x and y here and
	 * calling updateViewLayout moves the overlay. setParams must run before the first drag.
	 */
	private WindowManager.LayoutParams mWmParams;
	private Context mContext;
	/**
	 * True from a down event until movement passes the drag threshold.
	 */
	private boolean isClick = false;
	private View.OnClickListener playerListener = null;

	public FloatLayout(Context context) {
		this(context, null);
		mContext = context;
	}

	public FloatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.view_application_player, this);
		close = findViewById(R.id.application_player_close);
		state = findViewById(R.id.application_player_state);
		image = findViewById(R.id.application_player_image);
		name = findViewById(R.id.application_player_name);
		info = findViewById(R.id.application_player_info);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getRawX();
		int y = (int) event.getRawY() ;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isClick = true;
				// Offsets inside the view are kept so the touch point stays under the finger while
				// dragging.
				mTouchStartX = event.getX();
				mTouchStartY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float moveX = event.getX();
				float moveY = event.getY();

				// A move counts as a drag only when it exceeds 3 pixels from the down point on
				// both axes. Smaller moves, or moves along one axis only, keep the gesture a
				// click.
				if (Math.abs(mTouchStartX - moveX) > 3
						&& Math.abs(mTouchStartY - moveY) > 3) {
					// Example: a raw x of 500 with the finger 40 pixels into the view puts the
					// window's left edge at 460.
					mWmParams.x = (int) (x - mTouchStartX);
					mWmParams.y = (int) (y - mTouchStartY) ;
					mWindowManager.updateViewLayout(this, mWmParams);
					isClick = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (isClick && playerListener != null) {
					// A tap on the body reaches the player listener from here, while the close and
					// state buttons have their own listeners.
					playerListener.onClick(this);
				}
				break;
			default:
				break;
		}
		return false;
	}

	public void setParams(WindowManager.LayoutParams params) {
		mWmParams = params;
	}

	public void setOnCloseClickListener(View.OnClickListener clickListener) {
		if (close != null) {
			close.setOnClickListener(clickListener);
		}

	}

	public void setOnStateClickListener(View.OnClickListener clickListener) {
		if (state != null) {
			state.setOnClickListener(clickListener);
		}
	}

	public void setOnPlayerClickListener(View.OnClickListener clickListener) {
		this.playerListener = clickListener;
	}

	public void showImage(String url) {
		// The live banner is used both as the placeholder and as the error image.
		BitmapLoader.getInstance().setImage(mContext, image, url, R.drawable.live_banner, R.drawable.live_banner);
	}

	public void showVod() {
		// Vod mode hides the cover image and the info text, and showLive makes them visible again.
		image.setVisibility(GONE);
		info.setVisibility(GONE);
	}

	public void showLive() {
		image.setVisibility(VISIBLE);
		info.setVisibility(VISIBLE);
	}

	public void setName(String text) {
		name.setText(text);
	}

	public void setInfo(String text) {
		info.setText(text);
	}

	public void setState(@DrawableRes int image) {
		state.setImageResource(image);
	}

}
