/*
 * Holds requests that depend on a parent request and releases them once that parent succeeds.
 * executeParent appends the caller to a static queue keyed by its parent class and, if no parent
 * of that class is in flight, creates one by reflection and runs it through APIManager. The
 * parent's adapter flushes the queue through executeAll on its first success, or fails every
 * queued request through notifyError. Both paths reset the in-flight flag, so a later call starts
 * the parent again. The two static maps are shared by all callers, and clearAll empties both.
 */
package com.dalnorix.apstar.phone.api;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;

public class APIParentQueueUtil {
    /**
     * Pending child requests for each parent class, in arrival order; a null or absent entry means
     * nothing is waiting.
     */
    private static HashMap<Class, List<APIParams>> queueMap = new HashMap<>();
    /**
     * True while a parent of that class has been started and has not yet finished; a null or
     * absent entry counts as false.
     */
    private static HashMap<Class, Boolean> stateMap = new HashMap<>();

    public static void executeParent(final APIParams api) {
        final Class<? extends APIParams> parentApiClazz = api.getParentApi();
        if (parentApiClazz == null) {
            if (api.getOnRequestAdapter() != null) {
                api.getOnRequestAdapter().onDeliverError(new NoSuchElementException("Have no parent api clazz, execute complete."));
            }
            return;
        }

        // Example: two requests whose parent is N1AMain arrive back to back; the first sees false,
        // queues itself and starts the parent, and the second sees true and only appends, so one
        // parent call serves both.
        boolean isExecuting = stateMap.get(parentApiClazz) == null ? false : stateMap.get(parentApiClazz);
        List<APIParams> list = queueMap.get(parentApiClazz) == null ? new ArrayList<APIParams>() : queueMap.get(parentApiClazz);
        list.add(api);
        queueMap.put(parentApiClazz, list);

        if (!isExecuting) {
            APIParams parentApi = null;
            try {
                // Needs a no-argument constructor on the parent class; if creating it fails, only
                // the current caller gets an error and the state flag is left unset.
                parentApi = parentApiClazz.newInstance();
            } catch (Exception e) {
                if (api != null && api.getOnRequestAdapter() != null) {
                    api.getOnRequestAdapter().onDeliverError(new NoSuchElementException("Have no parent api clazz, execute complete."));
                }
                return;
            }

            parentApi.setOnRequestAdapter(new CacheRequestAdapter() {

                // The adapter can deliver success twice (a cached result, then the network one),
                // so this flag makes the queue flush only on the first delivery.
                private boolean isExecuteApi = false;

                @Override
                public void onDeliverSuccess(Object obj, boolean isCache) {
                    APIManager.getInstance().handleResponse(obj);
                    if (!isExecuteApi) {
                        isExecuteApi = true;
                        executeAll(parentApiClazz);
                    }
                }

                @Override
                public void onDeliverError(Exception error, boolean isDispatchedCache) {
                    notifyError(parentApiClazz, error);
                }
            });
            // Set before execute so that requests arriving while the parent runs are queued
            // instead of starting a second parent.
            stateMap.put(parentApiClazz, true);
            APIManager.getInstance().execute(parentApi);
        }
    }

    /**
     * Runs each queued request in order once its base URL resolves, either from the request itself
     * or from APIPrefixPool under the name APIEntityMap gives for its class; if the URL is empty,
     * that request fails with "base url is null" instead. Requests without an adapter are skipped.
     */
    private static synchronized void executeAll(Class parentClass) {
        List<APIParams> list = queueMap.get(parentClass);
        if (list != null) {
            APIEntityMap apiEntityMap = new APIEntityMap();
            APIPrefixPool apiPrefixPool = APIPrefixPool.getInstance();
            for (APIParams pendingApi : list) {
                if (pendingApi != null && pendingApi.getOnRequestAdapter() != null) {
                    String apiName = apiEntityMap.getAPIName(pendingApi.getClass());
                    String baseUrl;
                    if (!TextUtils.isEmpty(pendingApi.getBaseUrl())) {
                        baseUrl = pendingApi.getBaseUrl();
                    } else {
                        baseUrl = apiPrefixPool.getAPIPrefix(apiName);
                    }
                    if (!TextUtils.isEmpty(baseUrl)) {
                        APIManager.getInstance().execute(pendingApi);
                    } else {
                        pendingApi.getOnRequestAdapter().onDeliverError(new NoSuchMethodException("base url is null"));
                    }
                }
            }
        }
        // Clearing the queue and the flag after the loop lets the next executeParent for this
        // parent start a fresh parent call.
        queueMap.put(parentClass, null);
        stateMap.put(parentClass, false);
    }

    private static synchronized void notifyError(Class parentClass, Exception error) {
        if (queueMap.get(parentClass) != null) {
            // Iterates over a copy, so the callbacks run against a snapshot of the queue.
            List<APIParams> list = new ArrayList<>(queueMap.get(parentClass));
            if (list != null) {
                for (APIParams pendingApi : list) {
                    if (pendingApi != null && pendingApi.getOnRequestAdapter() != null) {
                        pendingApi.getOnRequestAdapter().onDeliverError(error);
                    }
                }
            }
            queueMap.remove(parentClass);
        }
        // The flag is removed whether or not anything was queued, so a later request retries the
        // parent.
        stateMap.remove(parentClass);
    }

    public static void clearAll() {
        queueMap.clear();
        stateMap.clear();
    }
}
