/*
 * A thin gate over android.util.Log: each method logs only when DebugConfig.logEnabled is true and
 * its level check passes.
 */
package com.lannonex.novel.display;

import android.util.Log;

import com.lannonex.novel.callback.DebugConfig;

public class LogUtil {

    /*debug开关由DebugConfig.logEnabled控制*/

    private static String TAG = "LogUtils";
    private static long lastLogMillis = 0L;

    /**
     * With level fixed at 5, every threshold from 2 to 5 passes, so in practice only the debug
     * flag decides whether anything is logged.
     */
    private static int level = 5;
    private static final Object lock = new Object();

    public static boolean isDebug() {
        return DebugConfig.logEnabled;
    }

    /**
     * The debug, info, warn and error methods share the class TAG, while the WithTag variants take
     * the caller's tag.
     */
    public static void logDebug(String msg) {
        if (level >= 2) {
            if (isDebug()) {
                Log.d(TAG, msg);
            }
        }
    }

    public static void logDebugWithTag(String tag, String msg ) {
        if (level >= 2) {
            if (isDebug()) {
                // A null message is logged as the text "null".
                if (msg == null) {
                    msg = "null";
                }
                Log.d(tag, msg);
            }
        }
    }

    public static void logInfo(String msg) {
        if (level >= 3) {
            if (isDebug()) {
                Log.i(TAG, msg);
            }
        }
    }

    public static void logWarn(String msg) {
        if (level >= 4) {
            if (isDebug()) {
                Log.w(TAG, msg);
            }
        }
    }

    public static void logError(String msg) {
        if (level >= 5) {
            if (isDebug()) {
                Log.e(TAG, msg);
            }
        }
    }

    public static void logErrorWithTag(String tag, String msg ) {
        // Checks only the debug flag, not level.
        if (isDebug()) {
            Log.e(tag, msg);
        }
    }

}
