/*
 * Runs a sign-up screen where the user enters an email, an emailed code and a password. Tapping
 * the get-code button validates the email, sends an N217A45GetEmailCode request and starts a
 * 60-second button countdown driven by the countdown Runnable. Tapping the commit button validates
 * all three fields and sends an N217A44RegisterEmailUser request. Field values are copied into
 * emailStr, codeStr and passwordStr before each request, because the requests and commitSuccess
 * read those fields rather than the views. Server failures are turned into text by showErrorDesc,
 * and a successful registration hands the email back to the caller through the activity result.
 */
package com.dalnorix.apstar.phone.activity;

import android.app.Activity;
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
import com.dalnorix.apstar.phone.api.entity.N217A44RegisterEmailUser;
import com.dalnorix.apstar.phone.api.entity.N217A45GetEmailCode;
import com.dalnorix.apstar.phone.module.AccountManager;
import com.dalnorix.apstar.phone.utils.SystemInfoUtils;
import com.dalnorix.apstar.phone.view.LoadStatusView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pinwheel.agility.net.HttpClientAgent;
import org.pinwheel.agility.util2.CheckUtils;
import org.pinwheel.agility.util2.service.ToastUtils;

/**
 * Function:注册界面
 *
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    protected EditText email = null, code = null, password = null;
    protected TextView title = null;
    protected TextView getCode = null, register = null, errorDesc = null;
    protected LoadStatusView mLoadProgress = null;
    /**
     * Seconds still shown on the get-code button; it is also the cancel switch, because any code
     * that sets it to 0 makes the next tick restore the button.
     */
    private int secondsLeft = 60;
    /**
     * Self-reposting tick on the button's handler: each run while secondsLeft > 0 shows for
     * example "60s", disables the button and schedules itself one second later. The run that sees
     * 0 re-enables the button and stops reposting.
     */
    private Runnable countdown = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft > 0) {
                getCode.setText(secondsLeft + "s");
                getCode.setEnabled(false);
                getCode.postDelayed(this, 1000);
            } else {
                getCode.setText(R.string.get_code);
                getCode.setEnabled(true);
            }

            // Decrement after the check, so a start at 60 shows 60 down to 1 and then re-enables
            // on the 61st run. The last run leaves the value at -1, which is harmless because
            // onClick resets it to 60 before posting again.
            -- secondsLeft;
        }
    };
    /**
     * Snapshot of the inputs taken in onClick; requestN217A45, requestCommit and commitSuccess all
     * read these instead of the EditTexts.
     */
    protected String emailStr = "", codeStr = "", passwordStr = "";

    /**
     * Started for a result so that the caller can receive the registered email from commitSuccess.
     */
    public static void forward(Activity context, int requestCode) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        title = findViewById(R.id.register_title);
        email = findViewById(R.id.register_email);
        code = findViewById(R.id.register_code);
        password = findViewById(R.id.register_password);
        getCode = findViewById(R.id.register_get_code);
        register = findViewById(R.id.register_commit);
        errorDesc = findViewById(R.id.register_error_desc);
        mLoadProgress = findViewById(R.id.register_progress);

        getCode.setOnClickListener(this);
        register.setOnClickListener(this);
        findViewById(R.id.register_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_back:
                ActivityCompat.finishAfterTransition(RegisterActivity.this);
                break;
            case R.id.register_commit:
                // Checks run in this order and stop at the first failure: empty email, email
                // format, empty code, then the password pattern. Only that one message is placed
                // in errorDesc.
                emailStr = email.getText().toString();
                codeStr = code.getText().toString();
                passwordStr = password.getText().toString();

                boolean isEmailEmpty = TextUtils.isEmpty(emailStr);
                if (isEmailEmpty) {
                    errorDesc.setText(R.string.hint_email);
                    return;
                }
                if (!CheckUtils.checkEmail(emailStr)) {
                    errorDesc.setText(R.string.login_error_email);
                    return;
                }
                boolean isCodeEmpty = TextUtils.isEmpty(codeStr);
                if (isCodeEmpty) {
                    errorDesc.setText(R.string.hint_code);
                    return;
                }
                boolean isPasswordValid = checkPassword(passwordStr);
                if (!isPasswordValid) {
                    errorDesc.setText(R.string.hint_password_raf);
                    return;
                }

                // Hides the keyboard before the progress view covers the form.
                SystemInfoUtils.hideSoftInput(RegisterActivity.this, email);
                requestCommit();
                break;
            case R.id.register_get_code:
                emailStr = email.getText().toString();
                // Assigned rather than declared, because the declaration in the commit case shares
                // this switch block's scope.
                isEmailEmpty = TextUtils.isEmpty(emailStr);
                if (isEmailEmpty) {
                    errorDesc.setText(R.string.hint_email);
                    return;
                }
                boolean isEmail = CheckUtils.checkEmail(emailStr);
                if (!isEmail) {
                    errorDesc.setText(R.string.login_error_email);
                    return;
                }

                // The countdown starts right after the request is sent, without waiting for a
                // reply; the callbacks cut it short by zeroing secondsLeft on failure.
                requestN217A45();

                secondsLeft = 60;
                getCode.post(countdown);
                break;
        }
    }

    /**
     * Accepts 6 to 20 letters, digits or underscores, but not all digits and not all letters. For
     * example "abc123" passes, "123456" fails the first lookahead, "abcdef" fails the second, and
     * "abc1" is too short.
     */
    public static boolean checkPassword(String password) {
        Pattern p = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z_]{6,20}$");
        Matcher m = p.matcher(password);
        return m.matches();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the Runnable no longer posts to the button after the activity is
        // gone.
        getCode.removeCallbacks(countdown);
        secondsLeft = 0;
    }

    /**
     * 请求邮箱验证码接口
     */
    private void requestN217A45() {
        mLoadProgress.showProgress();

        N217A45GetEmailCode n217A45GetEmailCode = new N217A45GetEmailCode(emailStr);
        n217A45GetEmailCode.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N217A45GetEmailCode.Code>() {
            @Override
            public void onDeliverSuccess(N217A45GetEmailCode.Code code) {
                mLoadProgress.dismiss();
                // A null body is treated like success and only clears the error text. A non-OK
                // state shows the reason and zeroes secondsLeft so the button becomes usable again
                // on the next tick.
                if (code != null && code.result.state != AccountManager.AAA_RESULT_STATE_OK) {
                    showErrorDesc(code.result.reason, code.result.sub_state);
                    secondsLeft = 0;
                } else {
                    errorDesc.setText("");
                }
            }

            @Override
            public void onDeliverError(Exception e) {
                // A transport failure also ends the countdown early and reports the failure only
                // by toast.
                secondsLeft = 0;
                mLoadProgress.dismiss();
                ToastUtils.show(RegisterActivity.this, getResources().getString(R.string.txt_request_fail));
            }
        });
        APIManager.getInstance().execute(n217A45GetEmailCode);
    }

    //------------------------------------------------------
    //接口请求
    //------------------------------------------------------

    /**
     * 注册接口
     */
    protected void requestCommit() {
        mLoadProgress.showProgress();

        // emailStr is passed in both the first and the fourth position of the request.
        final N217A44RegisterEmailUser n217A44RegisterEmailUser = new N217A44RegisterEmailUser(emailStr, passwordStr, codeStr, emailStr);
        n217A44RegisterEmailUser.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N217A44RegisterEmailUser.Response>() {
            @Override
            public void onDeliverSuccess(N217A44RegisterEmailUser.Response response) {
                mLoadProgress.dismiss();
                // response.result is read without a null check, unlike the get-code callback.
                int state = response.result.state;
                int subState = response.result.sub_state;
                if (state == AccountManager.AAA_RESULT_STATE_OK) {
                    errorDesc.setText("");
                    ToastUtils.show(RegisterActivity.this, getResources().getString(R.string.txt_regist_success));
                    commitSuccess();
                } else {
                    showErrorDesc(response.result.reason, subState);
                }
            }

            @Override
            public void onDeliverError(Exception e) {
                mLoadProgress.dismiss();
                ToastUtils.show(RegisterActivity.this, getResources().getString(R.string.txt_request_fail));

            }
        });
        APIManager.getInstance().execute(n217A44RegisterEmailUser);
    }

    /**
     * Prefers the message that AccountManager.get3AToast maps from subState. When that is empty,
     * it falls back to the txt_regist_fail format filled with the server reason and the sub-state
     * as a string.
     */
    protected void showErrorDesc(String errorReason, int subState) {
        String reason = AccountManager.get3AToast(this, subState);
        if (TextUtils.isEmpty(reason)) {
            String reasonStr = getResources().getString(R.string.txt_regist_fail);
            reason = String.format(reasonStr, errorReason, String.valueOf(subState));
        }
        errorDesc.setText(reason);
    }

    /**
     * Returns result code 100 with the email under "u_name", then closes with the exit transition.
     */
    protected void commitSuccess() {
        Intent intent = new Intent();
        intent.putExtra("u_name", emailStr);
        setResult(100, intent);
        ActivityCompat.finishAfterTransition(RegisterActivity.this);
    }
}
