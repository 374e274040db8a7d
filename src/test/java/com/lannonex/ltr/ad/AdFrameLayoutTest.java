package com.lannonex.ltr.ad;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static com.lannonex.ltr.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lannonex.ltr.R;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.ui.avtivity.BookDetailActivity;
import com.lannonex.novel.ui.avtivity.BookWebActivity;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The book-detail ad card. */
@RunWith(RobolectricTestRunner.class)
public class AdFrameLayoutTest {

    @Before
    public void setUp() throws Exception {
        AdTestSupport.prepare();
    }

    @Test
    public void detailPageShowsTheServersAdReportsItsShowAndATapReportsTheClickAndOpensIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookId", "10001");
        Activity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        assertTrue(settleUntil(5000, () -> detail.findViewById(R.id.dspAdFrameLayout) != null
                && texts(detail.findViewById(R.id.dspAdFrameLayout)).contains("[青铜灯下 连载中]")));
        View card = detail.findViewById(R.id.dspAdFrameLayout);
        assertEquals("[青铜灯下 连载中][广告][灯里住着三百年的火][查看详情]", texts(card));
        assertEquals("bookdetail_ad1", StubServer.received("/dsp/getad").get(0).params.get("pgtype"));
        assertTrue(settleUntil(3000, () -> AdTestSupport.report("1") != null));
        assertEquals("ad_detail_1", AdTestSupport.report("1").params.get("adv_id"));

        AdTestSupport.tap(card);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://localhost/bookhome/appwx/book.html?bookId=10001", page.getStringExtra("web_url"));
        assertTrue(settleUntil(3000, () -> AdTestSupport.report("2") != null));
        assertEquals("ad_detail_1", AdTestSupport.report("2").params.get("adv_id"));
    }

    @Test
    public void fromTheCachesTheCardTakesAnSdkAdThenADspAdThenTheRedPacketBannerAndReportsEach() throws Exception {
        AccountStore.getInstance().putBoolean("all_dsp", false);
        AdManager.getInstance().loadBookdetailAds();
        assertTrue(settleUntil(3000, () -> AdHelper.sdkBannerAds.size() == 3 && !AdHelper.dspSplashAds.isEmpty()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdFrameLayout card = new AdFrameLayout(activity);
        activity.setContentView(card);

        AdHelper.sdkBannerAds.clear();
        card.showAd("bookdetail_ad1", "1", "10001", 1, false);
        assertTrue(texts(card).contains("[青铜灯下 连载中]"));
        assertTrue(settleUntil(3000, () -> AdTestSupport.report("1") != null && AdHelper.sdkBannerAds.size() == 3));

        card.showAd("bookdetail_ad1", "1", "10001", 1, false);
        assertTrue(texts(card).contains("[Ad BOOKDETAIL_AD_CODE_ID #1]"));
        assertTrue(settleUntil(3000, () -> !StubServer.received("/dsp/show").isEmpty()));
        assertEquals("bookdetail_ad1", StubServer.received("/dsp/show").get(0).params.get("pgtype"));
        AdTestSupport.tap(card);
        assertTrue(settleUntil(3000, () -> !StubServer.received("/dsp/click").isEmpty()));

        AdHelper.sdkBannerAds.clear();
        AdHelper.dspSplashAds.clear();
        card.showAd("bookdetail_ad1", "1", "10001", 1, false);
        assertTrue(texts(card).contains("[限时抢红包！惊喜等你拿！]"));
        AdTestSupport.tap(card);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(page.getStringExtra("web_url").endsWith("pgtype=mpwxf_bookdetail"));
    }
}
