/*
 * Builds the activate_exchange_card request (API name n60_a_19, parented by N1AMain) from a card
 * serial number. It models the reply: a Result, an activation id, a card_sn, a list of products
 * each with an end_time, and a list of coupons.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.util.List;

public class N60A19ActivateExchangeCard extends APIParams<N60A19ActivateExchangeCard.Response> {

    private String nns_func = "activate_exchange_card";
    /**
     * The empty-string default is always overwritten by the only constructor, so a null argument
     * leaves it null.
     */
    private String nns_card_sn = "";

    public N60A19ActivateExchangeCard(String nns_card_sn) {
        this.nns_card_sn = nns_card_sn;
    }

    @Override
    public String getApiName() {
        return "n60_a_19";
    }
    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response {
        public Result result;
        public String activate_id;
        public String card_sn;
        public List<Product> product;
        public List<Coupon> coupon;

        public static class Result {
            public String state;
            public String reason;
        }

        public static class Product {
            public String id;
            public String name;
            public String end_time;
        }
        public static class Coupon{

        }
    }
}
