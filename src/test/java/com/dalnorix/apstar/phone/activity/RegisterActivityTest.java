/*
 * Exercises the e-mail code screens reached from LoginActivity: RegisterActivity for a new account
 * and ForgetPasswordActivity, a RegisterActivity subclass, for a reset. Each flow asks the backend
 * for a code, reads it back through backend.lastCode and commits it with a password. On success
 * the screen finishes with result 100 carrying the e-mail, which the login screen fills in before
 * logging in with the new password. The @After logout resets AccountManager between tests.
 */
package com.dalnorix.apstar.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.module.AccountManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class RegisterActivityTest extends BackendTestBase {

    @After
    public void logout() {
        AccountManager.getInstance().userLogout();
    }

    /** Opens the screen behind the login screen's link, asks a code for the e-mail and returns it. */
    private RegisterActivity openAndGetCode(LoginActivity login, int link, String email) throws Exception {
        // The link starts a screen for a result with request code 30001. The class comes from the
        // intent, so one helper builds either screen.
        login.findViewById(link).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(30001, started.requestCode);
        // asSubclass makes the build fail at once if the started class is not a RegisterActivity.
        RegisterActivity screen = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(RegisterActivity.class), started.intent).setup().get();
        ((EditText) screen.findViewById(R.id.register_email)).setText(email);
        screen.findViewById(R.id.register_get_code).performClick();
        // The code request is asynchronous; the wait ends once the backend has recorded a code for
        // this e-mail.
        idleUntil(() -> backend.lastCode(email) != null);
        return screen;
    }

    private static void commit(RegisterActivity screen, String code, String password) {
        ((EditText) screen.findViewById(R.id.register_code)).setText(code);
        ((EditText) screen.findViewById(R.id.register_password)).setText(password);
        // Nothing is awaited here. Callers check local validation at once and wait for server
        // answers themselves.
        screen.findViewById(R.id.register_commit).performClick();
    }

    /** The screen closes with the e-mail for the login screen, which fills it in; that password then logs in. */
    private static void backToLoginAndLogIn(LoginActivity login, RegisterActivity screen, String email, String password)
            throws Exception {
        idleUntil(screen::isFinishing);
        // Robolectric does not deliver results between activities, so receiveResult hands the
        // screen's result intent to the login screen by hand.
        assertEquals(100, shadowOf(screen).getResultCode());
        shadowOf(login).receiveResult(screen.getIntent(), 100, shadowOf(screen).getResultIntent());
        assertEquals(email, ((EditText) login.findViewById(R.id.login_email)).getText().toString());
        LoginActivityTest.submit(login, email, password);
        idleUntil(login::isFinishing);
        assertTrue(AccountManager.getInstance().isUserLogined());
    }

    @Test
    public void registerByEmailCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String email = "new@example.com";
        RegisterActivity register = openAndGetCode(login, R.id.login_register, email);
        String code = backend.lastCode(email);
        TextView getCode = register.findViewById(R.id.register_get_code);
        TextView error = register.findViewById(R.id.register_error_desc);

        // a 60 s countdown before another code can be asked
        assertEquals("60s", getCode.getText().toString());
        // The button stays disabled during the countdown.
        assertFalse(getCode.isEnabled());
        // 61 s of looper time covers the whole 60 s countdown with a second to spare, after which
        // the label resets and the button is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(register.getString(R.string.get_code), getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // letters and digits both, 6 to 20
        commit(register, code, "abcdefg");
        // "abcdefg" has no digit, so the password hint error shows without waiting for any
        // request.
        assertEquals(register.getString(R.string.hint_password_raf), error.getText().toString());

        // Prefixing "9" makes the code wrong. The server's answer puts the txt_error_309009 text
        // in the error line, and the screen stays open.
        commit(register, "9" + code, "abc123");
        String wrongCode = register.getString(R.string.txt_error_309009);
        idleUntil(() -> wrongCode.equals(error.getText().toString()));
        assertFalse(register.isFinishing());

        // "abc123" has letters and digits and is 6 characters, the shortest length allowed.
        commit(register, code, "abc123");
        backToLoginAndLogIn(login, register, email, "abc123");
    }

    @Test
    public void resetPasswordThenLogInWithIt() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An unregistered e-mail still gets a code, but committing it ends with the
        // email_no_register text.
        RegisterActivity unknown = openAndGetCode(login, R.id.login_forget, "nobody@example.com");
        assertTrue(unknown instanceof ForgetPasswordActivity);
        commit(unknown, backend.lastCode("nobody@example.com"), "new5678");
        String notRegistered = unknown.getString(R.string.email_no_register);
        idleUntil(() -> notRegistered.equals(((TextView) unknown.findViewById(R.id.register_error_desc)).getText().toString()));

        String email = "demo@example.com";
        // A second screen opened through the same link resets the demo user's password, which must
        // then log in.
        RegisterActivity forget = openAndGetCode(login, R.id.login_forget, email);
        commit(forget, backend.lastCode(email), "new5678");
        backToLoginAndLogIn(login, forget, email, "new5678");
    }
}
