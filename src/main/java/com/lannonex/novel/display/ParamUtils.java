package com.lannonex.novel.display;

import com.lannonex.novel.callback.UrlConfig;
import com.lannonex.novellibrary.utils.HashUtils;

import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

/**
 * display (absent from the first commit): request signing. sign() is the MD5 (lower-case hex) of
 * the parameters sorted by key as "k1=v1&k2=v2&...&sk=" + UrlConfig.sk.
 */
public class ParamUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue()).append('&');
        }
        sb.append("sk=").append(UrlConfig.sk);
        return HashUtils.hash(sb.toString());
    }

    public static String getToken() {
        return RequestInfo.getToken();
    }
}
