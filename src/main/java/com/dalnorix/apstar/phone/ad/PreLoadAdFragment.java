/*
 * Plays a queue of preload ads (images, gifs and videos) for the selected media, shows a seconds
 * countdown, and posts a PreLoadAdEndEvent when the queue or the total time runs out. Ad data
 * arrives through the AdApiHelper listener and is filtered to preload ads. playAd then walks that
 * list by index; a video ad first fetches a play address, and the player callbacks that follow
 * drive the timer. One Handler runnable ticks once a second and takes a second off three shared
 * counters together: total time, the current ad's interval and its pos time. Lifecycle, surface
 * and screen-lock events pause by releasing the player and resume by fetching the address again.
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
import android.widget.TextView;

import com.dalnorix.apstar.phone.BaseFragment;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N51A8ApplyPlay;
import com.dalnorix.apstar.phone.module.AccountManager;
import com.dalnorix.apstar.phone.module.ImageGlideLoader;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.bean.PlayBill;
import com.dalnorix.apstar.phone.play.controller.CoverPanelController;
import com.dalnorix.apstar.phone.play.controller.TipsPanelController;
import com.dalnorix.apstar.phone.play.event.PreLoadAdEndEvent;
import com.dalnorix.library.player.core.IMediaPlayer;
import com.dalnorix.library.player.core.IMediaPlayerCallBack;
import com.dalnorix.library.player.core.MediaPlayerFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.pinwheel.agility.net.HttpClientAgent;

/**
 * Acts as its own click handler, player callback and ad API listener, so every callback works on
 * the same fields below.
 */
