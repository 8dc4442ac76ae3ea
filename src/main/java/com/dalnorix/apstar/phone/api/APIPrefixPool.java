/*
 * Keeps a process-wide map from API name to base URL prefix, guarded by one lock. The map starts
 * with a single entry for API_NAME_N1, taken from the portal_url system property or a built-in
 * default. It grows through addFrom, either one name and URL at a time or by reading every UrlInfo
 * field of an N1AMain response. getAPIPrefix reads entries back and turns a miss into an empty
 * string.
 */
package com.dalnorix.apstar.phone.api;

import android.text.TextUtils;

import com.dalnorix.apstar.phone.api.entity.N1AMain;
import com.dalnorix.apstar.phone.entity.UrlInfo;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.pinwheel.agility.util2.service.LogUtils;

final class APIPrefixPool {
    private static final String TAG = APIPrefixPool.class.getSimpleName();
    public static final String API_NAME_N1 = "n1_a_1";
    public static final String API_NAME_N41 = "n41_a_1";
    /**
     * Created lazily by getInstance, which is synchronized on the class so that only one instance
     * is built.
     */
    public static APIPrefixPool instance;
    private final Object lock = new Object();
    private HashMap<String, String> apiPrefixMap = new HashMap<>();

    private APIPrefixPool() {
        apiPrefixMap.put(API_NAME_N1, System.getProperty("portal_url", "http://static.epg.provider.example/portal/STBindex"));
    }

    public static synchronized APIPrefixPool getInstance() {
        if (instance == null) {
            instance = new APIPrefixPool();
        }
        return instance;
    }

    /**
     * Returns false and stores nothing for an empty name; a null baseUrl is stored as is, and
     * getAPIPrefix then reports it as "".
     */
    public boolean addFrom(String apiName, String baseUrl) {
        boolean result = false;
        if (TextUtils.isEmpty(apiName)) {
            return result;
        }
        synchronized (lock) {
            apiPrefixMap.put(apiName, baseUrl);
            result = true;
        }
        return result;
    }

    public boolean addFrom(N1AMain.Response n1Data) {
        if (n1Data == null) {
            return false;
        }
        return addAPIPrefixMap(n1Data);
    }

    /**
     * Each declared field whose type is UrlInfo and whose value is non-null is stored under the
     * field's own name with value.toString(); for example, a non-null n215_a field becomes the key
     * "n215_a". Fields of other types, such as parameter_list, are skipped. The result is true for
     * any non-null response, even if no field was stored.
     */
    private boolean addAPIPrefixMap(Object response) {
        boolean result = false;
        if (response != null) {
            Class clazz = response.getClass();
            synchronized (lock) {
                result = true;
                Field[] fields = clazz.getDeclaredFields();
                for (Field field : fields) {
                    // Needed because getDeclaredFields includes non-public fields.
                    field.setAccessible(true);
                    try {
                        Class<?> type = field.getType();
                        String apiName = field.getName();
                        Object value = field.get(response);
                        if (UrlInfo.class.getName().equals(type.getName())) {
                            if (value != null) {
                                apiPrefixMap.put(apiName, value.toString());
                            }
                        }
                    } catch (IllegalAccessException e) {
                        LogUtils.e(TAG, e.getMessage());
                    }
                }
            }
        }
        return result;
    }

    public String getAPIPrefix(String apiName) {
        synchronized (lock) {
            if (apiPrefixMap == null) {
                return "";
            }
            String prefix = apiPrefixMap.get(apiName);
            // Callers test the result with TextUtils.isEmpty, so a missing entry comes back as ""
            // rather than null.
            return prefix == null ? "" : prefix;
        }
    }
}
