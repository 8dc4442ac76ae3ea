/*
 * Drives the floating mini player that keeps playback visible outside the player screen, and hides
 * it when a fixed-time ad period starts on a live channel. startFloatWindow must run first: it
 * registers a close-system-dialogs receiver and builds the window, which show() then adds once the
 * shared MediaPlayTool holds media parameters. live() or vod() fill in the window, and hide() or
 * stopFloatWindow() release the player. stopFloatWindow also drops the singleton, so the next
 * getInstance builds a fresh controller. For live media, show() fetches ad periods and a handler
 * re-checks them every five seconds.
 */
package com.dalnorix.apstar.phone.toast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.view.View;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.ad.CoverFragment;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N7A2GetAdInfoByVideoId;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.tool.MediaPlayTool;

import java.util.ArrayList;

import org.pinwheel.agility.net.HttpClientAgent;

/**
 * Process-wide singleton for the floating mini player. canShow is true only between
 * startFloatWindow and stopFloatWindow, and every window call checks it.
 */
public class FloatActionController {
	private static FloatActionController sInstance = null;
	private FloatWindowManager floatWindowManager;
	private HomeWatcherReceiver mHomeKeyReceiver;
	private boolean canShow = false;
	private MediaParams mediaParams;
	/**
	 * Fixed-time ad periods of the current live channel. The list is cleared on every show() and
	 * filled from the ad info response.
	 */
	private ArrayList<CoverFragment.AdTimeBean> adTimeBeanArrayList = new ArrayList<>();
	/**
	 * The handler is bound to the looper of the thread that builds the controller, so polling and
	 * the hide() it triggers run on that thread.
	 */
	private Handler handler = new Handler();
	private boolean isInPlayer = false;
	/**
	 * Holds the result of the previous poll, so hide() fires only when a period starts and not on
	 * every poll inside it.
	 */
	private boolean isLastTimeShow = false;
	
	/**
	 * Message code sent to App after each hide().
	 */
	public static final int APPLICATION_PLAYER_RELEASE = 2002;
	
	public static FloatActionController getInstance() {
		if (sInstance == null) {
			sInstance = new FloatActionController();
		}
		return sInstance;
	}
	
	private FloatActionController() {
		floatWindowManager = new FloatWindowManager();
	}
	
	public void startFloatWindow(Context context) {
		mHomeKeyReceiver = new HomeWatcherReceiver();
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(mHomeKeyReceiver, intentFilter);
		// The window is only built here and is not added to the screen until show().
		floatWindowManager.createFloatWindow(context);
		canShow = true;
	}
	
	public void stopFloatWindow(Context context) {
		if (MediaPlayTool.getInstance().getMediaPlayerCore() != null) {
			// Playback is released before the window goes, whether or not the window was ever
			// shown.
			MediaPlayTool.getInstance().release();
		}
		if (canShow) {
			floatWindowManager.removeFloatWindow();
		}
		if (mHomeKeyReceiver != null) {
			context.unregisterReceiver(mHomeKeyReceiver);
			mHomeKeyReceiver = null;
		}
		// The discarded controller's polling must not hide or release anything later.
		handler.removeCallbacksAndMessages(null);
		// A caller that still holds the old reference has a controller with canShow false, so its
		// window calls do nothing.
		sInstance = null;
		canShow = false;
	}
	
	public void setInPlayer(boolean inPlayer) {
		isInPlayer = inPlayer;
	}
	
	public boolean isInPlayer() {
		return isInPlayer;
	}

	public boolean isShow() {
		return canShow && floatWindowManager.isShow();
	}
	
