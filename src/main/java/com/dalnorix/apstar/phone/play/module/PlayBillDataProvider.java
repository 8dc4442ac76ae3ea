/*
 * Keeps one process-wide PlayBill and the viewer's selected programme as a (day index, time index)
 * pair, and answers lookups into that bill by index or by text. Text lookups match a day by its
 * exact text and a programme by its exact begin string, scanning in list order so the first match
 * wins. The selection starts at (PlayBill.BEFORE_DAY, -1), and clear() returns it there and drops
 * the bill. setCurrentTime turns text into indexes before storing them. Lookups with no bill
 * loaded give null or a new empty list instead of throwing.
 */
package com.dalnorix.apstar.phone.play.module;

import android.text.TextUtils;
import android.util.Pair;

import com.dalnorix.apstar.phone.play.bean.PlayBill;

import java.util.ArrayList;
import java.util.List;

public final class PlayBillDataProvider {
    /**
     * Created lazily under the class lock in getInstance, so concurrent first calls share one
     * instance.
     */
    private static PlayBillDataProvider instance = null;
    private PlayBill playbill;
    /**
     * first is the day index and second the time index; the pair is replaced as a whole, never
     * changed in place.
     */
    private Pair<Integer,Integer> currentSelectTime = new Pair<>(PlayBill.BEFORE_DAY, -1);

    public static synchronized PlayBillDataProvider getInstance() {
        if (instance == null) {
            instance = new PlayBillDataProvider();
        }
        return instance;
    }

    private PlayBillDataProvider() {
    }

    /**
     * A null argument is ignored, so the previous bill stays; only clear() drops it.
     */
    public void setData(PlayBill playbill) {
        if (playbill != null) {
            this.playbill = playbill;
        }
    }

    public PlayBill getPlaybill() {
        return playbill;
    }

    public void clear() {
        playbill = null;
        currentSelectTime = new Pair<>(PlayBill.BEFORE_DAY, -1);
    }

    /**
     * Does nothing without a bill or with either string empty. A day or time that is not found
     * falls back to index 0 rather than being rejected. With days "Mon" and "Tue", dayStr "Wed"
     * and timeStr "20:00" at position 3 on Mon, the stored pair is (0, 3); if "20:00" is missing
     * too it becomes (0, 0).
     */
    public void setCurrentTime(String dayStr, String timeStr) {
        if (playbill == null || TextUtils.isEmpty(dayStr) || TextUtils.isEmpty(timeStr)) {
            return;
        }
        int dayIndex = 0;
        int dayCount = playbill.getDayListSize();
        for (int i = 0; i < dayCount; i++) {
            PlayBill.Day day = playbill.getDay(i);
            if (day.getText().equals(dayStr)) {
                dayIndex = i;
                break;
            }
        }
        int timeIndex = 0;
        // The time search runs inside the matched day, or inside day 0 when no day matched.
        PlayBill.Day selectedDay = playbill.getDay(dayIndex);
        int timeCount = selectedDay.getTimeListSize();
        for (int i = 0; i < timeCount; i++) {
            PlayBill.Time item = selectedDay.getTime(i);
            if (item.getBegin().equals(timeStr)) {
                timeIndex = i;
                break;
            }
        }

        setCurrentTime(dayIndex, timeIndex);
    }

    public void setCurrentTime(int dayIndex, int timeIndex) {
        currentSelectTime = new Pair<>(dayIndex, timeIndex);
    }

