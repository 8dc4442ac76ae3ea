/*
 * Checks collecting and sharing from the VOD player. openFromFavourites() starts
 * CollectVodActivity as the launching screen and forwards to NewVodActivity for s1, so the
 * favourites list can be watched while the player toggles collect; both controllers are kept in
 * fields for tearDown. rotateToLandscape() taps full screen and pushes a landscape configuration
 * into the same activity instance, which shows the player-bar collect and share buttons.
 * drawableOf() reads back the resource an ImageView's drawable came from, so icon states can be
 * compared by id.
 */
package com.dalnorix.apstar.phone.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.activity.CollectVodActivity;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.module.CollectManager;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.facebook.FacebookActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 25 and 26: collect and share from the VOD player. */
public class PlayerCollectShareTest extends BackendTestBase {

    /**
     * Set by openFromFavourites(); tearDown expects each test to have called it.
     */
    private ActivityController<CollectVodActivity> favourites;
    private ActivityController<NewVodActivity> player;

    @After
    public void tearDown() {
        // The player goes first, the reverse of creation, before the looper runs the queued
        // teardown work.
        player.pause().stop().destroy();
        favourites.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void collectInDetailsShowsInFavouritesAndTopBarRemovesIt() throws Exception {
        NewVodActivity vod = openFromFavourites();
        RecyclerView list = favourites.get().findViewById(R.id.video_list_recycler);
        // The list must start empty for the count of 1 below to show this test's collect.
        assertEquals(0, list.getAdapter().getItemCount());

        // In the details area this arrow view acts as the collect toggle.
        vod.findViewById(R.id.iv_detail_arrow_more).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // Measuring and laying the list out at 1080×1920 makes RecyclerView bind its rows, so
        // showsText can find the title.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(showsText(list, "Family Kitchen"));
        assertEquals(vod.getString(R.string.tips_success_add_collect), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_collect_on, drawableOf(vod.findViewById(R.id.iv_detail_arrow_more)));

        rotateToLandscape(vod);
        // The landscape bar's collect button must reflect the state set from the portrait details.
        View collect = vod.findViewById(R.id.player_chk_collect);
        assertTrue(collect.isShown());
        assertEquals(R.drawable.ic_collect_on_in_player, drawableOf(collect));
        collect.performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(vod.getString(R.string.tips_success_cancel_collect), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_collect_in_player, drawableOf(collect));
        // After removal, CollectManager returns null for s1.
        assertNull(CollectManager.getInstance().isCollected("s1"));
    }

    @Test
    public void shareSheetAndSidePopCallThePlatforms() throws Exception {
        shadowOf(App.instance).grantPermissions(Manifest.permission.INTERNET);
        NewVodActivity vod = openFromFavourites();

        vod.findViewById(R.id.img_detail_share).performClick();
        // Tapping share opens the share sheet as the newest dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView items = sheet.findViewById(R.id.recycler_view);
        // A 300 px tall layout is enough to bind all three platform rows checked by index below.
        items.measure(0, 0);
        items.layout(0, 0, 1080, 300);
        assertTrue(showsText(items.getChildAt(0), vod.getString(R.string.share_wechat_friend)));
        assertTrue(showsText(items.getChildAt(1), vod.getString(R.string.share_wechat_circle)));
        assertTrue(showsText(items.getChildAt(2), vod.getString(R.string.ui_facebook)));
        // Row 1 is WeChat Moments; picking it closes the sheet before the platform is called.
        items.getChildAt(1).performClick();
        assertFalse(sheet.isShowing());
        // no WeChat on this device: WXPlatform.share says so
        assertEquals(vod.getString(R.string.share_platform_no_installed, vod.getString(R.string.wechat)),
                ShadowToast.getTextOfLatestToast());

        rotateToLandscape(vod);
        vod.findViewById(R.id.player_btn_share).performClick();
        // The landscape share popup is the newest window, so its view is the last one the window
        // manager holds.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ViewGroup pop = windows.get(windows.size() - 1).findViewById(R.id.share_list);
        // The popup offers the same three platforms as the sheet, in the same order, so index 2 is
        // Facebook.
        assertEquals(3, pop.getChildCount());
        pop.getChildAt(2).performClick();
        assertFalse(pop.isAttachedToWindow());
        // FBPlatform.share opens Facebook's web share with the link from the portal's terminal_share_url
        Intent fb = shadowOf(vod).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), fb.getComponent().getClassName());
        // The shared link is built on the backend's base URL from the title's id, type 0, media
        // assets id and category.
        assertEquals(backend.baseUrl() + "/share?video_id=s1&video_type=0&media_assets_id=apstar_mobile_vod&category_id=vod_tv",
                fb.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params").getString("link"));
    }

    private NewVodActivity openFromFavourites() throws Exception {
        // Favourites screen opened with the view_type extra "1"; its list is watched by the
        // collect test.
        favourites = Robolectric.buildActivity(CollectVodActivity.class, new Intent().putExtra("view_type", "1")).setup();
        PlayerActivity.forward(favourites.get(), new PlayerActivity.Builder(MediaParams.VideoType.VOD, "s1",
                "apstar_mobile_vod", "vod_tv").setVideoName("Family Kitchen").create());
        // The intent PlayerActivity.forward started from the favourites screen builds the player.
        player = Robolectric.buildActivity(NewVodActivity.class, shadowOf(favourites.get()).getNextStartedActivity()).setup();
        // the pre-roll holds the slot until the ad lookup answers (s1 has no ads)
        idleUntil(() -> player.get().getSupportFragmentManager().findFragmentById(R.id.player_content) instanceof PlayFragment);
        return player.get();
    }

    /** The user taps full screen; the activity handles the rotation itself (configChanges). */
    private void rotateToLandscape(NewVodActivity vod) {
        vod.findViewById(R.id.player_chk_fullscreen).performClick();
        Configuration port = vod.getResources().getConfiguration();
        Configuration land = new Configuration(port);
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        land.screenWidthDp = port.screenHeightDp;
        land.screenHeightDp = port.screenWidthDp;
        player.configurationChange(land, vod.getResources().getDisplayMetrics(),
                ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE);
        assertTrue(player.get() == vod);
    }

    /**
     * Casts to ImageView and asks the drawable's shadow which resource id created it.
     */
    private static int drawableOf(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }
}
