/*
 * Receives callbacks from the WeChat OpenSDK for login and share requests. onCreate builds an
 * IWXAPI for the app id and hands it the launching intent, which routes the result to onReq or
 * onResp on this activity. A successful login response passes its auth code on to
 * WXPlatform.requestN217A16. Share responses are only logged, and a user cancel finishes the
 * activity. Both callbacks end by delegating to the WXCallbackActivity base class.
 */
package com.dalnorix.apstar.phone.wxapi;

import android.os.Bundle;
import android.util.Log;

import com.dalnorix.apstar.phone.api.entity.N217A16AAAGetLoginScanCode;
import com.dalnorix.apstar.phone.platform.WXPlatform;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.pinwheel.agility.util2.service.LogUtils;

public class WXEntryActivity extends WXCallbackActivity {
    private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, WXPlatform.APP_ID,false);

        // handleIntent parses the intent and calls back onReq or onResp on this activity. The
        // false given to createWXAPI turns off the SDK's signature check.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq ) {
        // The switch has only a default branch, so every request type is logged and passed to the
        // base class.
        switch (baseReq.getType()) {
            default:
                Log.d("Test", "onReq:" + baseReq.getType());
                super.onReq(baseReq);
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        //微信回调
        LogUtils.d("微信回调:" + baseResp.errCode + " " + baseResp.getClass() );
        // Only success and user cancel get handling here; any other error code goes straight on to
        // the base call below.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //登录成功的回调，用于获取微信code
                if (baseResp instanceof SendAuth.Resp) {
                    final SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    LogUtils.d("微信登录:" + resp.getType());
                    // The one-time auth code from the login response is sent to WXPlatform
                    // together with the weixin_app login type.
                    WXPlatform.getInstance().requestN217A16(N217A16AAAGetLoginScanCode.weixin_app,resp.code);
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    //分享成功的回调
                    final SendMessageToWX.Resp resp = (SendMessageToWX.Resp) baseResp;
                    LogUtils.d("微信分享:" + resp.getType() + " " + resp.errStr + " " + resp.openId + "  " + resp.transaction);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                Log.d("Test", "onResp:cancel");
                if (baseResp instanceof SendMessageToWX.Resp) {
                    final SendMessageToWX.Resp resp = (SendMessageToWX.Resp) baseResp;
                    LogUtils.d("微信分享关闭:" + resp.getType() + " " + resp.errStr + " " + resp.openId + "  " + resp.transaction);
                }
                // Any response cancelled by the user finishes the activity, a login as well as a
                // share. A success does not finish it in this class.
                finish();
                break;
            default:
                break;
        }

        // Every response reaches the base class after the handling above, even when finish() has
        // already been called.
        super.onResp(baseResp);
    }

}
