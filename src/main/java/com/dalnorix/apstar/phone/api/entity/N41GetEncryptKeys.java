/*
 * Describes the parameterless get_secret_keys request, reported under the API name n41_a_1, and
 * the nested shape of its reply. In the reply, secret_keys holds a list of EncryptGroup. Each
 * EncryptGroup wraps an EncryptInfoList whose entries pair a request key and mode with a response
 * key and mode, plus a sign. api_encrypt reuses the same EncryptInfoList type directly.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 请求参数
 */
public final class N41GetEncryptKeys extends APIParams<N41GetEncryptKeys.Response> {

    private String nns_func = "get_secret_keys";

    @Override
    public String getApiName() {
        return "n41_a_1";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        // Returning null here, as N7A2 and N7A3 also do, differs from the N1AMain.class returned
        // by most other requests in this package.
        return null; //直接请求，无上级接口
    }

    /**
     * 响应
     */
    public static class Response implements Serializable {
        /**
         * 处理结果
         */
        public Result result;

        public Secretkeys secret_keys;
        public ApiEncrypt api_encrypt;

        /**
         * 响应参数里的result
         */
        public static class Result implements Serializable {
            /**
             * 处理状态
             */
            public int state;

            /**
             * reason
             */
            public String reason;
        }

        public static class Secretkeys implements Serializable {
            public ArrayList<EncryptGroup> l;
        }

        public static class EncryptGroup implements Serializable {
            public String decode_type;
            public String valid_group;
            public EncryptInfoList il;
        }

        public static class EncryptInfoList implements Serializable {
            public ArrayList<EncryptInfo> i;
        }

        public static class EncryptInfo implements Serializable {
            public String request_encrypt_key;
            public String response_encrypt_key;
            public String request_encrypt_mode;
            public String response_encrypt_mode;
            public String sign;
        }

        public static class ApiEncrypt implements Serializable {
            public EncryptInfoList il;
        }
    }
}
