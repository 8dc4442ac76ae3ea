/*
 * Keeps a singleton record of live-channel previews: for each live code, the preview time added so
 * far and whether the preview is used up. Records sit in a two-level map, under one fixed user key
 * and then under the live code. The map is read from DataCacheManager under "tag_live_preview"
 * when the singleton is created and written back after every add. isCanPreView allows a preview
 * unless the channel is marked used or its time falls outside 0 to allowTime.
 */
package com.dalnorix.apstar.phone.play.tool;

import com.dalnorix.apstar.phone.App;

import java.io.Serializable;
import java.util.HashMap;

import org.pinwheel.agility.cache.DataCacheManager;

public class LivePreViewTool {

    /**
     * Every record goes under this one literal key, so all accounts on the device share the same
     * preview records.
     */
    private String UserID = "userID";

    private static final LivePreViewTool ourInstance = new LivePreViewTool();

    private HashMap<String, HashMap<String, PreviewBean>> mapData = new HashMap<>();
    private static final String TAG_LIVE_PREVIEW_MAP = "tag_live_preview";

    public static LivePreViewTool getInstance() {
        return ourInstance;
    }

    private LivePreViewTool() {
        // Only a cached HashMap is accepted; the inner key and value types are not checked by the
        // cast.
        Object map = DataCacheManager.getInstance(App.instance).getObject(TAG_LIVE_PREVIEW_MAP);
        if (map != null && map instanceof HashMap) {
            mapData = (HashMap<String, HashMap<String, PreviewBean>>) map;
        }
    }

    /**
     * The first call for a live code stores the time, and later calls add to it: 30 and then 45
     * give 75. If the channel was marked by add(liveCode), the time adds to -1 and isPreviewed
     * stays true.
     */
    public void add(String liveCode, long time) {
        HashMap<String, PreviewBean> userMap = mapData.get(UserID);
        if (userMap == null) {
            userMap = new HashMap<>();
            userMap.put(liveCode, new PreviewBean(time, false));
            mapData.put(UserID, userMap);
        } else {
            if (!userMap.containsKey(liveCode)) {
                userMap.put(liveCode, new PreviewBean(time, false));
            } else {
                PreviewBean previewBean = userMap.get(liveCode);
                if (previewBean != null) {
                    previewBean.time = previewBean.time + time;
                    userMap.put(liveCode, previewBean);
                }
            }
        }
        // The whole map is saved after each change, so the records survive a restart of the
        // process.
        DataCacheManager.getInstance(App.instance).setObject(TAG_LIVE_PREVIEW_MAP, mapData);

    }

    /**
     * Marks a channel as used by storing time -1 and isPreviewed true, which replaces any time
     * added so far.
     */
    public void add(String liveCode) {
        HashMap<String, PreviewBean> userMap = mapData.get(UserID);
        if (userMap == null) {
            userMap = new HashMap<>();
            userMap.put(liveCode, new PreviewBean(-1, true));
            mapData.put(UserID, userMap);
        } else {
            userMap.put(liveCode, new PreviewBean(-1, true));
        }
        DataCacheManager.getInstance(App.instance).setObject(TAG_LIVE_PREVIEW_MAP, mapData);
    }

    /**
     * Examples with allowTime 60: no record gives true, a time of 45 gives true, a time of 75
     * gives false, and a marked channel gives false.
     */
    public boolean isCanPreView(String liveCode, long allowTime) {
        HashMap<String, PreviewBean> userMap = mapData.get(UserID);
        return userMap == null ||
                !userMap.containsKey(liveCode) ||
                userMap.get(liveCode) == null ||
                (!userMap.get(liveCode).isPreviewed && userMap.get(liveCode).time >= 0
                        && userMap.get(liveCode).time <= allowTime);
    }

    /**
     * Returns 0 when there is no record and -1 for a channel marked by add(liveCode).
     */
    public long getPreviewTime(String liveCode) {
        HashMap<String, PreviewBean> userMap = mapData.get(UserID);
        if (userMap == null) {
            return 0;
        } else {
            PreviewBean previewBean = userMap.get(liveCode);
            if (previewBean != null) {
                return previewBean.time;
            } else {
                return 0;
            }
        }
    }


    /**
     * Serializable so that DataCacheManager can store the map of these records.
     */
    public static class PreviewBean implements Serializable {
        public PreviewBean(long time, boolean isPreviewed) {
            this.time = time;
            this.isPreviewed = isPreviewed;
        }

        public long time;
        public boolean isPreviewed;
    }
}
