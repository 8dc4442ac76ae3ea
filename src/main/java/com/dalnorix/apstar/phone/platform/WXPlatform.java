/*
 * WeChat variant of Platform built on the OpenSDK, kept as one lazily built instance whose IWXAPI
 * is registered with APP_ID in the constructor. login sends an auth request, share sends a webpage
 * message to a chat or the timeline, and pay sends a payment request. Each first compares the
 * installed WeChat's supported API level with PAY_SUPPORTED_SDK_INT and shows the not-installed
 * toast when it is lower. The methods here only send requests; none of them receives WeChat's
 * replies or reports to the platform listener.
 */
package com.dalnorix.apstar.phone.platform;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.R;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.pinwheel.agility.util2.service.LogUtils;
import org.pinwheel.agility.util2.service.ToastUtils;

public class WXPlatform extends Platform {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private static WXPlatform instance = null;
    /**
     * Created when the field initializer runs, before the constructor registers it.
     */
    private IWXAPI api = WXAPIFactory.createWXAPI(App.instance, APP_ID, false);

    private WXPlatform() {
        api.registerApp(APP_ID);
        platform = PLATFORM_WX;
    }

    public static WXPlatform getInstance() {
        if (instance == null) {
            instance = new WXPlatform();
        }
        return instance;
    }

    @Override
    public void login(Activity activity) {
        // minimum WeChat API level that supports payment
        boolean isPaySupported = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        // Lower levels end the login with the not-installed toast, and nothing is sent.
        if (!isPaySupported) {
            String platformName = activity.getString(R.string.wechat);
            ToastUtils.show(activity, activity.getString(R.string.share_platform_no_installed, platformName));
            return;
        }

        if (api != null) {
            final SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for user-info access; WeChat returns state unchanged in its
            // reply.
            req.scope = "snsapi_userinfo";
            req.state = "dalnorix_apstar_phone";

            api.sendReq(req);
        }
    }

    @Override
    public void share(Activity activity, Builder builder) {
        boolean isPaySupported = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (!isPaySupported) {
            String platformName = activity.getString(R.string.wechat);
            ToastUtils.show(activity, activity.getString(R.string.share_platform_no_installed, platformName));
            return;
        }
        if (builder == null) {
            return;
        }
        // Only the two WeChat types pass; friend goes to a chat session, circle to the timeline.
        if (builder.type != Builder.TYPE_WX_CIRCLE &&
                builder.type != Builder.TYPE_WX_FRIEND) {
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = builder.contentUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.description = builder.contentDescription;
        msg.title = builder.contentTitle;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;

        // A fixed tag, so every share request carries the same transaction.
        req.transaction = "start_wx_share";

        if (builder.type == Builder.TYPE_WX_FRIEND) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (builder.type == Builder.TYPE_WX_CIRCLE) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            // Timeline posts use the description as the title; for example title "A" with
            // description "B" appears titled "B".
            req.message.title = builder.contentDescription;
        }
        // The launcher icon becomes the thumbnail in both scenes.
        req.message.setThumbImage(BitmapFactory.decodeResource(App.instance.getResources(), R.mipmap.ic_launcher));
        api.sendReq(req);
    }

    /**
     * Returns false only when WeChat support is too low; true means the PayReq was sent, not that
     * payment succeeded. The log omits nonceStr and sign.
     */
    public boolean pay(Context context, String partnerId, String prepayId, String nonceStr, String timeStamp, String packageValue, String sign) {

        boolean isPaySupported = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (!isPaySupported) {
            String platformName = context.getString(R.string.wechat);
            ToastUtils.show(context, context.getString(R.string.share_platform_no_installed, platformName));
            return false;
        }
        LogUtils.d("调起微信支付界面： partnerId" + partnerId
                + " prepayId" + prepayId
                + " timeStamp" + timeStamp
                + " packageValue" + packageValue);
        PayReq request = new PayReq();
        // appId comes from this class; every other field is passed through from the caller
        // unchanged.
        request.appId = APP_ID;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.packageValue = packageValue;
        request.sign = sign;
        api.sendReq(request);
        return true;
    }
}
