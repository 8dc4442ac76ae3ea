/*
 * Drives the VOD player under Robolectric against the test backend to check which cover the
 * PlayFragment shows for each auth outcome: an expired token, a buyer logging in, a region lock
 * and a preview that runs out. Each test calls open(), which forwards a player intent from the
 * bare launcher activity `from`, builds NewVodActivity from it and waits until the PlayFragment
 * takes the player slot. login() completes the LoginActivity that the cover's button started.
 * Every activity built through keep() is recorded so tearDown can destroy it, log out, clear the
 * LivePreViewTool ledger and drain the main looper, which keeps each test independent of the
 * others.
 */
package com.dalnorix.apstar.phone.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.activity.LoginActivity;
import com.dalnorix.apstar.phone.activity.ProductActivity;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.backend.Backend;
import com.dalnorix.apstar.phone.module.AccountManager;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.tool.LivePreViewTool;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Job 27: the player's auth covers (PlayFragment.receiveCheckAuth) and the preview limit. */
public class PlayerAuthTest extends BackendTestBase {

    /**
     * Every controller built through keep(), in creation order; tearDown walks this list to pause,
     * stop and destroy each one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Bare activity used as the launching context for PlayerActivity.forward and for string
     * lookups; its queue of started intents is what open() reads back.
     */
    private Activity from;

    @Before
    public void setUp() {
        // Each media source reports a 600000 ms (ten minute) duration and no preparation delay, so
        // the five minute preview in the preview test ends before the clip itself does.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        from = keep(Robolectric.buildActivity(Activity.class)).get();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        // Tests end in different login states, so logging out only happens when a user is still
        // logged in.
        if (AccountManager.getInstance().isUserLogined()) {
            AccountManager.getInstance().userLogout();
        }
        // the preview ledger is device-wide and outlives the test
        Field f = LivePreViewTool.class.getDeclaredField("mapData");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(LivePreViewTool.getInstance())).clear();
        // Runs the callbacks queued by the destroys and the logout before the next test builds its
        // screens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void staleTokenLogsOutOffersLoginThenLoginRechecksToBuyCover() throws Exception {
        // The user logs in first, through a LoginActivity started directly, so that only the token
        // is wrong when the player checks auth.
        login(new Intent(from, LoginActivity.class));
        // the session ran out on the server
        AccountManager.getInstance().getCurrentUserInfo().web_token = "expired";
        PlayFragment player = open("m4", "vod_movie");
        // One wait covers three effects of the failed check: the login cover, the local logout and
        // the token error toast asserted below.
        idleUntil(() -> showsText(player.coverPanelController.rootView, from.getString(R.string.please_login)));
        assertFalse(AccountManager.getInstance().isUserLogined());
        assertTrue(ShadowToast.showedToast(from.getString(R.string.token_error)));

