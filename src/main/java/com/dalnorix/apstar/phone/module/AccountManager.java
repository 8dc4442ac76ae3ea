/*
 * Keeps the signed-in user as one lazily created instance, restored from preferences when it is
 * created and written back by syncUserInfo2Native whenever the user is set or the token changes.
 * Login paths (loginSuccess, refreshUserInfo) build a UserInfo and pass it to userLogin, which
 * stores it, broadcasts an update message and arms a delayed token refresh. userLogout cancels
 * that refresh and clears the stored fields. The refresh runs through refreshTokenRunnable, which
 * calls refreshWebToken: a successful reply reschedules it from the server's refresh_time, and a
 * failed request re-arms it from the stored one. Server result codes are also mapped to toast
 * strings, and the last account name and logout time are recorded.
 */
package com.dalnorix.apstar.phone.module;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N215A5AAARefreshToken;
import com.dalnorix.apstar.phone.api.entity.N215ALoginList;
import com.dalnorix.apstar.phone.api.entity.N217A1AAAGetUserInfo;
import com.dalnorix.apstar.phone.entity.UserInfo;
import com.dalnorix.apstar.phone.persistent.IPersistent;
import com.dalnorix.apstar.phone.persistent.PreferencesHelper;
import com.dalnorix.apstar.phone.utils.GlobalTags;
import com.dalnorix.apstar.phone.utils.NumUtils;
import com.dalnorix.apstar.phone.utils.SystemInfoUtils;
import com.dalnorix.apstar.phone.utils.TimeUtils;

import org.pinwheel.agility.net.HttpClientAgent;
import org.pinwheel.agility.util2.NumberUtils;
import org.pinwheel.agility.util2.service.LogUtils;
import org.pinwheel.agility.util2.service.ToastUtils;

/**
 * 账号管理器
 */

public final class AccountManager {
    /**
     * Single shared instance, created by getInstance and dropped by release; null until first use.
     */
    private static AccountManager instance = null;
    /**
     * Current signed-in user; null means logged out, which isUserLogined, isUserPartner and
     * getCurrentUserInfo rely on.
     */
    private UserInfo mUserInfo;
    /**
     * Name of the most recent user, persisted under TAG_LAST_USER_NAME; it survives logout because
     * setUser only overwrites it with a non-null user.
     */
    private String mLastUserName = "";

    /**
     * Message code sent through App.instance after a token refresh succeeds, so receivers can pick
     * up the new web_token.
     */
    public static final int REFRESH_TOKEN_SUCCESS = 1001;//刷新token返回

    /**
     * Preference keys for the persisted user fields. The constructor reads this set and
     * syncUserInfo2Native writes or removes the same set, so a key added in one place must be
     * added in the other.
     */
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_USER_NAME = "user_name";
    private static final String TAG_USER_TOKEN = "web_token";
    private static final String TAG_USER_EXPIRES_IN = "user_expires_in";
    private static final String TAG_REFRESH_TIME = "refresh_time";
    private static final String TAG_LAST_USER_NAME = "last_user_name";
    private static final String TAG_USER_RANK = "rank";
    private static final String TAG_USER_TELEPHONE = "telephone";
    private static final String TAG_HEAD_IMG_URL = "user_head_img_url";
    private static final String TAG_USER_LEVEL = "user_level";
    private static final String TAG_USER_LEVEL_BEGIN_TIME = "user_level_begin_time";
    private static final String TAG_USER_LEVEL_END_TIME = "user_level_end_time";
    private static final String TAG_USER_IS_THIRD_LOGIN = "is_third_login";//是否第三方登录
    private static final String TAG_IS_PARTNER = "is_partner";
    private static final String TAG_USER_VALID_TIME = "valid_time";//token过期时间点


