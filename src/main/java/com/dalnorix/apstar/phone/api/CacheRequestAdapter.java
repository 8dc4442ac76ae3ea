/*
 * Wraps a request callback with a local cache keyed by the request's unencrypted URL. Before the
 * request, onRequestPrepare looks up a cached response and, if one is still valid, delivers it on
 * the main thread with isCache true. When the network result arrives, onDeliverSuccess stores it
 * under the same key. It then forwards the result, unless a cached copy was already delivered and
 * the strategy is not CACHE_NETWORK_2. Subclasses implement the two-argument callbacks and may
 * override the strategy and valid time.
 */
package com.dalnorix.apstar.phone.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalnorix.apstar.phone.App;

import org.pinwheel.agility.cache.DataCacheManager;
import org.pinwheel.agility.net.HttpClientAgent;
import org.pinwheel.agility.net.Request;
import org.pinwheel.agility.net.cache.CacheBean;
import org.pinwheel.agility.net.cache.NetCacheUtils;
import org.pinwheel.agility.net.cache.Strategy;
import org.pinwheel.agility.util2.service.LogUtils;

public abstract class CacheRequestAdapter<T> extends HttpClientAgent.OnRequestAdapter<T> {
    private static final String TAG = CacheRequestAdapter.class.getSimpleName();

    /**
     * Set on every onRequestPrepare; an empty key turns off both the lookup and the store.
     */
    private String cacheKey;
    /**
     * Set to true only after the cached result's callback has run on the main thread, and cleared
     * at the start of each request.
     */
    public boolean isDispatchedCache;

    @Override
    public boolean onRequestPrepare(Request request) {
        isDispatchedCache = false;
        cacheKey = request.getNoEncyptUrlByMethod();
        if (!TextUtils.isEmpty(cacheKey)) {
            Object obj = NetCacheUtils.getCache(App.instance, cacheKey, getStrategy(), getValidTime());
            if (obj != null) {
                final T response = (T) obj;
                try {
                    dispatchOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            onDeliverSuccess(response, true);
                            isDispatchedCache = true;
                        }
                    });
                } catch (ClassCastException e) {
                    LogUtils.e(TAG, e.getMessage());
                }
            }
        }
        // True only when the strategy is Strategy.CACHE; every other strategy returns false here.
        return getStrategy() == Strategy.CACHE;
    }

    /**
     * 缓存策略，默认为 Strategy.CACHE_NETWORK_1
     */
    public Strategy getStrategy() {
        return Strategy.CACHE_NETWORK_1;
    }

    /**
     * 获取缓存的有效时间， ms
     */
    public long getValidTime() {
        // 72 × 60 × 60 × 1000 = 259,200,000 ms; the L suffix keeps the product in long arithmetic.
        return 72L * 60 * 60 * 1000; // 默认 3 天
    }

    public String[] getExcludedParams() {
        return new String[]{"nns_webtoken"};
    }

    @Override
    public final void onDeliverSuccess(T ret) {
        // The cache is refreshed with every non-null network result and the current time, even
        // when the result itself is not forwarded.
        if (!TextUtils.isEmpty(cacheKey) && ret != null) {
            try {
                DataCacheManager.getInstance(App.instance).setObject(cacheKey,
                        new CacheBean(ret, System.currentTimeMillis()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Under CACHE_NETWORK_2 the caller gets the cached result first and then the fresh one, so
        // onDeliverSuccess(T, boolean) may run twice for one request.
        if (isDispatchedCache && getStrategy() != Strategy.CACHE_NETWORK_2) {
            return; // 已经使用缓存
        }
        onDeliverSuccess(ret, false);
    }

    @Override
    public final void onDeliverError(Exception error) {
        // Passes along whether a cached result was already shown, so subclasses can decide whether
        // the error needs to be surfaced.
        onDeliverError(error, isDispatchedCache);
    }

    /**
     * 请求成功回调
     *
     * @param responseObj The {@link T}.
     * @param isCache     true is read from cache, otherwise is net request
     */
    public abstract void onDeliverSuccess(T responseObj, boolean isCache);

    /**
     * 请求失败回调
     *
     * @param error             The {@link Exception}.
     * @param isDispatchedCache true if a cached result was already delivered
     */
    public abstract void onDeliverError(Exception error, boolean isDispatchedCache);

    /**
     * Builds a Handler on the main looper on each call and posts the task, so the task runs later
     * on the UI thread even when called from it.
     */
    protected final void dispatchOnUIThread(Runnable task) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(task);
    }
}
