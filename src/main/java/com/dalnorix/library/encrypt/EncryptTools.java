package com.dalnorix.library.encrypt;

public final class EncryptTools {

    private EncryptTools() {
    }

    /**
     * A key text without PEM "-----BEGIN/END ...-----" lines and without white space; null stays null.
     */
    public static String filterKey(String key) {
        if (key == null) {
            return null;
        }
        return key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
    }
}
