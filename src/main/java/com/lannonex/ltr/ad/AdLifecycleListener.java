package com.lannonex.ltr.ad;

import com.lannonex.ltr.ad.splash.WelcomeSplashController;

/**
 * 广告事件监听器
 */
public interface AdLifecycleListener {
    void onShow();
    void onClick3();
    void onDismiss();
    void onError2();
    void setViewHolder(WelcomeSplashController.WelcomeViewHolder viewHolder);
}
