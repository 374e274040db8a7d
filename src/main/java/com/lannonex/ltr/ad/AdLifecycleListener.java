/*
 * Lifecycle callbacks for an ad, plus a setter taking the splash screen's view holder.
 */
package com.lannonex.ltr.ad;

import com.lannonex.ltr.ad.splash.WelcomeSplashController;

/**
 * 广告事件监听器
 */
public interface AdLifecycleListener {
    void onShow();
    void onResume();
    void onPause();
    void onDestroy();
    void setViewHolder(WelcomeSplashController.WelcomeViewHolder viewHolder);
}
