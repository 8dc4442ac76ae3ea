/*
 * Checks the update dialog that UpdateVersionController builds from the backend's update answer,
 * for each update type the backend is set to: MANUAL, FORCE and NOUPDATE. Every test starts
 * MainActivity and waits until the prefix for the N22A1CheckUpdate request is known, so a check
 * has a URL to call. The dialog is then taken from ShadowAlertDialog and its buttons are clicked
 * directly. Callbacks passed to the controller report when the flow is COMPLETE. tearDown destroys
 * the activity and sets the backend back to MANUAL, the type the splash-path test expects.
 */
package com.dalnorix.apstar.phone.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.activity.MainActivity;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.api.entity.N22A1CheckUpdate;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateVersionControllerTest extends BackendTestBase {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        backend.setUpdateType("MANUAL");
    }

    /** Starts the launcher and waits until the portal answer gives the update prefix. */
    private MainActivity startMain() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> !APIManager.getInstance().getPrefixByClass(N22A1CheckUpdate.class).isEmpty());
        return controller.get();
    }

    @Test
    public void afterSplashManualUpdateOffersIgnoreAndOpensMarket() throws Exception {
        startMain();
        // Six seconds of clock let the splash pass; the update check that follows it shows the
        // MANUAL dialog with its ignore button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(showsText(dialog.findViewById(R.id.update_content), "Faster channel switching."));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_igore).getVisibility());

        // The update button must start a VIEW intent on the market URI for this package, addressed
        // to the store app's package.
        dialog.findViewById(R.id.update_update).performClick();
        Intent market = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + App.instance.getPackageName(), market.getDataString());
        assertEquals("com.android.vending", market.getPackage());

        dialog.findViewById(R.id.update_igore).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forceUpdateCannotBeDismissedNoUpdateShowsNothingAndBackOnManualCarriesOn() throws Exception {
        MainActivity activity = startMain();
        backend.setUpdateType("FORCE");
        new UpdateVersionController(activity).checkUpdate();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.update_igore).getVisibility());
        // For FORCE the dialog hides ignore and is not cancelable, so back leaves it showing.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        backend.setUpdateType("NOUPDATE");
        // A one-element array lets the lambda record the last state the controller reports.
        final int[] state = new int[1];
        new UpdateVersionController(activity, s -> state[0] = s).checkUpdate();
        idleUntil(() -> state[0] == UpdateVersionController.COMPLETE);
        // NOUPDATE completes without a new dialog, so the latest dialog on record is still the
        // forced one.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // closing a manual update's dialog with back carries on as its ignore button does
        backend.setUpdateType("MANUAL");
        state[0] = 0;
        new UpdateVersionController(activity, s -> state[0] = s).checkUpdate();
        // Waiting for a different latest dialog separates the new MANUAL dialog from the forced
        // one that is still on record.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UpdateVersionController.COMPLETE, state[0]);
    }
}
