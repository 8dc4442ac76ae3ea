/*
 * Describes the query for products on sale. The request carries an optional product id, and the
 * reply maps into Response: a Result plus a list of Product entries. Every Product field is a
 * String, including price, favor_price and amount, so callers must parse them before any
 * arithmetic.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 查询商品售卖列表接口
 */
public class N219A5AAAGetBuyProductList extends APIParams<N219A5AAAGetBuyProductList.Response> {
    private String nns_func = "scaaa_get_buy_product_list";
    private String nns_product_id = "";

    public N219A5AAAGetBuyProductList() {
        // Passes an empty string on, so the id is empty rather than null when none is given.
        this("");
    }

    public N219A5AAAGetBuyProductList(String product_id) {
        this.nns_product_id = product_id;
    }

    @Override
    public String getApiName() {
        return "n219_a_5";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Result implements Serializable {
        public int state;
        public int sub_state;
        public String reason;
    }

    public static class Product implements Serializable {
        public String amount;
        public String currency_type;
        public String exp_begin_time;
        public String exp_end_time;
        public String favor_price;
        public String image_h;
        public String image_s;
        public String image_v;
        public String price;
        public String product_fee_id;
        public String product_fee_name;
        public String product_id;
        public String product_name;
        public String product_type;
        public String unit;
    }

    /**
     * product has no initializer, so it is null until the parser fills it, and callers should
     * check before iterating.
     */
    public static class Response {
        public ArrayList<Product> product;
        public Result result;
    }
}
