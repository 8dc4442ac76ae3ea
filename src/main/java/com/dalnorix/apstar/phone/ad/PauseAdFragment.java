/*
 * Runs a looping sequence of pause ads inside a fragment: image and GIF ads load through Glide and
 * count down on a one-second handler tick, while video ads first resolve a play URL through an
 * asynchronous N51A8ApplyPlay request and start counting only once the player is prepared. Each ad
 * has its own seconds (currentInterval) and shares a budget with its posId group (currentPosTime);
 * when either runs out, playNextAd picks the next index, and running past the end restarts from
 * index 0. Lifecycle, player-view and screen-lock events all go through mediaPause and
 * mediaResume, which release the player, stop the tick and later restore whichever was
 * interrupted. PauseAdEndEvent is posted on stop, on the delete button and when the ad list is
 * empty.
 */
package com.dalnorix.apstar.phone.ad;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.TimedText;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalnorix.apstar.phone.BaseFragment;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N51A8ApplyPlay;
import com.dalnorix.apstar.phone.module.ImageGlideLoader;
import com.dalnorix.apstar.phone.play.controller.CoverPanelController;
import com.dalnorix.apstar.phone.play.event.PauseAdEndEvent;
import com.dalnorix.apstar.phone.utils.SystemInfoUtils;
import com.dalnorix.library.player.core.IMediaPlayer;
import com.dalnorix.library.player.core.IMediaPlayerCallBack;
import com.dalnorix.library.player.core.MediaPlayerFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.pinwheel.agility.net.HttpClientAgent;

