/*
 * Caches one corner-mark url per video id, filled from the video-info request for a list of ids,
 * and returns urls by id. Each successful reply adds or overwrites entries; entries are never
 * removed.
 */
package com.dalnorix.apstar.phone.module;

import android.text.TextUtils;

import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N39A20GetVideoInfoList;

import java.util.ArrayList;
import java.util.HashMap;

import org.pinwheel.agility.net.HttpClientAgent;

public class CornerMarkManager {
    private static CornerMarkManager instance = null;
    /**
     * Maps a video id to the result of getCornerMarker for that item's corner_mark field.
     */
    HashMap<String, String> cornersUrlMap = new HashMap<String, String>();

    public static synchronized CornerMarkManager getInstance() {
        if (instance == null) {
            instance = new CornerMarkManager();
        }
        return instance;
    }

    /**
     * Items that are null or have no arg_list are skipped. An id seen again overwrites its earlier
     * entry.
     */
    private void setCorners(N39A20GetVideoInfoList.Response response) {
        if ((response != null) && (response.l != null) && (response.l.il != null)) {
            ArrayList<N39A20GetVideoInfoList.Response.Il> videoItems = response.l.il;
            for (N39A20GetVideoInfoList.Response.Il item : videoItems) {
                if (item != null && item.arg_list != null) {
                    cornersUrlMap.put(item.id, N39A20GetVideoInfoList.getCornerMarker(item.arg_list.corner_mark));
                }
            }
        }
    }

    public String getCornerUrl(String videoId) {
        return TextUtils.isEmpty(cornersUrlMap.get(videoId))?"http://":cornersUrlMap.get(videoId);
    }

    /**
     * callback must be non-null. It is called on both success and error, so the caller always
     * continues. After an error the map is unchanged.
     */
    public void checkCornerMark(ArrayList<String> headerItemsVideoIds, final CornerRes callback) {
        N39A20GetVideoInfoList n39A20GetVideoInfoList = new N39A20GetVideoInfoList(headerItemsVideoIds);
        n39A20GetVideoInfoList.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N39A20GetVideoInfoList.Response>() {
            @Override
            public void onDeliverSuccess(N39A20GetVideoInfoList.Response response) {
                setCorners(response);
                callback.response();
            }

            @Override
            public void onDeliverError(Exception error) {
               callback.response();
            }
        });
        APIManager.getInstance().execute(n39A20GetVideoInfoList);
    }


    /**
     * The callback takes no arguments, so the caller learns the outcome only by reading
     * getCornerUrl afterwards.
     */
    public interface CornerRes {
        void response();
    }
}
