/*
 * Describes the login call, answered with an N215ALoginList and queued behind N1AMain. The
 * constructors choose between a default with empty credentials, a user id and password login, and
 * a ticket login that switches nns_login_type to "ticket". Each sets the tag to the class's simple
 * name, a slash and nns_func, giving "N215A2UserLogin/scaaa_user_login".
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

public class N215A2UserLogin extends APIParams<N215ALoginList> {// n215_a_2
    private String nns_func = "scaaa_user_login";
    private String nns_user_id = "";
    private String nns_user_password = "";
    private String nns_encry_mode = "MD5";

    private String nns_login_type = "aaa";
    /**
     * Stays empty unless the ticket constructor is used.
     */
    private String nns_ticket = "";

    public N215A2UserLogin() {
        setTag(N215A2UserLogin.class.getSimpleName() + "/" + nns_func);
    }

    public N215A2UserLogin(String nns_user_id, String nns_user_password) {
        this.nns_user_id = nns_user_id;
        this.nns_user_password = nns_user_password;
        setTag(N215A2UserLogin.class.getSimpleName() + "/" + nns_func);
    }

    public N215A2UserLogin(String nns_ticket) {
        this.nns_login_type = "ticket";
        this.nns_ticket = nns_ticket;
        setTag(N215A2UserLogin.class.getSimpleName() + "/" + nns_func);
    }

    @Override
    public String getApiName() {
        return "n215_a_2";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

}
