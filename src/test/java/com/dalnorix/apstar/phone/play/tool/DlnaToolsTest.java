package com.dalnorix.apstar.phone.play.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.play.NewVodActivity;
import com.dalnorix.apstar.phone.play.PlayerActivity;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.library.dlna.MultiScreenManager;
import com.dalnorix.standin.StandInTv;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class DlnaToolsTest extends BackendTestBase {
    private final StandInTv tv = new StandInTv(0);
    private ActivityController<NewVodActivity> player;

    /** The host runs the app's bound discovery service, whose datagrams the setting sends to this machine. */
    @BeforeClass
    public static void pointDiscoveryHere() {
        System.setProperty("robolectric.bindRealServices", "true");
        System.setProperty("discovery_address", StandInTv.HOST);
    }

    @AfterClass
    public static void clearDiscovery() {
        System.clearProperty("robolectric.bindRealServices");
        System.clearProperty("discovery_address");
    }

    @After
    public void tearDown() {
        MultiScreenManager.getInstance(App.instance).stopMulticastService();
        shadowOf(Looper.getMainLooper()).idle();
        tv.stop();
        player.pause().stop().destroy();
        MediaPlayTool.getInstance().release();
    }

    /** Opens episode 3 of s1 in the player, as a tile does. */
    private void openEpisode() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2700000, 0));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerActivity.forward(home, new PlayerActivity.Builder(MediaParams.VideoType.VOD, "s1", "apstar_mobile_vod", "vod_tv")
                .setVideoIndex(2).create());
        player = Robolectric.buildActivity(NewVodActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /** The push names the playing item; its position is the player's, sampled once a second. */
    private void assertPush(Map<String, String> expected, int seconds) {
        Map<String, String> push = new HashMap<>(tv.getLastPush());
        int position = Integer.parseInt(push.remove("init_play_pos"));
        assertEquals(expected, push);
        assertTrue("position " + position, position >= seconds - 1 && position <= seconds);
    }

    @Test
    public void tvControlCastsThePlayingEpisodeToTheTvFound() throws Exception {
        tv.start();
        openEpisode();
        idleUntil(() -> MediaPlayTool.getInstance().getMediaPlayerCore().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        // the app's discovery, started with it, finds the TV
        MultiScreenManager manager = MultiScreenManager.getInstance(App.instance);
        idleUntil(() -> !manager.getMulticastStbDevices().isEmpty());

        // with no device picked, the push adopts the first TV found; the TV's "ok" is success
        View tvControl = player.get().findViewById(R.id.player_btn_dlna);
        assertEquals(View.VISIBLE, tvControl.getVisibility());
        tvControl.performClick();
        idleUntil(() -> tv.getLastPush() != null);
        Map<String, String> expected = new HashMap<>();
        expected.put("video_id", "s1");
        expected.put("ui_style", "");
        expected.put("type", "vod");
        expected.put("video_index", "2");
        assertPush(expected, 125);
        assertEquals(tv.getDeviceId(), manager.getCurrentDevice().getDeviceId());

        // pushToSTB sends to that device
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Map<String, String> pushed = tv.getLastPush();
        DlnaTools.pushToSTB(MediaPlayTool.getInstance().getMediaParams(), player.get());
        idleUntil(() -> tv.getLastPush() != pushed);
        assertPush(expected, 135);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // a TV that is gone gives the connect error
        tv.stop();
        DlnaTools.pushToSTB(MediaPlayTool.getInstance().getMediaParams(), player.get());
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(App.instance.getString(R.string.tips_error_connect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tvControlWithNoTvGivesTheConnectError() throws Exception {
        openEpisode();
        idleUntil(() -> MediaPlayTool.getInstance().getMediaPlayerCore().isPlaying());
        player.get().findViewById(R.id.player_btn_dlna).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(App.instance.getString(R.string.tips_error_connect), ShadowToast.getTextOfLatestToast());
    }
}
