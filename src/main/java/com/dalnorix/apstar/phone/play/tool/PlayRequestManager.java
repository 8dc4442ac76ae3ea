/*
 * Builds the player's network requests from one shared MediaParams, runs them through APIManager
 * and answers each by posting an event on the default EventBus, with a null payload or an empty
 * event when the call fails. Every parameter is read from the media runtime when the method is
 * called, so the runtime's video type, selected episode, quality, day and time must be set before
 * calling. The episode list request also stores its result in the runtime before posting, and the
 * record methods write play history instead of requesting anything.
 */
package com.dalnorix.apstar.phone.play.tool;

import android.text.TextUtils;

import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N39A24GetVideoInfo;
import com.dalnorix.apstar.phone.api.entity.N39A30GetVideoIndexList;
import com.dalnorix.apstar.phone.api.entity.N39A32GetVideoRecomVideo;
import com.dalnorix.apstar.phone.api.entity.N39A4GetActorListByLabel;
import com.dalnorix.apstar.phone.api.entity.N51A7CheckAuthByMedia;
import com.dalnorix.apstar.phone.api.entity.N51A8ApplyPlay;
import com.dalnorix.apstar.phone.api.entity.N51A9ApplyPreView;
import com.dalnorix.apstar.phone.module.EpisodeRecordManager;
import com.dalnorix.apstar.phone.module.RecordManager;
import com.dalnorix.apstar.phone.play.bean.ActorList;
import com.dalnorix.apstar.phone.play.bean.EpisodeList;
import com.dalnorix.apstar.phone.play.bean.MediaParams;
import com.dalnorix.apstar.phone.play.bean.PlayBill;
import com.dalnorix.apstar.phone.play.event.ActorInfoEvent;
import com.dalnorix.apstar.phone.play.event.CheckAuthEvent;
import com.dalnorix.apstar.phone.play.event.GetUrlEvent;
import com.dalnorix.apstar.phone.play.event.RelateRecommendEvent;
import com.dalnorix.apstar.phone.play.event.VodIndexListEvent;
import com.dalnorix.apstar.phone.play.event.VodVideoInfoEvent;
import com.dalnorix.apstar.phone.play.vod.VideoActorDataProvider;

import org.greenrobot.eventbus.EventBus;
import org.pinwheel.agility.net.HttpClientAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the player's requests for the shared MediaParams and posts every answer on EventBus as the
 * event its subscriber takes; a failed request posts the event with null.
 */
public class PlayRequestManager {
    /**
     * Held by reference, so later changes to this object's runtime show in every request built
     * afterwards.
     */
    private MediaParams mediaParams;

    public PlayRequestManager(MediaParams mediaParams) {
        this.mediaParams = mediaParams;
    }

