package com.dalnorix.apstar.phone.api;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.backend.Backend;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs against the stand-in backend: one backend per test class, started before App.onCreate runs,
 * with the app's portal setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend(0);
        backend.start();
        System.setProperty("portal_url", backend.portalUrl());
        // the singletons outlive a test class: make them read the new portal
        APIManager.release();
        APIPrefixPool.instance = null;
        APIParentQueueUtil.clearAll();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** An installed app is signed (MainActivity logs its key hash); Robolectric's package is not. */
    @Before
    public void signPackage() {
        PackageInfo info = shadowOf(App.instance.getPackageManager()).getInternalMutablePackageInfo(App.instance.getPackageName());
        info.signatures = new Signature[]{new Signature("00")};
    }

    /** Sends the app's requests of one group (e.g. "n215_a") to another address; returns the one it had. */
    protected static String pointGroupAt(String group, String url) {
        String old = APIPrefixPool.getInstance().getAPIPrefix(group);
        APIPrefixPool.getInstance().addFrom(group, url);
        return old;
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Whether a shown TextView under the view holds the text. */
    protected static boolean showsText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
