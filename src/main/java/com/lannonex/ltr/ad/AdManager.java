/*
 * Keeps the process-wide ad caches in AdHelper filled for each slot and expires them. For each
 * slot whose cloud setting is on, a cache holding fewer than two entries triggers a request. SDK
 * feed ads are loaded on a background task through the shared TTAdNative and wrapped into
 * SdkAdInfoBean lists. DSP ads are prefetched through the shared AdRequester and stored by
 * cacheDspAds. A fixed id and type string pair identifies each slot and decides both the SDK code
 * and the target list. SDK entries are dropped after two hours, DSP entries after their own cache
 * time, and expired DSP entries are reported before removal.
 */
package com.lannonex.ltr.ad;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.bdtt.sdk.wmsdk.TTAdManager;
import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTFeedAd;
import com.lannonex.ltr.ad.bean.DspAdInfoBean;
import com.lannonex.ltr.ad.bean.SdkAdInfoBean;
import com.lannonex.ltr.ad.request.AdRequester;
import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.display.AsyncTaskHelper;
import com.lannonex.novel.display.LogUtil;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.util.List;

public class AdManager {
    // 单例
    private static AdManager instance;
    /**
     * Created from the SDK manager on the first getInstance and used by every loadFeedAd.
     */
    private static TTAdNative adNative;// 广告
    /**
     * Shared DSP requester behind reportAdEvent and the expiry reports; built on the first
     * getInstance.
     */
    private static AdRequester adLoader;// 广告请求

    /**
     * Instance methods use the static adNative and adLoader, which only this method creates, so
     * they rely on it having run at least once.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        // The SDK manager is fetched on every call but only used while adNative is still null.
        TTAdManager ttAdManager = AdManagerProvider.getAdManager(AppContext.getAppContext());
        if (adNative == null) {
            adNative = ttAdManager.createAdNative(AppContext.getAppContext());
        }
        if (adLoader == null) {
            adLoader = new AdRequester();
        }
        return instance;
    }

    public boolean isAdWindowEnabled() {
        return CloudConfigManager.getInstance().getBooleanSetting("openwindow");
    }

    public boolean isAllDspEnabled() {
        return CloudConfigManager.getInstance().getBooleanSetting("all_dsp");
    }

    // 详情页广告，并补充其它位置的缓存
    public void loadBookdetailAds() {
        // 先请求SDK，再请求DSP
        if (CloudConfigManager.getInstance().getBooleanSetting("bookdetail") && AdHelper.sdkBannerAds.size() < 2) {
            // Detail-page SDK ads live in sdkBannerAds and DSP ads in dspSplashAds.
            // AdFrameLayout.onAdResponse reads the same lists, so both sides must change together.
            AdManager.getInstance().requestAd("bookdetail_ad1", "1");
        }
        // Below two cached DSP detail ads a prefetch is started; reportAdEvent only forwards to
        // prefetchAd.
        if (CloudConfigManager.getInstance().getBooleanSetting("bookdetail") && AdHelper.dspSplashAds.size() < 2) {
            AdManager.getInstance().reportAdEvent("bookdetail_ad1", "1", "ABOOKDETAIL");
        }

        // 阅读页底部
        loadChapterBottomAds();
        // 内页阅读
        loadChapterAds();
        // 开屏广告
        loadOpenAds();
        // 书架
        loadShujiaAds();

        // 完结页
        loadBookendAds();
    }

    /**
     * Same pattern as the detail slot: bookend SDK ads go to sdkFeedAds and DSP ads to
     * dspVideoAds, matching the routing in loadFeedAd and cacheDspAds.
     */
    public void loadBookendAds() {
        if (CloudConfigManager.getInstance().getBooleanSetting("bookend") && AdHelper.sdkFeedAds.size() < 2) {
            AdManager.getInstance().requestAd("bookend", "1");
        }
        if (CloudConfigManager.getInstance().getBooleanSetting("bookend") && AdHelper.dspVideoAds.size() < 2) {
            AdManager.getInstance().reportAdEvent("bookend", "1", "ABOOKEND");
        }
    }

    // 书架
    public void loadShujiaAds() {
        // The shelf slot has a DSP prefetch only; no SDK request is made for it.
        if (CloudConfigManager.getInstance().getBooleanSetting("shujiaadv1") && AdHelper.dspOtherAds.size() < 2) {
            AdManager.getInstance().reportAdEvent("shujiaadv1", "1", "ASHUJIAADV1");
        }
    }

    // 开屏广告
    public void loadOpenAds() {
        // The open slot also prefetches DSP only, filling dspBannerAds; HotWelcomeActivity calls
        // this when the window setting is off.
        if (CloudConfigManager.getInstance().getBooleanSetting("openwindow") && AdHelper.dspBannerAds.size() < 2) {
            AdManager.getInstance().reportAdEvent("open", "1", "AOPEN");
        }
    }

