/*
 * Covers the player while it asks the server for ad schedules for the current video, and holds the
 * cover while any fixed time window is open. initOnceView shows a loading message and calls
 * requestAdInfo. The response refills the static adTimeBeanArrayList and then takes one of two
 * paths. Either it shows the controller's cannot-play state and starts recheckRunnable, which
 * re-tests the windows every ten seconds, or it posts InsertAdEndEvent through finishSelf. The
 * back and fullscreen buttons switch orientation. onDestroy drops pending handler work and cancels
 * the tagged request.
 */
package com.dalnorix.apstar.phone.ad;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnorix.apstar.phone.BaseFragment;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N7A2GetAdInfoByVideoId;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.bean.PlayBill;
import com.dalnorix.apstar.phone.play.controller.CoverPanelController;
import com.dalnorix.apstar.phone.play.event.InsertAdEndEvent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.pinwheel.agility.net.HttpClientAgent;

public class CoverFragment extends BaseFragment implements View.OnClickListener {
    private CoverPanelController coverLayout;
    private View rootView;
    private MediaParams mediaParams;
    /**
     * Handler() binds to the Looper of the thread that builds the fragment; the delayed
     * orientation resets and recheckRunnable both run on it, so onDestroy can clear them all in
     * one call.
     */
    private Handler timeHandler = new Handler();
    /**
     * Static, so it is shared by every CoverFragment. Each response clears and refills it, and any
     * running recheckRunnable reads whatever the latest response left here.
     */
    public static ArrayList<AdTimeBean> adTimeBeanArrayList = new ArrayList<>();

