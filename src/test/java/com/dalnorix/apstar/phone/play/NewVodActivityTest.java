/*
 * Tests NewVodActivity for VOD titles opened the way a Home card opens them. It covers series
 * playback with details, cast and recommendations, episode switching and auto-advance, the watch
 * history shown on the Picks tab, playing a recommendation, a variety show with gaps in its
 * episode numbers, and a title with no stream. ShadowMediaPlayer gives every source 60 seconds of
 * media. The latest player's shadow is kept in media so plays can check the current source and
 * whether it really plays. After each test the player and home screens are closed and both record
 * stores are cleared, so no history carries into the next test.
 */
package com.dalnorix.apstar.phone.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.annimon.stream.Stream;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.activity.MainActivity;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.entity.N40AVideoList;
import com.dalnorix.apstar.phone.fragment.PicksFragment;
import com.dalnorix.apstar.phone.module.EpisodeRecordManager;
import com.dalnorix.apstar.phone.module.RecordManager;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.toast.FloatActionController;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 19: a VOD title opened from a card plays, with its details, episodes and recommendations. */
public class NewVodActivityTest extends BackendTestBase {

    private ShadowMediaPlayer media;
    private ActivityController<NewVodActivity> controller;
    private ActivityController<MainActivity> main;

    @Before
    public void fakeMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media = shadow);
    }

    /** Screens left running stay on EventBus and would answer the next test's events. */
    static void close(ActivityController<?> controller) {
        // A screen already destroyed in the test, as in the history test, is not destroyed twice;
        // null covers a test that never opened that screen.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        FloatActionController.getInstance().hide();
        // Both record stores are singletons; clearing them keeps one test's history out of the
        // next.
        RecordManager.getInstance().clearAll();
        EpisodeRecordManager.getInstance().clear();
    }

    @After
    public void closeScreens() {
        close(controller);
        close(main);
    }

    /** Opens the player the way a Home card does. */
    static ActivityController<NewVodActivity> open(String videoId, String category, String name) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerActivity.forward(home, new PlayerActivity.Builder(MediaParams.VideoType.VOD, videoId,
                "apstar_mobile_vod", category).setVideoName(name).create());
        // For a VOD builder, forward starts NewVodActivity; the intent is captured, checked and
        // then used to build the screen.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NewVodActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewVodActivity.class, intent).setup();
    }

    /** Whether the player core plays the source with this path part. */
    private boolean plays(String path) {
        // isReallyPlaying is false while the player is preparing or paused, so having the right
        // source set is not enough.
        return media != null && media.getSourceUri().toString().contains(path) && media.isReallyPlaying();
    }

    @Test
    public void playsSeriesSwitchesEpisodesGoesOnAndWritesHistory() throws Exception {
        controller = open("s1", "vod_tv", "Family Kitchen");
        NewVodActivity activity = controller.get();
        View info = activity.findViewById(R.id.bill_content_layout);

        idleUntil(() -> plays("/media/s1-0/HD.m3u8"));
        idleUntil(() -> showsText(info, "Three generations run one restaurant."));
        assertTrue(showsText(activity.findViewById(R.id.tv_name_video), "Family Kitchen"));
        RecyclerView episodes = activity.findViewById(R.id.recycler_selections);
        RecyclerView actors = activity.findViewById(R.id.recycler_view_actor);
        RecyclerView recommended = activity.findViewById(R.id.recycler_recommend);
        // The episode, actor and recommendation lists are each filled separately, so all three are
        // awaited together; s1 is expected to have six episodes.
        idleUntil(() -> episodes.getAdapter().getItemCount() == 6 && showsText(actors, "Chen Wei")
                && showsText(recommended, "City Hospital"));

        // another episode, then its end goes on to the next one
        episodes.findViewHolderForAdapterPosition(2).itemView.performClick();
        idleUntil(() -> plays("/media/s1-2/"));
        // Sixty-one seconds passes the 60-second media length set in fakeMedia, so episode 2 ends
        // and the next one starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        idleUntil(() -> plays("/media/s1-3/"));
        // Twenty more seconds of episode 3 give its record a played length to check later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        // leaving writes the history, which the Picks tab shows
        controller.pause().stop().destroy();
        // each episode left has its own record: the one of episode 3 is written last
        idleUntil(() -> Stream.of(RecordManager.getInstance().getAll())
                .anyMatch(r -> "3".equals(r.arg_list.get("video_index"))));
        N40AVideoList.Index record = Stream.of(RecordManager.getInstance().getAll())
                .filter(r -> "3".equals(r.arg_list.get("video_index"))).findFirst().get();
        assertEquals("s1", record.arg_list.get("video_id"));
        int played = Integer.parseInt(record.arg_list.get("played_time_len"));
        // The 15 to 20 second range allows for the time spent starting the stream within the 20
        // seconds of clock.
        assertTrue(played >= 15 && played <= 20);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = main.get();
        // Six seconds let MainActivity's splash pass before the bottom tab is switched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ((RadioGroup) home.findViewById(R.id.main_bottom_group)).check(R.id.main_bottom_group_picks);
        Fragment picks = Stream.of(home.getSupportFragmentManager().getFragments())
                .filter(f -> f instanceof PicksFragment).findFirst().get();
        idleUntil(() -> showsText(picks.getView(), home.getString(R.string.record)));
        assertTrue(showsText(picks.getView(), "Family Kitchen"));
    }

    @Test
    public void choosingARecommendationPlaysIt() throws Exception {
        controller = open("m2", "vod_movie", "Silent Peak");
        NewVodActivity activity = controller.get();
        RecyclerView recommended = activity.findViewById(R.id.recycler_recommend);
        idleUntil(() -> showsText(recommended, "Harbour Lights"));

        recommended.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleUntil(() -> showsText(activity.findViewById(R.id.tv_detail_video), "A lighthouse keeper"));
        // a pre-roll may come first: let the clock run until the film itself plays
        for (int i = 0; i < 90 && !plays("/media/m1/"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        assertTrue(plays("/media/m1/"));
    }

    @Test
    public void varietyShowWithoutDatesListsItsEpisodesGoesBackAndShowsItsStrip() throws Exception {
        // its episodes are numbered 0, 2 and 4 and have no online time
        controller = open("v1", "vod_variety", "Weekend Stage");
        NewVodActivity activity = controller.get();
        RecyclerView episodes = activity.findViewById(R.id.recycler_selections);
        // Episode numbers 0, 2 and 4 give three rows, and number 0's stream plays first.
        idleUntil(() -> plays("/media/v1-0/") && episodes.getAdapter().getItemCount() == 3);
        assertTrue(showsText(episodes, "Weekend Stage 3"));

        // previous from the second goes back to the first
        episodes.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Row 1 holds episode number 2, so its stream path contains v1-2.
        idleUntil(() -> plays("/media/v1-2/"));
        // Previous goes to the episode before it in the list, number 0, since there is no number
        // 1.
        activity.findViewById(R.id.previous_btn).performClick();
        idleUntil(() -> plays("/media/v1-0/"));

        // the landscape strip lists them too
        activity.findViewById(R.id.player_chk_fullscreen).performClick();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        RecyclerView strip = activity.findViewById(R.id.episode_recycler_view);
        // The strip's child count is its laid-out rows; all three fit on screen.
        idleUntil(() -> strip.getChildCount() == 3);
        assertTrue(showsText(strip, "Weekend Stage 3"));
    }

    @Test
    public void titleWithoutAStreamShowsThePlaybackError() throws Exception {
        controller = open("v2", "vod_variety", "Studio Special");
        NewVodActivity activity = controller.get();
        // The error text is player_tips_error formatted with an empty argument, which is what a
        // title without a stream shows.
        idleUntil(() -> showsText(activity.findViewById(R.id.player_content), activity.getString(R.string.player_tips_error, "")));
    }
}
