/*
 * Tracks live-channel previews like LivePreViewTool, but keys each record by the current account's
 * userId, which AccountManager is asked for on every call. The map is loaded once, at
 * construction, from the same cache tag that LivePreViewTool writes. The add methods change only
 * the map in memory and never save it back, so changes last only as long as the process. The rule
 * for allowing a preview matches LivePreViewTool: no record, or not marked and a time from 0 to
 * allowTime.
 */
package com.dalnorix.apstar.phone.play.tool;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.module.AccountManager;

import java.io.Serializable;
import java.util.HashMap;

import org.pinwheel.agility.cache.DataCacheManager;

public class LivePreViewToolTODO {

    /**
     * Created eagerly when the class loads, so the cache read in the constructor happens at that
     * moment.
     */
    private static final LivePreViewToolTODO ourInstance = new LivePreViewToolTODO();

    private HashMap<String, HashMap<String, PreviewBean>> mapData = new HashMap<>();
    private static final String TAG_LIVE_PREVIEW_MAP = "tag_live_preview";

    public static LivePreViewToolTODO getInstance() {
        return ourInstance;
    }

    private LivePreViewToolTODO() {
        Object map = DataCacheManager.getInstance(App.instance).getObject(TAG_LIVE_PREVIEW_MAP);
        if (map != null && map instanceof HashMap) {
            mapData = (HashMap<String, HashMap<String, PreviewBean>>) map;
        }
    }

    public void add(String liveCode, long time) {
        // A current user must be available, because getCurrentUserInfo() is dereferenced without a
        // check; records for different users stay separate.
        HashMap<String, PreviewBean> userMap = mapData.get(AccountManager.getInstance().getCurrentUserInfo().userId);
        if (userMap == null) {
            userMap = new HashMap<>();
            userMap.put(liveCode, new PreviewBean(time, false));
            // The userId is read again here rather than reused from the lookup above.
            mapData.put(AccountManager.getInstance().getCurrentUserInfo().userId, userMap);
        } else {
            if (!userMap.containsKey(liveCode)) {
                userMap.put(liveCode, new PreviewBean(time, false));
            } else {
                PreviewBean previewBean = userMap.get(liveCode);
                if (previewBean != null) {
                    // Time adds up across calls: 20 and then 40 give 60, and a channel marked with
                    // -1 becomes 19 after adding 20.
                    previewBean.time = previewBean.time + time;
                    userMap.put(liveCode, previewBean);
                }
            }
        }
    }

    /**
     * Overwrites any record for the live code with time -1 and isPreviewed true, so isCanPreView
     * then returns false.
     */
    public void add(String liveCode) {
        HashMap<String, PreviewBean> userMap = mapData.get(AccountManager.getInstance().getCurrentUserInfo().userId);
        if (userMap == null) {
            userMap = new HashMap<>();
            userMap.put(liveCode, new PreviewBean(-1, true));
            mapData.put(AccountManager.getInstance().getCurrentUserInfo().userId, userMap);
        } else {
            userMap.put(liveCode, new PreviewBean(-1, true));
        }
    }

    public boolean isCanPreView(String liveCode, long allowTime) {
        // Examples with allowTime 60: a time of 60 gives true, a time of 61 gives false, and a
        // missing record or user map gives true.
        HashMap<String, PreviewBean> userMap = mapData.get(AccountManager.getInstance().getCurrentUserInfo().userId);
        return userMap == null ||
                !userMap.containsKey(liveCode) ||
                userMap.get(liveCode) == null ||
                (!userMap.get(liveCode).isPreviewed && userMap.get(liveCode).time >= 0
                        && userMap.get(liveCode).time <= allowTime);
    }

    /**
     * Returns 0 for an unknown user or channel, and -1 for a channel marked as used.
     */
    public long getPreviewTime(String liveCode) {
        HashMap<String, PreviewBean> userMap = mapData.get(AccountManager.getInstance().getCurrentUserInfo().userId);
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
     * Serializable so that this record type can sit in a cached map.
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
