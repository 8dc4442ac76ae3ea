/*
 * Response to N215A2UserLogin, whose User class is also reused by N217A1AAAGetUserInfo. It holds a
 * result with integer state codes, an auth block of token and timing strings, and a user record
 * that can carry VIP level details and partner entries. isPartner is the only logic; everything
 * else is plain data.
 */
package com.dalnorix.apstar.phone.api.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class N215ALoginList implements Serializable {
    public Result result;

    public Auth auth;

    public User user;

    public static class Result implements Serializable {
        public int state;
        public int sub_state;
        public String reason;
    }

    /**
     * Times are kept as the strings received; nothing here converts them.
     */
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
        public String login_id;
        public String boss_area_code;
        public String boss_area_bind;
        /**
         * Filled from the user_vip_level_detail_info key, because Gson binds by field name.
         */
        public UserVipInfo user_vip_level_detail_info;
        public ArrayList<Partner> partner;

        /**
         * Returns true as soon as one entry has a non-empty partner_id; a null or empty list gives
         * false. Example: entries with partner_id "" and "p1" return true at the second, while a
         * list whose ids are all empty returns false.
         */
        public boolean isPartner() {
            if (partner != null && partner.size() > 0) {
                Iterator<Partner> iterator = partner.iterator();
                while (iterator.hasNext()) {
                    Partner p = iterator.next();
                    if (!TextUtils.isEmpty(p.partner_id)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public static class Partner implements Serializable {
        public String partner_id;
        public String partner_name;
        public String partner_state;
    }

    public static class UserVipInfo implements Serializable {
        public String nns_modify_time;
        public String nns_create_time;
        public String nns_img_h;
        public String nns_img_s;
        public String nns_img_v;
        public String nns_vip_level;
        public String nns_id;
        public String nns_status;
        public String nns_vip_name;
        public String nns_is_have_advertisement;
        public String nns_desc;
    }
}
