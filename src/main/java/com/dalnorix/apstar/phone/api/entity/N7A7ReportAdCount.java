/*
 * Request parameters that report an ad delivery for one ad position and one ad content id, both
 * fixed at construction. It is named "n7_a_7", has N1AMain as its parent API, and its Response
 * carries only a Result with state and reason.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;

public class N7A7ReportAdCount extends APIParams<N7A7ReportAdCount.Response> {
	/**
	 * Fixed function name, never reassigned in this class.
	 */
	private String nns_func = "set_ad_policy_delivery_count";
	/** 广告位ID **/
	private String nns_ad_pos_id;
	/** 广告内容ID **/
	private String nns_ad_content_id;

	public N7A7ReportAdCount(String nns_ad_pos_id, String nns_ad_content_id) {
		this.nns_ad_pos_id = nns_ad_pos_id;
		this.nns_ad_content_id = nns_ad_content_id;
	}

	@Override
	public String getApiName() {
		return "n7_a_7";
	}

	@Override
	protected Class<? extends APIParams> getParentApi() {
		return N1AMain.class;
	}

	public static class Result implements Serializable {
        public String state;
        public String reason;
	}

	public static class Response implements Serializable {
        public Result result; // 查询结果
	}
}