    // 内页阅读
    public void loadChapterAds() {
        // Chapter-middle uses sdkSplashAds and dspInterstitialAds under chapterall; chapter-end
        // below uses sdkInterstitialAds and dspFeedAds under chapterend, with type 3.
        if (CloudConfigManager.getInstance().getBooleanSetting("chapterall") && AdHelper.sdkSplashAds.size() < 2) {
            AdManager.getInstance().requestAd("neiye_chapter_middle", "1");
        }
        if (CloudConfigManager.getInstance().getBooleanSetting("chapterall") && AdHelper.dspInterstitialAds.size() < 2) {
            AdManager.getInstance().reportAdEvent("neiye_chapter_middle", "1", "ACHAPTERMIDDLE");
        }

        if (CloudConfigManager.getInstance().getBooleanSetting("chapterend") && AdHelper.sdkInterstitialAds.size() < 2) {
            AdManager.getInstance().requestAd("neiye_chapter_end", "3");
        }
        if (CloudConfigManager.getInstance().getBooleanSetting("chapterend") && AdHelper.dspFeedAds.size() < 2) {
            AdManager.getInstance().reportAdEvent("neiye_chapter_end", "3", "ACHAPTEREND");
        }
    }

    public void loadChapterBottomAds() {
        // One setting gates both requests here, while the other loaders test their setting for
        // each request.
        if (CloudConfigManager.getInstance().getBooleanSetting("read_bottom")) {
            if (AdHelper.sdkVideoAds.size() < 2) {
                AdManager.getInstance().requestAd("neiyechapterbottom", "1");
            }
            if (AdHelper.dspNativeAds.size() < 2) {
                AdManager.getInstance().reportAdEvent("neiyechapterbottom", "1", "ACHAPTERBOTTOM");
            }
        }
    }

