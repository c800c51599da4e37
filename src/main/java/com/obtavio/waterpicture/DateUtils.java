/*
 * Time helpers that give the current time as formatted text and the current UTC offset. Each call
 * builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.obtavio.waterpicture;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /** The current local time in the given pattern, with ASCII digits. */
    public static String getCurDateStr(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** The local offset from UTC right now in hours (daylight saving included), e.g. 8.0. */
    public static double getTimeZone() {
        // Milliseconds divided by 3600000, so an offset of 19800000 ms gives 5.5.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
    }
}
