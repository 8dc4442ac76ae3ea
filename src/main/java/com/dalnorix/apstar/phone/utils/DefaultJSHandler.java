/*
 * Handles named calls from a BLWebView page. closeBrowser finishes the hosting Activity.
 * alipaySuccess checks the page's result field and, on a success value, sends an alipay-success
 * message through App.instance. Parameters are read through getJsonValue, which turns a missing
 * key or a null object into an empty string.
 */
package com.dalnorix.apstar.phone.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.view.BLWebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.pinwheel.agility.util2.service.LogUtils;

/**
 * @desc 默认的WEB接口实现
 */
public class DefaultJSHandler {

    private static final String TAG = DefaultJSHandler.class.getSimpleName();

    private BLWebView webView;
    private Handler mainThread;

    public DefaultJSHandler(final BLWebView webView) {
        this.webView = webView;
        // Binds to the looper of the constructing thread, so the handler must be created on a
        // thread that has one.
        mainThread = new Handler(Looper.myLooper());
    }

    /*
     * ----------------------------------------
     * Bridge Interface Method
     * ----------------------------------------
     */

    private static final String SUCCESS = "success";
    private static final String RESULT = "result";

    /**
     * 接口：关闭浏览器
     *
     * @param value
     */
    @BLWebView.HandleMethod
    private void closeBrowser(final JSONObject value) {
        // Finishes only when the web view was created with an Activity context; otherwise the call
        // does nothing.
        Context context = webView.getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * 支付宝成功返回
     *
     * @param value
     */
    @BLWebView.HandleMethod
    private void alipaySuccess(final JSONObject value) {
        // The value is dereferenced here before any null check, so this method needs a non-null
        // JSONObject.
        LogUtils.d(TAG, "alipaySuccess----> value=" + value.toString());
        final String payResult = getJsonValue(value, RESULT);
        // The match is case-insensitive, so "SUCCESS" or "Success" also send the message. An
        // absent result key arrives as "" and is logged as an error.
        if (SUCCESS.equalsIgnoreCase(payResult)) {
            App.instance.sendMessage(App.instance.obtainMessage(App.ABS_BASE_MESSAGE_ALIPAY_SUCCESS));
        } else {
            LogUtils.e(TAG, "alipaySuccess----> payResult=" + payResult);
        }
    }

    /**
     * 从JSONObject中获取参数
     *
     * @param json
     * @param key
     * @return
     */
    protected final String getJsonValue(final JSONObject json, final String key) {
        String value = "";
        try {
            if (json != null) {
                value = json.getString(key);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "key=" + key + " \"getJsonValue\" error: " + e.getMessage());
        }
        return value;
    }
}
