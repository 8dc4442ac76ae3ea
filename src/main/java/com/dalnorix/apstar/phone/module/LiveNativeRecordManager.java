/*
 * Keeps a most-recent-first history of watched live channels, restored once from DataCacheManager
 * when the eagerly created singleton is built. add and remove change the in-memory list, save the
 * whole list under the same cache key, and post App.LIVE_RECORD_LIST_CHANGED so listeners can
 * reload through getAll. Records are compared by value through LiveRecordBean.equals, so
 * duplicates are detected by content rather than identity.
 */
package com.dalnorix.apstar.phone.module;

import android.text.TextUtils;

import com.dalnorix.apstar.phone.App;

import java.io.Serializable;
import java.util.ArrayList;

import org.pinwheel.agility.cache.DataCacheManager;

/**
 * Live channels the user has watched, most recent first, kept in memory and written back to the
 * cache entry that the constructor reads on every change.
 */
public class LiveNativeRecordManager {

    private final static String LIVE_RECORD_LIST = "live_native_record_list";
    /**
     * Created at class load, so the cache read in the constructor happens on first use of the
     * class.
     */
    private static final LiveNativeRecordManager instance = new LiveNativeRecordManager();

    public static LiveNativeRecordManager getInstance() {
        return instance;
    }

    private ArrayList<LiveRecordBean> liveRecordBeanArrayList = new ArrayList<>();

    private LiveNativeRecordManager() {
        Object liveObj = DataCacheManager.getInstance(App.instance).getObject(LIVE_RECORD_LIST);
        // Anything other than an ArrayList under the key is ignored, and the history starts empty.
        if (liveObj != null && liveObj instanceof ArrayList) {
            liveRecordBeanArrayList.clear();
            liveRecordBeanArrayList.addAll((ArrayList<LiveRecordBean>) liveObj);
        }
    }

    public void add(LiveRecordBean liveRecordBean) {
        // Removing an equal entry first moves a repeat to the front instead of duplicating it:
        // with [A, B, C], add(B) gives [B, A, C].
        if (liveRecordBeanArrayList.contains(liveRecordBean)) {
            liveRecordBeanArrayList.remove(liveRecordBean);
        }

        liveRecordBeanArrayList.add(0, liveRecordBean);
        DataCacheManager.getInstance(App.instance).setObject(LIVE_RECORD_LIST, liveRecordBeanArrayList);
        App.instance.sendMessage(App.instance.obtainMessage(App.LIVE_RECORD_LIST_CHANGED));
    }

    public void remove(LiveRecordBean liveRecordBean) {
        // Saves and notifies only when an entry was actually removed.
        if (liveRecordBeanArrayList.contains(liveRecordBean)) {
            liveRecordBeanArrayList.remove(liveRecordBean);
            DataCacheManager.getInstance(App.instance).setObject(LIVE_RECORD_LIST, liveRecordBeanArrayList);
            App.instance.sendMessage(App.instance.obtainMessage(App.LIVE_RECORD_LIST_CHANGED));
        }
    }

    public ArrayList<LiveRecordBean> getAll() {
        // Returns a new list so callers cannot reorder the stored history; the beans inside are
        // the same objects.
        ArrayList<LiveRecordBean> copy = new ArrayList<>();
        copy.addAll(liveRecordBeanArrayList);
        return copy;
    }

    public static class LiveRecordBean implements Serializable {
        public String videoId;
        public String categoryId;
        public String mediaAssetId;
        public String videoName;
        public String img;

        public LiveRecordBean(String videoId, String categoryId, String mediaAssetId, String videoName, String img) {
            this.videoId = videoId;
            this.categoryId = categoryId;
            this.mediaAssetId = mediaAssetId;
            this.videoName = videoName;
            if (TextUtils.isEmpty(img)) {
                // An empty or null img is replaced with a fixed URL so that img starts non-null
                // when equals and hashCode call methods on it.
                this.img = "http://111";
            } else {
                this.img = img;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            LiveRecordBean that = (LiveRecordBean) o;

            // Two records are equal only when all five fields match, so the same video with a
            // different name or image counts as a separate entry.
            if (!videoId.equals(that.videoId)) return false;
            if (!categoryId.equals(that.categoryId)) return false;
            if (!mediaAssetId.equals(that.mediaAssetId)) return false;
            if (!videoName.equals(that.videoName)) return false;
            return img.equals(that.img);
        }

        @Override
        public int hashCode() {
            // Combines the same five fields as equals with the usual multiply-by-31 scheme, so
            // equal records hash alike.
            int result = videoId.hashCode();
            result = 31 * result + categoryId.hashCode();
            result = 31 * result + mediaAssetId.hashCode();
            result = 31 * result + videoName.hashCode();
            result = 31 * result + img.hashCode();
            return result;
        }
    }


}
