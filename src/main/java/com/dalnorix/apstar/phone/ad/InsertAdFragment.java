/*
 * Plays a rotating list of inserted ads (images, gifs or videos) inside a fragment and posts an
 * InsertAdEndEvent on EventBus when they should stop. Ad data is requested once the view is
 * inflated. getAdInfoSuccess filters the list, sets the shared daily time window in AdDataManager
 * and starts at the first ad. A one-second Handler tick counts down currentTotalTime and
 * currentInterval, moves non-video ads on when their interval runs out, and finishes when the
 * total reaches zero or the clock leaves the window. Video ads first fetch a play URL through
 * N51A8ApplyPlay; the player callbacks then take the interval from the duration and advance on
 * completion or error.
 */
package com.dalnorix.apstar.phone.ad;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.TimedText;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalnorix.apstar.phone.BaseFragment;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N51A8ApplyPlay;
import com.dalnorix.apstar.phone.module.ImageGlideLoader;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.bean.PlayBill;
import com.dalnorix.apstar.phone.play.controller.CoverPanelController;
import com.dalnorix.apstar.phone.play.controller.TipsPanelController;
import com.dalnorix.apstar.phone.play.event.InsertAdEndEvent;
import com.dalnorix.library.player.core.IMediaPlayer;
import com.dalnorix.library.player.core.IMediaPlayerCallBack;
import com.dalnorix.library.player.core.MediaPlayerFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.pinwheel.agility.net.HttpClientAgent;

/**
 * Serves as its own click handler, player callback and ad API listener, so every event below lands
 * on these methods and shares the fields that follow.
 */
