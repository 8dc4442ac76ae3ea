// Replaces org.pinwheel.agility.net.cache.CacheBean (agility library, not served by any registry).
package org.pinwheel.agility.net.cache;

import java.io.Serializable;

public class CacheBean implements Serializable {
    public Object obj;
    /** when it was stored, ms */
    public long time;

    public CacheBean(Object obj, long time) {
        this.obj = obj;
        this.time = time;
    }
}
