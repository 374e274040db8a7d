/*
 * Formats the current time and large counts for display. The count methods pick a unit (万 or 千),
 * round the number, and pass the number and unit to buildSizedText, which draws the number at 15dp
 * and the unit at 12dp in one SpannableStringBuilder.
 */
package com.lannonex.novel.display;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.lannonex.novellibrary.utils.common.ResUtils;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p/>
 * 进行拼接的工具类
 */

public class FormatUtils {

    /**
     * This instance is shared. Every formatCurrentTime call reapplies a pattern before formatting,
     * so the previous call's pattern never carries into the next.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat();

    public static String formatCurrentTime(String timeZoneKey) {
        // A null or blank argument selects the default millisecond pattern; any other value is
        // applied as the pattern itself.
        if (timeZoneKey == null || timeZoneKey.trim().equals("")) {
            dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss.SSS");
        } else {
            dateFormat.applyPattern(timeZoneKey);
        }
        return dateFormat.format(new Date());
    }


    public static SpannableStringBuilder formatWords(final int value) {

        // Integer division picks the unit, then adding 0.5 and truncating rounds half up. For
        // example, 12345 gives 1万字, 15000 gives 2万字 and 2500 gives 3千字. Negative values fall
        // through to the last branch.
        if (value / 10000 > 0) {
            int number = (int)(value / 10000f + 0.5);
            return buildSizedText(ResUtils.formatNumber(number), "万字");
         } else if (value / 1000 > 0) {
            int number = (int)(value / 1000f + 0.5);
            return buildSizedText(ResUtils.formatNumber(number), "千字");
        } else {
            return buildSizedText(ResUtils.formatNumber(value), "字");
        }
    }

    public static SpannableStringBuilder formatHits(int count) {
        if (count/10000 > 0) {
            return buildSizedText(ResUtils.formatNumber((int)(count / 10000f + 0.5)), "万");
        } else {
            return buildSizedText(ResUtils.formatNumber(count), "");
        }

    }

    public static SpannableStringBuilder formatCollects(int count) {
        if (count/10000 > 0) {
            return buildSizedText(ResUtils.formatNumber((int)(count / 10000f + 0.5)) , "万");
        } else {
            return buildSizedText(ResUtils.formatNumber(count), "");
        }

    }

    private static SpannableStringBuilder buildSizedText(String num, String unit) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(num + unit);
        // AbsoluteSizeSpan with dip set to false takes pixels, which is why dp2px is used. When
        // the unit is empty, the second span covers an empty range.
        builder.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(15f), false), 0, num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(12f), false), num.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }
}
