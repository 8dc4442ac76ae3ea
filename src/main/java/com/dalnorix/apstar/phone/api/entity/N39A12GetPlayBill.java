/*
 * Describes the playbill request for one video id over a range of days, using the time zone string
 * from TimeUtils taken when the object is built. The reply maps into Response: name, type and
 * images, an ArgList with the time zone and ts_limit values, a Result, and an L listing
 * PlayBillList entries. Each entry has its own DayArgList of day, begin time, length and can_play.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;
import com.dalnorix.apstar.phone.utils.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class N39A12GetPlayBill extends APIParams<N39A12GetPlayBill.Response> {
    private String nns_func = "get_playbill_by_days";
    private String nns_video_id;

    /**
     * Evaluated once per instance at construction, so the stored time zone does not follow later
     * device changes.
     */
    private String nns_time_zone = TimeUtils.getTimeZone();
    private int nns_before_day = 7;//查询多少天之前的节目
    private int nns_after_day = 3;//查询多少天之后的节目

    public N39A12GetPlayBill(String nns_video_id) {
    	this.nns_video_id = nns_video_id;
	}
    
    /**
     * Overrides both day counts. For example, (id, 1, 0) covers one day back and none ahead
     * instead of the defaults of 7 back and 3 ahead.
     */
    public N39A12GetPlayBill(String nns_video_id, int beforeDay, int afterDay) {
    	this.nns_video_id = nns_video_id;
    	this.nns_before_day = beforeDay;
    	this.nns_after_day = afterDay;
	}
    
	@Override
    public String getApiName() {
        return "n39_a_12";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response implements Serializable {
    	public static class ArgList implements Serializable {
    		public String time_zone;    		
    		public String ts_limit_min;
    		public String ts_limit_max;
    		public String ts_default_pos;
    	}
    	
    	public static class DayArgList implements Serializable {
    		public String day; //节目单日期
    		public String summary;
    		public String can_play;//节目是否可播
    		public String begin_time;
    		public String time_len;//该节目时长
    	}
    	
    	public static class PlayBillList implements Serializable {
    		public DayArgList arg_list;
    		
    	    public String id; 
        	public String type;
        	public String name;
        }
    	
    	public static class L implements Serializable {
    		public ArrayList<PlayBillList> il;
        }
    	
    	public static class Result implements Serializable {
    		public int state;
            public String reason;
    	}

        public String name;
    	public String type;
        public String img_h;
        public String img_v;
        public String img_s;
        public ArgList arg_list;
        public L l;
        public Result result;
    }
}
