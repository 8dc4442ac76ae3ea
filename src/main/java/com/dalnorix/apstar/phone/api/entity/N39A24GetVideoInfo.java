/*
 * Builds a get_video_info_v3 request for one video id and describes the detailed reply. getApiName
 * answers n39_a_24 and getParentApi answers N1AMain. The Response holds a result status and an
 * info block i; its arg_list.vod_info carries the descriptive text, counts, episode data and
 * nested lists of assets, actor labels and director labels.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

public final class N39A24GetVideoInfo extends APIParams<N39A24GetVideoInfo.Response> {
    private String nns_func = "get_video_info_v3";
    private String nns_video_id;
    /**
     * Starts at 0, and the only constructor does not change it.
     */
    private int nns_video_type = 0;

    /**
     * Sets only the video id; the function name and video type keep their declared values.
     */
    public N39A24GetVideoInfo(String videoId) {
        this.nns_video_id = videoId;
    }

    @Override
    public String getApiName() {
        return "n39_a_24";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static final class Response implements Serializable {

        public Result result;
        /**
         * Named i, so the detail fields sit under i.arg_list.vod_info.
         */
        public Info i;

        public static class Result implements Serializable {
            /**
             * A String here, while some sibling APIs type state as int, so compare it as text.
             */
            public String state;
            public String reason;
        }

        public static class Info implements Serializable {
            public String id;
            public String type;
            public String name;
            public String img_h;
            public String img_v;
            public String img_s;
            public ArgList arg_list;
        }

        public static class ArgList implements Serializable {
            public VodInfo vod_info;
        }

        public static class VodInfo implements Serializable {
            public String area;
            public String import_id;
            public String kind;
            /**
             * An int, while time_len is a String in the index and recommendation replies.
             */
            public int time_len;
            public String point;
            public String director;
            public String actor;
            public ActorLabelList actor_label_list;
            public DirectorLabelList director_label_list;
            public String show_time;
            public String summary;
            public AssetList asset_list;
            /**
             * Both are ints, unlike play_count and the score fields below, which are Strings.
             */
            public int video_new_index;
            public int index_count;
            public String index_order;
            public String play_count;
            public String score_times;
            public String user_score;
            public String definition;
            public String index_ui_style;
            public String offline_download_support;
            public int view_type;//0单集 1分集
        }

        public static class AssetList implements Serializable {
            /**
             * Each list wrapper holds its ArrayList under a named key rather than being the list
             * itself.
             */
            public ArrayList<Asset> asset;
        }

        public static class Asset implements Serializable {
            public String asset_id;
            public String asset_name;
            public String category_id;
            public String category_name;
        }

        public static class DirectorLabelList implements Serializable {
            public ArrayList<DirectorLabel> director_label;
        }

        public static class DirectorLabel implements Serializable {
            public String name;
            public String label_id;
        }

        public static class ActorLabelList implements Serializable {
            public ArrayList<ActorLabel> actor_label;
        }

        public static class ActorLabel implements Serializable {
            public String name;
            public String label_id;
        }
    }
}
