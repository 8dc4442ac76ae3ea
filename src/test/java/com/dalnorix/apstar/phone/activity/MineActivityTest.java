/*
 * Exercises MineActivity: the logged-out profile, logging in through LoginActivity, logging out
 * through a confirm dialog, opening About, and switching the app language. Switching goes through
 * SwitchLanguageActivity, which relaunches MainActivity. Account and language state live in the
 * AccountManager and LanguageManager singletons, which outlive a single test. The @After method
 * therefore logs out and sets English again, so one test's login or locale does not leak into the
 * next.
 */
package com.dalnorix.apstar.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.module.AccountManager;
import com.dalnorix.apstar.phone.module.LanguageManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MineActivityTest extends BackendTestBase {

    /**
     * English is set and then switched to, so a Chinese locale chosen in a test does not change
     * the labels the next test reads.
     */
    @After
    public void logoutAndEnglish() {
        AccountManager.getInstance().userLogout();
        LanguageManager.getLanguageManager().setLanguage(LanguageManager.LANGUAGE_EN);
        LanguageManager.getLanguageManager().switchLanguage();
    }

    @Test
    public void profileLogoutAndAbout() throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertTrue(showsText(mine.findViewById(R.id.mine_title), mine.getString(R.string.mine)));
        // While logged out, the e-mail and product rows are hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.mine_email).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.mine_product).getVisibility());

        // The LoginActivityTest helpers open the login screen from this profile and submit the
        // demo credentials. The wait ends when the login screen finishes.
        LoginActivity login = LoginActivityTest.openLogin(mine);
        LoginActivityTest.submit(login, "demo@example.com", "demo1234");
        idleUntil(login::isFinishing);

        mine.findViewById(R.id.mine_logout).performClick();
        // The latest dialog is the confirm dialog that the logout click just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(showsText(dialog.findViewById(R.id.dialog_content), mine.getString(R.string.logout_content)));
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // Running the queued main-thread work lets the dismissal and the profile's view updates
        // land before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(AccountManager.getInstance().isUserLogined());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.mine_logout).getVisibility());

        mine.findViewById(R.id.mine_about).performClick();
        Intent about = shadowOf(mine).getNextStartedActivity();
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The About screen is built from the captured intent, since Robolectric records started
        // activities but does not launch them.
        assertTrue(showsText(aboutScreen.findViewById(R.id.about_version), "1.1.1"));
    }

    /** Picks a language the way a user does and returns the MainActivity that comes back. */
    private static MainActivity switchTo(MineActivity mine, int radio) {
        // The language row starts SwitchLanguageActivity, which is built from the intent
        // Robolectric recorded.
        mine.findViewById(R.id.mine_language).performClick();
        SwitchLanguageActivity screen = Robolectric.buildActivity(SwitchLanguageActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        // Save starts hidden, so a language radio is tapped before save, as a user would.
        assertEquals(View.GONE, screen.findViewById(R.id.language_save).getVisibility());
        screen.findViewById(radio).performClick();
        screen.findViewById(R.id.language_save).performClick();
        // Saving relaunches MainActivity with CLEAR_TOP and a false "splash" extra. The default of
        // true in getBooleanExtra makes a missing extra fail this check.
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(main.getBooleanExtra("splash", true));
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    @Test
    public void switchLanguageToChineseAndBack() throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        MainActivity main = switchTo(mine, R.id.language_chinese);
        // The language codes are "zh_CN" and "en_US". A freshly built MineActivity is checked for
        // Chinese, not the one created before the switch.
        assertEquals("zh_CN", LanguageManager.getLanguageManager().getCurrentLanguage());
        assertTrue(showsText(main.findViewById(R.id.main_bottom_group), "首页"));
        MineActivity mineZh = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertTrue(showsText(mineZh.findViewById(R.id.mine_title), "我的"));

        main = switchTo(mineZh, R.id.language_english);
        assertEquals("en_US", LanguageManager.getLanguageManager().getCurrentLanguage());
        assertTrue(showsText(main.findViewById(R.id.main_bottom_group), "Home"));
    }
}
