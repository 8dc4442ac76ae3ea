/*
 * Builds a get_actor_star_list request from a video id and a list of label ids, and describes the
 * reply. The constructor joins the label ids with commas into one field. getApiName answers
 * n39_a_4 and getParentApi answers N1AMain. The Response lists people under l.il, each with names,
 * images and an arg_list carrying sex, alternate names and a label id.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.util.ArrayList;

public class N39A4GetActorListByLabel extends APIParams<N39A4GetActorListByLabel.Response> {
    private String nns_func = "get_actor_star_list";
    private String nns_video_id;
    private String nns_label_id;

    /**
     * Uses java.util.List fully qualified because the nested Response.List class shadows the short
     * name in this file.
     */
    public N39A4GetActorListByLabel(String videoId, java.util.List<String> labelIds) {

        StringBuilder sb = new StringBuilder();
        // Each id gets a trailing comma; e.g. ["7","9"] builds "7,9," before the last character is
        // dropped, giving "7,9".
        for (String id : labelIds) {
            sb.append(id).append(",");
        }
        // With an empty list the builder is empty, so deleteCharAt(-1) throws
        // StringIndexOutOfBoundsException.
        sb.deleteCharAt(sb.length() - 1);

        this.nns_label_id = sb.toString();
        this.nns_video_id = videoId;
    }

    @Override
    public String getApiName() {
        return "n39_a_4";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response {

        public Result result;
        public List l;

        public static class Result {
            public String state;
            public String reason;
        }

        public static class List {
            public ArrayList<Info> il;
        }

        public static class Info {
            public String id;
            public String type;
            public String name;
            public String star_type;
            public String alias_name;
            /**
             * Both images start as "" so they are not null when the reply omits them.
             */
            public String img_v = "";
            public String img_h = "";

            public ArgList arg_list;
        }

        public static class ArgList {
            public String sex;
            public String en_name;
            public String old_name;
            public String label_id;
        }
    }
}
