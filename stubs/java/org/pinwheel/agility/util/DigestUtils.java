// Replaces org.pinwheel.agility.util.DigestUtils (agility library, not served by any registry).
package org.pinwheel.agility.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public final class DigestUtils {

    private DigestUtils() {
    }

    /**
     * @return the MD5 of the UTF-8 bytes of str as 32 lower-case hex digits
     */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
