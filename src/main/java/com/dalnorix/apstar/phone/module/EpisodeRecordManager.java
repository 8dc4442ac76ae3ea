/*
 * Records which episodes, and which playbill items by begin time, have been played for each video.
 * It keeps two lists persisted through DataCacheManager under fixed keys, each capped at 150
 * records with the oldest dropped first. Lookups go through a per-video subset, rebuilt whenever
 * the requested video differs from the subset's first record, so repeated checks for the same
 * video skip the full scan. Every insert writes both lists to the cache, and release writes them
 * once more before dropping the instance.
 */
package com.dalnorix.apstar.phone.module;

import android.content.Context;
import android.text.TextUtils;

import com.dalnorix.apstar.phone.App;

import java.io.Serializable;
import java.util.ArrayList;

import org.pinwheel.agility.cache.DataCacheManager;

public class EpisodeRecordManager {

    private static EpisodeRecordManager instance = null;

    public static synchronized EpisodeRecordManager getInstance() {
        if (instance == null) {
            instance = new EpisodeRecordManager(App.instance);
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.cache();
            instance = null;
        }
    }

    /**
     * One record type serves both lists; in playbill records, episodeId holds the begin time.
     */
    public static class EpisodeRecord implements Serializable {
        public String userId;
        public String videoId;
        public String episodeId;

        public EpisodeRecord(String userId, String videoId, String episodeId) {
            this.userId = userId;
            this.videoId = videoId;
            this.episodeId = episodeId;
        }
    }

    public static final String EPISODERECORD = "EpisodeRecord";
    public static final String PLAYBILLRECORD = "PlaybillRecord";
    /**
     * Cap shared by both persisted lists.
     */
    public static final int EPISODERECORDCOUNT = 150;
    private Context mContext;
    /**
     * Subset of episodeRecordCache for one video id, rebuilt by refreshPreEpisodeRecord;
     * prePlaybillRecord plays the same role for playbill records.
     */
    private ArrayList<EpisodeRecord> preEpisodeRecord = null;
    private ArrayList<EpisodeRecord> episodeRecordCache;
    private ArrayList<EpisodeRecord> prePlaybillRecord = null;
    private ArrayList<EpisodeRecord> playbillRecordCache;

    /**
     * Loads both lists from the cache. A stored object that is not a list fails the unchecked cast
     * and is handled like any other read error.
     */
    @SuppressWarnings("unchecked")
    private EpisodeRecordManager(Context context) {
        this.mContext = context;
        // If either read fails, both keys are removed from the cache, but a list that was already
        // read before the failure stays in memory.
        try {
            episodeRecordCache = (ArrayList<EpisodeRecord>) DataCacheManager.getInstance(mContext).getObject(EPISODERECORD);
            playbillRecordCache = (ArrayList<EpisodeRecord>) DataCacheManager.getInstance(mContext).getObject(PLAYBILLRECORD);
        } catch (Exception e) {
            e.printStackTrace();
            DataCacheManager.getInstance(mContext).remove(EPISODERECORD);
            DataCacheManager.getInstance(mContext).remove(PLAYBILLRECORD);
        }

        // A missing key or a failed read leaves an empty list.
        if (episodeRecordCache == null) {
            episodeRecordCache = new ArrayList<>(EPISODERECORDCOUNT);
        }
        if (playbillRecordCache == null) {
            playbillRecordCache = new ArrayList<>(EPISODERECORDCOUNT);
        }

        preEpisodeRecord = new ArrayList<>(EPISODERECORDCOUNT);
        prePlaybillRecord = new ArrayList<>();
    }

    /**
     * Package-private, and always writes both lists, not only the one that changed.
     */
    void cache() {
        DataCacheManager.getInstance(mContext).setObject(EPISODERECORD, episodeRecordCache);
        DataCacheManager.getInstance(mContext).setObject(PLAYBILLRECORD, playbillRecordCache);
    }

    /**
     * Passes the current user's id, but the lookup matches only video id and episode id, so
     * records made under another user also count.
     */
    public boolean isEpisodeRecorded(String videoId, int videoIndex) {
        String userId = AccountManager.getInstance().getCurrentUserInfo().userId;
        return isEpisodeRecorded(userId, videoId,Integer.toString(videoIndex));
    }

