/*
 * Builds a get_video_info_list request for several videos at once and describes its reply. The
 * constructors reduce a comma-joined string, a List or an array of ids to one nns_video_ids
 * string, and optionally replace the default info types. Response reaches each video as l.il, with
 * base info, a free-form corner_mark and a score under arg_list. getCornerMarker turns that
 * free-form corner_mark into the corner image string.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.google.gson.Gson;
import com.dalnorix.apstar.phone.api.APIParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class N39A20GetVideoInfoList extends APIParams<N39A20GetVideoInfoList.Response> {
    private String nns_func = "get_video_info_list";
    /**
     * Starts as an empty string, and every constructor overwrites it.
     */
    private String nns_video_ids = "";
    /**
     * Kept by the List and array constructors; only the two constructors that take nns_info_type
     * replace it.
     */
    private String nns_info_type = "base_info,corner_mark,score";

    public N39A20GetVideoInfoList(String nns_video_ids, String nns_info_type) {
        this.nns_video_ids = nns_video_ids;
        this.nns_info_type = nns_info_type;
    }

    /**
     * Appends each id followed by a comma, then drops the final character so no comma trails; e.g.
     * ["a","b"] builds "a,b," of length 4 and keeps substring(0, 3) = "a,b".
     */
    public N39A20GetVideoInfoList(List<String> nns_video_ids) {
        StringBuffer idSb = new StringBuffer();
        for (String videoId : nns_video_ids) {
            idSb.append(videoId + ",");
        }
        // Math.max keeps the end index at 0 for an empty list, so the result is "" rather than a
        // call to substring(0, -1).
        this.nns_video_ids = idSb.substring(0, Math.max(0, idSb.length() - 1));
    }

    public N39A20GetVideoInfoList(String[] nns_video_ids) {
        // Arrays.asList wraps the array and hands it to the List constructor, so joining happens
        // in only one place.
        this(Arrays.asList(nns_video_ids));
    }

    public N39A20GetVideoInfoList(List<String> nns_video_ids, String nns_info_type) {
        // Runs the join first and only then replaces the default info types.
        this(nns_video_ids);
        this.nns_info_type = nns_info_type;
    }

    @Override
    public String getApiName() {
        return "n39_a_20";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response {

        public L l;

        public static class Result {
            public String reason;
            public String state;
        }

        public static class L {
            public ArrayList<Il> il;
        }

        public static class Il {
            public String id;
            public String type;
            public String estimateId;
            public String artithmeticId;
            public ArgList arg_list;
        }

        public static class ArgList {
            public BaseInfo base_info;
            /**
             * Typed as Object because its shape is not fixed; getCornerMarker reads it.
             */
            public Object corner_mark;
            public String score;
        }

        public static class BaseInfo {
            public String name;
            public String info;
            public String img_h;
            public String img_s;
            public String img_v;
            public String import_id;
            public String uk_level;
            public String us_level;
            public String kind;
            public String video_new_index;
            public String time_len;
            public String series_id;
            public String play_count_v2;
            public String collect_count;

        }

        public static class CornerMark {
            public String corner_mark_img_2;
        }
    }

    /**
     * Returns "" for null input; otherwise Gson writes the value back to JSON and org.json reads
     * corner_mark_img_2 from it.
     */
    public static String getCornerMarker(Object corner_mark) {
        String cornerImage = "";
        if (corner_mark != null) {
            Gson gson = new Gson();
            String json = gson.toJson(corner_mark);
            // Only a JSON object is parsed; an array or a quoted string starts with another
            // character and yields "".
            if (json.startsWith("{")) {
                try {
                    JSONObject object = new JSONObject(json);
                    // optString gives "" when the key is absent instead of throwing.
                    cornerImage = object.optString("corner_mark_img_2");
                } catch (JSONException e) {
                    // A parse error is printed and the method still returns "".
                    e.printStackTrace();
                }
            }
        }
        return cornerImage;
    }
}
