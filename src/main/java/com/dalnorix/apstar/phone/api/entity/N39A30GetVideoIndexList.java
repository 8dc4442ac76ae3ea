/*
 * Builds a get_video_index_list request that asks for the episode list of one video and describes
 * the reply. Three constructors cover a sort order, a type with a page number, and a page size
 * with a sort order. The Response nests the episodes as il.i.index_list.index; each episode
 * carries its own media_list of play units.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

public final class N39A30GetVideoIndexList extends APIParams<N39A30GetVideoIndexList.Response> {
    private String nns_func = "get_video_index_list";
    public String nns_video_id;
    public int nns_video_type;
    public int nns_page_index;
    /**
     * 999 is kept unless the page-size constructor replaces it.
     */
    public int nns_page_size = 999;
    public int nns_ignore_media = 0;//是否忽略播放单元列表 ,0不忽略 1忽略
    private String nns_sort_type;

    /**
     * Leaves video type and page index at 0 and page size at 999.
     */
    public N39A30GetVideoIndexList(String videoId, String sortType) {
        this.nns_video_id = videoId;
        this.nns_sort_type = sortType;
    }

    /**
     * @param videoId    片源id
     * @param videoType  片源类型
     * @param pageIndex  请求的页码
     */
    public N39A30GetVideoIndexList(String videoId, int videoType, int pageIndex) {
        // Leaves nns_sort_type null and page size at 999.
        this.nns_video_id = videoId;
        this.nns_video_type = videoType;
        this.nns_page_index = pageIndex;
        // Field initialisers run before this body, so nns_func is already set and the tag reads
        // "N39A30GetVideoIndexList/get_video_index_list".
        setTag(N39A30GetVideoIndexList.class.getSimpleName() + "/" + nns_func);
    }

    /**
     * The only constructor that changes page size; video type and page index stay 0.
     */
    public N39A30GetVideoIndexList(String videoId, int pageSize, String sortType) {
        this.nns_video_id = videoId;
        this.nns_page_size = pageSize;
        this.nns_sort_type = sortType;
    }

    @Override
    public String getApiName() {
        return "n39_a_30";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response implements Serializable {

        public Result result;
        /**
         * The path from the reply root to episodes is il, then i, then index_list, then index.
         */
        public IlData il;

        public static class Result implements Serializable {
            public String state;
            public String reason;
        }

        public static class IlData implements Serializable {
            public IData i;
        }

        public static class IData implements Serializable {
            public IndexList index_list;
        }

        public static class IndexList implements Serializable {
            public String video_id;
            public String index_order;
            public ArrayList<Index> index;
        }

        public static class Index implements Serializable {
            /**
             * index is an int while id and the other fields are Strings.
             */
            public int index;
            public String id;
            public String media_tags;
            public String time_len;
            public String img;
            public String online_time;
            public String watch_focus;
            public String user_score;
            public String original_id;
            public String play_count;
            public ArrayList<Media> media_list;
        }

        public static class Media implements Serializable {
            public String id;
            public String dimensions;
            public String state;
            public String online_time;
            public String caps;
            public String type;
            public String url;
            public String tag;
            public String user_score;
        }
    }

}
