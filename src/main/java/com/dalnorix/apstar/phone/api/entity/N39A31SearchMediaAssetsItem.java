/*
 * Builds a search_media_assets_item_v2 keyword search within one category and describes its paged
 * reply. The constructor sets category, keyword, page index and page size; video type and search
 * type keep their declared values. The Response gives a result status, the total count and page
 * count, counts per category, and the item list, each item holding text, counts and image fields
 * as Strings.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;
import java.util.List;

public class N39A31SearchMediaAssetsItem extends APIParams<N39A31SearchMediaAssetsItem.Response> {
    private String nns_func = "search_media_assets_item_v2";
    private String nns_media_assets_category_id;
    private String nns_search_key;
    /**
     * Public and defaulting to "0", so callers can change it after construction.
     */
    public String nns_video_type = "0";
    /**
     * Pipe-separated search modes, fixed at declaration with no setter in this class.
     */
    private String nns_search_type = "pinyin_firstchar|en_likechar|name_likechar";
    /**
     * The defaults of page 0 and size 20 are always replaced, since the only constructor assigns
     * both.
     */
    private int nns_page_index = 0;
    private int nns_page_size = 20;

    /**
     * Stores every argument as given, so a null keyword or category is stored as null.
     */
    public N39A31SearchMediaAssetsItem(String categoryId, String keyword, int pageIndex, int pageSize) {
        this.nns_media_assets_category_id = categoryId;
        this.nns_search_key = keyword;
        this.nns_page_index = pageIndex;
        this.nns_page_size = pageSize;
    }

    @Override
    public String getApiName() {
        return "n39_a_31";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response implements Serializable {
        public Result result;
        /**
         * Both totals are ints, while every count inside Item is a String.
         */
        public int count_num;
        public int count_pages;
        /**
         * Counts per category, each holding its category, media assets id and count as Strings.
         */
        public List<Count> assets_category_count;
        public List<Item> item;//节目信息

        public static class Result implements Serializable {
            public String state;
            public String reason;
        }

        public static class Count implements Serializable {
            public String category;
            public String media_assets_id;
            public String count;
        }

        public static class Item implements Serializable {
            public String id;
            public String video_id;
            public String corner_mark;
            public String name;    //'名称',
            public String point;    //'评分',
            public String actor;    //'演员',
            public String desc;    //'简介',
            public String billing;    //'计费信息',
            public String category_id;    //'媒资所属分类',
            public String price_type;    //'价格类型',
            public String media_assets_id;    //'媒资库ID',
            public String asset_import_id;    //'资源注入ID,映射节目单ID',
            public String online_time;    //'最新上线时间,检索时间,现网统一时间检索字段',
            public String video_type;
            public String director;    //'导演',
            public String all_index;    //'当前连续剧总集数',
            public String new_index;    //'当前连续剧更新集数',
            public String total_clicks;    //'总点击量',
            public String day_clicks;    //'当日点击量',
            public String week_clicks;    //'周点击量',
            public String month_clicks;    //'月点击量',
            public String img_s;    //'竖频图片',
            public String img_v;    //'手机端竖频图',
            public String img_h;    //'横平图片',
            public String img_big;    //'大图',
            public String img_normal;
            public String img_small;    //'小图',
            public String ui_style;    //'UI风格',
            public String view_type;    //'视频分类，0单集，1分集',
            public String user_score;    //'用户评分',
            public String play_count;    //'影片播放量',
            public String play_count_v2;    //'影片播放量 v2版本字段',
            public String collect_count;    //'影片收藏量',
            public String corner_mark_img;    //'角标图片',
            /**
             * Starts as "" so the field is not null when the reply omits it.
             */
            public String corner_mark_img_2  = "";//角标图片2

        }


    }


}
