/*
 * Shows a full-screen splash screen when the open-window setting is on, with no transition
 * animation, and passes each lifecycle step to a WelcomeSplashController. When the setting is off,
 * start only refills the open-screen DSP cache.
 */
package com.lannonex.ltr.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lannonex.ltr.ad.splash.WelcomeSplashController;
import com.lannonex.novel.base.BaseActivity;

public class HotWelcomeActivity extends BaseActivity {
    private WelcomeSplashController splashView;

    public static void start(Activity activity) {
        if (AdManager.getInstance().isAdWindowEnabled()) {
            Intent intent = new Intent(activity,
                    HotWelcomeActivity.class);
            activity.startActivity(intent);
            // Passing 0 for both animations removes the transition.
            activity.overridePendingTransition(0, 0);
        } else {
            AdManager.getInstance().loadOpenAds();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window goes full screen before the controller's view is set as content.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        splashView = new WelcomeSplashController(this, false, true);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(splashView.createView(), params);
        // onShow is called only once the view is in place.
        splashView.onShow();
    }

    @Override
    protected boolean isNeedAds() {
        // Returns false for BaseActivity's isNeedAds check on this screen.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle call reaches the controller after the base class has handled it.
        splashView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        splashView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashView.onDestroy();
    }
}