public class PauseAdFragment extends BaseFragment
        implements View.OnClickListener, IMediaPlayerCallBack {
    /**
     * Kind of the ad now shown; it decides the video or image path, what getPlayUri returns and
     * whether a pause must replay a video.
     */
    private AdViewType currentViewType;
    private IMediaPlayer mediaPlayer;
    private FrameLayout playLayout;
    private CoverPanelController coverLayout;
    private ImageView imageView;
    /**
     * currentInterval is the seconds left for this ad and currentPosTime the seconds left for its
     * posId group; both are counted down together by countDownRunnable, and currentAdPosition
     * indexes adInfoBeanList.
     */
    private int currentInterval, currentPosTime, currentAdPosition;
    private List<AdInfoBean> adInfoBeanList = new ArrayList<>();
    private String linkUrl = "";
    private Handler timeHandler = new Handler();
    /**
     * Set by mediaPause and read by mediaResume: isNeedRestorePlay re-requests the video,
     * isNeedRestoreTimer only restarts the tick.
     */
    private boolean isNeedRestorePlay, isNeedRestoreTimer;
    private ExternalEventReceiver eventReceiver;
    //间隔时间计数
    private Runnable countDownRunnable = new Runnable() {
        // Each tick takes one second off both counters and stops at whichever hits zero first;
        // with interval 5 and posTime 3, the third tick calls playNextAd.
        @Override
        public void run() {
            currentInterval--;
            currentPosTime--;
            if (currentInterval > 0 && currentPosTime > 0) {
                timeHandler.postDelayed(countDownRunnable, 1000);
            } else {
                playNextAd();
            }
        }
    };

    public static PauseAdFragment newInstance() {
        return new PauseAdFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player is built and given this callback before the view exists, so initOnceView can
        // attach the play view to it.
        mediaPlayer = getMediaPlayerCore();
        mediaPlayer.setPlayerEventCallBack(this);
        adInfoBeanList = new AdApiHelper().getAdInfoBeanListForAdType(AdType.PAUSE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh receiver registers itself in its constructor each time the fragment starts,
        // matching the unregister in onStop.
        eventReceiver = new ExternalEventReceiver();
        mediaResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping stops the countdown, releases the player and reports the pause ad as ended. A
        // restart resumes them in onStart.
        mediaPause();
        EventBus.getDefault().post(new PauseAdEndEvent());
        getContext().unregisterReceiver(eventReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending tick so countDownRunnable cannot run after the fragment is gone.
        timeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected View initOnceView(LayoutInflater inflater,
                                @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pause_ad, container, false);
        imageView = rootView.findViewById(R.id.ad_image);
        imageView.setOnClickListener(this);
        playLayout = rootView.findViewById(R.id.player_container);
        mediaPlayer.setPlayerView(rootView.findViewById(R.id.play_view));
        playLayout.setOnClickListener(this);
        coverLayout = new CoverPanelController(rootView.findViewById(R.id.player_cover_layout));
        coverLayout.showLoading(getUpcomingTips());
        rootView.findViewById(R.id.delete_ad_btn).setOnClickListener(this);
        // Playback starts as soon as the view is inflated, with the first ad.
        playAd(0);
        return rootView;
    }

    private void playAd(int position) {
        if (position < adInfoBeanList.size()) {
            // Releasing first stops the previous video before this ad takes over the shared
            // player.
            mediaPlayer.release();
            currentViewType = adInfoBeanList.get(position).viewType;
            currentInterval = adInfoBeanList.get(position).aLiveTime;
            //连续相同posId时重新计算posAliveTime：不是第一个位置，并且与前一个是同一个posId
            if (position > 0 && position < adInfoBeanList.size() && adInfoBeanList.get(position).posId.equals(adInfoBeanList.get(position - 1).posId)
                    ) {
                //总时长等于当前时长减去前个aliveTime
                // The bean keeps its total, so every loop gets the same value.
                currentPosTime = adInfoBeanList.get(position).posAliveTime - adInfoBeanList.get(position - 1).aLiveTime;
            } else {
                currentPosTime = adInfoBeanList.get(position).posAliveTime;
            }
            currentAdPosition = position;
            if (currentViewType == AdViewType.Video) {
                // Video ads do not tick while loading; onPrepared starts the timer once the real
                // duration is known.
                stopTimer();
                imageView.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);
                coverLayout.showLoading(getUpcomingTips());
                getVideoUri(getPlayUri());
            } else {
                // Images count down from now, since the Glide load is not waited on.
                startTimer();
                imageView.setVisibility(View.VISIBLE);
                playLayout.setVisibility(View.GONE);
                coverLayout.close();
                ImageGlideLoader.getInstance().setImage(imageView, getPlayUri());
            }
            linkUrl = adInfoBeanList.get(position).linkUrl;

            AdInfoBean adInfoBean = adInfoBeanList.get(currentAdPosition);
            new AdApiHelper().requestN7A7(adInfoBean.posId, adInfoBean.adId);
        } else {
            // Past the last index the sequence either wraps to index 0 or ends when there are no
            // ads.
            finishSelf();
        }

    }

    private void setVideoURI(Uri uri) {
        //大小检查
        if (currentViewType == AdViewType.Video
                && currentAdPosition < adInfoBeanList.size() &&
                isVisible()) {
            coverLayout.showLoading(getUpcomingTips());
            if (uri == null) {
                playNextAd();
            } else {
                // Only the first ".ts" in the URL is replaced, e.g. "clip.ts" becomes "clip.m3u8".
                mediaPlayer.setPlayURI(Uri.parse(uri.toString().replaceFirst("\\.ts", ".m3u8")));
            }
        }
    }

    private void getVideoUri(String videoId) {
        N51A8ApplyPlay n51ApplyPlay = new N51A8ApplyPlay(
                "", "", videoId, 0, 0, "", "", "", "");
        n51ApplyPlay.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N51A8ApplyPlay.Response>() {
            @Override
            public void onDeliverSuccess(N51A8ApplyPlay.Response response) {
                // Any missing level in the response, an empty URL or a request error all reach
                // setVideoURI(null), which moves on to the next ad.
                if (response == null || response.video == null || response.video.index == null || response.video.index.media == null) {
                    setVideoURI(null);
                } else {
                    String url = response.video.index.media.url;
                    // An empty url counts as no url, so that ad is skipped.
                    if (!TextUtils.isEmpty(url)) {
                        setVideoURI(Uri.parse(url.replaceFirst("\\.ts", ".m3u8")));
                    } else {
                        setVideoURI(null);
                    }
                }
            }

            @Override
            public void onDeliverError(Exception e) {
                setVideoURI(null);
            }
        });
        APIManager.getInstance().execute(n51ApplyPlay);
    }

    private void playNextAd() {
        stopTimer();
        //自身的大小 pos中如果在范围中,找第一可以播放的广告播放
        AdInfoBean adInfoBean = adInfoBeanList.get(currentAdPosition);
        //POS时间未用完且是同POS中最后一个的视频，找同POS中可以播放的
        if (currentViewType == AdViewType.Video
                && currentPosTime > 0
                && adInfoBean.positionInPos == adInfoBean.posLength - 1) {
            // AdHelper is asked for a playable index in the same posId, and -1 is taken as none
            // found, so the group's leftover time can be spent on a replay instead of going to
            // waste.
            int position = AdHelper.getCanPlayPosition(adInfoBeanList, adInfoBean.posId);
            if (position != -1) {
                playAd(position);
            } else {
                playAd(currentAdPosition + 1);
            }
        } else {
            playAd(currentAdPosition + 1);
        }
    }

    private String getPlayUri() {
        if (currentViewType == AdViewType.Gif || currentViewType == AdViewType.Image) {
            return adInfoBeanList.get(currentAdPosition).url;
        } else if (currentViewType == AdViewType.Video) {
            return adInfoBeanList.get(currentAdPosition).videoId;
        }
        // Any other kind yields an empty string.
        return "";
    }

    private void startTimer() {
        // Removing before posting keeps at most one tick pending, so repeated starts never double
        // the countdown speed.
        timeHandler.removeCallbacks(countDownRunnable);
        timeHandler.postDelayed(countDownRunnable, 1000);
    }

    private void stopTimer() {
        timeHandler.removeCallbacks(countDownRunnable);
    }

    private IMediaPlayer getMediaPlayerCore() {
        // Player creation needs the fragment's context, so it is only called from onCreate onward.
        return MediaPlayerFactory.newInstance(getContext(), 0, null);
    }

    private void finishSelf() {
        //全部播放完了：没有广告则结束，否则从头开始
        if (adInfoBeanList.size() <= 0) {
            mediaPlayer.release();
            EventBus.getDefault().post(new PauseAdEndEvent());
        } else {
            // A non-empty list is replayed from the start, so the ads loop until the fragment is
            // closed.
            playAd(0);
        }
    }

    private void goToAdAddress() {
        // Only links starting with "http" (which also covers "https") are opened, and only when
        // SystemInfoUtils reports an activity that can handle them.
        if (!TextUtils.isEmpty(linkUrl) && linkUrl.startsWith("http")) {
            Uri uri = Uri.parse(linkUrl);
            Intent naviIntent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the link start from the plain context that getContext returns.
            naviIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (SystemInfoUtils.isIntentAvailable(getContext(), naviIntent)) {
                getContext().startActivity(naviIntent);
            }
        }
    }

    private void mediaPause() {
        stopTimer();
        // The player is released rather than paused, so a resumed video starts again from its
        // beginning.
        mediaPlayer.release();
        if (currentViewType == AdViewType.Video) {
            isNeedRestorePlay = true;
        }
        // The timer flag is set on every pause, while a replay is flagged only for video ads.
        isNeedRestoreTimer = true;
    }

    private void mediaResume() {
        // A video replay comes first; it re-resolves the URL, and onPrepared restarts the tick
        // with a fresh duration.
        if (isNeedRestorePlay) {
            isNeedRestorePlay = false;
            coverLayout.showLoading(getUpcomingTips());
            getVideoUri(getPlayUri());
        } else if (isNeedRestoreTimer) {
            // For images the counters kept their values, so the countdown picks up where it
            // stopped.
            startTimer();
        }
    }

    /**
     * Text shown on the loading cover; it is protected so a subclass can supply its own.
     */
    protected String getUpcomingTips() {
        return "";
    }

    @Override
    public void onPrepared(IMediaPlayer player) {
        // Duration in milliseconds is truncated to whole seconds, e.g. 15800 becomes 15, and that
        // value also replaces the ad's stored aLiveTime.
        currentInterval = (int) (mediaPlayer.getDuration() / 1000);
        adInfoBeanList.get(currentAdPosition).aLiveTime = currentInterval;
        mediaPlayer.play();
        startTimer();
        coverLayout.close();
        // The ad is marked playable only after it prepares successfully.
        adInfoBeanList.get(currentAdPosition).isCanPlay = true;
    }

    @Override
    public void onPlay(IMediaPlayer player) {

    }

    @Override
    public boolean onError(IMediaPlayer player, int what, int extra) {
        //报错直接进行下个任务
        playNextAd();
        return false;
    }

    @Override
    public void onBufferStart(IMediaPlayer player) {

    }

    @Override
    public void onBufferEnd(IMediaPlayer player) {

    }

    @Override
    public void onBufferingUpdate(IMediaPlayer player, int percent) {

    }

    @Override
    public void onCompletion(IMediaPlayer player) {
        // When exactly one second remains, the tick that would have used it is counted here, so
        // currentPosTime stays in step before moving on.
        if (currentInterval == 1) {
            currentInterval--;
            currentPosTime--;
        }
        playNextAd();
    }

    @Override
    public void onSeekComplete(IMediaPlayer player) {

    }

    @Override
    public void onProgressInSecond() {

    }

    @Override
    public boolean onInfo(IMediaPlayer player, int what, int extra) {
        return false;
    }

    @Override
    public void onTimedText(IMediaPlayer player, TimedText text) {

    }

    @Override
    public void onViewCreated() {
        // When the player reports its view is ready, whatever mediaPause interrupted is restored.
        mediaResume();
    }

    @Override
    public void onViewChanged(int format, int width, int height) {

    }

    @Override
    public void onViewDestroyed() {
        // Losing the player view is treated the same as a pause.
        mediaPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_image:
            case R.id.player_container:
                // The image and the video container both open the ad's link.
                goToAdAddress();
                break;
            case R.id.delete_ad_btn:
                // The delete button only posts the end event; playback stops through the
                // fragment's own lifecycle.
                EventBus.getDefault().post(new PauseAdEndEvent());
                break;
        }
    }

    private final class ExternalEventReceiver extends BroadcastReceiver {
        /**
         * Set when the screen comes on behind the lock screen, so resuming waits for the user to
         * unlock.
         */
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
            String intentAction = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(intentAction)) {//锁屏
                if (mediaPlayer != null) {
                    mediaPause();
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(intentAction)) {//开屏
                // Cleared on every screen-on, so a stale flag from an earlier lock cannot trigger
                // a resume.
                isNeedRestoreAfterLock = false;
                KeyguardManager keyguardManager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
                // While the keyguard is showing, resuming is deferred to ACTION_USER_PRESENT.
                if (keyguardManager.inKeyguardRestrictedInputMode()) {
                    isNeedRestoreAfterLock = true;
                } else {
                    if (mediaPlayer != null) {
                        mediaResume();
                    }
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(intentAction)) {// 解锁
                if (isNeedRestoreAfterLock && mediaPlayer != null) {
                    mediaResume();
                }
            }
        }
    }
}
