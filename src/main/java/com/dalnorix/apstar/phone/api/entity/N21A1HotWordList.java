/*
 * Describes the hot search word request. It takes no constructor arguments, uses a fixed page
 * index 0 and page size 10, and maps the reply into a count plus a list of Item entries.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 热门搜索模块
 */
public final class N21A1HotWordList extends APIParams<N21A1HotWordList.Response> {
    private String nns_func = "hot_word_list";
    /**
     * Both paging values are private with no setter in this class, so every instance holds page
     * index 0 and size 10.
     */
    private int nns_page_index = 0;
    private int nns_page_size = 10;

    @Override
    public String getApiName() {
        return "n21_a_1";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response implements Serializable {
        public static class Item implements Serializable {
            public String video_id;
            public String cornermark;
            public String label;
            public String name;
            public String image0;
            public String image1;
            public String image2;
            /**
             * Item.count is a String while the outer Response.count is an int, so the two are read
             * differently.
             */
            public String count;
            public String pinyin;
        }

        public int count;
        public ArrayList<Item> hot_word_list;
    }
}
