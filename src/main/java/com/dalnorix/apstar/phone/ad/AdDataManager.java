/*
 * Static, app-wide holder for the ad lists and a begin and end time string.
 */
package com.dalnorix.apstar.phone.ad;

import java.util.ArrayList;
import java.util.List;

public class AdDataManager {

    public static List<AdInfoBean> allAdList = new ArrayList<>();

    public static List<AdInfoBean> insertAdList = new ArrayList<>();

    public static String BEGIN_TIME = "";

    public static String END_TIME = "";

    // 是否有 pause 广告
    public static boolean isHavePauseAd() {
        return AdHelper.haveAd(allAdList, AdType.PAUSE);
    }

    public static List<AdInfoBean> getInsertAdList() {
        return insertAdList;
    }

    /**
     * Copies into the existing list, so references obtained from getInsertAdList stay valid.
     */
    public static void setInsertAdList(List<AdInfoBean> insertAdList) {
        AdDataManager.insertAdList.clear();
        AdDataManager.insertAdList.addAll(insertAdList);
    }

    /**
     * allAdList is left untouched.
     */
    public static void clear() {
        insertAdList.clear();
        BEGIN_TIME = "";
        END_TIME = "";
    }
}
