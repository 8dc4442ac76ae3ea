/*
 * Lists the signed-in user's payment orders, loaded through N60A4GetUserPayList, in a
 * pull-to-refresh RecyclerView. Pulling down sends the request again. Pulling up only ends the
 * loading indicators, since no paging is done. Each response resets both indicators and then
 * either replaces the whole list, shows an empty or error state with a retry action, or logs out
 * and closes the screen when the result state is "9". The Adapter turns each UserPay into a row
 * with name, dates, formatted amount and payment channel.
 */
package com.dalnorix.apstar.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.dalnorix.apstar.phone.BaseActivity;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N60A4GetUserPayList;
import com.dalnorix.apstar.phone.list.ColorItemDecoration;
import com.dalnorix.apstar.phone.list.SimpleRecycleAdapter;
import com.dalnorix.apstar.phone.module.AccountManager;
import com.dalnorix.apstar.phone.view.CustomIndicator;
import com.dalnorix.apstar.phone.view.FooterIndicator;
import com.dalnorix.apstar.phone.view.LoadStatusView;
import com.dalnorix.apstar.phone.view.group.DragRecyclerView;

import java.text.SimpleDateFormat;
import java.util.List;

import org.pinwheel.agility.net.HttpClientAgent;
import org.pinwheel.agility.util2.service.ToastUtils;
import org.pinwheel.agility.view.drag.DragRefreshWrapper;

public class ProductHistoryActivity extends BaseActivity implements View.OnClickListener {
    private DragRefreshWrapper dragRefreshWrapper = null;
    private DragRecyclerView dragRecyclerView = null;
    private Adapter recycleAdapter = null;
    private LoadStatusView loadStatusView = null;
    /**
     * create_time and nns_end_date are parsed with the full pattern and shown with the date-only
     * pattern, so the time of day is dropped.
     */
    private SimpleDateFormat simpleyyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat simpleyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");

    public static void forward(Context context) {
        Intent intent = new Intent(context, ProductHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_history);
        dragRefreshWrapper = findViewById(R.id.product_history_refresh);
        dragRecyclerView = findViewById(R.id.product_history_recycler);
        dragRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        loadStatusView = findViewById(R.id.product_history_progress);
        dragRefreshWrapper.setHeaderIndicator(new CustomIndicator(this));
        dragRefreshWrapper.setFooterIndicator(new FooterIndicator(this));
        dragRefreshWrapper.setOnRefreshListener(new DragRefreshWrapper.OnRefreshListener() {
            @Override
            public void onTopRefresh() {
                // Pull-down reloads the whole list from the server.
                requestN60A4();
            }

            @Override
            public void onBottomLoad() {
                // Pull-up has nothing more to load, so it just ends the footer indicator.
                complete();
            }
        });
        dragRecyclerView.addItemDecoration(new ColorItemDecoration(this, 0, R.color.list_divider));
        recycleAdapter = new Adapter();
        dragRecyclerView.setAdapter(recycleAdapter);
        findViewById(R.id.product_history_back).setOnClickListener(this);
        requestN60A4();
    }

    /**
     * Ends both indicators, because this method serves both the refresh callback and the load
     * callback.
     */
    private void complete() {
        dragRefreshWrapper.onRefreshComplete();
        dragRefreshWrapper.onLoadComplete();
    }

    private void requestN60A4() {
        // The full progress view appears only when the list is empty. On a refresh over existing
        // rows, only the header indicator shows.
        if (recycleAdapter.getItemCount() <= 0) {
            loadStatusView.showProgress();
        }
        N60A4GetUserPayList n60A4GetUserPayList = new N60A4GetUserPayList();
        n60A4GetUserPayList.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N60A4GetUserPayList.Response>() {
            @Override
            public void onDeliverSuccess(N60A4GetUserPayList.Response response) {
                loadStatusView.dismiss();
                complete();
                // State "9" comes with no list, so it is let in here too.
                if (response != null && (response.user_pay_list != null && response.user_pay_list.size() > 0
                        || null != response.result && "9".equals(response.result.state))) {
                    if (null != response.result && "9".equals(response.result.state)) {
                        AccountManager.getInstance().userLogout();
                        ToastUtils.show(ProductHistoryActivity.this, R.string.token_error);
                        ActivityCompat.finishAfterTransition(ProductHistoryActivity.this);
                    } else {
                        // Old rows are cleared before parsing, so each successful response
                        // replaces the list rather than adding to it.
                        recycleAdapter.getAll().clear();
                        recycleAdapter.notifyDataSetChanged();
                        parseN60A4(response);
                    }
                } else {
                    // A response with no rows and no state "9" empties the list and shows the
                    // empty view, whose click sends the request again.
                    recycleAdapter.removeAll().notifyDataSetChanged();
                    loadStatusView.showEmpty(R.string.common_no_data_again, R.drawable.product_record_no_data, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestN60A4();
                        }
                    });
                }
            }

