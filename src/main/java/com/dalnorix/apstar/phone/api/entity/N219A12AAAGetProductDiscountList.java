/*
 * Describes the product discount query. The request carries only an optional product id, and the
 * reply maps into Response, which holds a Result plus two lists of Discount entries. Each Discount
 * groups a discount string with its type names, extra data, purchase count, rule id and name, and
 * a validity window.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.dalnorix.apstar.phone.api.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 查询商品折扣信息
 */
public class N219A12AAAGetProductDiscountList extends APIParams<N219A12AAAGetProductDiscountList.Response> {
    private String nns_func = "scaaa_get_product_discount_list";
    private String nns_product_id = "";

    public N219A12AAAGetProductDiscountList() {
        // Delegates with an empty string, so the no-argument form leaves nns_product_id empty
        // rather than null.
        this("");
    }

    public N219A12AAAGetProductDiscountList(String product_id) {
        this.nns_product_id = product_id;
    }


    @Override
    public String getApiName() {
        return "n219_a_12";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Result implements Serializable {
        public int state;
        public int sub_state;
        public String reason;
    }

    public static class RulerValidity{
        public String begin;
        public String end;
    }

    public static class DisCountType{
        public String type_name;
        public String type_name_chn;
    }

    public static class ExtDatas{
        public String full_off;
    }

    public static class Discount{
        public String discount;
        public DisCountType discount_type;
        public ExtDatas ext_datas;
        public String need_purchased_times;
        public String ruler_id;
        public String ruler_name_chn;
        public RulerValidity ruler_validity;
    }

    /**
     * pro and discount_list share the Discount element type but are separate fields, so code
     * reading one sees nothing of entries placed in the other.
     */
    public static class Response {
        public String product_id;
        public ArrayList<Discount> pro;
        public Result result;
        public ArrayList<Discount> discount_list;
    }


}
