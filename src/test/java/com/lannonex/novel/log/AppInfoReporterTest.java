package com.lannonex.novel.log;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.lannonex.ltr.TestSupport;
import com.lannonex.ltr.WelcomeActivity;
import com.lannonex.novellibrary.common.prefs.PreferenceUtil;
import com.lannonex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppInfoReporterTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void theFirstStartReportsTheDeviceTheInstallAndTheInstalledApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo reader = new PackageInfo();
        reader.packageName = "com.example.reader";
        reader.versionCode = 7;
        reader.applicationInfo = new ApplicationInfo();
        reader.applicationInfo.packageName = reader.packageName;
        reader.applicationInfo.nonLocalizedLabel = "Reader";
        shadowOf(app.getPackageManager()).installPackage(reader);

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(settleUntil(5000, () -> !StubServer.received("/mopapp_log/installapplist").isEmpty()
                && !StubServer.received("/report/appinstall").isEmpty()));
        Map<String, String> online = StubServer.received("/mopapp_log/online").get(0).params;
        assertEquals("9774d56d682e549c", online.get("deviceid"));
        assertEquals("860000000000001", online.get("ime"));
        assertEquals("1.0.0", online.get("ver"));
        assertEquals("0", installs().get(0).params.get("coverinstall"));
        assertEquals("0", StubServer.received("/report/appinstall").get(0).params.get("coverinstall"));
        String apps = StubServer.received("/mopapp_log/installapplist").get(0).params.get("appinfolist");
        assertTrue(apps, apps.contains("com.example.reader!@#!@Reader!@#!@7"));
    }

    @Test
    public void anUpdateReportsACoverInstallOnceAndAnOnlineLogThatFailedIsSentInTheNextStartsBatch() throws Exception {
        PreferenceUtil.putValue(RuntimeEnvironment.getApplication(), "app_version", "0.9.0");
        TestSupport.whileServerDown(() -> {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            settle(1500);
        });
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(settleUntil(5000, () -> !StubServer.received("/mopletterapp/logreport").isEmpty()));
        JSONObject batch = new JSONObject(StubServer.received("/mopletterapp/logreport").get(0).body);
        assertEquals(1, batch.getJSONArray("open").length());
        assertTrue(batch.getJSONArray("open").getString(0).matches("\\d{13}"));
        settle(500);
        assertEquals(0, installs().size());

        StubServer.reset();
        PreferenceUtil.putValue(RuntimeEnvironment.getApplication(), "app_version", "0.9.0");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(settleUntil(5000, () -> !installs().isEmpty()));
        assertEquals("1", installs().get(0).params.get("coverinstall"));
        StubServer.reset();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(settleUntil(5000, () -> !StubServer.received("/mopapp_log/online").isEmpty()));
        settle(500);
        assertEquals(0, installs().size());
    }

    private static List<StubServer.Rec> installs() {
        List<StubServer.Rec> r = StubServer.received("/mopapp_log/install");
        r.removeIf(x -> !x.path.endsWith("/install"));
        return r;
    }
}
