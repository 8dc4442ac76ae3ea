/*
 * Describes the logout call, which takes no caller-supplied values and is queued behind N1AMain.
 * The constructor tags it "N215A3LoginOutInfo/scaaa_user_logout". The response carries integer
 * state codes with a reason, plus a list of key and value pairs.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

public class N215A3LoginOutInfo extends APIParams<N215A3LoginOutInfo.Response> {
    private String nns_func = "scaaa_user_logout";

    public N215A3LoginOutInfo() {
        setTag(N215A3LoginOutInfo.class.getSimpleName() + "/" + nns_func);
    }

    @Override
    public String getApiName() {
        return "n215_a_3";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response implements Serializable {
        public Result result;
        public ArrayList<Arg> arg_list;
    }

    public static class Result implements Serializable {
        public int state;
        public int sub_state;
        public String reason;
    }

    public static class Arg implements Serializable {
        public String k;
        public String v;
    }
}
