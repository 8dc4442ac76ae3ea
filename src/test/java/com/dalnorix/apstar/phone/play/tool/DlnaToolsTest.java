package com.dalnorix.apstar.phone.play.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.play.NewVodActivity;
import com.dalnorix.apstar.phone.play.PlayerActivity;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.event.DlnaChangeEvent;
import com.dalnorix.library.dlna.DeviceInfo;
import com.dalnorix.library.dlna.MultiScreenManager;
import com.dalnorix.library.dlna.multicast.MultiCastService;
import com.dalnorix.standin.StandInTv;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class DlnaToolsTest extends BackendTestBase {
    private final StandInTv tv = new StandInTv(0);
    private ServiceController<MultiCastService> service;
    private ActivityController<NewVodActivity> player;

    @After
    public void tearDown() {
        MultiScreenManager.getInstance(App.instance).stopMulticastService();
        service.destroy();
        tv.stop();
        player.pause().stop().destroy();
        MediaPlayTool.getInstance().release();
    }

    /** The push names the playing item; its position is the player's, sampled once a second. */
    private void assertPush(Map<String, String> expected, int seconds) {
        Map<String, String> push = new HashMap<>(tv.getLastPush());
        int position = Integer.parseInt(push.remove("init_play_pos"));
        assertEquals(expected, push);
        assertTrue("position " + position, position >= seconds - 1 && position <= seconds);
    }

    @Test
    public void discoversTvAndPushesThePlayingEpisode() throws Exception {
        tv.start();
        // Robolectric starts no bound service itself: run the real one and hand out its binder
        service = Robolectric.buildService(MultiCastService.class).create();
        shadowOf(App.instance).setComponentNameAndServiceForBindService(new ComponentName(App.instance, MultiCastService.class),
                service.get().onBind(new Intent(App.instance, MultiCastService.class)));
        MultiScreenManager manager = MultiScreenManager.getInstance(App.instance);
        manager.startMulticastService();
        idleUntil(() -> !manager.getMulticastStbDevices().isEmpty());
        DeviceInfo found = manager.getMulticastStbDevices().get(0);
        assertEquals(tv.getDeviceId(), found.getDeviceId());

        // episode 3 of s1 plays
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2700000, 0));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerActivity.forward(home, new PlayerActivity.Builder(MediaParams.VideoType.VOD, "s1", "apstar_mobile_vod", "vod_tv")
                .setVideoIndex(2).create());
        player = Robolectric.buildActivity(NewVodActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        idleUntil(() -> MediaPlayTool.getInstance().getMediaPlayerCore().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));

        // with no device picked, the player's push adopts the first TV found; the TV's "ok" is success
        EventBus.getDefault().post(new DlnaChangeEvent());
        idleUntil(() -> tv.getLastPush() != null);
        Map<String, String> expected = new HashMap<>();
        expected.put("video_id", "s1");
        expected.put("ui_style", "");
        expected.put("type", "vod");
        expected.put("video_index", "2");
        assertPush(expected, 125);
        assertEquals(found, manager.getCurrentDevice());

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
}