public class PreLoadAdFragment extends BaseFragment implements View.OnClickListener,
        IMediaPlayerCallBack, AdApiHelper.IAdApiListener {

    private View rootView;
    private CoverPanelController coverLayout;
    protected TipsPanelController tipsPanelController;
    private IMediaPlayer mediaPlayer;
    private ImageView imageView;
    private CheckBox fullScreenChk;
    private TextView countDownTextView;
    private FrameLayout playLayout;
    private MediaParams mediaParams;
    private AdApiHelper adApiHelper;

    /**
     * Click target of the ad now shown, set per ad in playAd and opened only when it starts with
     * http.
     */
    private String linkUrl = "";
    /**
     * When true, the fragment requests ad data itself in initOnceView, and onResume ends it at
     * once for a VIP user.
     */
    private boolean isRequestAtFirst;
    /**
     * Runs the one-second countdown and the delayed orientation unlocks; onDestroy clears all of
     * its messages.
     */
    private Handler timeHandler = new Handler();

    /**
     * Preload ads in play order, replaced in getAdInfoSuccess; onPrepared and onError write back
     * into its beans.
     */
    private List<AdInfoBean> adInfoBeanList = new ArrayList<>();
    private int currentAdPosition;  // 当前播放的广告序列
    private int currentTotalTime;   // 当前播放广告需要的总时长
    private int currentInterval;    // 当前广告播放的循环时长
    private int currentPosTime;     // 当前播放的Pos广告还需播放的总时长

    private AdViewType currentViewType; // 当前广告类型

    /**
     * Player position in ms at the last progress call, used to spot a stall and as the seek target
     * in onPrepared; playAd zeroes it for each new video.
     */
    protected long lastPosition = 0;

    private final static int PLAY_STATUS_PAUSE = 0;
    private final static int PLAY_STATUS_PLAY = 1;
    /**
     * Wanted play state, kept even before any ad is loaded so that playAd and onPrepared can start
     * playback on their own.
     */
    private int playStatus = PLAY_STATUS_PAUSE;
    /**
     * True from onPrepared until completion or release; a video timer only starts while it is set.
     */
    private boolean isReady;
    /**
     * Marks that onPause halted the timer, so onResume restarts it only in that case.
     */
    private boolean isNeedRestoreTimer;
    /**
     * Set when the player is released during a video ad, so mediaResume knows to fetch the address
     * again.
     */
    private boolean isNeedRestorePlay;
    private ExternalEventReceiver eventReceiver;

    /**
     * Packs the params into arguments under the same keys that onCreate reads back.
     */
    public static PreLoadAdFragment newInstance(MediaParams params, boolean isRequestAtFirst) {
        PreLoadAdFragment preFragment = new PreLoadAdFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("MediaParams", params);
        bundle.putBoolean("isRequestAtFirst", isRequestAtFirst);
        preFragment.setArguments(bundle);

        return preFragment;
    }

    @Override
    protected View initOnceView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_preload_ad, container, false);

        imageView = rootView.findViewById(R.id.ad_image);
        imageView.setOnClickListener(this);
        // mediaPlayer exists here because onCreate creates it before this view is built.
        mediaPlayer.setPlayerView(rootView.findViewById(R.id.play_view));
        initCountDownTimerText(rootView);

        fullScreenChk = rootView.findViewById(R.id.player_chk_fullscreen);
        fullScreenChk.setOnClickListener(this);

        playLayout = rootView.findViewById(R.id.player_container);
        playLayout.setOnClickListener(this);

        coverLayout = new CoverPanelController(rootView.findViewById(R.id.player_cover_layout), mediaParams);
        coverLayout.setOnClickListener(this);
        coverLayout.showLoading(getUpcomingTips());

        tipsPanelController = new TipsPanelController(rootView.findViewById(R.id.player_center_tips));
        tipsPanelController.setOnClickListener(this);
        tipsPanelController.close();

        // This is the only call that starts the ad request, whose answer arrives in
        // getAdInfoSuccess or getAdPosInfoError.
        if (isRequestAtFirst) {
            startRequestAdInfo();
        }

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mediaParams = (MediaParams) getArguments().getSerializable("MediaParams");
            isRequestAtFirst = getArguments().getBoolean("isRequestAtFirst");
        }

        // Created here, before the view step, so the callback is wired before any URI is set.
        mediaPlayer = getMediaPlayerCore();
        mediaPlayer.setPlayerEventCallBack(this);

        adApiHelper = new AdApiHelper();
        adApiHelper.setListener(this);
        // The receiver registers itself in its constructor, so screen events are watched from here
        // until onDestroy unregisters it.
        eventReceiver = new ExternalEventReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();

        isNeedRestoreTimer = true;
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A VIP user skips the ads; finishSelf posts the end event, and the timer check below
        // still runs.
        if (isRequestAtFirst && AccountManager.getInstance().isUserVip()) {
            finishSelf();
        }

        // A video timer restarts only once the player is prepared; otherwise onPrepared starts it.
        if (isNeedRestoreTimer && playStatus == PLAY_STATUS_PLAY) {
            if (currentViewType == AdViewType.Video) {      // 视频播放，播放准备好后再启动
                if (isReady) {
                    startTimer();
                }
            } else {    // 其它资源播放，恢复时统一启动
                startTimer();
            }
        }
        isNeedRestoreTimer = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the helper's requests and the address request tagged with this fragment, then
        // drops pending ticks and frees the player.
        adApiHelper.cancelAll();
        APIManager.getInstance().cancel(this);
        timeHandler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        // Pairs with the registration made in the receiver's constructor during onCreate.
        getContext().unregisterReceiver(eventReceiver);
    }

    private void initCountDownTimerText(View rootView) {
        countDownTextView = rootView.findViewById(R.id.tv_count_down_timer);
        countDownTextView.setOnClickListener(this);
    }

    /**
     * Before any ad type is set, only the state is stored, and playAd and onPrepared act on it
     * later. A video plays and counts only once it is prepared.
     */
    public void setPlayWhenReady(boolean play) {
        if (currentViewType == null) {  // 播放为空则缓存状态
            if (play) {
                playStatus = PLAY_STATUS_PLAY;
            } else {
                playStatus = PLAY_STATUS_PAUSE;
            }
        } else if (currentViewType == AdViewType.Video) {
            if (play) {     // 播放视频
                playStatus = PLAY_STATUS_PLAY;
                if (mediaPlayer != null && isReady) {
                    mediaPlayer.play();
                    startTimer();
                }
            } else {    // 停止播放视频
                playStatus = PLAY_STATUS_PAUSE;
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    stopTimer();
                }
            }
        } else {    // 图片/gif
            if (play) {     // 启动计时服务
                playStatus = PLAY_STATUS_PLAY;
                startTimer();
            } else {   // 停止计时服务
                playStatus = PLAY_STATUS_PAUSE;
                stopTimer();
            }
        }
    }

    protected String getUpcomingTips() {
        return String.format(getContext().getString(R.string.player_coming_soon), getTitleTips());
    }

    /**
     * Builds the title for the loading text: the media name, with a two-digit episode number when
     * there is more than one episode; the selected program time for playback; otherwise empty.
     */
    protected String getTitleTips() {
        String title;

        if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.VOD) {
            title = mediaParams.getRuntime().getMediaName();
            if ("".equals(title)) {
                title = "";
            } else if (mediaParams.getRuntime().getEpisode() != null && mediaParams.getRuntime().getEpisode().size() > 1) {
                // Index 4 gives 5, which becomes 05 because 0 plus a String concatenates; index 11
                // gives 12 unchanged.
                String episodeNumber = String.valueOf(mediaParams.getRuntime().getSelectedEpisodeIndex() + 1);
                if (episodeNumber.length() == 1) {
                    episodeNumber = 0 + episodeNumber;
                }
                title = title + " " + episodeNumber;
            }
        } else if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.LIVE) {
            title = mediaParams.getRuntime().getMediaName();
        } else if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.PLAYBACK) {
            PlayBill.Time time = mediaParams.getRuntime().getSelectedTime();
            if (time == null) {
                title = "";
            } else {
                title = time.getText();
            }
        } else {
            title = "";
        }

        return title;
    }

    private void startRequestAdInfo() {
        // The last argument is 0 for VOD and 1 for any other video type.
        adApiHelper.requestN7A2(mediaParams.getVideoId(), mediaParams.getMediaAssetsId(), mediaParams.getCategoryId(),
                mediaParams.getRuntime().getSelectedEpisodeIndex(),
                (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.VOD) ? 0 : 1);
    }

    private void startPlay() {
        // Shows the full total before the first ad starts.
        setTimeText(currentTotalTime);
        playAd(0);      // 开始播放广告
    }

    private void setVideoURI(Uri uri) {
        // Ignored unless the current ad is a video and its index is in range. A null address skips
        // to the next ad; otherwise the first .ts in the address becomes .m3u8.
        if (currentViewType == AdViewType.Video && currentAdPosition < adInfoBeanList.size()) {
            coverLayout.showLoading(getUpcomingTips());
            if (uri == null) {  // 播放地址为空，触发播放下一个广告
                playNextAd();
            } else {
                mediaPlayer.setPlayURI(Uri.parse(uri.toString().replaceFirst("\\.ts", ".m3u8")));
            }
        }
    }

    private void playAd(int position) {
        if (position < adInfoBeanList.size()) {
            // The player is released before every ad, so a previous video cannot keep playing
            // under an image.
            mediaPlayer.release();
            // 设置当前播放的广告类型
            currentViewType = adInfoBeanList.get(position).viewType;
            currentInterval = adInfoBeanList.get(position).aLiveTime;   // pos广告循环时长
            // At index 0 a non-zero remainder is kept, so a carousel return to the first ad
            // continues the pos countdown; getAdInfoSuccess zeroes it, so the first call loads the
            // pos total.
            if (position <= 0) {
                if (currentPosTime == 0) {
                    currentPosTime = adInfoBeanList.get(position).posAliveTime;     // pos广告总时长
                }
            } else {
                // 判断是否为同Pos广告
                if (adInfoBeanList.get(position).posId.equals(adInfoBeanList.get(position - 1).posId)) {
                    // For a second ad in the same pos, the remaining pos time is the pos total
                    // minus what the previous ad ran. For example, a pos total of 30 and a
                    // previous aLiveTime of 10 leaves 20 here. The bean keeps its total, so a
                    // later carousel round gets the same value.
                    currentPosTime = adInfoBeanList.get(position).posAliveTime - adInfoBeanList.get(position - 1).aLiveTime;
                } else {
                    currentPosTime = adInfoBeanList.get(position).posAliveTime;     // pos广告总时长
                }
            }
            currentAdPosition = position;

            // 初始化UI
            if (currentViewType == AdViewType.Video) {
                // The timer waits for onPrepared, and the address is fetched by the ad's video id.
                stopTimer();
                imageView.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);
                coverLayout.showLoading(getUpcomingTips());

                lastPosition = 0;
                getVideoUri(getPlayUri());
            } else {
                // Images and gifs start counting at once, but only when play is wanted.
                if (playStatus == PLAY_STATUS_PLAY) {
                    startTimer();
                }

                imageView.setVisibility(View.VISIBLE);
                playLayout.setVisibility(View.GONE);
                coverLayout.close();

                ImageGlideLoader.getInstance().setImage(imageView, getPlayUri());
            }

            // Keeps the fullscreen box in step with the current orientation for each new ad.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fullScreenChk.setChecked(true);
            } else {
                fullScreenChk.setChecked(false);
            }

            // --  请求视频对应的广告位信息  -- //
            linkUrl = adInfoBeanList.get(position).linkUrl;
            // Sends the playing ad's pos id and ad id through a new helper instead of the field
            // one.
            AdInfoBean playingInfoBean = adInfoBeanList.get(currentAdPosition);
            new AdApiHelper().requestN7A7(playingInfoBean.posId, playingInfoBean.adId);
        } else {    // 播放队列已完
            // Past the last index the queue is done, and the end event is posted.
            finishSelf();
        }
    }

    /**
     * Asks for the asset's play address; every failure path, an empty URL included, calls
     * setVideoURI(null), which moves on to the next ad.
     */
    private void getVideoUri(String assetId) {
        N51A8ApplyPlay params = new N51A8ApplyPlay("", "", assetId, 0, 0,
                "", "", "", "");

        params.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N51A8ApplyPlay.Response>() {
            @Override
            public void onDeliverSuccess(N51A8ApplyPlay.Response response) {
                if (response == null || response.video == null || response.video.index == null
                        || response.video.index.media == null) {
                    setVideoURI(null);
                    return;
                }

                String videoUrl = response.video.index.media.url;
                if (!TextUtils.isEmpty(videoUrl)) {
                    setVideoURI(Uri.parse(videoUrl.replaceFirst("\\.ts", ".m3u8")));
                } else {
                    setVideoURI(null);
                }
            }

            @Override
            public void onDeliverError(Exception error) {
                setVideoURI(null);
            }
        });
        // Tagged with this fragment, so onDestroy can drop an answer that is still pending.
        params.setTag(this);

        APIManager.getInstance().execute(params);
    }

    /*
     * 播放下一个广告
     * */
    private void playNextAd() {
        // Shows the remaining total and halts ticking before the next ad is chosen.
        setTimeText(currentTotalTime);
        stopTimer();

        AdInfoBean bean = adInfoBeanList.get(currentAdPosition);
        // 视频播放逻辑
        if (currentViewType == AdViewType.Video && currentPosTime > 1) {
            if (bean.positionInPos == bean.posLength - 1) {
                // 本POS广告已播放过
                int playPos;
                if (bean.type == AdInfoBean.Type.SLIDE) {   // 轮播广告存在循环逻辑，判断时需要加入起始广告位
                    playPos = AdHelper.getCanPlayPosition(adInfoBeanList, bean.posId, currentAdPosition);
                } else {
                    playPos = AdHelper.getCanPlayPosition(adInfoBeanList, bean.posId);
                }

                if (playPos != -1) {
                    playAd(playPos);    // 开始轮播
                } else {
                    // With no playable ad left in this pos, its unused seconds leave the total: a
                    // total of 40 with 12 pos seconds left becomes 28, and then the next index
                    // plays.
                    currentTotalTime -= currentPosTime;     // 本广告位已播完，剪去该广告位总时长
                    playAd(currentAdPosition + 1);
                }
            } else {
                playAd(currentAdPosition + 1);
            }
        } else {        // 非视频直接播放下一个
            playAd(currentAdPosition + 1);
        }
    }

    private String getPlayUri() {
        // Images and gifs load from the url field and videos from videoId; any other type gets an
        // empty string.
        return currentViewType == AdViewType.Gif
                || currentViewType == AdViewType.Image ? adInfoBeanList.get(currentAdPosition).url
                : (currentViewType == AdViewType.Video ? adInfoBeanList.get(currentAdPosition).videoId : "");
    }

    private void startTimer() {
        // Removing first keeps only one tick pending, since two would count down twice a second.
        timeHandler.removeCallbacks(countDownRunnable);
        timeHandler.postDelayed(countDownRunnable, 1000);
        countDownTextView.setVisibility(View.VISIBLE);
        setTimeText(currentTotalTime);
    }

    private void stopTimer() {
        timeHandler.removeCallbacks(countDownRunnable);
    }

    private IMediaPlayer getMediaPlayerCore() {
        return MediaPlayerFactory.newInstance(getContext());
    }

    private void finishSelf() {
        mediaPlayer.release();
        EventBus.getDefault().post(new PreLoadAdEndEvent());
    }

    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick takes a second off all three counters. With total 5, interval 1 and pos 8,
            // one tick leaves 4, 0 and 7, so playNextAd runs; a total of 0 ends the ads whatever
            // the others hold.
            currentTotalTime--;
            currentInterval--;
            currentPosTime--;
            setTimeText(currentTotalTime);
            if (currentTotalTime <= 0) {    // 广告结束
                finishSelf();
            } else if (currentInterval > 0 && currentPosTime > 0) { // 继续播放
                timeHandler.postDelayed(countDownRunnable, 1000);
            } else {    // 播放下一个广告
                playNextAd();
            }
        }
    };

    private void goToAdAddress() {
        // Only links starting with http are opened. resolveActivity skips the start when no app
        // handles the link, and NEW_TASK is set because the start goes through the context.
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
        switch (v.getId()) {
            case R.id.ad_image:
            case R.id.player_container: // 跳转到广告内容地址
                goToAdAddress();
                break;
            case R.id.player_chk_fullscreen:
            case R.id.player_chk_fullscreen_cover:
                // Outside portrait, or with no activity, the button acts as back.
                if (mActivity == null || mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    if (mActivity != null) {
                        mActivity.onBackPressed();
                    }
                    break;
                }
                // Auto-rotate is read before landscape is forced. Two seconds later, if the
                // fragment is still visible and auto-rotate was on, the lock is lifted so the
                // sensor takes over again.
                int autoRotation = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                timeHandler.postDelayed(() -> {
                    if (isVisible() && autoRotation == 1) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }, 2000);
                break;
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        isReady = true;
        // Whole seconds of the video replace the interval, so 15800 ms gives 15. This is written
        // back to the bean's aLiveTime so later pos sums use the real length.
        currentInterval = (int) (mediaPlayer.getDuration() / 1000);
        adInfoBeanList.get(currentAdPosition).aLiveTime = currentInterval;
        // Seeks to the saved position, which is non-zero after a resume, then clears it.
        mediaPlayer.seekTo(lastPosition);
        lastPosition = 0;

        if (playStatus == PLAY_STATUS_PLAY) {   // 播放模式时，自动播放
            mediaPlayer.play();
            startTimer();
        }

        coverLayout.close();
        adInfoBeanList.get(currentAdPosition).isCanPlay = true;
    }

    @Override
    public void onPlay(IMediaPlayer mp) {

    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Marks this ad unplayable before moving on, so a later carousel pass can leave it out.
        adInfoBeanList.get(currentAdPosition).isCanPlay = false;
        playNextAd();
        return false;
    }

    @Override
    public void onBufferStart(IMediaPlayer mp) {

    }

    @Override
    public void onBufferEnd(IMediaPlayer mp) {

    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        isReady = false;
        // When the video ends with one interval second left, that second is taken off here, since
        // no tick will run for it.
        if (currentInterval == 1) {      // 针播放完整
            currentTotalTime--;
            currentInterval--;
            currentPosTime--;

        }

        playNextAd();
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {

    }

    @Override
    public void onTimedText(IMediaPlayer mp, TimedText text) {

    }

    @Override
    public void onViewCreated() {
        // A new surface reloads a video that was paused when the old surface went away.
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
        // Called about once a second. A move under 650 ms since the last call, such as 5000 to
        // 5300, counts as buffering and halts the timer when the tip first shows; normal progress
        // after that restarts the timer and hides the tip.
        long position = mediaPlayer.getCurrentPosition();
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
        // A negative position is not stored, so the stall check keeps the last good value.
        if (position >= 0) {
            lastPosition = position;
        }
    }

    @Override
    public void getAdPosInfoError() {
        // Clears the shared ad list so no stale ads stay behind, then ends.
        AdDataManager.allAdList.clear();
        finishSelf();
    }

    @Override
    public void getAdInfoSuccess(ArrayList<AdInfoBean> infoBeanList) {
        // The full list is shared through AdDataManager before the preload ads are picked from it.
        AdDataManager.allAdList = infoBeanList;

        adInfoBeanList = adApiHelper.getAdInfoBeanListForAdType(AdType.PRELOAD);
        if (adInfoBeanList.size() == 0) {
            finishSelf();
        } else {
            currentTotalTime = AdHelper.getTotalTime(adInfoBeanList);
            // Zeroed so that playAd(0) loads the first pos total and the first interval.
            currentPosTime = 0;
            currentInterval = 0;

            startPlay();
        }
    }

    /**
     * Returns true with no activity or outside landscape. In landscape it forces portrait, lifts
     * the lock after 2 seconds under the same auto-rotate rule as the fullscreen button, and
     * returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (mActivity == null) {
            return true;
        }
        if (mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }

        int autoRotation = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        timeHandler.postDelayed(() -> {
            if (isVisible() && autoRotation == 1) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        },2000);
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Lets the cover adapt its layout, then syncs the fullscreen box with the new orientation.
        coverLayout.changeOrientation();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreenChk.setChecked(true);
        } else {
            fullScreenChk.setChecked(false);
        }
    }

    private void setTimeText(int time) {
        // Shows the seconds left through the txt_ad_time format string.
        countDownTextView.setText(String.format(getContext().getString(R.string.txt_ad_time), String.valueOf(time)));
    }

    /**
     * Releases the player instead of pausing it, so a resume needs a new address; only a video ad
     * is marked for that.
     */
    private void mediaPause() {
        stopTimer();
        mediaPlayer.release();
        isReady = false;
        if (currentViewType == AdViewType.Video) {
            isNeedRestorePlay = true;
        }
    }

    /**
     * Reloads the current video from a fresh address; lastPosition is kept, so onPrepared seeks
     * back to it.
     */
    private void mediaResume() {
        if (isNeedRestorePlay) {
            isNeedRestorePlay = false;
            coverLayout.showLoading(getUpcomingTips());
            getVideoUri(getPlayUri());
        }
    }

    /**
     * 接收屏幕锁屏和解锁事件
     */
    private final class ExternalEventReceiver extends BroadcastReceiver {

        /**
         * Set when the screen turns on while still locked, so the resume waits for the user to
         * unlock.
         */
        private boolean isNeedRestoreAfterLock;

        public ExternalEventReceiver() {
            // Registers itself on construction through the fragment's context, for screen off,
            // screen on and unlock.
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            getContext().registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Screen off pauses and screen on resumes unless the keyguard is up; in that case the
            // unlock resumes instead.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (mediaPlayer != null) {
                    mediaPause();
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                isNeedRestoreAfterLock = false;
                KeyguardManager keyguardManager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
                if (keyguardManager.inKeyguardRestrictedInputMode()) {
                    isNeedRestoreAfterLock = true;
                } else {
                    if (mediaPlayer != null) {
                        mediaResume();
                    }
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (isNeedRestoreAfterLock && mediaPlayer != null) {
                    mediaResume();
                }
            }
        }
    }
}
