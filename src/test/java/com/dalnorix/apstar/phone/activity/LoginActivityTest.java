/*
 * Robolectric tests of the login screen: a successful login started from the profile screen, and
 * each error text the form can show. openLogin follows the profile screen's login link through its
 * started intent, and submit fills both fields and taps the commit button. AccountManager is a
 * shared singleton, so each test logs out afterwards.
 */
package com.dalnorix.apstar.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.module.AccountManager;
import com.dalnorix.apstar.phone.persistent.PreferencesHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends BackendTestBase {

    @After
    public void logout() {
        AccountManager.getInstance().userLogout();
    }

    /** Opens the login screen the way a user does: the login link of the profile screen. */
    static LoginActivity openLogin(MineActivity mine) {
        mine.findViewById(R.id.mine_login).performClick();
        // Reads the intent the click asked to start instead of launching it, then builds the login
        // screen from that intent.
        Intent intent = shadowOf(mine).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    static void submit(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_commit).performClick();
    }

    @Test
    public void loginClosesScreenStoresUserAndRefreshesProfile() throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_login).getVisibility());
        LoginActivity login = openLogin(mine);

        submit(login, "demo@example.com", "demo1234");
        // Login finishes asynchronously, and the screen closing marks that the answer was handled.
        idleUntil(login::isFinishing);

        AccountManager account = AccountManager.getInstance();
        assertTrue(account.isUserLogined());
        assertEquals("u1001", account.getCurrentUserInfo().userId);
        assertFalse(account.getCurrentUserInfo().web_token.isEmpty());
        // the e-mail is kept for the next login screen, the password is not
        assertEquals("", PreferencesHelper.getInstance().getString("u_psd"));
        // the user is stored: a restarted app reads it back
        AccountManager.release();
        // Releasing the singleton makes the next getInstance read the stored user back.
        assertEquals("u1001", AccountManager.getInstance().getCurrentUserInfo().userId);
        // message 1004 redraws the profile screen that listens
        assertTrue(showsText(mine.findViewById(R.id.mine_title), mine.getString(R.string.person_center)));
        assertTrue(showsText(mine.findViewById(R.id.mine_email), "Demo User"));
        // Once logged in, the profile shows the product entry and the logout button in place of
        // the login link.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_product).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.mine_login).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_logout).getVisibility());
        // the next login screen offers the e-mail that logged in
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Built without an intent, the new screen fills the e-mail from what the login stored.
        assertEquals("demo@example.com", ((EditText) again.findViewById(R.id.login_email)).getText().toString());
    }

    @Test
    public void loginErrorsShowUnderTheForm() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView error = login.findViewById(R.id.login_error_desc);

        // The three form checks show their text right after submit, with no wait, in this order:
        // empty e-mail, malformed e-mail, empty password.
        submit(login, "", "demo1234");
        assertEquals(login.getString(R.string.hint_email), error.getText().toString());
        submit(login, "demo.example.com", "demo1234");
        assertEquals(login.getString(R.string.login_error_email), error.getText().toString());
        submit(login, "demo@example.com", "");
        assertEquals(login.getString(R.string.hint_password_login), error.getText().toString());

        // The last two cases need the backend's answer, so the test waits for the text: first an
        // unregistered e-mail, then a wrong password for the known account.
        submit(login, "nobody@example.com", "demo1234");
        String unknown = login.getString(R.string.email_no_register_p_r);
        idleUntil(() -> unknown.equals(error.getText().toString()));
        submit(login, "demo@example.com", "wrong999");
        String wrong = login.getString(R.string.password_error);
        idleUntil(() -> wrong.equals(error.getText().toString()));

        // Neither failure closes the screen or logs a user in.
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.getInstance().isUserLogined());
    }
}