            @Override
            public void onDeliverError(Exception error) {
                loadStatusView.dismiss();
                complete();
                // When rows are already shown, a failed refresh keeps them and shows no error
                // view.
                if (recycleAdapter.getItemCount() <= 0) {
                    loadStatusView.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestN60A4();
                        }
                    });
                }
            }
        });
        APIManager.getInstance().execute(n60A4GetUserPayList);
    }


    private void parseN60A4(N60A4GetUserPayList.Response response) {
        // UserPay.getInstance converts the raw list. If that yields nothing, the empty view is
        // shown below even though the response list was non-empty.
        List<N60A4GetUserPayList.Response.UserPay> userPays = N60A4GetUserPayList.Response.UserPay.getInstance(response.user_pay_list);
        recycleAdapter.addAll(userPays);
        recycleAdapter.notifyDataSetChanged();
        if (recycleAdapter.getItemCount() <= 0) {
            loadStatusView.showEmpty(R.string.common_no_data_again, R.drawable.product_record_no_data, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestN60A4();
                }
            });
        } else {
            loadStatusView.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_history_back:
                ActivityCompat.finishAfterTransition(this);
                break;
            default:
                break;
        }
    }

    /**
     * Binds one UserPay per row into the activity_product_history_item layout.
     */
    private class Adapter extends SimpleRecycleAdapter<N60A4GetUserPayList.Response.UserPay> {
        @Override
        public int getItemLayout(int viewType) {
            return R.layout.activity_product_history_item;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            N60A4GetUserPayList.Response.UserPay userPay = getItem(position);
            TextView name = holder.getView(R.id.product_history_item_name);
            TextView orderTime = holder.getView(R.id.product_history_item_order_time);
            TextView amount = holder.getView(R.id.product_history_item_amount);
            TextView validTime = holder.getView(R.id.product_history_item_valid_time);
            TextView payMethod = holder.getView(R.id.product_history_item_pay_method);
            name.setText(userPay.name);
            try {
                // Any parse failure, including a null create_time, leaves the order date blank
                // instead of failing the bind.
                orderTime.setText(simpleyyyyMMdd.format(simpleyyyyMMddHHmmss.parse(userPay.create_time)));
            } catch (Exception e) {
                orderTime.setText("");
            }
            try {
                // Uses only the first product_info entry. A null or empty list, or an unparseable
                // date, falls into the catch and leaves the valid date blank.
                validTime.setText(simpleyyyyMMdd.format(simpleyyyyMMddHHmmss.parse(userPay.product_info.get(0).nns_end_date)));
            } catch (Exception e) {
                validTime.setText("");
            }
            // parseFloat is outside any try, so money must parse as a number for the row to bind.
            float money = Float.parseFloat(userPay.money);
            String amountText = getString(R.string.CNY, String.format("%.2f", money));
            // The CNY label is the default and stays for any currency other than USD. Example:
            // money "12.5" with currency "usd" becomes "12.50" inside the R.string.USD text.
            if ("CNY".equalsIgnoreCase(userPay.currency_type)) {
                amountText = getString(R.string.CNY, String.format("%.2f", money));
            } else if ("USD".equalsIgnoreCase(userPay.currency_type)) {
                amountText = getString(R.string.USD, String.format("%.2f", money));
            }
            amount.setText(amountText);
            payMethod.setText(userPay.channel_name);
        }
    }
}
