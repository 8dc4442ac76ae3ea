/*
 * Runs a video player screen. It reads MediaParams from the fragment arguments, asks
 * PlayRequestManager for an authorization check, and handles the CheckAuthEvent and GetUrlEvent
 * replies on the main thread. Each reply either shows a login, purchase, area-limit or error
 * cover, or hands a stream URI to the shared IMediaPlayer core. Player callbacks then reset the
 * bar controllers and sync them to the core. A once-per-second callback moves the seek bar,
 * detects buffering by comparing positions and stops preview playback at its time limit. Touch
 * gestures, clicks and popups show and hide the bars, which auto-hide through runnables posted on
 * the root view. Screen-off, lock and background events release the core, and the guarded
 * isNeedRestorePlay flag reruns the authorization check when the view comes back.
 */
package com.dalnorix.apstar.phone.play;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.BaseFragment;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.activity.LoginActivity;
import com.dalnorix.apstar.phone.activity.ProductActivity;
import com.dalnorix.apstar.phone.ad.AdDataManager;
import com.dalnorix.apstar.phone.entity.N40AVideoList;
import com.dalnorix.apstar.phone.module.AccountManager;
import com.dalnorix.apstar.phone.module.CollectManager;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.bean.MediaParams.VideoType;
import com.dalnorix.apstar.phone.play.bean.PlayBill;
import com.dalnorix.apstar.phone.play.bean.VideoQuality;
import com.dalnorix.apstar.phone.play.bean.VideoUri;
import com.dalnorix.apstar.phone.play.controller.BottomBarController;
import com.dalnorix.apstar.phone.play.controller.CenterBarController;
import com.dalnorix.apstar.phone.play.controller.CoverPanelController;
import com.dalnorix.apstar.phone.play.controller.Displayable;
import com.dalnorix.apstar.phone.play.controller.TipsPanelController;
import com.dalnorix.apstar.phone.play.controller.TopBarController;
import com.dalnorix.apstar.phone.play.event.CheckAuthEvent;
import com.dalnorix.apstar.phone.play.event.DlnaChangeEvent;
import com.dalnorix.apstar.phone.play.event.GetUrlEvent;
import com.dalnorix.apstar.phone.play.event.PauseAdEndEvent;
import com.dalnorix.apstar.phone.play.event.PauseAdShowEvent;
import com.dalnorix.apstar.phone.play.event.QualityChangeEvent;
import com.dalnorix.apstar.phone.play.event.RequestCheckAuthEvent;
import com.dalnorix.apstar.phone.play.event.ShowBarEvent;
import com.dalnorix.apstar.phone.play.gesture.AbsoluteValueStrategy;
import com.dalnorix.apstar.phone.play.gesture.BLLightVolumeGestureListener;
import com.dalnorix.apstar.phone.play.gesture.BLOnPlayerGestureListener;
import com.dalnorix.apstar.phone.play.gesture.Strategy;
import com.dalnorix.apstar.phone.play.pop.BillAChannelDialogFragment;
import com.dalnorix.apstar.phone.play.pop.QualityPop;
import com.dalnorix.apstar.phone.play.tool.DlnaTools;
import com.dalnorix.apstar.phone.play.tool.LivePreViewTool;
import com.dalnorix.apstar.phone.play.tool.MediaPlayTool;
import com.dalnorix.apstar.phone.play.tool.PlayRequestManager;
import com.dalnorix.apstar.phone.play.tool.ShareController;
import com.dalnorix.apstar.phone.play.view.BrightnessCenterController;
import com.dalnorix.apstar.phone.play.view.TouchProgressCenterController;
import com.dalnorix.apstar.phone.play.view.VolumeCenterController;
import com.dalnorix.apstar.phone.utils.SystemInfoUtils;
import com.dalnorix.library.dlna.DeviceInfo;
import com.dalnorix.library.dlna.IEventDispatcher;
import com.dalnorix.library.dlna.MultiScreenManager;
import com.dalnorix.library.dlna.OnDispatchListener;
import com.dalnorix.library.dlna.event.PushEvent;
import com.dalnorix.library.player.core.IMediaPlayer;
import com.dalnorix.library.player.core.IMediaPlayerCallBack;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.pinwheel.agility.net.HttpClientAgent;
import org.pinwheel.agility.util.BaseUtils;
import org.pinwheel.agility.util2.service.LogUtils;
import org.pinwheel.agility.util2.service.ToastUtils;

/**
 * Acts as the core's callback target and as the single click listener for every bar controller;
 * onClick tells the sources apart by view id.
 */
