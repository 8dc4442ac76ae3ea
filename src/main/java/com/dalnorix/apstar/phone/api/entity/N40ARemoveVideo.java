/*
 * Builds the request that deletes an entry from the collect list or the play record list, chosen
 * by the function name passed in. getApiName maps that name to an API code. The public fields
 * carry the collect id or playlist id, and the reply type is N40AVideoList.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;
import com.dalnorix.apstar.phone.entity.N40AVideoList;

import org.pinwheel.agility.field.Ignore;

public final class N40ARemoveVideo extends APIParams<N40AVideoList> {

    @Ignore
    public static final String FUNC_COLLECT = "delete_collect_v2";
    @Ignore
    public static final String FUNC_RECORD = "delete_playlist_v2";

    private String nns_func;
    public String nns_collect_id;
    /**
     * Defaults to the string "29" and is public, so callers may replace it.
     */
    public String nns_report_tag = "29";
    public String nns_playlist_id;

    public N40ARemoveVideo(String type) {
        this.nns_func = type;
    }

    @Override
    public String getApiName() {
        // FUNC_COLLECT gives "n40_a_3" and FUNC_RECORD gives "n40_a_6"; any other value, null
        // included, falls through to "n40_a".
        if (FUNC_COLLECT.equals(nns_func)) {
            return "n40_a_3";
        }
        if (FUNC_RECORD.equals(nns_func)) {
            return "n40_a_6";
        }
        return "n40_a";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }
}