        // The cover's button starts LoginActivity; login() asserts the intent's target before
        // filling it in.
        player.getView().findViewById(R.id.player_tips_login).performClick();
        login(shadowOf(player.getActivity()).getNextStartedActivity());
        // With a valid token the auth check runs again, and because the demo user owns nothing the
        // cover changes to "need buy", where the same button now opens ProductActivity.
        idleUntil(() -> showsText(player.coverPanelController.rootView, from.getString(R.string.player_need_buy)));
        player.getView().findViewById(R.id.player_tips_login).performClick();
        assertEquals(ProductActivity.class.getName(),
                shadowOf(player.getActivity()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(player.mediaPlayer.isPlaying());
    }

    @Test
    public void anOwnerLoggingInRechecksAndPlays() throws Exception {
        // The purchase happens before the player opens, so the first check fails only because no
        // one is logged in.
        demoUserBuysAMonth();
        try {
            PlayFragment player = open("m4", "vod_movie");
            idleUntil(() -> showsText(player.coverPanelController.rootView, from.getString(R.string.please_login)));
            assertFalse(player.mediaPlayer.isPlaying());

            player.getView().findViewById(R.id.player_tips_login).performClick();
            login(shadowOf(player.getActivity()).getNextStartedActivity());
            // After login the recheck passes and playback starts with no further tap.
            idleUntil(() -> player.mediaPlayer.isPlaying());
        } finally {
            // the other cases need a user who owns nothing: fresh data on the same address
            int port = new URL(backend.baseUrl()).getPort();
            backend.stop();
            backend = new Backend(port);
            backend.start();
        }
    }

    /** Test code only: the demo user orders a month over the backend's API, and the order is marked paid here. */
    private static void demoUserBuysAMonth() throws Exception {
        // The password goes out as lowercase hex MD5; BigInteger(1, …) reads the digest as
        // positive and %032x pads leading zeros up to 32 digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("demo1234".getBytes("UTF-8"))));
        // The web_token from the login response's auth object authenticates the order request
        // below.
        String token = get("nns_func=scaaa_user_login&nns_login_type=aaa&nns_user_id=demo%40example.com&nns_user_password=" + md5)
                .getAsJsonObject("auth").get("web_token").getAsString();
        get("nns_func=create_pay_order&nns_product_id=vip_month&nns_rule_id=&nns_webtoken=" + token);
        // Asserting markPaid makes the test fail here if the order could not be marked, instead of
        // later at the player.
        assertTrue(backend.markPaid(backend.lastOrderId()));
    }

    /**
     * Sends a GET to /api with the given query and parses the UTF-8 body as one JSON object;
     * try-with-resources closes the stream.
     */
    private static JsonObject get(String query) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(backend.baseUrl() + "/api?" + query).openStream(), "UTF-8")) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    @Test
    public void regionLockShowsItsCoverWithoutAction() throws Exception {
        // m3 is the title the backend region-locks.
        PlayFragment locked = open("m3", "vod_movie");
        idleUntil(() -> showsText(locked.coverPanelController.rootView, from.getString(R.string.area_limit_tips)));
        // The region cover offers no action, so its login button stays hidden.
        assertFalse(locked.getView().findViewById(R.id.player_tips_login).isShown());
        assertFalse(locked.mediaPlayer.isPlaying());
    }

    @Test
    public void previewPlaysToItsLimitThenAsksLoginThenBuy() throws Exception {
        PlayFragment player = open("m2", "vod_movie");
        idleUntil(() -> player.mediaPlayer.isPlaying());
        // The top bar names the preview length.
        assertTrue(showsText(player.getView().findViewById(R.id.player_bar_top), "5 min"));
        // 290 s into a 300 s preview playback must still be running; 15 s more (305 s) passes the
        // limit and must stop it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(290));
        assertTrue(player.mediaPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertFalse(player.mediaPlayer.isPlaying());
        // An anonymous user who has used up the preview is asked to log in.
        assertTrue(showsText(player.coverPanelController.rootView, from.getString(R.string.please_login_not_support_preview)));

        player.getView().findViewById(R.id.player_tips_login).performClick();
        login(shadowOf(player.getActivity()).getNextStartedActivity());
        // Once logged in, the user still owns nothing, so the cover asks them to buy after the
        // preview, and the button leads to ProductActivity.
        idleUntil(() -> showsText(player.coverPanelController.rootView, from.getString(R.string.please_login_after_preview)));
        player.getView().findViewById(R.id.player_tips_login).performClick();
        assertEquals(ProductActivity.class.getName(),
                shadowOf(player.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the PlayFragment for the title; relies on the forward intent being the next one
     * `from` started, because getNextStartedActivity consumes it.
     */
    private PlayFragment open(String videoId, String category) throws Exception {
        PlayerActivity.forward(from, new PlayerActivity.Builder(MediaParams.VideoType.VOD, videoId,
                "apstar_mobile_vod", category).create());
        NewVodActivity player = keep(Robolectric.buildActivity(NewVodActivity.class,
                shadowOf(from).getNextStartedActivity())).get();
        // the pre-roll holds the slot until the ad lookup answers (these titles have no ads)
        idleUntil(() -> player.getSupportFragmentManager().findFragmentById(R.id.player_content) instanceof PlayFragment);
        return (PlayFragment) player.getSupportFragmentManager().findFragmentById(R.id.player_content);
    }

    /**
     * Checks that the intent targets LoginActivity, fills in the demo credentials, submits them
     * and waits until AccountManager reports a logged-in user.
     */
    private void login(Intent intent) throws Exception {
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = keep(Robolectric.buildActivity(LoginActivity.class, intent)).get();
        ((EditText) login.findViewById(R.id.login_email)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("demo1234");
        login.findViewById(R.id.login_commit).performClick();
        idleUntil(() -> AccountManager.getInstance().isUserLogined());
    }

    /**
     * setup() takes the activity through its whole start-up lifecycle; the controller is recorded
     * for tearDown and returned so callers can chain get().
     */
    private <T extends Activity> ActivityController<T> keep(ActivityController<T> c) {
        screens.add(c.setup());
        return c;
    }
}
