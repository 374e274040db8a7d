/*
 * Shows full-screen video ads from the SDK at timed gaps read from stored config, while a live
 * activity is attached. scheduleNext waits out the gap at the head of intervals, less any time
 * already spent, and then loadAd fetches an ad. A successful load, or a run of failures, removes
 * that head and schedules again, so the number of gaps caps how many ads load. pause and start
 * carry the spent part of a gap across, and stop drops the activity and cancels the pending load.
 */
package com.lannonex.ltr.ad.video;

import android.app.Activity;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.bdtt.sdk.wmsdk.TTAdManager;
import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTFullScreenVideoAd;
import com.lannonex.ltr.ad.AdManagerProvider;
import com.lannonex.ltr.ad.request.AdRequester;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.net.NetworkUtils;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按配置的间隔加载并展示全屏视频广告
 */
public class FullScreenVideoLoader {

    private Activity activity;
    private TTAdNative adNative;
    private TTFullScreenVideoAd fullScreenAd;
    /**
     * Gaps in milliseconds, consumed from the front. Once the list is empty, scheduleNext does
     * nothing and no further ads load.
     */
    private List<Long> intervals = new ArrayList<>();
    private long lastStartTime;
    /**
     * Part of the current gap already spent before the last pause. It is subtracted from the next
     * delay and then cleared.
     */
    private long elapsedTime;
    /**
     * Count of failed load attempts in a row for the current gap. It is reset on success and when
     * loading gives up.
     */
    private int errorCount;
    private AdRequester statReporter = new AdRequester();
    private String sourceId = "null";

    public FullScreenVideoLoader(Activity activity, String sourceId) {
        this.activity = activity;
        this.sourceId = sourceId;
        List<String> adconfList = AccountStore.getInstance().getObject("neiye_video_config_list", List.class);
        if(adconfList != null && adconfList.size() > 0){
            for (int i = 0; i < adconfList.size(); i++){
                // Config values are minutes, so "5" gives 5 * 60 * 1000 = 300000 ms. A result of
                // 1000 ms or less, such as from 0, is replaced by the 20-minute default, which
                // keeps one entry per config item.
                long newInterval = ResUtils.parseNumber(adconfList.get(i)) * 60 * 1000L;
                if(newInterval > 1000){
                    intervals.add(newInterval);
                }else{
                    intervals.add(20 * 60 * 1000L);
                }
            }
        }else{
            // With no config, three 20-minute gaps are used, so at most three ads are loaded.
            intervals.add(20 * 60 * 1000L);
            intervals.add(20 * 60 * 1000L);
            intervals.add(20 * 60 * 1000L);
        }
    }

    /**
     * Kept in one field so that pause and stop can remove exactly the callback that scheduleNext
     * posted.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    private void loadAd() {
        TTAdManager adManager = AdManagerProvider.getAdManager(AppContext.getContext());
        if(adNative == null) {
            adNative = adManager.createAdNative(AppContext.getContext());
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .build();
        fullScreenAd = null;
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Retries at once, with no delay. Failures at errorCount 0, 1 and 2 each retry,
                // and the fourth failure in a row (count 3) drops the current gap and moves on to
                // the next one.
                if(errorCount > 2) {
                    if(intervals.size() > 0) {
                        intervals.remove(0);
                    }
                    errorCount = 0;
                    scheduleNext();
                }else{
                    errorCount++;
                    loadAd();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                errorCount = 0;
                fullScreenAd = ad;
                // The gap is consumed whether or not the ad can be shown below.
                if(intervals.size() > 0) {
                    intervals.remove(0);
                }
                // The ad is displayed only into a live activity. After stop, activity is null, so
                // the ad is stored but never shown.
                if(activity != null && !activity.isFinishing()) {
                    fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            if (NetworkUtils.isNetworkAvailable(AppContext.getApplication())) {
                                // Reports a show as type 1. The bar click below sends the same
                                // arguments with type 2. Both reports are skipped when there is no
                                // network.
                                statReporter.reportNewsAdShow("neiye_video", "null", "1", "1", "null", "null", sourceId, 1);
                            }
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            if (NetworkUtils.isNetworkAvailable(AppContext.getApplication())) {
                                statReporter.reportNewsAdShow("neiye_video", "null", "1", "1", "null", "null", sourceId, 2);
                            }
                        }

                        @Override
                        public void onAdClose() {

                        }

                        @Override
                        public void onVideoComplete() {

                        }

                        @Override
                        public void onSkippedVideo() {

                        }
                    });
                    fullScreenAd.showFullScreenVideoAd(activity);
                }
                // Runs even when nothing was shown, so the timer still moves on to the next gap.
                scheduleNext();
            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }

    private void scheduleNext(){
        if(intervals.size() > 0) {
            long interval = intervals.get(0);
            // Example: a 20-minute gap paused after 5 minutes leaves elapsedTime at 300000 and
            // gives a delay of 15 minutes. If elapsedTime already covers the whole gap, the load
            // starts immediately.
            long delayTime = interval - elapsedTime;
            if(delayTime > 0) {
                AppContext.getMainHandler().postDelayed(retryRunnable, delayTime);
            } else {
                loadAd();
            }
            // Reset here so the saved time applies only once; the clock is backdated by it so the
            // next pause() measures the whole slot.
            lastStartTime = System.currentTimeMillis() - elapsedTime;
            elapsedTime = 0L;
        }
    }

    public void start() {
        // Does nothing when the stored switch is off. The switch counts as on when it has never
        // been set.
        if (AccountStore.getInstance().getBoolean("neiye_video", true)) {
            scheduleNext();
        }
    }

    public void pause() {
        // Measured from the backdated start, so time spent across several resumes of the same gap
        // adds up.
        elapsedTime = System.currentTimeMillis() - lastStartTime;
        AppContext.getMainHandler().removeCallbacks(retryRunnable);
    }

    public void stop() {
        // Drops the activity and zeroes the saved time, so a later start waits out the full head
        // gap.
        fullScreenAd = null;
        activity = null;
        elapsedTime = 0L;
        AppContext.getMainHandler().removeCallbacks(retryRunnable);
    }
}
