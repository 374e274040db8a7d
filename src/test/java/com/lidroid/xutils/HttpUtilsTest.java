package com.lidroid.xutils;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.ltr.ad.AdDownloader;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.charset.StandardCharsets;

/** The download as the ad downloader uses it: the file arrives, progress reaches the notification, the installer is asked. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void anAdsApkIsDownloadedWithItsProgressShownAndHandedToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdDownloader.getInstance().download("http://localhost/static/game_7.apk", null);
        assertTrue(settleUntil(10000, () -> shadowOf(app).peekNextStartedActivity() != null));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        String saved = new String(app.getContentResolver().openInputStream(install.getData()).readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("/static/game_7.apk"));
        assertEquals(1, StubServer.received("/static/game_7.apk").size());

        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        View progress = shown.contentView.apply(app, new FrameLayout(app));
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.content_view_progress)).getProgress());
        assertEquals("100%", ((TextView) progress.findViewById(R.id.content_view_text2)).getText().toString());
    }
}
