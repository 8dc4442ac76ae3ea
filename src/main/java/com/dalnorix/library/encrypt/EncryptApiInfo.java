package com.dalnorix.library.encrypt;

/**
 * How one API (by its sign) encrypts its request and its response.
 */
public class EncryptApiInfo {
    public final String sign;
    public final String requestEncryptMode;
    public final String responseEncryptMode;

    public EncryptApiInfo(String sign, String requestEncryptMode, String responseEncryptMode) {
        this.sign = sign;
        this.requestEncryptMode = requestEncryptMode;
        this.responseEncryptMode = responseEncryptMode;
    }
}
