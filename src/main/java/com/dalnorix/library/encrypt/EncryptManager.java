package com.dalnorix.library.encrypt;

/**
 * Holds the current encryption settings. Nothing in the app encrypts or decrypts with them.
 */
public final class EncryptManager {
    private static final EncryptManager encryptor = new EncryptManager();
    private EncryptConfig config;

    private EncryptManager() {
    }

    public static EncryptManager getEncryptor() {
        return encryptor;
    }

    public synchronized void setEncryptConfig(EncryptConfig config) {
        this.config = config;
    }
}
