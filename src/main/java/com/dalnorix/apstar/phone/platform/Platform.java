/*
 * Common base for third-party login and share. A subclass obtains a platform credential and calls
 * requestN217A16, which exchanges it for a ticket; requestN215A2 then logs in with that ticket and
 * passes the account to AccountManager. Each step reports a start state, then success or failure,
 * to the one OnPlatformListener, tagged with the subclass's platform code, and share outcomes
 * arrive through shareSuccess, shareCancel and shareFailure. Builder carries share content; each
 * subclass's share acts only on the types it handles.
 */
package com.dalnorix.apstar.phone.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N215A2UserLogin;
import com.dalnorix.apstar.phone.api.entity.N215ALoginList;
import com.dalnorix.apstar.phone.api.entity.N217A16AAAGetLoginScanCode;
import com.dalnorix.apstar.phone.module.AccountManager;

import org.pinwheel.agility.net.HttpClientAgent;
import org.pinwheel.agility.util2.service.ToastUtils;

public abstract class Platform {

    public static final int PLATFORM_WX = 100;
    public static final int PLATFORM_FB = 101;
    public static final int PLATFORM_TT = 102;
    /**
     * Defaults to PLATFORM_WX; subclass constructors overwrite it, and it is the first argument of
     * every listener call.
     */
    protected int platform = PLATFORM_WX;

    /**
     * Per instance, so each platform subclass throttles its own requests.
     */
    private long lastRequestTime = 0;

    /**
     * Plain holder of share content; type stays -1 until set, which FBPlatform and WXPlatform both
     * ignore.
     */
    public static class Builder {
        public static final int TYPE_WX_FRIEND = 100;
        public static final int TYPE_WX_CIRCLE = 101;
        public static final int TYPE_FACEBOOK = 102;
        public static final int TYPE_TWITTER = 103;

        public int type = -1;
        public String contentTitle = "";
        public String contentDescription = "";
        public String contentUrl = "";

        /**
         * Leaves contentUrl as ""; callers set it directly when the share needs a link.
         */
        public static Builder create(int type, String contentTitle, String contentDescription) {

            Builder builder = new Builder();
            builder.contentTitle = contentTitle;
            builder.contentDescription = contentDescription;
            builder.type = type;
            return builder;
        }
    }