    /**
     * Result codes carried in the state of server replies. refreshWebToken compares the reply's
     * string state with the text of AAA_RESULT_STATE_OK, and get3AToast maps several of the others
     * to messages.
     */
    public static final int AAA_RESULT_STATE_OK = 300000;
    public static final int AAA_RESULT_STATE_USER_NOTEXISTS = 300201;//用户不存在
    public static final int AAA_RESULT_STATE_ACCOUNT_FORBID = 300202;//账号被禁用
    public static final int AAA_RESULT_STATE_PASSWORD_ERROR = 300203;//密码错误
    public static final int AAA_RESULT_STATE_ACCOUNT_LOCK = 300204;//账号锁定
    public static final int AAA_RESULT_STATE_USER_EXIST = 309004;//账号存在
    public static final int AAA_RESULT_STATE_USER_NOT_ACTIVATION = 309005;//用户未激活
    public static final int AAA_RESULT_STATE_USER_NOT_EXIST = 309006;//数据库用户不存在
    public static final int AAA_RESULT_STATE_USER_PASSWORD_ERROR = 309007;//密码不一致
    public static final int AAA_RESULT_STATE_USER_NOT_RIGHT = 309008;//用户权限不足
    public static final int AAA_RESULT_STATE_CODE_ERROR = 309009;//验证码错误
    public static final int AAA_RESULT_STATE_CODE_TIMEOUT = 309010;//验证码超时

    /**
     * Restores the user only when a non-empty user id was stored; otherwise mUserInfo stays null
     * and the app starts logged out. The Context argument is not read.
     */
    private AccountManager(Context context) {
        mLastUserName = PreferencesHelper.getInstance().getString(TAG_LAST_USER_NAME);

        String userId = PreferencesHelper.getInstance().getString(TAG_USER_ID);
        if (!TextUtils.isEmpty(userId)) {
            String userName = PreferencesHelper.getInstance().getString(TAG_USER_NAME);
            String token = PreferencesHelper.getInstance().getString(TAG_USER_TOKEN);
            String expiresIn = PreferencesHelper.getInstance().getString(TAG_USER_EXPIRES_IN);
            String validTime = PreferencesHelper.getInstance().getString(TAG_USER_VALID_TIME);
            String refreshTime = PreferencesHelper.getInstance().getString(TAG_REFRESH_TIME);
            String rank = PreferencesHelper.getInstance().getString(TAG_USER_RANK);
            String telephone = PreferencesHelper.getInstance().getString(TAG_USER_TELEPHONE);
            String headImgUrl = PreferencesHelper.getInstance().getString(TAG_HEAD_IMG_URL);
            String userLevel = PreferencesHelper.getInstance().getString(TAG_USER_LEVEL);
            String userLevelBeginTime = PreferencesHelper.getInstance().getString(TAG_USER_LEVEL_BEGIN_TIME);
            String userLevelEndTime = PreferencesHelper.getInstance().getString(TAG_USER_LEVEL_END_TIME);
            String isThirdLogin = PreferencesHelper.getInstance().getString(TAG_USER_IS_THIRD_LOGIN);
            // The partner flag is stored as a boolean, while every other field is read back as a
            // string.
            boolean isPartner = PreferencesHelper.getInstance().getBoolean(TAG_IS_PARTNER);

            mUserInfo = new UserInfo(userId, userName, token, expiresIn, validTime, refreshTime, rank, telephone, headImgUrl, userLevel, userLevelBeginTime, userLevelEndTime, isThirdLogin, isPartner);
            // Re-arms the token refresh from the stored refresh_time, so a restored session keeps
            // renewing its token.
            postRefreshWebToken(refreshTime);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The constructor reads
     * preferences and App.instance, so App must be set up first.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager(App.instance);
        }
        return instance;
    }

    /**
     * Drops the user from memory only; preferences are not touched, so the next getInstance
     * restores the stored user and re-arms its refresh.
     */
    public static void release() {
        if (instance != null) {
            instance.mUserInfo = null;
            instance = null;
        }
    }

    /**
     * 用户信息更新时调用
     */
    public void update() {
        // Broadcasts the change and clears EpisodeRecordManager on every call. When no user
        // remains, it also stamps the logout time that getAccountPsd measures against.
        App.instance.sendMessage(App.instance.obtainMessage(App.ABS_BASE_USERINFO_UPDATE));
        EpisodeRecordManager.getInstance().clear();
        if (mUserInfo == null) {
            recordLogout();
        }
    }

    /**
     * 用户登录
     *
     * @param userInfo 用户信息
     */
    public void userLogin(UserInfo userInfo) {
        // setUser persists the user and starts collect/record sync before update broadcasts the
        // change, so receivers already see the new user. The refresh timer is armed last, from the
        // new user's refresh_time.
        setUser(userInfo);
        update();
        postRefreshWebToken(userInfo.refresh_time);
    }

