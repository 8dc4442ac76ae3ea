/*
 * Describes the request that confirms a password reset by email. The constructor stores the email,
 * the password and the code, then sets the tag. The reply maps into Modify, with a Result and
 * lists of Arg key-value pairs.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 找回密码
 */
public class N217A9ConfirmResetUserPassword extends APIParams<N217A9ConfirmResetUserPassword.Modify> {
    private String nns_func = "scaaa_confirm_reset_user_password";

    public N217A9ConfirmResetUserPassword(String nns_user_email, String nns_user_password, String nns_code) {
        this.nns_user_email = nns_user_email;
        this.nns_user_password = nns_user_password;
        this.nns_code = nns_code;
        setTag(N217A9ConfirmResetUserPassword.class.getSimpleName() + "/" + nns_func);
    }

    @Override
    public String getApiName() {
        return "n217_a_9";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    /**
     * The constructor never sets the telephone, so it stays an empty string unless a caller
     * assigns it after construction.
     */
    public String nns_user_telephone = "";
    public String nns_user_email = "";
    public String nns_user_password = "";
    public String nns_code = "";
    /**
     * Defaults to the string 3, and no constructor changes it. These initializers run before the
     * constructor body, so the constructor's assignments win over the empty defaults above.
     */
    public String nns_reset_type = "3";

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
