/*
 * Fetches ad data from the ad API and turns it into AdInfoBean lists that it hands to an
 * IAdApiListener. requestN7A2 asks for the ad positions of a video, and requestN7A3 then sends one
 * request per position. addNewAd counts the answers and, once all are in, sorts the shared list
 * and reports either the whole list or its insert-ad subset. requestN7A4 asks for event positions
 * and passes only the first one to requestN7A6, whose splash images go straight to the listener.
 * resetData and requestTag keep answers of an older batch out of the shared static list.
 */
package com.dalnorix.apstar.phone.ad;

import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N7A2GetAdInfoByVideoId;
import com.dalnorix.apstar.phone.api.entity.N7A3GetAdInfoByAdPos;
import com.dalnorix.apstar.phone.api.entity.N7A4GetEventAdInfo;
import com.dalnorix.apstar.phone.api.entity.N7A6GetAllAdInfoByAdPos;
import com.dalnorix.apstar.phone.api.entity.N7A7ReportAdCount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.pinwheel.agility.net.HttpClientAgent;

public class AdApiHelper {
    private static final String TAG = AdApiHelper.class.getSimpleName();
    /**
     * Number of N7A3 answers, success or failure, received for the current batch; resetData sets
     * it back to 0.
     */
    private int addCount;
    /**
     * Receives every result and error; once cancelAll sets it to null, answers are still processed
     * but nobody is notified.
     */
    private IAdApiListener listener;
    /**
     * Identifies the latest N7A2 batch; resetData empties it, and no batch tag is ever empty
     * because each one includes a timestamp.
     */
    private String requestTag = "";

    /**
     * getAdInfoSuccess receives the finished list of a batch or the splash list of requestN7A6;
     * getAdPosInfoError is called when a position or event request fails or returns nothing, and
     * when requestN7A6 fails.
     */
    interface IAdApiListener {
        void getAdInfoSuccess(ArrayList<AdInfoBean> list);

        void getAdPosInfoError();
    }

    public AdApiHelper() {

    }

    /**
     * With true, addNewAd reports only insert ads and addAdToAdList builds untimed insert slides
     * instead of timed slides.
     */
    public AdApiHelper(boolean isGetInsertAd) {
        this.isGetInsertAd = isGetInsertAd;
    }

    public void setListener(IAdApiListener listener) {
        this.listener = listener;
    }

    /**
     * Static, so every AdApiHelper instance reads and writes the same list; a new request in one
     * instance clears the ads of all others.
     */
    static private ArrayList<AdInfoBean> adInfoBeanList = new ArrayList<>();

    // 所有广告集合
    public List<AdInfoBean> getAllAdInfoBeanList() {
        return adInfoBeanList;
    }

    /**
     * Insert ads of the last completed batch, refilled by addNewAd.
     */
    private ArrayList<AdInfoBean> insertAdList = new ArrayList<>();
    /**
     * Positions that produced at least one ad, keyed by position id.
     */
    private HashMap<String, AdPosInfoBean> adPosInfoBeanHashMap = new HashMap<>();

    public HashMap<String, AdPosInfoBean> getAdPosInfoBeanHashMap() {
        return adPosInfoBeanHashMap;
    }

    private boolean isGetInsertAd = false;

    /**
     * Copies the ads of one type from the shared list, skipping nulls and entries already added by
     * equals.
     */
    List<AdInfoBean> getAdInfoBeanListForAdType(AdType adType) {
        List<AdInfoBean> list = new ArrayList<>();
        for (AdInfoBean adInfoBean : adInfoBeanList) {
            if (adInfoBean != null && adInfoBean.adType == adType && !list.contains(adInfoBean)) {
                list.add(adInfoBean);
            }
        }
        return list;
    }