    /**
     * The only shown way to supply MediaParams; onCreate reads it back under the same
     * "MediaParams" key.
     */
    public static CoverFragment newInstance(MediaParams mediaParams) {
        CoverFragment coverFragment = new CoverFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("MediaParams", mediaParams);
        coverFragment.setArguments(bundle);
        return coverFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mediaParams stays null, and getTitleTips, initOnceView and
        // requestAdInfo all dereference it.
        if (getArguments() != null) {
            mediaParams = (MediaParams) getArguments().getSerializable("MediaParams");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, which stops both the 2-second
        // orientation resets and the ten-second recheck loop.
        timeHandler.removeCallbacksAndMessages(null);
        // Cancels by the tag that requestAdInfo sets on its request.
        APIManager.getInstance().cancel(CoverFragment.class.getName());
    }


    protected String getUpcomingTips() {
        return String.format(getContext().getString(R.string.player_coming_soon), getTitleTips());
    }

    /**
     * Builds the title by video type. VOD uses the media name plus a two-digit episode number when
     * there is more than one episode, so index 2 gives "03" and index 11 gives "12". LIVE uses the
     * name alone, PLAYBACK uses the selected time's text or "", and any other type gives "".
     */
    protected String getTitleTips() {
        String title = "";
        if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.VOD) {
            // 点播影片
            title = mediaParams.getRuntime().getMediaName();

            if ("".equals(title)) {
                title = "";
            } else if (mediaParams.getRuntime().getEpisode() != null && mediaParams.getRuntime().getEpisode().size() > 1) {
                String episodeNumber = String.valueOf(mediaParams.getRuntime().getSelectedEpisodeIndex() + 1);
                if (episodeNumber.length() == 1) {
                    episodeNumber = "0" + episodeNumber;
                }
                title = title + " " + episodeNumber;
            }
        } else if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.LIVE) {
            title = mediaParams.getRuntime().getMediaName();
        } else if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.PLAYBACK) {
            PlayBill.Time selectTime = mediaParams.getRuntime().getSelectedTime();
            if (selectTime == null) {
                title = "";
            } else {
                title = selectTime.getText();
            }
        }
        return title;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cover_back:
                if (mActivity != null) {
                    mActivity.onBackPressed();
                }
                break;
            case R.id.player_chk_fullscreen_cover:
                // From portrait, fullscreen forces landscape; in any other orientation the button
                // acts like back.
                if (mActivity != null && mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Read before forcing the orientation; 1 means auto-rotate was on, and a
                    // missing setting counts as 0.
                    int autorotate = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    // After 2 s, and only if the fragment is still visible, the orientation lock
                    // is released back to UNSPECIFIED so the sensor can rotate again. With
                    // auto-rotate off, the forced orientation stays.
                    timeHandler.postDelayed(() -> {
                        if (!isVisible()) {
                            return;
                        }
                        if (autorotate == 1) {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }
                    }, 2000);
                } else {
                    if (mActivity != null) {
                        mActivity.onBackPressed();
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true, except in landscape, where it requests portrait, schedules the same 2-second
     * auto-rotate release as onClick, and returns false.
     */
    @Override
    public boolean onBackPressed() {
        boolean isCanBack = true;
        if (mActivity != null && mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int autorotate = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            timeHandler.postDelayed(() -> {
                if (!isVisible()) {
                    return;
                }
                if (autorotate == 1) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }, 2000);
            isCanBack = false;
        }
        return isCanBack;
    }

    /**
     * coverLayout must exist before requestAdInfo runs, because both response paths use it through
     * showCannotPlay.
     */
    @Override
    protected View initOnceView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cover_ad, container, false);
        coverLayout = new CoverPanelController(rootView.findViewById(R.id.player_cover_layout), mediaParams);
        coverLayout.setOnClickListener(this);
        coverLayout.showLoading(getUpcomingTips());
        rootView.findViewById(R.id.cover_back).setOnClickListener(this);
        requestAdInfo();
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        coverLayout.changeOrientation();

    }

    /**
     * Holds one inclusive date range and one daily time range, each split from a "begin~end"
     * string.
     */
    public static class AdTimeBean implements Serializable {
        private String showDate;
        private String showTime;
        private String beginDate;
        private String endDate;
        private String beginTime;
        private String endTime;

        // showDate 形如 "yyyy-MM-dd~yyyy-MM-dd"，showTime 形如 "HH:mm:ss~HH:mm:ss"
        public AdTimeBean(String showDate, String showTime) {
            this.showDate = showDate;
            this.showTime = showTime;

            // Only the first two parts of a split are kept. Without "~" the bounds stay null and
            // isNowInThisTime returns false, and a null showDate or showTime throws here.
            if (showDate.contains("~")) {
                beginDate = showDate.split("~")[0];
                endDate = showDate.split("~")[1];
            }

            if (showTime.contains("~")) {
                beginTime = showTime.split("~")[0];
                endTime = showTime.split("~")[1];
            }

        }

        /**
         * Compares fixed-width, zero-padded strings, so lexical order matches time order. The time
         * range is tested on every day inside the date range, and it needs begin before end: with
         * 22:00:00~02:00:00, "23:00:00" is not below "02:00:00", so no time matches. Only
         * beginDate and beginTime are checked for emptiness.
         */
        public boolean isNowInThisTime() {
            // Formats in the device's default time zone, then splits on the single space into the
            // date part and the time part.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设定格式
            Date nowDate = new Date();
            String nowDateStr = simpleDateFormat.format(nowDate).split(" ")[0];
            String nowTimeStr = simpleDateFormat.format(nowDate).split(" ")[1];
            if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(beginDate)) {
                // Both dates are inclusive, so endDate itself is still open. The end time is
                // exclusive: at exactly endTime the window is closed.
                if (nowDateStr.compareTo(beginDate) >= 0 && nowDateStr.compareTo(endDate) <= 0) {
                    if (nowTimeStr.compareTo(beginTime) >= 0 && nowTimeStr.compareTo(endTime) < 0) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * The fourth argument is 0 for VOD and 1 for live or playback; the episode index is sent for
     * every type.
     */
    public void requestAdInfo() {
        N7A2GetAdInfoByVideoId n7A2GetAdInfoByVideoId = new N7A2GetAdInfoByVideoId(mediaParams.getVideoId(), mediaParams.getMediaAssetsId(), mediaParams.getCategoryId(), mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.VOD ? 0 : 1, mediaParams.getRuntime().getSelectedEpisodeIndex());

        n7A2GetAdInfoByVideoId.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N7A2GetAdInfoByVideoId.Response>() {
            @Override
            public void onDeliverSuccess(N7A2GetAdInfoByVideoId.Response response) {
                // Cleared first, so windows from an earlier response never carry over, even when
                // this response is empty.
                adTimeBeanArrayList.clear();
                if (response != null && response.data != null && response.data.size() != 0) {
                    boolean isNeedShowCover = false;
                    for (int i = 0; i < response.data.size(); i++) {
                        // Only entries whose mode is "fix_time_period", in any letter case, become
                        // AdTimeBeans. A response that has only other modes therefore ends the
                        // cover at once.
                        if ("fix_time_period".equalsIgnoreCase(response.data.get(i).show_mode)) {
                            AdTimeBean adTimeBean = new AdTimeBean(response.data.get(i).show_date, response.data.get(i).show_time);
                            adTimeBeanArrayList.add(adTimeBean);
                            // Once one window is open, later windows are still added to the list
                            // but are no longer tested, which makes this an OR over all windows.
                            if (isNeedShowCover) {
                                isNeedShowCover = true;
                            } else {
                                isNeedShowCover = adTimeBean.isNowInThisTime();
                            }
                        }
                    }

                    if (isNeedShowCover) {
                        coverLayout.showCannotPlay();
                        // Removing the callback before posting keeps at most one copy of the loop
                        // pending if a second response arrives. post runs the first check right
                        // away.
                        timeHandler.removeCallbacks(recheckRunnable);
                        timeHandler.post(recheckRunnable);
                    } else {
                        finishSelf();
                    }

                } else {
                    finishSelf();
                }

            }

            @Override
            public void onDeliverError(Exception e) {
                // A failed request clears the windows and ends the cover, so an error never holds
                // playback.
                adTimeBeanArrayList.clear();
                finishSelf();
            }
        });
        n7A2GetAdInfoByVideoId.setTag(CoverFragment.class.getName());
        n7A2GetAdInfoByVideoId.setDataParser(new N7A2GetAdInfoByVideoId.N7A2Parser());
        APIManager.getInstance().execute(n7A2GetAdInfoByVideoId);
    }

    /**
     * Re-tests every stored window as an OR. If none is open, including when the list is empty, it
     * finishes and stops rescheduling. Otherwise it runs again after 10 000 ms.
     */
    private Runnable recheckRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isNeedShowCover = false;
            for (int i = 0; i < adTimeBeanArrayList.size(); i++) {
                if (isNeedShowCover) {
                    isNeedShowCover = true;
                } else {
                    isNeedShowCover = adTimeBeanArrayList.get(i).isNowInThisTime();
                }
            }

            if (!isNeedShowCover) {
                finishSelf();
            } else {
                timeHandler.postDelayed(recheckRunnable, 10*1000);
            }
        }
    };

    /**
     * Only posts InsertAdEndEvent on the default EventBus; the fragment does not remove itself
     * here.
     */
    private void finishSelf() {
        EventBus.getDefault().post(new InsertAdEndEvent());
    }
}
