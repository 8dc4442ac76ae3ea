/*
 * Describes the call that fetches a login scan code for a third-party app, queued behind N1AMain.
 * The first constructor accepts only the first two nns_type values and sets nns_app_id to match.
 * The second accepts only the third value and carries an OAuth token and secret instead. Any other
 * type makes the constructor throw IllegalArgumentException, and neither constructor sets a tag.
 * The response returns a URL, a user code and a ticket.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

import org.pinwheel.agility.field.Ignore;

public class N217A16AAAGetLoginScanCode extends APIParams<N217A16AAAGetLoginScanCode.Response> {
    /**
     * The three type values are public and not final, so reassigning one changes what the
     * constructors accept.
     */
    @Ignore
    public static String weixin_app = "weixin_app";
    @Ignore
    public static String facebook_app = "facebook_app";
    @Ignore
    public static String twitter_app = "twitter_app";
    private String nns_func = "scaaa_get_login_scan_code";

    private String nns_type = "";
    private String nns_app_id = "";
    private String nns_extend_param;
    private String nns_oauth_token;
    private String nns_oauth_token_secret;

    public N217A16AAAGetLoginScanCode(String nns_type, String nns_extend_param) {
        if (weixin_app.equals(nns_type)) {
            nns_app_id = "YOUR_WECHAT_APP_ID";
        } else if (facebook_app.equals(nns_type)) {
            nns_app_id = "YOUR_FACEBOOK_APP_ID";
        } else {
            // Also reached for the third type, which has its own constructor.
            throw new IllegalArgumentException("参数错误 nns_type必须是｛weixin_app、facebook_device｝");
        }
        this.nns_type = nns_type;
        this.nns_extend_param = nns_extend_param;
    }

    public N217A16AAAGetLoginScanCode(String nns_type, String nns_oauth_token, String nns_oauth_token_secret) {
        if (!twitter_app.equals(nns_type)) {
            throw new IllegalArgumentException("参数错误 nns_type｛twitter_app｝");
        }
        // nns_app_id stays "" on this path.
        this.nns_type = nns_type;
        this.nns_oauth_token = nns_oauth_token;
        this.nns_oauth_token_secret = nns_oauth_token_secret;
    }

    @Override
    public String getApiName() {
        return "n217_a_16";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response {
        public Result result;
        public Data data;
        public ArrayList<Arg> arg_list;
    }

    public static class Result implements Serializable {
        public int state;
        public int sub_state;
        public String reason;
    }

    public static class Data {
        public String url;
        public String user_code;
        public String ticket;
    }

    public static class Arg implements Serializable {
        public String k;
        public String v;
    }
}
