package com.lannonex.ltr;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.http.WebJsBridge;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.stubserver.StubServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MarketWebActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
    }

    @Test
    public void activityPageRefreshesOnShowAndItsShareButtonAsksThePageToShare() throws Exception {
        TestSupport.signIn("13800000031");
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new WebJsBridge(null, host, null).openPage("{\"pageName\":\"activity\",\"url\":\"https://localhost/bookhome/appwx/act.html\",\"title\":\"活动\"}");
        MarketWebActivity page = Robolectric.buildActivity(MarketWebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowWebView web = shadowOf(TestSupport.find(page.getWindow().getDecorView(), WebView.class));
        assertEquals("https://localhost/bookhome/appwx/act.html", web.getLastLoadedUrl());
        assertTrue(TestSupport.texts(page.getWindow().getDecorView()).contains("[活动]"));
        page.findViewById(R.id.imgBtn_titleBarWidget_rightImgBtn).performClick();
        assertEquals("goShare()", web.getLastEvaluatedJavascript());
        settle(200);
        ActiveLogReporter.getInstance().uploadCachedLogs();
        assertTrue(settleUntil(3000, () -> clicksLogged(0).contains("$@$160$@$")));

        // opened as activityV2 the share button doesn't report the click
        int logged = StubServer.received("/logreport").size();
        new WebJsBridge(null, host, null).openPage("{\"pageName\":\"activityV2\",\"url\":\"https://localhost/b.html\"}");
        MarketWebActivity v2 = Robolectric.buildActivity(MarketWebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        v2.findViewById(R.id.imgBtn_titleBarWidget_rightImgBtn).performClick();
        assertEquals("goShare()", shadowOf(TestSupport.find(v2.getWindow().getDecorView(), WebView.class)).getLastEvaluatedJavascript());
        settle(200);
        ActiveLogReporter.getInstance().uploadCachedLogs();
        settle(1000);
        assertFalse(clicksLogged(logged).contains("$@$160$@$"));
    }

    /** The bodies of the log batches that the server got, from the n-th on. */
    private static String clicksLogged(int n) {
        List<StubServer.Rec> logs = StubServer.received("/logreport");
        return logs.subList(n, logs.size()).toString();
    }
}
