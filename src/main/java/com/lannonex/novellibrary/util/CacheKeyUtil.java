package com.lannonex.novellibrary.util;

import com.lannonex.novellibrary.utils.HashUtils;

/**
 * novellibrary (absent from the first commit): cache key of a URL (its 32-digit MD5).
 */
public class CacheKeyUtil {

    public static String getCacheKey(String url) {
        return HashUtils.hash(url);
    }
}
