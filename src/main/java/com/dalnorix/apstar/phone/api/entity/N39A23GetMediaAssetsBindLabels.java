/*
 * Builds a get_media_assets_bind_labels_v2 request from a media assets id and a category id, and
 * describes its reply. getApiName answers n39_a_23 and getParentApi answers N1AMain. The Response
 * reaches the labels through l.il, then each entry's arg_list.label_list.il, giving a list of
 * label groups that each hold a list of type, id and name labels.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

public final class N39A23GetMediaAssetsBindLabels extends APIParams<N39A23GetMediaAssetsBindLabels.Response> {
    private String nns_func = "get_media_assets_bind_labels_v2";
    private String nns_media_assets_id;
    /**
     * Public, unlike the media assets id, so callers can reassign it after construction.
     */
    public String nns_category_id;

    public N39A23GetMediaAssetsBindLabels(String mediaAssetsId, String categoryId) {
        this.nns_media_assets_id = mediaAssetsId;
        this.nns_category_id = categoryId;
    }

    @Override
    public String getApiName() {
        return "n39_a_23";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response implements Serializable {

        public L l;

        public static class L implements Serializable{
            public ArrayList<IndexList> il;

        }

        public static class IndexList implements Serializable{
            public String type;
            public String id;
            public String name;
            public argList arg_list;
        }

        /**
         * Holds only label_list, which wraps the labels of one IndexList entry.
         */
        public static class argList implements Serializable{
            public LabelList label_list;
        }

        public static class LabelList implements Serializable{
            public ArrayList<Label> il;
        }

        public static class Label implements Serializable{
            public String type;
            public String id;
            public String name;
            /**
             * Label declares only this three-argument constructor, so new Label() with no
             * arguments does not compile.
             */
            public Label(String type,String id,String name) {
                this.type = type;
                this.id = id;
                this.name = name;
            }
        }
    }
}
