package com.lannonex.novel.log;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lannonex.ltr.TestSupport;
import com.lannonex.ltr.WelcomeActivity;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.database.AppLogDao;
import com.lannonex.novel.database.DaoFactory;
import com.lannonex.novel.ui.avtivity.BookWebActivity;
import com.lannonex.novellibrary.utils.date.DateUtils;
import com.lannonex.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActiveLogReporterTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void anActiveLogReachesTheServerAndOneMadeWhileItIsDownGoesInTheNextStartsBatch() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        openPageFrom(host, "shujia");
        assertTrue(settleUntil(3000, () -> !StubServer.received("/mopletterh5/active").isEmpty()));
        StubServer.Rec sent = StubServer.received("/mopletterh5/active").get(0);
        assertEquals("shujia", sent.params.get("urlfrom"));
        assertEquals("h5", sent.params.get("urlto"));

        TestSupport.whileServerDown(() -> {
            openPageFrom(host, "shucheng");
            settle(1500);
        });
        assertEquals(1, StubServer.received("/mopletterh5/active").size());

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(settleUntil(5000, () -> !StubServer.received("/mopletterapp/logreport").isEmpty()));
        JSONObject batch = new JSONObject(StubServer.received("/mopletterapp/logreport").get(0).body);
        JSONArray active = batch.getJSONArray("active");
        assertEquals(1, active.length());
        assertTrue(active.getString(0), active.getString(0).startsWith("shucheng$@$h5$@$"));
        assertEquals(today() + "_0", batch.getString("batchnumber"));
        settle(300);
        assertTrue(((AppLogDao) DaoFactory.getDao("applog_db")).loadAll().groups.isEmpty());
    }

    @Test
    public void keptLogsSurviveAFailedBatchAndGoOutByTypeWithTheDaysBatchNumberCountingOn() throws Exception {
        ActiveLogReporter logs = ActiveLogReporter.getInstance();
        logs.reportUrl("63");
        logs.saveTimedLog(null, null, "22", "10001", "10001_1");
        logs.saveLog("10001", null, "wifi", "95", "0", "neiye");
        logs.reportTimestamp();
        settle(200);
        TestSupport.whileServerDown(() -> {
            logs.uploadCachedLogs();
            settle(1500);
        });
        assertEquals(4, count());

        logs.uploadCachedLogs();
        assertTrue(settleUntil(3000, () -> count() == 0));
        JSONObject batch = batchWith("$@$63$@$");
        assertEquals(today() + "_0", batch.getString("batchnumber"));
        String click = batch.getJSONArray("click").toString();
        assertEquals(2, batch.getJSONArray("click").length());
        assertTrue(click, click.contains("\"null$@$null$@$63$@$null$@$null$@$") && click.contains("\"null$@$null$@$22$@$10001$@$10001_1$@$"));
        assertEquals("10001$@$null$@$95$@$0$@$neiye$@$wifi", batch.getJSONArray("online").getString(0));
        assertTrue(batch.getJSONArray("open").getString(0).matches("\\d{13}"));
        assertEquals(0, batch.getJSONArray("active").length());
        assertTrue(batch.getString("pubparam").contains("$@$"));

        logs.reportUrl("75");
        settle(200);
        logs.uploadCachedLogs();
        assertTrue(settleUntil(3000, () -> count() == 0));
        assertEquals(today() + "_1", batchWith("$@$75$@$").getString("batchnumber"));
    }

    /** Opens a page as the float window's H5 link does, with the log it makes. */
    private static void openPageFrom(Activity host, String from) {
        ActiveLogInfo log = new ActiveLogInfo();
        log.isoutlink = "0";
        log.urlfrom = from;
        log.urlto = "h5";
        log.level1 = "xncj";
        BookWebActivity.startWeb(host, "https://localhost/bookhome/appwx/act.html", "活动", log);
        Robolectric.buildActivity(BookWebActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    private static JSONObject batchWith(String part) throws Exception {
        for (StubServer.Rec r : StubServer.received("/mopletterapp/logreport")) {
            if (r.body.contains(part)) {
                return new JSONObject(r.body);
            }
        }
        throw new AssertionError("no batch with " + part);
    }

    private static int count() {
        int n = 0;
        for (java.util.Map<String, List<EnterShowItem>> g : ((AppLogDao) DaoFactory.getDao("applog_db")).loadAll().groups.values()) {
            for (List<EnterShowItem> l : g.values()) {
                n += l.size();
            }
        }
        return n;
    }

    private static String today() {
        return DateUtils.getCurrentDate().replaceAll("-", "");
    }
}
