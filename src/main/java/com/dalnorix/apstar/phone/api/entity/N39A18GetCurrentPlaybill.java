/*
 * Describes the request for the current playbill entries of several video ids at once, using the
 * time zone string from TimeUtils taken when the object is built. The reply maps into Response: a
 * Result plus an L holding IL entries. Each IL has a name, type, related video type and an ArgList
 * of day, begin time, length, order and asset ids.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;
import com.dalnorix.apstar.phone.utils.TimeUtils;

import java.io.Serializable;
import java.util.List;

public class N39A18GetCurrentPlaybill extends APIParams<N39A18GetCurrentPlaybill.Response> {
	private String nns_func = "get_current_playbill";	
	private String nns_time_zone = TimeUtils.getTimeZone();
	
	/**
	 * Public and left null unless a caller sets it after construction.
	 */
	public String nns_media_assets_category_id;
	
	public N39A18GetCurrentPlaybill(String nns_video_ids){
		this.nns_video_ids = nns_video_ids;
	}
	
	@Override
    public String getApiName() {
        return "n39_a_18";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }
    
    /**
     * Declared after the constructor with no initializer, so the value assigned there stays in
     * place.
     */
    private String nns_video_ids;//查询的多个影片ID

    public static class Response implements Serializable {
    	public static class ArgList implements Serializable {
    		public String day;
    		public String begin_time;
    		public String time_len;
    		public String video_pindao_order;
    		public String video_asset_import_id;
    		public String video_id;
    	}
    	
    	public static class IL implements Serializable {
    		public ArgList arg_list;
    		
    		public String id;
        	public String type;
        	public String related_video_type;
        	public String name;
    	}
    	
    	public static class L implements Serializable{
			public List<IL> il;
    	}
    	
    	public static class Result implements Serializable {
    		public int state;
            public String reason;
    	}
    	
    	public L l;
    	public Result result;
    }
}
