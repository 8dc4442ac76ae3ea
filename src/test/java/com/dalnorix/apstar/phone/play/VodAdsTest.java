/*
 * Checks VOD ads against ad positions on the shared backend: a PRELOAD pre-roll that holds the
 * player slot before the title, and PAUSE ads shown over a paused player. Each test sets media
 * durations through ShadowMediaPlayer and opens NewVodActivity with the intent forward() produces.
 * It then advances the main looper's clock and reads countdown texts and backend.adCount to check
 * timing and how often each ad is counted. tearDown destroys the activity, releases
 * MediaPlayTool's shared player and resets AdDataManager.allAdList, so no player or ad list
 * carries into the next test.
 */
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
import android.widget.TextView;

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
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class VodAdsTest extends BackendTestBase {
    private ActivityController<NewVodActivity> controller;

    /**
     * Runs once for the class; the positions stay on the static backend for every test below.
     */
    @BeforeClass
    public static void addAds() {
        // s1: a 30 s pre-roll of two videos; the first can't be had, the second plays in rounds
        backend.addAdPosition("{id:'pos_pre_s1', event:'PRELOAD', begin_time:'0', alive_time:'30', videos:['s1'],"
                + " creative:{id:'ad_pair', name:'Pair', type:'video', interval:'0', action:'',"
                + " items:[{video_id:'adv_gone'}, {video_id:'adv1'}]}}");
        // k1: a pause ad of two 2 s slides in a 4 s position, and a position that lives 0 s (it gives no slide)
        backend.addAdPosition("{id:'pos_pause_k1', event:'PAUSE', begin_time:'0', alive_time:'4', videos:['k1'],"
                + " creative:{id:'ad_slides', name:'Slides', type:'image', interval:'2', action:'',"
                + " items:[{url:'/img/ad_pause.png'}, {url:'/img/ad_pause.png'}]}}");
        // A k1 pause position with alive_time 0; the slide test expects it to add no count.
        backend.addAdPosition("{id:'pos_none_k1', event:'PAUSE', begin_time:'0', alive_time:'0', videos:['k1'],"
                + " creative:{id:'ad_none', name:'None', type:'image', interval:'2', action:'', items:[{url:'/img/ad_pause.png'}]}}");
    }

    @After
    public void tearDown() {
        // Null when the test already destroyed its activity itself.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // MediaPlayTool is a singleton that outlives the activity, so its player is released here.
        MediaPlayTool.getInstance().release();
        // The static ad list is replaced so the next test loads its ads again.
        AdDataManager.allAdList = new ArrayList<>();
    }

    /**
     * Returns the first PauseAdFragment the manager holds, or null when there is none.
     */
    private static PauseAdFragment pauseAd(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof PauseAdFragment) {
                return (PauseAdFragment) f;
            }
        }
        return null;
    }

    /** The intent a card starts the VOD player on a title with. */
    private static Intent forward(String videoId, String categoryId) {
        // A throwaway launcher whose first started intent is the player intent.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerActivity.forward(home, new PlayerActivity.Builder(MediaParams.VideoType.VOD, videoId,
                "apstar_mobile_vod", categoryId).create());
        return shadowOf(home).getNextStartedActivity();
    }

    private FragmentManager open(String videoId, String categoryId) {
        controller = Robolectric.buildActivity(NewVodActivity.class, forward(videoId, categoryId)).setup();
        return controller.get().getSupportFragmentManager();
    }

    /** The pre-roll shows its countdown and its video (the loading cover is gone). */
    private static boolean preRollShows(View preRoll, String countDown) {
        // True only when the countdown text shows and the loading cover is GONE.
        return showsText(preRoll, countDown) && preRoll.findViewById(R.id.player_cover_layout).getVisibility() == View.GONE;
    }

    @Test
    public void preRollPlaysBeforeTitleAndPauseAdShowsUntilClosedOrPlay() throws Exception {
        // Hour-long media keeps the title from ending during the test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        FragmentManager fm = open("m1", "vod_movie");

        // the pre-roll holds the player slot: the video ad (N51A8) with its 15 s countdown, counted once
        assertTrue(fm.findFragmentById(R.id.player_content) instanceof PreLoadAdFragment);
        View preRoll = fm.findFragmentById(R.id.player_content).getView();
        idleUntil(() -> showsText(preRoll, "Ad 15s") && backend.adCount("pos_pre_m1", "ad_spring") == 1);
        // Five seconds on, 15 − 5 leaves "Ad 10s", which contains "Ad 1" but no longer "Ad 15s".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(showsText(preRoll, "Ad 1") && !showsText(preRoll, "Ad 15s"));
        assertTrue(fm.findFragmentById(R.id.player_content) instanceof PreLoadAdFragment);

        // when the countdown ends, the title plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // Twenty seconds in all passes the 15 s countdown, so the title's fragment takes the slot
        // and plays.
        idleUntil(() -> fm.findFragmentById(R.id.player_content) instanceof VodPlayFragment
                && MediaPlayTool.getInstance().getMediaPlayerCore().isPlaying());
        View player = fm.findFragmentById(R.id.player_content).getView();

        // pausing shows the pause ad over the player until it is closed
        player.findViewById(R.id.play_pause).performClick();
        // Pausing shows the pause ad and counts it once.
        idleUntil(() -> pauseAd(fm) != null && pauseAd(fm).isVisible()
                && backend.adCount("pos_pause_m1", "ad_pause") == 1);
        assertEquals(View.VISIBLE, pauseAd(fm).getView().findViewById(R.id.ad_image).getVisibility());
        // The close button removes the fragment.
        pauseAd(fm).getView().findViewById(R.id.delete_ad_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(pauseAd(fm));

        // ... or until play resumes
        player.findViewById(R.id.play_pause).performClick();
        // The first click resumed playback; this one pauses again, which shows a second pause ad
        // and a second count.
        player.findViewById(R.id.play_pause).performClick();
        idleUntil(() -> pauseAd(fm) != null && backend.adCount("pos_pause_m1", "ad_pause") == 2);
        // Resuming removes the pause ad and plays on.
        player.findViewById(R.id.play_pause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(pauseAd(fm));
        assertTrue(MediaPlayTool.getInstance().getMediaPlayerCore().isPlaying());
    }

    @Test
    public void leavingWhileThePreRollAsksForItsVideoDropsTheAnswer() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // The lifecycle is driven by hand instead of setup(), and the loop below steps the looper
        // one task at a time.
        controller = Robolectric.buildActivity(NewVodActivity.class, forward("m1", "vod_movie")).create().start().resume();
        TextView countDown = controller.get().findViewById(R.id.tv_count_down_timer);
        // one task at a time until the pre-roll has set its total and asked for its video's address (N51A8)
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The loop has a 20 s wall-clock cap; when the queue is idle it sleeps 10 ms so backend
        // answers can arrive, otherwise it runs exactly one task, stopping as soon as the
        // countdown is set.
        for (long end = System.currentTimeMillis() + 20000; !"Ad 15s".equals(countDown.getText().toString()); ) {
            assertTrue(System.currentTimeMillis() < end);
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        // The activity is destroyed while the address request is still out; null stops tearDown
        // from destroying it again.
        controller.pause().stop().destroy();
        controller = null;
        // the answer starts no ad player once the screen is gone
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Installed only after the destroy, so it records players the late answer would create.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // A wall-clock wait lets the answer arrive, then idle() runs whatever it posted.
        Thread.sleep(500);
        main.idle();
        assertTrue(players.isEmpty());
    }

    @Test
    public void preRollSlidesKeepTheirPosTimeOnEveryRound() throws Exception {
        // Only adv1's STD stream lasts 5000 ms; every other source lasts an hour.
        DataSource spot = DataSource.toDataSource(backend.baseUrl() + "/media/adv1/STD.m3u8");
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(ds.equals(spot) ? 5000 : 3600000, 0));
        FragmentManager fm = open("s1", "vod_tv");
        View preRoll = fm.findFragmentById(R.id.player_content).getView();
        // the second video (5 s) plays its first round
        idleUntil(() -> preRollShows(preRoll, "Ad 30s"));
        // After the 5 s ad clip ends, its second round must show 30 − 5 = 25 s left, not restart
        // at 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // the second round keeps the pos time left
        idleUntil(() -> preRollShows(preRoll, "Ad 25s"));
        // At 28 of 30 s the pre-roll still holds the slot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(fm.findFragmentById(R.id.player_content) instanceof PreLoadAdFragment);
    }

    @Test
    public void pauseAdSlidesKeepTheirTimeOnEveryLoop() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        FragmentManager fm = open("k1", "vod_cartoon");
        idleUntil(() -> fm.findFragmentById(R.id.player_content) instanceof VodPlayFragment
                && MediaPlayTool.getInstance().getMediaPlayerCore().isPlaying());
        fm.findFragmentById(R.id.player_content).getView().findViewById(R.id.play_pause).performClick();
        // The first slide counts once when the pause ad appears.
        idleUntil(() -> pauseAd(fm) != null && backend.adCount("pos_pause_k1", "ad_slides") == 1);

        // a slide every 2 s, on every loop: shown at 0, 2, 4, 6 and 8 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9500));
        idleUntil(() -> backend.adCount("pos_pause_k1", "ad_slides") >= 5);
        // A real-time wait lets any late count reach the backend, so exactly 5 also shows that the
        // 0 s position added none.
        Thread.sleep(500);
        assertEquals(5, backend.adCount("pos_pause_k1", "ad_slides"));
    }
}
