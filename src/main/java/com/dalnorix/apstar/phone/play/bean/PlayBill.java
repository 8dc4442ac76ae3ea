/*
 * Groups a flat programme-guide response into days, each holding its programmes in order, and
 * remembers which programme and day are live. initDataFromN39PlayBill walks the entries once,
 * starting a new Day whenever the day text changes. It then pads the front of the day list with
 * empty days, so a playbill built from a response holds at least BEFORE_DAY + 1 entries.
 * MediaRuntime reads the result by day and time index through the bounds-checked getDay and
 * getTime.
 */
package com.dalnorix.apstar.phone.play.bean;

import android.text.TextUtils;

import com.dalnorix.apstar.phone.api.entity.N39A12GetPlayBill;

import java.io.Serializable;
import java.util.ArrayList;

public final class PlayBill implements Serializable {

    public final static int BEFORE_DAY = 7;//前面几天
    public final static int AFTER_DAY = 3;//后面几天

    private String timeZone;
    /**
     * The capacity is only an initial size; the list grows past seven entries.
     */
    private ArrayList<Day> dayList = new ArrayList<>(PlayBill.BEFORE_DAY);
    private Day liveDay;
    private Time liveTime;

    public PlayBill() {

    }

    /**
     * Only a playbill response is parsed; any other object, null included, yields a playbill with
     * no days, no padding and no live entry.
     */
    public static PlayBill convertFrom(Object object) {
        PlayBill playBill = new PlayBill();
        if (object instanceof N39A12GetPlayBill.Response) {
            N39A12GetPlayBill.Response response = (N39A12GetPlayBill.Response) object;
            initDataFromN39PlayBill(playBill, response);
        }
        return playBill;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public ArrayList<Day> getDayList() {
        return dayList;
    }

    public void setDayList(ArrayList<Day> dayList) {
        this.dayList = dayList;
    }

    public int getDayListSize() {
        return dayList == null ? 0 : dayList.size();
    }

    public Day getDay(int pos) {
        // Out-of-range positions return null instead of throwing.
        return pos < 0 || pos >= dayList.size() ? null : dayList.get(pos);
    }

    public Day getLiveDay() {
        return liveDay;
    }

    public Time getLiveTime() {
        return liveTime;
    }

    private static PlayBill initDataFromN39PlayBill(PlayBill playBill, N39A12GetPlayBill.Response playBillData) {
        // Without arg_list or l nothing is parsed, but the padding below still runs, giving eight
        // empty days.
        if (playBillData != null && playBillData.arg_list != null && playBillData.l != null) {

            playBill.timeZone = playBillData.arg_list.time_zone;
            Day day = new Day();
            // Entries with the same day text must be adjacent to share a Day; the same text
            // appearing again later starts a separate Day.
            for (N39A12GetPlayBill.Response.PlayBillList it : playBillData.l.il) {

                // When the day text changes, the finished day is copied out and the working Day is
                // reused. The copy is needed because its timeList is cleared right after; a live
                // day moves to its copy.
                if (!TextUtils.isEmpty(day.text) && !day.text.equals(it.arg_list.day)) {

                    Day finishedDay = new Day();
                    finishedDay.text = day.text + "";
                    finishedDay.timeList = new ArrayList<>(day.timeList);
                    playBill.dayList.add(finishedDay);
                    if (playBill.liveDay == day) {
                        playBill.liveDay = finishedDay;
                    }
                    day.timeList.clear();
                }
                day.text = it.arg_list.day;
                Time time = new Time(day.text, it.name, it.arg_list.begin_time, it.arg_list.time_len, it.id, it.arg_list.can_play, it.arg_list.summary);
                day.timeList.add(time);

                // A canPlay value of "2" marks the live programme; a later match overwrites an
                // earlier one.
                if ("2".equals(time.canPlay)) {
                    playBill.liveTime = time;
                    playBill.liveDay = day;
                }

                // The last entry's working Day is added itself rather than copied, since no later
                // entry will clear it; the check compares references.
                if (it == playBillData.l.il.get(playBillData.l.il.size() - 1)) {
                    playBill.dayList.add(day);
                }
            }
        }
        // Inserts empty days at the front so that real days end at the last positions: three
        // parsed days get five empty ones before them, placing the real days at 5, 6 and 7.
        if (playBill.getDayListSize() < PlayBill.BEFORE_DAY + 1) {
            int size = PlayBill.BEFORE_DAY + 1 - playBill.getDayListSize();
            for (int i = 0; i < size; i++) {
                Day emptyDay = new Day();
                emptyDay.text = "";
                emptyDay.timeList = new ArrayList<>();
                playBill.dayList.add(0, emptyDay);
            }
        }
        return playBill;
    }

    /**
     * 日
     */
    public static class Day implements Serializable {
        private String text;
        private ArrayList<Time> timeList = new ArrayList<>();

        private Day() {
        }

        public String getText() {
            return text;
        }

        public ArrayList<Time> getTimeList() {
            return timeList;
        }

        public int getTimeListSize() {
            return timeList.size();
        }

        public Time getTime(int pos) {
            return pos < 0 || pos >= timeList.size() ? null : timeList.get(pos);
        }

        /**
         * Equality and hash use only the text, so all padded empty days equal one another.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Day day = (Day) o;
            return text.equals(day.text);
        }

        @Override
        public int hashCode() {
            return text.hashCode();
        }
    }

    /**
     * 日下的时间
     */
    public static class Time implements Serializable {
        /**
         * dayText repeats the owning day's text; text is the entry's name and begin its start
         * string, which MediaRuntime shows after the day text.
         */
        private String dayText;
        private String text;
        private String begin;
        private String timeLen;
        private String id;
        private String canPlay;
        private String summary;

        public Time(String dayText, String text, String begin, String timeLen, String id, String canPlay, String summary) {
            this.dayText = dayText;
            this.text = text;
            this.begin = begin;
            this.timeLen = timeLen;
            this.id = id;
            this.canPlay = canPlay;
            this.summary = summary;
        }

        public String getDayText() {
            return dayText;
        }

        public String getText() {
            return text;
        }

        public String getBegin() {
            return begin;
        }

        public String getTimeLen() {
            return timeLen;
        }

        public String getCanPlay() {
            return canPlay;
        }

        public void setCanPlay(String canPlay) {
            this.canPlay = canPlay;
        }

        public String getId() {
            return id;
        }

        public String getSummary() {
            return summary;
        }
    }
}