public class InsertAdFragment extends BaseFragment implements View.OnClickListener, IMediaPlayerCallBack,
        AdApiHelper.IAdApiListener {

    private AdApiHelper adApiHelper;
    private MediaParams mediaParams;
    private ImageView imageView;
    private IMediaPlayer mediaPlayer;
    private AdViewType currentViewType;
    private View rootView;
    private CheckBox fullScreenChk;
    private FrameLayout playLayout;
    private CoverPanelController coverLayout;
    /**
     * True only between onPrepared and the next onCompletion, onError or mediaPause; it gates
     * restarting the timer and playback for video ads.
     */
    private boolean isReady;
    /**
     * Click target of the ad on screen, refreshed by playAd; goToAdAddress opens it only when it
     * starts with http.
     */
    private String linkUrl = "";
    /**
     * Created on the thread that builds the fragment; it carries the countdown tick and the
     * delayed orientation resets, and onDestroy clears both.
     */
    private Handler timeHandler = new Handler();
    private List<AdInfoBean> adInfoBeanList = new ArrayList<>();
    /**
     * Index into adInfoBeanList of the ad on screen; playNextAd and the player callbacks read the
     * bean at this index.
     */
    private int currentAdPosition;
    //所有广告在时间段里总时长
    private int currentTotalTime;
    //单条广告在时间段里总时长(静态广告指的是图、gif，视频除外)
    private int currentInterval;
    /**
     * Last player position in milliseconds seen by onProgressInSecond; it is used to spot stalled
     * playback and as the seek target in onPrepared, and is reset to 0 when a new video starts.
     */
    protected long lastPosition = 0;
    protected TipsPanelController tipsPanelController;
    /**
     * Captured from isTimerRunning in onPause, so onResume restarts only a countdown that was
     * ticking.
     */
    private boolean isNeedRestoreTimer;
    private boolean isTimerRunning;
    /**
     * Set by mediaPause for video ads; the player was released, so mediaResume must fetch the play
     * URL again.
     */
    private boolean isNeedRestorePlay;
    private ExternalEventReceiver eventReceiver;

    /**
     * MediaParams travels as a Serializable in the arguments bundle under the key "MediaParams"
     * and is read back in onCreate.
     */
    public static InsertAdFragment newInstance(MediaParams mediaParams) {
        InsertAdFragment fragment = new InsertAdFragment();
        Bundle args = new Bundle();
        args.putSerializable("MediaParams", mediaParams);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mediaParams = (MediaParams) getArguments().getSerializable("MediaParams");
        }
        // The player must exist before initOnceView, which attaches its view and relies on this
        // callback being set.
        mediaPlayer = getMediaPlayerCore();
        mediaPlayer.setPlayerEventCallBack(this);
        adApiHelper = new AdApiHelper(true);
        adApiHelper.setListener(this);
        // Constructing the receiver registers it for screen events; onDestroy unregisters it.
        eventReceiver = new ExternalEventReceiver();
        //清空广告数据
        AdDataManager.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here keeps ad time from counting down while the fragment is hidden.
        isNeedRestoreTimer = isTimerRunning;
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNeedRestoreTimer) {
            if (currentViewType == AdViewType.Video) {
                // A video that is not yet prepared gets no timer here, because onPrepared starts
                // the timer itself once the duration is known.
                if (isReady) {
                    startTimer();
                }
            } else {
                startTimer();
            }
        }
        isNeedRestoreTimer = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending ad requests, the tagged play-URL request and every queued tick or orientation
        // reset are dropped before the player is released.
        adApiHelper.cancelAll();
        APIManager.getInstance().cancel(this);
        timeHandler.removeCallbacksAndMessages(null);
        mediaPlayer.setPlayerEventCallBack(null);
        mediaPlayer.release();
        getContext().unregisterReceiver(eventReceiver);
    }

    /**
     * Fills the player_coming_soon format with the title from getTitleTips; the result is shown on
     * the cover while a video ad loads.
     */
    protected String getUpcomingTips() {
        return String.format(getContext().getString(R.string.player_coming_soon), getTitleTips());
    }

    /**
     * 根据视频类型和媒资ID获取指定集title
     **/
    protected String getTitleTips() {
        String mediaName;
        // For VOD with more than one episode, the 1-based episode number is appended and padded to
        // two digits: selected index 4 gives "Name 05", index 11 gives "Name 12".
        if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.VOD) {
            mediaName = mediaParams.getRuntime().getMediaName();
            if ("".equals(mediaName)) {
                mediaName = "";
            } else {
                if (mediaParams.getRuntime().getEpisode() != null &&
                        mediaParams.getRuntime().getEpisode().size() > 1) {
                    String episodeNumber = String.valueOf(mediaParams.getRuntime().
                            getSelectedEpisodeIndex() + 1);
                    if (episodeNumber.length() == 1) {
                        episodeNumber = "0" + episodeNumber;
                    }
                    mediaName = mediaName + " " + episodeNumber;
                }
            }
        } else if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.LIVE) {
            mediaName = mediaParams.getRuntime().getMediaName();
        } else if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.PLAYBACK) {
            // Playback titles use the selected time's text, or "" when no time is selected.
            PlayBill.Time time = mediaParams.getRuntime().getSelectedTime();
            mediaName = (time == null) ? "" : time.getText();
        } else {
            mediaName = "";
        }

        return mediaName;
    }

    private void startRequestAdInfo() {

        //媒资id
        adApiHelper.requestN7A2(mediaParams.getVideoId(),
                mediaParams.getMediaAssetsId(),
                mediaParams.getCategoryId(),
                mediaParams.getRuntime().getSelectedEpisodeIndex(),
                mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.VOD ? 0 : 1);
    }

    private void startPlay() {
        playAd(0);
    }

    /**
     * External play/pause switch. It does nothing before the first ad is chosen. Video resumes
     * only once prepared; image and gif ads only toggle the countdown.
     */
    public void setPlayWhenReady(boolean play) {
        if (currentViewType != null) {
            if (currentViewType == AdViewType.Video) {
                if (play) {
                    if (mediaPlayer != null && isReady) {
                        mediaPlayer.play();
                        startTimer();
                    }
                } else {
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        stopTimer();
                    }
                }
            } else {
                if (play) {
                    startTimer();
                } else {
                    stopTimer();
                }
            }
        }
    }

    private void setVideoURI(Uri uri) {
        // A URL that arrives after the fragment switched to a non-video ad, or past the list end,
        // is ignored. A null URI skips to the next ad.
        if (currentViewType == AdViewType.Video && currentAdPosition < adInfoBeanList.size()) {
            coverLayout.showLoading(getUpcomingTips());
            if (uri == null) {
                playNextAd();
            } else {
                // Swaps the first ".ts" for ".m3u8", so "v.ts" is played as "v.m3u8".
                mediaPlayer.setPlayURI(Uri.parse(uri.toString().replaceFirst("\\.ts", ".m3u8")));
            }
        }
    }


    /**
     * A position past the end wraps to 0, so the ads loop until the countdown or the time window
     * ends them. The player is released first so any earlier video stops.
     */
    private void playAd(int position) {

        if (position < adInfoBeanList.size()) {
            mediaPlayer.release();
            currentViewType = adInfoBeanList.get(position).viewType;
            // A static ad keeps the whole total as its interval, so it stays until the window closes.
            currentInterval = adInfoBeanList.get(position).type == AdInfoBean.Type.STATIC ? currentTotalTime
                    : adInfoBeanList.get(position).aLiveTime;
            currentAdPosition = position;
            if (currentViewType == AdViewType.Video) {
                // The countdown waits for onPrepared, which sets the interval from the real video
                // duration.
                stopTimer();
                imageView.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);
                coverLayout.showLoading(getUpcomingTips());
                lastPosition = 0;
                getVideoUri(getPlayUri());
            } else {
                // Image and gif ads start counting at once and are loaded through ImageGlideLoader
                // from the bean's url.
                startTimer();
                imageView.setVisibility(View.VISIBLE);
                playLayout.setVisibility(View.GONE);
                coverLayout.close();
                ImageGlideLoader.getInstance().setImage(imageView, getPlayUri());
            }

            // The fullscreen checkbox mirrors the current orientation for each new ad.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fullScreenChk.setChecked(true);
            } else {
                fullScreenChk.setChecked(false);
            }
            linkUrl = adInfoBeanList.get(position).linkUrl;
        } else {
            playAd(0);
        }
    }

    /**
     * Requests a play URL for the given videoId with all other fields empty. A missing field, an
     * empty URL or a request error passes null to setVideoURI, which skips to the next ad.
     */
    private void getVideoUri(String videoId) {
        N51A8ApplyPlay n51ApplyPlay =
                new N51A8ApplyPlay("", "", videoId, 0, 0, "", "", "", "");
        n51ApplyPlay.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N51A8ApplyPlay.Response>() {

            @Override
            public void onDeliverSuccess(N51A8ApplyPlay.Response response) {
                if (response != null && response.video != null
                        && response.video.index != null && response.video.index.media != null) {
                    String url = response.video.index.media.url;
                    if (!TextUtils.isEmpty(url)) {
                        setVideoURI(Uri.parse(url.replaceFirst("\\.ts", ".m3u8")));
                    } else {
                        setVideoURI(null);
                    }
                } else {
                    setVideoURI(null);
                }
            }

            @Override
            public void onDeliverError(Exception e) {
                setVideoURI(null);
            }
        });
        // Tagged with this fragment, so onDestroy can drop an answer that is still pending.
        n51ApplyPlay.setTag(this);
        APIManager.getInstance().execute(n51ApplyPlay);
    }

    /**
     * When a video that is the last in its position group ends (positionInPos equals posLength -
     * 1), AdHelper.getCanPlayPosition is asked for an index by posId, also given the current index
     * for SLIDE ads. A result of -1 falls back to the next index. Every other case steps to the
     * next index, and playAd wraps past the end.
     */
    private void playNextAd() {
        stopTimer();
        // Read before playAd moves currentAdPosition.
        AdInfoBean adInfoBean = adInfoBeanList.get(currentAdPosition);
        if (currentViewType == AdViewType.Video &&
                adInfoBean.positionInPos == adInfoBean.posLength - 1) {
            int position;
            if (adInfoBean.type == AdInfoBean.Type.SLIDE) {
                position = AdHelper.getCanPlayPosition(adInfoBeanList, adInfoBean.posId,
                        currentAdPosition);
            } else {
                position = AdHelper.getCanPlayPosition(adInfoBeanList, adInfoBean.posId);
            }
            if (position != -1) {
                playAd(position);
            } else {
                playAd(currentAdPosition + 1);
            }
        } else {
            playAd(currentAdPosition + 1);
        }
    }

    /**
     * Image and gif ads yield their url; video ads yield their videoId, which getVideoUri resolves
     * into a URL; any other type yields "".
     */
    private String getPlayUri() {

        return (currentViewType == AdViewType.Gif || currentViewType == AdViewType.Image) ?
                adInfoBeanList.get(currentAdPosition).url :
                (currentViewType == AdViewType.Video ?
                        adInfoBeanList.get(currentAdPosition).videoId : "");
    }

    //计时器完成切换广告
    private void startTimer() {
        // Removing first keeps only one tick pending, so repeated starts do not speed up the
        // countdown.
        timeHandler.removeCallbacks(countDownRunnable);
        timeHandler.postDelayed(countDownRunnable, 1000);
        isTimerRunning = true;
    }

    private void stopTimer() {
        timeHandler.removeCallbacks(countDownRunnable);
        isTimerRunning = false;
    }

    /**
     * Each second takes one from both counters and ends everything when the total reaches 0.
     * Otherwise the current time is compared with the window as strings. This orders correctly
     * when both bounds are zero-padded HH:mm:ss: "09:05:00" lies between "08:00:00" and
     * "22:00:00". Outside the window the ads finish.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {

            currentTotalTime--;
            currentInterval--;
            if (currentTotalTime <= 0) {//表示所有广告播放完了
                finishSelf();
            } else {
                Date date = new Date();
                //把时间设置为当前系统时间
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Keeps only the HH:mm:ss part after the space.
                String nowTimeStr = sdf.format(date).split(" ")[1];
                if (nowTimeStr.compareTo(AdDataManager.END_TIME) <= 0 &&
                        nowTimeStr.compareTo(AdDataManager.BEGIN_TIME) >= 0) {
                    // Video ads keep ticking here and move on only through onCompletion or
                    // onError; other ads advance once their interval reaches 0, and playAd
                    // restarts the timer for them.
                    if (currentViewType != AdViewType.Video && currentInterval <= 0) {
                        playNextAd();
                    } else {
                        timeHandler.postDelayed(countDownRunnable, 1000);
                    }
                } else {
                    finishSelf();
                }
            }
        }
    };

    /**
     * The fragment owns this player and releases it in finishSelf, mediaPause, playAd and
     * onDestroy.
     */
    private IMediaPlayer getMediaPlayerCore() {
        return MediaPlayerFactory.newInstance(getContext(), 1, null);
    }

    /**
     * Detaches this fragment as the player callback, releases the player and posts
     * InsertAdEndEvent on the default EventBus.
     */
    private void finishSelf() {
        mediaPlayer.setPlayerEventCallBack(null);
        mediaPlayer.release();
        EventBus.getDefault().post(new InsertAdEndEvent());
    }

    private void showCannotPlay() {
        imageView.setVisibility(View.GONE);
        mediaPlayer.setPlayerEventCallBack(null);
        mediaPlayer.release();
        coverLayout.showCannotPlay();
    }

    /**
     * Only links beginning with http are opened. The activity is started only when one resolves,
     * which avoids ActivityNotFoundException; NEW_TASK is set so a non-activity context can start
     * it.
     */
    private void goToAdAddress() {
        if (!TextUtils.isEmpty(linkUrl) && linkUrl.startsWith("http")) {
            Uri uri = Uri.parse(linkUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on the image or the player area open the ad link; the fullscreen checkboxes toggle
        // orientation.
        switch (v.getId()) {
            //广告地址跳转
            case R.id.ad_image:
            case R.id.player_container:
                goToAdAddress();
                break;
            case R.id.player_chk_fullscreen:
            case R.id.player_chk_fullscreen_cover:
                if (mActivity != null) {
                    if (mActivity.getResources().getConfiguration().orientation == Configuration
                            .ORIENTATION_PORTRAIT) {
                        // Auto-rotate is read before landscape is forced. If it was on (1) and the
                        // fragment is still visible two seconds later, orientation returns to
                        // UNSPECIFIED so the sensor can take over again. In landscape, the click
                        // goes through the activity's back press instead.
                        final int autoRotation = Settings.System.getInt(
                                mActivity.getContentResolver(),
                                Settings.System.ACCELEROMETER_ROTATION, 0);
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        timeHandler.postDelayed(() -> {
                            //判断是否恢复自动切换
                            if (InsertAdFragment.this.isVisible() && autoRotation == 1) {
                                mActivity.setRequestedOrientation(
                                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            }
                        }, 2000);
                    } else {
                        mActivity.onBackPressed();
                    }
                }
                break;
        }
    }


    @Override
    public void onPrepared(IMediaPlayer player) {
        // The interval becomes the duration in whole seconds (15 400 ms gives 15) and is written
        // back into the bean's aLiveTime.
        isReady = true;
        //视频播放则以视频播放时间为准
        currentInterval = (int) (mediaPlayer.getDuration() / 1000);
        adInfoBeanList.get(currentAdPosition).aLiveTime = currentInterval;
        // lastPosition is 0 for a fresh video. After mediaResume it holds the last position seen,
        // so playback continues where it stopped.
        mediaPlayer.seekTo(lastPosition);
        lastPosition = 0;
        mediaPlayer.play();
        startTimer();
        coverLayout.close();
        adInfoBeanList.get(currentAdPosition).isCanPlay = true;
    }

    @Override
    public void onPlay(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public boolean onInfo(IMediaPlayer player, int what, int extra) {
        return false;
    }

    /**
     * Marks the bean as not playable and moves on. Because currentAdPosition is unchanged, the
     * lookup hits the ad that failed.
     */
    @Override
    public boolean onError(IMediaPlayer player, int what, int extra) {
        isReady = false;
        adInfoBeanList.get(currentAdPosition).isCanPlay = false;
        playNextAd();
        return false;
    }

    @Override
    public void onBufferStart(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public void onBufferEnd(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public void onBufferingUpdate(IMediaPlayer player, int percent) {

    }

    @Override
    public void onCompletion(IMediaPlayer player) {
        isReady = false;
        // With exactly one second left on the interval, both counters take that second here:
        // interval 1 and total 500 become 0 and 499 before the next ad.
        if (currentInterval == 1) {
            currentTotalTime--;
            currentInterval--;
        }
        playNextAd();
    }

    @Override
    public void onSeekComplete(IMediaPlayer player) {

    }

    @Override
    public void onTimedText(IMediaPlayer player, TimedText text) {

    }

    @Override
    public void onViewCreated() {
        mediaResume();
    }


    @Override
    public void onViewChanged(int format, int width, int height) {
    }

    @Override
    public void onViewDestroyed() {
        mediaPause();
    }

    @Override
    public void onProgressInSecond() {
        // Movement of under 650 ms since the previous report, after a positive lastPosition,
        // counts as buffering. For example, 10 000 then 10 300 is buffering, while 10 000 then 11
        // 000 is normal play. The timer stops only when the buffering tips first appear and
        // restarts only when they were showing. Negative positions are never stored.
        long position = mediaPlayer.getCurrentPosition();
        //缓冲判断
        if (Math.abs(lastPosition - position) < 650 && lastPosition > 0) {
            if (!tipsPanelController.isShown()) {
                stopTimer();
            }
            tipsPanelController.showBuffering();
        } else {
            if (tipsPanelController.isShown()) {
                startTimer();
            }
            tipsPanelController.close();
        }

        if (position >= 0) {
            lastPosition = position;
        }
    }

    @Override
    public void getAdPosInfoError() {
        finishSelf();
    }

    @Override
    public void getAdInfoSuccess(ArrayList<AdInfoBean> adList) {

        // The raw list goes to AdDataManager. The window is taken from the first raw ad's
        // show_time, split on "~" into begin and end (for example "08:00:00~22:00:00"), before
        // AdHelper.getLiveAdInfoList filters the list.
        AdDataManager.setInsertAdList(adList);
        adInfoBeanList.clear();
        adInfoBeanList.addAll(adList);
        //设置播放广告的时间段
        if (adInfoBeanList.size() > 0) {
            AdDataManager.BEGIN_TIME = adInfoBeanList.get(0).show_time.split("~")[0];
            AdDataManager.END_TIME = adInfoBeanList.get(0).show_time.split("~")[1];
        }
        adInfoBeanList = AdHelper.getLiveAdInfoList(adInfoBeanList);
        // If nothing is left after filtering, the ads finish.
        if (adInfoBeanList.size() == 0) {
            finishSelf();
        } else {
            if (adInfoBeanList.get(0).viewType == AdViewType.Video) {
                //所有视频播放完毕在类型判定时已经判断，所以无限大
                currentTotalTime = Integer.MAX_VALUE - 100;
                // Videos start at 0 here because onPrepared replaces the interval with their
                // duration.
                currentInterval = 0;
            } else {
                if (adInfoBeanList.get(0).type == AdInfoBean.Type.STATIC) {
                    currentTotalTime = Integer.MAX_VALUE - 100;
                    currentInterval = currentTotalTime;
                } else {
                    currentTotalTime = Integer.MAX_VALUE - 100;
                    currentInterval = adInfoBeanList.get(0).aLiveTime;
                }
            }
            startPlay();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (mActivity != null) {
            if (mActivity.getResources().getConfiguration().orientation == Configuration
                    .ORIENTATION_LANDSCAPE) {
                final int autoRotation = Settings.System.getInt(
                        mActivity.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                timeHandler.postDelayed(() -> {
                    //判断是否恢复自动切换
                    if (InsertAdFragment.this.isVisible() && autoRotation == 1) {
                        mActivity.setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }, 2000);
                return false;
            }
        }
        return true;
    }

    @Override
    protected View initOnceView(LayoutInflater inflater, @Nullable ViewGroup container,
                                @Nullable Bundle savedInstanceState) {
        // The ad request is sent only after these views exist, because getAdInfoSuccess goes
        // straight to playAd, which uses imageView, playLayout and coverLayout.
        rootView = inflater.inflate(R.layout.fragment_insert_ad, container, false);
        imageView = rootView.findViewById(R.id.ad_image);
        imageView.setOnClickListener(this);
        mediaPlayer.setPlayerView(rootView.findViewById(R.id.play_view));
        fullScreenChk = rootView.findViewById(R.id.player_chk_fullscreen);
        fullScreenChk.setOnClickListener(this);
        playLayout = rootView.findViewById(R.id.player_container);
        playLayout.setOnClickListener(this);
        coverLayout = new CoverPanelController(rootView.findViewById(R.id.player_cover_layout),
                mediaParams);
        coverLayout.setOnClickListener(this);
        coverLayout.showLoading(getUpcomingTips());
        tipsPanelController = new TipsPanelController(rootView.findViewById(R.id.player_center_tips));
        tipsPanelController.setOnClickListener(this);
        tipsPanelController.close();
        //开始请求广告
        startRequestAdInfo();
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Keeps the cover layout and the fullscreen checkbox in step with the new orientation.
        super.onConfigurationChanged(newConfig);
        //切换封面到横竖屏
        coverLayout.changeOrientation();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreenChk.setChecked(true);
        } else {
            fullScreenChk.setChecked(false);
        }
    }

    /**
     * Releases the player rather than pausing it, so restoring needs a fresh URL request. Only
     * video ads are marked for restore.
     */
    private void mediaPause() {
        isReady = false;
        stopTimer();
        mediaPlayer.release();
        if (currentViewType == AdViewType.Video) {
            isNeedRestorePlay = true;
        }
    }

    /**
     * Runs only after a video was released by mediaPause. It clears the flag first, so a second
     * call does nothing.
     */
    private void mediaResume() {
        if (isNeedRestorePlay) {
            isNeedRestorePlay = false;
            coverLayout.showLoading(getUpcomingTips());
            getVideoUri(getPlayUri());
        }
    }

    /**
     * Screen off releases the player. Screen on resumes at once when the keyguard is not
     * restricting input. Otherwise the receiver waits for ACTION_USER_PRESENT after unlocking.
     */
    private final class ExternalEventReceiver extends BroadcastReceiver {

        private boolean isNeedRestoreAfterLock;

        public ExternalEventReceiver() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            getContext().registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (mediaPlayer != null)
                    mediaPause();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                isNeedRestoreAfterLock = false;
                //如果在播放中，而且有PIN码就锁屏，如果没有PIN码，屏幕自然解锁的
                KeyguardManager keyguardManager = (KeyguardManager) getContext()
                        .getSystemService(Context.KEYGUARD_SERVICE);
                if (keyguardManager.inKeyguardRestrictedInputMode()) {
                    isNeedRestoreAfterLock = true;
                } else {
                    if (mediaPlayer != null)
                        mediaResume();
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (isNeedRestoreAfterLock) {
                    if (mediaPlayer != null)
                        mediaResume();
                }
            }
        }
    }
}
