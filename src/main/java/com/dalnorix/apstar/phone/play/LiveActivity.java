/*
 * Hosts live playback. It swaps the player slot between a cover/ad fragment and the live player
 * fragment, with a program list shown beside it. For LIVE media the cover is shown first. When its
 * InsertAdEndEvent arrives, the player takes over and a handler loop checks the ad time windows
 * every 10 s, posting InsertAdShowEvent to bring the cover back. Program-bill and channel changes
 * rebuild the player slot through startPlay. mediaParams and mHandler are inherited from
 * PlayerActivity and shared by all these paths.
 */
package com.dalnorix.apstar.phone.play;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.ad.CoverFragment;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.event.InsertAdEndEvent;
import com.dalnorix.apstar.phone.play.event.InsertAdShowEvent;
import com.dalnorix.apstar.phone.play.event.PlayBillChangeEvent;
import com.dalnorix.apstar.phone.play.event.PlayChannelChangeEvent;
import com.dalnorix.apstar.phone.play.live.LivePlayFragment;
import com.dalnorix.apstar.phone.play.tool.FragmentUtils;
import com.dalnorix.apstar.phone.play.tool.LivePreViewTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveActivity extends PlayerActivity {
    /**
     * Tag used by initView to find and reuse a program list fragment the fragment manager already
     * holds.
     */
    private static final String TAG_LIVE_PROGRAM = "live_program";
    private static final String TAG_BILL_INFO = "playbill";
    /**
     * 直播播放
     */
    private LivePlayFragment livePlayFragment;
    /**
     * 节目列表
     */
    private LiveProgramFragment liveProgramFragment;
    /**
     * 插播广告
     */
    private CoverFragment coverFragment;

    /**
     * 将当前所有的监控拿出来判断是否需要播放恢复广告
     */
    private Runnable insertAdCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Only LIVE media is polled; for any other type the loop stops here and is not posted
            // again.
            if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.LIVE) {
                boolean isNeedShowCover = false;
                // Once one window matches, the flag stays true for the rest of the scan, so the
                // result is true if any ad window contains the current time.
                for (int i = 0; i < CoverFragment.adTimeBeanArrayList.size(); i++) {
                    if (isNeedShowCover) {
                        isNeedShowCover = true;
                    } else {
                        isNeedShowCover = CoverFragment.adTimeBeanArrayList.get(i).isNowInThisTime();
                    }
                }
                // A match hands control to receiveInsertAdStartEvent through the event bus.
                // Otherwise the runnable schedules itself again, so polling continues every 10000
                // ms until a window matches or the callbacks are removed.
                if (isNeedShowCover) {
                    EventBus.getDefault().post(new InsertAdShowEvent());
                } else {
                    //再次检查
                    mHandler.postDelayed(insertAdCheckRunnable, 10000);
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before initView, since the transaction targets player_content and
        // bill_content_layout inside it.
        setContentView(R.layout.activity_live_new);


        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The player pauses only when the whole app has left the foreground, not when another
        // screen of the app covers this one.
        if (livePlayFragment != null && !App.instance.isAppInFront()) {
            livePlayFragment.mediaPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The video id is recorded in LivePreViewTool if a preview time is already stored for it,
        // or if this run had a positive preview time.
        if (LivePreViewTool.getInstance().getPreviewTime(mediaParams.getVideoId()) > 0 || mediaParams.getRuntime().getPreViewTime() > 0) {
            LivePreViewTool.getInstance().add(mediaParams.getVideoId());
        }
        // Clearing all callbacks stops the ad check loop so it cannot run after the activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // LIVE media starts on the cover fragment, and the player is created later by
        // receiveInsertAdEndEvent. Other types go straight to the player.
        if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.LIVE) {
            coverFragment = CoverFragment.newInstance(mediaParams);
            fragmentTransaction.replace(R.id.player_content, coverFragment).show(coverFragment);
        } else {
            livePlayFragment = LivePlayFragment.newInstance(mediaParams);
            fragmentTransaction.replace(R.id.player_content, livePlayFragment).show(livePlayFragment);
        }

        liveProgramFragment = (LiveProgramFragment) getSupportFragmentManager().findFragmentByTag
                (TAG_LIVE_PROGRAM);
        // A fragment restored under the tag is kept as it is; only when none exists is a new one
        // created and added.
        if (liveProgramFragment == null) {
            liveProgramFragment = LiveProgramFragment
                    .newInstance(mediaParams);
            fragmentTransaction.replace(R.id.bill_content_layout,
                    liveProgramFragment, TAG_LIVE_PROGRAM);
        }

        fragmentTransaction.commit();
    }

    private void startPlay() {
        // The old player is released before its slot is replaced, so two players are never active
        // at once.
        if (livePlayFragment != null) {
            livePlayFragment.release();
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.LIVE) {
            coverFragment = CoverFragment.newInstance(mediaParams);
            fragmentTransaction.replace(R.id.player_content, coverFragment).show(coverFragment);
            // As for an insert, the check loop waits for the cover's InsertAdEndEvent.
            mHandler.removeCallbacks(insertAdCheckRunnable);
        } else {
            livePlayFragment = LivePlayFragment.newInstance(mediaParams);
            fragmentTransaction.replace(R.id.player_content, livePlayFragment).show(livePlayFragment);
        }

        FragmentUtils.commit(fragmentTransaction);
    }


    /**
     * 直播广告播放完毕事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveInsertAdEndEvent(InsertAdEndEvent event) {
        // Runs when the cover finishes. The cover is removed, a new player is created from the
        // same mediaParams, and the check loop restarts. The loop is removed before it is posted
        // so that only one copy is ever queued.
        if (livePlayFragment != null) {
            livePlayFragment.release();
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        clearCoverFragment(fragmentTransaction);
        livePlayFragment = LivePlayFragment.newInstance(mediaParams);
        fragmentTransaction.replace(R.id.player_content, livePlayFragment).show(livePlayFragment);
        FragmentUtils.commit(fragmentTransaction);
        //开启插播
        mHandler.removeCallbacks(insertAdCheckRunnable);
        mHandler.post(insertAdCheckRunnable);
    }
    /**
     * 直播插播开始事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveInsertAdStartEvent(InsertAdShowEvent event) {
        // The saved position is reset only when a player was running, so playback after the ad
        // starts from position 0.
        if (livePlayFragment != null) {
            livePlayFragment.release();
            mediaParams.getRuntime().setMediaPosition(0);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        coverFragment = CoverFragment.newInstance(mediaParams);
        fragmentTransaction.replace(R.id.player_content, coverFragment).show(coverFragment);
        FragmentUtils.commit(fragmentTransaction);
        // The loop stays stopped while the cover is shown and resumes on the next
        // InsertAdEndEvent.
        mHandler.removeCallbacks(insertAdCheckRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePlayBillChange(PlayBillChangeEvent event) {
        startPlay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePlayChannelChange(PlayChannelChangeEvent event) {
        if (livePlayFragment != null) {
            livePlayFragment.release();
        }


        startPlay();

    }


    @Override
    public void onBackPressed() {
        // Back leaves the activity only if every present fragment returns true. If the player
        // returns false, the cover is not asked.
        if ((livePlayFragment == null || livePlayFragment.onBackPressed())
                && (coverFragment == null || coverFragment.onBackPressed()))
            super.onBackPressed();
    }

    private void clearCoverFragment(FragmentTransaction fragmentTransaction){
        FragmentUtils.remove(fragmentTransaction, coverFragment);
        // Nulling the field makes onBackPressed stop asking the removed cover.
        if(coverFragment!=null)
            coverFragment = null;
    }
}