    /**
     * 用户登出
     */
    public void userLogout() {
        // Cancels the pending token refresh first so a queued refresh cannot run for the departing
        // user. setUser(null) then removes the stored fields, and update records the logout time.
        removeRefreshWebToken();
        setUser(null);
        update();
    }

    /**
     * 用户是否已登录
     *
     * @return true:已登录 false:未登录
     */
    public boolean isUserLogined() {
        return mUserInfo != null;
    }

    /*
    是否vip用户
     */
    public boolean isUserVip() {
        // VIP means logged in and user_level parses to a positive int, with 0 as the fallback. For
        // example, "2" gives true, while "0" or "abc" gives false.
        return isUserLogined() && !TextUtils.isEmpty(mUserInfo.user_level) && NumberUtils.string2Int(mUserInfo.user_level, 0) > 0;
    }

    /**
     * The partner flag of the logged-in user; false when nobody is logged in.
     */
    public boolean isUserPartner() {
        if (isUserLogined()) {
            return mUserInfo.is_partner;
        }
        return false;
    }

    /**
     * 修改用户名
     *
     * @param userName
     */
    public void modifyUserName(String userName) {
        // Requires a logged-in user. The new name is set in memory only and reaches preferences on
        // the next syncUserInfo2Native.
        mUserInfo.userName = userName;
        update();
    }

    public UserInfo getCurrentUserInfo() {
        // Never returns null. When logged out it builds a fresh guest UserInfo on each call, whose
        // id is "AND" plus getUniqueId and whose other fields are empty.
        return mUserInfo == null ? createDefaultUserInfo() : mUserInfo;
    }

    /**
     * 设置用户
     *
     * @param userInfo
     */
    private void setUser(UserInfo userInfo) {
        // The last user name is replaced only by a real user, so getLastUserName still returns it
        // after logout.
        mUserInfo = userInfo;
        if (mUserInfo != null) {
            mLastUserName = mUserInfo.userName;
        }
        // Persists the new state, then asks CollectManager and RecordManager to sync
        // automatically.
        syncUserInfo2Native();
        CollectManager.getInstance().autoSync();
        RecordManager.getInstance().autoSync();
    }

    /**
     * Mirrors mUserInfo into preferences: every user key is written when logged in and removed
     * when logged out, while the last user name is written in both cases.
     */
    public void syncUserInfo2Native() {
        IPersistent pref = PreferencesHelper.getInstance();
        pref.setValue(TAG_LAST_USER_NAME, mLastUserName);
        if (mUserInfo == null) {
            pref.remove(TAG_USER_ID);
            pref.remove(TAG_USER_NAME);
            pref.remove(TAG_USER_TOKEN);
            pref.remove(TAG_USER_EXPIRES_IN);
            pref.remove(TAG_USER_VALID_TIME);
            pref.remove(TAG_REFRESH_TIME);
            pref.remove(TAG_HEAD_IMG_URL);
            pref.remove(TAG_USER_RANK);
            pref.remove(TAG_USER_TELEPHONE);
            pref.remove(TAG_USER_LEVEL);
            pref.remove(TAG_USER_LEVEL_BEGIN_TIME);
            pref.remove(TAG_USER_LEVEL_END_TIME);
            pref.remove(TAG_USER_IS_THIRD_LOGIN);
            pref.remove(TAG_IS_PARTNER);
        } else {
            pref.setValue(TAG_USER_ID, mUserInfo.userId);
            pref.setValue(TAG_USER_NAME, mUserInfo.userName);
            pref.setValue(TAG_USER_TOKEN, mUserInfo.web_token);
            pref.setValue(TAG_USER_EXPIRES_IN, mUserInfo.expiresIn);
            pref.setValue(TAG_USER_VALID_TIME, mUserInfo.valid_time);
            pref.setValue(TAG_REFRESH_TIME, mUserInfo.refresh_time);
            pref.setValue(TAG_HEAD_IMG_URL, mUserInfo.headImgUrl);
            pref.setValue(TAG_USER_RANK, mUserInfo.rank);
            pref.setValue(TAG_USER_TELEPHONE, mUserInfo.telephone);
            pref.setValue(TAG_USER_LEVEL, mUserInfo.user_level);
            pref.setValue(TAG_USER_LEVEL_BEGIN_TIME, mUserInfo.user_level_begin_time);
            pref.setValue(TAG_USER_LEVEL_END_TIME, mUserInfo.user_level_end_time);
            pref.setValue(TAG_USER_IS_THIRD_LOGIN, mUserInfo.is_third_login);
            pref.setValue(TAG_IS_PARTNER, mUserInfo.is_partner);
        }
    }

