/*
 * Builds the check_auth_by_media request (API name n51_a_7, parented by N1AMain) and models its
 * reply. The constructor copies the content identifiers, video type and index, quality and viewing
 * window into nns_-prefixed fields, then sets a tag. setDayAndBegin may later replace only the day
 * and start time, leaving nns_time_len as given. The reply carries a Result whose state, new_state
 * and order_url are all strings, a product list with each product's auth_state, and an ArgList of
 * further string flags such as preview and DRM settings.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 请求参数
 */
public final class N51A7CheckAuthByMedia extends APIParams<N51A7CheckAuthByMedia.Response> {

    private String nns_func = "check_auth_by_media";
    private String nns_category_id; // 媒资asset ID
    private String nns_media_assets_id; // 媒资上级内容ID
    private String nns_video_id; //媒资ID
    private int nns_video_type; //媒资类型(0:非集;1:连续剧;2:综艺节目;这几个类型状态一致的)
    private int nns_video_index; // 连续剧id，综艺类集ID
    private String nns_quality; // 码流
    private String nns_media_id; // 自定义 没有或者自定义方式获取到：根据CDN移动网络环境，在SDK中根据需要获取媒资ID
    private String nns_day; //观看时间 ，如20130701
    private String nns_begin; //开始时间，如00:00:00
    private String nns_time_len; //视频时长

    public N51A7CheckAuthByMedia(String nns_category_id,
                                 String nns_media_assets_id,
                                 String nns_video_id,
                                 int nns_video_type,
                                 int nns_video_index,
                                 String nns_quality, String nns_day, String nns_begin, String nns_time_len) {
        this.nns_category_id = nns_category_id;
        this.nns_media_assets_id = nns_media_assets_id;
        this.nns_video_id = nns_video_id;
        this.nns_video_type = nns_video_type;
        this.nns_video_index = nns_video_index;
        this.nns_day = nns_day;
        this.nns_begin = nns_begin;
        this.nns_time_len = nns_time_len;
        this.nns_quality = nns_quality;

        // Field initializers run before the constructor body, so nns_func is already set here. The
        // tag is a bare concatenation with no separator, giving
        // N51A7CheckAuthByMediacheck_auth_by_media.
        setTag(N51A7CheckAuthByMedia.class.getSimpleName() + nns_func);
    }

    /**
     * Updates the viewing day and start time in place without touching the other parameters, so
     * the same object can be reused for a new position. Both values are stored as given, null
     * included.
     */
    public void setDayAndBegin(String nns_day, String nns_begin) {
        this.nns_day = nns_day;
        this.nns_begin = nns_begin;
    }

    @Override
    public String getApiName() {
        return "n51_a_7";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    /**
     * 响应
     */
    public static class Response implements Serializable {
        /**
         * 处理结果
         */
        public Result result;

        /**
         * 产品列表
         */
        public ArrayList<Product> product_list;

        /**
         * 其它参数列表
         */
        public ArgList arg_list;

        /**
         * 响应参数里的result
         */
        public static class Result implements Serializable {
            /**
             * 处理状态
             */
            public String state;

            /**
             * 请求下一步指令
             */
            public String new_state;

            /**
             * reason
             */
            public String reason;

            public String order_url;

        }

        /**
         * 产品
         */
        public static class Product implements Serializable {
            /**
             * 产品ID
             */
            public String id;

            /**
             * 产品名字
             */
            public String name;

            /**
             * 鉴权状态 0是未鉴权成功，1是鉴权成功
             */
            public String auth_state;
        }

        /**
         * Every flag here is a String, so callers compare text values rather than booleans or
         * numbers.
         */
        public static class ArgList implements Serializable {
            public String isothercdn;
            public String client_ip;
            public String is_support_coupon;
            public String coupon_info;
            public String is_support_preview;
            public String preview_time;
            public String drm_encrypt_solution;
            public String drm_flag;
        }
    }
}
