/*
 * Describes the registration call, queued behind N1AMain. The one constructor takes an email, a
 * password and a verify code, and fixes nns_reg_type to "1". nns_country and nns_user_telephone
 * are not assigned by it and stay null. It tags the request
 * "N217A3RegisterUser/scaaa_register_user".
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

public class N217A3RegisterUser extends APIParams<N217A3RegisterUser.Register> {
    private String nns_func = "scaaa_register_user";
    private String nns_user_email;
    private String nns_user_password;
    private String nns_country;
    private String nns_user_telephone;
    private String nns_reg_type;
    private String nns_verify_code;

    public N217A3RegisterUser(String nns_user_email, String nns_user_password, String nns_verify_code) {
        this.nns_user_password = nns_user_password;
        this.nns_user_email = nns_user_email;
        this.nns_reg_type = "1";
        this.nns_verify_code = nns_verify_code;
        setTag(N217A3RegisterUser.class.getSimpleName() + "/" + nns_func);
    }

    @Override
    public String getApiName() {
        return "n217_a_3";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Register implements Serializable {
        public Result result;
        public ArrayList<Arg> arg_list;
    }

    public static class Result implements Serializable {
        public int state;
        public int sub_state;
        public String reason;
        /**
         * Key and value pairs can come back both here and at the top level of the response.
         */
        public ArrayList<Arg> arg_list;

    }


    public static class Arg implements Serializable {
        public String k;
        public String v;
    }
}
