/*
 * Answers whether the USE_TINKER meta-data entry in the app's own manifest is true, falling back
 * to false when the package lookup fails.
 */
package com.lannonex.ltr;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class TinkerConfig {

    /**
     * Reads the USE_TINKER flag from the application's manifest meta-data.
     */
    public static boolean isTinkerEnabled(Context context) {
        boolean useTinker=false;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo appInfo;
            appInfo = packageManager.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
            // Bundle.getBoolean answers false when the key is missing.
            useTinker  = appInfo.metaData.getBoolean("USE_TINKER");
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure useTinker keeps its default of false.
            e.printStackTrace();
        }

        return useTinker;
    }
}
