package com.lannonex.novel.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities of the app, registered once by the Application. The app is in the
 * foreground while at least one activity is started.
 */
public class GlobalActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    private static int startedCount = 0;

    /** Made once per process by the Application, when no activity is started yet. */
    public GlobalActivityLifecycleMonitor() {
        startedCount = 0;
    }

    public static boolean isAppOnForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
