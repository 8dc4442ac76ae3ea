/*
 * Tests the Live tab. Each test launches MainActivity through HomeFragmentTest.launch, switches
 * the bottom RadioGroup to Live and waits for a four-row channel list. The row holding the inline
 * player is recognised by its live_player_name view, other rows by live_item_name, and tapping a
 * row moves the player there. A row counts as playing once its list_player_panel is gone. The
 * tests check the first channel plays inline, that a tap moves the player and opens full screen,
 * and that a blackout window and a paid channel each show their message.
 */
package com.dalnorix.apstar.phone.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.activity.MainActivity;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.play.LiveActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The Live tab: channel list (N39A1) whose player row plays inline. */
@Config(qualifiers = "w360dp-h640dp")
public class LiveFragmentTest extends BackendTestBase {

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void openLiveTab() throws Exception {
        // Gives each data source a 60000 ms duration and no preparation delay, so the shadow
        // MediaPlayer can prepare the inline stream.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        activity = HomeFragmentTest.launch().get();
        ((RadioGroup) activity.findViewById(R.id.main_bottom_group)).check(R.id.main_bottom_group_live);
        list = activity.findViewById(R.id.fragment_live_recycler);
        // Also waits for row 0's view holder, because row() dereferences view holders directly and
        // would throw on null.
        idleUntil(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(0) != null);
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps row `position` and waits until it is the player row. */
    private void moveTo(int position, String name) throws Exception {
        row(position).performClick();
        // live_player_name only appears once the tapped row has been rebound as the player row.
        idleUntil(() -> row(position).findViewById(R.id.live_player_name) != null);
        assertEquals(name, ((TextView) row(position).findViewById(R.id.live_player_name)).getText().toString());
    }

    private boolean playing(int position) {
        // A gone panel is taken as the sign that playback started, the same check the Home tests
        // use.
        return row(position).findViewById(R.id.list_player_panel).getVisibility() == View.GONE;
    }

    @Test
    public void firstChannelPlaysInlineTapMovesThePlayerAndOpensFullScreen() throws Exception {
        assertEquals("City News", ((TextView) row(0).findViewById(R.id.live_player_name)).getText().toString());
        idleUntil(() -> playing(0));
        assertEquals("Drama One", ((TextView) row(2).findViewById(R.id.live_item_name)).getText().toString());

        moveTo(2, "Drama One");
        idleUntil(() -> playing(2));
        // opensPlayer also closes the full-screen player again, so it does not stay registered
        // while later tests run.
        HomeFragmentTest.opensPlayer(activity, row(2), LiveActivity.class, "ch3", "live_ent");
    }

    @Test
    public void inlinePlayerStopsAtABlackoutWindowAndAtAPaidChannel() throws Exception {
        // ch4: an all-day fix_time_period ad window (N7A2)
        moveTo(3, "Regional Cup");
        // Messages are compared through string resources, so the checks hold in any app language.
        idleUntil(() -> showsText(row(3), activity.getString(R.string.cannot_play_live)));
        // ch2: not entitled (N51A7)
        moveTo(1, "World Sports");
        idleUntil(() -> showsText(row(1), activity.getString(R.string.player_need_buy)));
    }
}
