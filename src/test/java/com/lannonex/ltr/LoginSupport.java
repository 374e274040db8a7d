package com.lannonex.ltr;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lannonex.ltr.usercenter.login.activity.LoginActivity;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Signs a user in as a person does it on the login screen (phone, the code the server sent, done). */
public final class LoginSupport {
    private LoginSupport() {
    }

    /** Opens the login screen as a guest does: starts the app, taps 我的, then the 登录/注册 header; the app is
     *  closed before the login screen starts, so that its tab fragment can serve the next test's app. */
    public static LoginActivity openLogin() throws InterruptedException {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        Intent login = tapMyHeader(app.get());
        app.pause().stop().destroy();
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    /** Taps 我的, waits for its banner (so no answer reaches a closed tab), and taps the 登录/注册 header of a
     *  guest's app; gives the login screen's intent. */
    public static Intent tapMyHeader(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.side_menu_me).performClick();
        settleUntil(5000, () -> main.findViewById(R.id.llBanner) != null
                && main.findViewById(R.id.llBanner).getVisibility() == View.VISIBLE);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.ll_user_head).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        shadowOf(main).clearNextStartedActivities();
        if (login == null || !LoginActivity.class.getName().equals(login.getComponent().getClassName())) {
            throw new AssertionError("the header opened no login screen");
        }
        return login;
    }

    /** Signs in with this phone; gives what the login screen started next (the interests screen after a
     *  first registration), or null. */
    public static Intent signIn(String phone) throws Exception {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.ed_phone)).setText(phone);
        login.findViewById(R.id.tv_sendSms).performClick();
        if (!settleUntil(8000, () -> StubServer.smsCode(phone) != null)) throw new AssertionError("no SMS code");
        ((EditText) login.findViewById(R.id.ed_code)).setText(StubServer.smsCode(phone));
        if (!settleUntil(8000, login::isFinishing) || !AccountManager.getInstance().getAccountInfo().isLogin()) {
            throw new AssertionError("not signed in");
        }
        return shadowOf(login).getNextStartedActivity();
    }
}
