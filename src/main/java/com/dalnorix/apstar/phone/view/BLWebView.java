package com.dalnorix.apstar.phone.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * WebView with JavaScript on, page progress reported to a Handler, and a bridge from the page to
 * the @HandleMethod methods of the objects given to addHandleInterface.
 *
 * A page calls a handler method as BLJSBridge.name(object), e.g.
 * BLJSBridge.alipaySuccess({result: "success"}) or BLJSBridge.closeBrowser(). BLJSBridge is set up
 * when a page has finished loading; underneath it calls BLNative.invoke(name, jsonText), which a
 * page may also call itself.
 */
public class BLWebView extends WebView {
    private static final String TAG = "BLWebView";
    private static final int REQUEST_FILE_CHOOSER = 1101;

    /**
     * Marks a method the page may call. The method takes one JSONObject and may be private.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface HandleMethod {
    }

    private final List<Object> handlers = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private Handler webHandler;
    private ValueCallback<Uri[]> fileCallback;

    public BLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new Bridge(), "BLNative");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                send(1002, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                evaluateJavascript(bridgeScript(), null);
                send(1003, url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                send(1001, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                if (!(getContext() instanceof Activity)) {
                    return false;
                }
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                }
                fileCallback = callback;
                try {
                    ((Activity) getContext()).startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                } catch (ActivityNotFoundException e) {
                    fileCallback = null;
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Receives 1001 (obj = progress 0..100), 1002 (a page starts loading) and 1003 (it finished).
     */
    public void setWebHandler(Handler handler) {
        webHandler = handler;
    }

    /**
     * Loads url with each parameter appended as key=value. Values go in as given, so callers
     * encode them.
     */
    public void loadUrlWithParams(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(url);
        if (params != null) {
            char separator = url.contains("?") ? '&' : '?';
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.append(separator).append(param.getKey()).append('=').append(param.getValue());
                separator = '&';
            }
        }
        loadUrl(builder.toString());
    }

    public void addHandleInterface(Object handler) {
        handlers.add(handler);
    }

    /**
     * Hands the result of a file chooser opened by the page back to it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && fileCallback != null) {
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }

    private void send(int what, Object obj) {
        if (webHandler != null) {
            webHandler.obtainMessage(what, obj).sendToTarget();
        }
    }

    private String bridgeScript() {
        StringBuilder script = new StringBuilder("window.BLJSBridge={");
        for (Object handler : handlers) {
            for (Method method : handleMethods(handler)) {
                script.append(method.getName()).append(":function(o){BLNative.invoke('")
                        .append(method.getName()).append("',JSON.stringify(o||{}));},");
            }
        }
        return script.append("};").toString();
    }

    /**
     * The @HandleMethod methods of the handler's class and its superclasses.
     */
    private static List<Method> handleMethods(Object handler) {
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = handler.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(HandleMethod.class)) {
                    methods.add(method);
                }
            }
        }
        return methods;
    }

    /**
     * Calls the @HandleMethod method of that name, on the main thread, with the JSON text (empty =
     * {}) as a JSONObject.
     */
    private void handle(String name, String json) {
        for (Object handler : handlers) {
            for (Method method : handleMethods(handler)) {
                if (method.getName().equals(name)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(handler, new JSONObject(json == null || json.isEmpty() ? "{}" : json));
                    } catch (Exception e) {
                        Log.e(TAG, "handle " + name + " failed", e);
                    }
                    return;
                }
            }
        }
        Log.w(TAG, "no handler for " + name);
    }

    /**
     * The object the page sees as BLNative. Its calls arrive on a background thread.
     */
    public class Bridge {
        @JavascriptInterface
        public void invoke(final String name, final String json) {
            mainThread.post(() -> handle(name, json));
        }
    }
}
