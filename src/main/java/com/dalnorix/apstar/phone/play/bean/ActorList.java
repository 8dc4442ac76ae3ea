/*
 * Turns the actor labels of a video-info response into a serializable list of ActorInfo, keeping
 * each label's name and label id.
 */
package com.dalnorix.apstar.phone.play.bean;

import com.dalnorix.apstar.phone.api.entity.N39A24GetVideoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActorList implements Serializable {
    public List<ActorInfo> actorList = new ArrayList<>();

    public static ActorList convert(N39A24GetVideoInfo.Response.Info videoInfo) {
        try {
            ActorList actorList = new ActorList();
            // Any missing link on this path throws, and the outer catch then returns an empty list
            // instead of failing.
            for (N39A24GetVideoInfo.Response.ActorLabel actor : videoInfo.arg_list.vod_info.actor_label_list.actor_label) {
                try {
                    // A failure on one entry skips only that actor; id and img stay empty strings
                    // and sex stays null.
                    actorList.actorList.add(new ActorInfo(actor.name, actor.label_id));
                } catch (Exception ignore) {
                }
            }
            return actorList;
        } catch (Exception ignore2) {
            return new ActorList();
        }
    }

    public static class ActorInfo implements Serializable {
        public String id = "";
        public String labelId;
        public String name;
        public String img = "";
        public String sex;

        public ActorInfo(String name, String labelId) {
            this.name = name;
            this.labelId = labelId;
        }
    }
}
