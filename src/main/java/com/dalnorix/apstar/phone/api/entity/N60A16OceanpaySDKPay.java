/*
 * Builds the oceanpay_sdk_pay request (API name n60_a_16, parented by N1AMain) for an existing
 * order and product, with the channel and mode preset to ocean_pay and sdk_payment. The reply
 * carries a Result and an OceanPaySdkData block. All OceanPaySdkData fields are strings holding
 * order, billing and product details alongside a signature value.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;

public class N60A16OceanpaySDKPay extends APIParams<N60A16OceanpaySDKPay.Response> {

    private String nns_func = "oceanpay_sdk_pay";
    public String nns_channel_id = "ocean_pay";
    public String nns_mode_id = "sdk_payment";
    public String nns_order_id;
    public String nns_attach;
    public String nns_product_id;
    public String nns_body;

    /**
     * Takes the order id first, then the product id, then the attach value. This differs from the
     * order in which the fields are declared, so callers must follow the parameter list.
     */
    public N60A16OceanpaySDKPay(String nns_order_id, String nns_product_id, String nns_attach) {
        this.nns_order_id = nns_order_id;
        this.nns_attach = nns_attach;
        this.nns_product_id = nns_product_id;
        // The body text is derived from the function name and the order id: order id 1001 gives
        // oceanpay_sdk_pay_1001, and a null order id is concatenated as the text null.
        this.nns_body = nns_func + "_" + nns_order_id;
    }

    @Override
    public String getApiName() {
        return "n60_a_16";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response implements Serializable {

        /**
         * 处理结果
         */
        public Result result;
        public OceanPaySdkData ocean_pay_sdk_data;
        public static class Result implements Serializable {
            public String state;
            public String reason;
        }

        public static class OceanPaySdkData implements Serializable {
            public String noticeUrl;
            public String pages;
            public String methods;
            public String order_amount;
            public String order_number;
            public String order_notes;
            public String signValue;
            public String accountName;
            public String terminal;
            public String backUrl;
            public String order_currency;
            public String cart_api;
            public String account;
            public String secureCode;
            public String billing_city;
            public String billing_email;
            public String billing_lastName;
            public String productName;
            public String billing_phone;
            public String productNum;
            public String billing_firstName;
            public String productSku;
            public String billing_country;
            public String billing_state;
            public String billing_address;
            public String billing_zip;

        }
    }
}
