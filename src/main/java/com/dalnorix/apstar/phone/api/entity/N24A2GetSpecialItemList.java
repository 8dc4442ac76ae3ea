/*
 * Describes the request for one special area's content list. A constructor takes the special id
 * and optionally a page index and size, while the remaining parameters keep fixed defaults. The
 * reply maps into Response: a count string plus a list of Item entries with names, images, index
 * counts, credits, scores and navigation fields.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.util.List;

/**
 * 专区内容列表接口
 */
public class N24A2GetSpecialItemList extends APIParams<N24A2GetSpecialItemList.Response> {
    private String nns_func = "get_special_item_list";
    public String nns_special_id = "";
    public int nns_page_index = 0;
    /**
     * Defaults are page 0, 21 items, sort type default and include_category 0, and all of them
     * stay in place when the one-argument constructor is used.
     */
    public int nns_page_size = 21;
    public String nns_sort_type = "default";
    public String nns_include_category = "0";
    
    public N24A2GetSpecialItemList(String nns_special_id) {
        this.nns_special_id = nns_special_id;
    }

    public N24A2GetSpecialItemList(String nns_special_id, int nns_page_index, int nns_page_size) {
        // Runs the one-argument constructor first so the id is stored, then replaces the two
        // paging defaults. For example, ("s1", 2, 10) holds page 2 with 10 items.
        this(nns_special_id);
        this.nns_page_index = nns_page_index;
        this.nns_page_size = nns_page_size;
    }

    @Override
    public String getApiName() {
        return "n24_a_2";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response {
        public static class Item {
            public String id;
            public String name;
            public String corner_mark_img_2;
            public String img0;
            public String img1;
            public String img2;
            public String imgh;
            public String imgv;
            public String kind;
            public String new_index;
            public String all_index;
            public String summary;
            public String click;
            public String point;
            public String eng_name;
            public String import_id;
            public String video_type;
            public String view_type;
            public String video_time_len;
            public String video_actor;
            public String video_director;
            public String media_id;
            public String video_id;
    public String packet_id;//媒资包ID
    public String packet_category_id;//媒资包内包含的栏目ID
    public String series_id;
            public String action;
            public String type;
            public String mark_img;
            public String ex_url;
			public String user_score; // 评分
			public String special_id;
            public String is_show_new_index;
            public String ui_style;
            public String video_index;
            public String mark;
            public String label_type;
            public String category_id;
            public String recommend_msg;
            public String watch_focus;
        	public String img_corner;
        	public String imgs;

            /**
             * Starts img_corner as an empty string, so it stays empty rather than null if the
             * parser builds Items through this constructor and the reply omits it.
             */
            public Item() {
                img_corner="";
            }
        }
        public List<Item> item;
		/**
		 * count_num is a String, so paging code must parse it before comparing it with item
		 * counts.
		 */
		public String count_num;
    }
}
