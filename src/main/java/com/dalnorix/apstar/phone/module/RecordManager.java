/*
 * Manages watch-history records held on the server and caches the latest list per user in memory.
 * insert, remove, removeAll and autoSync each send one API request through APIManager. Their
 * replies pass through RequestAdapterWrapper, whose success path calls update to store the
 * returned list under the current user's id and post App.ABS_BASE_RECORD_UPDATE before the
 * caller's listener runs. getAll, both isRecorded overloads and updateLocalData read only that
 * cache, so they return nothing until a request has succeeded. release tears the singleton down,
 * and the next getInstance starts with an empty map.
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
import org.pinwheel.agility.util2.IOUtils;
import org.pinwheel.agility.util2.NumberUtils;

/**
 * 观看记录管理接口实现
 */
public final class RecordManager {

    private static RecordManager instance = null;
    /**
     * Keyed by user id; each value is the whole list response last accepted by update for that
     * user. It is set to null only by release.
     */
    private Map<String, N40AVideoList> dataMap = new HashMap<>();

    public static synchronized RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager(App.instance);
        }
        return instance;
    }

    private RecordManager(Context context) {
    }

    /**
     * Clears and detaches the current instance; the null checks on dataMap throughout keep a stale
     * reference from failing after this.
     */
    public static void release() {
        if (instance != null) {
            instance.clearAll();
            instance.dataMap = null;
            instance = null;
        }
    }

    public ArrayList<N40AVideoList.Index> getAll() {

        String userId = AccountManager.getInstance().getCurrentUserInfo().userId;
        // Returns the cached list itself rather than a copy, so changes to its entries, as in
        // updateLocalData, alter the cache. Any missing level gives a new empty list.
        return (dataMap == null || dataMap.size() == 0 || dataMap.get(userId) == null || dataMap.get(userId).l == null || dataMap.get(userId).l.il == null) ? new ArrayList<N40AVideoList.Index>(0) : dataMap.get(userId).l.il;
    }

    public N40AVideoList.Index isRecorded(String video_id, int episode_index) {
        // A map without a list for the current user gives the empty list from getAll().
        if (dataMap == null || dataMap.size() == 0 || TextUtils.isEmpty(video_id) || episode_index < 0) {
            return null;
        }
        ArrayList<N40AVideoList.Index> indexArrayList = getAll();
        for (N40AVideoList.Index index : indexArrayList) {
            // Matches video ids case-insensitively, then compares the episode number; a missing or
            // unparsable video_index counts as 0.
            if (video_id.equalsIgnoreCase(index.arg_list.get("video_id"))) {
                int videoIndex = NumberUtils.string2Int(index.arg_list.get("video_index"), 0);
                if (videoIndex == episode_index) {
                    // Hands back the IOUtils.clone result of the match instead of the cached
                    // entry.
                    return IOUtils.clone(index);
                }
            }
        }

        return null;
    }

    public void updateLocalData(MediaParams mediaParams) {
        // Skips when there is no cache, no video id or no selected episode.
        if (dataMap == null || dataMap.size() == 0 || TextUtils.isEmpty(mediaParams.getVideoId()) || mediaParams.getRuntime().getSelectedEpisodeIndex() < 0) {
            return;
        }
        ArrayList<N40AVideoList.Index> indexArrayList = getAll();
        for (int i = 0; i < indexArrayList.size(); i++) {


            if (mediaParams.getVideoId().equalsIgnoreCase(indexArrayList.get(i).arg_list.get("video_id"))) {
                int videoIndex = NumberUtils.string2Int(indexArrayList.get(i).arg_list.get("video_index"), 0);
                if (videoIndex == mediaParams.getRuntime().getSelectedEpisodeIndex()) {
                    N40AVideoList.Index record = indexArrayList.get(i);
                    // Writes the current media position into the cached record's played_time_len
                    // in place; nothing is sent to the server.
                    record.arg_list.put("played_time_len", "" + mediaParams.getRuntime().getMediaPosition());
                    break;
                }
            }
        }
    }

    /**
     * Looks only at the current user's list and returns the first entry for the video, whichever
     * episode it is.
     */
    public N40AVideoList.Index isRecorded(String video_id) {
        if (dataMap == null || dataMap.size() == 0 || TextUtils.isEmpty(video_id)) {
            return null;
        }
        N40AVideoList userData = dataMap.get(AccountManager.getInstance().getCurrentUserInfo().userId);
        if (userData != null && userData.l != null && userData.l.il != null) {
            ArrayList<N40AVideoList.Index> indexArrayList = userData.l.il;
            for (N40AVideoList.Index index : indexArrayList) {
                if (video_id.equalsIgnoreCase(index.arg_list.get("video_id"))) {
                    return IOUtils.clone(index);
                }
            }
        }
        return null;
    }

    /**
     * 写入一条观看记录，网络请求
     *
     * @param video_id         播放视频的ID
     * @param video_type       播放视频的类型
     * @param video_index      播放视频的第几集/期
     * @param tstv_begin_time  时移播放开始时间点
     * @param tstv_time_len    时移播放长度
     * @param played_time_len  已播放的时长
     * @param video_time_len   视频总时长
     * @param media_asset_id   媒资id
     * @param category_id      栏目id
     * @param listener         写入结果的回调
     */
    public void insert(String video_id, int video_type, int video_index, String tstv_begin_time, String tstv_time_len, long played_time_len,
                       long video_time_len, String media_asset_id, String category_id, HttpClientAgent.OnRequestAdapter<N40AVideoList> listener) {

        // With no listener, the wrapper is given an adapter that stores the response as well, so a
        // reply is cached either way.
        N40AAddVideo n40AAddVideo = new N40AAddVideo("add_playlist_v2");

        if (listener != null) {
            n40AAddVideo.setOnRequestAdapter(new RequestAdapterWrapper(listener));
        } else {
            n40AAddVideo.setOnRequestAdapter(new RequestAdapterWrapper(new HttpClientAgent.OnRequestAdapter<N40AVideoList>() {
                @Override
                public void onDeliverSuccess(N40AVideoList response) {
                    update(response);
                }

                @Override
                public void onDeliverError(Exception error) {
                }
            }));
        }
        n40AAddVideo.nns_video_id = video_id;
        n40AAddVideo.nns_video_type = video_type;
        n40AAddVideo.nns_video_index = video_index;
        n40AAddVideo.nns_tstv_begin_time = tstv_begin_time;
        n40AAddVideo.nns_tstv_time_len = tstv_time_len;
        // played_time_len is sent unchanged here, unlike in the overload below.
        n40AAddVideo.nns_played_time_len = played_time_len;
        n40AAddVideo.nns_media_asset_id = media_asset_id;
        n40AAddVideo.nns_category_id = category_id;
        n40AAddVideo.nns_time_len = video_time_len;

        APIManager.getInstance().execute(n40AAddVideo);
    }

    public void insert(String video_id, String nns_video_name, int video_type, int video_index, String tstv_begin_time, String tstv_time_len, long played_time_len,
                       long video_time_len, String media_asset_id, String category_id, HttpClientAgent.OnRequestAdapter<N40AVideoList> listener) {

        N40AAddVideo n40AAddVideo = new N40AAddVideo("add_playlist_v2");

        if (listener != null) {
            n40AAddVideo.setOnRequestAdapter(new RequestAdapterWrapper(listener));
        } else {
            n40AAddVideo.setOnRequestAdapter(new RequestAdapterWrapper(new HttpClientAgent.OnRequestAdapter<N40AVideoList>() {
                @Override
                public void onDeliverSuccess(N40AVideoList response) {
                    update(response);
                }

                @Override
                public void onDeliverError(Exception error) {
                }
            }));
        }
        n40AAddVideo.nns_video_id = video_id;
        n40AAddVideo.nns_video_name = nns_video_name;
        n40AAddVideo.nns_video_type = video_type;
        n40AAddVideo.nns_video_index = video_index;
        n40AAddVideo.nns_tstv_begin_time = tstv_begin_time;
        n40AAddVideo.nns_tstv_time_len = tstv_time_len;

        // Integer division by 1000, so 90500 becomes 90.
        n40AAddVideo.nns_played_time_len = played_time_len / 1000;
        n40AAddVideo.nns_time_len = video_time_len;
        n40AAddVideo.nns_media_asset_id = media_asset_id;
        n40AAddVideo.nns_category_id = category_id;
        APIManager.getInstance().execute(n40AAddVideo);
    }

    /**
     * 删除一个或者多个观看记录，参数为播放列表ID组合，网络请求，收到成功响应后更新记录的本地缓存数据
     *
     * @param record_ids 需要删除的记录ID，可传递多个
     * @param listener   删除响应回调，可以进行UI更新等
     */
    public void remove(Set<String> record_ids, HttpClientAgent.OnRequestAdapter<N40AVideoList> listener) {
        if (record_ids == null || record_ids.isEmpty()) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (String id : record_ids) {
            // Ids are joined with a trailing comma, e.g. {r1, r2} gives "r1,r2,"; the order
            // follows the set's iteration.
            ids.append(id).append(",");
        }
        N40ARemoveVideo n40ARemoveVideo = new N40ARemoveVideo("delete_playlist_v2");
        n40ARemoveVideo.setOnRequestAdapter(new RequestAdapterWrapper(listener));
        n40ARemoveVideo.nns_playlist_id = ids.toString();
        APIManager.getInstance().execute(n40ARemoveVideo);
    }

    public void remove(String record_id, HttpClientAgent.OnRequestAdapter<N40AVideoList> listener) {
        if (record_id.isEmpty()) {
            return;
        }
        N40ARemoveVideo n40ARemoveVideo = new N40ARemoveVideo("delete_playlist_v2");
        n40ARemoveVideo.setOnRequestAdapter(new RequestAdapterWrapper(listener));
        n40ARemoveVideo.nns_playlist_id = record_id;
        APIManager.getInstance().execute(n40ARemoveVideo);
    }

    public void removeAll(HttpClientAgent.OnRequestAdapter<N40AVideoList> listener) {
        // Without a cache there are no ids to collect, so no request is made.
        if (dataMap == null || dataMap.size() <= 0) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        // Collects record ids from every user's cached list, not only the current user's, into one
        // comma-terminated string.
        for (N40AVideoList data : dataMap.values()) {
            if (data != null && data.l != null && data.l.il != null) {
                for (N40AVideoList.Index index : data.l.il) {
                    ids.append(index.id).append(",");
                }
            }

        }
        N40ARemoveVideo n40ARemoveVideo = new N40ARemoveVideo("delete_playlist_v2");
        n40ARemoveVideo.setOnRequestAdapter(new RequestAdapterWrapper(listener));
        n40ARemoveVideo.nns_playlist_id = ids.toString();
        APIManager.getInstance().execute(n40ARemoveVideo);
    }

    /**
     * Caches a successful response before forwarding it, so the caller's listener already sees the
     * new data through getAll; errors leave the cache alone. A null listener is allowed.
     */
    private class RequestAdapterWrapper extends HttpClientAgent.OnRequestAdapter<N40AVideoList> {
        private HttpClientAgent.OnRequestAdapter<N40AVideoList> requestAdapter;

        public RequestAdapterWrapper(HttpClientAgent.OnRequestAdapter<N40AVideoList> requestAdapter) {
            this.requestAdapter = requestAdapter;
        }

        @Override
        public void onDeliverSuccess(N40AVideoList response) {
            update(response);
            if (requestAdapter != null) {
                requestAdapter.onDeliverSuccess(response);
            }
        }

        @Override
        public void onDeliverError(Exception error) {
            if (requestAdapter != null) {
                requestAdapter.onDeliverError(error);
            }
        }
    }

    /**
     * 触发自动同步网络数据
     */
    public void autoSync() {
        autoSync(null);
    }

    /**
     * 自动同步网络数据，重新从网络请求数据更新本地缓存后给回调
     *
     * @param listener 回调
     */
    public void autoSync(HttpClientAgent.OnRequestAdapter<N40AVideoList> listener) {
        N40AGetVideoList n40AGetVideoList = new N40AGetVideoList("get_playlist_v2");
        // The reply replaces the current user's cached list through the wrapper.
        n40AGetVideoList.setOnRequestAdapter(new RequestAdapterWrapper(listener));
        APIManager.getInstance().execute(n40AGetVideoList);
    }

    /**
     * 清除所有数据
     */
    public void clearAll() {
        if (dataMap != null) {
            dataMap.clear();
        }
    }

    private void update(N40AVideoList collects) {
        if (collects != null && collects.result != null && dataMap != null) {
            // Only result states 0 and 10001 are stored; any other state leaves the cache as it
            // was.
            if (collects.result.state != 0 && collects.result.state != 10001) {
                return;
            }
            // The list is stored under whoever is signed in when the reply arrives.
            String userId = AccountManager.getInstance().getCurrentUserInfo().userId;
            dataMap.put(userId, collects);
            // Posted after storing, so receivers read the new list.
            App.instance.sendMessage(App.instance.obtainMessage(App.ABS_BASE_RECORD_UPDATE));
        }
    }
}
