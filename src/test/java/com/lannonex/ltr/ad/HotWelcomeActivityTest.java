package com.lannonex.ltr.ad;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannonex.ltr.MainActivity;
import com.lannonex.ltr.R;
import com.lannonex.ltr.view.ui.WelcomeGuideView;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The hot-start splash after a return from the background. */
@RunWith(RobolectricTestRunner.class)
public class HotWelcomeActivityTest {

    @Before
    public void setUp() throws Exception {
        AdTestSupport.prepare();
    }

    @Test
    public void backAfterThreeMinutesShowsTheCachedOpenAdWithItsCountdownThenCloses() throws Exception {
        AccountStore.getInstance().putBoolean(WelcomeGuideView.firstOpen, true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        assertTrue(settleUntil(3000, () -> !AdHelper.dspBannerAds.isEmpty()));
        AccountStore.getInstance().putLong("state_home", System.currentTimeMillis() - 3 * 60 * 1000L);
        main.restart().resume();
        Intent hot = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(HotWelcomeActivity.class.getName(), hot.getComponent().getClassName());

        HotWelcomeActivity splash = Robolectric.buildActivity(HotWelcomeActivity.class, hot).setup().get();
        ViewGroup push = splash.findViewById(R.id.llOpenPush);
        TextView skip = splash.findViewById(R.id.start_skip);
        assertEquals(1, push.getChildCount());
        assertEquals("5s 跳过", skip.getText().toString());
        assertTrue(settleUntil(3000, () -> AdTestSupport.report("1") != null));
        assertEquals("ad_open_1", AdTestSupport.report("1").params.get("adv_id"));
        assertTrue(StubServer.received("/dsp/getad").isEmpty());
        assertFalse(splash.isFinishing());
        assertTrue(settleUntil(7000, splash::isFinishing));
    }
}
