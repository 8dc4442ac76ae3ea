/*
 * Keeps the collected-video list in memory and sends add, remove and list requests to the server.
 * Every request is wrapped in a RequestAdapterWrapper around the caller's listener. On success
 * with state 0 or 10001, the wrapper stores the whole reply under the current user's id and sends
 * the App a collect-update message, then runs the caller's listener. This applies to add and
 * remove replies as well as list replies. isCollected, getAll, getAllLive and getAllVod read the
 * entry of whichever user is current when they are called.
 */
package com.dalnorix.apstar.phone.module;

import android.content.Context;
import android.text.TextUtils;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N40AAddVideo;
import com.dalnorix.apstar.phone.api.entity.N40AGetVideoList;
import com.dalnorix.apstar.phone.api.entity.N40ARemoveVideo;
import com.dalnorix.apstar.phone.entity.N40AVideoList;
import com.dalnorix.apstar.phone.play.bean.MediaParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.pinwheel.agility.net.HttpClientAgent;

public final class CollectManager {

    /**
     * Created lazily by getInstance with App.instance as context, but the constructor does not
     * keep that context.
     */
    private static CollectManager instance = null;

    public static synchronized CollectManager getInstance() {
        if (instance == null) {
            instance = new CollectManager(App.instance);
        }
        return instance;
    }

    /**
     * Clears the map, then drops both the map and the instance, so a later getInstance starts with
     * an empty map.
     */
    public static void release() {
        if (instance != null) {
            instance.clearAll();
            instance.dataMap = null;
            instance = null;
        }
    }

    /**
     * Each value is the whole reply last stored for that user. A user with no successful reply has
     * no entry.
     */
    private Map<String, N40AVideoList> dataMap = new HashMap<String, N40AVideoList>(); // 以用户ID作为key

    private CollectManager(Context context) {
    }

    /**
     * Returns the collect id of the first entry whose arg_list video_id matches, ignoring case. It
     * returns null when the map is empty, the id is empty or the current user has no list. The
     * returned id is the value the remove methods take.
     */
    public String isCollected(String video_id) {
        if (dataMap == null || dataMap.size() == 0 || TextUtils.isEmpty(video_id)) {
            return null;
        }
        // Reads only the current user's entry; lists stored under other user ids are ignored here.
        N40AVideoList userData = dataMap.get(AccountManager.getInstance().getCurrentUserInfo().userId);
        if (userData == null || userData.l == null || userData.l.il == null) {
            return null;
        }
        ArrayList<N40AVideoList.Index> indexArrayList = userData.l.il;
        for (N40AVideoList.Index index : indexArrayList) {
            if (video_id.equalsIgnoreCase(index.arg_list.get("video_id"))) {
                return index.id;
            }
        }
        return null;
    }

    /**
     * Sends the add request with every field supplied by the caller. On success the wrapper stores
     * the reply under the current user id.
     */
    public void insert(String video_id, String nns_video_name, int video_type, int video_index, String tstv_begin_time, String tstv_time_len, long played_time_len, String media_asset_id, String category_id,
                       HttpClientAgent.OnRequestAdapter<N40AVideoList> listener) {
        N40AAddVideo n40AAddVideo = new N40AAddVideo("add_collect_v2");
        n40AAddVideo.setOnRequestAdapter(new RequestAdapterWrapper(listener));
        n40AAddVideo.nns_video_id = video_id;
        n40AAddVideo.nns_video_name = nns_video_name;
        n40AAddVideo.nns_video_type = video_type;
        n40AAddVideo.nns_video_index = video_index;
        n40AAddVideo.nns_tstv_begin_time = tstv_begin_time;
        n40AAddVideo.nns_tstv_time_len = tstv_time_len;
        n40AAddVideo.nns_played_time_len = played_time_len;
        n40AAddVideo.nns_media_asset_id = media_asset_id;
        n40AAddVideo.nns_category_id = category_id;
        APIManager.getInstance().execute(n40AAddVideo);
    }

