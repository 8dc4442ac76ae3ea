/*
 * Carries what the player needs to identify one video, three id strings, plus a mutable
 * MediaRuntime with the playback state of the current session. reBuild reuses the same object for
 * another video and resets the runtime, so no runtime state is carried over from the previous
 * video. Static helpers map category codes to localized labels and convert between enum values and
 * the integer codes used elsewhere. MediaRuntime ties in PlayBill for live and playback day and
 * time selection, and EpisodeList for episodic video.
 */
package com.dalnorix.apstar.phone.play.bean;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.R;

import java.io.Serializable;
import java.util.ArrayList;

public final class MediaParams implements Serializable {

    private String videoId;
    private String mediaAssetsId;
    private String categoryId;
    /**
     * Created once and reused; the constructor's call to reBuild resets it, so a new instance
     * starts with quality null rather than the HD default.
     */
    private MediaRuntime runtime = new MediaRuntime();

    public MediaParams(String videoId, String mediaAssetsId, String categoryId) {
        reBuild(videoId, mediaAssetsId, categoryId);
    }

    /**
     * Replaces the ids and calls runtime.reset(), which wipes position, selection, playbill,
     * episode list and quality list.
     */
    public void reBuild(String videoId, String mediaAssetsId, String categoryId) {
        this.videoId = videoId;
        this.mediaAssetsId = mediaAssetsId;
        this.categoryId = categoryId;
        runtime.reset();
    }

