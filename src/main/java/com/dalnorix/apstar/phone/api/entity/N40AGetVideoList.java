/*
 * Builds the request that fetches the collect list or the play record list, chosen by the function
 * name passed in. getApiName maps that name to an API code, and the reply type is N40AVideoList.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;
import com.dalnorix.apstar.phone.entity.N40AVideoList;

import org.pinwheel.agility.field.Ignore;

public final class N40AGetVideoList extends APIParams<N40AVideoList> {

    @Ignore
    public static final String FUNC_COLLECT = "get_collect_list_v2";
    @Ignore
    public static final String FUNC_RECORD = "get_playlist_v2";

    private String nns_func;

    public N40AGetVideoList(String type) {
        this.nns_func = type;
    }

    @Override
    public String getApiName() {
        // The constant is on the left, so null is handled; FUNC_COLLECT gives "n40_a_1",
        // FUNC_RECORD gives "n40_a_4", and any other value gives "n40_a".
        if (FUNC_COLLECT.equals(nns_func)) {
            return "n40_a_1";
        }
        if (FUNC_RECORD.equals(nns_func)) {
            return "n40_a_4";
        }
        return "n40_a";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }
}
