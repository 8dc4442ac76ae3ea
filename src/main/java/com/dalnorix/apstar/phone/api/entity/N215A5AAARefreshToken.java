/*
 * Describes the token refresh call, queued behind N1AMain, whose public fields the caller fills in
 * directly. Unlike the login and logout calls it has no constructor, so no tag is set, and it
 * returns its name in upper case. The response mirrors N215ALoginList, but with string state codes
 * and a shorter user record.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;

public class N215A5AAARefreshToken extends APIParams<N215A5AAARefreshToken.Response> {
    public String nns_func = "scaaa_refresh_token";
    /**
     * Has no default; stays null until the caller assigns it.
     */
    public String nns_clt_data;

    @Override
    public String getApiName() {
        return "N215_A_5";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    /**
     * Not Serializable itself, although each nested class is.
     */
    public static class Response {
        public Result result;
        public Auth auth;
        public User user;

        public static class Result implements Serializable {
            /**
             * A string here, unlike the int state in N215ALoginList.Result, so callers compare it
             * as text.
             */
            public String state;
            public String sub_state;
            public String reason;
        }

        public static class Auth implements Serializable {
            public String web_token;
            public String expires_in;
            public String refresh_time;
            public String valid_time;
        }

        public static class User implements Serializable {
            public String id;
            public String name;
            public String rank;
            public String telephone;
            public String email;
            public String sex;
            public String age;
            public String occupation;
            public String attribution;
            public String headimgurl;
            public String user_level;// 用户等级标识code
            public String first_use_time;// 首次使用的时间
            public String addr;
            public String boss_top_box_id;
            public String user_level_begin_time;// 用户等级开始时间
            public String user_level_end_time;// 用户等级结束时间
            public String user_is_category;
            public String user_from;
            public String area_code;
            public String user_growth_value;//成长值
            public String device_id;
        }
    }
}
