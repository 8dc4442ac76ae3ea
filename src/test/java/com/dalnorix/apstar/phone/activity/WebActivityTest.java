/*
 * Checks the web screen end to end under Robolectric: a plain activity calls
 * WebActivity.forwardWithCommonParams, and the intent it starts is built into a WebActivity. The
 * test then checks the URL its BLWebView loaded for the caller's parameter and the common ones. It
 * clears the static sParams field and builds the screen again from the same intent, so the URL
 * must come from the intent alone. Last, it calls the shadow WebView's clients and JavaScript
 * interface by hand, idling the main looper after each call so posted UI work runs before the
 * asserts.
 */
package com.dalnorix.apstar.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.module.AccountManager;
import com.dalnorix.apstar.phone.module.LanguageManager;
import com.dalnorix.apstar.phone.view.BLWebView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** Job 18: a web page with the common parameters, its progress, and the page's calls to the app. */
public class WebActivityTest extends BackendTestBase {

    @Test
    public void pageLoadsWithCommonParamsShowsProgressAndReachesTheJsHandler() throws Exception {
        // The caller only has to exist, so that the activity it starts can be read back from its
        // shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("order_id", "ord9");
        String url = backend.baseUrl() + "/pay/alipay";
        WebActivity.forwardWithCommonParams(caller, "Alipay", url, params);
        // The started intent is taken from the caller's shadow instead of being launched, so the
        // test decides when the page is built and with which lifecycle.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        BLWebView web = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);

        String loaded = shadow.getLastLoadedUrl();
        // The query must follow a "?" appended to the given URL, so the page path stays exactly as
        // passed in.
        assertTrue(loaded.startsWith(url + "?"));
        // Each pair is checked as a substring, so query order does not matter; "nns_webtoken="
        // only checks that the key is present, with any value.
        for (String param : new String[]{"order_id=ord9", "nns_user_id=AND" + AccountManager.getInstance().getUniqueId(),
                "nns_webtoken=", "nns_version=1.1.0.0.2.SC-APSTARTV-APHONE.0.0_Release", "nns_output_type=json",
                "nns_language=" + LanguageManager.getLanguageManager().getCurrentLanguage(), "nns_tag=29", "nns_device_id=" + AccountManager.getInstance().getUniqueId()}) {
            // The pair itself is the failure message, so a failing run names the missing
            // parameter.
            assertTrue(param, loaded.contains(param));
        }
        // restored by the system in a new process, where the static map is null again
        Field shared = WebActivity.class.getDeclaredField("sParams");
        // Reflection reaches the private static field and clears it, as a fresh process would have
        // it.
        shared.setAccessible(true);
        shared.set(null, null);
        // Passing a Bundle to setup drives the restore path, so the URL must be rebuilt from the
        // intent's extras.
        WebActivity restored = Robolectric.buildActivity(WebActivity.class, intent).setup(new Bundle()).get();
        String again = shadowOf((BLWebView) restored.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(again.contains("order_id=ord9") && again.contains("nns_device_id=" + AccountManager.getInstance().getUniqueId()));

        // the engine reports the load: the bar shows, follows the progress, and goes when the page is done
        ProgressBar progress = page.findViewById(R.id.web_progress);
        // The shadow WebView loads nothing, so the page lifecycle callbacks are called directly on
        // the clients the activity registered.
        shadow.getWebViewClient().onPageStarted(web, loaded, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The bar must mirror the reported percentage exactly, here 60.
        shadow.getWebChromeClient().onProgressChanged(web, 60);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, progress.getProgress());
        shadow.getWebViewClient().onPageFinished(web, loaded);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, progress.getVisibility());

        // a page's calls reach DefaultJSHandler: an unsuccessful Alipay result leaves the page open, closeBrowser closes it
        BLWebView.Bridge js = (BLWebView.Bridge) shadow.getJavascriptInterface("BLNative");
        js.invoke("alipaySuccess", "{\"result\":\"fail\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // A result of "fail" must leave the screen open; only closeBrowser finishes it, as
        // isFinishing then shows.
        assertFalse(page.isFinishing());
        js.invoke("closeBrowser", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
