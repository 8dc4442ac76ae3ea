/*
 * Signs a user in with email and password, or through WeChat or Facebook, and links to
 * registration and password reset. A commit click checks the input in a fixed order and writes the
 * first problem to errorDesc. When all checks pass it calls requestN215A2, which sends the MD5 of
 * the password, hands a returned user to AccountManager and closes the screen. The third-party
 * buttons register onPlatformListener, start the platform login and stay disabled until a failure
 * state enables them again. onActivityResult fills the email back after a register or reset that
 * returns 100, and passes every other result to FBPlatform.
 */
package com.dalnorix.apstar.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnorix.apstar.phone.BaseActivity;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N215A2UserLogin;
import com.dalnorix.apstar.phone.api.entity.N215ALoginList;
import com.dalnorix.apstar.phone.module.AccountManager;
import com.dalnorix.apstar.phone.platform.FBPlatform;
import com.dalnorix.apstar.phone.platform.Platform;
import com.dalnorix.apstar.phone.platform.WXPlatform;
import com.dalnorix.apstar.phone.utils.SystemInfoUtils;
import com.dalnorix.apstar.phone.view.LoadStatusView;

import org.pinwheel.agility.net.HttpClientAgent;
import org.pinwheel.agility.util.DigestUtils;
import org.pinwheel.agility.util2.CheckUtils;
import org.pinwheel.agility.util2.service.LogUtils;
import org.pinwheel.agility.util2.service.ToastUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText email = null;
    private EditText password = null;
    private TextView commit = null;
    private TextView forgetPassword = null;
    private TextView register = null;
    private TextView weChat = null;
    private TextView facebook = null;
    private TextView errorDesc = null;
    private LoadStatusView mLoadProgress = null;

    /**
     * Takes no extras; onCreate pre-fills the email from AccountManager.
     */
    public static void forward(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        email = findViewById(R.id.login_email);
        password = findViewById(R.id.login_password);
        commit = findViewById(R.id.login_commit);
        forgetPassword = findViewById(R.id.login_forget);
        register = findViewById(R.id.login_register);
        weChat = findViewById(R.id.login_third_wx);
        facebook = findViewById(R.id.login_third_facebook);
        errorDesc = findViewById(R.id.login_error_desc);
        mLoadProgress = findViewById(R.id.login_progress);

        commit.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        register.setOnClickListener(this);
        weChat.setOnClickListener(this);
        facebook.setOnClickListener(this);
        findViewById(R.id.login_back).setOnClickListener(this);

        // 设置默认的邮箱
        setEmailAndPassword(AccountManager.getInstance().getAccountMobilePhone(), "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.login_back:
                // Hides the keyboard before finishing, using the email field.
                SystemInfoUtils.hideSoftInput(LoginActivity.this, email);
                ActivityCompat.finishAfterTransition(LoginActivity.this);
                break;

            case R.id.login_commit:

                // Stored in fields so that requestN215A2 and its success callback read the same
                // values later.
                emailStr = email.getText().toString();
                passwordStr = password.getText().toString();

                // 做前置检查
                boolean emailIsEmpty = TextUtils.isEmpty(emailStr);
                // The first failing check wins, and break leaves the switch with that message
                // shown and no request sent. For example, "abc" with a password passes the empty
                // check, fails checkEmail and shows login_error_email.
                if (emailIsEmpty) {
                    errorDesc.setText(R.string.hint_email);
                    break;
                }
                boolean emailCheck = CheckUtils.checkEmail(emailStr);
                if (!emailCheck) {
                    errorDesc.setText(R.string.login_error_email);
                    break;
                }
                boolean pwdIsEmpty = TextUtils.isEmpty(passwordStr);
                if (pwdIsEmpty) {
                    errorDesc.setText(R.string.hint_password_login);
                    break;
                }

                // 结束键盘输入
                SystemInfoUtils.hideSoftInput(LoginActivity.this, email);

                // 请求服务器，处理登录
                requestN215A2();

                break;
            case R.id.login_forget:
                // Reset and register both use request code 30001, so one branch in
                // onActivityResult handles the email coming back from either screen.
                ForgetPasswordActivity.forward(this, 30001);
                break;
            case R.id.login_register:
                RegisterActivity.forward(this, 30001);
                break;
            case R.id.login_third_facebook:
                FBPlatform fbPlatform = FBPlatform.getInstance();
                fbPlatform.setOnPlatformListener(onPlatformListener);
                fbPlatform.login(this);
                // Both third-party buttons are disabled so a second login cannot start while one
                // is pending. The failure branches of onPlatformListener enable them again, and
                // success closes the screen.
                setThirdClickable(false);
                break;
            case R.id.login_third_wx:

                WXPlatform wxPlatform = WXPlatform.getInstance();
                wxPlatform.setOnPlatformListener(onPlatformListener);
                wxPlatform.login(this);
                setThirdClickable(false);
                break;
        }
    }

    /**
     * Toggles WeChat and Facebook together; there is no per-platform state.
     */
    private void setThirdClickable(boolean enable) {
        weChat.setClickable(enable);
        facebook.setClickable(enable);
    }

    /**
     * Sorts platform states into four branches. The fetch-start state shows progress, and success
     * logs per platform, dismisses the progress and closes. The three explicit failure states
     * enable the buttons, show a toast and dismiss the progress. Any other state enables the
     * buttons and only logs the state, without a toast and without dismissing the progress.
     */
    private Platform.OnPlatformListener onPlatformListener = new Platform.OnPlatformListener() {
        @Override
        public void onPlatform(int platform, int state) {
            if (state == RESULT_REQUEST_N217A16) {
                // 开始获取登录所需数据
                mLoadProgress.showProgress();

            } else if (state == RESULT_REQUEST_N215A2_SUCCESS) {
                // 获取第三方登录信息成功
                if (platform == Platform.PLATFORM_WX) {
                    LogUtils.i("第三方登录 微信 登录成功");
                } else if (platform == Platform.PLATFORM_FB) {
                    LogUtils.i("第三方登录 facebook 登录成功");
                } else if (platform == Platform.PLATFORM_TT) {
                    LogUtils.i("第三方登录 twitter 登录成功");
                }
                // Dismissed before finishing so the progress view is not left showing during the
                // exit transition.
                mLoadProgress.dismiss();
                ActivityCompat.finishAfterTransition(LoginActivity.this);

            } else if (state == RESULT_REQUEST_N217A16_FAILURE ||
                    state == RESULT_REQUEST_N215A2_FAILURE ||
                    state == RESULT_REQUEST_PLATFORM_FAILURE) {

                // 获取登录所需数据 失败
                setThirdClickable(true);

                // The same generic failure toast is used for all three failure states; the state
                // itself is not shown.
                ToastUtils.show(LoginActivity.this, getString(R.string.txt_request_fail));
                mLoadProgress.dismiss();

            } else {
                // 获取第三方登录信息失败
                setThirdClickable(true);
                if (platform == Platform.PLATFORM_WX) {
                    LogUtils.i("第三方登录 微信 登录情况：" + state);
                } else if (platform == Platform.PLATFORM_FB) {
                    LogUtils.i("第三方登录 facebook 登录情况：" + state);
                } else if (platform == Platform.PLATFORM_TT) {
                    LogUtils.i("第三方登录 twitter 登录情况：" + state);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);

        // 注册或重置完成后, 填入邮箱
        if (requestCode == 30001 && resultCode == 100) {
            // Fills in the returned "u_name" as the email and clears the password field, so the
            // user types the new or registered password.
            setEmailAndPassword(data.getStringExtra("u_name"), "");
        } else {
            // Everything else goes to FBPlatform, including code 30001 with a result other than
            // 100, such as a user backing out of register.
            FBPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Writes both fields; passing "" clears the password.
     */
    private void setEmailAndPassword(String email, String pwd) {
        this.email.setText(email);
        this.password.setText(pwd);
    }


    /**
     * Package-private and shared between onClick and requestN215A2; empty until the first commit
     * click.
     */
    String emailStr = "";
    String passwordStr = "";

    // 请求服务器，处理登录
    private void requestN215A2() {
        mLoadProgress.showProgress();

        // The password is sent only as its MD5 digest, while recordAccount below receives the
        // plain passwordStr.
        N215A2UserLogin loginInfo = new N215A2UserLogin(emailStr, DigestUtils.md5(passwordStr));
        loginInfo.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N215ALoginList>() {
            @Override
            public void onDeliverSuccess(N215ALoginList obj) {
                mLoadProgress.dismiss();
                N215ALoginList.User user = obj.user;
                N215ALoginList.Auth auth = obj.auth;
                N215ALoginList.Result result = obj.result;

                // A null user means the login failed, and the result's sub_state is turned into
                // text by dealSubState. On success errorDesc is cleared, and the response goes to
                // loginSuccess with "0". The credentials are then recorded and the screen closes.
                if (user == null) {
                    dealSubState(result.reason, result.sub_state);
                } else {
                    errorDesc.setText("");
                    AccountManager.getInstance().loginSuccess(LoginActivity.this, obj, "0");
                    AccountManager.getInstance().recordAccount(emailStr, passwordStr);
                    ActivityCompat.finishAfterTransition(LoginActivity.this);
                }
            }

            @Override
            public void onDeliverError(Exception reason) {
                mLoadProgress.dismiss();
                ToastUtils.show(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.txt_request_fail));
            }
        });
        APIManager.getInstance().execute(loginInfo);
    }


    /**
     * Two sub-states get fixed text; all others try AccountManager.get3AToast first. If that
     * returns empty, txt_regist_fail is formatted with reason and the code as a string. For
     * example, reason "x" with subState 7 produces the format filled with "x" and "7".
     */
    private void dealSubState(String reason, int subState) {
        switch (subState) {
            case AccountManager.AAA_RESULT_STATE_USER_NOTEXISTS:
                errorDesc.setText(R.string.email_no_register_p_r);
                break;
            case AccountManager.AAA_RESULT_STATE_PASSWORD_ERROR:
                errorDesc.setText(R.string.password_error);
                break;
            default:
                String toastStr = AccountManager.get3AToast(this, subState);
                if (TextUtils.isEmpty(toastStr)) {
                    String txt = getResources().getString(R.string.txt_regist_fail);
                    toastStr = String.format(txt, reason, String.valueOf(subState));
                }

                errorDesc.setText(toastStr);
                break;
        }
    }




}
