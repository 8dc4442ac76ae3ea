/*
 * Works out playback positions from episode lists and play bills. For a MediaParams runtime, it
 * finds the selected episode's id and the indices of the highest, next and previous episodes. For
 * a PlayBill, it finds the day and slot that contain the current time, or that match a chosen
 * playback day and begin time. Results are positions in the bill's lists, returned as a Pair of
 * (dayIndex, timeIndex), and -1 means no match.
 */
package com.dalnorix.apstar.phone.play.tool;

import android.support.v4.util.Pair;

import com.dalnorix.apstar.phone.play.bean.EpisodeList;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.bean.PlayBill;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PlayInfoTool {

    /**
     * 拼装播放的VideoId
     *
     * @param mediaParams
     * @return
     */
    public static String getEpisodeId(MediaParams mediaParams) {
        // Only VOD has an episode id. The selected index is used as a position in the episode list
        // and must be below its size; every other case returns "".
        if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.VOD) {
            if (mediaParams.getRuntime().getEpisode() != null && mediaParams.getRuntime().getEpisode().size() > mediaParams.getRuntime().getSelectedEpisodeIndex()) {
                EpisodeList.Episode episode = mediaParams.getRuntime().getEpisode().getEpisode(mediaParams.getRuntime().getSelectedEpisodeIndex());
                if (episode != null) {
                    return episode.getEpisodeId();
                }
            }
        }
        return "";
    }


    /**
     * Returns the largest non-null episode index, or 0 for a missing list; indices 1, 3 and 2 give
     * 3, and because the search starts at 0, negative indices never win.
     */
    public static int getEpisodeMaxVideoIndex(MediaParams mediaParams) {
        int needVideoIndex = 0;
        EpisodeList episodeList = mediaParams.getRuntime().getEpisode();
        if (episodeList == null || episodeList.getEpisodeList() == null) {
            return needVideoIndex;
        }
        for (int i = 0; i < episodeList.getEpisodeList().size(); i++) {
            EpisodeList.Episode episode = episodeList.getEpisodeList().get(i);
            if (episode != null && episode.getIndex() > needVideoIndex) {
                needVideoIndex = episode.getIndex();
            }
        }
        return needVideoIndex;
    }

    /**
     * Starts from the highest index and takes the first episode, in list order, whose index is
     * above the selected one and below that highest. With indices 1, 2, 3 and 4 and 2 selected
     * this gives 3, and with 4 selected it stays 4.
     */
    public static int getNextVideoIndex(MediaParams mediaParams) {
        int needVideoIndex = getEpisodeMaxVideoIndex(mediaParams);
        EpisodeList episodeList = mediaParams.getRuntime().getEpisode();
        if (episodeList == null || episodeList.getEpisodeList() == null) {
            return needVideoIndex;
        }
        for (int i = 0; i < episodeList.getEpisodeList().size(); i++) {
            EpisodeList.Episode episode = episodeList.getEpisodeList().get(i);
            if (episode != null && episode.getIndex() > mediaParams.getRuntime().getSelectedEpisodeIndex() && episode.getIndex() < needVideoIndex) {
                needVideoIndex = episode.getIndex();
                break;
            }
        }
        return needVideoIndex;
    }

    public static int getPreviousVideoIndex(MediaParams mediaParams) {
        int needVideoIndex = 0;
        // The default is one below the selected index only when that is positive, so a selected
        // index of 1 or less gives 0.
        if (mediaParams.getRuntime().getSelectedEpisodeIndex() - 1 > 0) {
            needVideoIndex = mediaParams.getRuntime().getSelectedEpisodeIndex() - 1;
        }
        EpisodeList episodeList = mediaParams.getRuntime().getEpisode();
        if (episodeList == null || episodeList.getEpisodeList() == null) {
            // If no episode index lies below the selected one, the default stays: indices 3 and 4
            // with 3 selected give 2.
            return needVideoIndex;
        }
        // Walks from the end down to position 0 and takes the first index below the selected one,
        // so with indices 0, 2 and 4 and 2 selected, 0 is returned.
        for (int i = episodeList.getEpisodeList().size() - 1; i >= 0; i--) {
            EpisodeList.Episode episode = episodeList.getEpisodeList().get(i);
            if (episode != null) {
                if (episode.getIndex() < mediaParams.getRuntime().getSelectedEpisodeIndex()) {
                    needVideoIndex = episode.getIndex();
                    break;
                }
            }
        }
        return needVideoIndex;
    }

    /*获取正在播放的index*/
    public static Pair<Integer, Integer> getCurrentPlayIndex(PlayBill playBill) {
        // Both indices start at -1, so a bill with no entry for today gives (-1, -1).
        int nearlyDayIndex = -1;
        int nearlyTimeIndex = -1;
        Date date = new Date(System.currentTimeMillis());
        // Splitting the formatted time at '-' gives an eight-digit day for comparing with the day
        // texts.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
        String time = sdf.format(date);
        String[] times = time.split("-");
        String today = times[0];
        String nowTime = times[1];
        if (playBill != null && playBill.getDayList() != null) {
            List<PlayBill.Day> dayList = playBill.getDayList();
            if (dayList.size() > 0) {
                // Walks the days from last to first and stops at the first whose text equals
                // today, so day texts must use the yyyyMMdd form to match.
                for (int i = dayList.size() - 1; i >= 0; i--) {
                    PlayBill.Day day = dayList.get(i);
                    String dayString = day.getText();
                    if (dayString.compareTo(today) == 0) {
                        nearlyDayIndex = i;
                        if (day.getTimeList().size() > 0) {
                            for (int k = 0; k < day.getTimeList().size(); k++) {
                                PlayBill.Time t = day.getTime(k);
                                // Begin times must use HHmmss so that "day-begin" parses with the
                                // same pattern.
                                String timeString = day.getText() + "-" + t.getBegin();
                                try {
                                    // A slot matches when now is after its start and no later than
                                    // start plus timeLen seconds: begin 120000 with timeLen "1800"
                                    // covers from just after 12:00:00 up to 12:30:00. A begin that
                                    // fails to parse skips that slot.
                                    if (date.getTime() > sdf.parse(timeString).getTime() && date.getTime() <= sdf.parse(timeString).getTime() + Integer.parseInt(t.getTimeLen()) * 1000) {
                                        nearlyTimeIndex = k;
                                        break;
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The search stops at the matching day even when no slot matched, giving
                        // (dayIndex, -1).
                        break;
                    }
                }
            }
        }

        return new Pair<>(nearlyDayIndex, nearlyTimeIndex);
    }

    /**
     * Matches the day text exactly, then the first slot with the same begin string that is marked
     * playable; a matched day with no playable slot gives (dayIndex, -1).
     */
    public static Pair<Integer, Integer> getPlayBackIndex(PlayBill playBill, String day, String time) {
        int nearlyDayIndex = -1;
        int nearlyTimeIndex = -1;
        if (playBill != null && playBill.getDayList() != null) {
            List<PlayBill.Day> dayList = playBill.getDayList();
            if (dayList.size() > 0) {
                for (int i = dayList.size() - 1; i >= 0; i--) {
                    PlayBill.Day billDay = dayList.get(i);
                    String dayString = billDay.getText();
                    if (dayString.equals(day)) {
                        nearlyDayIndex = i;
                        if (billDay.getTimeList().size() > 0) {
                            for (int k = 0; k < billDay.getTimeList().size(); k++) {
                                PlayBill.Time t = billDay.getTime(k);

                                // canPlay must be exactly "1", and a null value counts as not
                                // playable.
                                if (t.getBegin().equals(time) && "1".equals(t.getCanPlay())) {
                                    nearlyTimeIndex = k;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
        return new Pair<>(nearlyDayIndex, nearlyTimeIndex);
    }

}
