/*
 * Loads a list of purchasable products and, under each one, its discount offers, then takes the
 * user through order creation and payment. onCreate reads the intent extras and calls
 * requestN219A5, whose success path goes through parseN219A5 to add product rows and start one
 * requestN219A12 per product; parseN219A12 slots each product's discount rows in after it. Tapping
 * a discount row stores currentProduct, currentDiscount and currentTotalPrice and opens the pay
 * dialog. The dialog's buttons come back to onClick, which creates an order through requestN60A1
 * and continues with WeChat (requestN60A8) or a web Alipay page (requestN60A7). Payment results
 * arrive through update, which polls requestN60A13 for the final order status.
 */
package com.dalnorix.apstar.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.apstar.phone.BaseActivity;
import com.dalnorix.apstar.phone.R;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N219A12AAAGetProductDiscountList;
import com.dalnorix.apstar.phone.api.entity.N219A5AAAGetBuyProductList;
import com.dalnorix.apstar.phone.api.entity.N60A13BusinessStatusQuery;
import com.dalnorix.apstar.phone.api.entity.N60A1CreatePayOrder;
import com.dalnorix.apstar.phone.api.entity.N60A8WeixinpayAppPay;
import com.dalnorix.apstar.phone.list.ColorItemDecoration;
import com.dalnorix.apstar.phone.list.SimpleRecycleAdapter;
import com.dalnorix.apstar.phone.module.AccountManager;
import com.dalnorix.apstar.phone.module.BitmapLoader;
import com.dalnorix.apstar.phone.platform.WXPlatform;
import com.dalnorix.apstar.phone.play.pop.ProductPayDialog;
import com.dalnorix.apstar.phone.utils.CommonUtils;
import com.dalnorix.apstar.phone.view.CustomIndicator;
import com.dalnorix.apstar.phone.view.LoadStatusView;
import com.dalnorix.apstar.phone.view.ProductDiscountView;
import com.dalnorix.apstar.phone.view.group.DragRecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.pinwheel.agility.net.HttpClientAgent;
import org.pinwheel.agility.util2.NumberUtils;
import org.pinwheel.agility.util2.UIUtils;
import org.pinwheel.agility.util2.service.LogUtils;
import org.pinwheel.agility.util2.service.ToastUtils;
import org.pinwheel.agility.view.drag.DragRefreshWrapper;

/**
 * 商品类
 */
public class ProductActivity extends BaseActivity implements View.OnClickListener {
    private DragRefreshWrapper dragRefreshWrapper = null;
    private DragRecyclerView dragRecyclerView = null;
    private Adapter adapter = null;
    private LoadStatusView loadStatusView = null;
    /**
     * Intent extras, turned into non-null strings by getParam; productId filters the product-list
     * request, while videoId and videoType are copied into the pay order.
     */
    private String productId = "";
    private String videoId = "";
    private String videoType = "";
    /**
     * Product list from the last non-empty product-list response, replaced on each such response.
     */
    ArrayList<N219A5AAAGetBuyProductList.Product> products = null;
    /**
     * Counts discount requests that have not come back yet. It is raised before each request is
     * executed and lowered in both callbacks, so the spinners are only stopped once every
     * product's discounts have arrived.
     */
    private int pendingDiscountRequests = 0;
    /**
     * Pay dialog, created the first time showPayPop runs and reused after that.
     */
    private ProductPayDialog pop = null;
    /**
     * Selection captured when a discount row is tapped. requestN60A1, requestN60A7 and
     * requestN60A8 all read these fields, so they must be set before a pay button reaches onClick.
     * currentDiscount stays null when the tapped row shows the plain price.
     */
    private N219A5AAAGetBuyProductList.Product currentProduct = null;
    private N219A12AAAGetProductDiscountList.Discount currentDiscount = null;
    private float currentTotalPrice = 0;
    /**
     * Id of the most recently created order. update only starts status polling while this is
     * non-empty, and the success screen receives it.
     */
    private String currentOrderId = "";

