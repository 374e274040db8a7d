package com.lannonex.ltr.ota;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.lannonex.ltr.MainActivity;
import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.ltr.view.dialog.NetworkHintDialog;
import com.lannonex.ltr.view.dialog.NotEnforcementUpdateDialog;
import com.lannonex.ltr.view.dialog.UpdateDialog;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OtaUpdaterTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void aNewerForcedVersionShowsTheForcedUpdateDialogFiveSecondsAfterStart() throws Exception {
        StubServer.offerVersion(101, "1.0.1", true);
        Dialog dialog = checkAtStart();
        assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("阅读器翻页更流畅"));
    }

    @Test
    public void anOptionalVersionAsksFirstOffWifiThenDownloadsAndInstallsAndAnEqualVersionShowsNothing() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StubServer.offerVersion(102, "1.0.2", false);
        Dialog optional = checkAtStart();
        assertTrue(optional instanceof NotEnforcementUpdateDialog && optional.isShowing());
        optional.findViewById(R.id.btn_ok).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof NetworkHintDialog && hint.isShowing());
        hint.findViewById(R.id.btn_ok).performClick();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(settleUntil(5000, () -> shadowOf(app).peekNextStartedActivity() != null));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme()); // a file address would crash the install from Android 7 on
        assertEquals(1, StubServer.received("/static/ltr-1.0.2.apk").size());

        StubServer.reset();
        ShadowDialog.reset();
        assertEquals(null, checkAtStart());
    }

    /** Starts the main screen, lets its five seconds pass and waits for the version check's answer. */
    private static Dialog checkAtStart() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(settleUntil(3000, () -> !StubServer.received("checkUpdate").isEmpty()));
        settle(300);
        return ShadowDialog.getLatestDialog();
    }
}
