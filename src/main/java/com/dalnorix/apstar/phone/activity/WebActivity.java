/*
 * Hosts a BLWebView that loads a preload URL with a parameter map, shows loading progress, and
 * closes on back or when an Alipay success message arrives. forwardWithCommonParams adds account,
 * device, version and language fields to the caller's map before starting the activity. onCreate
 * then hands that map to loadUrlWithParams. BLHandler is given to the web view and turns messages
 * 1001 to 1003 into progress bar and status view changes through a weak reference. The web view is
 * paused, resumed, given activity results and destroyed along with the activity.
 */
package com.dalnorix.apstar.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ProgressBar;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.BaseActivity;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.module.AccountManager;
import com.dalnorix.apstar.phone.module.LanguageManager;
import com.dalnorix.apstar.phone.utils.CommonUtils;
import com.dalnorix.apstar.phone.utils.DefaultJSHandler;
import com.dalnorix.apstar.phone.utils.SystemInfoUtils;
import com.dalnorix.apstar.phone.view.BLWebView;
import com.dalnorix.apstar.phone.view.LoadStatusView;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebActivity extends BaseActivity implements View.OnClickListener {
    private ProgressBar mProgress = null;
    private BLWebView mWebView = null;
    private LoadStatusView mLoadStatusView = null;
    /**
     * Read from the Intent in onCreate; the parameters are attached by loadUrlWithParams.
     */
    private String preloadUrl;

    private BLHandler blHandler = null;
    /**
     * The parameters travel through the static sParams, and a copy in the Intent serves a page
     * the system restores in a new process. The caller's map gets the common fields added to it.
     * A null context does nothing.
     */
    public static void forwardWithCommonParams(Context context, String title, String preloadUrl, Map<String, String> params) {
        if (context != null) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("preload_url", preloadUrl);
            intent.putExtra("add_param", true);
            // Every value except the output type, the language and the tag goes through
            // URLEncoder's single-argument form, which uses the platform default charset.
            params.put("nns_user_id", URLEncoder.encode(AccountManager.getInstance().getCurrentUserInfo().userId));
            params.put("nns_webtoken", URLEncoder.encode(AccountManager.getInstance().getCurrentUserInfo().web_token));//token
            params.put("nns_user_agent", URLEncoder.encode(CommonUtils.NNS_AGENT));
            params.put("nns_version", URLEncoder.encode(CommonUtils.NNS_VERSION));//版本号
            params.put("nns_output_type", "json");
            params.put("nns_language", LanguageManager.getLanguageManager().getCurrentLanguage());//语言
            params.put("nns_tag","29");
            // The MAC address loses its colons and is upper-cased before encoding, so a string
            // aa:bb:cc becomes AABBCC.
            params.put("nns_mac_id", URLEncoder.encode(SystemInfoUtils.getMacAddress().replaceAll(":","").toUpperCase()));//mac
            params.put("nns_device_id", URLEncoder.encode(AccountManager.getInstance().getUniqueId()));// 用户产品的唯一标识
            // The static field points at the caller's own map, so changes the caller makes before
            // onCreate reach the page load. The Intent gets a separate HashMap copy, which is
            // Serializable.
            sParams = params;
            intent.putExtra("params", new HashMap<String, String>(params));
            context.startActivity(intent);
        }
    }

    /**
     * Shared by every instance. Only the Alipay success action in update clears it.
     */
    private static Map<String, String> sParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // findView runs before initView because initView builds the JS handler on mWebView.
        findView();
        initView();
        preloadUrl = getIntent().getStringExtra("preload_url");

        blHandler = new BLHandler(this);
        mWebView.setWebHandler(blHandler);
        // The page loads with whatever sParams holds when the activity is created, or, in a new
        // process where sParams is null again, with the Intent's copy.
        mWebView.loadUrlWithParams(preloadUrl, sParams != null ? sParams : (Map<String, String>) getIntent().getSerializableExtra("params"));

    }

    private void initView(){
        findViewById(R.id.web_back).setOnClickListener(this);
        defaultJSHandler = new DefaultJSHandler(mWebView);
        mWebView.addHandleInterface(defaultJSHandler);

    }

    private DefaultJSHandler defaultJSHandler;

    private void findView() {
        mProgress = findViewById(R.id.web_progress);
        mWebView = findViewById(R.id.webview);
        mLoadStatusView = findViewById(R.id.load_status);
    }
    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }
    @Override
    public void onResume() {
        mWebView.onResume();
        super.onResume();
    }
    @Override
    public void onDestroy() {
        // The web view is released before super.onDestroy, and the field is cleared so it is not
        // used afterward.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void update(int action, Object obj) {
        switch (action) {
            // An Alipay success drops the shared parameters and closes the page.
            case App.ABS_BASE_MESSAGE_ALIPAY_SUCCESS:
                sParams = null;
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the web view after the base class has handled them.
        mWebView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_back:
                ActivityCompat.finishAfterTransition(this);
                break;
        }
    }

    /**
     * Static and holding only a weak reference, so pending messages do not keep a finished
     * activity reachable. Messages that arrive after the activity is collected are dropped.
     */
    private static class BLHandler extends Handler{
        private WeakReference<WebActivity> webActivityWeakReference = null;
        public BLHandler(WebActivity webActivity) {
            webActivityWeakReference = new WeakReference<WebActivity>(webActivity);

        }
        @Override
        public void handleMessage(Message msg) {
            if (webActivityWeakReference != null && webActivityWeakReference.get() != null) {
                switch (msg.what) {
                    case 1001:
                        webActivityWeakReference.get().mProgress.setMax(100);
                        // The percent is parsed from msg.obj's string form, so obj must print as
                        // an integer. For example, 45 sets the bar to 45 of 100.
                        webActivityWeakReference.get().mProgress.setProgress(Integer.parseInt(msg.obj.toString()));
                        break;
                    case 1002:
                        // 1002 shows the bar reset to zero along with the full-page spinner; 1003
                        // hides both.
                        webActivityWeakReference.get().mProgress.setVisibility(View.VISIBLE);
                        webActivityWeakReference.get().mProgress.setMax(100);
                        webActivityWeakReference.get().mProgress.setProgress(0);
                        webActivityWeakReference.get().mLoadStatusView.showProgress();
                        break;
                    case 1003:
                        webActivityWeakReference.get().mProgress.setVisibility(View.GONE);
                        webActivityWeakReference.get().mLoadStatusView.dismiss();
                        break;
                }
            }
        }
    }
}
