package com.dalnorix.apstar.phone.backend;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.activity.MainActivity;
import com.dalnorix.library.dlna.MultiScreenManager;
import com.dalnorix.standin.StandInTv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The README's start command: starts the stand-in backend and the stand-in TV on 127.0.0.1, then the app as its
 * host does here (Robolectric creates App and the launcher MainActivity, the portal setting pointed at the backend),
 * waits for the home rows and for the app's casting discovery to find the TV, prints what the first screen shows and saves a PNG of it (target/start-screen.png).
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static Backend backend;
    private static StandInTv tv;

    @BeforeClass
    public static void startServers() throws Exception {
        backend = new Backend(0);
        backend.start();
        tv = new StandInTv(0);
        tv.start();
        System.setProperty("portal_url", backend.portalUrl());
        // the host runs the app's bound discovery service; the setting sends its datagrams to this machine
        System.setProperty("robolectric.bindRealServices", "true");
        System.setProperty("discovery_address", StandInTv.HOST);
        System.out.println("backend: " + backend.baseUrl() + "  stand-in TV: " + tv.getCtrlAddress());
    }

    @AfterClass
    public static void stopServers() {
        tv.stop();
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        // an installed app is signed; Robolectric's package is not
        PackageInfo info = shadowOf(App.instance.getPackageManager()).getInternalMutablePackageInfo(App.instance.getPackageName());
        info.signatures = new Signature[]{new Signature("00")};
        // the host's media player: every stream the backend names plays (nothing decodes here)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        Intent launcher = App.instance.getPackageManager().getLaunchIntentForPackage(App.instance.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        RecyclerView rows = activity.findViewById(R.id.fragment_home_recycler);
        waitFor("home rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        MultiScreenManager tvs = MultiScreenManager.getInstance(App.instance);
        waitFor("a TV", () -> !tvs.getMulticastStbDevices().isEmpty());
        System.out.println("TV found for casting: " + tvs.getMulticastStbDevices().get(0).getDeviceName());
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        System.out.println("The first screen shows:");
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what);
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
