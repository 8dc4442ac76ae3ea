package com.dalnorix.apstar.phone.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.ad.AdDataManager;
import com.dalnorix.apstar.phone.ad.PauseAdFragment;
import com.dalnorix.apstar.phone.ad.PreLoadAdFragment;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.tool.MediaPlayTool;
import com.dalnorix.apstar.phone.play.vod.VodPlayFragment;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class VodAdsTest extends BackendTestBase {
    private ActivityController<NewVodActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        MediaPlayTool.getInstance().release();
        AdDataManager.allAdList = new ArrayList<>();
    }

    private static PauseAdFragment pauseAd(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof PauseAdFragment) {
                return (PauseAdFragment) f;
            }
        }
        return null;
    }

    @Test
    public void preRollPlaysBeforeTitleAndPauseAdShowsUntilClosedOrPlay() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerActivity.forward(home, new PlayerActivity.Builder(MediaParams.VideoType.VOD, "m1",
                "apstar_mobile_vod", "vod_movie").create());
        Intent intent = shadowOf(home).getNextStartedActivity();
        controller = Robolectric.buildActivity(NewVodActivity.class, intent).setup();
        FragmentManager fm = controller.get().getSupportFragmentManager();

        // the pre-roll holds the player slot: the video ad (N51A8) with its 15 s countdown, counted once
        assertTrue(fm.findFragmentById(R.id.player_content) instanceof PreLoadAdFragment);
        View preRoll = fm.findFragmentById(R.id.player_content).getView();
        idleUntil(() -> showsText(preRoll, "Ad 15s") && backend.adCount("pos_pre_m1", "ad_spring") == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(showsText(preRoll, "Ad 1") && !showsText(preRoll, "Ad 15s"));
        assertTrue(fm.findFragmentById(R.id.player_content) instanceof PreLoadAdFragment);

        // when the countdown ends, the title plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        idleUntil(() -> fm.findFragmentById(R.id.player_content) instanceof VodPlayFragment
                && MediaPlayTool.getInstance().getMediaPlayerCore().isPlaying());
        View player = fm.findFragmentById(R.id.player_content).getView();

        // pausing shows the pause ad over the player until it is closed
        player.findViewById(R.id.play_pause).performClick();
        idleUntil(() -> pauseAd(fm) != null && pauseAd(fm).isVisible()
                && backend.adCount("pos_pause_m1", "ad_pause") == 1);
        assertEquals(View.VISIBLE, pauseAd(fm).getView().findViewById(R.id.ad_image).getVisibility());
        pauseAd(fm).getView().findViewById(R.id.delete_ad_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(pauseAd(fm));

        // ... or until play resumes
        player.findViewById(R.id.play_pause).performClick();
        player.findViewById(R.id.play_pause).performClick();
        idleUntil(() -> pauseAd(fm) != null && backend.adCount("pos_pause_m1", "ad_pause") == 2);
        player.findViewById(R.id.play_pause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(pauseAd(fm));
        assertTrue(MediaPlayTool.getInstance().getMediaPlayerCore().isPlaying());
    }
}
