/*
 * Picks a splash ad from several sources and sends the user to MainActivity when the ad ends or
 * fails. With no network, or with the "openwindow" cloud setting off, onShow jumps after two
 * seconds. Otherwise it arms a five-second MSG_JUMP fallback and either requests a DSP ad through
 * AdRequester, passing this object as the callback that receives onProgress, or loads the SDK
 * splash. SDK errors and timeouts fall back to loadLocalAd, which uses a cached DSP ad or a
 * built-in image. Each shown ad cancels the fallback and then runs either the five-second skip
 * countdown or the SDK's own timer.
 */
package com.lannonex.ltr.ad.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTSplashAd;
import com.lannonex.ltr.MainActivity;
import com.lannonex.ltr.R;
import com.lannonex.ltr.ad.AdHelper;
import com.lannonex.ltr.ad.AdLifecycleListener;
import com.lannonex.ltr.ad.AdManager;
import com.lannonex.ltr.ad.AdManagerProvider;
import com.lannonex.ltr.ad.BaseAdView;
import com.lannonex.ltr.ad.bean.DspAdInfoBean;
import com.lannonex.ltr.ad.callback.AdCallbacks;
import com.lannonex.ltr.ad.request.AdRequester;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.WakeUpDealWithBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.net.NetworkUtils;
import com.lannonex.novellibrary.utils.common.ResUtils;
import com.lannonex.novellibrary.image.ImageLoader;

public class SdkSplashAd extends BaseAdView implements AdCallbacks.AdProgressCallback, AdLifecycleListener {

    private WelcomeSplashController.WelcomeViewHolder viewHolder;

    private TTAdNative adNative;
    private AdRequester adTracker;
    private boolean paused;
    private Activity activity;
    /**
     * jumpTask is posted on AppContext, not on the local handler, so removeMessages in onPause
     * leaves it pending; only onDestroy cancels it.
     */
    private Runnable jumpTask;
    private WakeUpDealWithBean wakeUpBean;
    private DspAdInfoBean.DataBean adData;

    public SdkSplashAd(@NonNull Activity context) {
        this(context, null);
    }

