/*
 * Formats millisecond timestamps as text with a pattern, in the default time zone and US locale.
 */
package com.ixvatro.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeHelper {

    public static String getDateString(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    public static String getTimeStringHHMMSS(long time) {
        return getDateString(time, "HH:mm:ss");
    }
}
