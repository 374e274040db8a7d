package com.lannonex.ltr.ad;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannonex.ltr.ad.bean.DspAdInfoBean;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The ad cache: SDK and DSP ads preloaded per slot; expired ones dropped, the DSP ones reported. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Before
    public void setUp() throws Exception {
        AdTestSupport.prepare();
    }

    @Test
    public void preloadFillsEachSlotsSdkAndDspCacheAndRefillsOnlyTheShortOnes() throws Exception {
        AdManager.getInstance().loadBookdetailAds();
        assertTrue(settleUntil(5000, () -> AdHelper.sdkVideoAds.size() == 3 && dspCachesHold(1)));
        for (List<?> sdk : List.of(AdHelper.sdkBannerAds, AdHelper.sdkSplashAds, AdHelper.sdkInterstitialAds,
                AdHelper.sdkFeedAds, AdHelper.sdkVideoAds)) {
            assertEquals(3, sdk.size());
        }
        assertEquals("Ad CHAPTER_END_AD_CODE_ID #1", AdHelper.sdkInterstitialAds.get(0).getTopic());
        assertEquals("ad_open_1", AdHelper.dspBannerAds.get(0).getAdv_id());
        assertEquals("ad_detail_1", AdHelper.dspSplashAds.get(0).getAdv_id());
        for (List<DspAdInfoBean.DataBean> dsp : List.of(AdHelper.dspInterstitialAds, AdHelper.dspFeedAds,
                AdHelper.dspVideoAds, AdHelper.dspNativeAds, AdHelper.dspOtherAds)) {
            assertEquals("ad_read_1", dsp.get(0).getAdv_id());
        }
        List<String> slots = new ArrayList<>();
        for (StubServer.Rec r : StubServer.received("/dsp/cachead")) {
            slots.add(r.params.get("pgtype") + "/" + r.params.get("pgnum"));
        }
        assertTrue(slots.containsAll(List.of("open/1", "bookdetail_ad1/1", "neiye_chapter_middle/1", "neiye_chapter_end/3",
                "bookend/1", "neiyechapterbottom/1", "shujiaadv1/1")));

        AdHelper.sdkFeedAds.remove(0);
        AdHelper.sdkFeedAds.remove(0);
        AdManager.getInstance().loadBookdetailAds();
        assertTrue(settleUntil(3000, () -> AdHelper.sdkFeedAds.size() == 4 && dspCachesHold(2)));
        assertEquals(3, AdHelper.sdkBannerAds.size());
    }

    @Test
    public void expiredDspAdsAreReportedUnderTheirSlotAndDroppedAndOldSdkAdsAreDroppedFromEverySlot() throws Exception {
        AdManager.getInstance().loadBookdetailAds();
        assertTrue(settleUntil(5000, () -> AdHelper.sdkVideoAds.size() == 3 && dspCachesHold(1)));
        long now = System.currentTimeMillis();
        AdHelper.dspBannerAds.get(0).setStarttime(now - 31 * 60 * 1000L);
        AdHelper.dspNativeAds.get(0).setStarttime(now - 31 * 60 * 1000L);
        AdHelper.dspSplashAds.get(0).setStarttime(now - 29 * 60 * 1000L);
        AdHelper.sdkVideoAds.get(0).setStarttime(now - 2 * 3600 * 1000L - 1000L);
        AdHelper.sdkBannerAds.get(0).setStarttime(now - 3600 * 1000L);
        int open = AdHelper.dspBannerAds.size(), bottom = AdHelper.dspNativeAds.size(), detail = AdHelper.dspSplashAds.size();

        new BaseAdView(RuntimeEnvironment.getApplication(), null, 0).cleanExpiredAds("");
        assertTrue(settleUntil(3000, () -> StubServer.received("/dsp/timeout").size() == 2));
        List<String> reported = new ArrayList<>();
        for (StubServer.Rec r : StubServer.received("/dsp/timeout")) {
            reported.add(r.params.get("slotid") + "/" + r.params.get("advid"));
        }
        assertTrue(reported.containsAll(List.of("AOPEN/ad_open_1", "ACHAPTERBOTTOM/ad_read_1")));
        assertEquals(open - 1, AdHelper.dspBannerAds.size());
        assertEquals(bottom - 1, AdHelper.dspNativeAds.size());
        assertEquals(detail, AdHelper.dspSplashAds.size());
        assertEquals(2, AdHelper.sdkVideoAds.size());
        assertEquals(3, AdHelper.sdkBannerAds.size());
    }

    /** Every slot's DSP cache holds n ads: the prefetches of this test have all come back. */
    private static boolean dspCachesHold(int n) {
        for (List<?> l : List.of(AdHelper.dspBannerAds, AdHelper.dspSplashAds, AdHelper.dspInterstitialAds, AdHelper.dspFeedAds,
                AdHelper.dspVideoAds, AdHelper.dspNativeAds, AdHelper.dspOtherAds)) {
            if (l.size() != n) {
                return false;
            }
        }
        return true;
    }
}
