package com.dalnorix.apstar.phone.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.activity.LoginActivity;
import com.dalnorix.apstar.phone.activity.MainActivity;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.module.AccountManager;
import com.dalnorix.apstar.phone.play.NewVodActivity;
import com.dalnorix.apstar.phone.play.PlayerActivity;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.tool.MediaPlayTool;
import com.dalnorix.library.player.core.IMediaPlayer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

/** Job 29: the floating mini player after leaving a playing title. */
public class FloatActionControllerTest extends BackendTestBase {

    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leavingShowsWindowTapReopensAtPositionCloseAndHomeHideIt() throws Exception {
        FloatLayout window = leave(Robolectric.buildActivity(NewVodActivity.class, forwardIntent()).setup());
        assertTrue(showsText(window, "Family Kitchen"));
        long position = MediaPlayTool.getInstance().getMediaParams().getRuntime().getMediaPosition();
        assertTrue(position > 5000);

        // a tap reopens the player where it was
        window.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent again = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NewVodActivity.class.getName(), again.getComponent().getClassName());
        ActivityController<NewVodActivity> player = Robolectric.buildActivity(NewVodActivity.class, again).setup();
        assertFalse(FloatActionController.getInstance().isShow());
        idleUntil(() -> MediaPlayTool.getInstance().getMediaPlayerCore().isPlaying());
        assertTrue(MediaPlayTool.getInstance().getMediaPlayerCore().getCurrentPosition() >= position);

        // close releases the player
        window = leave(player);
        IMediaPlayer core = MediaPlayTool.getInstance().getMediaPlayerCore();
        window.findViewById(R.id.application_player_close).performClick();
        assertFalse(FloatActionController.getInstance().isShow());
        assertFalse(window.isAttachedToWindow());
        assertFalse(core.isPlaying());

        // the home key hides it
        window = leave(Robolectric.buildActivity(NewVodActivity.class, forwardIntent()).setup());
        App.instance.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FloatActionController.getInstance().isShow());
        assertFalse(window.isAttachedToWindow());
    }

    @Test
    public void tapAfterLoggingInWithoutHistoryReopensThePlayer() throws Exception {
        FloatLayout window = leave(Robolectric.buildActivity(NewVodActivity.class, forwardIntent()).setup());
        // a user logs in while the play history can't be had (nothing listens there), then taps the window
        String history = pointGroupAt("n40_a", "http://127.0.0.1:1/api");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("demo1234");
        login.findViewById(R.id.login_commit).performClick();
        idleUntil(login::isFinishing);
        pointGroupAt("n40_a", history);
        window.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(NewVodActivity.class.getName(), shadowOf(App.instance).getNextStartedActivity().getComponent().getClassName());
        AccountManager.getInstance().userLogout();
        window.findViewById(R.id.application_player_close).performClick();
    }

    private Intent forwardIntent() {
        PlayerActivity.forward(main.get(), new PlayerActivity.Builder(MediaParams.VideoType.VOD, "s1",
                "apstar_mobile_vod", "vod_tv").setVideoName("Family Kitchen").create());
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /** Plays for 10 s, then backs out of the player; returns the floating window that shows. */
    private FloatLayout leave(ActivityController<NewVodActivity> player) throws Exception {
        idleUntil(() -> MediaPlayTool.getInstance().getMediaPlayerCore().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        player.get().onBackPressed();
        assertTrue(player.get().isFinishing());
        player.pause().stop().destroy();
        assertTrue(FloatActionController.getInstance().isShow());
        assertTrue(MediaPlayTool.getInstance().getMediaPlayerCore().isPlaying());
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v instanceof FloatLayout) {
                return (FloatLayout) v;
            }
        }
        throw new AssertionError("no floating window");
    }
}
