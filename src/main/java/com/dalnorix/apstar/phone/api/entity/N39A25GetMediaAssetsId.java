/*
 * Builds a get_media_assets_info_v2 request for one media assets id and describes the reply.
 * getApiName answers n39_a_25 and getParentApi answers N1AMain. The Response puts the asset's id,
 * type, name and two images at top level, and lists its categories under arg_list.category_list;
 * each category carries several image fields and a list of child category ids and types.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.util.ArrayList;

public class N39A25GetMediaAssetsId extends APIParams<N39A25GetMediaAssetsId.Response> {
    private String nns_func = "get_media_assets_info_v2";
    /**
     * Stored from the constructor argument as given, with no check for null or empty.
     */
    private String nns_media_assets_id;

    public N39A25GetMediaAssetsId(String nns_media_asset_id) {
        this.nns_media_assets_id = nns_media_asset_id;
    }

    @Override
    public String getApiName() {
        return "n39_a_25";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response {

        /**
         * Unlike most sibling replies, the fields sit directly on Response rather than under an l
         * or i block.
         */
        public Result result;
        public String id;
        public String type;
        public String name;
        public String img0;
        public String img1;
        public ArgList arg_list;

        public static class Result{
            public String state;
            public String reason;
        }

        public static class ArgList {
            public ArrayList<Category> category_list;
        }

        public static class Category{
            public String id;
            public String type;
            public String name;
            public String img_default_img;
            public String img_focus_img;
            public String img_select_img;
            public String img0;
            public String img1;
            public String img2;
            public String img_icon;
            public String img_content_background;
            /**
             * Each child gives only id and type, not the image fields of its parent.
             */
            public ArrayList<CategoryChild> child_category_list;
        }

        public static class CategoryChild{
            public String id;
            public String type;
        }
    }


}
