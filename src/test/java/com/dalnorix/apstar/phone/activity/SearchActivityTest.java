/*
 * Covers SearchActivity and VideoListActivity, reached from a launched MainActivity once Home has
 * loaded. With an empty box the search list shows three default sections; a keyword replaces them
 * with result sections. Pulling up asks for a next page, and clearing restores the defaults. A
 * range tile opens a category grid whose next page is empty. HomeFragmentTest helpers start
 * activities and check player intents, and PicksFragmentTest.pull drives the refresh layouts.
 */
package com.dalnorix.apstar.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.fragment.HomeFragmentTest;
import com.dalnorix.apstar.phone.fragment.PicksFragmentTest;
import com.dalnorix.apstar.phone.play.LiveActivity;
import com.dalnorix.apstar.phone.play.NewVodActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Search (from the main search icon, defaults from Home's N36, N39A31) and the category list (N39A15). */
@Config(qualifiers = "w360dp-h640dp")
public class SearchActivityTest extends BackendTestBase {

    private static <T extends Activity> T open(Activity from, View view, Class<T> type) {
        // HomeFragmentTest.opens handles the view's click, and get() yields the activity it built.
        return HomeFragmentTest.opens(from, view, type).get();
    }

    /** Starts the app, waits for Home, and opens search from the top bar. */
    private static SearchActivity openSearch() throws Exception {
        MainActivity main = HomeFragmentTest.launch().get();
        RecyclerView home = main.findViewById(R.id.fragment_home_recycler);
        // Four Home items mean the home data is in, and the defaults are read from it.
        idleUntil(() -> home.getAdapter().getItemCount() == 4);
        return open(main, main.findViewById(R.id.main_top_right_search), SearchActivity.class);
    }

    private static RecyclerView section(RecyclerView sections, int position) {
        // Each section row holds its own horizontal RecyclerView. The holder must be laid out, or
        // findViewHolderForAdapterPosition returns null.
        return sections.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.search_type_recycler);
    }

    private static void search(EditText box, String key) {
        box.setText(key);
        // The search is fired through the keyboard's search action, as a user pressing search
        // would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void defaultsThenKeywordSectionsAndTheirNextPage() throws Exception {
        SearchActivity search = openSearch();
        RecyclerView sections = search.findViewById(R.id.search_recycler);
        EditText box = search.findViewById(R.id.search_edit);
        // Three defaults: all types, live and top picks.
        assertEquals(3, sections.getAdapter().getItemCount());
        assertTrue(showsText(sections, search.getString(R.string.search_all_type)) && showsText(sections, "TV series"));
        assertTrue(showsText(sections, search.getString(R.string.search_live)) && showsText(sections, "World Sports"));
        assertTrue(showsText(sections, search.getString(R.string.top_picks)));
        // a live tile in Top picks (m2, s1, ch1) opens the live player
        RecyclerView picks = section(sections, 2);
        // Position 2 may lie off screen at 360dp wide, so the list is scrolled and its holder
        // awaited before the click.
        picks.scrollToPosition(2);
        idleUntil(() -> picks.findViewHolderForAdapterPosition(2) != null);
        HomeFragmentTest.opensPlayer(search, picks.findViewHolderForAdapterPosition(2).itemView, LiveActivity.class, "ch1", "live_news");

        // a blank keyword sends nothing (no loader) and keeps the defaults
        search(box, "   ");
        assertEquals(3, sections.getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.search_progress).getVisibility());

        search(box, "city");
        idleUntil(() -> showsText(sections, search.getString(R.string.search_result_video)));
        // A keyword gives two sections: live results first, then videos.
        assertEquals(2, sections.getAdapter().getItemCount());
        assertTrue(showsText(sections, search.getString(R.string.search_result_live)) && showsText(sections, "City News"));
        assertTrue(showsText(sections, "City Hospital"));
        // The first live result opens the live player on ch1.
        HomeFragmentTest.opensPlayer(search, section(sections, 0).findViewHolderForAdapterPosition(0).itemView, LiveActivity.class, "ch1", "live_news");

        // pulling up asks for the next page: past the end, nothing is added twice
        PicksFragmentTest.pull(search.findViewById(R.id.search_refresh), false);
        // After pulling past the end, the video section still holds its one item.
        assertEquals(1, section(sections, 1).getAdapter().getItemCount());

        // clearing the box brings the defaults back
        search.findViewById(R.id.search_clear).performClick();
        // Clearing brings back the three default sections.
        assertEquals(3, sections.getAdapter().getItemCount());
    }

    @Test
    public void rangeTileOpensTheCategoryListWhichStopsAtItsEnd() throws Exception {
        SearchActivity search = openSearch();
        RecyclerView sections = search.findViewById(R.id.search_recycler);
        // The first tile of the all-types section opens the Movies category list.
        VideoListActivity movies = open(search, section(sections, 0).findViewHolderForAdapterPosition(0).itemView, VideoListActivity.class);
        assertTrue(showsText(movies.findViewById(R.id.video_list_title), "Movies"));
        RecyclerView grid = movies.findViewById(R.id.video_list_recycler);
        // Four movies on the first page.
        idleUntil(() -> grid.getAdapter().getItemCount() == 4);
        assertTrue(showsText(grid, "Harbour Lights") && showsText(grid, "Night Train"));

        // pulling up asks for page 1, which is empty: the list and its page stay
        PicksFragmentTest.pull(movies.findViewById(R.id.video_list_refresh), false);
        assertEquals(4, grid.getAdapter().getItemCount());
        // The no-more-data text does not show on the progress view after the empty page.
        assertFalse(showsText(movies.findViewById(R.id.video_list_progress), movies.getString(R.string.common_no_data_again)));
        // The first grid tile opens the VOD player for m1.
        HomeFragmentTest.opensPlayer(movies, grid.findViewHolderForAdapterPosition(0).itemView, NewVodActivity.class, "m1", "vod_movie");
    }
}