    /**
     * Starts the screen with no extras, so productId, videoId and videoType all end up as "".
     */
    public static void forward(Context context) {
        Intent intent = new Intent(context, ProductActivity.class);
        context.startActivity(intent);
    }

    /**
     * The extra keys written here must match the keys read in onCreate, or the values arrive as
     * "".
     */
    public static void forward(Context context, String product_id, String video_id, String videoType) {
        Intent intent = new Intent(context, ProductActivity.class);

        intent.putExtra("product_id", product_id);
        intent.putExtra("video_id", video_id);
        intent.putExtra("videoType", videoType);

        context.startActivity(intent);
    }

    /**
     * Builds the pull-to-refresh list and wires the back button, then loads products. A top pull
     * reruns the product request from the beginning.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product);

        dragRefreshWrapper = findViewById(R.id.product_refresh);
        dragRecyclerView = findViewById(R.id.product_recycler);
        loadStatusView = findViewById(R.id.product_progress);

        dragRefreshWrapper.setHeaderIndicator(new CustomIndicator(this));
        // The footer is hidden and onBottomLoad does nothing, because the whole list arrives in
        // one request and there is no paging.
        dragRefreshWrapper.setFooterVisibility(false);

        dragRefreshWrapper.setOnRefreshListener(new DragRefreshWrapper.OnRefreshListener() {
            @Override
            public void onTopRefresh() {
                requestN219A5();
            }

            @Override
            public void onBottomLoad() {

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        dragRecyclerView.setLayoutManager(layoutManager);
        dragRecyclerView.addItemDecoration(new ColorItemDecoration(this, 0, R.color.translucent).setDividerHeight(20));

        adapter = new Adapter();
        dragRecyclerView.setAdapter(adapter);
        findViewById(R.id.product_back).setOnClickListener(this);

        // The extras are read before the first request because requestN219A5 builds its request
        // from productId.
        productId = getParam(getIntent().getStringExtra("product_id"));
        videoId = getParam(getIntent().getStringExtra("video_id"));
        videoType = getParam(getIntent().getStringExtra("videoType"));
        requestN219A5();
    }

    /**
     * Returns "" for null or empty input and the value unchanged otherwise, so later string use
     * never meets null.
     */
    private String getParam(String param) {
        return TextUtils.isEmpty(param) ? "" : param;
    }

    /**
     * One list row. The type constants double as RecyclerView view types. product is set on both
     * kinds of row, while discount is set only on discount rows built from a returned discount,
     * and is null on the plain-price row.
     */
    public static class RecyclerData {
        public static final int TYPE_PRODUCT = 100;
        public static final int TYPE_DISCOUNT = 101;
        public int type = TYPE_PRODUCT;
        public N219A5AAAGetBuyProductList.Product product;
        public N219A12AAAGetProductDiscountList.Discount discount;

        public RecyclerData(int type) {
            this.type = type;
        }
    }

    /**
     * Two-layout adapter. The view type is the row's RecyclerData.type, and onBindViewHolder
     * dispatches each row to the matching bind method in the activity.
     */
    private class Adapter extends SimpleRecycleAdapter<RecyclerData> {
        @Override
        public int getItemViewType(int position) {
            return getItem(position).type;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(viewType), parent, false);

            return new ViewHolder(contentView);
        }

