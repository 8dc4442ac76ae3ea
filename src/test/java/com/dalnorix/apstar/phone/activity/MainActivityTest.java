/*
 * Drives MainActivity from launch through its splash, tab switching and exit: the splash fragment
 * is present right after setup and gone once the main looper's clock has moved past it. After
 * that, the bottom radio group selects pages of a three-page pager. Back must then be pressed
 * twice to finish the activity.
 */
package com.dalnorix.apstar.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends BackendTestBase {

    @Test
    public void startShowsSplashThenTabsAndBackTwiceExits() throws Exception {
        // The test application must already have set App.instance before any activity is built.
        assertTrue(App.instance != null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(activity.findViewById(R.id.main_fragment_splash) != null);

        // the splash removes itself after its clip
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(activity.findViewById(R.id.main_fragment_splash));

        ViewPager pager = activity.findViewById(R.id.main_center_pager);
        RadioGroup tabs = activity.findViewById(R.id.main_bottom_group);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager opens on the middle page; the picks tab maps to index 0 and the live tab to
        // index 2.
        assertEquals(1, pager.getCurrentItem());
        tabs.check(R.id.main_bottom_group_picks);
        assertEquals(0, pager.getCurrentItem());
        tabs.check(R.id.main_bottom_group_live);
        assertEquals(2, pager.getCurrentItem());

        // The first back press only shows the exit toast and keeps the activity running; only the
        // second press finishes it.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.main_exit_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