    /**
     * Reports RESULT_REQUEST_N217A16, then either _SUCCESS followed by requestN215A2 or _FAILURE.
     * Throttled calls report nothing at all.
     */
    public void requestN217A16(String channel, String epg) {
        long now = System.currentTimeMillis();
        // Calls within 3 seconds of the last accepted one are dropped. For example, after a call
        // at 1000 ms, a call at 3500 ms is ignored and one at 4000 ms goes through. lastRequestTime
        // moves only on accepted calls.
        if(now - lastRequestTime < 3 * 1000){
            return;
        }
        lastRequestTime = now;

        if (onPlatformListener != null) {
            onPlatformListener.onPlatform(platform, OnPlatformListener.RESULT_REQUEST_N217A16);
        }

        N217A16AAAGetLoginScanCode request = new N217A16AAAGetLoginScanCode(channel, epg);
        request.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N217A16AAAGetLoginScanCode.Response>() {

            @Override
            public void onDeliverSuccess(N217A16AAAGetLoginScanCode.Response object) {
                // A response without a ticket ends the flow with the failure callback.
                if(object == null || object.data == null || TextUtils.isEmpty(object.data.ticket)){
                    if (onPlatformListener != null) {
                        onPlatformListener.onPlatform(platform, OnPlatformListener.RESULT_REQUEST_N217A16_FAILURE);
                    }
                    return;
                }
                if(onPlatformListener != null) {
                    onPlatformListener.onPlatform(platform, OnPlatformListener.RESULT_REQUEST_N217A16_SUCCESS);
                }
                requestN215A2(object.data.ticket);
            }

            @Override
            public void onDeliverError(Exception error) {
                // Network errors are printed and turned into the same failure state as a missing
                // ticket.
                error.printStackTrace();
                if (onPlatformListener != null) {
                    onPlatformListener.onPlatform(platform, OnPlatformListener.RESULT_REQUEST_N217A16_FAILURE);
                }
            }
        });
        APIManager.getInstance().execute(request);
    }


    /**
     * Reports RESULT_REQUEST_N215A2 first, then _SUCCESS or _FAILURE from the response.
     */
    protected void requestN215A2(String ticket){
        if (onPlatformListener != null) {
            onPlatformListener.onPlatform(platform, OnPlatformListener.RESULT_REQUEST_N215A2);
        }
        N215A2UserLogin request = new N215A2UserLogin(ticket);
        request.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N215ALoginList>() {
            @Override
            public void onDeliverSuccess(N215ALoginList object) {
                N215ALoginList.User user = object.user;
                N215ALoginList.Auth auth = object.auth;
                N215ALoginList.Result result = object.result;
                // With no user, the server refused the login. The toast text comes from
                // get3AToast, or else from the txt_regist_fail template with reason and sub_state.
                // The listener gets the failure state first, so this toast is the last one shown.
                if (user == null) {
                    if (onPlatformListener != null) {
                        onPlatformListener.onPlatform(platform, OnPlatformListener.RESULT_REQUEST_N215A2_FAILURE);
                    }
                    String tips = AccountManager.get3AToast(App.instance, result.sub_state);
                    if (TextUtils.isEmpty(tips)) {
                        // The template gets reason first and sub_state as text second, filling its
                        // format arguments in that order.
                        String template = App.instance.getString(R.string.txt_regist_fail);
                        tips = String.format(template, result.reason, String.valueOf(result.sub_state));
                    }
                    ToastUtils.show(App.instance, tips);
                } else {
                    if (onPlatformListener != null) {
                        // The listener hears success before AccountManager stores the login.
                        onPlatformListener.onPlatform(platform, OnPlatformListener.RESULT_REQUEST_N215A2_SUCCESS);
                    }
                    AccountManager.getInstance().loginSuccess(App.instance, object, "1");
                }
            }

            @Override
            public void onDeliverError(Exception error) {
                // Unlike a refused login, a network error shows no toast.
                if (onPlatformListener != null) {
                    onPlatformListener.onPlatform(platform, OnPlatformListener.RESULT_REQUEST_N215A2_FAILURE);
                }
            }
        });
        APIManager.getInstance().execute(request);
    }

    /**
     * Called by subclass share callbacks; each forwards one share state when a listener is set.
     */
    public void shareSuccess(){
        if(onPlatformListener != null){
            onPlatformListener.onPlatform(platform, OnPlatformListener.RESULT_SHARE_SUCCESS);
        }
    }

    public void shareCancel(){
        if(onPlatformListener != null){
            onPlatformListener.onPlatform(platform, OnPlatformListener.RESULT_SHARE_CANCEL);
        }
    }

    public void shareFailure(){
        if(onPlatformListener != null){
            onPlatformListener.onPlatform(platform, OnPlatformListener.RESULT_SHARE_FAILURE);
        }
    }
    /**
     * States come in threes, a start, its success and its failure, plus three share results; the
     * platform argument tells which subclass sent them.
     */
    public interface OnPlatformListener {
        int RESULT_REQUEST_PLATFORM = 109;
        int RESULT_REQUEST_PLATFORM_SUCCESS = 110;
        int RESULT_REQUEST_PLATFORM_FAILURE = 111;

        int RESULT_REQUEST_N217A16 = 100;
        int RESULT_REQUEST_N217A16_SUCCESS = 101;
        int RESULT_REQUEST_N217A16_FAILURE = 102;

        int RESULT_REQUEST_N215A2 = 103;
        int RESULT_REQUEST_N215A2_SUCCESS = 104;
        int RESULT_REQUEST_N215A2_FAILURE = 105;

        int RESULT_SHARE_SUCCESS = 106;
        int RESULT_SHARE_CANCEL = 107;
        int RESULT_SHARE_FAILURE = 108;

        void onPlatform(int platform, int state);
    }

    /**
     * A single listener per instance; setting a new one replaces the old, and null silences all
     * reports.
     */
    protected OnPlatformListener onPlatformListener = null;

    public void setOnPlatformListener(OnPlatformListener onPlatformListener) {
        this.onPlatformListener = onPlatformListener;
    }

    /**
     * Starts the platform's sign-in; FBPlatform continues into requestN217A16 on success.
     */
    public abstract void login(Activity activity);

    /**
     * Shares the builder's content; each subclass returns without action for builder types it does
     * not handle.
     */
    public abstract void share(Activity activity, Builder builder);
}
