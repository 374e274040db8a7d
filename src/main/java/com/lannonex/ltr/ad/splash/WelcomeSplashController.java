/*
 * Builds the welcome screen and decides what it shows. If the firstOpen flag is not set, it shows
 * the first-run guide. Otherwise it shows an SdkSplashAd when showAd is true, an ImageSplashAd
 * when only showPush is true, or it finishes the activity. createView must run before onShow,
 * because the guide and the ad views read the holder it builds. The activity's onResume, onPause
 * and onDestroy are forwarded to whichever ad was chosen.
 */
package com.lannonex.ltr.ad.splash;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.ad.AdLifecycleListener;
import com.lannonex.ltr.view.ui.WelcomeGuideView;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.display.ScreenUtils;

public class WelcomeSplashController {

    private Activity activity;
    private WelcomeViewHolder viewHolder;
    private boolean showAd;
    private boolean showPush;

    private AdLifecycleListener adController;

    public WelcomeSplashController(Activity activity, boolean showAd, boolean showPush) {
        this.activity = activity;
        this.showAd = showAd;
        this.showPush = showPush;
    }

    public View createView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_welcome, null);
        viewHolder = new WelcomeViewHolder(view);
        return view;
    }

    public void onShow() {
        showNextPage();
    }

    private void showNextPage() {
        if (!AccountStore.getInstance().getBoolean(WelcomeGuideView.firstOpen)) {
            viewHolder.welcomeView.init();
            viewHolder.welcomeView.setVisibility(View.VISIBLE);
        } else {
            // showAd is checked first, so when both flags are true only the SDK splash runs.
            if (showAd) {
                adController = new SdkSplashAd(activity);
                adController.setViewHolder(viewHolder);
                adController.onShow();
            } else if (showPush) {
                adController = new ImageSplashAd(activity);
                adController.setViewHolder(viewHolder);
                adController.onShow();
            } else {
                activity.finish();
            }
        }
    }

    public void onResume() {
        // adController stays null on the guide path and when the activity is finished directly, so
        // each forwarder checks it first.
        if (adController != null) {
            adController.onResume();
        }
    }

    public void onPause() {
        if (adController != null) {
            adController.onPause();
        }
    }

    public void onDestroy() {
        // The holder is null if createView never ran. The guide is recycled before the ad's
        // onDestroy runs.
        if (viewHolder != null && viewHolder.welcomeView != null) {
            viewHolder.welcomeView.recycle();
        }

        if (adController != null) {
            adController.onDestroy();
        }
    }

    public static class WelcomeViewHolder {

        public WelcomeGuideView welcomeView;

        public RelativeLayout adLayout;
        public RelativeLayout pushLayout;

        public LinearLayout adContainer;

        public TextView skipButton;

        public WelcomeViewHolder(View rootView) {
            welcomeView = (WelcomeGuideView) rootView.findViewById(R.id.welcome_view);

            adLayout = (RelativeLayout) rootView.findViewById(R.id.splash_rl_ad);
            // Both ad areas take the full screen width and four fifths of the screen height; for
            // example, a 1920-pixel-high screen gives 1536. The LinearLayout and RelativeLayout
            // params types must match each view's parent layout.
            LinearLayout.LayoutParams lpAd = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight() * 4 / 5);
            adLayout.setLayoutParams(lpAd);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight() * 4 / 5);
            pushLayout = (RelativeLayout) rootView.findViewById(R.id.llOpenPush);
            pushLayout.setLayoutParams(lp);

            adContainer = (LinearLayout) rootView.findViewById(R.id.splash_ll_container);

            skipButton = (TextView) rootView.findViewById(R.id.start_skip);
        }

    }


}
