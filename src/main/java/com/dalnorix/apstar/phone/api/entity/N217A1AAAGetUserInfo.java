/*
 * Describes the call that fetches the current user's record, queued behind N1AMain; it carries
 * only the nns_func value and sets no tag. The user part reuses N215ALoginList.User, so isPartner
 * works on it, while the result keeps its state codes as strings.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.util.ArrayList;

public class N217A1AAAGetUserInfo extends APIParams<N217A1AAAGetUserInfo.Response> {
    private String nns_func = "scaaa_get_user_info";

    @Override
    public String getApiName() {
        return "n217_a_1";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response {
        public Result result;
        public N215ALoginList.User user;
        public ArrayList<Arg> arg_list;

        public static class Result {
            public String state;
            public String sub_state;
            public String reason;
        }

        public static class Arg {
            public String k;
            public String v;
        }
    }
}
