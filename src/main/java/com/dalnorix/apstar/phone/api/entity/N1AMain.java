/*
 * Describes the request that returns the table of service base URLs. Its own parent is
 * N41GetEncryptKeys, so APIParentQueueUtil runs that first; the other requests shown here name
 * N1AMain as their parent and wait for it. When the response is passed to APIPrefixPool.addFrom,
 * each of its UrlInfo fields becomes a pool entry keyed by the field's name.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;
import com.dalnorix.apstar.phone.entity.UrlInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public final class N1AMain extends APIParams<N1AMain.Response> {
    @Override
    public String getApiName() {
        // Same text as APIPrefixPool.API_NAME_N1, the one entry that pool holds before any
        // response is loaded.
        return "n1_a_1";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N41GetEncryptKeys.class;
    }

    /**
     * Field names double as APIPrefixPool keys, so renaming a field changes the key its URL is
     * stored under.
     */
    static public class Response implements Serializable {
        public UrlInfo n100_a;
        public UrlInfo n200_a;
        public UrlInfo n201_a;
        public UrlInfo n202_a;
        public UrlInfo n211_a;
        public UrlInfo n209_a;
        public UrlInfo n212_a;
        public UrlInfo n212_b;
        public UrlInfo n215_a;
        public UrlInfo n217_a;
        public UrlInfo n219_a;
        public UrlInfo n2_a;
        public UrlInfo n3_a;
        public UrlInfo n3_a_2;
        public UrlInfo n3_a_3;
        public UrlInfo n22_a;
        public UrlInfo n23_a;
        public UrlInfo n24_a;
        public UrlInfo n250_a;
        public UrlInfo n25_a;
        public UrlInfo n260_a;
        public UrlInfo n26_a;
        public UrlInfo n301_a;
        public UrlInfo n31_a;
        public UrlInfo n35_a;
        public UrlInfo n36_a;
        public UrlInfo n38_a;
        public UrlInfo n39_a;
        public UrlInfo n50_a;
        public UrlInfo n51_a;
        public UrlInfo n50;
        public UrlInfo n40_a;
        public UrlInfo n40_b;
        public UrlInfo n40_c;
        public UrlInfo n40_d;
        public UrlInfo n40_e;
        public UrlInfo n40_f;
        public UrlInfo n40_g;
        public UrlInfo n40_j;
        public UrlInfo n60_a;
        public UrlInfo n650_a;
        public UrlInfo n7_a;
        public UrlInfo n8_a;
        public UrlInfo n90_a;
        public UrlInfo n41_a;
        public UrlInfo n12_a;
        public UrlInfo n21_a;
        public UrlInfo n20_a;
        public UrlInfo n208_a;
        /**
         * Not a UrlInfo, so APIPrefixPool's reflection skips it.
         */
        public List<Map<String, String>> parameter_list;
    }
}
