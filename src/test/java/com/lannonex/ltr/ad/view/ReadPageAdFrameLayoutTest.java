package com.lannonex.ltr.ad.view;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static com.lannonex.ltr.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lannonex.ltr.ad.AdHelper;
import com.lannonex.ltr.ad.AdManager;
import com.lannonex.ltr.ad.AdTestSupport;
import com.lannonex.novel.bean.Chapters;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.ui.avtivity.BookWebActivity;
import com.lannonex.novel.ui.manager.PageSplitter;
import com.lannonex.novel.ui.readerengine.PageFactory;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The reader's chapter-middle and chapter-end ads, driven as a page container drives them. */
@RunWith(RobolectricTestRunner.class)
public class ReadPageAdFrameLayoutTest {
    private PageFactory pages;
    private ReadPageAdFrameLayout ad;

    @Before
    public void setUp() throws Exception {
        AdTestSupport.prepare();
        List<Chapters> chapters = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Chapters c = new Chapters();
            c.setStatus("1");
            chapters.add(c);
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            text.append("　　第").append(i).append("段，灯火映着墙。\n");
        }
        PageSplitter.getInstance().putLine(1, text.toString());
        pages = new PageFactory(RuntimeEnvironment.getApplication(), "10001", chapters);
        pages.loadChapter(1, new int[]{0, 0});
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad = new ReadPageAdFrameLayout(activity);
        ad.setPageFactory(pages);
        activity.setContentView(ad);
    }

    @Test
    public void theNextAdPagesAdIsFetchedAheadAndShownThereWithItsShowAndClickReported() throws Exception {
        pages.nextPage();
        pages.nextPage();
        ad.preloadAds();
        assertTrue(settleUntil(3000, () -> !StubServer.received("/dsp/getad").isEmpty()));
        assertEquals("neiye_chapter_middle", StubServer.received("/dsp/getad").get(0).params.get("pgtype"));
        pages.nextPage();
        assertTrue(pages.isCurrentPageAd());
        ad.showAd("neiye_chapter_middle", "1", "10001", 1, false);
        assertTrue(texts(ad).contains("[云上剑庐 已完结]"));
        assertTrue(settleUntil(3000, () -> AdTestSupport.report("1") != null));
        assertEquals("ad_read_1", AdTestSupport.report("1").params.get("adv_id"));
        AdTestSupport.tap(ad);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://localhost/bookhome/appwx/book.html?bookId=10002", page.getStringExtra("web_url"));
        assertTrue(settleUntil(3000, () -> AdTestSupport.report("2") != null));
    }

    @Test
    public void withoutAFetchedAdEachPageTypeTakesItsSdkAdThenItsDspAdThenTheRedPacketAndReportsEach() throws Exception {
        AccountStore.getInstance().putBoolean("all_dsp", false);
        AdManager.getInstance().loadChapterAds();
        assertTrue(settleUntil(3000, () -> AdHelper.sdkInterstitialAds.size() == 3 && !AdHelper.dspFeedAds.isEmpty()));

        AdHelper.sdkInterstitialAds.clear();
        ad.showAd("neiye_chapter_end", "3", "10001", 1, false);
        assertTrue(texts(ad).contains("[云上剑庐 已完结]"));
        assertTrue(settleUntil(3000, () -> AdTestSupport.report("1") != null && AdHelper.sdkInterstitialAds.size() == 3));

        ad.showAd("neiye_chapter_end", "3", "10001", 1, false);
        assertTrue(texts(ad).contains("[Ad CHAPTER_END_AD_CODE_ID #1]"));
        assertTrue(settleUntil(3000, () -> !StubServer.received("/dsp/show").isEmpty()));
        assertEquals("neiye_chapter_end", StubServer.received("/dsp/show").get(0).params.get("pgtype"));
        AdTestSupport.tap(ad);
        assertTrue(settleUntil(3000, () -> !StubServer.received("/dsp/click").isEmpty()));

        AdHelper.sdkSplashAds.clear();
        AdHelper.dspInterstitialAds.clear();
        ad.showAd("neiye_chapter_middle", "1", "10001", 1, false);
        assertTrue(texts(ad).contains("[实时提醒！抢红包啦！]"));
        AdTestSupport.tap(ad);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(page.getStringExtra("web_url").endsWith("pgtype=mpwxf_chaptermiddle"));
    }
}
