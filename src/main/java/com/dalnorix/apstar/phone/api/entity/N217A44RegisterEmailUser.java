/*
 * Describes the email registration request. The constructor stores the email, password,
 * verification code and user name, then tags the request with the class name and function string.
 * The nested Response is the APIParams type argument and wraps a Result carrying state, sub_state
 * and reason.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;

public class N217A44RegisterEmailUser extends APIParams<N217A44RegisterEmailUser.Response> {
    private String nns_func = "scaaa_register_email_user";
    private String nns_user_email;
    private String nns_user_password;
    private String nns_verify_code;
    private String nns_user_name;

    public N217A44RegisterEmailUser(String nns_user_email, String nns_user_password, String nns_verify_code, String nns_user_name) {
        this.nns_user_email = nns_user_email;
        this.nns_user_password = nns_user_password;
        this.nns_verify_code = nns_verify_code;
        this.nns_user_name = nns_user_name;
        // Field initializers run before the constructor body, so nns_func is already set here. The
        // tag becomes N217A44RegisterEmailUser/scaaa_register_email_user.
        setTag(N217A44RegisterEmailUser.class.getSimpleName() + "/" + nns_func);
    }

    @Override
    public String getApiName() {
        return "n217_a_44";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Result implements Serializable {
        public int state;
        public int sub_state;
        public String reason;
    }

    public static class Response implements Serializable {
        public Result result;
    }
}
