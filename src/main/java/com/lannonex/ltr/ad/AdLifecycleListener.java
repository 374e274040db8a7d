package com.lannonex.ltr.ad;

import com.lannonex.ltr.ad.splash.WelcomeSplashController;

/**
 * 广告事件监听器
 */
public interface AdLifecycleListener {
    void onShow();
    void onClick();
    void onDismiss();
    void onError();
    void setViewHolder(WelcomeSplashController.WelcomeViewHolder viewHolder);
}
