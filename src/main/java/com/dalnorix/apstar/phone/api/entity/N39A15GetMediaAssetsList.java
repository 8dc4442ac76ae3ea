/*
 * Describes the paged request for a media asset list within a category. The constructor takes the
 * asset id, category id, page index and page size. The reply maps into Response: a Result and a
 * Data holding a list of VideoItem entries with their paging info. Each VideoItem carries ids,
 * image variants and an ArgList of details such as area, actors, director, kind, summary, counts
 * and times.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

public class N39A15GetMediaAssetsList extends APIParams<N39A15GetMediaAssetsList.Response> {
	private String nns_func = "get_media_asset_list_v2";
	private String nns_media_asset_id;
	private String nns_category_id;
	private int nns_page_index;
	private int nns_page_size;

	public N39A15GetMediaAssetsList(String nns_media_asset_id, String nns_category_id,
			int nns_page_index, int nns_page_size) {
		super();
		this.nns_media_asset_id = nns_media_asset_id;
		this.nns_category_id = nns_category_id;
		this.nns_page_index = nns_page_index;
		this.nns_page_size = nns_page_size;
	}

	@Override
	public String getApiName() {
		return "n39_a_15";
	}

	@Override
	protected Class<? extends APIParams> getParentApi() {
		return N1AMain.class;
	}

	public static class Response implements Serializable {

		public static class ArgList implements Serializable {
			public String video_area; //地区
			public String video_actor; //演员
			public String video_director; //导演
			public String play_count_2;
			public String is_show_new_index;
			public String all_index;
			public String kind; //类型
			public String new_index;
			public String watch_focus;

			public String pay_status;
			public String summary; //简介
			public String play_count_v2;
			public String time_len;
			public String video_type;
			public String online_time;// 上线时间
			public String begin_time;
			public String video_id;

			public String day;
			public String name;
			public String collect_count;
			public String caps;
			public String view_type;
			public String point;
			public String poster;
		}

		public static class VideoItem implements Serializable {
			public String id;
			public String img_big;
			public String img_small;
			public String img_normal;

			public String img_s;
			public String img_h;
			public String img_v;
			
			public String info;
			public String name;
			public String type;
	        public ArgList arg_list;
	        public String special_id;
	    	public String corner_mark_img_2;

			/**
			 * Starts corner_mark_img_2 as an empty string, so it stays empty rather than null when
			 * the reply omits it, provided the parser builds items through this constructor.
			 */
			public VideoItem() {
				this.corner_mark_img_2 = "";
			}
		}
		
		public static class PageCtrl implements Serializable {
			/**
			 * The page counts are Strings, so paging code must parse them before comparing
			 * cur_page with total_page.
			 */
			public String total_page;
			public String total_rows;
			public String cur_page;
		}
		
		public static class Data implements Serializable {
			public ArrayList<VideoItem> il;
			public PageCtrl page_ctrl;
		}
		
		public static class Result implements Serializable {
			public int state;
			public String reason;
		}
		
		public static class CategoryInfo implements Serializable{
			public String rank_name;
			public String ui_style;
			public String begin_time;
			public String end_time;
		}

		public Result result;
		public Data l;
	}
}
