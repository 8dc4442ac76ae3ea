/*
 * Builds a get_video_recom_video request for recommended videos and describes its reply. The
 * constructor takes ids to exclude, a media assets id and a category id; page index 0 and page
 * size 8 stay fixed. The Response holds a result status, the recommended items under l.il and page
 * control at the top level. Each item carries its counts, text and corner mark under arg_list.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

public final class N39A32GetVideoRecomVideo extends APIParams<N39A32GetVideoRecomVideo.Response> {
    private String nns_func = "get_video_recom_video";
    private String nns_exclude_video_ids;
    private String nns_category_id;
    private String nns_media_assets_id;
    /**
     * No constructor or setter here changes page 0 or size 8.
     */
    private int nns_page_index = 0;
    private int nns_page_size = 8;

    /**
     * The argument order is excludeIds, mediaAssetsId, categoryId, which differs from the order of
     * assignment below; match callers to the parameter names.
     */
    public N39A32GetVideoRecomVideo(String excludeIds, String mediaAssetsId, String categoryId) {
        this.nns_exclude_video_ids = excludeIds;
        this.nns_category_id = categoryId;
        this.nns_media_assets_id = mediaAssetsId;
    }

    @Override
    public String getApiName() {
        return "n39_a_32";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response implements Serializable {

        public Result result;
        public L l;
        /**
         * Sits beside l here, while other replies nest page control inside their data block.
         */
        public PageCtrl page_ctrl;

        public static class Result implements Serializable {
            public int state;
            public String reason;
        }

        public static class L implements Serializable {
            public ArrayList<Il> il;
        }

        public static class PageCtrl implements Serializable {
            /**
             * All three page fields are ints here, unlike the String page fields in other replies.
             */
            public int cur_page;
            public int total_page;
            public int total_rows;
        }

        public static class Il implements Serializable {
            public String id;
            public String type;
            public String name;
            public String info;
            public String img_h;
            public String img_v;
            public String img_s;
            public ArgList arg_list;

        }

        public static class ArgList implements Serializable {
            public String all_index;
            public String new_index;
            public String is_show_new_index;
            public String point;
            public String online_time;
            public String time_len;
            public String watch_focus;
            public String play_count;
            public String play_count_v2;
            public String user_score;
            public String video_type;
            public String video_director;
            public String video_actor;
            public String view_type;
            /**
             * Starts as "" so it is not null when the reply omits it.
             */
            public String corner_mark_img_1  = "";

        }
    }
}
