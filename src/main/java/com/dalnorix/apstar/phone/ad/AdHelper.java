/*
 * Static helpers for the ad flow that read the server's ad content, turn positions and events into
 * AdPosInfoBean lists, filter and order AdInfoBean lists, and find playable entries by position
 * id. getAdInfoContent, getAdViewType, getAdInfoAction and getAdInfoInterval check video, image,
 * animate and text content in the same order, so for one AdInfo they all describe the same kind.
 * The methods keep no state.
 */
package com.dalnorix.apstar.phone.ad;

import android.text.TextUtils;

import com.dalnorix.apstar.phone.api.entity.N7A2GetAdInfoByVideoId;
import com.dalnorix.apstar.phone.api.entity.N7A3GetAdInfoByAdPos;
import com.dalnorix.apstar.phone.api.entity.N7A4GetEventAdInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.pinwheel.agility.util.BaseUtils;

class AdHelper {

    /**
     * True if any non-null entry has the type; a null or empty list gives false.
     */
    public static boolean haveAd(List<AdInfoBean> allAdList, AdType adType) {
        if (allAdList != null && allAdList.size() > 0) {
            for (AdInfoBean bean : allAdList) {
                if (bean == null) continue;
                if (bean.adType == adType) return true;
            }
        }

        return false;
    }

    /**
     * Same as haveAd, but matching on the view type.
     */
    public static boolean haveAdForAdViewType(List<AdInfoBean> list, AdViewType type) {
        if (list != null && list.size() > 0) {
            for (AdInfoBean bean : list) {
                if (bean == null) continue;
                if (bean.viewType == type) return true;
            }
        }

        return false;
    }


    /**
     * Index of the first playable entry of the position, or -1 if there is none.
     */
    public static int getCanPlayPosition(List<AdInfoBean> adInfoBeanList, String posId) {
        int position = -1;
        for (int i = 0; i < adInfoBeanList.size(); i++) {
            AdInfoBean bean = adInfoBeanList.get(i);
            if (bean.posId.equals(posId) && bean.isCanPlay) {
                position = i;
                break;
            }
        }
        return position;
    }

    // 可以播放的广告片
    public static int getCanPlayPosition(List<AdInfoBean> adInfoBeanList, String posId, int excludePosition) {
        // Searches from just after excludePosition and wraps around: with 5 entries and
        // excludePosition 2 it checks 3, 4, 0, 1, 2, so the excluded entry is returned only when
        // no other entry fits. An excludePosition at or past the list size gives -1.
        if (excludePosition < adInfoBeanList.size()) {
            // 从下一个找到可以播放的广告片
            for (int i = excludePosition + 1; i < adInfoBeanList.size(); i++) {
                AdInfoBean bean = adInfoBeanList.get(i);
                if (bean.posId.equals(posId) && bean.isCanPlay) {
                    return i;
                }
            }

            // 遍历广告位所有的广告片，找到可以播放的广告片
            for (int i = 0; i < excludePosition + 1; i++) {
                AdInfoBean bean = adInfoBeanList.get(i);
                if (bean.posId.equals(posId) && bean.isCanPlay) {
                    return i;
                }
            }
        }
        return -1;

    }

    // 当前广告位中，最后一片广告的位置
    public static int getLastPositionAtPos(List<AdInfoBean> adInfoBeanList, String posId) {
        // Index of the last entry with the position id, or -1 if there is none.
        int position = -1;
        for (int i = 0; i < adInfoBeanList.size(); i++) {
            AdInfoBean bean = adInfoBeanList.get(i);
            if (bean.posId.equals(posId)) {
                position = i;
            }
        }
        return position;
    }

