/*
 * Facebook variant of Platform, built lazily as a single instance. login clears any current
 * session and opens the Facebook login with email, profile and friends read permissions; on
 * success the access token goes to requestN217A16 with the facebook_app channel, which continues
 * the login against the server. share posts a link through ShareDialog and maps its outcome to
 * shareSuccess, shareCancel or shareFailure. Both flows finish through onActivityResult, which the
 * host activity must forward so the SDK can reach these callbacks.
 */
package com.dalnorix.apstar.phone.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.dalnorix.apstar.phone.api.entity.N217A16AAAGetLoginScanCode;

import java.util.Arrays;

import org.pinwheel.agility.util2.service.LogUtils;

public class FBPlatform extends Platform {
    public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
    private static FBPlatform instance = null;
    /**
     * Replaced on every login and share, so only the latest flow receives forwarded activity
     * results.
     */
    private CallbackManager callbackManager = null;

    private FacebookCallback<LoginResult> facebookCallbackLogin = new FacebookCallback<LoginResult>() {
        /**
         * 登陆成功的回调
         */
        @Override
        public void onSuccess(LoginResult loginResult) {
            LogUtils.d("LoginResult:" + loginResult.getRecentlyDeniedPermissions() + " " + loginResult.getRecentlyGrantedPermissions());
            // requestN217A16 drops repeats within 3 seconds, so a quick second login success is
            // ignored.
            requestN217A16(N217A16AAAGetLoginScanCode.facebook_app, loginResult.getAccessToken().getToken());
        }

        /**
         * 登陆取消的回调
         */
        @Override
        public void onCancel() {
            // Only logged; no state reaches the platform listener.
            LogUtils.d("关闭了:");
        }

        /**
         * 登陆失败的回调
         */
        @Override
        public void onError(FacebookException exception) {
            // Logged only, like onCancel.
            LogUtils.d("错误了:" + exception.getMessage());
        }
    };

    private FacebookCallback<Sharer.Result> facebookCallbackShare = new FacebookCallback<Sharer.Result>() {
        /**
         * 友情分享--成功的回调
         */
        @Override
        public void onSuccess(Sharer.Result result) {
            shareSuccess();
        }

        /**
         * 友情分享--取消分享的回调
         */
        @Override
        public void onCancel() {
            shareCancel();
        }

        /**
         * 友情分享--分享失败的回调
         */
        @Override
        public void onError(FacebookException exception) {
            shareFailure();
        }
    };

    private FBPlatform() {
        platform = PLATFORM_FB;
    }

    public static FBPlatform getInstance() {
        if (instance == null) {
            instance = new FBPlatform();
        }
        return instance;
    }


    @Override
    public void login(Activity activity) {
        // The app ID is set before sdkInitialize on every call, so login needs no earlier setup.
        FacebookSdk.setApplicationId(APP_ID);
        FacebookSdk.sdkInitialize(activity.getApplicationContext());

        // Logging out first makes the login start without a cached session.
        LoginManager.getInstance().logOut();
        LoginManager loginManager = LoginManager.getInstance();
        callbackManager = CallbackManager.Factory.create();
        loginManager.registerCallback(callbackManager, facebookCallbackLogin);
        loginManager.logInWithReadPermissions(activity, Arrays.asList("email", "public_profile", "user_friends"));
        LogUtils.d("开始facebook登录");
    }

    @Override
    public void share(Activity activity, Builder builder) {
        // Builders of any other type, including the default -1, are ignored.
        if (builder == null || builder.type != Builder.TYPE_FACEBOOK) {
            return;
        }
        FacebookSdk.setApplicationId(APP_ID);
        FacebookSdk.sdkInitialize(activity.getApplicationContext());

        // contentUrl is "" unless the caller set it, since Builder.create leaves it unset.
        ShareLinkContent contentLink = new ShareLinkContent.Builder()
                .setContentTitle(builder.contentTitle)
                .setContentDescription(builder.contentDescription)
                .setContentUrl(Uri.parse(builder.contentUrl))
                .build();

        ShareDialog shareDialog = new ShareDialog(activity);
        callbackManager = CallbackManager.Factory.create();
        shareDialog.registerCallback(callbackManager, facebookCallbackShare);
        // AUTOMATIC lets the SDK choose how the dialog is shown.
        shareDialog.show(contentLink, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Does nothing until a login or share has created a callbackManager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            LogUtils.d("开始facebook回调");
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