public class PlayFragment extends BaseFragment implements IMediaPlayerCallBack,
    View.OnClickListener {
  /**
   * Bound to the main looper so the delayed orientation unlock in onBackPressed and the fullscreen
   * click runs on the UI thread.
   */
  protected
  Handler handler = new Handler(Looper.getMainLooper());

  protected PlayRequestManager playRequestManager;
  protected View rootView;    //播放器控件根view
  protected IMediaPlayer mediaPlayer;    //播放内核
  protected MediaParams mediaParams;               //播放控制参数
  protected ExternalEventReceiver eventReceiver;   //外部事件接收器
  protected ShareController shareHelper;//分享控制器

  //播放器控件控制器
  protected TopBarController topBarController;
  protected CenterBarController centerBarController;
  protected BottomBarController bottomBarController;
  protected TipsPanelController tipsPanelController;
  protected CoverPanelController coverPanelController;
  protected QualityPop qualityPop;//清晰度界面

  //中间的声音进度等累控制器
  protected BrightnessCenterController brightnessCenterController;
  protected VolumeCenterController volumeCenterController;
  protected TouchProgressCenterController touchProgressCenterController;

  protected BillAChannelDialogFragment billAndChannelPop;

  /**
   * Turns the accumulated horizontal drag distance into a step count that the gesture code
   * multiplies by 250 ms.
   */
  protected Strategy seekValueStrategy = new AbsoluteValueStrategy();
  /**
   * True while the seek bar or a horizontal swipe is being dragged; while it is set,
   * onProgressInSecond leaves the bar position alone so the per-second update does not overwrite
   * the drag.
   */
  protected boolean isTrackingTouch = false;    //标识SeekBar是否拖动中
  protected boolean isPauseAdShow = false;      //暂停广告是否显示中
  /**
   * lastPosition holds the previous tick's position for the buffering check. livePosition is
   * advanced by 1000 each tick during live preview. resetPlayerAllState sets both back to -1.
   */
  protected long lastPosition = -1, livePosition = -1;                //记录上次进度，进度相同为缓冲中
  /**
   * pause sets it and play clears it, as does a quality change; startOrPauseVideo reads it after
   * prepare so a stream that is released and prepared again comes back in the same paused or
   * playing state.
   */
  protected boolean isPauseBeforeDestroySurface;//记录是否暂停，准备好后恢复该状态

  // 当SeekBar里的滑块被用户手势拖动
  private final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // onProgressInSecond also calls this with fromUser true, so the range check filters both
      // sources; before prepare the duration is 0 and any positive progress is ignored.
      if (fromUser && progress >= 0 && progress <= getDuration()) {
        bottomBarController.setPosition(progress);
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
      isTrackingTouch = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
      isTrackingTouch = false;
      // Seeking and then calling play means that releasing a drag while paused also resumes
      // playback and clears the pause-ad flag.
      int targetPosition = seekBar.getProgress();
      seekTo(targetPosition);
      EventBus.getDefault().post(new PauseAdEndEvent());
      play();
    }
  };

  //弹窗dismiss时显示播放控制界面
  protected PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
    @Override
    public void onDismiss() {
      // 弹窗消失时 显示控制面板
      showControllerBar(true, topBarController, centerBarController, bottomBarController);
      enableDelayDismiss(true);
    }
  };

  /**
   * 延时隐藏播放控制条
   */
  private final Runnable delayDismissRunnable = new Runnable() {
    @Override
    public void run() {
      if (mActivity != null) {
        showControllerBar(false, topBarController, centerBarController, bottomBarController);
      }
    }
  };

  /**
   * Posted 800 ms after a volume or brightness drag ends. If the user is still dragging either
   * one, it reschedules itself for another 800 ms instead of hiding the overlays.
   */
  private Runnable centerControllerRunnable = new Runnable() {
    @Override
    public void run() {
      if (!(volumeCenterController.isVolumeDragging() || brightnessCenterController.isBrightnessDragging())) {
        showControllerBar(false, volumeCenterController, brightnessCenterController);
      } else {
        startCenterControllerDelayDismiss(true);
      }
    }
  };

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mediaParams = (MediaParams) getArguments().getSerializable("MediaParams");
    }
    mediaPlayer = getMediaPlayerCore();
    // getMediaPlayerCore is overridable; by default it returns the core held by MediaPlayTool.
    mediaPlayer.setPlayerEventCallBack(this);
    playRequestManager = new PlayRequestManager(mediaParams);
    eventReceiver = new ExternalEventReceiver();
    // The ExternalEventReceiver constructor registers itself with mActivity. That registration and
    // this EventBus registration are both undone in onDestroy.
    EventBus.getDefault().register(this);
  }

  //记录播放记录
  @Override
  public void onPause() {
    super.onPause();
    // The record is built from mediaParams, whose media position onProgressInSecond refreshes
    // every second.
    playRequestManager.addPlayRecordByParams();
  }

  @Override
  public void onResume() {
    super.onResume();
    //隐藏软键盘
    SystemInfoUtils.hideSoftInput(mActivity, rootView);
  }

  @Override
  public boolean onBackPressed() {
    //当横屏状态下, 点击返回键-> 退出全屏
    if (mActivity != null
        && mActivity.getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_LANDSCAPE) {
      // The auto-rotate setting is read before the orientation is forced, defaulting to 0. When it
      // is 1, the portrait lock is lifted to UNSPECIFIED after 2000 ms so the sensor can rotate
      // again; the isVisible check skips this once the fragment is gone.
      final int autoRotation =
          Settings.System.getInt(mActivity.getContentResolver(),
              Settings.System.ACCELEROMETER_ROTATION, 0);
      mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      handler.postDelayed(() -> {
        if (isVisible() && autoRotation == 1) {
          mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
      }, 2000);
      return false;
    }
    return true;
  }

  //布置playFrament的rootView，并初始化各个controller并设置监听,设置播放器控件
  @Override
  protected View initOnceView(LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
    // Inflated once. The gesture listener, the player surface and all controllers are wired to
    // views inside this layout.
    rootView = inflater.inflate(R.layout.player_view_controller_basic_new, container, false);
    // offsetX accumulates horizontal drag for seeking. pinchStartSpacing is 0 before a pinch is
    // measured, the first measured spacing during one, and -1 once a pinch passes its threshold,
    // which makes onScroll ignore the rest of the gesture.
    BLOnPlayerGestureListener blOnPlayerGestureListener = new BLLightVolumeGestureListener(rootView) {
      int offsetX = 0;
      double pinchStartSpacing = 0;
      private int fingerMode = 0;//0 未变，1 Single, 2 Double

      @Override
      public boolean onDown(MotionEvent e) {
        // Each new touch starts with no pinch measured, which allows a fresh pinch. fingerMode is
        // reset in onTouchScrolled instead.
        pinchStartSpacing = 0;
        return super.onDown(e);
      }

      @Override
      protected void onTouchScrollDirection(View v, int direction, float distance) {
        super.onTouchScrollDirection(v, direction, distance);
        // Live streams cannot be seeked, so horizontal swipes only seek other video types.
        if (mediaParams.getRuntime().getVideoType() != VideoType.LIVE) {
          if (direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT) {
            if (!isTrackingTouch) {
              // The first horizontal step starts tracking so the per-second update stops moving
              // the bar.
              onSeekBarChangeListener.onStartTrackingTouch(bottomBarController.getSeekBar());
            }
            //直接设置seekBar待播放位置
            offsetX += distance;
            // The cast applies to the strategy result before multiplying by 250, so the fractional
            // part is dropped first. The offset accumulates over the whole drag and is applied
            // relative to the current position through getSeekTarget.
            int seek = (int) seekValueStrategy.getValueForWidth(offsetX) * 250;
            // For example, a strategy value of 4.7 gives seek = 4 * 250 = 1000 ms, and both the
            // bar and the centre overlay show the current position plus 1000.
            bottomBarController.setPosition((int) getSeekTarget(seek));
            touchProgressCenterController.show();
            touchProgressCenterController.setPosition((long) getSeekTarget(seek));
          }
        }
      }

      @Override
      protected void onTouchScrolled(View v, float distanceX, float distanceY) {
        fingerMode = 0;
        super.onTouchScrolled(v, distanceX, distanceY);

        if (mediaParams.getRuntime().getVideoType() != VideoType.LIVE) {
          if (pinchStartSpacing == 0) {
            if (getDirection() == DIRECTION_LEFT || getDirection() == DIRECTION_RIGHT) {
              offsetX = 0;
              onSeekBarChangeListener.onStopTrackingTouch(bottomBarController.getSeekBar());
              touchProgressCenterController.close();
            }
            // Cleared for vertical swipes too, so the per-second bar update always resumes.
            isTrackingTouch = false;
          }
        }
      }

      @Override
      protected void onClick(View v) {
        super.onClick(v);
        // Forwards a tap on the video area to rootView, whose click listener is this fragment's
        // onClick.
        rootView.performClick();
      }

      @Override
      protected void onDoubleClick(View v) {
        super.onDoubleClick(v);
      }

      // Clamps the target into the playable range. With a current position of 58000, a duration of
      // 60000 and a seek of 5000, the target 63000 becomes 59000; a negative target becomes 0.
      private float getSeekTarget(float seek) {
        float target = seek + mediaPlayer.getCurrentPosition();
        if (target > mediaPlayer.getDuration()) {
          target = mediaPlayer.getDuration() - 1000;
        }
        if (target < 0) {
          target = 0;
        }
        return target;
      }

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // After a pinch has crossed its threshold, the remaining moves of the gesture are
        // swallowed.
        if (pinchStartSpacing == -1) {
          return false;
        }
        // fingerMode locks the gesture type. Once it is 1 (single), two-finger handling is skipped.
        // Once it is 2 (double), single-finger scrolling never reaches super.
        if (getDirection() == 0 || fingerMode == 2) {
          if (e2.getPointerCount() == 2) {
            // Two fingers count as a pinch if the first move is under 20 px on both axes, or once
            // a pinch is already in progress.
            if ((Math.abs(distanceX) < 20 && Math.abs(distanceY) < 20) || pinchStartSpacing != 0) {
              if (fingerMode == 1) {
                return false;
              }
              double pinchSpacing = spacing(e2);
              if (pinchStartSpacing == 0) {
                pinchStartSpacing = pinchSpacing;
              }
              // Spreading the fingers by more than 50 px in portrait, or pinching them by more
              // than 50 px in landscape, sets the -1 lock; smaller changes only keep the
              // double-finger mode.
              double spacingChange = pinchSpacing - pinchStartSpacing;
              if (spacingChange > 50) {
                if (getActivity() != null
                    && getActivity().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                  pinchStartSpacing = -1;
                }
              } else if (spacingChange < -50) {
                if (getActivity() != null
                    && getActivity().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                  pinchStartSpacing = -1;
                }
              }
              fingerMode = 2;
              //双指手势不交给单指滑动处理
              return false;
            }
          }
          // With no direction yet, or in double mode, any move that is not a qualifying two-finger
          // move is dropped rather than treated as a swipe.
          return false;
        }
        // Reaching here means a direction exists and no pinch was locked in, so the gesture is
        // fixed as single-finger for the base class.
        fingerMode = 1;
        return super.onScroll(e1, e2, distanceX, distanceY);
      }

      // Distance between the first two pointers; called only when the pointer count is 2. For
      // example, offsets of 30 and 40 give 50.
      private double spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
      }

      @Override
      protected void onBrightnessChange(int targetBrightnessInPercent) {
        showControllerBar(false, volumeCenterController, touchProgressCenterController);
        showControllerBar(true, brightnessCenterController);
        brightnessCenterController.setBrightness(targetBrightnessInPercent);
      }

      @Override
      protected void onVolumeChange(int volumeInPercentage) {
        showControllerBar(false, brightnessCenterController, touchProgressCenterController);
        showControllerBar(true, volumeCenterController);
        volumeCenterController.setVolume(volumeInPercentage);
      }

      @Override
      protected void onVolumeChangeState(boolean volumeDragging) {
        volumeCenterController.setVolumeDragging(volumeDragging);
        //如果音量停止操作，开始延时隐藏
        if (!volumeDragging) {
          startCenterControllerDelayDismiss(true);
        }
      }

      @Override
      protected void onBrightnessChangeState(boolean isBrightnessDragging) {
        brightnessCenterController.setBrightnessDragging(isBrightnessDragging);
        if (!isBrightnessDragging) {
          startCenterControllerDelayDismiss(true);
        }
      }
    };
    // The touch listener handles gestures; its onClick hook ends up in the click listener set on
    // the next line.
    rootView.setOnTouchListener(blOnPlayerGestureListener);
    rootView.setOnClickListener(this);

    //设置播放器控件
    mediaPlayer.setPlayerView(rootView.findViewById(R.id.play_view));
    //分享帮助类
    shareHelper = new ShareController(mActivity);

    //topBar控制器设置view和点击监听
    topBarController = new TopBarController(rootView.findViewById(R.id.player_bar_top));
    // isCollected returns a collect id string; a non-empty id marks the video as already
    // collected.
    topBarController.setCollectChk(!TextUtils.isEmpty(CollectManager.getInstance()
        .isCollected(mediaParams.getVideoId())));
    topBarController.setOnClickListener(this);

    //centerBar控制器设置view和点击监听
    centerBarController = new CenterBarController(rootView.findViewById(R.id.player_center_bar));
    centerBarController.setOnClickListener(this);

    //bottomBar控制器设置view，seekbar监听和点击监听
    bottomBarController = new BottomBarController(rootView.findViewById(R.id.player_bar_bottom_sc),
        mediaParams);
    bottomBarController.setOnSeekBarChangeListener(onSeekBarChangeListener);
    bottomBarController.setOnClickListener(this);

    //状态提示控制器设置view：缓冲中，暂停
    tipsPanelController = new TipsPanelController(rootView.findViewById(R.id.player_center_tips));
    tipsPanelController.setOnClickListener(this);

    //cover封面view控制器设置view，弹窗的显示及返回键点击
    coverPanelController = new CoverPanelController(rootView.findViewById(R.id.player_cover_layout),
        mediaParams);
    coverPanelController.setOnClickListener(this);

    //屏幕中间亮度等的展示controller
    brightnessCenterController =
        new BrightnessCenterController(rootView.findViewById(R.id.player_brightness_center_controller));
    // Maximum set to 100 because the gesture callbacks report brightness and volume in percent.
    brightnessCenterController.setMaxBrightness(100);

    volumeCenterController =
        new VolumeCenterController(rootView.findViewById(R.id.player_volume_center_controller));
    volumeCenterController.setMaxVolume(100);

    touchProgressCenterController =
        new TouchProgressCenterController(rootView.findViewById(R.id.player_progress_center_controller));
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Both delayed runnables are cancelled so they cannot touch controllers after destruction.
    enableDelayDismiss(false);
    //防止执行centerController Runnable显示控制器
    startCenterControllerDelayDismiss(false);
    dismissAllPop();
    //注销广播接收器和EventBus
    mActivity.unregisterReceiver(eventReceiver);
    EventBus.getDefault().unregister(this);
  }

  /**
   * 释放内核并重新请求鉴权
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void requestCheckAuth(RequestCheckAuthEvent event) {
    // Releases the core held by MediaPlayTool, which is the same object as mediaPlayer unless
    // getMediaPlayerCore is overridden. The new check answers through receiveCheckAuth.
    MediaPlayTool.getInstance().getMediaPlayerCore().release();
    playRequestManager.checkAuthByParams();
  }

  @Override
  public void update(int what, Object obj) {
    super.update(what, obj);
    switch (what) {
      // A change in user info may change playback rights, so playback restarts from the
      // authorization check.
      case App.ABS_BASE_USERINFO_UPDATE:
        MediaPlayTool.getInstance().getMediaPlayerCore().release();
        playRequestManager.checkAuthByParams();
        break;
      default:
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void receiveCheckAuth(CheckAuthEvent event) {
    //处理鉴权失败和成功情况，onerror需要跳转到错误页面
    if (event.getResponse() == null || event.getResponse().result == null) {
      onError(mediaPlayer, -1, -1);
    } else if (event.getResponse().result != null
        && "9".equals(event.getResponse().result.state)) {
      //鉴权token过期
      AccountManager.getInstance().userLogout();
      ToastUtils.show(mActivity, R.string.token_error);
      coverPanelController.showLogin(getContext().getString(R.string.token_error), v -> LoginActivity.forward(getContext()));
    } else if (event.getResponse().result != null
        && "51".equals(event.getResponse().result.new_state)) {
      coverPanelController.showAreaLimit(getContext().getString(R.string.area_limit_tips));
    } else if (event.getResponse().arg_list == null) {
      //arg_list为null时按登录和会员状态处理
      if (!AccountManager.getInstance().isUserLogined()) {
        //未登录用户 强制播放预览地址
        mediaParams.getRuntime().setPreView(true);
        // Preview time is kept in seconds; syncPlayedPosition and the other callers multiply it by
        // 1000.
        mediaParams.getRuntime().setPreViewTime(600/*10分钟*/);
        playRequestManager.getPreUriByParams();
      } else if (AccountManager.getInstance().isUserLogined()
          && AccountManager.getInstance().isUserVip()) {
        //VIP 用户当作服务器错误处理：onerror
        onError(mediaPlayer, -1, -1);
      } else if (AccountManager.getInstance().isUserLogined()) {
        //非VIP用户
        //弹出引导购买面板
        coverPanelController.showVipBuy(getContext().getString(R.string.player_need_buy),
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                ProductActivity.forward(getActivity());
              }
            });
      }
    } else {
      // result is non-null here because a null result was handled by the first branch.
      coverPanelController.showLoading(getUpcomingTips());
      String state = event.getResponse().result.state;//0-支持,1-不支持
      boolean isSupportPreview = "1".equals(event.getResponse().arg_list.is_support_preview);
      int previewTime =
          BaseUtils.string2Int(event.getResponse().arg_list.preview_time, 0);//预览时间，当is_support_preview为1时有效
      if (state.equals("0")) {
        //支持
        mediaParams.getRuntime().setPreView(false);
        mediaParams.getRuntime().setPreViewTime(0);
        playRequestManager.getUriByParams();
      } else if ("1".equals(state) && isSupportPreview) {
        //不支持但是支持预览，判断是否可以预览
        mediaParams.getRuntime().setPreView(true);               // 是预览状态
        // Capped at 600 s. For example, a preview_time of "900" gives 600, and a missing or
        // non-numeric value gives 0 through the string2Int default.
        mediaParams.getRuntime().setPreViewTime(Math.min(600, previewTime));
        //未预览完成请求预览片源播放url
        if (LivePreViewTool.getInstance().isCanPreView(mediaParams.getVideoId(),
            previewTime * 1000)) {
          playRequestManager.getPreUriByParams();
        } else {
          if (!AccountManager.getInstance().isUserLogined()) {
            //跳转登陆
            coverPanelController.showLogin(getContext().getString(R.string.please_login_not_support_preview),
                new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    LoginActivity.forward(getContext());
                  }
                });
          } else {
            //已登录，跳转产品页会员购买
            coverPanelController.showVipBuy(getContext().getString(R.string.please_login_after_preview),
                new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    ProductActivity.forward(getActivity());
                  }
                });
          }
        }
      } else if ("1".equals(state) && AccountManager.getInstance().isUserLogined()) {
        //不支持 判断登录状态
        coverPanelController.showVipBuy(getContext().getString(R.string.player_need_buy),
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                ProductActivity.forward(getActivity());
              }
            });
      } else if (!AccountManager.getInstance().isUserLogined()) {
        //未登录:引导用户登录
        coverPanelController.showLogin(getContext().getString(R.string.please_login_not_support_preview),
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                LoginActivity.forward(getContext());
              }
            });
      } else {
        onError(mediaPlayer, -1, -1);
      }
    }
  }


  /**
   * 设置播放数据源
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void receiveGetUrl(GetUrlEvent event) {
    // Repeats the token and area checks of receiveCheckAuth, because the URL response carries the
    // same result fields.
    if (event.getResponse() == null) {
      onError(mediaPlayer, -1, -1);
      return;
    }

    if (event.getResponse().result != null
        && "9".equals(event.getResponse().result.state)) {
      //鉴权token过期
      AccountManager.getInstance().userLogout();
      ToastUtils.show(mActivity, R.string.token_error);
      coverPanelController.showLogin(getContext().getString(R.string.token_error),
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              LoginActivity.forward(getContext());
            }
          });
      return;
    }

    if (event.getResponse().result != null
        && "51".equals(event.getResponse().result.new_state)) {
      coverPanelController.showAreaLimit(getContext().getString(R.string.area_limit_tips));
      return;
    }

    //设置清晰度参数list
    mediaParams.getRuntime().setQualityList(
        VideoQuality.getQualityList(mediaParams, event.getResponse()));
    topBarController.setQualityText(mediaParams.getRuntime().getQuality().name());
    //设置预览视频时间
    boolean isSupportPreview = "1".equals(event.getResponse().arg_list.is_support_preview);
    int previewTime =
        BaseUtils.string2Int(event.getResponse().arg_list.preview_time, 0);//预览时间，当is_support_preview为1时有效
    // The preview time is only overwritten when the response supports preview; otherwise the value
    // set in receiveCheckAuth stays.
    if (isSupportPreview) {
      //修改预览时间
      mediaParams.getRuntime().setPreViewTime(Math.min(600, previewTime));
    }
    //设置播放片源url
    VideoUri videoUri = VideoUri.formatVideoUri(event.getResponse());
    // A missing URI object, a null uri or an empty URI string all end in the error cover.
    if (videoUri == null || videoUri.uri == null || TextUtils.isEmpty(videoUri.uri.toString())) {
      onError(mediaPlayer, -1, -1);
    } else {
      setPlayURI(videoUri.uri);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void receiveDlnaChange(DlnaChangeEvent event) {
    // When no device is current, the first multicast set-top box in the list becomes the current
    // device before the push.
    DeviceInfo currentDevice = MultiScreenManager.getInstance(App.instance).getCurrentDevice();
    if (currentDevice == null) {
      //没有默认设备 设置列表第一台机顶盒设备为默认设备
      if (MultiScreenManager.getInstance(App.instance).getMulticastStbDevices().size() > 0) {
        currentDevice = (DeviceInfo) MultiScreenManager.getInstance(App.instance).getMulticastStbDevices().get(0);
        MultiScreenManager.getInstance(App.instance).setCurrentDevice(currentDevice);
      }
    }
    IEventDispatcher dispatcher =
        MultiScreenManager.getInstance(App.instance).getEventDispatcher();
    // The push carries parameters built from the current mediaParams, so the receiving device
    // plays the same content.
    Map<String, String> pushParams = DlnaTools.buildDLNAPushParams(mediaParams);
    dispatcher.dispatchEvent(currentDevice, new PushEvent(pushParams),
        new OnDispatchListener() {
          @Override
          public void onDispatchSuccess(String result) {
            // A success reply counts only if its text contains "ok" in any case; any other reply
            // goes to the error toast.
            if (!result.toLowerCase().contains("ok")) {
              onDispatchError(new IllegalStateException("Error"));
            }
          }

          @Override
          public void onDispatchError(Exception error) {
            ToastUtils.show(mActivity, R.string.tips_error_connect);
          }
        });
  }

  /**
   * 切换清晰度：停止播放，之后重新播放
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void receiveQualityChange(QualityChangeEvent event) {
    // Switching quality releases the core and reruns the whole chain from the authorization check.
    // The pause flag is cleared so the new stream starts playing when startOrPauseVideo runs after
    // prepare.
    if (event.qualityType != null) {
      release();
      topBarController.setQualityText(event.qualityType.name());
      coverPanelController.showLoading(getUpcomingTips());
      playRequestManager.checkAuthByParams();
      isPauseBeforeDestroySurface = false;
    }
  }

  //标识暂停广告是否显示
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void receivePauseAdShowEvent(PauseAdShowEvent event) {
    // This flag and the next one only follow the events that play, pause and seeking post.
    isPauseAdShow = true;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void receivePauseAdEndEvent(PauseAdEndEvent event) {
    isPauseAdShow = false;
  }

  //显示播放控制条
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void receiveShowBarEvent(ShowBarEvent event) {
    showControllerBar(true, topBarController, centerBarController, bottomBarController);
    enableDelayDismiss(true);
  }

  /**
   * 获取标题文字描述
   */
  protected String getTitleTips() {
    // For VOD with more than one episode, a two-digit number is appended from the zero-based
    // selected index; index 2 gives "Name 03" and index 11 gives "Name 12". An empty name gets no
    // suffix. Playback uses the selected time's text, and unknown types give "".
    String mediaName;
    if (mediaParams.getRuntime().getVideoType() == VideoType.VOD) {
      mediaName = mediaParams.getRuntime().getMediaName();
      if ("".equals(mediaName)) {
        mediaName = "";
      } else if (mediaParams.getRuntime().getEpisode() != null
          && mediaParams.getRuntime().getEpisode().size() > 1) {
        String episodeIndex = String.valueOf(mediaParams.getRuntime().getSelectedEpisodeIndex() + 1);
        if (episodeIndex.length() == 1) {
          episodeIndex = "0" + episodeIndex;
        }
        mediaName += " " + episodeIndex;
      }
    } else if (mediaParams.getRuntime().getVideoType() == VideoType.LIVE) {
      mediaName = mediaParams.getRuntime().getMediaName();
    } else if (mediaParams.getRuntime().getVideoType() == VideoType.PLAYBACK) {
      PlayBill.Time time = mediaParams.getRuntime().getSelectedTime();
      mediaName = ((time == null) ? "" : time.getText());
    } else {
      mediaName = "";
    }
    return mediaName;
  }

  /**
   * 视频即将播放提示文字设置
   */
  protected String getUpcomingTips() {
    // Fills the single placeholder of the coming-soon string with the title from getTitleTips.
    return String.format(getContext().getString(R.string.player_coming_soon), getTitleTips());
  }

  /**
   * 播放完成时，弹出重新播放事件
   */
  protected final void showPlayCompleteTips() {
    // Replay goes through a new authorization check instead of seeking to 0.
    coverPanelController.showComplete(mActivity.getString(R.string.player_replay),
        v -> {
          coverPanelController.showLoading(getUpcomingTips());
          playRequestManager.checkAuthByParams();
        });
  }

  /**
   * 弹出播放器错误提示和重试事件
   */
  protected final void showPlayErrorTips() {
    // Skipped when the fragment has no context, because the message string cannot be loaded then.
    if (getContext() != null) {
      coverPanelController.showError(
          String.format(getContext().getString(R.string.player_tips_error),
              ""),
          v -> {
            coverPanelController.showLoading(getUpcomingTips());
            playRequestManager.checkAuthByParams();
          });
    }
  }

  protected IMediaPlayer getMediaPlayerCore() {
    return MediaPlayTool.getInstance().getMediaPlayerCore();
  }

  /**
   * Called from onPrepared before syncPlayedPosition, which then replaces the zero durations with
   * real values. Positions of -1 mean no tick has been seen yet.
   */
  protected void resetPlayerAllState() {
    lastPosition = -1;
    livePosition = -1;
    coverPanelController.close();
    tipsPanelController.close();
    topBarController.setTitle(getTitleTips());
    // Collect state is read again because the same fragment may now be playing a different video
    // id.
    topBarController.setCollectChk(!TextUtils.isEmpty(CollectManager.getInstance()
        .isCollected(mediaParams.getVideoId())));
    bottomBarController.setPosition(0L);
    bottomBarController.setDuration(0L);
    touchProgressCenterController.setDuration(0L);
  }

  /**
   * 关闭所有显示中的pop
   */
  public void dismissAllPop() {
    // The dialog is only dismissed when attached and showing. dismissAllowingStateLoss lets this
    // run even after the state was saved, as in onDestroy.
    if (billAndChannelPop != null && billAndChannelPop.isAdded() && billAndChannelPop.getDialog() != null
        && billAndChannelPop.getDialog().isShowing()) {
      billAndChannelPop.dismissAllowingStateLoss();
    }

    if (shareHelper != null) {
      // dismissAllPop calls the share helper's dismiss, while dismissPop below calls dismissPop on
      // it.
      shareHelper.dismiss();
    }

    if (qualityPop != null) {
      qualityPop.dismiss();
    }
  }

  //关闭显示中的pop，分享只关闭弹窗
  public void dismissPop() {
    if (billAndChannelPop != null && billAndChannelPop.isAdded() && billAndChannelPop.getDialog() != null
        && billAndChannelPop.getDialog().isShowing()) {
      billAndChannelPop.dismissAllowingStateLoss();
    }
    if (shareHelper != null) {
      shareHelper.dismissPop();
    }
    if (qualityPop != null) {
      qualityPop.dismiss();
    }
  }

  protected void startOrPauseVideo() {
    // Restores the state that held before the core was released.
    if (isPauseBeforeDestroySurface) {
      pause();
      centerBarController.showAsPrepare(mediaParams, false);
    } else {
      play();
      centerBarController.showAsPrepare(mediaParams, true);
    }
  }

  /**
   * 同步时长，并将播放条定位到播放记录处
   */
  private void syncPlayedPosition() {
    // Outside preview, the duration comes from the core, and playback jumps to the saved position
    // when it is more than 5 s away. For example, saved 120000 with current 0 seeks, while current
    // 118000 does not.
    if (!mediaParams.getRuntime().isPreView()) {
      bottomBarController.setDuration(mediaPlayer.getDuration());
      touchProgressCenterController.setDuration(mediaPlayer.getDuration());
      mediaParams.getRuntime().setMediaDuration(mediaPlayer.getDuration());
      if (Math.abs(getCurrentPosition() - mediaParams.getRuntime().getMediaPosition()) > 5
          * 1000) {
        seekTo(mediaParams.getRuntime().getMediaPosition());
      }
    } else {
      // In preview, the duration is the smaller of the core duration and previewTime * 1000, with
      // previewTime * 1000 used alone when the core reports 0 or less. For example, preview 600
      // with a core duration of 300000 gives 300000.
      long duration = Math.min(mediaPlayer.getDuration() <= 0 ? mediaParams.getRuntime()
              .getPreViewTime() * 1000 : mediaPlayer.getDuration(),
          mediaParams.getRuntime().getPreViewTime() * 1000);
      if (mediaParams.getRuntime().getVideoType() == VideoType.LIVE) {
        // Live streams have no useful core duration, so the preview limit is used directly, for
        // example 600 s gives 600000 ms.
        duration = mediaParams.getRuntime().getPreViewTime() * 1000;
      }
      bottomBarController.setDuration(duration,
          mediaParams.getRuntime().getVideoType()
              == VideoType.LIVE);
      touchProgressCenterController.setDuration(duration);
      mediaParams.getRuntime().setMediaDuration(duration);
      if (Math.abs(getCurrentPosition() - mediaParams.getRuntime().getPreMediaPosition()) > 5
          * 1000) {
        seekTo(mediaParams.getRuntime().getPreMediaPosition());
      }
    }
  }

  public void setPlayURI(Uri uri) {
    coverPanelController.showLoading(getUpcomingTips());
    // A null URI triggers a new URL request that matches the preview state; the reply comes back
    // through receiveGetUrl and then here again.
    if (uri == null) {
      if (mediaParams.getRuntime().isPreView()) {
        playRequestManager.getPreUriByParams();
      } else {
        playRequestManager.getUriByParams();
      }
    } else {
      LogUtils.e("" + uri);
      mediaPlayer.setPlayURI(Uri.parse(uri.toString().replaceFirst("\\.ts", ".m3u8")));
    }
  }

  public void release() {
    mediaPlayer.release();
  }

  public void play() {
    // Posting PauseAdEndEvent also clears isPauseAdShow through this fragment's own subscriber.
    isPauseBeforeDestroySurface = false;
    mediaPlayer.play();
    centerBarController.showPlayState();
    tipsPanelController.close();
    EventBus.getDefault().post(new PauseAdEndEvent());
  }

  public void pause() {
    isPauseBeforeDestroySurface = true;
    mediaPlayer.pause();
    centerBarController.showPauseState();
    tipsPanelController.close();

    // Non-VIP users see the pause ad when one exists; everyone else sees the full pause tip.
    if (AdDataManager.isHavePauseAd() && !AccountManager.getInstance().isUserVip()) {
      EventBus.getDefault().post(new PauseAdShowEvent());
    } else {
      tipsPanelController.showFullPause();
    }
  }

  public void seekTo(long progress) {
    // Out-of-range targets are ignored. With a duration of 60000, 60000 is accepted and 60001 is
    // not.
    if (progress >= 0 && progress <= mediaPlayer.getDuration()) {
      mediaPlayer.seekTo(progress);
    }
  }

  public long getDuration() {
    return mediaPlayer.getDuration();
  }

  public long getCurrentPosition() {
    return mediaPlayer.getCurrentPosition();
  }

  @Override
  public void onPrepared(IMediaPlayer player) {
    resetPlayerAllState();
    syncPlayedPosition();
    startOrPauseVideo();
    showControllerBar(true, topBarController, centerBarController, bottomBarController);
    bottomBarController.show();
    topBarController.changeOrientation(mediaParams);
    bottomBarController.changeOrientation();
    enableDelayDismiss(true);
  }

  @Override
  public void onPlay(IMediaPlayer iMediaPlayer) {

  }

  @Override
  public boolean onInfo(IMediaPlayer player, int what, int extra) {
    switch (what) {
      // Syncing again at the first rendered frame can correct the position; the seek only happens
      // when it is more than 5 s off.
      case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
        //视频Render 完成，同步播放进度
        syncPlayedPosition();
        break;
      default:
        break;
    }
    return true;
  }

  @Override
  public boolean onError(IMediaPlayer player, int what, int extras) {
    //播放器错误停止播放
    release();
    dismissAllPop();
    showPlayErrorTips();
    return true;
  }

  @Override
  public void onBufferStart(IMediaPlayer iMediaPlayer) {
    tipsPanelController.showBuffering();
  }

  @Override
  public void onBufferEnd(IMediaPlayer iMediaPlayer) {
    tipsPanelController.close();
  }

  @Override
  public void onBufferingUpdate(IMediaPlayer player, int percent) {

  }

  @Override
  public void onCompletion(IMediaPlayer player) {
    dismissAllPop();
  }

  @Override
  public void onSeekComplete(IMediaPlayer player) {

  }

  @Override
  public void onTimedText(IMediaPlayer player, TimedText text) {

  }

  //每秒同步播放进度，检查缓冲和预览结束
  @Override
  public void onProgressInSecond() {
    // When the app is in the background the core is released and marked for restore; onViewCreated
    // or the screen-on receiver later restarts it through mediaResume.
    if (!App.instance.isAppInFront()) {
      //如果未前台展示，暂停video播放
      mediaPause();
    } else {
      long position = mediaPlayer.getCurrentPosition();
      long duration = bottomBarController.getDuration();
      if (mediaParams.getRuntime().getVideoType() == VideoType.LIVE
          && mediaParams.getRuntime().isPreView()) {
        // In live preview the position never falls back below the saved preview counter.
        position = Math.max(position, mediaParams.getRuntime().getPreMediaPosition());
      }
      if (mediaParams.getRuntime().getVideoType() == VideoType.LIVE) {
        bottomBarController.setSeekBarEnable(false);
      } else {
        bottomBarController.setSeekBarEnable(true);
        if (!isTrackingTouch) {
          bottomBarController.setPosition(position);
          // Passing fromUser as true reuses the listener's range check so the position label is
          // updated together with the bar.
          onSeekBarChangeListener.onProgressChanged(bottomBarController.getSeekBar(), (int)
              position, true);
        }
      }

      // Saving each second keeps the play record written in onPause and the resume point in
      // syncPlayedPosition current.
      mediaParams.getRuntime().setMediaPosition(position);
      if (mediaParams.getRuntime().isPreView()) {
        mediaParams.getRuntime()
            .setPreMediaPosition(position);
      }
      // Movement under 650 ms in one second counts as buffering. For example, lastPosition 10000
      // and position 10400 show the buffering tip, while 11000 closes it.
      if (Math.abs(lastPosition - position) < 650) {
        tipsPanelController.showBuffering();
      } else {
        tipsPanelController.close();
      }

      if (mediaParams.getRuntime().getVideoType() == VideoType.LIVE && mediaParams.getRuntime()
          .isPreView()) {
        // Live preview time is counted by ticks rather than stream position; from the initial -1
        // the first tick gives 999, then 1999, and so on.
        livePosition += 1000;
        mediaParams.getRuntime().setPreMediaPosition(livePosition);
      }
      // Preview ends when the preview time already stored for this video, plus either the position
      // or the live counter, reaches the bar duration. For example, 120000 + 480000 >= 600000 ends
      // it.
      if (((LivePreViewTool.getInstance().getPreviewTime(mediaParams.getVideoId())
          + position) >= duration
          || (LivePreViewTool.getInstance().getPreviewTime(mediaParams.getVideoId())
          + livePosition) >= duration)
          && mediaParams.getRuntime().isPreView()) {
        // Records the video as previewed so a later isCanPreView call can refuse another preview.
        LivePreViewTool.getInstance().add(mediaParams.getVideoId());
        dismissPop();
        // Calls the core pause rather than pause(), so isPauseBeforeDestroySurface is not set, no
        // pause ad event is posted and no pause tip is shown. Only the login or purchase cover
        // below appears.
        mediaPlayer.pause();        //预览结束强制暂停画面播放
        if (!AccountManager.getInstance().isUserLogined()) {
          coverPanelController.showLogin(
              getContext().getString(R.string.please_login_not_support_preview),
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  LoginActivity.forward(getContext());
                }
              });
        } else {
          coverPanelController.showVipBuy(getContext().getString(R.string.please_login_after_preview),
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  ProductActivity.forward(getActivity());
                }
              });
        }
      }
      // Stored for the next tick's buffering comparison.
      lastPosition = position;
    }
  }

  @Override
  public void onViewCreated() {
    // When the surface is created, playback restarts if mediaPause flagged it.
    mediaResume();
  }

  @Override
  public void onViewChanged(int format, int width, int height) {

  }

  @Override
  public void onViewDestroyed() {

  }

  /**
   * Releases the core rather than pausing it, so resuming goes through a full authorization check
   * and a new prepare.
   */
  public void mediaPause() {
    dismissAllPop();
    isNeedRestorePlay = true;
    release();
    EventBus.getDefault().post(new PauseAdEndEvent());
  }

  private void mediaResume() {
    // The flag is cleared before restarting so the restore runs only once per mediaPause.
    if (isNeedRestorePlay) {
      //需要恢复播放就恢复播放
      isNeedRestorePlay = false;
      coverPanelController.showLoading(getUpcomingTips());  //显示状态
      playRequestManager.checkAuthByParams();
    }
  }

  protected boolean isNeedRestorePlay;

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back_tv:
      case R.id.cover_back:
        if (mActivity != null) {
          mActivity.onBackPressed();
        }
        break;
      case R.id.next_15: {
        //快进15s,边界判断，恢复播放
        long seekPosition = (getCurrentPosition()
            + 15 * 1000 >= getDuration()) ? getDuration() : getCurrentPosition() + 15 * 1000;
        seekTo(seekPosition);
        bottomBarController.setPosition(seekPosition);
        play();
        break;
      }
      case R.id.play_pause:
        if (!centerBarController.isPlayState()) {
          pause();
        } else {
          play();
        }
        break;
      case R.id.player_btn_playback:
        showControllerBar(false, topBarController, centerBarController, bottomBarController);
        if (mediaParams.getRuntime().getVideoType() == VideoType.LIVE
            || mediaParams.getRuntime().getVideoType()
            == VideoType.PLAYBACK) {
          // The bill/channel dialog is created once and reused, and only live and playback videos
          // open it.
          if (billAndChannelPop == null) {
            billAndChannelPop = BillAChannelDialogFragment.newInstance(mediaParams);
          }
          if (billAndChannelPop != null) {
            billAndChannelPop.setOnDismissListener(onDismissListener);
            billAndChannelPop.show(getChildFragmentManager(), "BillAndChannelPop");
          }
        }
        break;
      case R.id.player_btn_quality:
        showControllerBar(false, topBarController, centerBarController, bottomBarController);
        // A new quality popup is built each time so it reflects the current quality list.
        qualityPop = new QualityPop(getContext(), mediaParams);
        qualityPop.setOnDismissListener(onDismissListener);
        qualityPop.showAtLocation(rootView, Gravity.RIGHT, 0, 0);
        break;
      case R.id.player_btn_share:
        showControllerBar(false, topBarController, centerBarController, bottomBarController);
        shareHelper.showShareInLandMode(rootView, mediaParams);
        break;
      case R.id.player_btn_dlna:
        // Goes through the event bus to this fragment's own receiveDlnaChange.
        EventBus.getDefault().post(new DlnaChangeEvent());
        break;
      case R.id.player_btn_share_bottom:
        shareHelper.showShareInPlay(mediaParams);
        break;
      case R.id.player_chk_collect:
        // The checkbox stays disabled while the request is in flight and is enabled again in both
        // callbacks, which blocks double taps.
        view.setEnabled(false);
        //已收藏则移除收藏，否则添加收藏
        if (CollectManager.getInstance().isCollected(mediaParams.getVideoId()) != null) {
          String collectId = CollectManager.getInstance().isCollected(mediaParams.getVideoId());
          CollectManager.getInstance()
              .remove(collectId, new HttpClientAgent.OnRequestAdapter<N40AVideoList>() {
                @Override
                public void onDeliverSuccess(N40AVideoList n40AVideoList) {
                  view.setEnabled(true);
                  topBarController.setCollectChk(false);
                  ToastUtils.show(mActivity, R.string.tips_success_cancel_collect);
                }

                @Override
                public void onDeliverError(Exception error) {
                  view.setEnabled(true);
                  ToastUtils.show(mActivity, R.string.tips_error_cancel_collect);
                }
              });
        } else {
          CollectManager.getInstance()
              .insert(mediaParams, new HttpClientAgent.OnRequestAdapter<N40AVideoList>() {
                @Override
                public void onDeliverSuccess(N40AVideoList n40AVideoList) {
                  view.setEnabled(true);
                  topBarController.setCollectChk(true);
                  ToastUtils.show(mActivity, R.string.tips_success_add_collect);
                }

                @Override
                public void onDeliverError(Exception error) {
                  view.setEnabled(true);
                  ToastUtils.show(mActivity, R.string.tips_error_add_collect);
                }
              });
        }
        break;
      case R.id.player_chk_fullscreen:
      case R.id.player_chk_fullscreen_cover:
        // Mirror of onBackPressed: portrait switches to landscape with the same 2000 ms unlock
        // when auto-rotate is on, and any other orientation goes back through the activity.
        if (mActivity != null && mActivity.getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_PORTRAIT) {
          final int autoRotation =
              Settings.System.getInt(mActivity.getContentResolver(),
                  Settings.System.ACCELEROMETER_ROTATION, 0);
          mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          handler.postDelayed(() -> {
            if (isVisible() && autoRotation == 1) {
              mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
          }, 2000);
        } else if (mActivity != null) {
          mActivity.onBackPressed();
        }
        break;
      case R.id.previous_15: {/*快退15s,边界判断，恢复播放*/
        // Back 15 s with a floor of 0. For example, 10000 gives 0 and 40000 gives 25000.
        long seekPosition = (getCurrentPosition()
            - 15 * 1000 > 0) ? getCurrentPosition() - 15 * 1000 : 0;
        seekTo(seekPosition);
        bottomBarController.setPosition(seekPosition);
        play();
        break;
      }
      default:
        // Any other click, including a tap on the video area, toggles the three bars based on the
        // bottom bar's visibility.
        showControllerBar(!bottomBarController.isShown(), topBarController, centerBarController,
            bottomBarController);
        enableDelayDismiss(true);
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Share flows started from this fragment get their activity results here.
    shareHelper.onActivityResult(requestCode, resultCode, data);
  }

  //开关是否自动隐藏控制器（播放器底部bar）
  protected final void enableDelayDismiss(boolean enable) {
    // Pending hides are always removed first, so at most one 5 s timer is active at a time.
    rootView.removeCallbacks(delayDismissRunnable);
    if (enable) {
      rootView.postDelayed(delayDismissRunnable, 5 * 1000);
    }
  }

  /**
   * 开关显示多个控制器
   *
   * @param show        true 显示, false 关闭
   * @param controller  要处理的控制器
   */
  protected final void showControllerBar(boolean show, Displayable... controller) {
    for (Displayable v : controller) {
      // Only controllers whose visibility differs from the request are touched, so repeated calls
      // do not show or close a bar twice.
      if (show && !v.isShown()) {
        v.show();
      } else if (!show && v.isShown()) {
        v.close();
      }
    }
  }

  //切换横竖屏需要重新处理播放器界面controller
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Popups are laid out for the old orientation, so they are closed and the bars rebuilt for the
    // new one.
    shareHelper.dismiss();
    showControllerBar(true, bottomBarController, centerBarController, topBarController);
    //重置各个controller横竖屏
    topBarController.changeOrientation(mediaParams);
    bottomBarController.changeOrientation();
    coverPanelController.changeOrientation();
    dismissAllPop();
    enableDelayDismiss(true);
  }

  /**
   * 开启或关闭音量亮度操作条的延时隐藏
   */
  private void startCenterControllerDelayDismiss(boolean enable) {
    // Same single-timer rule as enableDelayDismiss, with an 800 ms delay for the centre overlays.
    rootView.removeCallbacks(centerControllerRunnable);
    if (enable) {
      rootView.postDelayed(centerControllerRunnable, 800);
    }
  }

  /**
   * 外部环境监听 接收器
   */
  private final class ExternalEventReceiver extends BroadcastReceiver {
    /**
     * 是否需要解锁后恢复
     */
    private boolean isNeedRestoreAfterLock = false;

    public ExternalEventReceiver() {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
      intentFilter.addAction(Intent.ACTION_SCREEN_ON);
      intentFilter.addAction(Intent.ACTION_USER_PRESENT);
      intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
      mActivity.registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (Intent.ACTION_SCREEN_OFF.equals(action)) {
        //屏幕关闭，暂停播放
        if (mediaPlayer != null) {
          // Screen-off releases the core through mediaPause, which sets the restore flag for
          // later.
          mediaPause();
        }
      } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
        //屏幕开启
        isNeedRestoreAfterLock = false;
        KeyguardManager keyguardManager =
            (KeyguardManager) mActivity.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
          //锁屏中，等待解锁后恢复
          isNeedRestoreAfterLock = true;
        } else {
          if (mediaPlayer != null) {
            mediaResume();
          }
        }
      } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
        //用户解锁后恢复
        if (isNeedRestoreAfterLock && mediaPlayer != null) {
          mediaResume();
        }
      }
    }
  }
}
