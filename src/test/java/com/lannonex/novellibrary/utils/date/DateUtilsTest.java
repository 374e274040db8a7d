package com.lannonex.novellibrary.utils.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannonex.novellibrary.utils.time.TimeUtils;

import org.junit.Test;

import java.util.Calendar;

public class DateUtilsTest {
    private static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    @Test
    public void theTimesShownCountFromNowAndTheDaysFromLocalMidnight() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateUtils.formatReadTime(now - 30_000));
        assertEquals("5分钟前", DateUtils.formatReadTime(now - 5 * MINUTE - 1000));
        assertEquals("3小时前", DateUtils.formatReadTime(now - 3 * HOUR - 1000));
        assertEquals("2天前", TimeUtils.formatTimeAgo(2 * DAY + HOUR));
        Calendar old = Calendar.getInstance();
        old.set(2023, Calendar.MARCH, 9, 23, 59);
        assertEquals("2023-03-09", TimeUtils.formatTime(old.getTimeInMillis()));
        assertEquals("2023-03-09 23:59", DateUtils.formatTime(old.getTimeInMillis()));

        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        assertTrue(DateUtils.isToday(midnight.getTimeInMillis()));
        assertFalse(DateUtils.isToday(midnight.getTimeInMillis() - 1));
        assertTrue(DateUtils.isRecent(now - 2 * DAY));
        assertFalse(DateUtils.isRecent(now - 4 * DAY));
    }
}
