/*
 * Exercises the account module's token lifecycle against the test backend. Each test starts logged
 * in through the real login screen and ends with a logout, so each test gets a fresh session. Time
 * is driven with the main looper's clock: advancing it by the server's refresh_time fires the
 * scheduled token refresh, and the test then waits until the stored web_token changes. The tests
 * also cover a user-info refresh replacing the local record, a rebuilt singleton that keeps
 * refreshing, a failed refresh being retried, and an unknown token ending the session.
 */
package com.dalnorix.apstar.phone.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.activity.LoginActivity;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.entity.UserInfo;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountManagerTest extends BackendTestBase {

    private AccountManager account;

    /**
     * Fills and submits LoginActivity, then waits until the screen finishes, which is taken as the
     * login having completed. Only after that is the singleton read, so account holds the
     * logged-in user.
     */
    @Before
    public void logIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("demo1234");
        login.findViewById(R.id.login_commit).performClick();
        idleUntil(login::isFinishing);
        account = AccountManager.getInstance();
    }

    @After
    public void logout() {
        AccountManager.getInstance().userLogout();
    }

    @Test
    public void loginArmsTokenRefreshThenUserInfoRefreshUsesNewToken() throws Exception {
        UserInfo user = account.getCurrentUserInfo();
        String first = user.web_token;
        // the server's refresh_time (seconds) after login
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(user.refresh_time)));
        idleUntil(() -> !first.equals(account.getCurrentUserInfo().web_token));
        String second = account.getCurrentUserInfo().web_token;

        // N217A1 answers only for the live token, and replaces the local user data
        account.getCurrentUserInfo().user_level = "7";
        account.refreshUserInfo();
        idleUntil(() -> "0".equals(account.getCurrentUserInfo().user_level));
        assertEquals("u1001", account.getCurrentUserInfo().userId);
        assertEquals(second, account.getCurrentUserInfo().web_token);
        assertNotEquals(first, second);

        // after a restart the saved login is restored and its token is still refreshed in time
        AccountManager.release();
        AccountManager restored = AccountManager.getInstance();
        // user was read before any refresh, and its refresh_time is reused here as the interval
        // the rebuilt instance must also keep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(user.refresh_time)));
        idleUntil(() -> !second.equals(restored.getCurrentUserInfo().web_token));
    }

    @Test
    public void userInfoRefreshAndANetworkErrorKeepTheTokenRefreshed() throws Exception {
        // refresh_time is a decimal string of seconds; it is parsed once and used as the clock
        // step for every refresh in this test.
        long refresh = Long.parseLong(account.getCurrentUserInfo().refresh_time);
        // N217A1 logs the user in again: one token refresh stays armed, not a second one with the same token
        account.getCurrentUserInfo().user_level = "7";
        account.refreshUserInfo();
        idleUntil(() -> "0".equals(account.getCurrentUserInfo().user_level));
        String first = account.getCurrentUserInfo().web_token;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(refresh));
        idleUntil(() -> !first.equals(account.getCurrentUserInfo().web_token));
        assertTrue(account.isUserLogined());

        // a refresh that meets a network error (nothing listens there) is tried again
        String second = account.getCurrentUserInfo().web_token;
        // Points the n215_a group at a closed local port so the next scheduled refresh fails to
        // connect. The returned prefix is put back after one interval so a retry can reach the
        // backend again.
        String prefix = pointGroupAt("n215_a", "http://127.0.0.1:1/api");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(refresh));
        pointGroupAt("n215_a", prefix);
        // Each poll advances the clock one more interval, so a retry scheduled after the failure
        // gets its turn; the wait ends once the token differs from second.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(refresh));
            return !second.equals(account.getCurrentUserInfo().web_token);
        });
        assertTrue(account.isUserLogined());
    }

    @Test
    public void refreshWithAStaleTokenLogsOut() throws Exception {
        // The backend does not know the token "stale", so it refuses the refresh, and the account
        // is expected to log itself out.
        account.getCurrentUserInfo().web_token = "stale";
        account.refreshWebToken();
        idleUntil(() -> !account.isUserLogined());
        assertFalse(account.isUserLogined());
    }
}
