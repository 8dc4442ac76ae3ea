package com.dalnorix.library.encrypt;

/**
 * The encryption settings the server hands out (N41).
 */
public interface EncryptConfig {
}
