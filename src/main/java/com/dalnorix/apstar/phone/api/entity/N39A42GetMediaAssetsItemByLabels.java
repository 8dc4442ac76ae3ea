/*
 * Builds a get_media_assets_item_by_labels_v2 request that lists the items of a media assets id
 * matching one label, in pages and with a sort order. One constructor URL-encodes the label id and
 * sets paging; the other also sets the sort. The Response holds a result status and an l block
 * with page control and video items, each with an arg_list of detail fields.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.pinwheel.agility.field.Ignore;

public class N39A42GetMediaAssetsItemByLabels extends APIParams<N39A42GetMediaAssetsItemByLabels.Response> {
    private String nns_func = "get_media_assets_item_by_labels_v2";
    private String nns_media_assets_id;
    private String nns_video_label_id;
    private int nns_page_index = 0;
    private int nns_page_size = 21;
    @Ignore
    public static String SORT_TYPE_TIME = "time";
    @Ignore
    public static String SORT_TYPE_CLICK = "click";
    /**
     * Copies the value of SORT_TYPE_TIME when the object is created, so it holds "time" unless the
     * five-argument constructor replaces it.
     */
    private String nns_sort_type = SORT_TYPE_TIME;

    /**
     * mediaAssetsId is stored as nns_media_assets_id. The label id is URL-encoded once here, so a
     * space becomes "+". A null labelId makes URLEncoder throw NullPointerException.
     */
    public N39A42GetMediaAssetsItemByLabels(String mediaAssetsId, String labelId, int pageIndex, int pageSize) {
        this.nns_media_assets_id = mediaAssetsId;
        try {
            this.nns_video_label_id = URLEncoder.encode(labelId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            this.nns_video_label_id = labelId;
        }
        // pageIndex and pageSize replace the defaults of page 0 and size 21.
        this.nns_page_index = pageIndex;
        this.nns_page_size = pageSize;
    }

    public N39A42GetMediaAssetsItemByLabels(String mediaAssetsId, String labelId, String sortType, int pageIndex, int pageSize) {
        // The shared constructor encodes and sets paging first, then only the sort type is
        // replaced.
        this(mediaAssetsId, labelId, pageIndex, pageSize);
        this.nns_sort_type = sortType;
    }

    @Override
    public String getApiName() {
        return "n39_a_42";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response {
        public Result result;
        /**
         * Named l in the reply, so items are read as l.il.
         */
        public Data l;

        public static class Result implements Serializable {

            public int state;
            public String reason;

        }

        public static class Data implements Serializable {
            public PageCtrl page_ctrl;
            public ArrayList<VideoItem> il;

        }

        public static class PageCtrl implements Serializable {
            /**
             * All three page fields are Strings here and need parsing before arithmetic.
             */
            public String cur_page;
            public String total_page;
            public String total_rows;
        }

        public static class VideoItem implements Serializable {
            public String id;
            public String type;
            public String name;
            public String info;
            public String img_h;
            public String img_v;
            public String img_s;
            public String img_normal;
            public String img_big;
            public String img_small;
            public ArgList arg_list;

        }

        public static class CategoryInfo implements Serializable {
            public int ui_style;
            public String rank_name;
            public String begin_time;
            public String end_time;


        }

        public static class ArgList implements Serializable {
            public String day;
            public String point;
            public String video_id;
            public String begin_time;
            public String kind;
            public String name;
            public String summary;
            public String time_len;
            public String online_time;
            /**
             * Both play_count_2 and play_count_v2 are declared, so read whichever one the reply
             * fills.
             */
            public String play_count_2;
            public String play_count_v2;
            public String collect_count;
            /**
             * An int, while view_type and the other fields in this class are Strings.
             */
            public int video_type;
            public String view_type;
            public String new_index;
            public String all_index;
            public String is_show_new_index;
            public String watch_focus;
            public String video_actor;
            public String video_director;
            public String video_area;

        }
    }
}
