package com.lannonex.ltr.ad.splash;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.bdtt.sdk.wmsdk.TTAdNative;
import com.lannonex.ltr.MainActivity;
import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.ltr.WelcomeActivity;
import com.lannonex.ltr.ad.AdHelper;
import com.lannonex.ltr.ad.AdManager;
import com.lannonex.ltr.ad.AdTestSupport;
import com.lannonex.ltr.view.ui.WelcomeGuideView;
import com.lannonex.novel.bean.WakeUpDealWithBean;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.ui.avtivity.BookWebActivity;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The cold-start splash: the server's DSP ad, the SDK splash, and when the SDK has no fill the cached ad, then the built-in image. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdkSplashAdTest.NoFillAdNative.class, instrumentedPackages = "com.bdtt.sdk.wmsdk")
public class SdkSplashAdTest {
    private static final String OPEN_AD_URL = "https://localhost/bookhome/appwx/book.html?bookId=10003";

    @Before
    public void setUp() throws Exception {
        AdTestSupport.prepare();
        NoFillAdNative.noFill = false;
        AccountStore.getInstance().putBoolean(WelcomeGuideView.firstOpen, true);
    }

    @Test
    public void laterStartShowsTheServersOpenAdWithItsCountdownAndReportsItThenOpensMain() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewGroup push = welcome.findViewById(R.id.llOpenPush);
        TextView skip = welcome.findViewById(R.id.start_skip);
        assertTrue(settleUntil(5000, () -> push.getChildCount() == 1 && skip.getText().toString().matches("[1-5]s 跳过")));
        assertEquals("open", StubServer.received("/dsp/getad").get(0).params.get("pgtype"));
        assertTrue(settleUntil(3000, () -> AdTestSupport.report("1") != null));
        assertEquals("ad_open_1", AdTestSupport.report("1").params.get("adv_id"));
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        assertTrue(settleUntil(8000, () -> shadowOf(welcome).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOnTheOpenAdReportsTheClickAndMainOpensItsLandingPage() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewGroup push = welcome.findViewById(R.id.llOpenPush);
        assertTrue(settleUntil(5000, () -> push.getChildCount() == 1));
        AdTestSupport.tap(push.getChildAt(0));
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        WakeUpDealWithBean wake = AccountStore.getInstance().getObject("wake_save", WakeUpDealWithBean.class);
        assertEquals(16, wake.openType);
        assertEquals(OPEN_AD_URL, wake.url);
        assertTrue(settleUntil(3000, () -> AdTestSupport.report("2") != null));
        assertEquals("ad_open_1", AdTestSupport.report("2").params.get("adv_id"));
        assertTrue(settleUntil(3000, () -> AdTestSupport.pinged("click")));

        Robolectric.buildActivity(MainActivity.class).setup();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(OPEN_AD_URL, page.getStringExtra("web_url"));
    }

    @Test
    public void withLiveDspOffOrFailingTheSdkSplashShowsAndIsReportedThenMainOpens() throws Exception {
        TestSupport.whileServerDown(() -> {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            ViewGroup push = welcome.findViewById(R.id.llOpenPush);
            assertTrue(settleUntil(5000, () -> push.getChildCount() == 1 && !(push.getChildAt(0) instanceof ImageView)));
        });

        AccountStore.getInstance().putBoolean("all_dsp", false);
        StubServer.reset();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewGroup push = welcome.findViewById(R.id.llOpenPush);
        assertTrue(settleUntil(3000, () -> push.getChildCount() == 1 && !(push.getChildAt(0) instanceof ImageView)));
        assertTrue(settleUntil(3000, () -> !StubServer.received("/dsp/show").isEmpty()));
        assertEquals("open", StubServer.received("/dsp/show").get(0).params.get("pgtype"));
        assertTrue(StubServer.received("/dsp/getad").isEmpty());
        assertTrue(settleUntil(5000, () -> shadowOf(welcome).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutSdkFillTheCachedAdShowsAndWithoutCacheTheBuiltInImageOpensTheRedPacketPage() throws Exception {
        AccountStore.getInstance().putBoolean("all_dsp", false);
        NoFillAdNative.noFill = true;
        AdManager.getInstance().loadOpenAds();
        assertTrue(settleUntil(3000, () -> !AdHelper.dspBannerAds.isEmpty()));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView skip = welcome.findViewById(R.id.start_skip);
        assertTrue(settleUntil(3000, () -> AdTestSupport.report("1") != null));
        assertEquals("ad_open_1", AdTestSupport.report("1").params.get("adv_id"));
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertTrue(StubServer.received("/dsp/show").isEmpty());

        assertTrue(settleUntil(3000, () -> AdHelper.dspBannerAds.size() == 1));
        AdHelper.dspBannerAds.clear();
        StubServer.reset();
        AccountStore.getInstance().putBoolean("all_dsp", false);
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewGroup push = second.findViewById(R.id.llOpenPush);
        assertTrue(settleUntil(3000, () -> !StubServer.received("/dsp/show").isEmpty()));
        assertNull(AdTestSupport.report("1"));
        AdTestSupport.tap(push.getChildAt(0));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("web_url").endsWith("pgtype=mpwxf_open"));
        assertTrue(settleUntil(3000, () -> !StubServer.received("/dsp/click").isEmpty()));
        assertTrue(settleUntil(7000, () -> shadowOf(second).peekNextStartedActivity() != null));
    }

    /** The ad SDK as it answers when it has no splash to give (no fill); otherwise the stand-in as it is. */
    @Implements(TTAdNative.class)
    public static class NoFillAdNative {
        static boolean noFill;
        @RealObject
        private TTAdNative real;

        @Implementation
        protected void loadSplashAd(AdSlot slot, TTAdNative.SplashAdListener listener, int timeoutMs) {
            if (noFill) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onError(20001, "no fill"));
            } else {
                reflector(AdNativeReflector.class, real).loadSplashAd(slot, listener, timeoutMs);
            }
        }
    }

    @ForType(TTAdNative.class)
    interface AdNativeReflector {
        @Direct
        void loadSplashAd(AdSlot slot, TTAdNative.SplashAdListener listener, int timeoutMs);
    }
}
