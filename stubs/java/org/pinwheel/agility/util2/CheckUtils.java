// Replaces org.pinwheel.agility.util2.CheckUtils (agility library, not served by any registry).
package org.pinwheel.agility.util2;

import java.util.regex.Pattern;

public final class CheckUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    private CheckUtils() {
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
