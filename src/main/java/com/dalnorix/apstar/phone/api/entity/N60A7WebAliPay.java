/*
 * Describes the alipay_web_pay request (API name n60_a_7, parented by N1AMain) for an order id set
 * directly by the caller. Its reply is read as N60A8WeixinpayAppPay.Response.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

public class N60A7WebAliPay extends APIParams<N60A8WeixinpayAppPay.Response> {

    private String nns_func = "alipay_web_pay";
    public String nns_order_id;
    public String nns_channel_id = "alipay";
    public String nns_mode_id = "wap_payment";

    @Override
    public String getApiName() {
        return "n60_a_7";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }
}
