/*
 * Describes the get_user_pay_list request (API name n60_a_4, parented by N1AMain), limited to
 * product_buy records, and turns its reply into typed records. The reply keeps user_pay_list as a
 * raw map. UserPay.getInstance walks that map by the keys "0", "1", "2" and so on, converting each
 * value, including its ProductInfo list, into a UserPay with Gson.
 */
package com.dalnorix.apstar.phone.api.entity;

import com.google.gson.Gson;
import com.dalnorix.apstar.phone.api.APIParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 请求参数
 */
public class N60A4GetUserPayList extends APIParams<N60A4GetUserPayList.Response> {

    private String nns_func = "get_user_pay_list";
    private String nns_consumption_type="product_buy";//订单类型：product_buy表示产品包订购; 无其他类型

    @Override
    public String getApiName() {
        return "n60_a_4";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    /**
     * 响应
     */
    public static class Response {

        /**
         * 处理结果
         */
        public Result result;

        /**
         * Entries are keyed by index strings; UserPay.getInstance reads them into a List of
         * UserPay.
         */
        public HashMap<String, Object> user_pay_list;

        public static class Result {
            /**
             * 处理状态
             */
            public String state;

            public String reason;
        }

        public static class UserPay {
            public String id;
            public String nns_external_id;
            public String partner_id;
            public String user_id;
            public String pay_id;
            public String name;
            public String channel_id;
            public String channel_name;
            public String pay_mode;
            public String pay_mode_name;
            public String status;
            public String status_desc;
            public String pay_order_type;
            public String pay_order_type_name;
            public String money;
            public String currency_type;
            public String check_status;
            public String booked_status;
            public String pay_success_time;
            public String create_time;
            public String modify_time;
            public String pay_account;

            public ArrayList<ProductInfo> product_info;

            /**
             * A null map gives an empty list. Each value is serialized back to JSON and parsed as
             * UserPay, so nested maps become typed fields.
             */
            public static List<UserPay> getInstance(HashMap<String, Object> mapUserPayList) {
                List<UserPay> userPays = new ArrayList<>();
                if (mapUserPayList != null) {
                    Gson gson = new Gson();
                    try {
                        int j = 0;
                        while (true) {
                            // Keys are looked up as decimal strings from 0 upward, and the walk
                            // stops at the first missing key: keys 0, 1 and 3 yield two records,
                            // and key 3 is never read.
                            Object objUserPay = mapUserPayList.get(j + "");
                            if (objUserPay != null) {
                                UserPay userPay = gson.fromJson(gson.toJson(objUserPay), UserPay.class);
                                userPays.add(userPay);
                                j++;
                            } else {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return userPays;
            }
        }

        public static class ProductInfo {
            public String nns_product_id;
            public String nns_begin_date;
            public String nns_end_date;
            public String nns_product_name;
        }
    }
}
