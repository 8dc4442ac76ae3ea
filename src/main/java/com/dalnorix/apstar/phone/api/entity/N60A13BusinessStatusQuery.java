/*
 * Builds the business_status_query request (API name n60_a_13, parented by N1AMain) for a given
 * business id, with the action preset to polling. It models a reply made of a Result with state,
 * sub_state and reason, plus a Data block holding a status string.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

public class N60A13BusinessStatusQuery extends APIParams<N60A13BusinessStatusQuery.Response> {

    private String nns_func = "business_status_query";
    public String nns_business_id;
    public String nns_action = "polling";
    /**
     * Public and not set by the constructor, so a caller assigns it directly when needed.
     */
    public String nns_product_id;

    public N60A13BusinessStatusQuery(String nns_business_id) {
        this.nns_business_id = nns_business_id;
    }

    @Override
    public String getApiName() {
        return "n60_a_13";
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
        public Data data;

        public static class Result {
            public String state;
            public String reason;
            public String sub_state;
        }

        public static class Data {
            public String status;
        }
    }
}
