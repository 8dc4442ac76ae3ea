/*
 * Keeps a request key and a response key for each group number, and adding a known group again
 * replaces its pair.
 */
package com.dalnorix.library.encrypt;

import java.util.HashMap;

public class DefaultRSAKeyGroups implements RSAKeyGroups {
    private final HashMap<Integer, String[]> groups = new HashMap<>();

    @Override
    public void addKeyGroup(int group, String requestKey, String responseKey) {
        groups.put(group, new String[]{requestKey, responseKey});
    }
}
