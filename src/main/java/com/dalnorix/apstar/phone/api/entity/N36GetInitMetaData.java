/*
 * Describes the request for the app's initial layout metadata, plus two static lookups over its
 * reply. The custom parser wraps the raw body under a data key, so the reply becomes a list of
 * MetaData, each holding PageData pages that hold PageItem entries. queryPageItemMenu and
 * queryPageItem walk that tree by template id and, for queryPageItem, by instance id, returning a
 * page's item list or null. findArg reads each item's key-value args.
 */
package com.dalnorix.apstar.phone.api.entity;

import android.text.TextUtils;

import com.dalnorix.apstar.phone.api.APIParams;
import com.dalnorix.apstar.phone.api.EncryptGsonParser;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.pinwheel.agility.util2.IOUtils;
import org.pinwheel.agility.util2.service.LogUtils;

/**
 * 获取首页模板数据 底部导航栏数据 推荐页面 搜索页面
 */
public final class N36GetInitMetaData extends APIParams<N36GetInitMetaData.Response> {
    private String nns_func = "get_init_meta_data";
    
    private String nns_template_id = "";
    private String nns_instance_id = "";
    
    public N36GetInitMetaData() {
    }
    
    public N36GetInitMetaData(String nns_template_id, String nns_instance_id) {
    	this.nns_template_id = nns_template_id;
    	this.nns_instance_id = nns_instance_id;
	}

	@Override
    public String getApiName() {
        return "n36_a_1";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    /**
     * Returns the item list of the first page with a non-null list, inside a MetaData whose id
     * equals template_id and whose page list is non-empty with a non-null first entry. If that
     * MetaData has no such page, the search continues with later MetaData. Null comes back when
     * nothing qualifies or when the response or its data is null. template_id must not be null,
     * since equals is called on it.
     */
    public static ArrayList<Response.PageItem> queryPageItemMenu(Response responseN36A1, String template_id){
    	if(responseN36A1 != null && responseN36A1.data!=null){
    		for (Response.MetaData metaData: responseN36A1.data) {
    			if(metaData!=null && 
    					template_id.equals(metaData.id) &&
    					metaData.data!=null &&
    					metaData.data.size()>0 && 
    					metaData.data.get(0)!=null){
    				
					for (Response.PageData pageData : metaData.data) {
						if (pageData.data != null) {
							LogUtils.i("N36GetInitMetaData query " +"底部菜单"+  template_id);
							return pageData.data;
						}
					}
				}
			}
    		LogUtils.i("N36GetInitMetaData query not found " +"底部菜单"+  template_id); 
    	}

		return null;
    }
    
    /**
     * Works like queryPageItemMenu but also requires the page id to equal template_instance_id.
     * For a MetaData home with pages p1 and p2, asking for home and p2 returns p2's items, or null
     * if p2's list is null.
     */
    public static ArrayList<Response.PageItem> queryPageItem(Response responseN36A1, String template_id, String template_instance_id){
    	if(responseN36A1 != null && responseN36A1.data!=null){
    		for (Response.MetaData metaData: responseN36A1.data) {
    			if(metaData!=null && 
    					template_id.equals(metaData.id) &&
    					metaData.data!=null &&
    					metaData.data.size()>0 && 
    					metaData.data.get(0)!=null){
    				
					for (Response.PageData pageData : metaData.data) {
						if (template_instance_id.equals(pageData.id)) {
							if(pageData.data != null){
								LogUtils.i("N36GetInitMetaData query " + template_id +" "+ template_instance_id);
								return pageData.data;
							}
						}
					}
				}
			}
    		LogUtils.i("N36GetInitMetaData query not found " + template_id +" "+ template_instance_id); 
            return null;
		}

        return null;
    }
    
    
    public final static class N36RequestParser extends EncryptGsonParser<Response> {
        @Override
        public void parse(InputStream is) throws Exception {
            String body = IOUtils.stream2String(is);
            // Wrapping turns a body such as [ ... ] into {data:[ ... ]}, which matches the data
            // list of MetaData in Response.
            body = "{data:"+body+"}";
            parse(body);
        }
    }
    
    public static class Response implements Serializable {
    	public static class Arg implements Serializable {
    		public String k;
    		public Object v;
    	}
    	
    	public static class ItemData implements Serializable {
        	public String action;
        	
        	private ArrayList<Arg> arg_list;

			/**
			 * Returns the toString of the value of the first arg whose key equals k. It returns an
			 * empty string when k is null or empty, when arg_list is null, or when no key matches.
			 */
			public String findArg(String k) {
				if(!TextUtils.isEmpty(k) && arg_list != null){
					for (Arg arg : arg_list) {
						if(k.equals(arg.k)){
							return arg.v.toString();
						}
					}
				}
				return "";
			}
        }
        
        /**
         * 呈现的元素
         */
        public static class PageItem implements Serializable {
        	public String name; 
        	public String img_default;
        	public String img_select;
        	public String img_focus;
        	public String info;
        	public ItemData data;
        }
        
        /**
         * 呈现的页面
         */
        public static class PageData implements Serializable {
        	public String id; 
        	public String name;
        	public String thumb;
        	public String background_img;
        	public String page;
        	public ArrayList<PageItem> data;
        }
        
        /**
         * 资源文件
         */
        public static class MetaData implements Serializable {
        	public String id; 
        	public String name;
        	public String is_root;
        	public String mode;
        	public ArrayList<PageData> data;
        }
        
        public ArrayList<MetaData> data;
    }
}
