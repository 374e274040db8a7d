package com.lannonex.ltr.ad;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static com.lannonex.ltr.TestSupport.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lannonex.ltr.R;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.ui.avtivity.BookDetailActivity;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The book-detail ad card. */
@RunWith(RobolectricTestRunner.class)
public class AdFrameLayoutTest {

    @Before
    public void setUp() throws Exception {
        AdTestSupport.prepare();
    }

    @Test
    public void detailPageShowsTheServersDownloadAdAndATapDownloadsTheAppWithProgressReportsEachStepAndInstallsIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, BookDetailActivity.class).putExtra("bookId", "10001");
        Activity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        assertTrue(settleUntil(5000, () -> detail.findViewById(R.id.dspAdFrameLayout) != null
                && texts(detail.findViewById(R.id.dspAdFrameLayout)).contains("[青铜灯下 连载中]")));
        View card = detail.findViewById(R.id.dspAdFrameLayout);
        assertEquals("[青铜灯下 连载中][广告][灯里住着三百年的火][立即下载]", texts(card));
        assertEquals("bookdetail_ad1", StubServer.received("/dsp/getad").get(0).params.get("pgtype"));

        AdTestSupport.touch(card);
        AdTestSupport.touch(card);
        assertEquals("正在下载中", ShadowToast.getTextOfLatestToast());
        for (String step : new String[]{"1", "2", "3", "4", "6"}) { // show, click, download start, done, install
            assertTrue(settleUntil(5000, () -> AdTestSupport.report(step) != null));
            assertEquals("ad_detail_1", AdTestSupport.report(step).params.get("adv_id"));
        }
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/static/ad_app_1.apk")), app.getContentResolver().openInputStream(install.getData()).readAllBytes());
        View progress = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0).contentView.apply(app, new FrameLayout(app));
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.content_view_progress)).getProgress());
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
