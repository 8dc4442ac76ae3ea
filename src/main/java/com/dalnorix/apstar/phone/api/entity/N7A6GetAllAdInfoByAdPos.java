/*
 * Request parameters for the ad-position query, plus the classes its response is read into. The
 * class extends APIParams typed with its own Response, names itself "n7_a_6" and reports N1AMain
 * as its parent API. The only caller-supplied value is the ad position id, fixed at construction.
 * Response holds a Result status and an L; L holds a list of IL, and each IL carries display
 * settings plus a list of Content items.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

public class N7A6GetAllAdInfoByAdPos extends APIParams<N7A6GetAllAdInfoByAdPos.Response> {
	/**
	 * Fixed function name, set at declaration and never reassigned in this class.
	 */
	private String nns_func = "get_ad_all_info_by_ad_pos";
	/** 广告位ID **/
	private String nns_ad_pos_id;

	public N7A6GetAllAdInfoByAdPos(String nns_ad_pos_id) {
		this.nns_ad_pos_id = nns_ad_pos_id;
	}

	@Override
	public String getApiName() {
		return "n7_a_6";
	}

	@Override
	protected Class<? extends APIParams> getParentApi() {
		return N1AMain.class;
	}

	public static class Content implements Serializable {
		public String content_id; // 广告id
        public String data_type; // 内容类型
        public String data; // 图片或视频的地址
        public String link; // 广告链接

		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null || getClass() != obj.getClass()) return false;

			Content content = (Content) obj;

			// Each field is compared in turn, and the first mismatch returns false, so two
			// Contents are equal only when all four fields match.
			if (content_id != null ? !content_id.equals(content.content_id) : content.content_id != null) return false;
			if (data != null ? !data.equals(content.data) : content.data != null) return false;
			if (data_type != null ? !data_type.equals(content.data_type) : content.data_type != null) return false;
			return link != null ? link.equals(content.link) : content.link == null;

		}

		@Override
		public int hashCode() {
			// Uses the same four fields as equals, so equal Contents always hash alike; a null
			// field adds 0 before the next multiply by 31.
			int result = content_id != null ? content_id.hashCode() : 0;
			result = 31 * result + (data != null ? data.hashCode() : 0);
			result = 31 * result + (data_type != null ? data_type.hashCode() : 0);
			result = 31 * result + (link != null ? link.hashCode() : 0);
			return result;
		}
	}

	public static class IL implements Serializable {
        public String id;
        public String action;
        public String alpha; // 透明度
        public String interval; // 间隔
        public String name;
        public String scale; // 图片缩放比例
        public String content_type;
        public String provider_id; // 广告提供商id
        public String provider_name; // 广告提供商名称
        public ArrayList<Content> content_list; // 内容数组
	}

	public static class L implements Serializable {
        public ArrayList<IL> il; // 获取的结果
	}

	public static class Result implements Serializable {
        public String state;
        public String reason;
	}

	public static class Response implements Serializable {
        public Result result; // 查询结果
        public L l; // 广告位信息对象
	}
}
