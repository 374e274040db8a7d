package com.lannonex.novellibrary.utils.text;

import com.lannonex.novellibrary.utils.common.ResUtils;

import java.util.List;

/**
 * novellibrary (absent from the first commit): the name one caller uses for ResUtils' text helpers.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return ResUtils.isEmpty(s);
    }

    public static String toStr(int i) {
        return ResUtils.intToString(i);
    }

    public static String join(List<?> list, String separator) {
        return ResUtils.join(list, separator);
    }
}
