// Stand-in for Umeng analytics, which can't be had here: nothing is sent anywhere; sessions and the start-up
// config are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.PackageManager;

public class AnalyticsConfig {
    /** The manifest's UMENG_APPKEY meta-data, or null. */
    public static String getAppkey(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("UMENG_APPKEY");
        } catch (Exception e) {
            return null;
        }
    }
}
