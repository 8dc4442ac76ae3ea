package com.dalnorix.library.encrypt;

/**
 * RSA key pairs by group number.
 */
public interface RSAKeyGroups {
    void addKeyGroup(int group, String requestKey, String responseKey);
}
