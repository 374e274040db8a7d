package com.lannonex.ltr;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannonex.ltr.usercenter.SettingActivity;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForegroundTrackerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // the app starts in the background (an earlier test may have left a screen in front)
        ForegroundTracker.lastForeground = false;
    }

    @Test
    public void comingToTheFrontAndGoingToTheBackAreReportedOnceSettledForASecond() throws Exception {
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        idle(1100);
        assertTrue(settleUntil(3000, () -> reports().size() == 1));

        // leaving and coming back within the second reports nothing
        screen.pause().resume();
        idle(1500);
        settle(300);
        screen.pause().stop();
        idle(1100);
        assertTrue(settleUntil(3000, () -> reports().size() == 2));
        assertEquals("[01, 04]", reports().toString());
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The channel (last column) of each sensor report that reached the server. */
    private static List<String> reports() {
        List<String> channels = new ArrayList<>();
        for (StubServer.Rec r : StubServer.received("/apponline/custom.s")) {
            String[] columns = new String(Base64.getMimeDecoder().decode(r.params.get("code")), StandardCharsets.UTF_8).split("\t");
            channels.add(columns[columns.length - 1]);
        }
        return channels;
    }
}
