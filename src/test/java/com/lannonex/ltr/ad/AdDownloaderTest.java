package com.lannonex.ltr.ad;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static com.lannonex.ltr.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.google.gson.Gson;
import com.lannonex.ltr.ad.bean.DspAdInfoBean;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Download-type ads: a tap fetches the APK with a progress notification, reports start, done and install, and installs it. */
@RunWith(RobolectricTestRunner.class)
public class AdDownloaderTest {
    private static final String APK = "http://localhost/static/ltr-2.0.0.apk";

    @Before
    public void setUp() throws Exception {
        AdTestSupport.prepare();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void tapOnADownloadAdFetchesTheApkFromTheServerReportsEachStepAndInstallsIt() throws Exception {
        AccountStore.getInstance().putBoolean("all_dsp", false);
        AdHelper.dspSplashAds.add(new Gson().fromJson("{\"adv_id\":\"ad_app_1\",\"isdsp\":0,\"url\":\"" + APK + "\","
                + "\"reporturl\":\"http://localhost/dsp/report\",\"topic\":\"阅读器 2.0\",\"summary\":\"翻页更流畅\",\"isdownload\":1,"
                + "\"isclientreport\":0,\"cachetime\":30,\"lbimg\":[{\"src\":\"http://localhost/static/ad_app_1.png\",\"imgwidth\":640,"
                + "\"imgheight\":320}],\"clickrep\":[\"http://localhost/dsp/rep?id=ad_app_1&ev=click\"]}", DspAdInfoBean.DataBean.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdFrameLayout card = new AdFrameLayout(activity);
        activity.setContentView(card);
        card.showAd("bookdetail_ad1", "1", "10001", 1, false);
        assertTrue(texts(card).contains("[阅读器 2.0]"));
        assertTrue(texts(card).endsWith("[立即下载]"));

        AdTestSupport.touch(card);
        AdTestSupport.touch(card);
        assertEquals("正在下载中", ShadowToast.getTextOfLatestToast());
        for (String step : new String[]{"2", "3", "4", "6"}) {
            assertTrue(settleUntil(5000, () -> AdTestSupport.report(step) != null));
            assertEquals("ad_app_1", AdTestSupport.report(step).params.get("adv_id"));
        }
        assertEquals(1, StubServer.received("/static/ltr-2.0.0.apk").size());
        File apk = new File(Environment.getExternalStorageDirectory(), "downloadApk");
        assertEquals(1, apk.listFiles().length);
        assertTrue(apk.listFiles()[0].getName().endsWith(".apk") && apk.listFiles()[0].length() > 0);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(0).contentIntent);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.listFiles()[0].getPath(), install.getData().getPath());
    }
}