    /**
     * Builds the same add request from the player state, but sets no video name. A missing
     * selected day or time becomes an empty string, and the video type goes through
     * MediaParams.convertVideoType.
     */
    public void insert(MediaParams mediaParams, HttpClientAgent.OnRequestAdapter<N40AVideoList> listener) {
        N40AAddVideo n40AAddVideo = new N40AAddVideo("add_collect_v2");
        n40AAddVideo.setOnRequestAdapter(new RequestAdapterWrapper(listener));
        n40AAddVideo.nns_video_id = mediaParams.getVideoId();
        n40AAddVideo.nns_video_type = MediaParams.convertVideoType(mediaParams.getRuntime().getVideoType());
        n40AAddVideo.nns_video_index = mediaParams.getRuntime().getSelectedEpisodeIndex();
        n40AAddVideo.nns_tstv_begin_time = mediaParams.getRuntime().getSelectedDay() == null ? "" : mediaParams.getRuntime().getSelectedDay().getText();
        n40AAddVideo.nns_tstv_time_len = mediaParams.getRuntime().getSelectedTime() == null ? "" : mediaParams.getRuntime().getSelectedTime().getText();
        n40AAddVideo.nns_played_time_len = mediaParams.getRuntime().getMediaPosition();
        n40AAddVideo.nns_media_asset_id = mediaParams.getMediaAssetsId();
        n40AAddVideo.nns_category_id = mediaParams.getCategoryId();
        APIManager.getInstance().execute(n40AAddVideo);
    }

    /**
     * A null or empty set returns at once, with no request and no listener call. Each id is
     * followed by a comma, so {"a","b"} gives "a,b," in the set's iteration order.
     */
    public void remove(Set<String> collect_ids, HttpClientAgent.OnRequestAdapter<N40AVideoList> listener) {
        if (collect_ids == null || collect_ids.isEmpty()) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (String id : collect_ids) {
            ids.append(id).append(",");
        }
        N40ARemoveVideo n40ARemoveVideo = new N40ARemoveVideo("delete_collect_v2");
        n40ARemoveVideo.setOnRequestAdapter(new RequestAdapterWrapper(listener));
        n40ARemoveVideo.nns_collect_id = ids.toString();
        APIManager.getInstance().execute(n40ARemoveVideo);
    }

    /**
     * Sends the single collect id as given. A null or empty id returns without a request or a
     * callback.
     */
    public void remove(String collect_id, HttpClientAgent.OnRequestAdapter<N40AVideoList> listener) {
        if (collect_id == null || collect_id.isEmpty()) {
            return;
        }
        N40ARemoveVideo n40ARemoveVideo = new N40ARemoveVideo("delete_collect_v2");
        n40ARemoveVideo.setOnRequestAdapter(new RequestAdapterWrapper(listener));
        n40ARemoveVideo.nns_collect_id = collect_id;
        APIManager.getInstance().execute(n40ARemoveVideo);
    }


    /**
     * Gathers ids from every user's stored list, not only the current user's, each followed by a
     * comma as in remove(Set). With an empty map no request is sent and the listener is not
     * called.
     */
    public void removeAll(HttpClientAgent.OnRequestAdapter<N40AVideoList> listener) {
        if (dataMap == null || dataMap.size() <= 0) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (N40AVideoList data : dataMap.values()) {
            if (data != null && data.l != null && data.l.il != null) {
                for (N40AVideoList.Index index : data.l.il) {
                    ids.append(index.id).append(",");
                }
            }
        }
        N40ARemoveVideo n40ARemoveVideo = new N40ARemoveVideo("delete_collect_v2");
        n40ARemoveVideo.setOnRequestAdapter(new RequestAdapterWrapper(listener));
        n40ARemoveVideo.nns_collect_id = ids.toString();
        APIManager.getInstance().execute(n40ARemoveVideo);
    }