    // Tips SDK =====================================================================================================================================
    public void requestAd(String codeId, String dome) {
        // Runs on a background task whose onPostExecute does nothing, so results arrive only
        // through the listener in loadFeedAd.
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object doInBackground(Object params) {
                AdSlot.Builder builder = new AdSlot.Builder();
                AdSlot adSlot = null;
                // Each matched slot asks for up to 3 ads at an accepted image size of 640 by 320;
                // any pair not listed reaches loadFeedAd with adSlot still null.
                if ("bookdetail_ad1".equals(codeId) && "1".equals(dome)) { // 详情页
                    adSlot = builder.setCodeId("BOOKDETAIL_AD_CODE_ID")
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(640, 320)
                            .setAdCount(3)
                            .build();
                } else if ("neiye_chapter_middle".equals(codeId) && "1".equals(dome)) { // 内页章中
                    adSlot = builder.setCodeId("CHAPTER_MIDDLE_AD_CODE_ID")
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(640, 320)
                            .setAdCount(3)
                            .build();
                } else if ("neiye_chapter_end".equals(codeId) && "3".equals(dome)) { // 内页章末
                    adSlot = builder.setCodeId("CHAPTER_END_AD_CODE_ID")
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(640, 320)
                            .setAdCount(3)
                            .build();
                } else if ("bookend".equals(codeId) && "1".equals(dome)) { // 完结页
                    adSlot = builder.setCodeId("BOOKEND_AD_CODE_ID")
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(640, 320)
                            .setAdCount(3)
                            .build();
                } else if ("neiyechapterbottom".equals(codeId) && "1".equals(dome)) { // 阅读页底部
                    adSlot = builder.setCodeId("CHAPTER_BOTTOM_AD_CODE_ID")
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(640, 320)
                            .setAdCount(3)
                            .build();
                }
                // 请求广告
                loadFeedAd(adSlot, codeId, dome);
                return null;
            }

            @Override
            public void onPostExecute(Object result) {
            }
        });
    }

    private void loadFeedAd(AdSlot adSlot, String codeId, String dome) {
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {

            @Override
            public void onError(int code, String message) {
                // Errors are only logged; no cache changes and nothing is retried.
                LogUtil.logDebug("code: " + code + "  ,message: " + message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // A null or empty batch leaves every cache as it was.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                for (int i = 0; i < ads.size(); i++) {
                    TTFeedAd feedAd = ads.get(i);
                    // 封装
                    SdkAdInfoBean ad = new SdkAdInfoBean();
                    // The load time is the start point for removeExpiredSdk, which drops the entry
                    // once more than two hours have passed since it.
                    ad.setStarttime(System.currentTimeMillis());
                    // The clock is read anew for each ad and the index added, so each id in a
                    // batch is larger than the one before; e.g. three ads read at the same
                    // millisecond t get t, t+1 and t+2.
                    ad.setCustomId(System.currentTimeMillis() + i);
                    ad.setTopic(AdHelper.getFeedAdField(feedAd, 11));
                    ad.setSummary(AdHelper.getFeedAdField(feedAd, 12));
                    ad.setUrl(AdHelper.getFeedAdField(feedAd, 2));
                    ad.setLogourl(AdHelper.getFeedAdField(feedAd, 13));
                    ad.setImgurl(AdHelper.getFeedAdField(feedAd, 1));
                    // Interaction type 4 marks a download ad (1); every other type gives 0.
                    ad.setDownload(feedAd.getInteractionType() == 4 ? 1 : 0);
                    ad.setFeedAd(feedAd);
                    // 添加
                    if ("bookdetail_ad1".equals(codeId) && "1".equals(dome)) { // 详情页
                        AdHelper.sdkBannerAds.add(ad);
                    } else if ("neiye_chapter_middle".equals(codeId) && "1".equals(dome)) { // 内页阅读间歇
                        AdHelper.sdkSplashAds.add(ad);
                    } else if ("neiye_chapter_end".equals(codeId) && "3".equals(dome)) { // 内页章末
                        AdHelper.sdkInterstitialAds.add(ad);
                    } else if ("bookend".equals(codeId) && "1".equals(dome)) { // 完结页
                        AdHelper.sdkFeedAds.add(ad);
                    } else if ("neiyechapterbottom".equals(codeId) && "1".equals(dome)) { // 阅读页底部
                        AdHelper.sdkVideoAds.add(ad);
                    }
                }
            }
        });
    }

    /**
     * 删除过期的广告
     */
    public void cleanExpiredSdkAds() {
        // Sweeps the five SDK lists on a background task, skipping any that is null or empty.
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object doInBackground(Object params) {
                if (AdHelper.sdkBannerAds != null && AdHelper.sdkBannerAds.size() > 0) {
                    removeExpiredSdk(AdHelper.sdkBannerAds);
                }
                if (AdHelper.sdkSplashAds != null && AdHelper.sdkSplashAds.size() > 0) {
                    removeExpiredSdk(AdHelper.sdkSplashAds);
                }
                if (AdHelper.sdkInterstitialAds != null && AdHelper.sdkInterstitialAds.size() > 0) {
                    removeExpiredSdk(AdHelper.sdkInterstitialAds);
                }
                if (AdHelper.sdkFeedAds != null && AdHelper.sdkFeedAds.size() > 0) {
                    removeExpiredSdk(AdHelper.sdkFeedAds);
                }
                if (AdHelper.sdkVideoAds != null && AdHelper.sdkVideoAds.size() > 0) {
                    removeExpiredSdk(AdHelper.sdkVideoAds);
                }
                return null;
            }

            @Override
            public void onPostExecute(Object result) {

            }
        });
    }

    // Tips DSP =====================================================================================================================================
    // 请求DSP广告
    public void reportAdEvent(String str, String ad_type, String position) {
        // Only forwards the three values unchanged to adLoader.prefetchAd; the third is the slot
        // code, e.g. ABOOKDETAIL.
        adLoader.prefetchAd(str, ad_type, position);
    }

    //缓存广告列表
    public void cacheDspAds(String str, String ad_type, DspAdInfoBean adInfos) {
        // A null response or empty data adds nothing, but the expiry sweep below still runs.
        if (adInfos != null) {
            List<DspAdInfoBean.DataBean> infoList = adInfos.getData();
            if (infoList != null && infoList.size() > 0) {
                for (int i = 0; i < infoList.size(); i++) {
                    DspAdInfoBean.DataBean info = infoList.get(i);
                    if (info != null) {
                        // Each bean is stamped with its caching time, the start point for its
                        // cachetime expiry.
                        info.setStarttime(System.currentTimeMillis());
                        // Pairs not listed are dropped; the open slot maps to dspBannerAds and the
                        // detail slot to dspSplashAds, as loadOpenAds and loadBookdetailAds
                        // expect.
                        if ("open".equals(str) && "1".equals(ad_type)) { // 开屏
                            AdHelper.dspBannerAds.add(info);
                        } else if ("bookdetail_ad1".equals(str) && "1".equals(ad_type)) { // 详情页
                            AdHelper.dspSplashAds.add(info);
                        } else if ("neiye_chapter_middle".equals(str) && "1".equals(ad_type)) { // 内页阅读间歇
                            AdHelper.dspInterstitialAds.add(info);
                        } else if ("neiye_chapter_end".equals(str) && "3".equals(ad_type)) { // 内页章末
                            AdHelper.dspFeedAds.add(info);
                        } else if ("bookend".equals(str) && "1".equals(ad_type)) { // 完结页
                            AdHelper.dspVideoAds.add(info);
                        } else if ("neiyechapterbottom".equals(str) && "1".equals(ad_type)) { // 阅读页底部
                            AdHelper.dspNativeAds.add(info);
                        } else if ("shujiaadv1".equals(str) && "1".equals(ad_type)) { // 书架
                            AdHelper.dspOtherAds.add(info);
                        }
                    }
                }
            }
        }
        // The sweep runs after every cacheDspAds call, with an empty bookId.
        reportAllExpired("");
    }

    // 上报所有过期dsp
    public void reportAllExpired(String bookId) {
        // Sweeps all seven DSP caches on a background thread. bookId is passed on as the bookid
        // argument of each report.
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object doInBackground(Object params) {
                // The slot codes reported here match the position strings that reportAdEvent is
                // given for the same lists.
                if (AdHelper.dspBannerAds != null && AdHelper.dspBannerAds.size() > 0) {
                    reportExpiredDsp("AOPEN", "1", bookId, AdHelper.dspBannerAds); // 开屏
                }
                if (AdHelper.dspSplashAds != null && AdHelper.dspSplashAds.size() > 0) {
                    reportExpiredDsp("ABOOKDETAIL", "1", bookId, AdHelper.dspSplashAds); // 详情页
                }
                if (AdHelper.dspInterstitialAds != null && AdHelper.dspInterstitialAds.size() > 0) {
                    reportExpiredDsp("ACHAPTERMIDDLE", "1", bookId, AdHelper.dspInterstitialAds); // 内页阅读间歇广告
                }
                if (AdHelper.dspFeedAds != null && AdHelper.dspFeedAds.size() > 0) {
                    reportExpiredDsp("ACHAPTEREND", "3", bookId, AdHelper.dspFeedAds); // 内页章末广告
                }
                if (AdHelper.dspVideoAds != null && AdHelper.dspVideoAds.size() > 0) {
                    reportExpiredDsp("ABOOKEND", "1", bookId, AdHelper.dspVideoAds); // 完结页
                }
                if (AdHelper.dspNativeAds != null && AdHelper.dspNativeAds.size() > 0) {
                    reportExpiredDsp("ACHAPTERBOTTOM", "1", bookId, AdHelper.dspNativeAds);
                }
                if (AdHelper.dspOtherAds != null && AdHelper.dspOtherAds.size() > 0) {
                    reportExpiredDsp("ASHUJIAADV1", "1", bookId, AdHelper.dspOtherAds);
                }
                return null;
            }

            @Override
            public void onPostExecute(Object result) {

            }
        });
    }

    //上报过期的广告缓存dsp
    private void reportExpiredDsp(String slotId, String ad_type, String bookId, List<DspAdInfoBean.DataBean> infoList) {
        DspAdInfoBean.DataBean dataBean = null;
        double cachetime = 0;
        long starttime = 0, endtime = 0;
        for (int i = 0; i < infoList.size(); i++) {
            dataBean = infoList.get(i);
            if (dataBean != null) {
                cachetime = dataBean.getCachetime();
                starttime = dataBean.getStarttime();
                endtime = System.currentTimeMillis();
                // cachetime is taken as minutes and turned into milliseconds; e.g. cachetime 30
                // expires an entry more than 1,800,000 ms after caching, and cachetime 0 expires
                // it after any elapsed millisecond.
                if ((endtime - starttime) > (cachetime * 60 * 1000)) {
                    String advid = dataBean.getAdv_id();
                    int idx = dataBean.getIdx();
                    String advsource = dataBean.getAdsource();
                    // The report carries the entry's own idx and the list size before this
                    // removal; e.g. expiring one of three cached entries sends 3.
                    adLoader.reportAdSlotStats(slotId, advid, ad_type, ResUtils.intToString(idx), ResUtils.intToString(infoList.size()), "0", advsource, bookId);
                    infoList.remove(i);
                    // 删除后下标回退，避免跳过下一条
                    i--;
                }
            }
        }
    }

    /**
     * 删除过期的广告
     *
     * @param ads sdk
     */
    private void removeExpiredSdk(List<SdkAdInfoBean> ads) {
        SdkAdInfoBean sdkInfo = null;
        // 7200000 ms is two hours; an entry exactly two hours old is kept because the test is
        // strictly greater.
        long starttime = 0, endtime = 0, remainedtime = 7200000L;
        for (int i = 0; i < ads.size(); i++) {
            sdkInfo = ads.get(i);
            if (sdkInfo != null) {
                starttime = sdkInfo.getStarttime();
                endtime = System.currentTimeMillis();
                if ((endtime - starttime) > remainedtime) {
                    ads.remove(i);
                    // 删除后下标回退，避免跳过下一条
                    i--;
                }
            }
        }
    }
}