    /**
     * 过滤出在有效期内的广告
     */
    public static List<AdInfoBean> getLiveAdInfoList(List<AdInfoBean> adInfoBeanList) {
        List<AdInfoBean> resultList = new ArrayList<>();

        Date date = new Date();
        // The default time zone decides the current date and time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String nowDateStr = sdf.format(date).split(" ")[0];
        String nowTimeStr = sdf.format(date).split(" ")[1];

        for (int i = 0; i < adInfoBeanList.size(); i++) {
            AdInfoBean adInfoBean = adInfoBeanList.get(i);
            // Ads without both show_date and show_time are dropped. Both days are inclusive. Both
            // time bounds are exclusive, so a time equal to a boundary is outside.
            if (!TextUtils.isEmpty(adInfoBean.show_date) && !TextUtils.isEmpty(adInfoBean.show_time)) {//时间和日期同时存在时 才验证
                String[] dateArr = adInfoBean.show_date.split("~");
                String[] timeArr = adInfoBean.show_time.split("~");
                if (dateArr.length == 2 && timeArr.length == 2) {//判断跳出数据是否合法
                    // Plain string comparison, which orders correctly only when show_date and
                    // show_time use the same zero-padded yyyy-MM-dd and HH:mm:ss forms. Example: a
                    // show_time of 08:00:00~20:00:00 admits 12:30:00. The time window is checked
                    // on its own each day, so a window that crosses midnight, such as
                    // 22:00:00~02:00:00, never matches.
                    if (nowDateStr.compareTo(dateArr[0]) >= 0 && nowDateStr.compareTo(dateArr[1]) <= 0 &&
                            nowTimeStr.compareTo(timeArr[0]) > 0 && nowTimeStr.compareTo(timeArr[1]) < 0) {
                        resultList.add(adInfoBean);
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * Orders the ads by their position's order in adPosList, matching on name. Nulls, duplicates and
     * ads whose name matches no position are dropped.
     */
    public static ArrayList<AdInfoBean> sortAndClearEmpty(List<AdInfoBean> allAdList, List<AdPosInfoBean> adPosList){
        ArrayList<AdInfoBean> sortedList = new ArrayList<>();
        // Positions drive the outer loop, so the result follows adPosList; an ad that matches two
        // positions stays at the first.
        for (AdPosInfoBean adPosInfo : adPosList) {
            for (AdInfoBean bean : allAdList) {
                if (bean == null) continue;
                if (adPosInfo.name.equals(bean.name) && !sortedList.contains(bean)) {
                    sortedList.add(bean);
                }
            }
        }
        return sortedList;
    }

    /**
     * 将请求返回的广告位信息和事件信息，转换为AdPosInfoBean列表
     */
    public static ArrayList<AdPosInfoBean> getAdPosInfoList(
            ArrayList<N7A2GetAdInfoByVideoId.AdPosInfo> adPosInfos,
            ArrayList<N7A4GetEventAdInfo.Response.EventObject> eventObjects) {
        ArrayList<AdPosInfoBean> adPosInfoList = new ArrayList<>();

        // Video positions come first and event positions after them; null entries are skipped only
        // for events.
        if (adPosInfos != null) {
            for (N7A2GetAdInfoByVideoId.AdPosInfo adPosInfo : adPosInfos) {
                adPosInfoList.add(new AdPosInfoBean(
                        adPosInfo.id, adPosInfo.id, adPosInfo.event,
                        adPosInfo.begin_time, adPosInfo.alive_time,
                        adPosInfo.show_mode, adPosInfo.show_date, adPosInfo.show_time
                ));
            }
        }

        if (eventObjects != null) {
            for (N7A4GetEventAdInfo.Response.EventObject event : eventObjects) {
                if (event == null) continue;
                // Every event position gets the splash kind, a begin time of 0 and the event's
                // alive time converted to a string.
                adPosInfoList.add(new AdPosInfoBean(
                        event.nns_ad_position_id, event.nns_ad_position_id, "splash", "0", event.nns_alive_time + ""
                ));
            }
        }
        return adPosInfoList;
    }

    public static AdType getAdTypeFromAdPosInfo(AdPosInfoBean info) {
        AdType adType;
        // Case-insensitive match on the position's ad type; any other value becomes END.
        if (info.adType.equalsIgnoreCase("PRELOAD")) {
            adType = AdType.PRELOAD;
        } else if (info.adType.equalsIgnoreCase("PAUSE")) {
            adType = AdType.PAUSE;
        } else if (info.adType.equalsIgnoreCase("OVERFLOW")) {
            adType = AdType.OVERFLOW;
        } else if (info.adType.equalsIgnoreCase("SPLASH")) {
            adType = AdType.SPLASH;
        } else if (info.adType.equalsIgnoreCase("INSERT")) {
            adType = AdType.INSERT;
        } else {
            adType = AdType.END;
        }
        return adType;
    }

    /**
     * 根据广告内容，将广告数据转换为播放列表
     */
    public static List<N7A3GetAdInfoByAdPos.AdUrl> getAdInfoContent(N7A3GetAdInfoByAdPos.AdInfo adInfo) {
        // Returns the server's own list for the first non-empty kind, or a new empty list.
        if (adInfo == null) {
            return new ArrayList<>();
        } else if (adInfo.video_list.videos != null && adInfo.video_list.videos.size() > 0) {
            return adInfo.video_list.videos;
        } else if (adInfo.image_list.images != null && adInfo.image_list.images.size() > 0) {
            return adInfo.image_list.images;
        } else if (adInfo.animate_list.animates != null && adInfo.animate_list.animates.size() > 0) {
            return adInfo.animate_list.animates;
        } else if (adInfo.text_list.texts != null && adInfo.text_list.texts.size() > 0) {
            return adInfo.text_list.texts;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 根据广告内容 获取 广告展示类型
     */
    public static AdViewType getAdViewType(N7A3GetAdInfoByAdPos.AdInfo adInfo) {
        if (adInfo == null) {
            return AdViewType.NONE;
        } else if (adInfo.video_list.videos != null && adInfo.video_list.videos.size() > 0) {
            return AdViewType.Video;
        } else if (adInfo.image_list.images != null && adInfo.image_list.images.size() > 0) {
            return AdViewType.Image;
        } else if (adInfo.animate_list.animates != null && adInfo.animate_list.animates.size() > 0) {
            return AdViewType.Gif;
        } else if (adInfo.text_list.texts != null && adInfo.text_list.texts.size() > 0) {
            return AdViewType.Text;
        } else {
            return AdViewType.NONE;
        }
    }

    public static String getAdInfoAction(N7A3GetAdInfoByAdPos.AdInfo adInfo) {
        // A null AdInfo gives ----, and one with no content gives static.
        if (adInfo == null) {
            return "----";
        } else if (adInfo.video_list.videos != null && adInfo.video_list.videos.size() > 0) {
            return adInfo.video_list.action;
        } else if (adInfo.image_list.images != null && adInfo.image_list.images.size() > 0) {
            return adInfo.image_list.action;
        } else if (adInfo.animate_list.animates != null && adInfo.animate_list.animates.size() > 0) {
            return adInfo.animate_list.action;
        } else if (adInfo.text_list.texts != null && adInfo.text_list.texts.size() > 0) {
            return adInfo.text_list.action;
        } else {
            return "static";
        }
    }

    public static int getAdInfoInterval(N7A3GetAdInfoByAdPos.AdInfo adInfo) {
        // Gives -1 for a null AdInfo and 0 when no kind has content.
        if (adInfo == null) {
            return -1;
        } else if (adInfo.video_list.videos != null && adInfo.video_list.videos.size() > 0) {
            return BaseUtils.string2Int(adInfo.video_list.interval, 0);
        } else if (adInfo.image_list.images != null && adInfo.image_list.images.size() > 0) {
            return BaseUtils.string2Int(adInfo.image_list.interval, 0);
        } else if (adInfo.animate_list.animates != null && adInfo.animate_list.animates.size() > 0) {
            return BaseUtils.string2Int(adInfo.animate_list.interval, 0);
        } else if (adInfo.text_list.texts != null && adInfo.text_list.texts.size() > 0) {
            return BaseUtils.string2Int(adInfo.text_list.interval, 0);
        } else {
            return 0;
        }
    }

    public static int getTotalTime(List<AdInfoBean> list) {
        // Sums the alive times, skipping nulls; for the timed slides of one position this gives
        // back the position's alive time.
        int totalTime = 0;
        for (AdInfoBean adInfo : list) {
            if (adInfo == null) continue;
            totalTime += adInfo.aLiveTime;
        }

        return totalTime;
    }

}
