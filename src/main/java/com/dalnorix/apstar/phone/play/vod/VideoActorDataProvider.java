/*
 * Caches actor details by label id in a process-wide singleton. addFromNetwork splits the label
 * ids into pages of PAGE_SIZE and sends one request per page; each success stores that page's
 * entries in the map through addFromObj and then passes the response on to the caller's listener.
 * getActorData and getImgUrl only read the map, so they find just the labels whose page has
 * already arrived.
 */
package com.dalnorix.apstar.phone.play.vod;

import android.content.Context;
import android.text.TextUtils;

import com.dalnorix.apstar.phone.App;
import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N39A4GetActorListByLabel;
import com.dalnorix.apstar.phone.play.bean.ActorList;

import java.util.HashMap;
import java.util.List;

import org.pinwheel.agility.net.HttpClientAgent;

public class VideoActorDataProvider {

    public static final int PAGE_SIZE = 20;

    private HashMap<String, ActorList.ActorInfo> infoMap = new HashMap<>();

    private static VideoActorDataProvider instance = null;

    private VideoActorDataProvider(Context context) {

    }

    /**
     * Created on first call; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized VideoActorDataProvider getInstance() {
        if (instance == null) {
            instance = new VideoActorDataProvider(App.instance);
        }
        return instance;
    }

    public ActorList.ActorInfo getActorData(String labelId) {
        if (TextUtils.isEmpty(labelId)) {
            return null;
        }
        return infoMap.get(labelId);
    }

    /**
     * Returns an empty string both for unknown labels and for known ones without an image.
     */
    public String getImgUrl(String labelId) {
        ActorList.ActorInfo actorInfo = getActorData(labelId);
        if (actorInfo != null) {
            if (actorInfo.img != null) {
                return actorInfo.img;
            }
        }
        return "";
    }

    /**
     * labelIds must not be null. The listener is called once per page rather than once in total:
     * 45 ids give three requests, for ids 0-19, 20-39 and 40-44, and three callbacks. An empty
     * list sends nothing and never calls the listener.
     */
    public void addFromNetwork(final String mediaId, final List<String> labelIds, final HttpClientAgent.OnRequestAdapter<N39A4GetActorListByLabel.Response> listener) {
        if (labelIds.size() > 0) {
            for (int i = 0; i < (labelIds.size() % PAGE_SIZE == 0 ? labelIds.size() / PAGE_SIZE : labelIds.size() / PAGE_SIZE + 1); i++) {
                N39A4GetActorListByLabel request;
                // A page reaching the end of the list takes everything up to size; with 40 ids the
                // second page uses this branch and still gets 20.
                if ((i + 1) * PAGE_SIZE < labelIds.size()) {
                    request = new N39A4GetActorListByLabel(mediaId, labelIds.subList(i * PAGE_SIZE, (i + 1) * PAGE_SIZE));
                } else {
                    request = new N39A4GetActorListByLabel(mediaId, labelIds.subList(i * PAGE_SIZE, labelIds.size()));
                }
                request.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N39A4GetActorListByLabel.Response>() {
                    @Override
                    public void onDeliverSuccess(N39A4GetActorListByLabel.Response response) {
                        getInstance().addFromObj(response);
                        if (listener != null) {
                            listener.onDeliverSuccess(response);
                        }
                    }

                    @Override
                    public void onDeliverError(Exception e) {
                        if (listener != null) {
                            listener.onDeliverError(e);
                        }
                    }
                });
                APIManager.getInstance().execute(request);
            }
        }
    }

    /**
     * Entries without arg_list or with an empty label id are skipped; a label seen again replaces
     * its earlier entry, and img_h becomes the stored image url.
     */
    public void addFromObj(N39A4GetActorListByLabel.Response response) {
        if (response != null) {
            if (response.l != null) {
                if (response.l.il != null) {
                    for (N39A4GetActorListByLabel.Response.Info info : response.l.il) {
                        if (info.arg_list != null) {
                            if (!TextUtils.isEmpty(info.arg_list.label_id)) {
                                ActorList.ActorInfo actorInfo = new ActorList.ActorInfo(info.name, info.arg_list.label_id);
                                actorInfo.id = info.id;
                                actorInfo.img = info.img_h;
                                infoMap.put(info.arg_list.label_id, actorInfo);
                            }
                        }
                    }
                }
            }
        }
    }
}
