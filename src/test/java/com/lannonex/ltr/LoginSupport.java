package com.lannonex.ltr;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lannonex.ltr.usercenter.login.activity.LoginActivity;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.stubserver.StubServer;

import org.robolectric.Robolectric;

/** Signs a user in as a person does it on the login screen (phone, the code the server sent, done). */
public final class LoginSupport {
    private LoginSupport() {
    }

    /** Signs in with this phone; gives what the login screen started next (the interests screen after a
     *  first registration), or null. */
    public static Intent signIn(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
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
