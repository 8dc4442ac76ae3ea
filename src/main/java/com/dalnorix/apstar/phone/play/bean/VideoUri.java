package com.dalnorix.apstar.phone.play.bean;

import android.net.Uri;
import android.text.TextUtils;

import com.dalnorix.apstar.phone.api.entity.N51A8ApplyPlay;

import org.pinwheel.agility.util.BaseUtils;

public class VideoUri {
    public Uri uri;
    public int state;// 状态码
    public String reason;//原因

    public VideoUri(Uri uri, int state, String reason) {
        this.uri = uri;
        this.state = state;
        this.reason = reason;
    }

    /**
     * Uses media.url, or url_backup when url is empty, or an empty URI when both are missing.
     * State comes from result.state, with 0 as the fallback passed to string2Int. Returns null
     * when result, video, index or media is missing.
     */
    public static VideoUri formatVideoUri(N51A8ApplyPlay.Response applyPlayData) {
        if (applyPlayData != null
                && applyPlayData.result != null
                && applyPlayData.video != null
                && applyPlayData.video.index != null) {

            N51A8ApplyPlay.Response.Media media = applyPlayData.video.index.media;
            if (media != null) {
                return new VideoUri(
                        Uri.parse(TextUtils.isEmpty(media.url) ? (media.url_backup == null ? "" : media.url_backup) : media.url),
                        BaseUtils.string2Int(applyPlayData.result.state, 0),
                        applyPlayData.result.reason
                );
            }
        }
        return null;
    }

    /**
     * Playable only with a non-null, non-empty URI and a state of 0.
     */
    public static boolean isVideoUrlValidate(VideoUri videoUri) {
        return videoUri != null
                && videoUri.uri != null
                && !TextUtils.isEmpty(videoUri.uri.toString())
                && videoUri.state == 0;
    }
}
