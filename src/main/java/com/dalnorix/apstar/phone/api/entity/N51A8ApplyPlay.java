/*
 * Builds the check_auth_and_get_media_by_media request (API name n51_a_8, parented by N1AMain) and
 * models the reply that describes the playable video. Three constructors fill overlapping subsets
 * of the parameters, and each ends by setting the same tag. setDayAndBegin can later change the
 * day and start time. The reply nests Video, then Index, then a primary Media plus a media_other
 * list and metadata, alongside a string Result and an ArgList of CDN, preview and DRM flags.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;
import com.dalnorix.apstar.phone.utils.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 请求参数
 */
public final class N51A8ApplyPlay extends APIParams<N51A8ApplyPlay.Response> {
    private String nns_func = "check_auth_and_get_media_by_media";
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
    /**
     * Evaluated once, when the object is built, so a request kept and re-sent later still carries
     * the time zone read at construction.
     */
    private String nns_time_zone = TimeUtils.getTimeZone(); // 时区
    /**
     * Public, with a default of "1". Only the first and third constructors overwrite it; the
     * second keeps the default.
     */
    public String nns_is_need_other_quality = "1"; // 是否需要附属码流信息, 1 需要其他码流信息，0不需要，默认1

    /**
     * Variant without a viewing window: nns_day, nns_begin and nns_time_len stay null.
     * nns_is_need_other_quality takes the caller's value, which replaces the default even when it
     * is null.
     */
    public N51A8ApplyPlay(String nns_category_id,
                          String nns_media_assets_id,
                          String nns_video_id,
                          int nns_video_type,
                          int nns_video_index,
                          String nns_quality, String nns_is_need_other_quality) {
        this.nns_category_id = nns_category_id;
        this.nns_media_assets_id = nns_media_assets_id;
        this.nns_video_id = nns_video_id;
        this.nns_video_type = nns_video_type;
        this.nns_video_index = nns_video_index;
        this.nns_quality = nns_quality;
        this.nns_is_need_other_quality = nns_is_need_other_quality;

        // nns_func is initialized before the constructor body runs, so every constructor builds
        // the same tag, N51A8ApplyPlaycheck_auth_and_get_media_by_media.
        setTag(N51A8ApplyPlay.class.getSimpleName() + nns_func);
    }

    /**
     * Variant with a viewing window that keeps nns_is_need_other_quality at its default "1".
     */
    public N51A8ApplyPlay(String nns_category_id,
                          String nns_media_assets_id,
                          String nns_video_id,
                          int nns_video_type,
                          int nns_video_index,
                          String nns_quality,
                          String nns_day, String nns_begin, String nns_time_len) {
        this.nns_category_id = nns_category_id;
        this.nns_media_assets_id = nns_media_assets_id;
        this.nns_video_id = nns_video_id;
        this.nns_video_type = nns_video_type;
        this.nns_video_index = nns_video_index;
        this.nns_day = nns_day;
        this.nns_begin = nns_begin;
        this.nns_time_len = nns_time_len;
        this.nns_quality = nns_quality;

        setTag(N51A8ApplyPlay.class.getSimpleName() + nns_func);
    }

    /**
     * Full variant that sets both the viewing window and nns_is_need_other_quality; the other two
     * constructors each set a subset of these parameters.
     */
    public N51A8ApplyPlay(String nns_category_id,
                          String nns_media_assets_id,
                          String nns_video_id,
                          int nns_video_type,
                          int nns_video_index,
                          String nns_quality,
                          String nns_day, String nns_begin, String nns_time_len, String nns_is_need_other_quality) {
        this.nns_category_id = nns_category_id;
        this.nns_media_assets_id = nns_media_assets_id;
        this.nns_video_id = nns_video_id;
        this.nns_video_type = nns_video_type;
        this.nns_video_index = nns_video_index;
        this.nns_day = nns_day;
        this.nns_begin = nns_begin;
        this.nns_time_len = nns_time_len;
        this.nns_quality = nns_quality;
        this.nns_is_need_other_quality = nns_is_need_other_quality;

        setTag(N51A8ApplyPlay.class.getSimpleName() + nns_func);
    }

    /**
     * Changes only the day and start time; nns_time_len, the quality and the identifiers keep the
     * values set at construction.
     */
    public void setDayAndBegin(String nns_day, String nns_begin) {
        this.nns_day = nns_day;
        this.nns_begin = nns_begin;
    }

    @Override
    public String getApiName() {
        return "n51_a_8";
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
         * 视频信息
         */
        public Video video;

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

        public static class ArgList implements Serializable {
            public String isothercdn;
            public String client_ip;
            public String is_support_preview;
            public String preview_time;
            public String drm_encrypt_solution;
            public String drm_flag;
        }

        public static class Video implements Serializable {
            public String id;
            public String cp_id;
            public String is_support_ncl;
            /**
             * Each Video has a single Index rather than a list, so the playable media are reached
             * through video.index.media and video.index.media_other.
             */
            public Index index;
        }

        public static class Index implements Serializable {
            public String id;
            public String index_num;
            public Media media;
            /**
             * Holds further Media entries beside the primary media. They share the Media type, so
             * they print by quality just as the primary one does.
             */
            public ArrayList<Media> media_other;

            public ArrayList<Meta> metadata;
        }

        public static class Media implements Serializable{
            public String id;
            public String import_source;
            public String ts_limit_min;
            public String begin_play_time;
            public String quality;
            public String filetype;
            public String play_time_len;
            public String original_id;
            public String file_id;
            public String dimensions;
            public String url;
            public String url_backup;
            public String ts_default_pos;

            /**
             * Returns only the quality string, so a Media turned into text appears as its quality;
             * for example, a quality of "HD" prints as HD, and a null quality yields null.
             */
            @Override
            public String toString() {
                return quality;
            }
        }

        public static class Meta implements Serializable{
            public String name;
            public String begin;
            public String end;
            public String content;
            public String type;
            public String action;
            public String img;
            public String url;
        }
    }


}
