package com.dalnorix.library.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dalnorix.library.dlna.event.PushEvent;
import com.dalnorix.library.dlna.multicast.MultiCastService;
import com.dalnorix.standin.StandInTv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** Finds the stand-in TV by discovery and pushes a title to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiScreenTest {
    private final StandInTv tv = new StandInTv(0);
    private ServiceController<MultiCastService> service;
    private MultiScreenManager manager;

    @Before
    public void setUp() throws Exception {
        tv.start();
    }

    @After
    public void tearDown() {
        if (manager != null) {
            manager.stopMulticastService();
        }
        if (service != null) {
            service.destroy();
        }
        tv.stop();
    }

    @Test
    public void discoversTvAndPushes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not start bound services itself: run the real one and let
        // bindService hand out its binder.
        service = Robolectric.buildService(MultiCastService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MultiCastService.class),
                service.get().onBind(new Intent(app, MultiCastService.class)));

        manager = MultiScreenManager.getInstance(app);
        manager.startMulticastService();
        shadowOf(Looper.getMainLooper()).idle();

        DeviceInfo found = null;
        for (int i = 0; i < 50 && found == null; i++) {
            for (DeviceInfo d : manager.getMulticastStbDevices()) {
                if (tv.getDeviceId().equals(d.getDeviceId())) {
                    found = d;
                }
            }
            Thread.sleep(100);
        }
        assertNotNull("stand-in TV not discovered", found);
        assertEquals(tv.getCtrlAddress(), found.getCtrlAddresses()[0]);

        Map<String, String> params = new HashMap<>();
        params.put("video_id", "v 1&2");
        params.put("ui_style", "");
        params.put("type", "vod");
        params.put("init_play_pos", "125");
        params.put("video_index", "2");
        final String[] result = new String[1];
        manager.getEventDispatcher().dispatchEvent(found, new PushEvent(params), new OnDispatchListener() {
            @Override
            public void onDispatchSuccess(String body) {
                result[0] = body;
            }

            @Override
            public void onDispatchError(Exception e) {
                result[0] = "error: " + e;
            }
        });
        for (int i = 0; i < 50 && result[0] == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("ok", result[0]);
        assertEquals(params, tv.getLastPush());
    }
}
