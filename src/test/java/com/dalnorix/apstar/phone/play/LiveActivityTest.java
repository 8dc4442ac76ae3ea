/*
 * Tests LiveActivity end to end against the test backend. It covers opening a live channel through
 * PlayerActivity.forward, the ad cover check, the programme bill, look-back playback, next and
 * previous, and channel switching in portrait and in the landscape dialog. ShadowMediaPlayer
 * replaces the media player, and the latest player's shadow is kept in media so a test can read
 * the stream URI it was given. "Playing" means the live fragment holds the player slot with its
 * loading cover gone. Time-dependent checks use ch1OnAir, which maps the device's current hour to
 * City News' programme. The after-step destroys the activity and releases the shared floating
 * control and media tool, so no player outlives a test.
 */
package com.dalnorix.apstar.phone.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.ad.CoverFragment;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.live.LivePlayFragment;
import com.dalnorix.apstar.phone.play.tool.MediaPlayTool;
import com.dalnorix.apstar.phone.toast.FloatActionController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Jobs 20 and 21: a live channel behind its ad cover, its bill, look back, next/previous, channel switch. */
public class LiveActivityTest extends BackendTestBase {

    private ActivityController<LiveActivity> controller;
    private ShadowMediaPlayer media;

    @Before
    public void fakeMedia() {
        // Every data source reports 60000 ms of media and no preparation delay, so prepare
        // completes and playback can start.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The create listener keeps the newest player's shadow, so after a switch media refers to
        // the new player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media = shadow);
    }

    /** The stream the player was last given. */
    private String source() {
        // Returns an empty string when no player exists yet or it has no source, so contains
        // checks fail instead of throwing.
        return media == null || media.getSourceUri() == null ? "" : media.getSourceUri().toString();
    }

