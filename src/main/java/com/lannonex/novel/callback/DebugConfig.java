/*
 * Holds the process-wide debug and logging switches. UrlConfig.init reads debugEnabled to decide
 * whether test addresses replace production ones.
 */
package com.lannonex.novel.callback;

/**
 * 调试与日志配置
 */
public class DebugConfig {
    /** 是否开启调试模式（影响环境域名选择） */
    public static boolean debugEnabled = false;

    /** 是否开启日志输出 */
    public static boolean logEnabled = false;

    /**
     * Sets both flags to the same value. It must be called before UrlConfig.init for the
     * environment choice to take effect, because init reads debugEnabled only once.
     */
    public static void setDebugMode(boolean debug) {
        debugEnabled = debug;
        logEnabled = debug;
    }
}
