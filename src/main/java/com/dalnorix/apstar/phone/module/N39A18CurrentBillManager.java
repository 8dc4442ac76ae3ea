/*
 * Fetches current playbill entries for a batch of video ids and keeps them in a map keyed by video
 * id for later lookups. checkCurrentBills sends one request; on success, setBill merges the
 * entries into billMap before the callback runs, so getBill reflects the response by the time the
 * callback fires. On error, the callback still runs and the map keeps its earlier contents.
 */
package com.dalnorix.apstar.phone.module;

import com.dalnorix.apstar.phone.api.APIManager;
import com.dalnorix.apstar.phone.api.entity.N39A18GetCurrentPlaybill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.pinwheel.agility.net.HttpClientAgent;

public class N39A18CurrentBillManager {

    private static N39A18CurrentBillManager instance = null;
    /**
     * Nothing in this class removes entries, so a bill from an earlier check stays until a later
     * response replaces it.
     */
    HashMap<String, N39A18GetCurrentPlaybill.Response.IL> billMap = new HashMap<>();

    public static synchronized N39A18CurrentBillManager getInstance() {
        if (instance == null) {
            instance = new N39A18CurrentBillManager();
        }
        return instance;
    }

    private void setBill(N39A18GetCurrentPlaybill.Response response) {
        if (response == null || response.l == null || response.l.il == null) {
            return;
        }
        List<N39A18GetCurrentPlaybill.Response.IL> bills = response.l.il;
        for (N39A18GetCurrentPlaybill.Response.IL bill : bills) {
            // A later entry with the same video_id replaces the earlier one.
            billMap.put(bill.arg_list.video_id, bill);
        }
    }


    public N39A18GetCurrentPlaybill.Response.IL getBill(String videoId) {
        return billMap.get(videoId);
    }

    public interface BillRes {
        void response();
    }

    public void checkCurrentBills(ArrayList<String> headerItemsVideoIds, final BillRes callback) {
        StringBuilder idSb = new StringBuilder();

        for (String videoId : headerItemsVideoIds) {
            // Ids are joined with a trailing comma, e.g. [v1, v2] gives "v1,v2,".
            idSb.append(videoId).append(",");
        }

        N39A18GetCurrentPlaybill n39A18GetCurrentPlaybill = new N39A18GetCurrentPlaybill(idSb.toString());
        n39A18GetCurrentPlaybill.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N39A18GetCurrentPlaybill.Response>() {
            @Override
            public void onDeliverSuccess(N39A18GetCurrentPlaybill.Response response) {
                setBill(response);
                callback.response();
            }

            @Override
            public void onDeliverError(Exception e) {
                // The callback fires on error too, leaving billMap unchanged, so callers continue
                // after either outcome.
                callback.response();
            }
        });
        APIManager.getInstance().execute(n39A18GetCurrentPlaybill);
    }
}
