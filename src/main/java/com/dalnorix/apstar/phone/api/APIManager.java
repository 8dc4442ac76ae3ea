/*
 * Turns APIParams objects into HTTP requests sent through one shared OkHttpAgent. Each request
 * first needs a URL prefix: the object's own base URL if set, otherwise the APIPrefixPool entry
 * for the name APIEntityMap gives its class. The object's parameters are then appended to form
 * both a request URL and a cache URL. Objects with no prefix are handed to APIParentQueueUtil
 * instead of being sent. handleResponse feeds bootstrap responses back in: the N41 response
 * installs the encryption config and registers the N1 prefix, and the N1 response adds more
 * prefixes to the pool.
 */
package com.dalnorix.apstar.phone.api;

import android.text.TextUtils;
import android.util.Log;

import com.dalnorix.apstar.phone.api.entity.N1AMain;
import com.dalnorix.apstar.phone.api.entity.N41GetEncryptKeys;
import com.dalnorix.apstar.phone.utils.CommonUtils;
import com.dalnorix.library.encrypt.DefaultEncryptConfig;
import com.dalnorix.library.encrypt.DefaultRSAKeyGroups;
import com.dalnorix.library.encrypt.EncryptApiInfo;
import com.dalnorix.library.encrypt.EncryptConfig;
import com.dalnorix.library.encrypt.EncryptManager;
import com.dalnorix.library.encrypt.EncryptTools;
import com.dalnorix.library.encrypt.RSAKeyGroups;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pinwheel.agility.net.HttpClientAgent;
import org.pinwheel.agility.net.OkHttpAgent;
import org.pinwheel.agility.net.Request;
import org.pinwheel.agility.util.BaseUtils;

/**
 * NNS API 管理单例类，实现了接口请求基本功能参数封装的封装
 */
public final class APIManager {
    private static final String TAG = APIManager.class.getSimpleName();
    /**
     * Created lazily by getInstance and cleared by release; both methods are synchronized on the
     * class.
     */
    private static APIManager instance;
    private HttpClientAgent httpAgent;
    private APIEntityMap apiEntityMap;      //APIParams实体和接口名称的映射关系
    private APIPrefixPool apiPrefixPool;    //接口名称和地址的映射关系池

    private APIManager() {
        httpAgent = new OkHttpAgent(10);
        apiEntityMap = new APIEntityMap();
        // Obtained through APIPrefixPool.getInstance; release drops this reference but does not
        // release the pool itself.
        apiPrefixPool = APIPrefixPool.getInstance();
    }

    /**
     * 获取APIManager实例对象
     * @return APIManager实例对象
     */
    public synchronized static APIManager getInstance() {
        if (instance == null) {
            instance = new APIManager();
        }
        return instance;
    }

    /**
     * 释放APIManager单例
     */
    public synchronized static void release() {
        // Releases the HTTP agent and nulls each field, so a reference obtained before release
        // must not be reused. The next getInstance builds a fresh manager with a new agent and
        // map.
        if (instance != null) {
            instance.httpAgent.release();
            instance.httpAgent = null;
            instance.apiEntityMap = null;
            instance.apiPrefixPool = null;
        }
        instance = null;
    }

    /**
     * 执行一个接口请求
     * @param api APIParams实体
     */
    public void execute(APIParams api) {
        // Prefix rule shared with getBaseUrl, getUrl and getCacheUrl: a non-empty base URL on the
        // object wins over the pool entry for its class's interface name.
        String apiName = apiEntityMap.getAPIName(api.getClass());
        String prefix;
        if (!TextUtils.isEmpty(api.getBaseUrl())) {
            prefix = api.getBaseUrl();
        } else {
            prefix = apiPrefixPool.getAPIPrefix(apiName);
        }

        // With an empty or null prefix there is nothing to build a URL from, so the object goes to
        // executeParentApi instead of the HTTP agent.
        if (!TextUtils.isEmpty(prefix)) {
            httpAgent.enqueue(convert(api));
        } else {
            executeParentApi(api);
        }
    }