    public SdkSplashAd(@NonNull Activity context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SdkSplashAd(@NonNull Activity context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        activity = context;
    }

    @Override
    public void setViewHolder(WelcomeSplashController.WelcomeViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onShow() {
        if (viewHolder == null) {
            return;
        }

        viewHolder.adContainer.setVisibility(View.GONE);
        adTracker = new AdRequester(this);

        // adNative is created before the early returns, so loadSdkAd finds it set even when it is
        // reached later from onProgress or loadLocalAd.
        adNative = AdManagerProvider.getAdManager(AppContext.getAppContext()).createAdNative(AppContext.getAppContext());
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            postJump();
            return;
        }
        boolean open = CloudConfigManager.getInstance().getBooleanSetting("openwindow");
        if (!open) {
            postJump();
            return;
        }

        // If nothing removes MSG_JUMP within five seconds, the handler goes to MainActivity. Each
        // path that shows an ad removes it.
        handler.sendEmptyMessageDelayed(MSG_JUMP, 5000);

        if (AdManager.getInstance().isAllDspEnabled()) {
            // When every source is DSP, the SDK load is not started here. This object was given to
            // AdRequester as its AdProgressCallback, and onProgress is that callback's entry
            // point.
            adTracker.requestAd("open", "1", "AOPEN", "", false, 1000L, 1000L);
            return;
        }


        loadSdkAd();
    }

    /**
     * The task is kept in jumpTask so onDestroy can cancel it before it
     * fires.
     */
    private void postJump() {
        jumpTask = new Runnable() {
            @Override
            public void run() {
                jumpToMain();
            }
        };
        AppContext.postDelayed(jumpTask, 2000);
    }

    private void jumpToMain() {
        // Finishing right after startActivity takes the splash off the back stack, so Back from
        // MainActivity does not return here.
        if (activity != null) {
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    @Override
    public void onResume() {
        // After a pause, onPause has cancelled both the countdown and the fallback, so returning
        // goes straight to MainActivity.
        if (paused) {
            jumpToMain();
        }
    }

    @Override
    public void onPause() {
        // Both pending handler messages are removed so nothing navigates while the screen is
        // hidden. jumpTask and the SDK ad's own timer are not affected.
        if (handler != null) {
            handler.removeMessages(MSG_SKIP);
            handler.removeMessages(MSG_JUMP);
        }

        paused = true;
    }

    @Override
    public void onDestroy() {
        if (jumpTask != null) {
            AppContext.removeCallbacks(jumpTask);
        }
    }

    private void loadLocalAd() {
        cleanExpiredAds("");

        // A cached ad is bound, removed from the shared list and replayed through onProgress with
        // progress 0, so an ad without an image URL jumps at once. If the list entry is null,
        // onProgress is not called and the pending MSG_JUMP still fires.
        if (AdHelper.dspBannerAds != null && AdHelper.dspBannerAds.size() > 0) {
            adData = AdHelper.dspBannerAds.get(0);
            bindDspAd(adData);
            AdHelper.dspBannerAds.remove(0);
            if (adData != null) {
                onProgress(adData, 0);
            }
        } else {
            adInfo.url = ApiEndpoints.interactiveAdUrl + "mpwxf_open";
            // The built-in image is always shown and runs its own countdown, so the five-second
            // fallback is cancelled.
            handler.removeMessages(MSG_JUMP);

            ImageView ivPush = new ImageView(AppContext.getContext());
            ivPush.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ivPush.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadResource(AppContext.getContext(), ivPush, R.drawable.open_ad_icon);
            viewHolder.pushLayout.addView(ivPush);
            viewHolder.pushLayout.setVisibility(View.VISIBLE);

            //click report
            ivPush.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click report passes action code 2, and the show report below passes 1.
                    adTracker.reportNewsAdUrl("open", adInfo.url, "1", "1", adInfo.topic, adInfo.url, "", 2);
                    openWebPage(adInfo.url);
                }
            });
            //show report
            adTracker.reportNewsAdUrl("open", adInfo.url, "1", "1", adInfo.topic, adInfo.url, "", 1);

            AdManager.getInstance().loadBookdetailAds();
            // countdown
            viewHolder.skipButton.setVisibility(View.VISIBLE);
            viewHolder.skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handler != null) handler.removeMessages(MSG_SKIP);
                    jumpToMain();
                }
            });
            handler.sendEmptyMessage(MSG_SKIP);
        }

        AdManager.getInstance().loadBookdetailAds();
    }

    private void loadSdkAd() {
        // The requested image size is a fixed 1080x1920, not the screen or pushLayout size.
        int width = 1080;
        int height = 1920;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_CODE_ID") //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .build();

        // AD_TIME_OUT (2500) is the SDK load limit. onError and onTimeout both call loadLocalAd
        // while the five-second MSG_JUMP is still pending.
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

            @Override
            @MainThread
            public void onError(int code, String message) {
                loadLocalAd();
            }

            @Override
            @MainThread
            public void onTimeout() {
                loadLocalAd();
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                // A loaded SDK ad clears every pending handler message, including the five-second
                // fallback. From this point the SDK's onAdSkip and onAdTimeOver callbacks drive
                // the exit.
                handler.removeCallbacksAndMessages(null);

                if (ad == null) {
                    return;
                }

                View view = ad.getSplashView();

                viewHolder.pushLayout.setVisibility(View.VISIBLE);
                // removeAllViews clears anything added to pushLayout earlier, so the SDK view is
                // its only child.
                viewHolder.pushLayout.removeAllViews();
                viewHolder.pushLayout.addView(view);

                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        // These reports use reportNewsAdShow with the same code pair as the local
                        // image, 2 for a click and 1 for a show, and the fields of the inherited
                        // adInfo.
                        adTracker.reportNewsAdShow("open", adInfo.url, "1", "1", adInfo.topic, adInfo.url, "", 2);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        adTracker.reportNewsAdShow("open", adInfo.url, "1", "1", adInfo.topic, adInfo.url, "", 1);
                    }

                    @Override
                    public void onAdSkip() {
                        jumpToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        jumpToMain();
                    }
                });
            }

        }, AD_TIME_OUT);
    }


    @Override
    public void onProgress(DspAdInfoBean.DataBean adInfoBean, int currentProgress) {
        // A null bean or an empty adv_id sends the flow to the SDK splash. Otherwise the fallback
        // is cancelled, and the image is shown only while the activity is neither finishing nor
        // destroyed; isDestroyed needs API 17.
        if (adInfoBean == null || ResUtils.isEmpty(adInfoBean.getAdv_id())) {
            loadSdkAd();
        } else {
            bindDspAd(adInfoBean);

            handler.removeMessages(MSG_JUMP);
            if (activity != null && !activity.isFinishing()
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
                showImageAd(currentProgress);
            }
        }
    }

    private void showImageAd(int currentProgress) {
        // With an image URL, the ad gets the same full-size ImageView and countdown as
        // loadLocalAd. Without one, progress 0, which is the value loadLocalAd passes, jumps to
        // MainActivity at once.
        if (!ResUtils.isEmpty(adInfo.imgurl)) {
            handler.removeMessages(MSG_JUMP);
            ImageView ivPush = new ImageView(AppContext.getContext());
            ivPush.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ivPush.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadUrl(AppContext.getContext(), ivPush, adInfo.imgurl, R.mipmap.imgeload_default);
            viewHolder.pushLayout.addView(ivPush);
            viewHolder.pushLayout.setVisibility(View.VISIBLE);

            ivPush.setOnTouchListener(new View.OnTouchListener() {
                private float downX = -999f, downY = -999f;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = motionEvent.getX();
                            downY = motionEvent.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float x = motionEvent.getX();
                            float y = motionEvent.getY();

                            // The press coordinates are kept from ACTION_DOWN (-999f until then).
                            handleAdClick(adInfo.url, downX, downY, x, y,
                                    adInfo.ggtype, adInfo.clickrep, adInfo.advid,
                                    "open", "1", adInfo.isdownload,
                                    "", adInfo.reporturlapi, adInfo.isclientreport, null, "0");

                            ActiveLogInfo logInfo = new ActiveLogInfo();
                            logInfo.urlfrom = "kaiping";
                            logInfo.urlto = "ggxiangqing";
                            logInfo.touming = "1";

                            // The wake-up record carries the ad URL with the press and release
                            // coordinates written in by AdHelper.replaceDownloadCoords. It is
                            // saved under "wake_save" before jumpToMain finishes the splash.
                            wakeUpBean = new WakeUpDealWithBean();
                            wakeUpBean.openType = 16;
                            wakeUpBean.url = AdHelper.replaceDownloadCoords(adInfo.url, downX, downY, x, y);
                            wakeUpBean.jsonLogParam = logInfo;
                            AccountStore.getInstance().save("wake_save", wakeUpBean);

                            jumpToMain();

                            break;
                        default:
                            break;
                    }
                    // Returning true for every event claims the gesture, so ACTION_UP reaches this
                    // listener after ACTION_DOWN.
                    return true;
                }
            });

            // The last argument here is "0", while ImageSplashAd passes "1" for its show report.
            reportAdShow("open", "1", "", "0");

            //倒计时
            viewHolder.skipButton.setVisibility(View.VISIBLE);
            viewHolder.skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handler != null) handler.removeMessages(MSG_SKIP);
                    jumpToMain();
                }
            });
            handler.sendEmptyMessage(MSG_SKIP);

        } else if (currentProgress == 0) {
            jumpToMain();
        }
    }

    private static final int MSG_SKIP = 1002;
    private static final int MSG_JUMP = 1001;
    private static final int AD_TIME_OUT = 2500;

    private int skipCountdown = 5;
    /**
     * MSG_SKIP runs the same countdown as ImageSplashAd. Starting from 5, it shows six labels from
     * 5s to 0s and calls jumpToMain about five seconds after the first tick. MSG_JUMP is the
     * one-shot fallback armed in onShow.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SKIP:
                    if (viewHolder != null && viewHolder.skipButton != null)
                        viewHolder.skipButton.setText(skipCountdown + "s 跳过");
                    if (skipCountdown > 0) {
                        skipCountdown--;
                        handler.sendEmptyMessageDelayed(MSG_SKIP, 1000);
                    } else {
                        jumpToMain();
                    }
                    break;
                case MSG_JUMP:
                    jumpToMain();
                    break;
            }
        }
    };

    @Override
    protected void onAdClicked() {
        jumpToMain();
    }

    @Override
    protected String getIsretreatad() {
        return "1";
    }
}
