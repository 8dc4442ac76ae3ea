package com.dalnorix.apstar.phone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.activity.MainActivity;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.module.CornerMarkManager;
import com.dalnorix.apstar.phone.play.LiveActivity;
import com.dalnorix.apstar.phone.play.NewVodActivity;
import com.dalnorix.apstar.phone.play.PlayerActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The Home tab on a phone-sized screen (two rows of cards fully visible). */
@Config(qualifiers = "w360dp-h640dp")
public class HomeFragmentTest extends BackendTestBase {

    /** Launches the app and waits past the splash (dropping the splash's permission requests). */
    public static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        shadowOf(main.get()).clearNextStartedActivities();
        return main;
    }

    /** The card of row `row`, place `item` in the Home list. */
    private static View card(RecyclerView home, int row, int item) {
        RecyclerView cards = home.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.home_category_recycler);
        return cards.findViewHolderForAdapterPosition(item).itemView;
    }

    /** Clicks the view and builds the screen it starts, which must be of class `type`. */
    public static <T extends Activity> ActivityController<T> opens(Activity from, View view, Class<T> type) {
        view.performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Clicks the view: it must open the player screen `type` on title `videoId` of category
     * `categoryId`. That screen is closed again (a player stays on the event bus while alive).
     */
    public static void opensPlayer(Activity from, View view, Class<? extends Activity> type, String videoId, String categoryId) {
        ActivityController<? extends Activity> player = opens(from, view, type);
        Bundle args = player.get().getIntent().getBundleExtra(PlayerActivity.TAG_BUNDLE);
        assertEquals(videoId, args.getString(PlayerActivity.TAG_VIDEO_ID));
        assertEquals(categoryId, args.getString(PlayerActivity.TAG_CATEGORY_ID));
        assertFalse(player.get().isFinishing());
        player.pause().stop().destroy();
    }

    @Test
    public void rowsMarksLiveBillInlinePreviewAndTapsOpenThePlayer() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity activity = launch().get();
        RecyclerView home = activity.findViewById(R.id.fragment_home_recycler);
        idleUntil(() -> home.getAdapter().getItemCount() == 4 && showsText(home, "Live now"));
        assertTrue(showsText(home, activity.getString(R.string.top_picks)));
        assertTrue(showsText(home, "Movies"));

        // corner marks (N39A20): the paid film has one, the free film none
        assertTrue(CornerMarkManager.getInstance().getCornerUrl("m2").endsWith("/img/corner_vip.png"));
        assertEquals("http://", CornerMarkManager.getInstance().getCornerUrl("m1"));
        // the live card shows the current programme and its time (N39A18), not the channel's name
        View live = card(home, 1, 0);
        TextView name = live.findViewById(R.id.home_category_recycler_category_name);
        TextView info = live.findViewById(R.id.home_category_recycler_category_info);
        assertFalse("City News".equals(name.getText().toString()));
        assertTrue(info.getText().toString().matches("\\d\\d:\\d\\d~\\d\\d:\\d\\d"));

        // the first fully shown live card plays inline: N7A2 -> N51A7 -> N51A8 -> player
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View player = live.findViewById(R.id.list_player);
        idleUntil(() -> player.getVisibility() == View.VISIBLE
                && player.findViewById(R.id.list_player_panel).getVisibility() == View.GONE);
        // a drag along Top picks ends idle: the live card below plays on, not started again
        RecyclerView picks = home.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.home_category_recycler);
        long t = SystemClock.uptimeMillis();
        picks.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 50, 0));
        picks.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_MOVE, 170, 50, 0));
        picks.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 140, 50, 0));
        picks.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 140, 50, 0));
        assertTrue(picks.computeHorizontalScrollOffset() > 0 && picks.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(player.getVisibility() == View.VISIBLE
                && player.findViewById(R.id.list_player_panel).getVisibility() == View.GONE);

        opensPlayer(activity, live, LiveActivity.class, "ch1", "live_news");
        opensPlayer(activity, card(home, 0, 0), NewVodActivity.class, "m2", "vod_movie");
    }

    @Test
    public void offlineShowsTheLastHomePageAndSaysSo() throws Exception {
        ActivityController<MainActivity> online = launch();
        RecyclerView first = online.get().findViewById(R.id.fragment_home_recycler);
        idleUntil(() -> first.getAdapter().getItemCount() == 4);
        online.pause().stop().destroy();

        ConnectivityManager cm = (ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = launch().get();
        RecyclerView home = offline.findViewById(R.id.fragment_home_recycler);
        assertEquals(4, home.getAdapter().getItemCount());
        assertTrue(showsText(home, "Live now"));
        assertEquals(offline.getString(R.string.txt_request_fail), ShadowToast.getTextOfLatestToast());
    }
}
