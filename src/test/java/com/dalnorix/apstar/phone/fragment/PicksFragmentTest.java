/*
 * Tests the Picks tab and the favourites screens it opens. Setup launches MainActivity, selects
 * Picks and waits for one outer row holding two count rows. Teardown removes all favourites and
 * history and waits until both lists are empty, so tests do not see each other's data. Data is
 * added through CollectManager and RecordManager and answered over the network, so checks wait
 * with idleUntil. The drag helper feeds raw touch events to a pull-to-refresh wrapper, and
 * awaitAnswer watches the spinner's scale to know when the refresh has answered.
 */
package com.dalnorix.apstar.phone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.activity.CollectLiveActivity;
import com.dalnorix.apstar.phone.activity.CollectVodActivity;
import com.dalnorix.apstar.phone.activity.MainActivity;
import com.dalnorix.apstar.phone.activity.ReservationActivity;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.module.AccountManager;
import com.dalnorix.apstar.phone.module.AppointmentManager;
import com.dalnorix.apstar.phone.module.CollectManager;
import com.dalnorix.apstar.phone.module.RecordManager;
import com.dalnorix.apstar.phone.play.LiveActivity;
import com.dalnorix.apstar.phone.play.NewVodActivity;
import com.dalnorix.apstar.phone.view.CustomIndicator;
import com.dalnorix.apstar.phone.view.FooterIndicator;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The Picks tab (favourites and history of the guest, N40) and the favourites screens. */
@Config(qualifiers = "w360dp-h640dp")
public class PicksFragmentTest extends BackendTestBase {

    /**
     * Drags the pull-to-refresh wrapper down (refresh) or up (load more) past its hold distance, and
     * waits until its indicator, spinning meanwhile, is closed again by the answer.
     */
    public static void pull(ViewGroup wrapper, boolean down) throws Exception {
        // Split into two steps so a test can act between the gesture and the answer, as the scroll
        // case below does.
        drag(wrapper, down);
        awaitAnswer(wrapper, down);
    }

    /** Waits until the indicator that a drag set spinning is closed again by the answer. */
    private static void awaitAnswer(ViewGroup wrapper, boolean down) throws Exception {
        View spinner = null;
        for (int i = 0; i < wrapper.getChildCount(); i++) {
            View child = wrapper.getChildAt(i);
            // For a pull down this picks a CustomIndicator that is not a FooterIndicator (the
            // header); for a pull up, the FooterIndicator; if several match, the last one wins.
            if (child instanceof CustomIndicator && down != child instanceof FooterIndicator) {
                spinner = ((ViewGroup) child).getChildAt(0);
            }
        }
        // Copied to an effectively final local so the lambda can use it, since spinner is
        // reassigned in the loop.
        View held = spinner;
        // Scale 1 right after the drag shows the spinner is open, and scale 0 is taken as closed;
        // if no indicator matched, held is null and this throws.
        assertEquals(1f, held.getScaleX(), 0f);
        idleUntil(() -> held.getScaleX() == 0f);
    }

