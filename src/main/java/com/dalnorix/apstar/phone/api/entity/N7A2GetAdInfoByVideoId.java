/*
 * Builds the get_ad_info_by_video_id request (API name n7_a_2, no parent class) from a video's
 * identifiers, type and index number, and reads a reply that is a list of ad positions. The body
 * is wrapped by N7A2Parser under the key data before it reaches the string parse method, so a bare
 * list maps onto Response.data.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;
import com.dalnorix.apstar.phone.api.EncryptGsonParser;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.pinwheel.agility.util.IOUtils;

public class N7A2GetAdInfoByVideoId extends APIParams<N7A2GetAdInfoByVideoId.Response> {
    private String nns_func = "get_ad_info_by_video_id";

    private String nns_video_id;
    private String nns_media_assets_id;
    private String nns_category_id;
    private int nns_video_index_num;
    /**
     * Defaults to 0, but the only constructor always overwrites it with the caller's value.
     */
    private int nns_video_type = 0;

    public N7A2GetAdInfoByVideoId(String nns_video_id, String nns_media_assets_id,
                                  String nns_category_id, int nns_video_type, int nns_video_index_num) {
        this.nns_video_id = nns_video_id;
        this.nns_media_assets_id = nns_media_assets_id;
        this.nns_video_type = nns_video_type;
        this.nns_category_id = nns_category_id;
        this.nns_video_index_num = nns_video_index_num;
    }

    @Override
    public String getApiName() {
        return "n7_a_2";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return null;
    }

    public static class Response implements Serializable {
        public ArrayList<AdPosInfo> data;
    }

    public static class AdPosInfo implements Serializable {
        public String id;
        public String event; //播放到广告时处理事件 暂停播放（PAUSE） or 继续播放（PLAY）
        public String begin_time;
        public String alive_time;
        public String x;
        public String y;
        public String w;
        public String h;
        public String x_percent;
        public String y_percent;
        public String w_percent;
        public String h_percent;
        public String show_time; //单位秒，暂定必须>=0
        public String show_mode; //目前只支持MODE1，关闭广告的时候先暂停广播，再SET为空，最后SET为null
        public String show_date; //显示日期
        public String name; //广告名称
        public String sharp_type;
    }

    public static final class N7A2Parser extends EncryptGsonParser<N7A2GetAdInfoByVideoId.Response> {
        @Override
        public void parse(InputStream src) throws Exception {
            String str = IOUtils.stream2String(src);
            // Wrapping turns a body such as [{"id":"7"}] into {data:[{"id":"7"}]}, whose data
            // member matches the field in Response.
            str = "{data:" + str + "}";
            parse(str);
        }

    }
}
