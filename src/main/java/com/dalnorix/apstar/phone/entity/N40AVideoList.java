/*
 * Response model for a list of entry items: a Result with a numeric state, and a List holding the
 * Index items. Inside this file, List names the nested class and not java.util.List.
 */
package com.dalnorix.apstar.phone.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class N40AVideoList implements Serializable {
	/* 处理结果**/
    public Result result;
    /* 列表解析结果列表**/
    public List l;

    public static class Result implements Serializable {
		/** 结果代码0成功**/
		public int state;
		/**代码说明**/
		public String reason;
	}

	/**
	 * 首页
	 */
	public static class Index implements Serializable {
		/**名称**/
		public String name;
		/**唯一标识**/
		public String id;
		/** 首页描述**/
		public String info;
		public String img_h;
		public String img_s;
		public String img_v;
		public String type;
		/**
		 * Extra key/value arguments for the item; the keys depend on the server response.
		 */
		public HashMap<String, String> arg_list;
	}

	public static class List implements Serializable {
		public ArrayList<Index> il;
	}
}