	public boolean show() {
		if (canShow) {
			mediaParams = MediaPlayTool.getInstance().getMediaParams();
			if (mediaParams != null) {
				adTimeBeanArrayList.clear();
				// Only live media fetches ad periods. Resetting isLastTimeShow means a period
				// already running when show() is called hides the window on the first poll.
				if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.LIVE) {
					isLastTimeShow = false;
					requestN7A2();
				}
				floatWindowManager.show();
			}
		}
		// The result tells whether the controller is active, not whether the window was added.
		// With no media parameters it still returns true and nothing is shown.
		return canShow;
	}
	
	public void hide() {
		if (MediaPlayTool.getInstance().getMediaPlayerCore() != null) {
			MediaPlayTool.getInstance().release();
		}
		if (canShow) {
			floatWindowManager.hide();
		}
		handler.removeCallbacksAndMessages(null);
		// This message is posted after the player is released, even when canShow is false.
		App.instance.sendMessage(App.instance.obtainMessage(APPLICATION_PLAYER_RELEASE));
	}
	
	public void setState(@DrawableRes int image) {
		if (canShow) {
			floatWindowManager.setState(image);
		}
	}
	
	public void live(String bill, String time, String url, View.OnClickListener closeClick, View.OnClickListener playOrStopClick, View.OnClickListener itemClick) {
		if (canShow) {
			floatWindowManager.showLive();
			floatWindowManager.setName(bill);
			floatWindowManager.setInfo(time);
			floatWindowManager.showImage(url);
			floatWindowManager.setOnCloseClickListener(closeClick);
			floatWindowManager.setOnStateClickListener(playOrStopClick);
			floatWindowManager.setOnPlayerClickListener(itemClick);
		}
	}
	
	public void vod(String bill, View.OnClickListener closeClick, View.OnClickListener playOrStopClick, View.OnClickListener itemClick) {
		if (canShow) {
			floatWindowManager.showVod();
			floatWindowManager.setName(bill);
			floatWindowManager.setOnCloseClickListener(closeClick);
			floatWindowManager.setOnStateClickListener(playOrStopClick);
			floatWindowManager.setOnPlayerClickListener(itemClick);
		}
	}
	
	public void requestN7A2() {
		// Cancelling by the tag set below drops any earlier ad request still in flight, so only
		// the latest response fills the list.
		APIManager.getInstance().cancel(N7A2GetAdInfoByVideoId.class.getSimpleName());
		// This reads the mediaParams set by show(), so it needs show() to have found media
		// parameters first.
		N7A2GetAdInfoByVideoId getAdInfoByVideoId = new N7A2GetAdInfoByVideoId(mediaParams.getVideoId(), mediaParams.getMediaAssetsId(), mediaParams.getCategoryId(), 1, 0);
		getAdInfoByVideoId.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N7A2GetAdInfoByVideoId.Response>() {
			@Override
			public void onDeliverSuccess(N7A2GetAdInfoByVideoId.Response result) {
				if (result != null && result.data != null && !result.data.isEmpty()) {
					boolean isNeedShowCover = false;
					for (int i = 0; i < result.data.size(); i++) {
						// Only periods whose show mode matches fix_time_period, ignoring case, are
						// kept for polling.
						if ("fix_time_period".equalsIgnoreCase(result.data.get(i).show_mode)) {
							CoverFragment.AdTimeBean adTimeBean = new CoverFragment.AdTimeBean(result.data.get(i).show_date, result.data.get(i).show_time);
							adTimeBeanArrayList.add(adTimeBean);
							if (isNeedShowCover) {
								isNeedShowCover = true;
							} else {
								isNeedShowCover = adTimeBean.isNowInThisTime();
							}
						}
					}
				}
				// Removing before posting keeps a single polling chain when responses repeat. This
				// runs even for an empty result, in which case the first poll finds no periods and
				// stops.
				handler.removeCallbacks(adPeriodCheckRunnable);
				handler.post(adPeriodCheckRunnable);
			}
			
			@Override
			public void onDeliverError(Exception e) {
				if (e.getMessage() != null && !e.getMessage().contains("Cancel")) {
				}
			}
		});
		getAdInfoByVideoId.setTag(N7A2GetAdInfoByVideoId.class.getSimpleName());
		getAdInfoByVideoId.setDataParser(new N7A2GetAdInfoByVideoId.N7A2Parser());
		APIManager.getInstance().execute(getAdInfoByVideoId);
	}
	
	// Periodically checks the ad time periods and hides the float window when one begins
	private Runnable adPeriodCheckRunnable = new Runnable() {
		@Override
		public void run() {
			// With no periods the runnable returns without rescheduling, which ends the polling.
			if (adTimeBeanArrayList.size() > 0) {
				boolean isNeedShowCover = false;
				for (int i = 0; i < adTimeBeanArrayList.size(); i++) {
					// The flag turns true once any period contains the current time and stays true
					// for the rest of the loop.
					if (isNeedShowCover || adTimeBeanArrayList.get(i).isNowInThisTime()) {
						isNeedShowCover = true;
					} else {
						isNeedShowCover = false;
					}
				}
				// Rescheduling comes before hide(), and hide() clears all handler callbacks, so
				// polling ends once a period start hides the window.
				handler.postDelayed(adPeriodCheckRunnable, 5000);
				// Example: polls that yield false, then false, then true hide the window on the
				// third poll only.
				if (!isLastTimeShow && isNeedShowCover) {
					hide();
				}
				isLastTimeShow = isNeedShowCover;
			}
		}
	};
	
}
