/*
 * Describes the password change request. The constructor stores the new and current passwords and
 * builds the tag from the class name and function string. The reply maps into Modify, with a
 * Result and lists of Arg key-value pairs.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 修改用户密码
 */
public class N217A7ModifyUserPass extends APIParams<N217A7ModifyUserPass.Modify> {
    private String nns_func = "scaaa_modify_user_password";

    /**
     * The first parameter is the new password and the second the current one, the reverse of the
     * field order below. Swapping them at a call site stores each value in the other field.
     */
    public N217A7ModifyUserPass(String nns_user_new_password, String nns_user_password) {
        this.nns_user_new_password = nns_user_new_password;
        this.nns_user_password = nns_user_password;
        setTag(N217A7ModifyUserPass.class.getSimpleName() + "/" + nns_func);
    }

    @Override
    public String getApiName() {
        return "n217_a_7";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public String nns_user_new_password = "";
    public String nns_user_password = "";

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
