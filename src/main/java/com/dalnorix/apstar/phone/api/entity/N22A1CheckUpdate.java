/*
 * Describes the update check request, which takes no parameters. The reply maps into a Response
 * holding one AppVersion with version, description, state, type, update time, and url and
 * url_backup strings.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

/**
 * 请求服务 更新信息模块
 */
public class N22A1CheckUpdate extends APIParams<N22A1CheckUpdate.Response> {
    private String nns_func = "check_update";

    @Override
    public String getApiName() {
        return "n22_a_1";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response {
        public static class AppVersion{
            public String update_time;
            public String type;
            public String url_backup;
            public String ver;
            public String desc;
            public String state;
            public String url;
        }
        public AppVersion version;
    }
}
