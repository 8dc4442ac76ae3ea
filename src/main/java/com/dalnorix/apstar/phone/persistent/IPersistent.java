/*
 * Contract for a store that reads, writes and removes values by string key.
 */
package com.dalnorix.apstar.phone.persistent;

public interface IPersistent {

    public Object getValue(String key);

    public boolean setValue(String key, Object value);

    public boolean remove(String key);

}