    public boolean isEpisodeRecorded(String userId, String videoId, String episodeId) {
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(episodeId)) {
            return false;
        }
        // Rebuilds the subset when it is empty or belongs to another video. Example: after
        // checking video A, a check for video B rebuilds from the full list, and a second check
        // for B reuses it. An empty subset is rebuilt on every call.
        if (preEpisodeRecord.size() <= 0 || !TextUtils.equals(preEpisodeRecord.get(0).videoId, videoId)) {
            refreshPreEpisodeRecord(videoId);
        }
        for (EpisodeRecord episodeRecord : preEpisodeRecord) {
            if (TextUtils.equals(episodeId, episodeRecord.episodeId) && TextUtils.equals(videoId, episodeRecord.videoId)) {
                return true;
            }
        }
        return false;
    }

    public boolean insertEpisodeRecord(String videoId, int videoIndex) {
        String userId = AccountManager.getInstance().getCurrentUserInfo().userId;
        return insertEpisodeRecord(userId, videoId,Integer.toString(videoIndex));
    }

    /**
     * Returns false for empty ids or when the pair already exists. For a duplicate, the subset is
     * still refreshed and both lists are saved.
     */
    public boolean insertEpisodeRecord(String userId, String videoId, String episodeId) {
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(episodeId)) {
            return false;
        }
        for (EpisodeRecord episodeRecord : episodeRecordCache) {
            if (TextUtils.equals(episodeId, episodeRecord.episodeId) && TextUtils.equals(videoId, episodeRecord.videoId)) {
                refreshPreEpisodeRecord(videoId);
                cache();
                return false;
            }
        }
        // Oldest-first eviction: with 150 records, index 0 is removed before the new record is
        // appended, so the count stays at 150.
        if (episodeRecordCache.size() >= EPISODERECORDCOUNT) {
            episodeRecordCache.remove(0);
        }
        EpisodeRecord episodeRecord = new EpisodeRecord(userId, videoId, episodeId);
        episodeRecordCache.add(episodeRecord);
        // Rebuilding the subset here keeps isEpisodeRecorded in step with the new record without
        // another full scan.
        refreshPreEpisodeRecord(videoId);
        cache();
        return true;
    }

    void refreshPreEpisodeRecord(String videoId) {
        preEpisodeRecord.clear();
        for (EpisodeRecord episodeRecord : episodeRecordCache) {
            if (TextUtils.equals(videoId, episodeRecord.videoId)) {
                preEpisodeRecord.add(episodeRecord);
            }
        }
    }

    /**
     * Works like isEpisodeRecorded but over playbill records, comparing beginTime with the stored
     * episodeId field. userId is not compared.
     */
    public boolean isPlaybillRecorded(String userId, String videoId, String beginTime) {
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(beginTime)) {
            return false;
        }
        if (prePlaybillRecord.size() <= 0 || !TextUtils.equals(prePlaybillRecord.get(0).videoId, videoId)) {
            refreshPrePlaybillRecord(videoId);
        }
        for (EpisodeRecord episodeRecord : prePlaybillRecord) {
            if (TextUtils.equals(beginTime, episodeRecord.episodeId) && TextUtils.equals(videoId, episodeRecord.videoId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same flow and 150-record cap as insertEpisodeRecord, applied to the playbill list.
     */
    public boolean insertPlaybillRecord(String userId, String videoId, String beginTime) {
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(beginTime)) {
            return false;
        }
        for (EpisodeRecord episodeRecord : playbillRecordCache) {
            if (TextUtils.equals(beginTime, episodeRecord.episodeId) && TextUtils.equals(videoId, episodeRecord.videoId)) {
                refreshPrePlaybillRecord(videoId);
                cache();
                return false;
            }
        }

        if (playbillRecordCache.size() >= EPISODERECORDCOUNT) {
            playbillRecordCache.remove(0);
        }
        EpisodeRecord episodeRecord = new EpisodeRecord(userId, videoId, beginTime);
        playbillRecordCache.add(episodeRecord);
        refreshPrePlaybillRecord(videoId);
        cache();
        return true;
    }

    void refreshPrePlaybillRecord(String videoId) {
        prePlaybillRecord.clear();
        for (EpisodeRecord episodeRecord : playbillRecordCache) {
            if (TextUtils.equals(videoId, episodeRecord.videoId)) {
                prePlaybillRecord.add(episodeRecord);
            }
        }

    }

    /**
     * Empties all four lists and removes both keys from the cache. A later release writes the
     * now-empty lists back.
     */
    public void clear() {
        preEpisodeRecord.clear();
        episodeRecordCache.clear();
        prePlaybillRecord.clear();
        playbillRecordCache.clear();
        DataCacheManager.getInstance(mContext).remove(EPISODERECORD);
        DataCacheManager.getInstance(mContext).remove(PLAYBILLRECORD);
    }


}