    /**
     * 将APIParams实体转换为Request对象
     * @param api APIParams实体
     * @return Request对象
     */
    private Request convert(APIParams api) {
        // Both URLs carry the same parameters, except that the cache URL drops any key a
        // CacheRequestAdapter excludes. The second URL goes to the builder's noEncyptUrl.
        String url = getUrl(api);
        String cacheUrl = getCacheUrl(api);
        Log.d(TAG, "[" + api.getApiName() + "] " + url);
        // The object's tag is attached so that cancel(tag) can reach this request. Its timeout,
        // which APIParams keeps at 0 or above, and its retry count are passed through.
        Request request = new Request.Builder()
                .url(url)
                .noEncyptUrl(cacheUrl)
                .tag(api.getTag())
                .timeOut(api.getTimeOut(), 0)
                .retryTime(api.getRetryTime())
                .create();
        // Both the parser and the adapter come from the APIParams object; setting an adapter there
        // also installs an EncryptGsonParser.
        request.setResponseParser(api.getDataParser(), api.getOnRequestAdapter());
        return request;
    }

    /**
     * 获取请求接口时使用的基本URL
     * @param api APIParams对象
     * @return 基本URL
     */
    public String getBaseUrl(APIParams api) {
        // Same resolution as execute, but a missing prefix becomes "" instead of null, so callers
        // can concatenate without a null check.
        String apiName = apiEntityMap.getAPIName(api.getClass());
        String prefix;
        if (!TextUtils.isEmpty(api.getBaseUrl())) {
            prefix = api.getBaseUrl();
        } else {
            prefix = apiPrefixPool.getAPIPrefix(apiName);
        }
        if (TextUtils.isEmpty(prefix)) {
            prefix = "";
        }
        return prefix;
    }

    /**
     * 取消一个指定TAG的请求任务
     * @param tag TAG名称
     */
    public void cancel(Object tag) {
        // Forwards to the HTTP agent; the tag matches the one convert took from APIParams.getTag.
        httpAgent.cancel(tag);
    }

    //获取APIParams实体对象的URL
    private String getUrl(APIParams api) {
        String apiName = apiEntityMap.getAPIName(api.getClass());
        String prefix;
        if (!TextUtils.isEmpty(api.getBaseUrl())) {
            prefix = api.getBaseUrl();
        } else {
            prefix = apiPrefixPool.getAPIPrefix(apiName);
        }
        // getParams builds a new map on each call, including the general parameters when they are
        // enabled.
        Map<String, String> params = api.getParams();
        if (params != null && !params.isEmpty()) {
            StringBuilder url = new StringBuilder(prefix);
            // The "?" is appended only when absent, each pair is prefixed with "&", and the
            // replace then drops the stray "&" after a fresh "?". Example: prefix "base" with a=1
            // and b=2 gives "base?&a=1&b=2", then "base?a=1&b=2". Prefix "base?k=v" gives
            // "base?k=v&a=1&b=2" and is left unchanged by the replace. Pair order follows HashMap
            // iteration and is not fixed.
            if(!prefix.contains("?")){
                url.append("?");
            }
            Set<Map.Entry<String, String>> set = params.entrySet();
            for (Map.Entry<String, String> entry : set) {
                url.append("&").append(entry.getKey())
                        .append("=").append(entry.getValue());
            }
            prefix = url.toString().replace("?&", "?");
        }
        // With no parameters the prefix is returned as is.
        return prefix;
    }


    // 缓存请求使用的URL，不包含CacheRequestAdapter指定排除的参数
    private String getCacheUrl(APIParams api) {
        String prefix;
        HttpClientAgent.OnRequestAdapter<?> onRequestAdapter = api.getOnRequestAdapter();
        // Only a CacheRequestAdapter supplies an exclusion list; with any other adapter, or none,
        // the cache URL equals the request URL.
        if (onRequestAdapter != null && onRequestAdapter instanceof CacheRequestAdapter) {
            CacheRequestAdapter cacheAdapter = (CacheRequestAdapter) api.getOnRequestAdapter();
            List<String> excludedParams = Arrays.asList(cacheAdapter.getExcludedParams());
            String apiName = apiEntityMap.getAPIName(api.getClass());

            if (!TextUtils.isEmpty(api.getBaseUrl())) {
                prefix = api.getBaseUrl();
            } else {
                prefix = apiPrefixPool.getAPIPrefix(apiName);
            }
            Map<String, String> params = api.getParams();
            if (params != null && !params.isEmpty()) {
                StringBuilder url = new StringBuilder(prefix);
                if(!prefix.contains("?")){
                    url.append("?");
                }
                Set<Map.Entry<String, String>> set = params.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    // Excluded names are compared with the keys produced by getParams. For
                    // example, listing "nns_webtoken" would drop the token from the cache URL
                    // while the request URL still sends it.
                    if(!excludedParams.contains(entry.getKey())){
                        url.append("&").append(entry.getKey())
                                .append("=").append(entry.getValue());
                    }
                }
                prefix = url.toString().replace("?&", "?");
            }
        }else {
            prefix = getUrl(api);
        }

