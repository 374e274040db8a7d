package com.lannonex.ltr.ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.lannonex.ltr.TestSupport;
import com.lannonex.stubserver.StubServer;

import java.util.List;

/** What the ad tests share: a clean start (server, empty ad caches) and the ad reports the server received. */
public final class AdTestSupport {
    private AdTestSupport() {
    }

    /** Starts the server and empties the app's ad caches, which live in statics across tests. The JVM lacks the
     *  http.agent property that a phone's runtime sets and the ad reports send. */
    public static void prepare() throws Exception {
        TestSupport.startServer();
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        for (List<?> l : new List<?>[]{AdHelper.sdkBannerAds, AdHelper.sdkSplashAds, AdHelper.sdkInterstitialAds,
                AdHelper.sdkFeedAds, AdHelper.sdkVideoAds, AdHelper.dspBannerAds, AdHelper.dspSplashAds,
                AdHelper.dspInterstitialAds, AdHelper.dspFeedAds, AdHelper.dspVideoAds, AdHelper.dspNativeAds,
                AdHelper.dspOtherAds}) {
            l.clear();
        }
    }

    /** The first report of this kind (reqtype 1 show, 2 click, 3/4/6 download) sent to a DSP ad's report URL, or null. */
    public static StubServer.Rec report(String reqtype) {
        for (StubServer.Rec r : StubServer.received("/dsp/report")) {
            if (reqtype.equals(r.params.get("reqtype"))) {
                return r;
            }
        }
        return null;
    }

    /** Whether the ad's third-party URL of this event (show, click) was pinged. */
    public static boolean pinged(String ev) {
        return StubServer.received("/dsp/rep").stream().anyMatch(r -> ev.equals(r.params.get("ev")));
    }

    /** A finger down and up on the view, and the click that the view posts for it. */
    public static void tap(View v) {
        touch(v);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down and up on the view, with nothing else run in between. */
    public static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 60, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 40, 60, 0));
    }
}
