/*
 * Hands out the SDK's ad manager and configures it only once per process. Every call asks the
 * factory for the instance, and the first caller to see the flag unset applies the app settings
 * under a class-level lock before returning it.
 */
package com.lannonex.ltr.ad;

import android.content.Context;

import com.bdtt.sdk.wmsdk.TTAdManager;
import com.bdtt.sdk.wmsdk.TTAdManagerFactory;

public class AdManagerProvider {

    /**
     * Set only after initAdManager returns, so a caller that arrives during setup waits on the
     * lock instead of getting an unconfigured manager from this path.
     */
    private static boolean initialized = false;

    public static TTAdManager getAdManager(Context context) {
        TTAdManager api = TTAdManagerFactory.getInstance(context);
        if(!initialized) {
            synchronized (AdManagerProvider.class) {
                // Checked again inside the lock so that a thread that waited while another
                // configured the manager does not apply the settings a second time.
                if(!initialized) {
                    initAdManager(api, context);
                    initialized = true;
                }
            }
        }
        return api;
    }

    private static void initAdManager(TTAdManager ttAdManager, Context context) {
        ttAdManager.setAppId("YOUR_APP_ID")
                .isUseTextureView(true) //使用TextureView控件播放视频
                .setName("APP测试媒体") //用于标注此次的媒体名称
                .setTitleBarTheme(1) //落地页主题
                .setAllowShowNotifiFromSDK(true) //是否允许sdk展示通知栏提示
                .setAllowLandingPageShowWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .openDebugMode()   //打开调试模式
                .setDirectDownloadNetworkType(4, 3, 5, 1); //允许直接下载的网络状态集合

    }
}
