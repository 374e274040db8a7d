package com.lannonex.novellibrary.utils.date;

import com.lannonex.novellibrary.utils.time.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * novellibrary (absent from the first commit): calendar-day checks and date formatting.
 */
public class DateUtils {
    private static final long RECENT_MILLIS = 3 * 24 * 3600 * 1000L;

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** Whether the moment lies on the current local calendar day. */
    public static boolean isToday(long millis) {
        return format("yyyyMMdd", millis).equals(format("yyyyMMdd", System.currentTimeMillis()));
    }

    /** A timer state saved today is renewed; one saved on another day is not. */
    public static boolean isNeedRenew(long lastMillis) {
        return isToday(lastMillis);
    }

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentDate() {
        return format("yyyy-MM-dd", System.currentTimeMillis());
    }

    public static String formatTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** "刚刚", "N分钟前", "N小时前" within a day, otherwise the date. */
    public static String formatReadTime(long millis) {
        return TimeUtils.formatTime(millis);
    }

    /** Read within the last three days. */
    public static boolean isRecent(long millis) {
        return System.currentTimeMillis() - millis < RECENT_MILLIS;
    }
}
