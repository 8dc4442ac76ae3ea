/*
 * Builds the get_ad_info_by_ad_pos request (API name n7_a_3, no parent class) for one ad position
 * id and models the reply: a single AdInfo with an id, a name and four lists for video, image,
 * text and animation. Each list type repeats the same interval, alpha, scale and action strings
 * and holds AdUrl entries. Each AdUrl gives a link, a url, and a video id and type.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

public class N7A3GetAdInfoByAdPos extends APIParams<N7A3GetAdInfoByAdPos.Response>{
    private String nns_func = "get_ad_info_by_ad_pos";

    /**
     * N7A2接口，或者通过获取广告定义部分数据得到的的广告播放位置ID，用来查询该位置上的完整的播放元素。
     */
    private String nns_ad_pos_id;


    public N7A3GetAdInfoByAdPos(String nns_ad_pos_id) {
        this.nns_ad_pos_id = nns_ad_pos_id;
    }

    @Override
    public String getApiName() {
        return "n7_a_3";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return null;
    }

    /**
     * Shared by all four list types, so video, image, text and animation elements are read through
     * the same fields.
     */
    public static class AdUrl implements Serializable {
        public String link;
        public String url;
        public String video_id;
        public String video_type;
    }

    public static class AnimateList implements Serializable{
        //单位为秒；每次播放间隔，（当指定一个时间为0的时候，只播放一次）；
        // 如果只有一条播放的内容（animate），即使interval>0，也只播一次
        /**
         * 帧与帧之间的时间间隔，单位毫秒，会影响帧播放速度。
         */
        public String interval;
        /**
         * All values here, interval and scale included, are strings, so any numeric use needs
         * parsing by the reader.
         */
        public String alpha;
        public String scale;
        /**
         * 播放动画，Fliper从左到右播放。CLEAR或者为空则存清除此位置广告，但不关闭界面
         */
        public String action;

        public ArrayList<AdUrl> animates;
    }

    public static class TextList implements Serializable{
        public String interval;
        public String alpha;
        public String scale;
        /**
         * 显示文字：
         支持当前广告位预埋的变量
         $current：当前播放时间（格式：时:分:秒:毫秒）
         clear，或者为空则清除此位置广告，但不关闭界面

         */
        public String action;

        public ArrayList<AdUrl> texts;
    }

    public static class ImageList implements Serializable{
        public String interval;
        public String alpha;
        public String scale;
        public String action;

        public ArrayList<AdUrl> images;
    }

    public static class VideoList implements Serializable{
        public String interval;
        public String alpha;
        public String scale;
        public String action ;

        public ArrayList<AdUrl> videos;
    }

    public static class AdInfo implements Serializable{
        public String id;
        public String name;

        public VideoList video_list;

        public ImageList image_list;

        public TextList text_list;

        public AnimateList animate_list;
    }

    public static class Response implements Serializable {
        public AdInfo ad_info;
    }
}