    /** The gesture of pull alone: the answer is not waited for. */
    public static void drag(ViewGroup wrapper, boolean down) {
        // The gesture starts at mid-height and travels 400 px down, or up when step is negative.
        float from = wrapper.getHeight() / 2f;
        float step = down ? 400 : -400;
        long t = SystemClock.uptimeMillis();
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        // Two MOVE events, first an eighth of the distance (50 px) and then the full 400 px,
        // followed by UP at the last point; the whole gesture spans 30 ms of event time.
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, from + step / 8, 0));
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, from + step, 0));
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, from + step, 0));
    }

    /** Favourites the title through the app's own module, as the player does, and waits for the answer. */
    private static void collect(String id, int videoType, String asset, String category) throws Exception {
        CollectManager.getInstance().insert(id, "", videoType, 0, "", "", 0, asset, category, null);
        // isCollected turns non-null only once the insert has been answered, so later checks see
        // the new favourite.
        idleUntil(() -> CollectManager.getInstance().isCollected(id) != null);
    }

    @After
    public void forgetFavouritesAndHistory() throws Exception {
        // Both removals run asynchronously with no callback, so the wait below is what keeps the
        // next test from seeing leftovers.
        CollectManager.getInstance().removeAll(null);
        RecordManager.getInstance().removeAll(null);
        idleUntil(() -> CollectManager.getInstance().getAll().isEmpty() && RecordManager.getInstance().getAll().isEmpty());
    }

    private static RecyclerView rows(Activity activity) {
        RecyclerView picks = activity.findViewById(R.id.fragment_picks_recycler);
        // The counts list lives inside the first outer row.
        return picks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.picks_list_recycler);
    }

    /** Clicks count row `row` and builds the screen it starts. */
    private Activity open(int row, Class<? extends Activity> type) {
        // Count rows are indexed from the counts list, not from the outer Picks list.
        return HomeFragmentTest.opens(main, rows(main).findViewHolderForAdapterPosition(row).itemView, type).get();
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private MainActivity main;
    private RecyclerView picks;

    /** Opens the Picks tab and waits for its sync; App.onCreate's own sync has answered by then. */
    @Before
    public void openPicksTab() throws Exception {
        main = HomeFragmentTest.launch().get();
        ((RadioGroup) main.findViewById(R.id.main_bottom_group)).check(R.id.main_bottom_group_picks);
        picks = main.findViewById(R.id.fragment_picks_recycler);
        // One outer row (counts only, no strips yet) holding two count rows, reservations and live
        // favourites.
        idleUntil(() -> picks.getAdapter().getItemCount() == 1 && rows(main).getAdapter().getItemCount() == 2);
    }

    @Test
    public void countsFoldFavouritesAndHistoryStripsAndTheScreensTheyOpen() throws Exception {
        // no live favourite yet: a tip instead of an empty screen; two counts need no fold
        View fold = picks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.picks_list_is_open);
        // With only two counts the fold control stays hidden.
        assertEquals(View.GONE, fold.getVisibility());
        rows(main).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping live favourites while it has none shows picks_list_zero and starts no screen.
        assertEquals(main.getString(R.string.picks_list_zero), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Video type 1 is used for the channel and 0 for the films and series, the same type value
        // the direct add_collect_v2 call below sends for a channel.
        collect("ch1", 1, "apstar_mobile_live", "live_news");
        collect("m1", 0, "apstar_mobile_vod", "vod_movie");
        collect("s1", 0, "apstar_mobile_vod", "vod_tv");
        collect("k1", 0, "apstar_mobile_vod", "vod_cartoon");
        RecordManager.getInstance().insert("m2", "", 0, 0, "", "", 60000, 6300000, "apstar_mobile_vod", "vod_movie", null);
        // Three outer rows: counts, the favourites strip and the history strip.
        idleUntil(() -> picks.getAdapter().getItemCount() == 3);

        // counts: reservations, live favourites, then one row per VOD view type, folded at four
        RecyclerView counts = rows(main);
        fold = picks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.picks_list_is_open);
        assertEquals(View.VISIBLE, fold.getVisibility());
        // Reservations, live and three VOD types make five counts, but only four are shown while
        // folded.
        assertEquals(4, counts.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.pack_up), ((TextView) fold).getText().toString());
        fold.performClick();
        idleUntil(() -> counts.getAdapter().getItemCount() == 5);
        assertEquals(main.getString(R.string.my_reservation), text(counts, 0, R.id.picks_list_item_name));
        // The expected count is read from AppointmentManager, so it holds for any number of
        // reservations.
        assertEquals("" + AppointmentManager.getInstance().list().size(), text(counts, 0, R.id.picks_list_item_number));
        assertEquals(main.getString(R.string.picks_live), text(counts, 1, R.id.picks_list_item_name));
        assertEquals("1", text(counts, 1, R.id.picks_list_item_number));
        // Row 3 is the TV type; row 2 is not checked.
        assertEquals(main.getString(R.string.picks_tv), text(counts, 3, R.id.picks_list_item_name));
        assertEquals(main.getString(R.string.pack_out), ((TextView) fold).getText().toString());

        // the strips: favourites, then history
        assertTrue(showsText(picks, main.getString(R.string.collect_last)));
        assertTrue(showsText(picks, "Little Robots"));
        // The history strip is row 2 and gets a view holder only once scrolled into view.
        picks.scrollToPosition(2);
        idleUntil(() -> picks.findViewHolderForAdapterPosition(2) != null);
        assertTrue(showsText(picks, main.getString(R.string.record)));
        RecyclerView history = picks.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.home_category_recycler);
        assertEquals("Silent Peak", text(history, 0, R.id.home_category_recycler_category_name));
        HomeFragmentTest.opensPlayer(main, history.findViewHolderForAdapterPosition(0).itemView, NewVodActivity.class, "m2", "vod_movie");

        // Scrolling back gives row 0 a view holder again, which open needs.
        picks.scrollToPosition(0);
        idleUntil(() -> picks.findViewHolderForAdapterPosition(0) != null);
        assertFalse(open(0, ReservationActivity.class).isFinishing());
        // the VOD favourites of one view type
        Activity tv = open(3, CollectVodActivity.class);
        RecyclerView grid = tv.findViewById(R.id.video_list_recycler);
        assertTrue(showsText(tv.findViewById(R.id.video_list_title), main.getString(R.string.picks_tv)));
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Family Kitchen", text(grid, 0, R.id.search_type_range_name));
        HomeFragmentTest.opensPlayer(tv, grid.findViewHolderForAdapterPosition(0).itemView, NewVodActivity.class, "s1", "vod_tv");

        // a pull, and a scroll before its syncs answer: the list asks for no row it no longer holds
        drag(main.findViewById(R.id.fragment_picks_refresh), true);
        picks.scrollBy(0, picks.getHeight());
        awaitAnswer(main.findViewById(R.id.fragment_picks_refresh), true);
        assertEquals(3, picks.getAdapter().getItemCount());
    }

    @Test
    public void liveFavouritesScreenPullsWhatWasAddedElsewhere() throws Exception {
        collect("ch1", 1, "apstar_mobile_live", "live_news");
        // Waits until the live count row reads "1" before opening its screen.
        idleUntil(() -> "1".equals(text(rows(main), 1, R.id.picks_list_item_number)));
        Activity screen = open(1, CollectLiveActivity.class);
        RecyclerView list = screen.findViewById(R.id.collect_live_recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(showsText(list, "City News"));

        // the same guest favourites a second channel elsewhere (the backend keys guests by nns_user_id)
        String user = AccountManager.getInstance().getCurrentUserInfo().userId;
        // Adds a second favourite straight at the backend with the same user id, so the app only
        // learns of it by fetching again.
        HttpURLConnection add = (HttpURLConnection) new URL(backend.baseUrl()
                + "/api?nns_func=add_collect_v2&nns_video_type=1&nns_video_id=ch3&nns_user_id=" + user).openConnection();
        assertEquals(200, add.getResponseCode());
        add.disconnect();
        // Pulling down on the screen's own wrapper fetches again; the new channel ch3 then comes
        // first in the list.
        pull(screen.findViewById(R.id.collect_live_refresh), true);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Drama One", text(list, 0, R.id.live_item_name));
        HomeFragmentTest.opensPlayer(screen, list.findViewHolderForAdapterPosition(0).itemView, LiveActivity.class, "ch3", "live_ent");
    }
}
