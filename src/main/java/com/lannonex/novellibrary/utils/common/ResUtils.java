package com.lannonex.novellibrary.utils.common;

import android.content.Context;
import android.text.TextUtils;

import com.lannonex.novellibrary.common.AppContext;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * novellibrary (absent from the first commit): resource look-ups, empty checks, lenient number
 * parsing and text formatting.
 */
public class ResUtils {
    /** Characters of a first chapter shown as the preview on the book detail page. */
    private static final int PREVIEW_LENGTH = 400;

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static int getColor(int resId) {
        return AppContext.getResources().getColor(resId);
    }

    public static String getString(int resId) {
        return AppContext.getContext().getString(resId);
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String intToString(int i) {
        return String.valueOf(i);
    }

    public static String floatToString(float f) {
        return String.valueOf(f);
    }

    public static String formatNumber(int i) {
        return String.valueOf(i);
    }

    /** 12345 gives "1.2万"; below 10000 the plain number. */
    public static String formatCount(int count) {
        return count >= 10000 ? String.format(Locale.CHINA, "%.1f万", count / 10000f) : String.valueOf(count);
    }

    public static String join(List<?> list, String separator) {
        return list == null ? "" : TextUtils.join(separator, list);
    }

    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int toInt(String s) {
        return parseInt(s);
    }

    public static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static long toLong(String s) {
        return parseLong(s);
    }

    /** Accepts "5" as well as "5.0". */
    public static long parseNumber(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static boolean parseBoolean(String s) {
        return s != null && ("true".equalsIgnoreCase(s.trim()) || "1".equals(s.trim()));
    }

    public static boolean isChinese(String s) {
        return s != null && s.matches("[\\u4e00-\\u9fa5]+");
    }

    public static boolean isMobileNumber(String s) {
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    /** Account sex "1" (male) / "2" (female) as its number. */
    public static int genderCode(String sex) {
        return parseInt(sex);
    }

    /** Chapter text from the server (may hold HTML breaks and entities) as paragraphs joined by '\n'. */
    public static String formatContent(String content) {
        if (content == null) {
            return "";
        }
        String text = content.replaceAll("(?i)<br\\s*/?>|</p>", "\n").replaceAll("<[^>]+>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&");
        StringBuilder sb = new StringBuilder();
        for (String line : text.split("\r?\n")) {
            line = line.replaceAll("^[\\s\\u3000]+|[\\s\\u3000]+$", "");
            if (line.length() > 0) {
                sb.append(sb.length() > 0 ? "\n" : "").append(line);
            }
        }
        return sb.toString();
    }

    /** A first section in the same plain form as the stored chapter text. */
    public static String parseSection(String section) {
        return formatContent(section);
    }

    /** The leading part of a section shown as its preview. */
    public static String formatText(String text) {
        return text.length() > PREVIEW_LENGTH ? text.substring(0, PREVIEW_LENGTH) : text;
    }
}