        return prefix;
    }

    //执行父类API
    private void executeParentApi(APIParams api) {
        // Called only when no prefix could be resolved; what then happens to the object is decided
        // by APIParentQueueUtil.
        APIParentQueueUtil.executeParent(api);
    }

    //解析，保存和处理返回数据
    public boolean handleResponse(Object r) {

        // Builds the encryption setup from two optional sections. Each is guarded field by field,
        // so a missing part leaves its list or key groups empty instead of throwing.
        if (r instanceof N41GetEncryptKeys.Response) {
            N41GetEncryptKeys.Response response = (N41GetEncryptKeys.Response) r;
            ArrayList<EncryptApiInfo> apiInfoList = new ArrayList<>();
            if (response.api_encrypt != null &&
                    response.api_encrypt.il != null &&
                    response.api_encrypt.il.i != null) {
                for (N41GetEncryptKeys.Response.EncryptInfo info : response.api_encrypt.il.i) {
                    // One entry per listed interface: its sign plus its request and response
                    // encryption modes.
                    apiInfoList.add(new EncryptApiInfo(info.sign, info.request_encrypt_mode, info.response_encrypt_mode));
                }
            }

            RSAKeyGroups rsaKeyGroups = new DefaultRSAKeyGroups();
            if (response.secret_keys != null &&
                    response.secret_keys.l != null &&
                    response.secret_keys.l.size() > 0 &&
                    response.secret_keys.l.get(0) != null &&
                    response.secret_keys.l.get(0).il != null &&
                    response.secret_keys.l.get(0).il.i != null) {
                for (N41GetEncryptKeys.Response.EncryptInfo info : response.secret_keys.l.get(0).il.i) {
                    // The sign is parsed as the group number, falling back to 0 when it is not an
                    // integer; both keys pass through EncryptTools.filterKey first.
                    rsaKeyGroups.addKeyGroup(
                            BaseUtils.string2Int(info.sign, 0),
                            EncryptTools.filterKey(info.request_encrypt_key),
                            EncryptTools.filterKey(info.response_encrypt_key));
                }
                // The config is installed only when a second key-list element exists to supply
                // valid_group. With a single element, the key groups built above are not used.
                if (response.secret_keys.l.size() > 1 &&
                        response.secret_keys.l.get(1) != null) {
                    EncryptConfig config = new DefaultEncryptConfig(apiInfoList,
                            response.secret_keys.l.get(1).valid_group,
                            rsaKeyGroups);
                    EncryptManager.getEncryptor().setEncryptConfig(config);
                }
            }
            // Whatever the encryption data held, the N1 name is registered at a fixed address so a
            // later N1AMain request can find its prefix in the pool. The result of that
            // registration is returned.
            return apiPrefixPool.addFrom(APIPrefixPool.API_NAME_N1, "http://static.epg.tv.example/media/STBindex");

        } else if (r instanceof N1AMain.Response) {
            N1AMain.Response data = (N1AMain.Response) r;
            // Global parameters are reset from the N1 data before its prefixes are added to the
            // pool.
            CommonUtils.resetGlobalParams(data);
            return apiPrefixPool.addFrom(data);
        }
        // Any other response type is left unhandled and reports false.
        return false;
    }

    /**
     * Pool lookup only: with a class rather than an instance, it cannot see a per-request base
     * URL. An unmapped class passes a null name to the pool.
     */
    public String getPrefixByClass(Class clz){
        String apiName = apiEntityMap.getAPIName(clz);
        return apiPrefixPool.getAPIPrefix(apiName);
    }
    
}