    /**
     * The loop returns the day whose position equals the selected day index, so any index outside
     * 0 to dayCount - 1 gives null.
     */
    public PlayBill.Day getCurrentDay() {
        if (playbill != null) {
            int dayCount = playbill.getDayListSize();
            for (int i = 0; i < dayCount; i++) {
                if (i == this.currentSelectTime.first) {
                    return playbill.getDay(i);
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns null for the default time index -1 or one past the end, and for a day index outside
     * the bill.
     */
    public PlayBill.Time getCurrentTime() {
        if (playbill != null && playbill.getDay(this.currentSelectTime.first) != null) {
            PlayBill.Day selectedDay = playbill.getDay(this.currentSelectTime.first);
            int timeCount = selectedDay.getTimeListSize();
            for (int i = 0; i < timeCount; i++) {
                if (i == this.currentSelectTime.second) {
                    return selectedDay.getTime(i);
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Falls back to PlayBill.BEFORE_DAY when no pair is held.
     */
    public int getCurrentDayIndex() {
        return currentSelectTime == null ? PlayBill.BEFORE_DAY : this.currentSelectTime.first;
    }

    public int getCurrentTimeIndex() {
        // Is -1 in the initial and cleared state.
        return this.currentSelectTime.second;
    }

    @Deprecated
    public PlayBill getData() {
        return playbill;
    }


    /**
     * With no bill a new empty list is returned, so callers can iterate without a null check.
     */
    public List<PlayBill.Day> getDays() {
        return playbill == null
                ? new ArrayList<PlayBill.Day>()
                : playbill.getDayList();
    }

    /**
     * Returns the first day whose text equals dayStr, or null for an empty dayStr, no bill or no
     * match.
     */
    public PlayBill.Day getDay(String dayStr) {
        PlayBill.Day day = null;
        if (!TextUtils.isEmpty(dayStr) && playbill != null) {
            int dayCount = playbill.getDayListSize();
            for (int i = 0; i < dayCount; i++) {
                PlayBill.Day candidate = playbill.getDay(i);
                if (candidate.getText().equals(dayStr)) {
                    return getDay(i);
                }
            }
        }
        return day;
    }

    /**
     * Returns null when no bill is loaded; range handling is left to PlayBill.getDay.
     */
    public PlayBill.Day getDay(int index) {
        return playbill == null ? null : playbill.getDay(index);
    }

    /**
     * Checks every day whose text equals dayStr, not only the first, and returns the first
     * programme whose begin equals timeStr. Gives null for empty input, no bill or no match.
     */
    public PlayBill.Time getTime(String dayStr, String timeStr) {
        if (TextUtils.isEmpty(dayStr) || TextUtils.isEmpty(timeStr)) {
            return null;
        }
        if (playbill != null) {
            int dayCount = playbill.getDayListSize();
            for (int i = 0; i < dayCount; i++) {
                PlayBill.Day day = playbill.getDay(i);
                if (day.getText().equals(dayStr)) {
                    int timeCount = day.getTimeListSize();
                    for (int j = 0; j < timeCount; j++) {
                        PlayBill.Time time = day.getTime(j);
                        if (time.getBegin().equals(timeStr)) {
                            return time;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Null when there is no bill or the day lookup gives null; the time index is passed to
     * Day.getTime as given.
     */
    public PlayBill.Time getTime(int dayIndex, int timeIndex) {
        return playbill == null || playbill.getDay(dayIndex) == null ? null : playbill.getDay(dayIndex).getTime(timeIndex);
    }

    /**
     * Delegates to getTimes(int) for the first day with matching text. No bill, an empty dayStr or
     * no matching day each give a new empty list.
     */
    public ArrayList<PlayBill.Time> getTimes(String dayStr) {
        if (playbill == null) {
            return new ArrayList<>(0);
        }
        if (!TextUtils.isEmpty(dayStr)) {
            int dayCount = playbill.getDayListSize();
            for (int i = 0; i < dayCount; i++) {
                PlayBill.Day day = playbill.getDay(i);
                if (day.getText().equals(dayStr)) {
                    return getTimes(i);
                }
            }
            return new ArrayList<>(0);
        }

        return new ArrayList<>(0);
    }

    /**
     * Uses the same null rules as getTime(int, int): a missing bill or day yields a new empty
     * list, otherwise the day's own time list.
     */
    public ArrayList<PlayBill.Time> getTimes(int dayIndex) {
        return playbill == null ? new ArrayList<PlayBill.Time>(0) :
                playbill.getDay(dayIndex) == null
                        ? new ArrayList<PlayBill.Time>(0)
                        : playbill.getDay(dayIndex).getTimeList();
    }


}
