// Stand-in for the Bugtags SDK, which can't be had here: nothing is sent anywhere; reported exceptions are logged.
package com.bugtags.library;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public class Bugtags {
    public static final int BTGInvocationEventNone = 0;

    public static void start(String appKey, Application application, int invocationEvent) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void sendException(Throwable e) {
        Log.e("Bugtags", "exception reported", e);
    }
}
