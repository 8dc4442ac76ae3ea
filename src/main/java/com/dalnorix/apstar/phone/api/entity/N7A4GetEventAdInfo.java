/*
 * Builds the get_event_ad_info request (API name n7_a_4, parented by N1AMain) for one event type
 * code. The reply lists, for each event, an ad position id and its alive time. N7A4Parser adjusts
 * the raw text before the string parse method handles it.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;
import com.dalnorix.apstar.phone.api.EncryptGsonParser;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.pinwheel.agility.util.IOUtils;

public class N7A4GetEventAdInfo extends APIParams<N7A4GetEventAdInfo.Response> {
    private String nns_func = "get_event_ad_info";

    /**
     * 触发广告事件类型：1：开机，2：关机，3：上网，4：关网，5：投入使用
     * 6:待机，7:开启节目锁，8：保持投入使用
     */
    private int nns_event_type;

    public N7A4GetEventAdInfo(int nns_event_type) {
        this.nns_event_type = nns_event_type;
    }


    @Override
    public String getApiName() {
        return "n7_a_4";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response implements Serializable{
        public ArrayList<EventObject> event_list;

        public static class EventObject implements Serializable{
            public String nns_alive_time;
            public String nns_ad_position_id;
        }
    }

    public static final class N7A4Parser extends EncryptGsonParser<Response> {
        @Override
        public void parse(InputStream src) throws Exception {
            // replaceAll takes a regular expression, here the literal text true, and every
            // occurrence of it is removed from the body before parsing.
            String str = IOUtils.stream2String(src).replaceAll("true","");
            parse(str);
        }

    }
}
