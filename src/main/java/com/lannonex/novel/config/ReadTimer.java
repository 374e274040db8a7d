package com.lannonex.novel.config;

import android.os.SystemClock;

/**
 * 阅读计时器，单例模式，用于记录和管理用户阅读时长
 * Reading timer, singleton pattern, used to record and manage user reading duration
 */
public class ReadTimer {

    private static ReadTimer instance;

    /** 上次计时记录的经过时间（毫秒），静态共享 / Last recorded elapsed time in ms, shared statically */
    public static long lastElapsedTime;

    /** 本次保存的累计阅读时间记录，静态共享 / Accumulated reading time saved this session, shared statically */
    public static long savedTime;

    /**
     * 获取ReadTimer单例实例
     * Get the singleton instance of ReadTimer
     *
     * @return ReadTimer实例 / ReadTimer instance
     */
    public static ReadTimer getInstance() {
        if (instance == null) {
            instance = new ReadTimer();
        }
        return instance;
    }

    /**
     * 记录阅读时间点，保存当前阅读时长并记录开机以来经过的时间
     * Record reading time checkpoint, save current reading duration and record elapsed time since boot
     *
     * @param readTime 当前阅读累计时间 / Current accumulated reading time
     */
    public static void recordTime(long readTime) {
        // Each call overwrites both static fields, so only the latest checkpoint survives and
        // every caller shares it. elapsedRealtime restarts at zero on reboot, so lastElapsedTime
        // can be compared only with readings from the same boot.
        savedTime = readTime;
        // 记录开机以来经过的时间（不受用户修改系统时间影响）
        // Record elapsed real-time since boot (not affected by user changing system time)
        lastElapsedTime = SystemClock.elapsedRealtime();
    }

    /**
     * 阅读状态变化回调（预留，当前未实现具体逻辑）
     * Reading state change callback (reserved, no specific logic implemented yet)
     *
     * @param state 阅读状态 / Reading state
     */
    public synchronized void onStateChanged(int state) {
        // do nothing
    }

}
