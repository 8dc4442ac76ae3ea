/*
 * Covers ProductActivity against the test backend: listed product prices with their discounts, and
 * placing an order. It pays by WeChat, which the SDK reports as not installed, or by Alipay
 * through WebActivity and the page's JavaScript bridge, with the result polled. It also checks the
 * refresh list while scrolling. The static helpers logIn, priceRows and pay are shared with
 * ProductHistoryActivityTest. Each test logs in before building the screen, and the @After logout
 * resets the AccountManager singleton. Asynchronous requests are awaited by advancing the main
 * looper inside idleUntil loops.
 */
package com.dalnorix.apstar.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.api.entity.N215A2UserLogin;
import com.dalnorix.apstar.phone.api.entity.N215ALoginList;
import com.dalnorix.apstar.phone.fragment.PicksFragmentTest;
import com.dalnorix.apstar.phone.module.AccountManager;
import com.dalnorix.apstar.phone.view.BLWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.pinwheel.agility.net.HttpClientAgent;
import org.pinwheel.agility.util.DigestUtils;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 16: products with their discounts, an order paid by WeChat or Alipay, the pay result polled. */
@Config(qualifiers = "h1000dp")
public class ProductActivityTest extends BackendTestBase {

    /** Logs in the demo user through N215A2 and AccountManager, as LoginActivity does. */
    static void logIn() throws Exception {
        // The password is sent as DigestUtils.md5 of it rather than as typed.
        N215A2UserLogin login = new N215A2UserLogin("demo@example.com", DigestUtils.md5("demo1234"));
        login.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N215ALoginList>() {
            @Override
            public void onDeliverSuccess(N215ALoginList obj) {
                // Success stores the user in AccountManager, which is the state the wait below
                // polls.
                AccountManager.getInstance().loginSuccess(App.instance, obj, "0");
            }

            // Errors are ignored, so a failed login shows only as the wait below never being met.
            @Override
            public void onDeliverError(Exception e) {
            }
        });
        APIManager.getInstance().execute(login);
        // execute returns before the answer arrives, so callers must not touch account state until
        // this wait ends.
        idleUntil(() -> AccountManager.getInstance().isUserLogined());
    }

    @After
    public void logOut() {
        AccountManager.getInstance().userLogout();
        // Idling after logout lets queued main-thread work from it finish before the next test
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The price rows once the products and all their discounts are listed. */
    static List<View> priceRows(ProductActivity products) throws Exception {
        RecyclerView list = products.findViewById(R.id.product_recycler);
        List<View> rows = new ArrayList<>();
        // Each pass advances the looper by 100 ms and recollects the children whose id is the
        // discount item view, which leaves product rows out. The wait ends at exactly three price
        // rows: the 3-month discount, the 12-month discount and the year price, in that order.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Clearing each pass keeps views from an earlier layout out of the result.
            rows.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).getId() == R.id.product_discount_item_view) {
                    rows.add(list.getChildAt(i));
                }
            }
            return rows.size() == 3;
        });
        return rows;
    }

    /** Taps a price row, then a pay button in ProductPayDialog. */
    static void pay(View row, int button) {
        // Tapping a price row shows ProductPayDialog. The latest dialog is that one, and the
        // button id picks the payment way.
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** The texts ProductDiscountView draws (it shows no TextView text). */
    private static List<String> drawn(View row) {
        // ProductDiscountView paints its strings, so the row is drawn onto a Canvas whose drawText
        // records each string in draw order instead of painting. A 1x1 bitmap suffices because no
        // pixels are read.
        List<String> texts = new ArrayList<>();
        row.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    private static void idleUntilToast(String text) throws Exception {
        idleUntil(() -> {
            // Each pass moves the looper 500 ms; only a latest toast equal to the text ends the
            // wait, so an earlier toast with other text does not.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return text.equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void mineOpensProductsWithDiscountPricesAndWeChatIsAskedToPay() throws Exception {
        logIn();
        // Mine's product row starts ProductActivity, which is built here from that recorded
        // intent.
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.mine_product).performClick();
        Intent intent = shadowOf(mine).getNextStartedActivity();
        ProductActivity products = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();

        List<View> rows = priceRows(products);
        RecyclerView list = products.findViewById(R.id.product_recycler);
        // Row 0 is the 3-month discount, row 1 the 12-month one and row 2 the year price; each
        // draws its price, period and button label.
        assertTrue(showsText(list, "VIP Month") && showsText(list, "VIP Year"));
        // 30 x 3 x 0.8; 30 x 12 = 360 reaches 300, less 50; the year's fixed price
        assertEquals(Arrays.asList("¥72.00", "3month", "Buy"), drawn(rows.get(0)));
        assertEquals(Arrays.asList("¥310.00", "12month", "Buy"), drawn(rows.get(1)));
        assertEquals(Arrays.asList("¥198.00", "1year", "Buy"), drawn(rows.get(2)));

        // The last order id before paying. A different id afterwards shows a new order was created
        // although WeChat could not be opened.
        String before = backend.lastOrderId();
        pay(rows.get(1), R.id.pop_pay_wechat);
        // N60A1 made the order, N60A8 its prepay data; the SDK finds no WeChat here
        idleUntilToast("WeChat is not installed");
        assertNotEquals(before, backend.lastOrderId());
        // After the failure the progress view is hidden again.
        assertEquals(View.GONE, products.findViewById(R.id.product_progress).getVisibility());
    }

    /**
     * The shorter h470dp screen leaves rows below the fold. The test catches the moment a refresh
     * has put in the two products but not yet their discounts, scrolls then, and expects the list
     * to reach five items again.
     */
    @Test
    @Config(qualifiers = "h470dp")
    public void scrollingWhileARefreshAwaitsItsDiscountsAsksForNoMissingRow() throws Exception {
        logIn();
        ProductActivity products = Robolectric.buildActivity(ProductActivity.class).setup().get();
        RecyclerView list = products.findViewById(R.id.product_recycler);
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Five items on the first load: the two products and their three price rows.
            return list.getAdapter().getItemCount() == 5 && list.getChildCount() > 0;
        });
        // PicksFragmentTest.drag pulls the refresh layout to start a new load.
        PicksFragmentTest.drag(products.findViewById(R.id.product_refresh), true);
        // one main-thread task at a time, until the two products are in and their discounts not yet
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Tasks run one at a time, so the loop can stop between the products arriving and their
        // discounts arriving, which idle() would run straight through. The loop sleeps 5 ms when
        // the looper is empty so background requests can post, and gives up after 20 s of wall
        // time.
        long end = System.currentTimeMillis() + 20000;
        while (list.getAdapter().getItemCount() != 2 && System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
        // If the 20 s ran out, this fails before scrolling a list in the wrong state.
        assertEquals(2, list.getAdapter().getItemCount());
        // Scrolling by a full list height brings positions into view while the adapter holds only
        // the two products.
        list.scrollBy(0, list.getHeight());
        // The refresh must still finish with all five items.
        idleUntil(() -> list.getAdapter().getItemCount() == 5);
    }

    @Test
    public void alipayPollingEndsUnpaidUntilTheOrderIsPaid() throws Exception {
        logIn();
        // the player's buy cover opens the same screen with no extras
        ProductActivity products = Robolectric.buildActivity(ProductActivity.class).setup().get();
        // the "3 months at 20% off" discount
        View discountRow = priceRows(products).get(0);
        // Kept after the loop so the success screen can be checked against the paid order's id.
        String order = null;

        // Two rounds on one screen. The unpaid round comes first because the paid round finishes
        // ProductActivity.
        for (boolean paid : new boolean[]{false, true}) {
            pay(discountRow, R.id.pop_pay_alipay);
            // The web page starts only after the order request, so peek waits without consuming
            // the intent and getNextStartedActivity then takes it.
            idleUntil(() -> shadowOf(products).peekNextStartedActivity() != null);
            Intent intent = shadowOf(products).getNextStartedActivity();
            // preload_url points at the test backend's Alipay page.
            assertEquals(backend.baseUrl() + "/pay/alipay", intent.getStringExtra("preload_url"));
            WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            BLWebView web = page.findViewById(R.id.webview);
            // Each round makes a new order, and its id must appear in the URL the WebView loaded.
            order = backend.lastOrderId();
            assertTrue(shadowOf(web).getLastLoadedUrl().contains("order_id=" + order));
            // the page as the WebView asks for it (a space goes as %20, a lone % stays) loads
            HttpURLConnection shown = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl().replace(" ", "%20")).openConnection();
            // The backend must serve that page with HTTP 200.
            assertEquals(200, shown.getResponseCode());
            shown.disconnect();
            // Only the second round marks the order paid, before the bridge reports, so the polls
            // find it paid.
            if (paid) {
                backend.markPaid(order);
            }
            // the page reports the Alipay result through the bridge; N60A13 is polled 2 s apart, 11 times at most
            long start = SystemClock.uptimeMillis();
            ((BLWebView.Bridge) shadowOf(web).getJavascriptInterface("BLNative")).invoke("alipaySuccess", "{\"result\":\"success\"}");
            idleUntilToast(paid ? "Payment successful" : "Payment failed");
            // With 11 polls 2 s apart there are 10 gaps, so an unpaid round takes at least 10 x 2
            // = 20 s of looper time. idleUntilToast supplies that time in 500 ms steps.
            assertTrue(paid || SystemClock.uptimeMillis() - start >= 20000);
            // The web page finishes in both rounds; ProductActivity finishes only when paid.
            assertTrue(page.isFinishing());
            assertEquals(paid, products.isFinishing());
        }
        Intent success = shadowOf(products).getNextStartedActivity();
        // The next recorded start must be the pay success screen.
        assertEquals(ProductPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        View done = Robolectric.buildActivity(ProductPaySuccessActivity.class, success).setup().get().getWindow().getDecorView();
        // The order is the last one paid, and the product is the one behind row 0.
        assertTrue(showsText(done, "Order number: " + order) && showsText(done, "Product: VIP Month"));
        // the user info is refreshed: the months bought make the user a VIP
        idleUntil(() -> AccountManager.getInstance().isUserVip());
    }
}
