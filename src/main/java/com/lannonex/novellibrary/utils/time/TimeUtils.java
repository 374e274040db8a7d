package com.lannonex.novellibrary.utils.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * novellibrary (absent from the first commit): "time ago" texts.
 */
public class TimeUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** An elapsed time in milliseconds as "刚刚", "N分钟前", "N小时前" or "N天前". */
    public static String formatTimeAgo(long millis) {
        if (millis < MINUTE) {
            return "刚刚";
        } else if (millis < HOUR) {
            return millis / MINUTE + "分钟前";
        } else if (millis < DAY) {
            return millis / HOUR + "小时前";
        }
        return millis / DAY + "天前";
    }

    /** A moment within the last day as time ago, an older one as "yyyy-MM-dd". */
    public static String formatTime(long millis) {
        long ago = System.currentTimeMillis() - millis;
        if (ago >= 0 && ago < DAY) {
            return formatTimeAgo(ago);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
