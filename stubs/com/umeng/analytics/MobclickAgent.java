// Stand-in for Umeng analytics, which can't be had here: nothing is sent anywhere; sessions and the start-up
// config are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL
    }

    /** UMAnalyticsConfig */
    public static class a {
        final String appKey, channel;

        public a(Context context, String appKey, String channel) {
            this.appKey = appKey;
            this.channel = channel;
        }
    }

    /** setScenarioType */
    public static void a(Context context, EScenarioType type) {
    }

    /** startWithConfigure */
    public static void a(a config) {
        Log.d("MobclickAgent", "start appkey=" + config.appKey + " channel=" + config.channel);
    }

    public static void onResume(Context context) {
        Log.d("MobclickAgent", "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d("MobclickAgent", "pause " + context.getClass().getSimpleName());
    }
}
