/*
 * Builds the weixinpay_app_pay request (API name n60_a_8, parented by N1AMain) for an order. It
 * models a reply holding the app payment parameters, a sign and a PayOrder record. The constructor
 * derives the body from the function name and order id. The reply fields are mapped from lowercase
 * JSON keys through Gson's SerializedName annotation.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.google.gson.annotations.SerializedName;
import com.dalnorix.apstar.phone.api.APIParams;

public class N60A8WeixinpayAppPay extends APIParams<N60A8WeixinpayAppPay.Response> {

    private String nns_func = "weixinpay_app_pay";
    public String nns_channel_id = "weixin_pay";
    public String nns_mode_id = "app_payment";
    public String nns_order_id;
    public String nns_body;
    public String nns_attach;

    public N60A8WeixinpayAppPay(String nns_order_id, String nns_attach) {
        this.nns_order_id = nns_order_id;
        this.nns_attach = nns_attach;
        // Same pattern as the ocean pay request: order id 1001 gives weixinpay_app_pay_1001.
        this.nns_body = nns_func + "_" + nns_order_id;
    }

    @Override
    public String getApiName() {
        return "n60_a_8";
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

        @SerializedName("appid")
        public String appId;

        @SerializedName("partnerid")
        public String partnerId;

        @SerializedName("prepayid")
        public String prepayId;

        /**
         * The JSON key package is a Java keyword and cannot be a field name, so its value is bound
         * to packageValue.
         */
        @SerializedName("package")
        public String packageValue;

        @SerializedName("noncestr")
        public String nonceStr;

        @SerializedName("timestamp")
        public String timeStamp;

        /**
         * sign and pay_order have no annotation, so Gson matches them by their field names as
         * written.
         */
        public String sign;

        public PayOrder pay_order;

        public static class Result {
            public String state;
            public String reason;
        }

        public static class PayOrder {
            public String nns_id;
            public String nns_status;
            public String nns_status_desc;
            public String nns_user_id;
            public String nns_external_id;
            public String nns_partner_id;
            public String nns_pay_channel_id;
            public String nns_pay_mode_id;
            public String nns_money;
            public String nns_currency_type;
            public String nns_check_status;
            public String nns_create_time;
            public String nns_modify_time;
            public String nns_pay_timeout;
            public String nns_booked_status;
        }
    }
}
