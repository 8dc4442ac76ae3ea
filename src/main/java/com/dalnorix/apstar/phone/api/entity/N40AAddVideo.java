/*
 * Builds the request that adds a video to the collect list or to the play record list, chosen by
 * the function name passed in. getApiName maps that name to an API code, and the public fields
 * carry the video's ids, name, lengths, type and index. The reply type is N40AVideoList.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;
import com.dalnorix.apstar.phone.entity.N40AVideoList;

import org.pinwheel.agility.field.Ignore;

public final class N40AAddVideo extends APIParams<N40AVideoList> {

    @Ignore
    public static final String FUNC_COLLECT = "add_collect_v2";
    @Ignore
    public static final String FUNC_RECORD = "add_playlist_v2";

    /**
     * Set only by the constructor, from the type argument.
     */
    private String nns_func;
    public String nns_media_asset_id;
    public String nns_video_id;
    public String nns_category_id;
    public long nns_time_len;
    public String nns_video_name;
    public String nns_tstv_begin_time ;
    public String nns_tstv_time_len ;
    public long nns_played_time_len;
    public int nns_video_type;
    public int nns_video_index;

    public N40AAddVideo(String type) {
        this.nns_func = type;
    }

    @Override
    public String getApiName() {
        // equals is called on the constant, so a null nns_func skips both checks and yields
        // "n40_a"; e.g. FUNC_COLLECT gives "n40_a_2" and FUNC_RECORD gives "n40_a_5".
        if (FUNC_COLLECT.equals(nns_func)) {
            return "n40_a_2";
        }
        if (FUNC_RECORD.equals(nns_func)) {
            return "n40_a_5";
        }
        return "n40_a";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }
}
