/*
 * Checks ProductHistoryActivity. It creates one paid order by ordering the year price for WeChat
 * and marking it paid on the backend, then expects the history list to show exactly that order
 * with its name, start and end dates, price and pay way. Opening the history again with a token
 * the server rejects must log the user out, close the screen and toast the token error. It reuses
 * ProductActivityTest's logIn, priceRows and pay, and logs out after the test to reset
 * AccountManager.
 */
package com.dalnorix.apstar.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.BackendTestBase;
import com.dalnorix.apstar.phone.module.AccountManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 17: the user's paid orders; an invalid token logs out. */
@Config(qualifiers = "h1000dp")
public class ProductHistoryActivityTest extends BackendTestBase {

    @After
    public void logOut() {
        AccountManager.getInstance().userLogout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsPaidOrdersAndAnInvalidTokenLogsOut() throws Exception {
        ProductActivityTest.logIn();
        // the year's fixed price, ordered for WeChat Pay and marked paid by the test
        ProductActivity products = Robolectric.buildActivity(ProductActivity.class).setup().get();
        // Row 2 is the year price. WeChat cannot pay here, but the order already exists once its
        // toast shows.
        ProductActivityTest.pay(ProductActivityTest.priceRows(products).get(2), R.id.pop_pay_wechat);
        idleUntil(() -> "WeChat is not installed".equals(ShadowToast.getTextOfLatestToast()));
        // markPaid must report success for the order just created.
        assertTrue(backend.markPaid(backend.lastOrderId()));

        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.mine_product_history).performClick();
        ProductHistoryActivity history = Robolectric.buildActivity(ProductHistoryActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        RecyclerView list = history.findViewById(R.id.product_history_recycler);
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A single child row: the one paid order.
            return list.getChildCount() == 1;
        });
        // The start date must be today's and the end date one calendar year later, both as
        // yyyy-MM-dd.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar date = Calendar.getInstance();
        assertTrue(showsText(list, "First year for 198"));
        assertTrue(showsText(list, day.format(date.getTime())));
        assertTrue(showsText(list, "¥198.00"));
        date.add(Calendar.YEAR, 1);
        assertTrue(showsText(list, day.format(date.getTime())));
        assertTrue(showsText(list, "WeChat Pay"));

        // the server no longer knows the token: N60A4 answers state "9"
        AccountManager.getInstance().getCurrentUserInfo().web_token = "expired";
        // A new screen requests the history with the changed token, so its answer takes the
        // invalid-token path.
        ProductHistoryActivity again = Robolectric.buildActivity(ProductHistoryActivity.class).setup().get();
        idleUntil(again::isFinishing);
        assertFalse(AccountManager.getInstance().isUserLogined());
        assertEquals(again.getString(R.string.token_error), ShadowToast.getTextOfLatestToast());
    }
}