    /**
     * Returns the current user's stored list itself, or a new empty list when any layer is
     * missing.
     */
    public ArrayList<N40AVideoList.Index> getAll() {
        String userId = AccountManager.getInstance().getCurrentUserInfo().userId;
        return (dataMap == null || dataMap.size() == 0 || (dataMap.get(userId) == null) ||
                (dataMap.get(userId).l == null) || (dataMap.get(userId).l.il == null)) ? new ArrayList<N40AVideoList.Index>(0)
                : dataMap.get(
                userId).l.il;
    }

    /**
     * Keeps only entries whose arg_list video_type is "1". getAllVod does the same for "0", so
     * entries of any other type appear in neither list.
     */
    public ArrayList<N40AVideoList.Index> getAllLive() {
        ArrayList<N40AVideoList.Index> indices = getAll();
        ArrayList<N40AVideoList.Index> indexLives = new ArrayList<N40AVideoList.Index>();
        for (N40AVideoList.Index index : indices) {
            if (index.arg_list.get("video_type").equals("1")) {
                indexLives.add(index);
            }
        }
        return indexLives;
    }

    public ArrayList<N40AVideoList.Index> getAllVod() {
        ArrayList<N40AVideoList.Index> indices = getAll();
        ArrayList<N40AVideoList.Index> indexVods = new ArrayList<N40AVideoList.Index>();
        for (N40AVideoList.Index index : indices) {
            if (index.arg_list.get("video_type").equals("0")) {
                indexVods.add(index);
            }
        }
        return indexVods;
    }

    /**
     * Fetches the collect list with no listener; the wrapper still stores the reply.
     */
    public void autoSync() {
        autoSync(null);
    }

    public void autoSync(HttpClientAgent.OnRequestAdapter<N40AVideoList> listener) {
        N40AGetVideoList n40AGetVideoList = new N40AGetVideoList("get_collect_list_v2");
        n40AGetVideoList.setOnRequestAdapter(new RequestAdapterWrapper(listener));
        APIManager.getInstance().execute(n40AGetVideoList);
    }

    public void clearAll() {
        if (this.dataMap != null) {
            this.dataMap.clear();
        }
    }

    /**
     * Sits between every request and the caller's listener, so the cache is updated before the
     * listener sees the reply.
     */
    private class RequestAdapterWrapper extends HttpClientAgent.OnRequestAdapter<N40AVideoList> {
        private HttpClientAgent.OnRequestAdapter<N40AVideoList> requestAdapter;

        public RequestAdapterWrapper(HttpClientAgent.OnRequestAdapter<N40AVideoList> requestAdapter) {
            this.requestAdapter = requestAdapter;
        }

        @Override
        public void onDeliverSuccess(N40AVideoList n40AVideoList) {
            update(n40AVideoList);
            if (requestAdapter != null) {
                requestAdapter.onDeliverSuccess(n40AVideoList);
            }
        }

        /**
         * An error leaves the stored map unchanged and is only passed on to the listener.
         */
        @Override
        public void onDeliverError(Exception error) {
            if (requestAdapter != null) {
                requestAdapter.onDeliverError(error);
            }
        }

        private void update(N40AVideoList collects) {
            // If release has set the map to null, nothing is stored, but the caller's listener
            // still runs.
            if (collects != null && collects.result != null && dataMap != null) {
                // Only states 0 and 10001 are stored. Any other state, or a null result, keeps the
                // previous entry, and the listener still runs.
                if (collects.result.state == 0
                        || collects.result.state == 10001)
                {
                    // The user id is read when the reply arrives, so if the current user changed
                    // after the request was sent, the reply is stored under the new user.
                    String userId = AccountManager.getInstance().getCurrentUserInfo().userId;
                    dataMap.put(userId, collects);
                    App.instance.sendMessage(App.instance.obtainMessage(App.ABS_BASE_COLLECT_UPDATE));
                }
            }
        }
    }
}
