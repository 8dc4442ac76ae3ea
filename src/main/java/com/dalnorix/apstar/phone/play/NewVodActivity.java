/*
 * Plays a video-on-demand title. On creation it puts a pre-roll ad fragment in the player slot and
 * a title info fragment in the side slot, then waits for bus events. The pre-roll's end event, an
 * episode change and a related-item click each rebuild the player through startPlay, which tears
 * down the current VodPlayFragment and installs a fresh one bound to the shared mediaParams.
 * Pause-ad events add and remove a single overlay in the player slot. The subscriber methods
 * receive events only while the base class keeps the activity registered, from onStart to onStop.
 */
package com.dalnorix.apstar.phone.play;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.ad.PauseAdFragment;
import com.dalnorix.apstar.phone.ad.PreLoadAdFragment;
import com.dalnorix.apstar.phone.play.event.EpisodeChangeEvent;
import com.dalnorix.apstar.phone.play.event.PauseAdEndEvent;
import com.dalnorix.apstar.phone.play.event.PauseAdShowEvent;
import com.dalnorix.apstar.phone.play.event.PreLoadAdEndEvent;
import com.dalnorix.apstar.phone.play.event.QualityChangeEvent;
import com.dalnorix.apstar.phone.play.event.RelateClickEvent;
import com.dalnorix.apstar.phone.play.event.VodVideoInfoEvent;
import com.dalnorix.apstar.phone.play.tool.FragmentUtils;
import com.dalnorix.apstar.phone.play.vod.VodPlayFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewVodActivity extends PlayerActivity {

    private static final String TAG_VOD_INFO = "vod_info";
    private VodPlayFragment vodPlayFragment;
    private VodVideoInfoFragment vodVideoInfoFragment;
    private PauseAdFragment pauseAdFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_vod);
        initView();
    }

    /**
     * This runs after the base class has already unregistered from the bus. Playback is paused
     * only when App reports that the app is not in front; otherwise the player is left as it was.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (vodPlayFragment != null) {
            if (!App.instance.isAppInFront()) {
                vodPlayFragment.mediaPause();
            }
        }
    }

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The pre-roll holds the player slot first; its end event starts the title.
        PreLoadAdFragment preLoadAdFragment = PreLoadAdFragment.newInstance(mediaParams, true);
        preLoadAdFragment.setPlayWhenReady(true);
        fragmentTransaction.add(R.id.player_content, preLoadAdFragment);

        // An info fragment already registered under TAG_VOD_INFO is reused, so it is not added
        // twice to bill_content_layout; the pre-roll has no such lookup and is always added.
        vodVideoInfoFragment = (VodVideoInfoFragment) fm.findFragmentByTag(TAG_VOD_INFO);
        if (vodVideoInfoFragment == null) {
            vodVideoInfoFragment = VodVideoInfoFragment.newInstance(mediaParams);
            fragmentTransaction.add(R.id.bill_content_layout, vodVideoInfoFragment, TAG_VOD_INFO).show(vodVideoInfoFragment);
        }

        // commitAllowingStateLoss lets this transaction go through without throwing, even if the
        // activity state has already been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveVideoInfo(VodVideoInfoEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveQualityChange(QualityChangeEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePreLoadAdEndEvent(PreLoadAdEndEvent event) {
        startPlay(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEpisodeChange(EpisodeChangeEvent event) {
        startPlay(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRelateClick(RelateClickEvent event) {
        startPlay(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePauseAdShowEvent(PauseAdShowEvent event) {
        // The null check keeps repeated show events down to one overlay; receivePauseAdEndEvent
        // clears the field so the next show event adds a new one.
        if (pauseAdFragment == null) {
            pauseAdFragment = PauseAdFragment.newInstance();
            FragmentUtils.commit(getSupportFragmentManager().beginTransaction().add(R.id.player_content, pauseAdFragment));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePauseAdEndEvent(PauseAdEndEvent event) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FragmentUtils.remove(fragmentTransaction, pauseAdFragment);
        FragmentUtils.commit(fragmentTransaction);
        pauseAdFragment = null;
    }

    @Override
    public void onBackPressed() {
        // The play fragment gets the back press first. The activity closes only when no player
        // exists yet or the fragment returns true, so returning false lets the fragment consume
        // the press.
        if ((vodPlayFragment == null) || vodPlayFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }


    /**
     * Every caller passes true. The old player is released before its removal is committed, then a
     * second transaction replaces the player slot with a new VodPlayFragment. replace also drops
     * any other fragment in that container, such as the pre-roll.
     */
    private void startPlay(boolean isCheckAuth) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if (vodPlayFragment != null) {
            vodPlayFragment.release();
        }
        FragmentUtils.remove(fragmentTransaction, vodPlayFragment);
        FragmentUtils.commit(fragmentTransaction);
        FragmentTransaction replaceTransaction = fm.beginTransaction();
        vodPlayFragment = VodPlayFragment.newInstance(mediaParams, isCheckAuth);
        replaceTransaction.replace(R.id.player_content, vodPlayFragment).show(vodPlayFragment);
        FragmentUtils.commit(replaceTransaction);
    }


}