        @Override
        public int getItemLayout(int viewType) {
            // Every type other than TYPE_PRODUCT gets the discount layout.
            return viewType == RecyclerData.TYPE_PRODUCT ? R.layout.activity_product_item : R.layout.activity_product_discount_item;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (getItemViewType(position) == RecyclerData.TYPE_PRODUCT) {
                bindViewHolderProduct(holder, position);
            } else {
                bindViewHolderProductDiscount(holder, position);
            }
        }
    }

    /**
     * Fetches the product list. Each outcome sets the screen state: logout on a rejected session,
     * an empty view with retry on no products, an error view with retry on failure, and otherwise
     * a rebuild of the rows.
     */
    private void requestN219A5() {
        // The full-screen progress shows only while the list is empty. A pull-to-refresh over
        // existing rows keeps them visible and relies on the header indicator instead.
        if (dragRecyclerView == null || dragRecyclerView.getAdapter() == null || dragRecyclerView.getAdapter().getItemCount() <= 0) {
            loadStatusView.showProgress();
        }
        N219A5AAAGetBuyProductList n219A5AAAGetBuyProductList = new N219A5AAAGetBuyProductList(productId);
        n219A5AAAGetBuyProductList.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N219A5AAAGetBuyProductList.Response>() {
            @Override
            public void onDeliverSuccess(N219A5AAAGetBuyProductList.Response data) {
                // When both state and sub_state match these codes, the user is logged out, shown a
                // token error and the screen is closed, and no rows are touched.
                if(data!=null&&data.result!=null&&"300100".equals(data.result.state+"")&&"300103".equals(data.result.sub_state+"")){
                    AccountManager.getInstance().userLogout();
                    ToastUtils.show(ProductActivity.this,R.string.token_error);
                    ActivityCompat.finishAfterTransition(ProductActivity.this);
                }else if (data == null || data.product == null || data.product.isEmpty()) {
                    // No discount request runs to stop the refresh indicators, so they stop here.
                    dragRefreshWrapper.onRefreshComplete();
                    dragRefreshWrapper.onLoadComplete();
                    adapter.removeAll().notifyDataSetChanged();
                    loadStatusView.showEmpty(R.string.common_no_data_again, R.drawable.product_no_data, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestN219A5();
                        }
                    });
                } else {
                    // The progress view is dismissed here, but the refresh indicators keep running
                    // until the last discount response comes back in parseN219A12.
                    loadStatusView.dismiss();

                    products = data.product;

                    parseN219A5(data);
                }
            }

            @Override
            public void onDeliverError(Exception exp) {
                // On failure, the rows are cleared and the indicators are stopped here, because no
                // discount requests were started.
                dragRefreshWrapper.onRefreshComplete();
                dragRefreshWrapper.onLoadComplete();

                adapter.removeAll().notifyDataSetChanged();

                loadStatusView.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestN219A5();
                    }
                });
            }
        });
        APIManager.getInstance().execute(n219A5AAAGetBuyProductList);
    }

    /**
     * Replaces the rows with the product rows and notifies the adapter, so the list never lays out
     * rows it no longer holds. Each product's discount rows follow in parseN219A12.
     */
    private void parseN219A5(N219A5AAAGetBuyProductList.Response req) {
        adapter.removeAll();
        for (final N219A5AAAGetBuyProductList.Product product : req.product) {
            RecyclerData data = new RecyclerData(RecyclerData.TYPE_PRODUCT);
            data.product = product;
            adapter.addAll(data);

            requestN219A12(product);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests the discounts for one product. Success and failure both lower the pending counter
     * before parsing, so the last response to arrive, whichever it is, sees zero.
     */
    private void requestN219A12(final N219A5AAAGetBuyProductList.Product product) {
        pendingDiscountRequests++;
        N219A12AAAGetProductDiscountList n219A12AAAGetProductDiscountList = new N219A12AAAGetProductDiscountList(product.product_id);
        n219A12AAAGetProductDiscountList.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N219A12AAAGetProductDiscountList.Response>() {
            @Override
            public void onDeliverSuccess(N219A12AAAGetProductDiscountList.Response data) {
                pendingDiscountRequests--;
                parseN219A12(data, product);
            }

            @Override
            public void onDeliverError(Exception exp) {
                pendingDiscountRequests--;
                // A failure is treated like an empty discount list, so the product still gets one
                // plain-price row under it.
                parseN219A12(null, product);
                exp.printStackTrace();
            }
        });
        APIManager.getInstance().execute(n219A12AAAGetProductDiscountList);
    }

    /**
     * Inserts the discount rows for one product directly after that product's row, and on the last
     * outstanding response hides the loading indicators.
     */
    private synchronized void parseN219A12(N219A12AAAGetProductDiscountList.Response data, final N219A5AAAGetBuyProductList.Product product) {
        // Insert position right after the product row; -1 means append at the end
        int pos = -1;

        // The first row with a matching product id (case-insensitive) is the product row itself,
        // because its discount rows are always placed after it. Example: with rows [P1, P2], P1's
        // response gives pos 1, so the rows go before P2. P2's response finds P2 at the last index
        // and gets -1, so its rows are appended. If no row matches, pos stays -1 as well.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).product.product_id.equalsIgnoreCase(product.product_id)) {
                if (i >= adapter.getItemCount() - 1) {
                    pos = -1;
                } else {
                    pos = i + 1;
                }
                break;
            }
        }

        // With no discounts, one row with a null discount is added, and
        // bindViewHolderProductDiscount shows it as the undiscounted price.
        if (data == null || data.discount_list == null || data.discount_list.isEmpty()) {
            RecyclerData recyclerData = new RecyclerData(RecyclerData.TYPE_DISCOUNT);
            recyclerData.product = product;
            if (pos == -1) {
                adapter.addItem(recyclerData);
            } else {
                adapter.addItem(recyclerData, pos);
            }
        } else {
            int length = data.discount_list.size();
            // Inserting from the last discount to the first at the same pos leaves them in
            // response order. Example: [A, B, C] at pos 1 goes C, then B before C, then A before
            // B, giving P1, A, B, C.
            for ( int i = length - 1 ; i >= 0; i-- ) {
                N219A12AAAGetProductDiscountList.Discount discount = data.discount_list.get(i);
                RecyclerData recyclerData = new RecyclerData(RecyclerData.TYPE_DISCOUNT);
                recyclerData.product = product;
                recyclerData.discount = discount;
                if (pos == -1) {
                    adapter.addItem(recyclerData);
                } else {
                    adapter.addItem(recyclerData, pos);
                }
            }
        }

        adapter.notifyDataSetChanged();
        // Only the last outstanding discount response stops the progress and refresh indicators.
        if (pendingDiscountRequests <= 0) {
            loadStatusView.dismiss();

            dragRefreshWrapper.onRefreshComplete();
            dragRefreshWrapper.onLoadComplete();
        }
    }

    /**
     * Fills a product row with its image (loaded from image_h) and its name.
     */
    private void bindViewHolderProduct(SimpleRecycleAdapter.ViewHolder holder, int position) {
        RecyclerData data = adapter.getItem(position);
        ImageView imageView = holder.getView(R.id.product_item_image);
        TextView textView = holder.getView(R.id.product_item_name);

        BitmapLoader.getInstance().setImage(imageView, data.product.image_h);
        textView.setText(data.product.product_name);
    }

    /**
     * Computes and shows a discount row's total price, per-unit price and duration, and makes the
     * row open the pay dialog with that choice.
     */
    private void bindViewHolderProductDiscount(SimpleRecycleAdapter.ViewHolder holder, int position) {
        RecyclerData data = adapter.getItem(position);
        ProductDiscountView productDiscountView = holder.getView(R.id.product_discount_item_view);

        final N219A12AAAGetProductDiscountList.Discount discount = data.discount;
        final N219A5AAAGetBuyProductList.Product product = data.product;

        float totalPrice = 0;
        float everyPrice = 0;

        // Month is the fallback when product.unit is null or not one of day, month or year.
        String unit = getString(R.string.month);
        if ("day".equals(product.unit)) {
            unit = getString(R.string.day);
        } else if ("month".equals(product.unit)) {
            unit = getString(R.string.month);
        } else if ("year".equals(product.unit)) {
            unit = getString(R.string.year);
        }

        String center = "";
        String left = "";

        // No discount: the total and the per-unit price are both product.price, for product.amount
        // units. Example: price "30" and amount 1 with unit month give a total of 30.00 and a
        // center text of 1 plus the month string.
        if (discount == null || discount.discount_type == null) {
            totalPrice = Float.parseFloat(product.price);
            everyPrice = totalPrice;

            center = product.amount + unit;

            left = getString(R.string.CNY, String.format("%.2f", totalPrice));
            String right = String.format(Locale.SIMPLIFIED_CHINESE, "%1$s/%2$s",
                    getString(R.string.CNY, String.format("%.2f", everyPrice)), unit);

            // The price strings default to the CNY format, and switch to the USD format only when
            // currency_type is exactly "USD".
            if ("CNY".equals(product.currency_type)) {
                left = getString(R.string.CNY, String.format("%.2f", totalPrice));
                right = String.format(Locale.SIMPLIFIED_CHINESE, "%1$s/%2$s",
                        getString(R.string.CNY, String.format("%.2f", everyPrice)), unit);
            } else if ("USD".equals(product.currency_type)) {
                left = getString(R.string.USD, String.format("%.2f", totalPrice));
                right = String.format(Locale.SIMPLIFIED_CHINESE, "%1$s/%2$s",
                        getString(R.string.USD, String.format("%.2f", everyPrice)), unit);
            }

        } else {
            // Examples with price 30 and need_purchased_times 3: fixed_price with discount 72
            // gives 72. A "discount" of 0.8 gives 30*3*0.8 = 72. full_off with threshold 80 and
            // discount 10 gives 90, which reaches 80, so 90-10 = 80. Any other type_name leaves
            // the total at 0.
            if ("fixed_price".equals(discount.discount_type.type_name)) {
                totalPrice = Float.parseFloat(discount.discount);
            } else if ("discount".equals(discount.discount_type.type_name)) {
                totalPrice = Float.parseFloat(product.price) * Float.parseFloat(discount.need_purchased_times) * Float.parseFloat(discount.discount);
            } else if ("full_off".equals(discount.discount_type.type_name)) {
                totalPrice = Float.parseFloat(product.price) * Float.parseFloat(discount.need_purchased_times);
                if (totalPrice >= Float.parseFloat(discount.ext_datas.full_off)) {
                    totalPrice -= Float.parseFloat(discount.discount);
                }
            }

            // The per-unit price is divided out only for a positive total and stays 0 otherwise.
            // In the full_off example, 80 / 3 shows as 26.67.
            if (totalPrice > 0) {
                everyPrice = totalPrice / Float.parseFloat(discount.need_purchased_times);
            }

            center = discount.need_purchased_times + unit;

            left = getString(R.string.CNY, String.format("%.2f", totalPrice));
            String right = String.format(Locale.SIMPLIFIED_CHINESE, "%1$s/%2$s",
                    getString(R.string.CNY, String.format("%.2f", everyPrice)), unit);

            if ("CNY".equals(product.currency_type)) {
                left = getString(R.string.CNY, String.format("%.2f", totalPrice));
                right = String.format(Locale.SIMPLIFIED_CHINESE, "%1$s/%2$s",
                        getString(R.string.CNY, String.format("%.2f", everyPrice)), unit);
            } else if ("USD".equals(product.currency_type)) {
                left = getString(R.string.USD, String.format("%.2f", totalPrice));
                right = String.format(Locale.SIMPLIFIED_CHINESE, "%1$s/%2$s",
                        getString(R.string.USD, String.format("%.2f", everyPrice)), unit);
            }
        }

        // Copied into a final local so the anonymous click listener below can capture it.
        final float finalTotalPrice = totalPrice;

        String right = getString(R.string.pay_discount);
        // Text size and padding are set in code here in sp and dp, so rows look the same whatever
        // the layout says.
        productDiscountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = UIUtils.dp2px(this, 13);
        productDiscountView.setPadding(padding, UIUtils.dp2px(this, 14), padding, UIUtils.dp2px(this, 14));
        productDiscountView.setWillNotDraw(false);
        productDiscountView.setTextLeft(left);
        productDiscountView.setTextCenter(center);
        productDiscountView.setTextRight(right);

        // The click stores this row's product, discount (null for a plain-price row) and computed
        // total in the current* fields, which the order request reads later.
        productDiscountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentProduct = product;
                currentDiscount = discount;
                currentTotalPrice = finalTotalPrice;

                showPayPop();
            }
        });
    }

    /**
     * Creates the pay dialog on first use and shows it. The activity is passed as its second
     * argument, and onClick handles the dialog's pay button ids.
     */
    private synchronized void showPayPop() {
        if (pop == null) {
            pop = new ProductPayDialog(this, this);
        }
        pop.show();
    }

    /**
     * Sends the WeChat button to order creation with 101 and the Alipay button with 102, and the
     * back button closes the screen with its exit transition.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_pay_wechat:
                requestN60A1(101);
                break;
            case R.id.pop_pay_alipay:
                requestN60A1(102);
                break;
            case R.id.product_back:
                ActivityCompat.finishAfterTransition(this);
                break;
            default:
                break;
        }
    }

    //微信支付为 101 支付宝支付为 102
    private void requestN60A1(final int payPlatform) {
        // The progress view is brought to the front so it covers the list while the order is being
        // created. It is dismissed on each failure path, and also when the web page opens or the
        // WeChat call returns false.
        loadStatusView.showProgress();
        loadStatusView.bringToFront();
        N60A1CreatePayOrder n60A1CreatePayOrder = new N60A1CreatePayOrder();

        n60A1CreatePayOrder.nns_product_id = currentProduct.product_id;
        n60A1CreatePayOrder.nns_product_name = currentProduct.product_name;
        n60A1CreatePayOrder.nns_product_fee_id = currentProduct.product_fee_id;
        n60A1CreatePayOrder.nns_product_fee_name = currentProduct.product_fee_name;
        n60A1CreatePayOrder.nns_price_unit = currentProduct.unit;
        n60A1CreatePayOrder.nns_partner_id = "APSTAR_TV";
        n60A1CreatePayOrder.nns_currency_type = currentProduct.currency_type;
        n60A1CreatePayOrder.nns_from_type = "CMS";
        n60A1CreatePayOrder.nns_order_type = "product_buy";

        n60A1CreatePayOrder.nns_product_price = currentProduct.price;

        // With a discount, the amount is currentTotalPrice turned into a float string, so 72 is
        // sent as "72.0", and the count is need_purchased_times. Without a discount, the amount is
        // the product's price string with a count of "1".
        if (currentDiscount != null) {
            n60A1CreatePayOrder.nns_rule_id = currentDiscount.ruler_id;
            n60A1CreatePayOrder.nns_name = currentDiscount.ruler_name_chn;
            n60A1CreatePayOrder.nns_money = currentTotalPrice + "";
            n60A1CreatePayOrder.nns_order_price = currentTotalPrice + "";
            n60A1CreatePayOrder.nns_product_num = currentDiscount.need_purchased_times;
        } else {
            n60A1CreatePayOrder.nns_rule_id = "";
            n60A1CreatePayOrder.nns_name = currentProduct.product_name;
            n60A1CreatePayOrder.nns_money = currentProduct.price;
            n60A1CreatePayOrder.nns_order_price = currentProduct.price;
            n60A1CreatePayOrder.nns_product_num = "1";
        }

        n60A1CreatePayOrder.nns_video_id = videoId;
        // An empty videoType is sent as "0".
        n60A1CreatePayOrder.nns_video_type = TextUtils.isEmpty(videoType) ? "0" : videoType;

        n60A1CreatePayOrder.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N60A1CreatePayOrder.Response>() {
            @Override
            public void onDeliverSuccess(N60A1CreatePayOrder.Response data) {
                // This state check uses "3" rather than the value used by the other requests. A
                // match logs the user out and closes the screen.
                if(data.result!=null&&"3".equals(data.result.state+"")&&"300103".equals(data.result.sub_state+"")){
                    AccountManager.getInstance().userLogout();
                    ToastUtils.show(ProductActivity.this,R.string.token_error);
                    ActivityCompat.finishAfterTransition(ProductActivity.this);
                }else if (data.pay_order == null || TextUtils.isEmpty(data.pay_order.id)) {
                    onDeliverError(new Exception(""));
                } else {
                    // Saved before payment starts so that update can poll this order and the
                    // success screen can receive it.
                    currentOrderId = data.pay_order.id;
                    switch (payPlatform) {
                        case 101:
                            LogUtils.d("创建订单成功,现在开始获取微信支付信息");
                            requestN60A8(data.pay_order.id);
                            break;
                        case 102:
                            LogUtils.d("创建订单成功,现在开始获取支付宝支付信息");
                            requestN60A7(data.pay_order.id);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onDeliverError(Exception exp) {
                exp.printStackTrace();
                ToastUtils.show(ProductActivity.this, getString(R.string.order_discount_order_failure));

                loadStatusView.dismiss();
            }
        });

        APIManager.getInstance().execute(n60A1CreatePayOrder);
    }

    /**
     * Alipay makes no API call here. It opens a web page at the configured terminal_alipay_url,
     * passing the order id and product name, and then hides the progress.
     */
    private void requestN60A7(String orderid) {
        String productName = "";
        // The name sent is the discount rule's Chinese name when a discount was chosen, and the
        // product name otherwise.
        if (currentDiscount != null) {
            productName = currentDiscount.ruler_name_chn;
        } else {
            productName = currentProduct.product_name;
        }

        String url =CommonUtils.getGlobalParams("terminal_alipay_url");
        LogUtils.d("支付宝url--"+url+"---orderId---"+orderid);
        if(TextUtils.isEmpty(url)||!url.startsWith("http")){
            url = "http://";
        }
        HashMap<String, String> customParams = new HashMap<>();

        customParams.put("order_id", orderid);
        // The one-argument URLEncoder.encode uses the platform default charset.
        customParams.put("product_name", URLEncoder.encode(productName));
        customParams.put("nns_func", "alipay_web_pay");
        customParams.put("nns_channel_id", "alipay");
        customParams.put("nns_mode_id", "wap_payment");

        WebActivity.forwardWithCommonParams(this,getResources().getString(R.string.alipay), url, customParams);
        loadStatusView.dismiss();
    }

    /**
     * Fetches WeChat app-pay parameters for the order and hands them to WXPlatform.pay. The result
     * of that payment comes back later through update.
     */
    private void requestN60A8(String orderId) {
        String productName = "";
        if (currentDiscount != null) {
            productName = currentDiscount.ruler_name_chn;
        } else {
            productName = currentProduct.product_name;
        }

        N60A8WeixinpayAppPay n60A8WeixinpayAppPay = new N60A8WeixinpayAppPay(orderId, productName);
        // This request gets a timeout of 60, set on the request object itself.
        n60A8WeixinpayAppPay.setTimeOut(60);
        n60A8WeixinpayAppPay.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N60A8WeixinpayAppPay.Response>() {
            @Override
            public void onDeliverSuccess(N60A8WeixinpayAppPay.Response data) {
                if (data == null) {
                    onDeliverError(new Exception(""));
                } else {
                    LogUtils.d("获取微信支付信息成功,现在开始微信支付");
                    boolean status = WXPlatform.getInstance().pay(ProductActivity.this, data.partnerId, data.prepayId, data.nonceStr, data.timeStamp, data.packageValue, data.sign);
                    // When pay returns true, the progress stays up until update delivers the
                    // payment result. When it returns false, no result will follow, so the
                    // progress is hidden here.
                    if (!status) {
                        loadStatusView.dismiss();
                    }
                }
            }

            @Override
            public void onDeliverError(Exception exp) {
                exp.printStackTrace();
                ToastUtils.show(ProductActivity.this, getString(R.string.order_discount_pay_failure));

                loadStatusView.dismiss();
            }
        });
        APIManager.getInstance().execute(n60A8WeixinpayAppPay);
    }

    /**
     * Polls the order status. time counts attempts already made and starts at 0 from update.
     */
    private void requestN60A13(final int time, final String orderId) {
        N60A13BusinessStatusQuery n60A13BusinessStatusQuery = new N60A13BusinessStatusQuery(orderId);
        n60A13BusinessStatusQuery.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N60A13BusinessStatusQuery.Response>() {
            @Override
            public void onDeliverSuccess(N60A13BusinessStatusQuery.Response data) {
                // A session rejection here logs out and closes the screen without any further
                // polling.
                if(data.result!=null&&"300100".equals(data.result.state+"")&&"300103".equals(data.result.sub_state+"")){
                    AccountManager.getInstance().userLogout();
                    ToastUtils.show(ProductActivity.this,R.string.token_error);
                    ActivityCompat.finishAfterTransition(ProductActivity.this);
                }else if (data.data == null || TextUtils.isEmpty(data.data.status)) {
                    onDeliverError(new Exception(""));
                } else {
                    // 310001: paid, 310002: payment failed, otherwise keep polling
                    if ("310001".equals(data.data.status)) {
                        ToastUtils.show(ProductActivity.this, getString(R.string.order_discount_pay_success));
                        loadStatusView.dismiss();
                        AccountManager.getInstance().refreshUserInfo();
                        // The success screen opens only while this activity is not already
                        // finishing, and this activity then closes. The user info refresh happens
                        // either way.
                        if (!ProductActivity.this.isFinishing()) {
                            ProductPaySuccessActivity.forward(ProductActivity.this, currentOrderId, currentProduct.product_name);
                            finish();
                        }
                    } else if ("310002".equals(data.data.status)) {
                        ToastUtils.show(ProductActivity.this, getString(R.string.order_discount_pay_failure));
                        loadStatusView.dismiss();
                    } else {
                        onDeliverError(new Exception(""));
                    }
                }
            }

            @Override
            public void onDeliverError(Exception exp) {
                // A failed query, missing status or unknown status all land here and retry after
                // 2000 ms, posted on loadStatusView, until time reaches 10. That gives at most 11
                // queries (attempts 0 to 10) with about 20 seconds of delays before the failure
                // toast.
                if (time >= 10) {
                    LogUtils.e("10都没有轮询到支付成功，所有支付失败");
                    ToastUtils.show(ProductActivity.this, getString(R.string.order_discount_pay_failure));
                    loadStatusView.dismiss();
                } else {
                    loadStatusView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.d("第" + (time + 1) + "次轮询");
                            requestN60A13(time + 1, orderId);
                        }
                    }, 2000);
                }
            }
        });
        APIManager.getInstance().execute(n60A13BusinessStatusQuery);
    }

    /**
     * Receives payment callbacks keyed by ABS_BASE_WHAT. Both handled keys start status polling
     * only when an order id has been stored.
     */
    @Override
    public void update(int ABS_BASE_WHAT, Object arg) {
        if (5 == ABS_BASE_WHAT) {
            // The argument is converted through its string form, with -4 passed as the second
            // argument. Only 0 starts polling, and every other code ends with the failure toast
            // and the progress hidden.
            int errCode = NumberUtils.string2Int(arg + "", -4);
            if (errCode == 0) {
                LogUtils.d("orderDiscount,支付成功");
                if (!TextUtils.isEmpty(currentOrderId)) {
                    LogUtils.d("开始轮询");
                    requestN60A13(0, currentOrderId);
                }
            } else {
                if (-1 == errCode) { // ERR_COMM = -1;
                    LogUtils.d("orderDiscount,支付出错");
                } else if (-2 == errCode) { // ERR_USER_CANCEL = -2;
                    LogUtils.d("orderDiscount,支付取消");
                } else {
                    LogUtils.d("orderDiscount,errCode=" + arg);
                }
                ToastUtils.show(this, getString(R.string.order_discount_pay_failure));
                loadStatusView.dismiss();
            }
        } else if (1006 == ABS_BASE_WHAT) {
            LogUtils.d("update----> ABS_BASE_WHAT=" + ABS_BASE_WHAT);
            if (!TextUtils.isEmpty(currentOrderId)) {
                LogUtils.d("开始轮询");
                requestN60A13(0, currentOrderId);
            }
        }
    }
}
