package com.gallavio.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the SAPI server writes them (UTC, "20140422T122344Z") and as the screens show them
 * (local time, "2014-04-22 12:23:44").
 */
public final class DateUtil {

    private static final String UTC_PATTERN = "yyyyMMdd'T'HHmmss'Z'";
    private static final String LOCAL_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtil() {
    }

    /**
     * A new format on every call, as SimpleDateFormat can't be shared between threads. Locale.US
     * keeps the digits ASCII whatever the device locale.
     */
    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat f = new SimpleDateFormat(UTC_PATTERN, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /** The server's form of the moment millis (milliseconds since 1970). */
    public static String formatDateTimeUTC(long millis) {
        return utcFormat().format(new Date(millis));
    }

    public static String formatDateTimeUTC(Calendar calendar) {
        return formatDateTimeUTC(calendar.getTimeInMillis());
    }

    /** Reads the server's form of a moment; null when the text isn't in that form. */
    public static Calendar parseDateTime(String utc) {
        try {
            // The result is in UTC. For example, "20140422T122344Z" gives 12:23:44 on 22 April
            // 2014.
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTime(utcFormat().parse(utc));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    /** Now, as the screens show it. */
    public static String getCurrentDate() {
        return formatMillisecondToDate(System.currentTimeMillis());
    }

    public static String formatMillisecondToDate(long millis) {
        // Uses the device's time zone, unlike the UTC form. For example, 0 in UTC+8 gives
        // "1970-01-01 08:00:00".
        return new SimpleDateFormat(LOCAL_PATTERN, Locale.US).format(new Date(millis));
    }
}
