/*
 * Shows a fixed text view while the WeChat OpenSDK delivers a payment result. The launching
 * intent, and any later one through onNewIntent, goes to IWXAPI.handleIntent, which calls back
 * onResp. For a pay response the error code is logged and posted as a Message to App.instance,
 * with the pay command as its what. The activity finishes after any response.
 */
package com.dalnorix.apstar.phone.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.platform.WXPlatform;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.pinwheel.agility.util2.service.LogUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatTextView textView = new AppCompatTextView(this);

        textView.setText("支付成功");
        setContentView(textView);
        api = WXAPIFactory.createWXAPI(this, WXPlatform.APP_ID);

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent before that intent is handled.
		setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// 5: 微信支付结果
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                LogUtils.d("onPayFinish,支付成功");
            } else if (BaseResp.ErrCode.ERR_COMM == baseResp.errCode) {
                LogUtils.d("onPayFinish,支付失败");
            } else if (BaseResp.ErrCode.ERR_USER_CANCEL == baseResp.errCode) {
                LogUtils.d("onPayFinish,支付取消");
            } else {
                LogUtils.d("onPayFinish," + "errCode=" + baseResp.errCode);
            }
            // App.instance is used as a Handler here. The message carries the pay command as what
            // and the boxed errCode as obj, so the receiver gets success, failure and cancel alike
            // and must tell them apart.
            Message message = App.instance.obtainMessage(ConstantsAPI.COMMAND_PAY_BY_WX);
            message.obj = baseResp.errCode;
            App.instance.sendMessage(message);
		}
		// finish runs for every response, pay or not, so the activity closes after one callback.
		finish();
	}

}
