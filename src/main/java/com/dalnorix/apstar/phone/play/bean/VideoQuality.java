/*
 * Derives the list of available qualities from an apply-play response and sets the primary
 * stream's quality as the session's current quality.
 */
package com.dalnorix.apstar.phone.play.bean;

import android.text.TextUtils;

import com.dalnorix.apstar.phone.api.entity.N51A8ApplyPlay;

import java.util.ArrayList;
import java.util.List;

public class VideoQuality {
    public static ArrayList<MediaParams.QualityType> getQualityList(MediaParams mediaParams, N51A8ApplyPlay.Response applyPlayData) {
        ArrayList<MediaParams.QualityType> qualityList = new ArrayList<>();

        if (applyPlayData != null
                && applyPlayData.video != null
                && applyPlayData.video.index != null) {
            N51A8ApplyPlay.Response.Media media = applyPlayData.video.index.media;
            // The primary quality goes first and becomes the runtime quality; without it, the
            // runtime quality is left as it was.
            if (media != null && !TextUtils.isEmpty(media.quality)) {
                // Strings are trimmed and upper-cased before valueOf, so " hd" maps to HD; a name
                // outside QualityType makes valueOf throw IllegalArgumentException.
                MediaParams.QualityType qualityType = MediaParams.QualityType.valueOf(media.quality.trim().toUpperCase());
                qualityList.add(qualityType);
                mediaParams.getRuntime().setQuality(qualityType);
            }
            List<N51A8ApplyPlay.Response.Media> media_other = applyPlayData.video.index.media_other;
            if (media_other != null && media_other.size() > 0) {
                int size = media_other.size();
                for (int i = 0; i < size; i++) {
                    if (media_other.get(i).quality != null) {
                        MediaParams.QualityType qualityType = MediaParams.QualityType.valueOf(media_other.get(i).quality.trim().toUpperCase());
                        // Alternate qualities keep response order and skip duplicates: primary
                        // "HD" with others "SD", "HD" yields [HD, SD].
                        if (qualityList.contains(qualityType) == false) {
                            qualityList.add(qualityType);
                        }
                    }
                }
            }
        }
        return qualityList;
    }
}
