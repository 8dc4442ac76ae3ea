/*
 * Describes the request that changes a user's profile. The constructor URL-encodes the new user
 * name, and the other public fields default to empty strings for callers to fill in. The reply
 * maps into Modify, whose Result and top-level list both carry key-value Arg pairs.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 修改用户信息
 */
public class N217A6UserModifyUserInfo extends APIParams<N217A6UserModifyUserInfo.Modify> {
    private String nns_func = "scaaa_modify_user_info";

    public N217A6UserModifyUserInfo(String nns_user_name) {
        // The single-argument URLEncoder.encode turns spaces into plus signs, so "new name"
        // becomes "new+name". It throws NullPointerException on a null name.
        this.nns_user_name = URLEncoder.encode(nns_user_name);
        setTag(N217A6UserModifyUserInfo.class.getSimpleName() + "/" + nns_func);
    }

    @Override
    public String getApiName() {
        return "n217_a_6";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    /**
     * This field is declared below the constructor but initialized before its body runs, so the
     * encoded name assigned there replaces this empty default.
     */
    public String nns_user_name = "";
    public String nns_user_telephone = "";
    public String nns_verify_code = "";
    public String nns_user_email = "";
    public String nns_nation = "";
    public String nns_country = "";

    public static class Arg implements Serializable {
        public String k;
        public String v;
    }

    public static class Result implements Serializable {
        public int state;
        public int sub_state;
        public String reason;
        public ArrayList<Arg> arg_list;
    }

    public static class Modify implements Serializable {
        public Result result;
        public ArrayList<Arg> arg_list;
    }
}
