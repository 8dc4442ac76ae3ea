/*
 * Describes the call that asks for a verify code for a mobile number, queued behind N1AMain. The
 * only constructor takes the phone number and tags the request with the class name and nns_func.
 * The top level and the result each carry a code_time field.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;
import java.util.List;

public class N217A10VerifyCode extends APIParams<N217A10VerifyCode.Code> {
    private String nns_func = "scaaa_get_verify_code_by_mobile";
    private String nns_user_telephone;

    public N217A10VerifyCode(String nns_user_telephone) {
        this.nns_user_telephone = nns_user_telephone;
        setTag(N217A10VerifyCode.class.getSimpleName() + "/" + nns_func);
    }

    @Override
    public String getApiName() {
        return "n217_a_10";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Code implements Serializable {
        public Result result;
        public String code_time;
        /**
         * Gson binds by field name, so this list is filled only from a key spelled arg_lis.
         */
        public List<Arg> arg_lis;
    }

    public static class Result implements Serializable {
        public int state;
        public int sub_state;
        public String reason;
        public String code_time;
    }

    public static class Arg implements Serializable {
        public String k;
        public String v;
    }
}
