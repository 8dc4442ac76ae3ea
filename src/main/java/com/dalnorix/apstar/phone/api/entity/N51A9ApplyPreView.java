/*
 * Builds the apply_preview_play request (API name n51_a_9, parented by N1AMain) for a preview of
 * the same content that N51A8ApplyPlay requests. It declares no reply type of its own and reuses
 * N51A8ApplyPlay.Response, so preview replies are read through the same Video, Index and Media
 * structure. Its constructor mirrors the N51A8 viewing-window variant, and setDayAndBegin again
 * changes only the day and start time.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;
import com.dalnorix.apstar.phone.utils.TimeUtils;

/**
 * 请求参数
 */
public final class N51A9ApplyPreView extends APIParams<N51A8ApplyPlay.Response> {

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
    private String nns_proxy_node_id; //内容提供商代理id

    private String nns_func = "apply_preview_play";
    /**
     * Fixed at 1 for every instance; no constructor or method here changes it.
     */
    private int nns_preview = 1;//预览点播
    private int nns_preview_time; //预览时间
    private String nns_time_zone = TimeUtils.getTimeZone(); // 时区
    /**
     * Public, so a caller can set it to "0" after construction; the constructor leaves the default
     * "1".
     */
    public String nns_is_need_other_quality = "1"; // 是否需要附属码流信息, 1 需要其他码流信息，0不需要，默认1

    //NCL扩展字段
    private String nns_is_allow_ncl;
    private String nns_drm_id;
    private String nns_caps;
    private String nns_carry;
    //P2P扩展字段
    private String nns_clt_data;



    public N51A9ApplyPreView(String nns_category_id,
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

        // As in the other requests, nns_func is set by its initializer before this line runs,
        // giving the tag N51A9ApplyPreViewapply_preview_play.
        setTag(N51A9ApplyPreView.class.getSimpleName() + nns_func);
    }

    public void setDayAndBegin(String nns_day, String nns_begin) {
        this.nns_day = nns_day;
        this.nns_begin = nns_begin;
    }

    @Override
    public String getApiName() {
        return "n51_a_9";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }
}
