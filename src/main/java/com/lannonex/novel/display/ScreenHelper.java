package com.lannonex.novel.display;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * display (absent from the first commit): per-activity screen state. release() lets the screen
 * turn off again (clears FLAG_KEEP_SCREEN_ON) and forgets the activity.
 */
public class ScreenHelper {
    private static final Map<Activity, ScreenHelper> helpers = new WeakHashMap<>();
    private final WeakReference<Activity> activityRef;

    private ScreenHelper(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public static synchronized ScreenHelper from(Activity activity) {
        ScreenHelper helper = helpers.get(activity);
        if (helper == null) {
            helper = new ScreenHelper(activity);
            helpers.put(activity, helper);
        }
        return helper;
    }

    public void release() {
        Activity activity = activityRef.get();
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            synchronized (ScreenHelper.class) {
                helpers.remove(activity);
            }
            activityRef.clear();
        }
    }
}
