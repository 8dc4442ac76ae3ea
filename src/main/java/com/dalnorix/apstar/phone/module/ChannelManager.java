/*
 * Holds one process-wide cached list of channel video items and answers lookups against it by
 * video id. The list comes from the channel-list request for the live media id. The sync overloads
 * send that request only when a refresh is forced or the list is null or empty. Each reply,
 * success or error, replaces the list, so later poster, tag and caps lookups read whatever the
 * last reply left. A separate live category list is held only as set by callers. release clears
 * the list and drops the instance, so the next getInstance starts with a new empty list.
 */
package com.dalnorix.apstar.phone.module;

import android.text.TextUtils;

import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N39A1GetChannelList;
import com.dalnorix.apstar.phone.api.entity.N39A25GetMediaAssetsId;
import com.dalnorix.apstar.phone.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.pinwheel.agility.net.HttpClientAgent;

public final class ChannelManager {

    /**
     * Created lazily by the synchronized getInstance and set back to null by release.
     */
    private static ChannelManager instance = null;

    public static synchronized ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    /**
     * Not synchronized with getInstance. It clears the held list in place before dropping it, so a
     * caller still holding the list from getAll sees it emptied.
     */
    public static void release() {
        if (instance != null) {
            instance.clearAll();
            instance.videoItems = null;
            instance = null;
        }
    }

    /**
     * Replaced wholesale by each reply rather than merged. An empty list after a reply means
     * either an error or an empty result, and in both cases the next non-refresh sync requests
     * again.
     */
    private ArrayList<N39A1GetChannelList.Response.VideoItem> videoItems = new ArrayList<N39A1GetChannelList.Response.VideoItem>();

    private ChannelManager() {
    }

    public void sync() {
        sync(false);
    }

    /**
     * Example: with three cached items, sync(false) does nothing and sync(true) sends a new
     * request; with an empty list, both send one.
     */
    public void sync(boolean isRefresh) {
        if (isRefresh || videoItems == null || videoItems.size() <= 0) {
            requestN39A1(null);
        }
    }

    public void sync(HttpClientAgent.OnRequestAdapter<N39A1GetChannelList.Response> adapter) {
        sync(adapter, false);
    }

    public void sync(HttpClientAgent.OnRequestAdapter<N39A1GetChannelList.Response> adapter, boolean isRefresh) {
        if (isRefresh || videoItems == null || videoItems.size() <= 0) {
            requestN39A1(adapter);
        }
    }

    /**
     * The caller's adapter, if any, is called only after the list has been replaced, so inside its
     * callback getAll already returns the new list.
     */
    private void requestN39A1(final HttpClientAgent.OnRequestAdapter<N39A1GetChannelList.Response> adapter) {
        N39A1GetChannelList n39A1GetChannelList = new N39A1GetChannelList(CommonUtils.LIVE_MEDIA_ID);
        n39A1GetChannelList.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N39A1GetChannelList.Response>() {
            @Override
            public void onDeliverSuccess(N39A1GetChannelList.Response response) {
                // Any missing layer or an empty item list stores a fresh empty list rather than
                // null, so the lookups never see null after a reply.
                if ((response != null) && (response.l != null) && (response.l.il != null) && (response.l.il.size() > 0)) {
                    ChannelManager.this.videoItems = response.l.il;
                } else {
                    ChannelManager.this.videoItems = new ArrayList<N39A1GetChannelList.Response.VideoItem>();
                }
                if (adapter != null) {
                    adapter.onDeliverSuccess(response);
                }
            }

            @Override
            public void onDeliverError(Exception error) {
                videoItems = new ArrayList<N39A1GetChannelList.Response.VideoItem>();
                if (adapter != null) {
                    adapter.onDeliverError(error);
                }
            }
        });
        APIManager.getInstance().execute(n39A1GetChannelList);
    }

    /**
     * Returns the img_h field of the first item whose id matches, or an empty string when nothing
     * matches or there is no list. videoId must be non-null whenever the list has items.
     */
    public String getPoster(String videoId) {
        String poster = "";
        if (videoItems != null && videoItems.size() > 0) {
            for (N39A1GetChannelList.Response.VideoItem videoItem : videoItems) {
                if (videoId.equals(videoItem.id)) {
                    poster = videoItem.img_h;
                    break;
                }
            }
        }
        return poster;
    }

    /**
     * Returns the live list itself, not a copy, so a later sync replaces it and clearAll empties
     * it.
     */
    public ArrayList<N39A1GetChannelList.Response.VideoItem> getAll() {
        return videoItems;
    }

    /**
     * Returns null when no item id matches.
     */
    public N39A1GetChannelList.Response.VideoItem getVideoItemByVideoId(String videoId) {
        N39A1GetChannelList.Response.VideoItem resultVideo = null;
        for (N39A1GetChannelList.Response.VideoItem videoItem : videoItems) {
            if (videoItem.id.equals(videoId)) {
                resultVideo = videoItem;
                break;
            }
        }
        return resultVideo;
    }

    public void clearAll() {
        if (this.videoItems != null) {
            this.videoItems.clear();
        }
    }

    /**
     * Unlike getPoster, an empty or null videoId returns the empty string without scanning.
     */
    public String getTag(String videoId) {
        String tag = "";
        if (!TextUtils.isEmpty(videoId)) {
            if (videoItems != null && videoItems.size() > 0) {
                for (N39A1GetChannelList.Response.VideoItem videoItem : videoItems) {
                    if (videoId.equals(videoItem.id)) {
                        tag = videoItem.media_tags;
                        break;
                    }
                }
            }
        }
        return tag;
    }


    /**
     * An item whose arg_list is null is skipped even when its id matches, so a later item with the
     * same id and an arg_list can still supply caps.
     */
    public String getCaps(String videoId) {
        String caps = "";
        if (!TextUtils.isEmpty(videoId)) {
            if (videoItems != null && videoItems.size() > 0) {
                for (N39A1GetChannelList.Response.VideoItem videoItem : videoItems) {
                    if ((videoId.equals(videoItem.id)) && videoItem.arg_list != null) {
                        caps = videoItem.arg_list.caps;
                        break;
                    }
                }
            }
        }
        return caps;
    }

    /**
     * Not filled by any request in this class; it stays null until setLiveCategoryList is called.
     */
    private List<N39A25GetMediaAssetsId.Response.Category> liveCategoryList = null;

    public List<N39A25GetMediaAssetsId.Response.Category> getLiveCategoryList() {
        return liveCategoryList;
    }

    public void setLiveCategoryList(List<N39A25GetMediaAssetsId.Response.Category> liveCategoryList) {
        this.liveCategoryList = liveCategoryList;
    }
}
