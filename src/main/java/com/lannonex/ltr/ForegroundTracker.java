/*
 * Debounces foreground and background changes. setForeground stores the latest flag and reposts
 * one shared Runnable on the app Handler one second out, so rapid toggles collapse into a single
 * run. When it fires, the Runnable compares the flag with lastForeground and reports only a real
 * change to SensorReporter: "01" for foreground, "04" otherwise.
 */
package com.lannonex.ltr;

import com.lannonex.novel.log.SensorReporter;
import com.lannonex.novellibrary.common.AppContext;

public class ForegroundTracker {

    public static boolean foreground;

    public static boolean lastForeground = false;


    public static Runnable foregroundRunnable = new Runnable() {
        @Override
        public void run() {
            // A flip that returns to the reported value within the debounce window is ignored,
            // e.g. foreground→background→foreground reports nothing.
            if (foreground != lastForeground) {
                lastForeground = foreground;
                sendForegroundStat(lastForeground);
            }

        }
    };

    public static boolean adShown = false;

    public static boolean pushEnabled = false;

    public static boolean enabled = true;

    public static int state = -1;

    // Reports the state only after it has stayed unchanged for one second.
    public static void setForeground(boolean foreground) {
        ForegroundTracker.foreground = foreground;
        // With no Handler the flag is stored but no report is scheduled.
        if (AppContext.getHandler() != null) {
            AppContext.getHandler().removeCallbacks(foregroundRunnable);
            AppContext.getHandler().postDelayed(foregroundRunnable, 1000);
        }
    }

    private static void sendForegroundStat(boolean foreground) {
        SensorReporter.getInstance().start(AppContext.getContext(), foreground ? "01" : "04");

    }
}