    public MediaRuntime getRuntime() {
        return runtime;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getMediaAssetsId() {
        return mediaAssetsId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Maps a category code string to a localized label through the application instance's
     * resources: "0" to "13" are content categories, "-1" is live and "-2" is reservations.
     * Anything else, null included, falls to the "other" label, because equalsIgnoreCase on a null
     * argument returns false.
     */
    public static String getNameForKey(String category) {
        if ("0".equalsIgnoreCase(category)) {
            return App.instance.getString(R.string.picks_movie);
        } else if ("1".equalsIgnoreCase(category)) {
            return App.instance.getString(R.string.picks_tv);
        } else if ("2".equalsIgnoreCase(category)) {
            return App.instance.getString(R.string.picks_variety);
        } else if ("3".equalsIgnoreCase(category)) {
            return App.instance.getString(R.string.picks_cartoon);
        } else if ("4".equalsIgnoreCase(category)) {
            return App.instance.getString(R.string.picks_music);
        } else if ("5".equalsIgnoreCase(category)) {
            return App.instance.getString(R.string.picks_documentary);
        } else if ("6".equalsIgnoreCase(category)) {
            return App.instance.getString(R.string.picks_education);
        } else if ("7".equalsIgnoreCase(category)) {
            return App.instance.getString(R.string.picks_sports);
        } else if ("8".equalsIgnoreCase(category)) {
            return App.instance.getString(R.string.picks_life);
        } else if ("9".equalsIgnoreCase(category)) {
            return App.instance.getString(R.string.picks_finance);
        } else if ("10".equalsIgnoreCase(category)) {
            return App.instance.getString(R.string.picks_microfilm);
        } else if ("11".equalsIgnoreCase(category)) {
            return App.instance.getString(R.string.picks_brand);
        } else if ("12".equalsIgnoreCase(category)) {
            return App.instance.getString(R.string.picks_advertisement);
        } else if ("13".equalsIgnoreCase(category)) {
            return App.instance.getString(R.string.picks_news);
        } else if ("-1".equalsIgnoreCase(category)) {
            return App.instance.getString(R.string.picks_live);
        } else if ("-2".equalsIgnoreCase(category)) {
            return App.instance.getString(R.string.my_reservation);
        } else {
            return App.instance.getString(R.string.picks_other);
        }
    }

    /**
     * Indexes into ViewType by ordinal; any index of 14 or more falls back to MOVIE, so 2 gives
     * VARIETY and 20 gives MOVIE.
     */
    public static ViewType convertViewType(int index) {
        if (index >= ViewType.values().length) {
            return ViewType.MOVIE;
        }
        return ViewType.values()[index];
    }

    /**
     * Encodes LIVE as 1 and PLAYBACK as 2; VOD, TSTV and null all give 0. formatVideoType below
     * uses a different coding.
     */
    public static int convertVideoType(VideoType videoType) {
        if (videoType == VideoType.LIVE) {
            return 1;
        }
        if (videoType == VideoType.PLAYBACK) {
            return 2;
        }
        return 0;
    }

    public enum VideoType {
        VOD,
        LIVE,
        PLAYBACK,
        TSTV
    }

    /**
     * Ordinals 0 to 13 line up with the category codes in getNameForKey, so reordering these
     * values changes what convertViewType returns for a code.
     */
    public enum ViewType {
        MOVIE,

        TV,

        VARIETY,

        CARTOON,

        MUSIC,

        DOCUMENTARY,

        EDUCATION,

        SPORTS,

        LIFE,

        FINANCE,

        MICROFILM,

        BRAN,

        ADVERTISEMENT,

        NEWS
    }

    /**
     * VideoQuality parses server quality strings by trimming, upper-casing and calling valueOf, so
     * these names must match those strings exactly.
     */
    public enum QualityType {

        LOW,

        STD,

        HD,

        SD,

        UHD
    }

    /**
     * Session state for the video being played: media name and types, position and duration,
     * quality choices, preview state, episode selection, and the live or playback day and time
     * selection within a PlayBill. reset restores all of it at once.
     */
    public final static class MediaRuntime implements Serializable {

        private String mediaName = "";
        private VideoType videoType = VideoType.VOD;
        private ViewType viewType = ViewType.MOVIE;
        private long mediaPosition = 0L;
        private long mediaDuration = 0L;
        private QualityType quality = QualityType.HD;
        private ArrayList<QualityType> qualityList = new ArrayList<>();
        private Integer selectedDayIndex; //直播/回看
        private Integer selectedTimeIndex; //直播/回看
        private int selectedIndexInEpisodeList;//播放的集
        private PlayBill playbill;
        private EpisodeList episodeList;
        private String dayTimeText;
        private int allIndex;//选集
        //判断是否是试看
        private boolean isPreView = true;
        //试看时间
        private int preViewTime;
        private int newIndex;
        private String liveImgUrl;
        private String playBillTimeStr;
        private String playBillNameStr;

        //上一次播放的位置
        private long preMediaPosition = 0;

        public String getPlayBillNameStr() {
            return playBillNameStr;
        }

        public void setPlayBillNameStr(String playBillNameStr) {
            this.playBillNameStr = playBillNameStr;
        }

        public String getLiveImgUrl() {
            return liveImgUrl;
        }

        public void setLiveImgUrl(String liveImgUrl) {
            this.liveImgUrl = liveImgUrl;
        }

        public String getPlayBillTimeStr() {
            return playBillTimeStr;
        }

        public void setPlayBillTimeStr(String playBillTimeStr) {
            this.playBillTimeStr = playBillTimeStr;
        }

        public String getDayTimeText() {
            return dayTimeText;
        }

        public void setDayTimeText(String dayTimeText) {
            this.dayTimeText = dayTimeText;
        }

        public String getMediaName() {
            return mediaName;
        }

        public void setMediaName(String mediaName) {
            this.mediaName = mediaName;
        }

        public ViewType getViewType() {
            return viewType;
        }

        public void setViewType(ViewType viewType) {
            this.viewType = viewType;
        }

        public boolean isPreView() {
            return isPreView;
        }

        public void setPreView(boolean preView) {
            isPreView = preView;
        }

        public int getPreViewTime() {
            return preViewTime;
        }

        public void setPreViewTime(int preViewTime) {
            this.preViewTime = preViewTime;
        }

        public VideoType getVideoType() {
            return videoType;
        }

        public void setVideoType(VideoType videoType) {
            this.videoType = videoType;
        }

        public void setMediaPosition(long mediaPosition) {
            this.mediaPosition = mediaPosition;
        }

        public long getMediaPosition() {
            return mediaPosition;
        }

        public long getMediaDuration() {
            return mediaDuration;
        }

        public void setMediaDuration(long mediaDuration) {
            this.mediaDuration = mediaDuration;
        }

        public long getPreMediaPosition() {
            return preMediaPosition;
        }

        public void setPreMediaPosition(long preMediaPosition) {
            this.preMediaPosition = preMediaPosition;
        }

        public void setQuality(QualityType quality) {
            this.quality = quality;
        }

        public QualityType getQuality() {
            return quality;
        }

        public int getAllIndex() {
            return allIndex;
        }

        /**
         * Negative values are ignored and the previous value is kept; setNewIndex and
         * setSelectedEpisodeIndex follow the same rule.
         */
        public void setAllIndex(int allIndex) {
            if (allIndex >= 0) {
                this.allIndex = allIndex;
            }
        }

        public int getNewIndex() {
            return newIndex;
        }

        public void setNewIndex(int newIndex) {
            if (newIndex >= 0) {
                this.newIndex = newIndex;
            }
        }

        public void setEpisodeList(EpisodeList episodeList) {
            this.episodeList = episodeList;
        }

        public EpisodeList getEpisode() {
            return episodeList;
        }

        public void setPlaybill(PlayBill playbill) {
            this.playbill = playbill;
        }

        /**
         * Stores both indexes, then rebuilds dayTimeText only when both are zero or more, as the
         * selected day's text followed by the time's begin string; a missing day or time
         * contributes an empty string. With a negative index the previous text is kept, which is
         * why reset clears it first.
         */
        public void setSelectedTime(int selectedDayIndex, int selectedTimeIndex) {
            this.selectedDayIndex = selectedDayIndex;
            this.selectedTimeIndex = selectedTimeIndex;
            if (selectedDayIndex >= 0 && selectedTimeIndex >= 0) {
                setDayTimeText((getSelectedDay() == null ? "" : getSelectedDay().getText())
                        + (getSelectedTime() == null ? "" : getSelectedTime().getBegin()));
            }
        }

        /**
         * Holds the episode's index value, as matched by EpisodeList.getEpisode, not its position
         * in the list.
         */
        public int getSelectedEpisodeIndex() {
            return selectedIndexInEpisodeList;
        }

        public void setSelectedEpisodeIndex(int selectedIndexInEpisodeList) {
            if (selectedIndexInEpisodeList >= 0) {
                this.selectedIndexInEpisodeList = selectedIndexInEpisodeList;
            }
        }

        public PlayBill getPlaybill() {
            return playbill;
        }

        /**
         * Returns null when no playbill is set or when the stored day index is outside the
         * playbill's day list.
         */
        public PlayBill.Day getSelectedDay() {
            PlayBill.Day day = null;
            if (playbill != null && selectedDayIndex >= 0 && selectedDayIndex <= playbill.getDayListSize() - 1) {
                day = playbill.getDay(selectedDayIndex);
            }
            return day;
        }

        /**
         * Resolves the day first, so any case where getSelectedDay returns null also yields null
         * here, as does a time index outside that day's list.
         */
        public PlayBill.Time getSelectedTime() {
            PlayBill.Time time = null;

            PlayBill.Day selectedDay = getSelectedDay();
            if (selectedDay != null && selectedTimeIndex >= 0 && selectedTimeIndex <= selectedDay.getTimeListSize() - 1) {
                time = selectedDay.getTime(selectedTimeIndex);
            }
            return time;
        }

        public int getSelectedDayIndex() {
            return selectedDayIndex;

        }

        public int getSelectedTimeIndex() {
            return selectedTimeIndex;
        }

        public ArrayList<QualityType> getQualityList() {
            return qualityList;
        }

        public void setQualityList(ArrayList<QualityType> qualityList) {
            this.qualityList = qualityList;
        }

        /**
         * Unlike convertVideoType, every non-VOD type, PLAYBACK included, maps to 1 here.
         */
        public int formatVideoType() {
            return videoType == VideoType.VOD ? 0 : 1;
        }

        /**
         * Restores the session defaults in one pass; the playbill and episode list references are
         * dropped rather than cleared.
         */
        public void reset() {
            setDayTimeText("");
            setMediaName("");
            setVideoType(VideoType.VOD);
            setViewType(ViewType.MOVIE);
            setMediaPosition(0L);
            setMediaDuration(0L);
            setPreMediaPosition(0L);
            setQuality(null);
            setPlaybill(null);
            setEpisodeList(null);
            // Day index BEFORE_DAY (7) is the eighth entry, which exists in any playbill built
            // from a response because parsing pads the list to at least eight days. The time index
            // -1 means no programme is chosen and leaves dayTimeText as it was just cleared.
            setSelectedTime(PlayBill.BEFORE_DAY, -1);
            setAllIndex(0);
            setNewIndex(0);
            setSelectedEpisodeIndex(0);
            setPreView(true);
            setPreViewTime(0);
            // Clears in place, so a list passed earlier to setQualityList is emptied as well.
            qualityList.clear();
            setLiveImgUrl("");
            setPlayBillTimeStr("");
            setPlayBillNameStr("");
        }
    }

}
