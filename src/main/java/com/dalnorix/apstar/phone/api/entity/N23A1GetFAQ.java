/*
 * Describes the FAQ list request and its custom parser, which reshapes the raw reply to fit
 * Response. The parser reads the stream to a string, strips one pair of outer square brackets and
 * wraps the rest under a data key. It then hands the result to the string parse method of
 * EncryptGsonParser, yielding a Data with a name, a type and question-answer pairs.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;
import com.dalnorix.apstar.phone.api.EncryptGsonParser;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.pinwheel.agility.util2.IOUtils;

/**
 * 获取FAQ问题与答案列表
 */
public class N23A1GetFAQ extends APIParams<N23A1GetFAQ.Response> {
    public String nns_func = "get_faq";
    @Override
    public String getApiName() {
        return "n23_a_1";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public final static class N23A1RequestParser extends EncryptGsonParser<Response> {
        @Override
        public void parse(InputStream is) throws Exception {
            String responseString = IOUtils.stream2String(is);
            //做兼容处理,当返回一个数组过来,去掉外层的方括号
            if( responseString.startsWith("[") && responseString.endsWith("]") && responseString.length() > 1){
                // For example, [{...}] becomes {...}, which the next step turns into {data:{...}}
                // to match the single Data object in Response.
                responseString = responseString.substring(1, responseString.length()-1);
            }
            responseString = "{data:"+responseString+"}";
            parse(responseString);
        }
    }

    public static class Response implements Serializable {
    	public Data data;
    	
        public static class Data {
            public String name;
            public String type;
            public ArrayList<FAQ> item;
        }
        
        public static class FAQ{
        	public String question;
        	public String answer;
        }
    }
}
