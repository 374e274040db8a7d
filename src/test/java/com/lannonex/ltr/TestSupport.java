package com.lannonex.ltr;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannonex.ltr.usercenter.callback.BindActionCallback;
import com.lannonex.ltr.usercenter.login.api.LoginApi;
import com.lannonex.novel.bean.MpAccountInfo;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** What the tests share: the stub server (started once, on 80 and 443, as the app's URLs name no port) and
 *  ways to let the app's network threads and main looper run, and to read what a screen shows. */
public final class TestSupport {
    private static StubServer server;

    private TestSupport() {
    }

    /** Starts the server once for the whole run and forgets what earlier tests left in it; gives the device
     *  the identity that a phone has and Robolectric leaves out (an ANDROID_ID, an IMEI). */
    public static synchronized void startServer() throws Exception {
        if (server == null) {
            server = new StubServer(80, 443).start();
        }
        StubServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
    }

    /** Runs step with the server stopped (the app's requests fail as with no network), then starts it again. */
    public static void whileServerDown(Step step) throws Exception {
        server.stop();
        try {
            step.run();
        } finally {
            server.start();
        }
    }

    public interface Step {
        void run() throws Exception;
    }

    /** Runs the main looper for about ms milliseconds of real time, so that network answers arrive. */
    public static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds or ms milliseconds have passed. */
    public static boolean settleUntil(long ms, java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(50);
        }
        return done.getAsBoolean();
    }

    /** Signs in as the login screen does (LoginApi) with the SMS code that the server issued for the phone. */
    public static void signIn(String phone) throws InterruptedException {
        LoginApi.sendSmsCode(phone, new BindActionCallback() {
            public void onSuccess(Object result) {
            }

            public void onFailure(String msg) {
            }
        });
        settleUntil(5000, () -> StubServer.smsCode(phone) != null);
        LoginApi.loginWithPhone(phone, StubServer.smsCode(phone), null, new AccountManager.AccountCallback() {
            public void onSuccess(MpAccountInfo info) {
            }

            public void onFailure(String state) {
            }
        });
        if (!settleUntil(5000, RequestInfo::isLoggedIn)) {
            throw new AssertionError("sign-in failed");
        }
    }

    /** The first view of that type under root (root included), or null. */
    public static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T t = find(((ViewGroup) root).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The texts of the visible text views under root, in layout order, each in brackets. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        texts(root, sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append('[').append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
