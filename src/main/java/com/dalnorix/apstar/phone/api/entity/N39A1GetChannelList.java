/*
 * Describes one get_channel_list request and the shape of its reply. The request fields hold a
 * fixed function name, the media assets id given to the constructor, a category id and an
 * include-category flag. getApiName answers n39_a_1 and getParentApi answers N1AMain. The nested
 * Response tree is the type argument given to APIParams: a result status plus an l block holding
 * page control, the video item list and category info.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

public class N39A1GetChannelList extends APIParams<N39A1GetChannelList.Response> {
    /**
     * Fixed at declaration, and no constructor or method here replaces it.
     */
    private String nns_func = "get_channel_list";
    private String nns_media_assets_id;
    /**
     * Nothing in this class assigns it, so it stays null unless code elsewhere sets it.
     */
    private String nns_category_id;
    /**
     * Always starts as the string "1", since the only constructor leaves it alone.
     */
    private String nns_include_category = "1";

    /**
     * Takes the media assets id as-is, so a null argument is stored as null.
     */
    public N39A1GetChannelList(String nns_media_assets_id) {
        this.nns_media_assets_id = nns_media_assets_id;
    }

    @Override
    public String getApiName() {
        return "n39_a_1";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response implements Serializable {

        public Result result;
        public Data l;

        public static class Result implements Serializable {
            public int state;
            public String reason;
        }

        public static class Data implements Serializable {
            public PageCtrl page_ctrl;
            public ArrayList<VideoItem> il;
            public CategoryInfo category_info;
        }

        public static class PageCtrl implements Serializable {
            public String cur_page;
            /**
             * total_page is an int while cur_page and total_rows are Strings, so cur_page must be
             * parsed before it can be compared with the total.
             */
            public int total_page;
            public String total_rows;
        }

        public static class VideoItem implements Serializable {
            public String id;
            /**
             * A single char, unlike the String fields around it.
             */
            public char session;
            public String type;
            public String name;
            public String info;
            public String img_h;
            public String img_v;
            public String img_s;
            public String img_normal;
            public String img_big;
            public String img_small;
            public String media_tags;
            public String corner_mark_img_2;

            public ArgList arg_list;

        }

        public static class CategoryInfo implements Serializable {
            public String rank_name;
            public String begin_time;
            public String end_time;
            public int ui_style;
        }

        public static class ArgList implements Serializable {
            public String category;
            public String c_ts_limit_min;
            public String c_ts_default_pos;
            public String c_ts_limit_max;
            public String is_collect;
            public String caps;
            public String import_id;
        }
    }
}
