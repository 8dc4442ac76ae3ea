// Replaces org.pinwheel.agility.net.cache.Strategy (agility library, not served by any registry).
package org.pinwheel.agility.net.cache;

public enum Strategy {
    /** the cache only, no network */
    CACHE,
    /** the cache first, then the network; the network result is delivered only without a cache hit */
    CACHE_NETWORK_1,
    /** the cache first, then the network; the network result is always delivered */
    CACHE_NETWORK_2
}
