/*
 * Shows a splash image ad on the welcome screen and closes the activity when the countdown ends,
 * the skip button is tapped or the ad is clicked. onShow creates a tracker and calls loadAd.
 * loadAd takes the first cached DSP ad from AdHelper.dspBannerAds, or falls back to a built-in
 * image that links to the interactive-ad URL, and passes it to showImageAd. showImageAd adds a
 * full-size ImageView to the holder's pushLayout, wires up click or touch reporting and starts the
 * handler countdown. The controller's onPause stops the countdown, and the next onResume finishes
 * the activity.
 */
package com.lannonex.ltr.ad.splash;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.ad.AdHelper;
import com.lannonex.ltr.ad.AdLifecycleListener;
import com.lannonex.ltr.ad.AdManager;
import com.lannonex.ltr.ad.BaseAdView;
import com.lannonex.ltr.ad.bean.AdContractInfo;
import com.lannonex.ltr.ad.bean.DspAdInfoBean;
import com.lannonex.ltr.ad.callback.AdCallbacks;
import com.lannonex.ltr.ad.request.AdRequester;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.image.ImageLoader;

public class ImageSplashAd extends BaseAdView implements AdCallbacks.ContractCallback,AdLifecycleListener {

    private WelcomeSplashController.WelcomeViewHolder viewHolder;

    private AdRequester adTracker;
    private boolean paused;
    private Activity activity;
    private DspAdInfoBean.DataBean adData;

    public ImageSplashAd(@NonNull Activity context) {
        this(context, null);
    }

    public ImageSplashAd(@NonNull Activity context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageSplashAd(@NonNull Activity context, @Nullable AttributeSet attrs, int defStyleAttr) {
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

        // The tracker is created only here, and the image click listener uses it, so onShow must
        // run after setViewHolder and before any tap.
        adTracker = new AdRequester(this);

        viewHolder.adContainer.setVisibility(View.GONE);


        loadAd();
    }

    private void finishActivity(){
        if(activity!=null){
            activity.finish();
        }
    }


    /**
     * Called from WelcomeSplashController.onResume. If the activity was paused, the countdown was
     * stopped in onPause and is not restarted, so returning to this screen finishes it.
     */
    @Override
    public void onResume() {
        // paused is set only in onPause, so the first onResume after creation does nothing.
        if(paused){
            finishActivity();
        }
    }

    /**
     * Called from WelcomeSplashController.onPause. Stops the countdown and marks the screen as
     * paused for onResume.
     */
    @Override
    public void onPause() {


        // Removing the pending MSG_SKIP stops the countdown while the screen is hidden, so the
        // activity is not finished in the background.
        if(handler!=null)handler.removeMessages(MSG_SKIP);

        paused = true;
    }

    @Override
    public void onDestroy() {
    }


    /**
     * The cached ad is bound and then removed from the shared list, so each cached DSP ad is shown
     * at most once. The removal happens before the activity-alive check. The isDestroyed check is
     * guarded because that method exists only from API 17.
     */
    private void loadAd(){
        // DSP广告
        if(AdHelper.dspBannerAds!=null&&AdHelper.dspBannerAds.size()>0){
            adData = AdHelper.dspBannerAds.get(0);
            bindDspAd(adData);
            AdHelper.dspBannerAds.remove(0);
            if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                return;
            }
            showImageAd();
        }else{
            if (activity == null || activity.isFinishing()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && activity.isDestroyed())) {
                return;
            }
            // ggtype 4 marks the built-in fallback, and showImageAd uses it to choose the
            // report-URL click path over the DSP image and touch handling.
            adInfo.ggtype = 4;
            adInfo.url = ApiEndpoints.interactiveAdUrl+"mpwxf_open";
            showImageAd();
        }



        AdManager.getInstance().loadBookdetailAds();
    }

    private void showImageAd(){

        ImageView ivPush = new ImageView(AppContext.getContext());
        ivPush.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ivPush.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadResource(AppContext.getContext(), ivPush, R.drawable.open_ad_icon);
        viewHolder.pushLayout.addView(ivPush);
        viewHolder.pushLayout.setVisibility(View.VISIBLE);
        // These page fields are written on the inherited adInfo before the report calls below.
        adInfo.bookid="";
        adInfo.pagenum="1";
        adInfo.pagetype="open";

        if(adInfo.ggtype==4){
            ImageLoader.loadResource(AppContext.getContext(), ivPush, R.drawable.open_ad_icon);
            ivPush.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click report passes action code 2, and the show report below passes 1.
                    adTracker.reportNewsAdUrl("open",adInfo.url, "1", "1", adInfo.topic,adInfo.url,"",2);
                    openWebPage(adInfo.url);
                }
            });
            adTracker.reportNewsAdUrl("open",adInfo.url, "1", "1", adInfo.topic,adInfo.url,"",1);
        }else{


            ImageLoader.loadUrl(AppContext.getContext(), ivPush, adInfo.imgurl, R.mipmap.imgeload_default);

            bindTouchListener(ivPush);

            reportAdShow("open", "1", "", "1");
        }


        //倒计时
        viewHolder.skipButton.setVisibility(View.VISIBLE);
        viewHolder.skipButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(handler!=null)handler.removeMessages(MSG_SKIP);
                finishActivity();
            }
        });
        // The first tick runs at once and labels the button "5s". Later ticks follow at one-second
        // intervals.
        handler.sendEmptyMessage(MSG_SKIP);

    }


    private static final int MSG_SKIP = 1002;
    private int skipCountdown = 5;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view, so
     * ticks run there. Each MSG_SKIP updates the label and re-posts itself one second later until
     * the count reaches zero. Starting from 5, the label shows 5s, 4s, 3s, 2s, 1s and 0s, and the
     * activity finishes about five seconds after the first tick.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_SKIP:
                    if(viewHolder!=null&&viewHolder.skipButton!=null)viewHolder.skipButton.setText(skipCountdown + "s 跳过");
                    if (skipCountdown > 0) {
                        skipCountdown--;
                        handler.sendEmptyMessageDelayed(MSG_SKIP,1000);
                    }else{
                        finishActivity();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onAdClicked() {
        finishActivity();
    }

    @Override
    protected String getIsretreatad() {
        return "1";
    }


    @Override
    public void onContract(AdContractInfo info) {

    }
}