    @After
    public void closePlayer() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The floating controller and MediaPlayTool are singletons; hiding and releasing them
        // keeps one test's player out of the next.
        FloatActionController.getInstance().hide();
        MediaPlayTool.getInstance().release();
    }

    /** As the Live tab or a live card does: PlayerActivity.forward with a LIVE builder. */
    private LiveActivity open(String channel, String category, String name) {
        controller = Robolectric.buildActivity(LiveActivity.class, forward(new PlayerActivity.Builder(
                MediaParams.VideoType.LIVE, channel, "apstar_mobile_live", category).setVideoName(name).create())).setup();
        return controller.get();
    }

    /** The intent PlayerActivity.forward starts from a screen. */
    public static Intent forward(Bundle args) {
        // forward needs a running activity to start from; the intent it starts is captured instead
        // of launched and checked to target LiveActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerActivity.forward(host, args);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static Fragment player(LiveActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.player_content);
    }

    /** The live player holds the slot and its loading cover is gone (the stream is prepared). */
    public static boolean playing(LiveActivity activity) {
        return player(activity) instanceof LivePlayFragment
                && activity.findViewById(R.id.player_cover_layout).getVisibility() == View.GONE;
    }

    private static String text(LiveActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to the row and clicks it, or the child view with that id. */
    public static void click(RecyclerView list, int row, int childId) {
        list.scrollToPosition(row);
        idle();
        // findViewHolderForAdapterPosition only returns a row that is laid out, which is why the
        // scroll and idle come first; a childId of 0 clicks the whole row.
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        (childId == 0 ? item : item.findViewById(childId)).performClick();
        idle();
    }

    /** The bill page of a day: 6 yesterday, 7 today, 8 tomorrow. */
    public static RecyclerView day(LiveActivity activity, int page) {
        ViewPager days = activity.findViewById(R.id.view_pager);
        days.setCurrentItem(page);
        idle();
        // Each day page's list is tagged with its page index, so findViewWithTag finds it once
        // setCurrentItem has created the page.
        return (RecyclerView) days.findViewWithTag(page);
    }

    /** Clicks the row that shows the name. */
    private static void clickNamed(RecyclerView list, String name) {
        // Rows are scrolled into view one at a time because only laid-out rows have a holder to
        // read. The first row showing the name is clicked, and if no row shows it an
        // AssertionError is thrown.
        for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
            list.scrollToPosition(row);
            idle();
            if (showsText(list.findViewHolderForAdapterPosition(row).itemView, name)) {
                click(list, row, 0);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** City News' day (data.json) and the row on air now. */
    private static final String[] CH1 = {"Overnight News", "Morning Report", "Business Today", "World at Noon",
            "Evening News", "Late Edition"};

    private static int ch1OnAir() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The hours 6, 9, 12, 18 and 20 split the day into the six CH1 programmes. For example, at
        // 14:30 the hour is 14, which is not below 12 but is below 18, so the index is 3, World at
        // Noon.
        return hour < 6 ? 0 : hour < 9 ? 1 : hour < 12 ? 2 : hour < 18 ? 3 : hour < 20 ? 4 : 5;
    }

    @Test
    public void liveChannelPassesItsCoverThenPlaysWithTheProgrammeOnAir() throws Exception {
        LiveActivity activity = open("ch1", "live_news", "City News");
        idleUntil(() -> playing(activity));
        assertEquals(CH1[ch1OnAir()], text(activity, R.id.tv_cur_name));
        assertTrue(text(activity, R.id.tv_cur_time).startsWith(activity.getString(R.string.txt_today)));
        // The first argument prints the stream on failure; a live ch1 stream path contains
        // /media/ch1/.
        assertTrue(source(), source().contains("/media/ch1/"));
        // 7 days back, today, 3 ahead
        assertEquals(11, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void blackedOutChannelKeepsItsCover() throws Exception {
        LiveActivity activity = open("ch4", "live_sports", "Regional Cup");
        idleUntil(() -> showsText(activity.findViewById(R.id.player_content), activity.getString(R.string.cannot_play_live)));
        // Twenty-five seconds of clock pass and the cover still holds the slot, so the blackout
        // does not give way to playback over time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertTrue(player(activity) instanceof CoverFragment);
        idleUntil(() -> "Regional Cup".equals(text(activity, R.id.tv_cur_name)));

        // a window of today alone covers as well
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The ad position spans today to today for the whole day and lists only ch2, so ch2 also
        // opens on the cannot-play cover.
        backend.addAdPosition("{id:'pos_today_ch2', event:'OVERFLOW', begin_time:'0', alive_time:'0', show_mode:'fix_time_period',"
                + " show_date:'" + today + "~" + today + "', show_time:'00:00:00~23:59:59', videos:['ch2']}");
        // The first screen goes through the same cleanup as the after-step before ch2 opens, so
        // only one LiveActivity holds the player.
        closePlayer();
        LiveActivity sports = open("ch2", "live_sports", "World Sports");
        idleUntil(() -> showsText(sports.findViewById(R.id.player_content), sports.getString(R.string.cannot_play_live)));
        assertTrue(player(sports) instanceof CoverFragment);
    }

    @Test
    public void billLooksBackReturnsToLiveSkipsAndSwitchesChannel() throws Exception {
        LiveActivity activity = open("ch1", "live_news", "City News");
        idleUntil(() -> playing(activity));

        // a past programme plays back
        click(day(activity, 6), 0, 0);
        // Look-back streams carry a day= query that live streams lack, which is how playback of a
        // past programme is told apart.
        idleUntil(() -> playing(activity) && source().contains("day="));
        assertEquals("Overnight News", text(activity, R.id.tv_cur_name));

        // next programme (yesterday's second), then previous back to the first
        activity.findViewById(R.id.next_btn).performClick();
        // Yesterday's second programme starts at 06:00, which appears in the stream URI as
        // begin=060000.
        idleUntil(() -> playing(activity) && source().contains("begin=060000"));
        assertEquals("Morning Report", text(activity, R.id.tv_cur_name));
        activity.findViewById(R.id.previous_btn).performClick();
        idleUntil(() -> playing(activity) && source().contains("begin=000000"));

        // the programme on air returns to live, behind the cover check
        click(day(activity, 7), ch1OnAir(), 0);
        // Clicking the on-air row of today's page (page 7) goes back to the live stream, seen as
        // the day= query disappearing.
        idleUntil(() -> playing(activity) && !source().contains("day="));
        assertEquals(CH1[ch1OnAir()], text(activity, R.id.tv_cur_name));

        // a future one only tells so
        click(day(activity, 8), 0, 0);
        assertEquals(activity.getString(R.string.tips_click_future), ShadowToast.getTextOfLatestToast());

        // the channel tab switches channel
        ViewPager tabs = activity.findViewById(R.id.viewpager);
        // Page 1 of the channel tabs lists Drama One; once idle has laid it out, its list is the
        // pager's second child.
        tabs.setCurrentItem(1);
        idle();
        clickNamed((RecyclerView) tabs.getChildAt(1), "Drama One");
        idleUntil(() -> playing(activity) && source().contains("/media/ch3/"));
        // The activity's mediaParams must follow the switch as well as the stream.
        assertEquals("ch3", activity.mediaParams.getVideoId());
        assertTrue(text(activity, R.id.tv_cur_name).contains("Drama"));

        // in landscape, the bill-and-channel dialog switches back
        RuntimeEnvironment.setQualifiers("+land");
        // configurationChange rebuilds the screen under the +land qualifier; the playback button
        // then opens the bill-and-channel pop inside the player fragment.
        controller.configurationChange();
        activity.findViewById(R.id.player_btn_playback).performClick();
        idle();
        DialogFragment pop = (DialogFragment) player(activity).getChildFragmentManager().findFragmentByTag("BillAndChannelPop");
        // The channel radio button fills the dialog's drag_recycler with channels, from which City
        // News is picked to go back to ch1.
        pop.getDialog().findViewById(R.id.rb_channel).performClick();
        idle();
        clickNamed(pop.getDialog().findViewById(R.id.drag_recycler), "City News");
        idleUntil(() -> playing(activity) && source().contains("/media/ch1/"));
    }
}
