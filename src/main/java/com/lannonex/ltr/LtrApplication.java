package com.lannonex.ltr;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Process;

import com.bugtags.library.Bugtags;
import com.lannonex.ltr.gtpush.GetuiPushHelper;
import com.lannonex.novel.base.GlobalActivityLifecycleMonitor;
import com.lannonex.novel.callback.UrlConfig;
import com.lannonex.novel.config.AppBootstrap;
import com.lannonex.novel.config.SonicSessionManager;
import com.sh.sdk.shareinstall.ShareInstall;
import com.tinkerpatch.sdk.loader.TinkerPatchApplicationLike;

/**
 * The app's Application (named in the manifest). The push and location SDKs run extra processes,
 * so the setup runs in the main process only: bootstrap, server urls, then the SDKs.
 */
public class LtrApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (!isMainProcess()) {
            return;
        }
        AppBootstrap.initialize(this);
        // ApiEndpoints builds its urls from UrlConfig when first loaded, so this comes before any use.
        UrlConfig.init(this);
        registerActivityLifecycleCallbacks(new GlobalActivityLifecycleMonitor());
        GetuiPushHelper.getInstance().init();
        ShareInstall.getInstance().init(this);
        Bugtags.start("YOUR_BUGTAGS_KEY", this, Bugtags.BTGInvocationEventNone);
        SonicSessionManager.Companion.obtain().init(this);
        if (TinkerConfig.isTinkerEnabled(this)) {
            TinkerHelper.initTinker(TinkerPatchApplicationLike.getTinkerPatchApplicationLike(), this);
        }
    }

    private boolean isMainProcess() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }
}