    /**
     * 创建一个默认的用户信息
     *
     * @return
     */
    private UserInfo createDefaultUserInfo() {
        // Guest user: for example, a MAC address 00:1a:2b:3c:4d:5e gives the id "AND001A2B3C4D5E",
        // with all other strings empty and the partner flag false.
        return new UserInfo("AND" + getUniqueId(), "", "", "", "", "", "", "", "", "", "", "", "", false);
    }

    /**
     * 获取设备的唯一标识
     *
     * @return 唯一标识
     */
    public String getUniqueId() {
        // Tries the MAC address first, then Build.SERIAL, then ANDROID_ID. Only the MAC form is
        // normalized, by stripping colons and upper-casing it.
        String uniqueId = SystemInfoUtils.getMacAddress();
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = Build.SERIAL;
            if (TextUtils.isEmpty(uniqueId)) {
                uniqueId = Settings.Secure.getString(App.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } else {
            uniqueId = uniqueId.replace(":", "").toUpperCase();
        }
        return uniqueId;
    }

    public String getLastUserName() {
        return mLastUserName;
    }


    /**
     * Ignores the update unless both token and expiry are non-empty and a user is logged in; then
     * it persists the whole user.
     */
    private void updateToken(String token, String expiresIn) {
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expiresIn)) {
            if (mUserInfo != null) {
                mUserInfo.web_token = token;
                mUserInfo.expiresIn = expiresIn;
                syncUserInfo2Native();
            }
        }
    }

    /**
     * 刷新webToken
     */
    public void refreshWebToken() {
        // Does nothing when logged out, so a timer that fires after logout sends no request.
        if (isUserLogined()) {
            N215A5AAARefreshToken api = new N215A5AAARefreshToken();
            api.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N215A5AAARefreshToken.Response>() {
                @Override
                public void onDeliverSuccess(N215A5AAARefreshToken.Response response) {
                    if (response != null && response.result != null) {
                        // Success needs the state to equal the text of AAA_RESULT_STATE_OK and a
                        // non-null auth block.
                        if ("300000".equals(response.result.state) && response.auth != null) {//成功
                            LogUtils.i("Test", "刷新token成功");
                            updateToken(response.auth.web_token, response.auth.expires_in);
                            App.instance.sendMessage(App.instance.obtainMessage(REFRESH_TOKEN_SUCCESS));
                            // The next refresh comes from the reply's refresh_time in seconds; for
                            // example, "3600" reschedules it in 3,600,000 ms. A missing or
                            // non-positive value leaves no refresh queued, because the pending one
                            // is removed first.
                            int time = NumberUtils.string2Int(response.auth.refresh_time, -1);
                            removeRefreshWebToken();
                            if (time > 0) {
                                App.instance.post(refreshTokenRunnable, time * 1000);
                            }
                        } else {
                            LogUtils.i("Test", "刷新token错误 " + response.result.state + " " + response.result.sub_state);
                            // Only this state/sub_state pair ends the session: the server's reason
                            // is shown and the user is logged out. Other failing states are only
                            // logged.
                            if ("300100".equals(response.result.state) && "300103".equals(response.result.sub_state)) {
                                ToastUtils.show(App.instance, response.result.reason);
                                AccountManager.getInstance().userLogout();
                            }
                        }
                    }
                }

                @Override
                public void onDeliverError(Exception error) {
                    LogUtils.e("刷新token失败");
                    // After a request error, the retry uses the stored refresh_time interval.
                    // Login is checked again because the user may have logged out while the
                    // request was in flight.
                    removeRefreshWebToken();
                    if (isUserLogined()) {
                        postRefreshWebToken(mUserInfo.refresh_time);
                    }
                }
            });
            APIManager.getInstance().execute(api);
        }
    }

    /**
     * 根据token获取用户信息
     */
    public void refreshUserInfo() {
        // Unlike refreshWebToken, this sends the request even when logged out; in that case the
        // kept token fields come from the guest user and are empty.
        N217A1AAAGetUserInfo api = new N217A1AAAGetUserInfo();
        api.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N217A1AAAGetUserInfo.Response>() {
            @Override
            public void onDeliverSuccess(N217A1AAAGetUserInfo.Response response) {
                // A reply without a user still reports success to the listener and leaves the
                // current user unchanged.
                N215ALoginList.User user = response.user;
                if (user == null) {
                    if (null != onRefreshUserInfoListener) {
                        onRefreshUserInfoListener.onRefreshComplete(true);
                    }
                } else {
                    UserInfo userInfo = AccountManager.getInstance().getCurrentUserInfo();
                    // Keeps the current token, expiry, valid time, refresh time and third-login
                    // flag, and takes every profile field from the server. userLogin then persists
                    // the result and re-arms the refresh.
                    userInfo = new UserInfo(user.id, user.name, userInfo.web_token, userInfo.expiresIn, userInfo.valid_time, userInfo.refresh_time,
                            user.rank, user.telephone, user.headimgurl, user.user_level, user.user_level_begin_time, user.user_level_end_time, userInfo.is_third_login, user.isPartner());
                    AccountManager.getInstance().userLogin(userInfo);
                    if (null != onRefreshUserInfoListener) {
                        onRefreshUserInfoListener.onRefreshComplete(true);
                    }
                }
            }

            @Override
            public void onDeliverError(Exception error) {
                // The listener field is read when the reply arrives, so a listener set or removed
                // in the meantime decides who is notified.
                if (null != onRefreshUserInfoListener) {
                    onRefreshUserInfoListener.onRefreshComplete(false);
                }
            }
        });
        APIManager.getInstance().execute(api);
    }

    /**
     * One shared runnable, so removeCallbacks cancels exactly the queued refresh. Because every
     * post is preceded by a removal, these methods keep at most one refresh pending.
     */
    private Runnable refreshTokenRunnable = new Runnable() {
        @Override
        public void run() {
            refreshWebToken();
        }
    };

    /**
     * Also called before every re-post, so each reschedule replaces the pending refresh.
     */
    public void removeRefreshWebToken() {
        App.instance.removeCallbacks(refreshTokenRunnable);
    }

    /**
     * Arms the token refresh in refreshTime seconds in place of one already queued. An empty or
     * unparsable time arms none.
     */
    private void postRefreshWebToken(String refreshTime) {
        removeRefreshWebToken();
        long time = NumUtils.string2Long(refreshTime, 0);
        if (time > 0) {
            // Converts seconds to milliseconds; for example, "1800" posts the refresh after
            // 1,800,000 ms.
            App.instance.post(refreshTokenRunnable, time * 1000);
        }
    }

    /**
     * 登录成功
     *
     * @param context
     */
    public void loginSuccess(Context context, N215ALoginList response, String isThirdLogin) {
        // Expects the reply's user and auth blocks to be non-null.
        N215ALoginList.User user = response.user;
        N215ALoginList.Auth auth = response.auth;
        N215ALoginList.Result result = response.result;
        UserInfo userInfo = new UserInfo(user.id,
                user.name,
                auth.web_token,
                auth.expires_in,
                auth.valid_time,
                auth.refresh_time,
                user.rank,
                user.telephone,
                user.headimgurl,
                user.user_level,
                user.user_level_begin_time,
                user.user_level_end_time,
                isThirdLogin,
                user.isPartner());
        // Goes through userLogin, so the user is persisted, the update broadcast and the refresh
        // armed before the success toast appears.
        AccountManager.getInstance().userLogin(userInfo);
        ToastUtils.show(context, context.getResources().getString(R.string.txt_login_success));
    }

    /**
     * 获取AAA服务器返回to提示
     *
     * @param resState
     * @return
     */
    public static String get3AToast(Context context, int resState) {
        // Codes without a case, including AAA_RESULT_STATE_OK, return an empty string.
        String toastStr = "";
        switch (resState) {
            case AAA_RESULT_STATE_ACCOUNT_FORBID://"账号被禁用";
                toastStr = context.getString(R.string.txt_error_300202);
                break;
            case AAA_RESULT_STATE_ACCOUNT_LOCK://"账号被锁定";
                toastStr = context.getString(R.string.txt_error_300204);
                break;
            case AAA_RESULT_STATE_USER_EXIST://"用户已经存在";
                toastStr = context.getString(R.string.txt_error_309004);
                break;
            case AAA_RESULT_STATE_CODE_ERROR://"验证码错误";
                toastStr = context.getString(R.string.txt_error_309009);
                break;
            case AAA_RESULT_STATE_CODE_TIMEOUT://"验证码超时";
                toastStr = context.getString(R.string.txt_error_309010);
                break;
            // These six codes all map to one shared message string.
            case AAA_RESULT_STATE_USER_NOTEXISTS://用户名不存在
            case AAA_RESULT_STATE_PASSWORD_ERROR://密码错误
            case AAA_RESULT_STATE_USER_NOT_ACTIVATION://用户未激活
            case AAA_RESULT_STATE_USER_NOT_EXIST://数据库用户不存在
            case AAA_RESULT_STATE_USER_PASSWORD_ERROR://密码不一致
            case AAA_RESULT_STATE_USER_NOT_RIGHT://用户权限不足
                toastStr = context.getString(R.string.txt_error_300201_300203);
                break;
        }
        return toastStr;
    }

    /**
     * 记录账号信息（密码不保存，并清除以前保存的密码）
     *
     * @param accountPhone 账号
     * @param psd          密码
     */
    public void recordAccount(String accountPhone, String psd) {
        // Stores the account under GlobalTags.TAG_USERNAME, which getAccountMobilePhone reads
        // back, and removes any stored password.
        PreferencesHelper.getInstance().setValue(GlobalTags.TAG_USERNAME, accountPhone);
        PreferencesHelper.getInstance().remove(GlobalTags.TAG_USERPASSWORD);
    }

    /**
     * 记录账号登出时间信息
     */
    private void recordLogout() {
        // Wall-clock milliseconds, which getAccountPsd reads back to measure the time since
        // logout.
        long time = System.currentTimeMillis();
        PreferencesHelper.getInstance().setValue(GlobalTags.TAG_LOGOUT_TIME, time);
    }

    /**
     * 获取上次登录的账号手机号码
     *
     * @return
     */
    public String getAccountMobilePhone() {
        return PreferencesHelper.getInstance().getString(GlobalTags.TAG_USERNAME);
    }

    /**
     * 获取上次登录的账号密码（密码不再保存，故为空）
     *
     * @return
     */
    public String getAccountPsd() {
        // A missing or unparsable logout time counts as 0, so the measured gap equals the current
        // epoch time.
        long logoutTime = NumUtils.string2Long(PreferencesHelper.getInstance().getString(GlobalTags.TAG_LOGOUT_TIME), 0);
        long now = System.currentTimeMillis();
        LogUtils.i("距离上次登出时间 " + (now - logoutTime) + " 毫秒");
        // When TimeUtils.ms2day reports more than 7 days since logout, the stored password is
        // overwritten with an empty string before it is read.
        if (TimeUtils.ms2day(now - logoutTime) > 7) {
            PreferencesHelper.getInstance().setValue(GlobalTags.TAG_USERPASSWORD, "");
        }
        return PreferencesHelper.getInstance().getString(GlobalTags.TAG_USERPASSWORD);
    }

    /**
     * Callback for refreshUserInfo: true after any successful reply, false on a request error.
     */
    public interface OnRefreshUserInfoListener {
        void onRefreshComplete(boolean success);
    }

    /**
     * Holds one listener at a time; setting a new one replaces the previous one.
     */
    private OnRefreshUserInfoListener onRefreshUserInfoListener;

    public void setRefreshUserInfoListener(OnRefreshUserInfoListener listener) {
        this.onRefreshUserInfoListener = listener;
    }

    public void removeRefreshUserInfoListener() {
        this.onRefreshUserInfoListener = null;
    }
}
