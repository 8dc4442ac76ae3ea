/*
 * Shows an order id and a product name passed in by forward, and closes when either its back or
 * its OK view is tapped.
 */
package com.dalnorix.apstar.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dalnorix.apstar.phone.BaseActivity;
import com.dalnorix.apstar.phone.R;

/**
 * 支付成功：显示订单号和产品名称
 */
public class ProductPaySuccessActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_ORDER_ID = "order_id";
    private static final String EXTRA_PRODUCT_NAME = "product_name";

    /**
     * Puts both values as extras under the private keys that onCreate reads back.
     */
    public static void forward(Context context, String orderId, String productName) {
        Intent intent = new Intent(context, ProductPaySuccessActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_PRODUCT_NAME, productName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_pay_success);
        String orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        // A missing extra comes back as null; the two lines below replace it with an empty string,
        // so the formatted text shows nothing there instead of the word null.
        String productName = getIntent().getStringExtra(EXTRA_PRODUCT_NAME);
        ((TextView) findViewById(R.id.pay_success_order_id)).setText(getString(R.string.pay_success_order_id, orderId == null ? "" : orderId));
        ((TextView) findViewById(R.id.pay_success_product)).setText(getString(R.string.pay_success_product, productName == null ? "" : productName));
        findViewById(R.id.pay_success_back).setOnClickListener(this);
        findViewById(R.id.pay_success_ok).setOnClickListener(this);
    }

    /**
     * Only the back and OK views are given this listener, so any click that reaches here closes
     * the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
