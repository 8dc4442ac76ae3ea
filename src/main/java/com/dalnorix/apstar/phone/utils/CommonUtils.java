/*
 * Holds the app's fixed request settings, group IDs and endpoint URLs, plus one shared static
 * key-value table of parameters. resetGlobalParams merges values from a N1AMain.Response into the
 * table, and setGlobalParams writes single entries. getGlobalParams reads them and returns an
 * empty string instead of null when nothing usable is stored.
 */
package com.dalnorix.apstar.phone.utils;

import android.text.TextUtils;

import com.dalnorix.apstar.phone.api.entity.N1AMain;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @desc 工具类
 */
public final class CommonUtils {

    /**
     * 设置N1接口加密
     */
    public static final boolean ENCRYPT = false;

    /**
     * NNS Config
     */
    public static final String NNS_TAG = "29";
    public static final String NNS_AGENT = "nn_phone/aphone/1.0.0";
    public static final String NNS_VERSION = "1.1.0.0.2.SC-APSTARTV-APHONE.0.0_Release";
    public static final String NNS_OUTPUT_TYPE = "json";

    /**
     * 直播平台Media ID
     */
    public static final String LIVE_MEDIA_ID = "apstar_mobile_live";

    /**
     * 通过NN获取到的通用数据参数表
     */
    private static final HashMap<String, String> globalParams = new HashMap<String, String>();

    /**
     * 首页底部按钮组的ID
     */
    public static final String GROUP_ID_BOTTOM_HOME = "apstar_home";

    /**
     * 热门频道组的ID
     */
    public static final String GROUP_ID_HOT_CHANNEL = "apstar_mobile_hot_channel";

    /**
     * 搜索GroupId
     */
    public static final String GROUP_ID_SEARCH = "apstar_mobile_search";

    /**
     * 推荐
     */
    public static final String GROUP_ID_TOP_PICKS = "apstar_top_picks";
    /**
     * 文件加密 URL
     */
    public static final String URL_ENCRYPT = "http://static.epg.apstar.tv/apstar/EPGFrontIndex";

    /**
     * 明文 URL
     */
    public static final String URL_N1 = "http://static.epg.apstar.tv/apstar/STBindex";

    /**
     * Throws AssertionError so the class can never be instantiated, even through the private
     * constructor by reflection.
     */
    private CommonUtils() {
        throw new AssertionError();
    }

    /**
     * 读取全局参数表
     *
     * @param key
     * @return
     */
    public static String getGlobalParams(final String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // A key stored with a null value, which setGlobalParams and resetGlobalParams both allow,
        // is also read back as an empty string.
        String value = globalParams.get(key);
        return value == null ? "" : value;
    }

    /**
     * 设置全局参数表
     *
     * @param key
     * @param value
     */
    public static void setGlobalParams(final String key, final String value) {
        // Empty or null keys are dropped silently, and a repeated key replaces the earlier value.
        if (!TextUtils.isEmpty(key)) {
            globalParams.put(key, value);
        }
    }

    /**
     * 根据 N1AMain 动态重设置全局参数
     *
     * @param obj
     */
    public static void resetGlobalParams(final N1AMain.Response obj) {
        // Merges into the table rather than replacing it, so keys absent from the response keep
        // their old values. When several maps in parameter_list hold the same key, the later map
        // wins: [{a=1},{a=2}] leaves a=2.
        if (obj != null && obj.parameter_list != null) {
            for (Map<String, String> map : obj.parameter_list) {
                Set<Map.Entry<String, String>> entrySet = map.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    if (!TextUtils.isEmpty(entry.getKey())) {
                        globalParams.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
    }
}
