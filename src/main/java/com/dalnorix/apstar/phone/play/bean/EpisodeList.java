/*
 * Builds an ordered, serializable episode list from a video index-list response and lets callers
 * find an episode by its index value rather than by its list position. convertFrom also writes to
 * the shared MediaRuntime: on a fresh start it selects the first episode, so code that reads the
 * selected episode index after this call sees that episode.
 */
package com.dalnorix.apstar.phone.play.bean;

import com.dalnorix.apstar.phone.api.entity.N39A30GetVideoIndexList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class EpisodeList implements Serializable {
    private ArrayList<Episode> episodeList = new ArrayList<>();

    public EpisodeList() {
    }

    public static EpisodeList convertFrom(MediaParams mediaParams, N39A30GetVideoIndexList.Response indexList) {

        EpisodeList episodeList = new EpisodeList();
        // Any missing level, or an empty index list, yields an empty list and leaves the runtime
        // selection untouched.
        if (indexList == null
                || indexList.il == null
                || indexList.il.i == null
                || indexList.il.i.index_list == null
                || indexList.il.i.index_list.index == null
                || indexList.il.i.index_list.index.size() == 0) {
            return episodeList;
        }
        int episodeListSize = indexList.il.i.index_list.index.size();
        for (int i = 0; i < episodeListSize; i++) {
            N39A30GetVideoIndexList.Response.Index index = indexList.il.i.index_list.index.get(i);
            // Entries are copied in response order; text, desc and isVip are not filled here and
            // stay null or false.
            Episode episode = new Episode();
            episode.index = index.index;
            episode.episodeId = index.id;
            episode.img = index.img;
            episode.online_time = index.online_time;
            episode.watch_focus = index.watch_focus;
            episode.originalId = index.original_id;
            episodeList.episodeList.add(episode);
        }
        // Zero for both the selected index and the position is read as nothing chosen yet, so the
        // first listed episode's index value is selected; for example, indices [3,4,5] select 3. A
        // resumed session with a nonzero position keeps its index.
        if (mediaParams.getRuntime().getSelectedEpisodeIndex() == 0 && mediaParams.getRuntime().getMediaPosition() == 0) {
            mediaParams.getRuntime().setSelectedEpisodeIndex(episodeList.episodeList.get(0).getIndex());
        }
        return episodeList;
    }

    /**
     * Returns the first episode whose index value equals episodeIndex, found by linear search, or
     * null when none matches.
     */
    public Episode getEpisode(int episodeIndex) {
        if (episodeList != null) {
            int pos = -1;
            for (int i = 0; i < episodeList.size(); i++) {
                if (episodeList.get(i).getIndex() == episodeIndex) {
                    pos = i;
                    break;
                }
            }
            return pos == -1 ? null : episodeList.get(pos);
        } else {
            return null;
        }
    }

    public ArrayList<Episode> getEpisodeList() {
        return episodeList;
    }

    public int size() {
        return episodeList == null ? 0 : episodeList.size();
    }

    /**
     * Same search as getEpisode, but over any list and returning the position: for indices
     * [1,2,3], seriesIndex 2 gives 1, and an absent value gives -1.
     */
    public static int getEpisodePos(final List<EpisodeList.Episode> episodeList, int seriesIndex) {
        int pos = -1;
        for (int i = 0; i < episodeList.size(); i++) {
            if (seriesIndex == episodeList.get(i).index) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Episodes are only created by convertFrom, since the constructor is private; the index field
     * is the number matched by getEpisode and getEpisodePos.
     */
    public final static class Episode implements Serializable {
        private String text;
        private String desc;
        private int index;
        private String episodeId;
        private String img;
        private String online_time;
        private String watch_focus;
        private String originalId;
        private boolean isVip;

        private Episode() {
        }

        public String getText() {
            return text;
        }

        public String getEpisodeId() {
            return episodeId;
        }

        public String getDesc() {
            return desc;
        }

        public String getImg() {
            return img;
        }

        public int getIndex() {
            return index;
        }

        public String getOnline_time() {
            return online_time;
        }

        public void setOnline_time(String online_time) {
            this.online_time = online_time;
        }

        public String getWatch_focus() {
            return watch_focus;
        }

        public void setWatch_focus(String watch_focus) {
            this.watch_focus = watch_focus;
        }

        public String getOriginalId() {
            return originalId;
        }

        public void setOriginalId(String originalId) {
            this.originalId = originalId;
        }

        public boolean isVip() {
            return isVip;
        }

        public void setVip(boolean vip) {
            isVip = vip;
        }
    }
}
