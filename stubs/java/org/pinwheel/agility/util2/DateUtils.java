// Replaces org.pinwheel.agility.util2.DateUtils (agility library, not served by any registry).
package org.pinwheel.agility.util2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Parses date with the SimpleDateFormat pattern, in the default time zone.
     */
    public static Date getDateFromPattern(String pattern, String date) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.US).parse(date);
    }
}
