/*
 * Holds the encrypted API list, the valid group and the RSA key groups given to the constructor,
 * keeping the passed list object itself.
 */
package com.dalnorix.library.encrypt;

import java.util.List;

public class DefaultEncryptConfig implements EncryptConfig {
    private final List<EncryptApiInfo> apiInfoList;
    private final String validGroup;
    private final RSAKeyGroups keyGroups;

    public DefaultEncryptConfig(List<EncryptApiInfo> apiInfoList, String validGroup, RSAKeyGroups keyGroups) {
        this.apiInfoList = apiInfoList;
        this.validGroup = validGroup;
        this.keyGroups = keyGroups;
    }
}
