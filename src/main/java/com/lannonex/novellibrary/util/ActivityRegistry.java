package com.lannonex.novellibrary.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * novellibrary (absent from the first commit): the activities alive now; clear finishes them all.
 */
public class ActivityRegistry {
    private static final List<Activity> activities = new ArrayList<>();

    public static void register(Activity activity) {
        activities.add(activity);
    }

    public static void unregister(Activity activity) {
        activities.remove(activity);
    }

    public static void clear() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
