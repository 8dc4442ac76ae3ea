/*
 * Base for request parameter objects. Each subclass's fields, plus common account, device and
 * language values, become the query parameters that APIManager appends to the URL. Each object
 * also carries its own request settings (base URL, retries, timeout, tag, encryption flag, codec).
 * It also holds the response parser and adapter that APIManager attaches to the built request.
 * Setting an adapter installs an EncryptGsonParser that is linked back to this object.
 */
package com.dalnorix.apstar.phone.api;

import com.dalnorix.apstar.phone.module.AccountManager;
import com.dalnorix.apstar.phone.module.LanguageManager;
import com.dalnorix.apstar.phone.utils.SystemInfoUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.pinwheel.agility.field.FieldUtils;
import org.pinwheel.agility.net.HttpClientAgent;
import org.pinwheel.agility.net.parser.IDataParser;

/**
 * NNS接口请求类的基类，派生实体作为构造Requset对象的参数，包含了构造Requset对象所需要的基本信息
 * @param <T> 接口返回数据的数据对象类类型
 */
public abstract class APIParams<T> {

    // 基本URL
    private String baseUrl;

    //请求需要重试的次数
    private int retryTime = 0;

    //请求超时时间
    private int timeOut = 20;

    //是否对请求地址进行加密
    private boolean isEncrypt = true;

    //请求是否自动添加公共参数
    private boolean isAutoAddGeneralParams = true;

    //请求的TAG
    private Object tag = "";

    //请求的字符编码
    private String codec = null;

    //安全的Gson返回数据解析器，可以将返回的数据以T类型解析
    private IDataParser<T> dataParser = null;

    //数据解析监听器
    private HttpClientAgent.OnRequestAdapter<T> onRequestAdapter = null;

    protected abstract Class<? extends APIParams> getParentApi();

    /**
     * 获取接口名称
     *
     * @return 接口名称
     */
    public abstract String getApiName();

    /**
     * 获取参数键值对字典
     *
     * @return 参数键值对字典
     */
    protected final HashMap<String, String> getParams() {
        // Built fresh on each call, so field changes made after one URL is built appear in the
        // next.
        HashMap<String, String> params = new HashMap<>();
        try {
            // Read even when general parameters are off. Colons are stripped and letters
            // upper-cased, so "aa:bb:cc" becomes "AABBCC".
            String mac = SystemInfoUtils.getMacAddress().replaceAll(":", "").toUpperCase();
            if (isAutoAddGeneralParams) {
                AccountManager accountManager = AccountManager.getInstance();
                // Account values come from the current user; every general value is URL-encoded as
                // UTF-8.
                params.put("nns_user_id", URLEncoder.encode(accountManager.getCurrentUserInfo().userId, "UTF-8"));
                params.put("nns_webtoken", URLEncoder.encode(accountManager.getCurrentUserInfo().web_token, "UTF-8"));
                params.put("nns_user_agent", URLEncoder.encode("nn_phone/aphone/1.0.0", "UTF-8"));
                params.put("nns_version", URLEncoder.encode("1.1.0.0.2.SC-MEDIATV-APHONE.0.0_Release", "UTF-8"));
                params.put("nns_output_type", URLEncoder.encode("json", "UTF-8"));
                params.put("nns_language", URLEncoder.encode(LanguageManager.getLanguageManager().getCurrentLanguage(), "UTF-8"));
                params.put("nns_tag", URLEncoder.encode("29", "UTF-8"));
                params.put("nns_mac_id", URLEncoder.encode(mac, "UTF-8"));
                params.put("nns_device_id", URLEncoder.encode(accountManager.getUniqueId(), "UTF-8"));
            }
            // Subclass fields are read reflectively and are put after the general values, so a
            // field with the same key replaces that general value.
            Map<String, String> map = FieldUtils.obj2Map(this);
            if (map != null) {
                Set<String> set = map.keySet();
                for (String key : set) {
                    //nns_collect_id和nns_playlist_id的参数键值对中可能包含特殊字符，
                    // 此处不进行URLEncoder编码
                    if ("nns_collect_id".equals(key) || "nns_playlist_id".equals(key)) {
                        params.put(key, map.get(key));
                    } else {
                        // Keys and values are both encoded. If encoding throws, for example on a
                        // null value, the catch ends the loop and the map keeps only the entries
                        // added so far.
                        params.put(URLEncoder.encode(key, "UTF-8"), URLEncoder.encode(map.get(key), "UTF-8"));
                    }
                }
            }
        } catch (Exception e) {
        }
        // Removes a "$change" key whether it arrived raw or encoded, since "$" encodes to "%24".
        params.remove("$change");
        params.remove("%24change");
        return params;
    }

    /**
     * 设置数据解析器，返回数据会被解析成T类型的对象
     *
     * @param parser 数据解析器
     */
    public final void setDataParser(IDataParser<T> parser) {
        // The old EncryptGsonParser is unlinked from this object and the new one linked, so a
        // replaced parser no longer refers to these params.
        if (this.dataParser != null && this.dataParser instanceof EncryptGsonParser) {
            ((EncryptGsonParser) this.dataParser).setApiParams(null);
        }
        if (parser != null && parser instanceof EncryptGsonParser) {
            ((EncryptGsonParser) parser).setApiParams(this);
        }
        this.dataParser = parser;
    }

    /**
     * 设置解析监听器，同时使用EncryptGsonParser作为数据解析器
     *
     * @param adapter 数据解析监听器
     */
    public final void setOnRequestAdapter(HttpClientAgent.OnRequestAdapter<T> adapter) {
        // A fresh EncryptGsonParser replaces any parser set earlier, so a different parser must be
        // set after this call.
        setDataParser(new EncryptGsonParser<T>());
        this.onRequestAdapter = adapter;
    }

    /**
     * 获取接口请求时的基本URL
     * @return 基本URL
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * 设置接口请求时的基本URL
     * @param baseUrl 基本URL
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * 获取数据解析器
     *
     * @return 数据解析器
     */
    public final IDataParser<T> getDataParser() {
        return dataParser;
    }

    /**
     * 获取解析监听器
     *
     * @return 解析监听器
     */
    public final HttpClientAgent.OnRequestAdapter<T> getOnRequestAdapter() {
        return onRequestAdapter;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public final void setEnableEncrypt(boolean enable) {
        isEncrypt = enable;
    }

    public final boolean isEncrypt() {
        return isEncrypt;
    }

    public final void setAutoAddGeneralParams(boolean autoAdd) {
        isAutoAddGeneralParams = autoAdd;
    }

    public final String getCodec() {
        return codec;
    }

    protected final void setCodec(String codec) {
        this.codec = codec;
    }

    public final void setTimeOut(int timeOut) {
        // Negative values are stored as 0; for example, -5 becomes 0.
        this.timeOut = Math.max(0, timeOut);
    }

    protected final int getTimeOut() {
        return timeOut;
    }

    public final void setTag(Object tag) {
        this.tag = tag;
    }

    public final Object getTag() {
        return this.tag;
    }

}