    public void requestN7A2(final String videoId, final String mediaAssetsId, final String categoryId, final int videoIndex, final int videoType) {
        // 清理当前广告数据
        resetData();

        // The video id, the index and the current time make the tag unique per call, so two
        // requests for the same video still differ.
        requestTag = "" + videoId + videoIndex + System.currentTimeMillis();
        // With this copy, taken before the request goes out, every N7A3 callback of the batch
        // checks that it still belongs to the latest request.
        final String batchTag = requestTag;

        N7A2GetAdInfoByVideoId n7A2GetAdInfoByVideoId = new N7A2GetAdInfoByVideoId(videoId, mediaAssetsId, categoryId, videoType, videoIndex);
        n7A2GetAdInfoByVideoId.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N7A2GetAdInfoByVideoId.Response>() {
            @Override
            public void onDeliverSuccess(N7A2GetAdInfoByVideoId.Response data) {
                // A response with no positions counts as an error, and the N7A3 step is not
                // started.
                if (data.data == null || data.data.size() == 0) {
                    // 数据为空
                    if (listener != null) {
                        listener.getAdPosInfoError();
                    }
                    return;
                }

                // The event argument is null, so only the video's positions are converted.
                ArrayList<AdPosInfoBean> adPosList = AdHelper.getAdPosInfoList(data.data, null);
                requestN7A3(adPosList, videoId, videoIndex, batchTag);
            }

            @Override
            public void onDeliverError(Exception error) {
                if (listener != null) {
                    listener.getAdPosInfoError();
                }
            }
        });
        n7A2GetAdInfoByVideoId.setDataParser(new N7A2GetAdInfoByVideoId.N7A2Parser());
        APIManager.getInstance().execute(n7A2GetAdInfoByVideoId);
    }

    /**
     * Sends all position requests at once, so their answers can arrive in any order; that is why
     * addNewAd sorts at the end. An empty list sends nothing, so addNewAd and the listener are
     * never called.
     */
    void requestN7A3(final ArrayList<AdPosInfoBean> adPosList, final String videoId, final int videoIndex, final String batchTag) {
        for (final AdPosInfoBean info : adPosList) {
            N7A3GetAdInfoByAdPos n7A3GetAdInfoByAdPos = new N7A3GetAdInfoByAdPos(info.id);
            n7A3GetAdInfoByAdPos.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N7A3GetAdInfoByAdPos.Response>() {
                @Override
                public void onDeliverSuccess(N7A3GetAdInfoByAdPos.Response data) {
                    // A result is kept only while the tag still matches, so answers of a batch that a
                    // later request or resetData replaced are dropped.
                    if (requestTag.equals(batchTag)) {
                        addNewAd(adPosList, info, data.ad_info);
                    }
                }

                @Override
                public void onDeliverError(Exception error) {
                    if (requestTag.equals(batchTag)) {
                        // A failed position still counts toward the batch total, otherwise the
                        // batch would never finish; its null placeholder is dropped later.
                        addNewAd(adPosList, null, null);
                    }
                }
            });
            APIManager.getInstance().execute(n7A3GetAdInfoByAdPos);
        }
    }

    void requestN7A4(int eventType) {
        // Clears the shared list and the tag, so answers of a pending video batch are discarded,
        // even though this method's own results never enter the shared list.
        resetData();
        N7A4GetEventAdInfo n7A4GetEventAdInfo = new N7A4GetEventAdInfo(eventType);
        n7A4GetEventAdInfo.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N7A4GetEventAdInfo.Response>() {
            @Override
            public void onDeliverSuccess(N7A4GetEventAdInfo.Response data) {
                if (data == null || data.event_list == null || data.event_list.size() == 0) {
                    if (listener != null) {
                        listener.getAdPosInfoError();
                    }

                    return;
                }
                ArrayList<AdPosInfoBean> adPosInfoList = AdHelper.getAdPosInfoList(null, data.event_list);
                if (adPosInfoList != null) {
                    // Only the first event position is used; any others are ignored.
                    requestN7A6(adPosInfoList.get(0));
                }
            }

            @Override
            public void onDeliverError(Exception error) {
                if (listener != null) {
                    listener.getAdPosInfoError();
                }
            }
        });
        n7A4GetEventAdInfo.setDataParser(new N7A4GetEventAdInfo.N7A4Parser());
        n7A4GetEventAdInfo.setTimeOut(2);
        APIManager.getInstance().execute(n7A4GetEventAdInfo);
    }

    // 获得广告位中的所有资源地址 --> N7A6获得所有广告图接口
    public void requestN7A6(final AdPosInfoBean adPosInfoBean) {
        N7A6GetAllAdInfoByAdPos n7A6GetAllAdInfoByAdPos = new N7A6GetAllAdInfoByAdPos(adPosInfoBean.id);
        n7A6GetAllAdInfoByAdPos.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N7A6GetAllAdInfoByAdPos.Response>() {
            @Override
            public void onDeliverSuccess(N7A6GetAllAdInfoByAdPos.Response data) {
                // This local list hides the static field of the same name, so splash ads never
                // enter the shared list and go only to the listener.
                ArrayList<AdInfoBean> adInfoBeanList = new ArrayList<>();
                if (data.l != null && data.l.il != null) {
                    for (N7A6GetAllAdInfoByAdPos.IL adInfo : data.l.il) {
                        // Only image and gif entries become ads; other content types are skipped.
                        if (adInfo != null && ("image".equalsIgnoreCase(adInfo.content_type) ||
                                "gif".equalsIgnoreCase(adInfo.content_type))) {
                            for (N7A6GetAllAdInfoByAdPos.Content content : adInfo.content_list) {
                                if (content == null || adPosInfoBean == null) continue;
                                // Each content item takes its parent entry's id, which is passed
                                // below as the ad's content id.
                                content.content_id = adInfo.id;
                                adInfoBeanList.add(new AdInfoBean(AdType.SPLASH, AdViewType.Image, 0,
                                                adPosInfoBean.aLiveTime, content.data, "", adInfo.name, adPosInfoBean.id, 1, 0, 0,
                                                content.link, content.content_id, AdInfoBean.Type.STATIC)
                                );
                            }
                        }
                    }
                }
                // Called even when nothing matched, with an empty list.
                if (listener != null) {
                    listener.getAdInfoSuccess(adInfoBeanList);
                }
            }

            @Override
            public void onDeliverError(Exception error) {
                if (listener != null) {
                    listener.getAdPosInfoError();
                }
            }
        });
        APIManager.getInstance().execute(n7A6GetAllAdInfoByAdPos);
    }


    // 广告播放上报
    public void requestN7A7(String posId, String contentId) {
        // Playback report only: a success is ignored and an error is just printed.
        N7A7ReportAdCount n7A7ReportAdCount = new N7A7ReportAdCount(posId, contentId);
        n7A7ReportAdCount.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N7A7ReportAdCount.Response>() {
            @Override
            public void onDeliverSuccess(N7A7ReportAdCount.Response data) {

            }

            @Override
            public void onDeliverError(Exception error) {
                error.printStackTrace();
            }
        });
        APIManager.getInstance().execute(n7A7ReportAdCount);
    }

    /**
     * Synchronized so that concurrent answers update addCount and the shared list one at a time;
     * each call counts as one answer.
     */
    private synchronized void addNewAd(ArrayList<AdPosInfoBean> adPosList, AdPosInfoBean adPosInfo, N7A3GetAdInfoByAdPos.AdInfo adInfo) {
        // The old value is compared and then incremented: with 3 positions the answers see 0, 1
        // and 2, all pass, and the third leaves addCount at 3, so the list is finished below.
        if (addCount++ <= adPosList.size()) {
            if (adPosInfo != null && adInfo != null) {
                // 广告集合 list 类型 , 广告集合map, 广告轮询
                // 将此广告放入集合
                addAdToAdList(adPosInfo, adInfo);

            } else {
                // Placeholder for a failed answer or one without ad info.
                adInfoBeanList.add(null);
            }

            if (addCount >= adPosList.size()) {
                // Puts the ads in the order of the positions in adPosList and drops the nulls and
                // duplicates.
                adInfoBeanList = AdHelper.sortAndClearEmpty(adInfoBeanList, adPosList);

                // 保存插广广告列表
                insertAdList.clear();
                AdViewType adViewType = null;
                // Example: insert ads with view types Image, Video, Image keep the first and the
                // third, so all reported insert ads share one view type.
                for (int i = 0; i < adInfoBeanList.size(); i++) {
                    if (adInfoBeanList.get(i) == null) continue;
                    if (AdType.INSERT == adInfoBeanList.get(i).adType) {
                        if (adViewType == null) {
                            adViewType = adInfoBeanList.get(i).viewType;
                        }
                        // 只保留与第一个插广相同viewType的插广
                        if (adViewType == adInfoBeanList.get(i).viewType) {
                            insertAdList.add(adInfoBeanList.get(i));
                        }
                    }
                }

                if (listener != null) {
                    if (isGetInsertAd) {
                        listener.getAdInfoSuccess(insertAdList);
                    } else {
                        listener.getAdInfoSuccess(adInfoBeanList);
                    }
                }

            }
        }
    }

    /**
     * 将广告信息解析放入广告列表
     *
     * @param adPosInfoBean 广告位信息
     * @param adInfo        广告详细信息
     */
    private void addAdToAdList(AdPosInfoBean adPosInfoBean, N7A3GetAdInfoByAdPos.AdInfo adInfo) {
        // Only the first non-empty kind of content is used, in the order video, image, gif, text;
        // with none, the position adds nothing and is not put in the map.
        List<N7A3GetAdInfoByAdPos.AdUrl> list = AdHelper.getAdInfoContent(adInfo);
        if (list.size() > 0) {
            // 广告位map, 后续使用
            adPosInfoBeanHashMap.put(adPosInfoBean.id, adPosInfoBean);

            AdViewType viewType = AdHelper.getAdViewType(adInfo);
            String action = AdHelper.getAdInfoAction(adInfo);
            int interval = AdHelper.getAdInfoInterval(adInfo);
            // 广告类型
            AdType adType = AdHelper.getAdTypeFromAdPosInfo(adPosInfoBean);
            // One static ad with the first URL covers the whole alive time when the action says
            // static, or when a non-video ad has no interval.
            if ("static".equals(action) || (interval == 0 && viewType != AdViewType.Video)) {
                N7A3GetAdInfoByAdPos.AdUrl adUrl = list.get(0);
                AdInfoBean bean = new AdInfoBean(
                        adType, viewType,
                        adPosInfoBean.beginTime, adPosInfoBean.aLiveTime,
                        adUrl.url, adUrl.video_id, adPosInfoBean.name,
                        adPosInfoBean.id, 1, 0, adPosInfoBean.aLiveTime,
                        adUrl.link, adInfo.id, AdInfoBean.Type.STATIC,
                        adPosInfoBean.show_mode, adPosInfoBean.show_date, adPosInfoBean.show_time
                );
                adInfoBeanList.add(bean);
            } else {
                List<N7A3GetAdInfoByAdPos.AdUrl> playUrlList = new ArrayList<>();
                if (!isGetInsertAd) {
                    // Each slide lasts the interval, capped at the alive time.
                    int everyAdTime = Math.min(interval, adPosInfoBean.aLiveTime);

                    if (everyAdTime == 0 && viewType == AdViewType.Video) {
                        // Videos without an interval split the alive time evenly: 30 over 3 videos
                        // gives 10 each.
                        everyAdTime = adPosInfoBean.aLiveTime / list.size();
                    }
                    if (everyAdTime == 0) {
                        // An alive time of 0, or one shorter than the video count, gives 1-second
                        // slides; an alive time of 0 then gives no slide at all.
                        everyAdTime = 1;
                    }
                    int adPlayTimes;
                    // Rounds up: an alive time of 25 with 10 per slide gives 3 slides.
                    if (adPosInfoBean.aLiveTime % everyAdTime == 0) {
                        adPlayTimes = adPosInfoBean.aLiveTime / everyAdTime;
                    } else {

                        adPlayTimes = adPosInfoBean.aLiveTime / everyAdTime + 1;
                    }
                    for (int i = 0; i < adPlayTimes; i++) {
                        // URLs repeat in a cycle; with 2 URLs and 3 slides the order is first,
                        // second, first.
                        playUrlList.add(list.get(i % list.size()));
                    }
                    for (int i = 0; i < playUrlList.size(); i++) {
                        N7A3GetAdInfoByAdPos.AdUrl adUrl = playUrlList.get(i);
                        AdInfoBean bean = new AdInfoBean(adType, viewType,
                                adPosInfoBean.beginTime + everyAdTime * i, everyAdTime, adUrl.url, adUrl.video_id, adPosInfoBean.name, adPosInfoBean.id,
                                playUrlList.size(), i, adPosInfoBean.aLiveTime,
                                adUrl.link, adInfo.id, AdInfoBean.Type.SLIDE
                        );
                        if (i == playUrlList.size() - 1) {
                            // The last slide gets the remainder, so the slides add up to the alive
                            // time: 25 - 10 * 2 = 5.
                            bean.aLiveTime = adPosInfoBean.aLiveTime - everyAdTime * i;
                        }
                        adInfoBeanList.add(bean);
                    }
                } else {
                    // Insert ads use each URL once, with no timing against the video, and each
                    // lasts the interval.
                    playUrlList.addAll(list);

                    for (int i = 0; i < playUrlList.size(); i++) {
                        N7A3GetAdInfoByAdPos.AdUrl adUrl = playUrlList.get(i);
                        // 插广 开始时间为 -1
                        AdInfoBean bean = new AdInfoBean(adType, viewType, -1, interval, adUrl.url, adUrl.video_id, adPosInfoBean.name, adPosInfoBean.id,
                                playUrlList.size(), i, adPosInfoBean.aLiveTime,
                                adUrl.link, adInfo.id, AdInfoBean.Type.SLIDE,
                                adPosInfoBean.show_mode, adPosInfoBean.show_date, adPosInfoBean.show_time
                        );
                        adInfoBeanList.add(bean);

                    }
                }

            }
        }
    }

    /**
     * Clearing the tag makes any N7A3 answers still pending fail the tag check.
     */
    private void resetData() {
        addCount = 0;
        adInfoBeanList.clear();
        insertAdList.clear();
        adPosInfoBeanHashMap.clear();
        requestTag = "";
    }

    /**
     * Cancels whatever APIManager holds under TAG and stops notifications; answers that still
     * arrive go on updating the lists.
     */
    synchronized void cancelAll() {
        APIManager.getInstance().cancel(TAG);
        listener = null;
    }

}
