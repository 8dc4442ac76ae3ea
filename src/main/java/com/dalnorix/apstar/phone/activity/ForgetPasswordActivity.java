/*
 * Resets a password by reusing RegisterActivity's screen and input handling. After super.onCreate,
 * onCreate relabels the inherited title and commit button. requestCommit sends
 * N217A9ConfirmResetUserPassword built from the inherited emailStr, passwordStr and codeStr. An OK
 * state shows a toast and calls commitSuccess; any other state goes to showErrorDesc.
 * showErrorDesc gives one sub-state reset-specific wording and passes the rest to the parent's
 * mapping.
 */
package com.dalnorix.apstar.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N217A9ConfirmResetUserPassword;
import com.dalnorix.apstar.phone.module.AccountManager;

import org.pinwheel.agility.net.HttpClientAgent;
import org.pinwheel.agility.util2.service.ToastUtils;

public class ForgetPasswordActivity extends RegisterActivity implements View.OnClickListener {

    /**
     * Started for a result, so the caller sees the outcome in onActivityResult under the
     * requestCode it passes; LoginActivity uses 30001.
     */
    public static void forward(Activity context, int requestCode) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relabels the inherited views only after super.onCreate has run.
        title.setText(R.string.forget_password);
        register.setText(R.string.reset_password);
    }

    // 请求服务器，处理重置密码
    @Override
    protected void requestCommit() {
        // The progress view is dismissed in both callbacks, so it clears whether the request
        // succeeds or fails.
        mLoadProgress.showProgress();
        N217A9ConfirmResetUserPassword confirmRequest = new N217A9ConfirmResetUserPassword(emailStr, passwordStr, codeStr);
        confirmRequest.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N217A9ConfirmResetUserPassword.Modify>() {
            @Override
            public void onDeliverSuccess(N217A9ConfirmResetUserPassword.Modify obj) {
                mLoadProgress.dismiss();

                // Only state decides success; subState is read here but used only on the failure
                // branch.
                int state = obj.result.state;
                int subState = obj.result.sub_state;
                if (state == AccountManager.AAA_RESULT_STATE_OK) {
                    ToastUtils.show(ForgetPasswordActivity.this, ForgetPasswordActivity.this.getResources().getString(R.string.reset_password_success));
                    commitSuccess();
                } else {
                    showErrorDesc(obj.result.reason, subState);
                }
            }

            @Override
            public void onDeliverError(Exception reason) {
                mLoadProgress.dismiss();
                ToastUtils.show(ForgetPasswordActivity.this, ForgetPasswordActivity.this.getResources().getString(R.string.txt_request_fail));
            }
        });
        APIManager.getInstance().execute(confirmRequest);
    }


    // 根据错误码显示对应的错误描述
    @Override
    protected void showErrorDesc(String reason, int subState) {
        // Only USER_NOTEXISTS gets reset-specific text (email not registered). Every other
        // sub-state, including unknown ones, falls through to RegisterActivity's handling with the
        // same reason and code.
        switch (subState) {
            case AccountManager.AAA_RESULT_STATE_USER_NOTEXISTS:
                errorDesc.setText(R.string.email_no_register);
                break;
            default:
                super.showErrorDesc(reason, subState);
                break;
        }
    }



}
