package com.dalnorix.apstar.phone.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评论
 */
public class N40JReviewList implements Serializable {
	/* 处理结果**/
    public Result result;
    /* 评论列表**/
    public List l;

	public static class Result implements Serializable {
		/**结果代码**/
		public String state;
		/**代码说明**/
		public String reason;
	}

	/**
	 * The nested List hides java.util.List in this file.
	 */
	public static class List implements Serializable {
		/**
		 * Page numbers and counts arrive as strings and must be parsed before any arithmetic.
		 */
		public PageCtrl page_ctrl;
		public ArrayList<Review> il;
	}

	/**
	 * 分页控制器
	 */
	public static class PageCtrl implements Serializable{
		/**总页数**/
		public String total_page;
		/**评论总条数**/
		public String total_count;
		/**当前页码**/
		public String cur_page;
		/**每页显示数目**/
		public String page_size;
	}

	public static class Review implements Serializable {
		/**评论ID**/
		public String nns_id;
		/**用户ID**/
		public String nns_user_id;
		/**用户名**/
		public String nns_user_name;
		/**用户头像**/
		public String nns_user_headimgurl;
		/**发表时间**/
		public String nns_create_time;
		/**踩**/
		public String nns_bad_count;
		/**顶**/
		public String nns_good_count;
		/**评论内容**/
		public String nns_content;
		/**评论状态 0：有效 1：无效**/
		public String nns_status;
		/**评论对象类型 video：点播 media：媒资 dc：直播频道 dp：直播节目 live:直播 live_index:直播流**/
		public String nns_type;
		/**评论对象名称**/
		public String nns_name;
		/**视频id**/
		public String nns_third_id;
		/**评论回复数量**/
		public String nns_reply_count;
		/**评论回复**/
		public ArrayList<Reply> nns_review_reply;

		@Override
		public boolean equals(Object obj) {
			// Identity is nns_id alone, so all other fields may differ. A review with null nns_id
			// equals nothing, not even itself. instanceof lets subclasses compare equal too.
			if (obj instanceof Review){
				Review other = (Review) obj;
				return nns_id != null && nns_id.equals(other.nns_id);
			}
			return false;
		}
	}

	public static class Reply implements Serializable {
		/**评论回复ID**/
		public String nns_review_id;
		/**评论ID**/
		public String nns_id;
		/**CP ID**/
		public String nns_fid;
		/**用户ID**/
		public String nns_user_id;
		/**用户名称**/
		public String nns_user_name;
		/**用户头像**/
		public String nns_user_headimgurl;
		/**创建时间**/
		public String nns_create_time;
		/**评论内容**/
		public String nns_content;
		/**评论状态 0：有效 1：无效**/
		public String nns_status;
	}
}
