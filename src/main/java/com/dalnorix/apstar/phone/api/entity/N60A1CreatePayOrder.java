/*
 * Describes the create_pay_order request (API name n60_a_1, parented by N1AMain) and its reply of
 * a Result, a BuyOrder and a PayOrder. There is no constructor, so callers fill the public fields
 * directly. Partner, currency, order type, video type and source default to APSTAR_TV, CNY,
 * product_buy, "0" and CMS. Prices and quantities are Strings, so they are sent exactly as the
 * caller formats them.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

public class N60A1CreatePayOrder extends APIParams<N60A1CreatePayOrder.Response> {

    private String nns_func = "create_pay_order";

    public String nns_product_id; // 产品包ID
    public String nns_rule_id; // 专辑ID
    public String nns_product_num; //购买产品数量
    public String nns_name; // 订单名称
    public String nns_partner_id = "APSTAR_TV";// 合作商标识
    public String nns_currency_type = "CNY"; //  币种
    /**
     * nns_order_price and nns_money are separate fields, so an order carries both the list price
     * and the amount actually paid, for example 30.00 and 25.00.
     */
    public String nns_order_price; // 定价
    public String nns_money; // 实际支付价格
    public String nns_product_name; // 产品包名称
    public String nns_order_type = "product_buy"; //订单类型：product_buy表示产品包订购, 无其他类型
    public String nns_video_type = "0"; //视频类型，0表示单片，1表示连续剧，2表示综艺，3表示频道，4表示直播场, nns_order_type为product_buy,可以不填。
    public String nns_video_id; //视频ID

    public String nns_product_fee_id;
    public String nns_product_price;
    public String nns_product_fee_name;

    public String nns_from_type="CMS";

    public String nns_price_unit; //售价单位




    @Override
    public String getApiName() {
        return "n60_a_1";
    }
    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response {

        /**
         * 处理结果
         */
        public Result result;
        /**
         * 购买订单信息
         */
        public BuyOrder buy_order;

        public PayOrder pay_order;


        public static class Result {
            /**
             * 处理状态
             */
            public String state;
            public String sub_state;
            public String reason;
        }

        public static class BuyOrder {
            /**
             * 产品包ID
             */
            public String product_id;
            public String currency_type;
            public String order_type;
            public String order_total_price;
            public String product_fee_id;
            public String order_id;
            public String order_name;
        }
        public static class PayOrder{
            public String id;
            public String name;
        }

    }
}