    /**
     * 鉴权 (N51A7)
     */
    public void checkAuthByParams() {
        // The check sends the same nine values as the play-URL requests below, so a check and the
        // URL request after it describe the same episode, quality and playback slot only if the
        // runtime is unchanged between the two calls.
        N51A7CheckAuthByMedia request = new N51A7CheckAuthByMedia(mediaParams.getCategoryId(),
                mediaParams.getMediaAssetsId(), mediaParams.getVideoId(),
                mediaParams.getRuntime().formatVideoType(), getVideoIndex(), getQuality(),
                getDay(), getBegin(), getTimeLen());
        request.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N51A7CheckAuthByMedia.Response>() {
            @Override
            public void onDeliverSuccess(N51A7CheckAuthByMedia.Response response) {
                EventBus.getDefault().post(new CheckAuthEvent(response));
            }

            @Override
            public void onDeliverError(Exception e) {
                // Any failure becomes an event with null, so subscribers must treat null as a
                // failed check rather than expect an exception.
                EventBus.getDefault().post(new CheckAuthEvent(null));
            }
        });
        APIManager.getInstance().execute(request);
    }

    /**
     * 正片播放地址 (N51A8)
     */
    public void getUriByParams() {
        // Takes the same values as the auth check plus a final fixed argument.
        N51A8ApplyPlay request = new N51A8ApplyPlay(mediaParams.getCategoryId(),
                mediaParams.getMediaAssetsId(), mediaParams.getVideoId(),
                mediaParams.getRuntime().formatVideoType(), getVideoIndex(), getQuality(),
                getDay(), getBegin(), getTimeLen(), "1");
        request.setOnRequestAdapter(new UrlAdapter());
        APIManager.getInstance().execute(request);
    }

    /**
     * 预览播放地址 (N51A9)
     */
    public void getPreUriByParams() {
        N51A9ApplyPreView request = new N51A9ApplyPreView(mediaParams.getCategoryId(),
                mediaParams.getMediaAssetsId(), mediaParams.getVideoId(),
                mediaParams.getRuntime().formatVideoType(), getVideoIndex(), getQuality(),
                getDay(), getBegin(), getTimeLen());
        request.setOnRequestAdapter(new UrlAdapter());
        APIManager.getInstance().execute(request);
    }

    /**
     * 点播详情 (N39A24)
     */
    public void getVideoInfoByParams(final boolean isRetry) {
        N39A24GetVideoInfo request = new N39A24GetVideoInfo(mediaParams.getVideoId());
        request.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N39A24GetVideoInfo.Response>() {
            @Override
            public void onDeliverSuccess(N39A24GetVideoInfo.Response response) {
                // isRetry is carried into the event unchanged so its subscriber can tell a retry
                // from the first load; a null response gives a null payload just as an error does.
                EventBus.getDefault().post(new VodVideoInfoEvent(isRetry, response == null ? null : response.i));
            }

            @Override
            public void onDeliverError(Exception e) {
                EventBus.getDefault().post(new VodVideoInfoEvent(isRetry, null));
            }
        });
        APIManager.getInstance().execute(request);
    }

    /**
     * 相关推荐 (N39A32)
     */
    public void getRelateRecomByParams() {
        N39A32GetVideoRecomVideo request = new N39A32GetVideoRecomVideo(mediaParams.getVideoId(),
                mediaParams.getMediaAssetsId(), mediaParams.getCategoryId());
        request.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N39A32GetVideoRecomVideo.Response>() {
            @Override
            public void onDeliverSuccess(N39A32GetVideoRecomVideo.Response response) {
                // Both the response and its list field are checked, so an answer without a list
                // posts null just as a failure does.
                EventBus.getDefault().post(new RelateRecommendEvent(
                        response == null || response.l == null ? null : response.l.il));
            }

            @Override
            public void onDeliverError(Exception e) {
                EventBus.getDefault().post(new RelateRecommendEvent(null));
            }
        });
        APIManager.getInstance().execute(request);
    }

    /**
     * 剧集列表 (N39A30)，结果同时写入 runtime
     */
    public void getVideoIndexListByParams() {
        N39A30GetVideoIndexList request = new N39A30GetVideoIndexList(mediaParams.getVideoId(),
                mediaParams.getRuntime().formatVideoType(), 0);
        request.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N39A30GetVideoIndexList.Response>() {
            @Override
            public void onDeliverSuccess(N39A30GetVideoIndexList.Response response) {
                // The list is stored in the runtime before the event goes out, so subscribers that
                // read the runtime instead of the event payload already see the new list.
                EpisodeList episodeList = EpisodeList.convertFrom(mediaParams, response);
                mediaParams.getRuntime().setEpisodeList(episodeList);
                EventBus.getDefault().post(new VodIndexListEvent(episodeList));
            }

            @Override
            public void onDeliverError(Exception e) {
                // On error the runtime keeps whatever episode list it had; only the event carries
                // null.
                EventBus.getDefault().post(new VodIndexListEvent(null));
            }
        });
        APIManager.getInstance().execute(request);
    }

    /**
     * 按标签取演员信息 (N39A4)，每页返回后通知刷新
     */
    public void requestActorInfoByLabel(String videoId, ActorList actorList) {
        // Collects the non-empty label ids of the actors; a null list, or actors without labels,
        // leave it empty.
        List<String> labelIds = new ArrayList<>();
        if (actorList != null) {
            for (ActorList.ActorInfo actorInfo : actorList.actorList) {
                if (!TextUtils.isEmpty(actorInfo.labelId)) {
                    labelIds.add(actorInfo.labelId);
                }
            }
        }
        // With nothing to ask for, the event is still posted, so a subscriber waiting to refresh
        // is not left waiting.
        if (labelIds.isEmpty()) {
            EventBus.getDefault().post(new ActorInfoEvent());
            return;
        }
        // The provider runs the request and keeps the results; the event carries no data, so
        // subscribers read the actors back from VideoActorDataProvider. Success and error post the
        // same event.
        VideoActorDataProvider.getInstance().addFromNetwork(videoId, labelIds,
                new HttpClientAgent.OnRequestAdapter<N39A4GetActorListByLabel.Response>() {
                    @Override
                    public void onDeliverSuccess(N39A4GetActorListByLabel.Response response) {
                        EventBus.getDefault().post(new ActorInfoEvent());
                    }

                    @Override
                    public void onDeliverError(Exception e) {
                        EventBus.getDefault().post(new ActorInfoEvent());
                    }
                });
    }

    /**
     * 记录当前播放位置
     */
    public void addPlayRecordByParams() {
        addPlayRecord(mediaParams.getRuntime().getMediaPosition());
    }

    /**
     * 播放完成：记录为整片播完
     */
    public void addPlayRecordByComplete() {
        // Completion records the full media duration as the played time, where
        // addPlayRecordByParams uses the current position.
        addPlayRecord(mediaParams.getRuntime().getMediaDuration());
    }

    /**
     * 未播放（位置为 0）不记录
     */
    private void addPlayRecord(long playedTime) {
        // Example: a position of 0 before playback starts, or a media with no video id, writes no
        // record.
        if (TextUtils.isEmpty(mediaParams.getVideoId()) || playedTime <= 0) {
            return;
        }
        MediaParams.MediaRuntime runtime = mediaParams.getRuntime();
        RecordManager.getInstance().insert(mediaParams.getVideoId(), runtime.getMediaName(),
                MediaParams.convertVideoType(runtime.getVideoType()), getVideoIndex(), getBegin(), getTimeLen(),
                playedTime, runtime.getMediaDuration() / 1000, mediaParams.getMediaAssetsId(),
                mediaParams.getCategoryId(), null);
        // Only on-demand videos also get an episode record, keyed by video id, holding the
        // selected episode index.
        if (runtime.getVideoType() == MediaParams.VideoType.VOD) {
            EpisodeRecordManager.getInstance().insertEpisodeRecord(mediaParams.getVideoId(),
                    runtime.getSelectedEpisodeIndex());
        }
    }

    private int getVideoIndex() {
        // Live and playback items always send episode index 0; only VOD uses the selected episode.
        return mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.VOD
                ? mediaParams.getRuntime().getSelectedEpisodeIndex() : 0;
    }

    /**
     * 重置后码流为空，此时按 HD 请求
     */
    private String getQuality() {
        MediaParams.QualityType quality = mediaParams.getRuntime().getQuality();
        // The enum constant's name is sent, e.g. QualityType.HD becomes "HD".
        return (quality == null ? MediaParams.QualityType.HD : quality).name();
    }

    // 回看才带日期、开始时间和时长：日期 yyyyMMdd，开始 HHmmss，时长为秒

    private String getDay() {
        // Outside playback, or with no day selected, the requests receive an empty string for the
        // day.
        PlayBill.Day day = mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.PLAYBACK
                ? mediaParams.getRuntime().getSelectedDay() : null;
        return day == null ? "" : day.getText();
    }

    private String getBegin() {
        PlayBill.Time time = getPlaybackTime();
        return time == null ? "" : time.getBegin();
    }

    private String getTimeLen() {
        PlayBill.Time time = getPlaybackTime();
        return time == null ? "" : time.getTimeLen();
    }

    /**
     * Shared by getBegin and getTimeLen, so both return empty strings together whenever the type
     * is not PLAYBACK or no time is selected.
     */
    private PlayBill.Time getPlaybackTime() {
        return mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.PLAYBACK
                ? mediaParams.getRuntime().getSelectedTime() : null;
    }

    /**
     * Answers both play-URL requests, so a GetUrlEvent alone does not show whether it came from
     * getUriByParams or getPreUriByParams; being static, it keeps no reference to this manager.
     */
    private static class UrlAdapter extends HttpClientAgent.OnRequestAdapter<N51A8ApplyPlay.Response> {
        @Override
        public void onDeliverSuccess(N51A8ApplyPlay.Response response) {
            EventBus.getDefault().post(new GetUrlEvent(response));
        }

        @Override
        public void onDeliverError(Exception e) {
            EventBus.getDefault().post(new GetUrlEvent(null));
        }
    }
}
