/*
 * Tests LoginActivity's third-party login paths against the test backend: WeChat by code, a
 * refused WeChat ticket, and Facebook by access token. Neither outside app runs, so each test
 * plays its part. For WeChat it installs a fake package and hands the entry screen a SendAuth
 * response; for Facebook it builds a login result from the request the login screen sent. A
 * successful login shows as the login screen finishing with a third-party user held by the account
 * module. A refused one shows the request-failed toast and leaves no one logged in. The after-step
 * logs out of the app, and out of the Facebook SDK when it was initialised.
 */
package com.dalnorix.apstar.phone.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Parcelable;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.activity.LoginActivity;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.module.AccountManager;
import com.dalnorix.apstar.phone.wxapi.WXEntryActivity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ThirdLoginTest extends BackendTestBase {

    @After
    public void logout() {
        AccountManager.getInstance().userLogout();
        // Tests that never reached the Facebook button skip the SDK logout; the others clear its
        // login so it does not carry over.
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
    }

    @Test
    public void weChatCodeLogsIn() throws Exception {
        // WeChat itself is not here: an installed package that says which SDK level it supports
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000D00);
        // Registering the package makes an installed WeChat visible to the login screen, so the
        // button starts its activity, as checked next.
        shadowOf(App.instance.getPackageManager()).installPackage(weChat);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_third_wx).performClick();
        Intent asked = shadowOf(App.instance).getNextStartedActivity();
        assertEquals("com.tencent.mm", asked.getComponent().getPackageName());
        // The button must start an activity in the WeChat package that asks for the
        // snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", asked.getStringExtra("_wxapi_sendauth_req_scope"));

        // WeChat answers the app's entry screen with an authorisation code
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 is the SDK's success code; with it the response carries the code that the
        // login goes on with.
        resp.errCode = 0;
        resp.code = "wx-code-1";
        resp.state = "dalnorix_apstar_phone";
        entry.onResp(resp);
        // The entry screen closes as soon as it has passed the response on; the login itself
        // finishes on the login screen.
        assertTrue(entry.isFinishing());

        idleUntil(login::isFinishing);
        AccountManager account = AccountManager.getInstance();
        assertTrue(account.isUserLogined());
        // is_third_login "1" and a weixin_app user name show the backend's WeChat account was
        // stored as the current user.
        assertEquals("1", account.getCurrentUserInfo().is_third_login);
        assertTrue(account.getCurrentUserInfo().userName.startsWith("weixin_app"));
    }

    @Test
    public void refusedTicketIsReportedToTheLoginScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_third_wx).performClick();
        // the server refuses a ticket it does not know, e.g. one already used
        WXPlatform.getInstance().requestN215A2("used-ticket");
        idleUntil(() -> ShadowToast.showedToast(login.getString(R.string.txt_request_fail)));
        assertFalse(AccountManager.getInstance().isUserLogined());
    }

    @Test
    public void facebookTokenLogsInItsUser() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_third_facebook).performClick();
        // The Facebook button starts FacebookActivity for a result instead of logging in by
        // itself.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", asked.intent.getComponent().getClassName());

        // what FacebookActivity hands back after the user agrees: its request with a token
        Parcelable request = asked.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-demo-token", FBPlatform.APP_ID, "fb1001", Arrays.asList("email", "public_profile"),
                Collections.<String>emptyList(), AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // createTokenResult on LoginClient.Result is not public, so reflection builds the result
        // FacebookActivity would return with the token.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        // Delivering RESULT_OK for the same intent lets the login screen take the token and log in
        // with the backend.
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, data);

        idleUntil(login::isFinishing);
        assertEquals("u1001", AccountManager.getInstance().getCurrentUserInfo().userId);
        assertEquals("1", AccountManager.getInstance().getCurrentUserInfo().is_third_login);
    }
}
