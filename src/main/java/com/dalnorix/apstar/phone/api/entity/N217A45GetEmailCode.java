/*
 * Describes the request for an email verification code. The constructor keeps the address and
 * builds the tag from the class name and function string, and the reply maps into Code.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;

/**
 * 获取邮箱验证码
 */
public class N217A45GetEmailCode extends APIParams<N217A45GetEmailCode.Code> {
    private String nns_func = "scaaa_get_email_code";
    private String nns_user_email;

    public N217A45GetEmailCode(String nns_user_email) {
        this.nns_user_email = nns_user_email;
        setTag(N217A45GetEmailCode.class.getSimpleName() + "/" + nns_func);
    }

    @Override
    public String getApiName() {
        return "n217_a_45";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Result implements Serializable {
        public int state;
        public int sub_state;
        public String reason;
        public String code_time;
    }

    /**
     * code_time is declared both here at the top level and inside Result. The two fields are
     * separate, and either may be null.
     */
    public static class Code implements Serializable {
        public Result result;
        public String code_time;
    }
}
