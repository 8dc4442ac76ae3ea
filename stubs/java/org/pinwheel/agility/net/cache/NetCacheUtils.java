// Replaces org.pinwheel.agility.net.cache.NetCacheUtils (agility library, not served by any registry).
package org.pinwheel.agility.net.cache;

import android.content.Context;

import org.pinwheel.agility.cache.DataCacheManager;

public final class NetCacheUtils {

    private NetCacheUtils() {
    }

    /**
     * @return the object of the CacheBean stored under key if it is younger than validTime ms, else null
     */
    public static Object getCache(Context context, String key, Strategy strategy, long validTime) {
        Object o = DataCacheManager.getInstance(context).getObject(key);
        if (o instanceof CacheBean && System.currentTimeMillis() - ((CacheBean) o).time < validTime) {
            return ((CacheBean) o).obj;
        }
        return null;
    }
}
