package com.lannonex.ltr.usercenter.login.activity;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lannonex.ltr.LoginSupport;
import com.lannonex.ltr.MainActivity;
import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.ltr.wxapi.WeChatApp;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.thirdlogin.bean.ThirdLoginBaseInfo;
import com.lannonex.novel.thirdlogin.view.WBAuthActivity;
import com.lannonex.stubserver.StubServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String PHONE = "13800138000", WX_PHONE = "13900139000";

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
    }

    @Test
    public void theMyTabsHeaderOpensTheLoginTheIssuedCodeSignsInOpensTheInterestsAndTheTabShowsTheAccount() throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        settle(800);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, LoginSupport.tapMyHeader(main)).setup().get();
        String code = askForCode(login, PHONE);
        ((EditText) login.findViewById(R.id.ed_code)).setText(code);
        assertTrue(settleUntil(8000, login::isFinishing));
        assertTrue(AccountManager.getInstance().getAccountInfo().isLogin());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SelectUserInterestActivity.class.getName(), next.getComponent().getClassName());

        String uid = AccountManager.getInstance().getAccountInfo().getId();
        assertTrue(settleUntil(5000, () -> ("ID:" + uid).equals(text(main, R.id.tv_user_id))));
        assertEquals("书友" + uid, text(main, R.id.tv_user));
        app.pause().stop().destroy();
    }

    @Test
    public void aWrongCodeIsRefusedWithItsMessageAndTheRightOneLogsInAgainWithoutTheInterests() throws Exception {
        LoginActivity first = LoginSupport.openLogin();
        ((EditText) first.findViewById(R.id.ed_code)).setText(askForCode(first, PHONE));
        assertTrue(settleUntil(8000, first::isFinishing));
        shadowOf(first).getNextStartedActivity();
        AccountManager.getInstance().resetAccount();

        LoginActivity login = LoginSupport.openLogin();
        String code = askForCode(login, PHONE);
        String wrong = code.equals("000000") ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.ed_code)).setText(wrong);
        assertTrue(settleUntil(5000, () -> "验证码不正确，请确认后重试!".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.getInstance().getAccountInfo().isLogin());

        ((EditText) login.findViewById(R.id.ed_code)).setText(code);
        assertTrue(settleUntil(8000, login::isFinishing));
        assertTrue(AccountManager.getInstance().getAccountInfo().isLogin());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyOrShortNumberOrEmptyCodeIsRefusedBeforeAnythingIsSent() throws Exception {
        LoginActivity login = LoginSupport.openLogin();
        EditText phone = login.findViewById(R.id.ed_phone);
        TextView loginButton = login.findViewById(R.id.tv_login);
        login.findViewById(R.id.tv_sendSms).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("1380013");
        assertFalse(loginButton.isClickable());
        login.findViewById(R.id.tv_sendSms).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        phone.setText("23800138000");
        assertTrue(loginButton.isClickable());
        loginButton.performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        phone.setText(PHONE);
        loginButton.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        settle(300);
        assertTrue(StubServer.received("/sms/").isEmpty());
        assertTrue(StubServer.received("/login/").isEmpty());
    }

    @Test
    public void theCodeButtonCountsDownSixtySecondsThenOffersANewCode() throws Exception {
        LoginActivity login = LoginSupport.openLogin();
        askForCode(login, PHONE);
        TextView button = login.findViewById(R.id.tv_sendSms);
        assertFalse(button.isClickable());
        assertTrue(button.getText().toString().matches("(60|59)秒后重新获取"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(button.getText().toString().matches("(30|29)秒后重新获取"));
        assertFalse(button.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());
    }

    @Test
    public void qqAndWeiboSignInsReachTheServerAndAskForAPhoneToBind() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        LoginActivity login = LoginSupport.openLogin();
        login.findViewById(R.id.iv_login_qq).performClick();
        assertEquals("2", bindScreenAsked(login).getThirdPlatform() + "");
        shadowOf(login).getNextStartedActivityForResult();

        login.findViewById(R.id.iv_login_sina).performClick();
        Intent toWeibo = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(WBAuthActivity.class.getName(), toWeibo.getComponent().getClassName());
        Robolectric.buildActivity(WBAuthActivity.class, toWeibo).setup();
        assertEquals("3", bindScreenAsked(login).getThirdPlatform() + "");
        assertEquals(Arrays.asList("2", "3"), platforms(StubServer.received("/third/login")));
    }

    @Test
    public void weChatsAnswerSignsInAfterBindingAPhone() throws Exception {
        LoginActivity login = LoginSupport.openLogin();
        answerWeChat(login, BaseResp.ErrCode.ERR_OK, "wxcode-1");
        ThirdLoginBaseInfo info = bindScreenAsked(login);
        assertEquals(1, StubServer.received("/sns/userinfo").size());
        assertTrue(info.getOpenId().startsWith("oWx"));
        Intent toBind = shadowOf(login).getNextStartedActivityForResult().intent;

        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, toBind).setup().get();
        ((EditText) bind.findViewById(R.id.ed_phone)).setText(WX_PHONE);
        bind.findViewById(R.id.tv_sendSms).performClick();
        assertTrue(settleUntil(5000, () -> StubServer.smsCode(WX_PHONE) != null));
        ((EditText) bind.findViewById(R.id.ed_code)).setText(StubServer.smsCode(WX_PHONE));
        bind.findViewById(R.id.tv_login).performClick();
        assertTrue(settleUntil(5000, bind::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        shadowOf(login).receiveResult(toBind, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertTrue(settleUntil(5000, login::isFinishing));
        assertTrue(AccountManager.getInstance().getAccountInfo().isLogin());
        assertEquals(WX_PHONE, AccountManager.getInstance().getAccountInfo().getMobile());
    }

    @Test
    public void aCancelledOrDeniedWeChatSignInStaysHereAndAWrongBindCodeIsRefused() throws Exception {
        LoginActivity login = LoginSupport.openLogin();
        answerWeChat(login, BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertTrue(settleUntil(2000, () -> "取消".equals(ShadowToast.getTextOfLatestToast())));
        answerWeChat(login, BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertTrue(settleUntil(2000, () -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertTrue(StubServer.received("/third/").isEmpty());

        answerWeChat(login, BaseResp.ErrCode.ERR_OK, "wxcode-2");
        bindScreenAsked(login);
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class,
                shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) bind.findViewById(R.id.ed_phone)).setText(WX_PHONE);
        bind.findViewById(R.id.tv_sendSms).performClick();
        assertTrue(settleUntil(5000, () -> StubServer.smsCode(WX_PHONE) != null));
        ((EditText) bind.findViewById(R.id.ed_code)).setText(StubServer.smsCode(WX_PHONE).equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.tv_login).performClick();
        assertTrue(settleUntil(5000, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(bind.isFinishing());
    }

    /** Taps the WeChat button (WeChat is on the phone) and gives WeChat's answer to the sign-in it was asked for. */
    private static void answerWeChat(LoginActivity login, int errCode, String code) throws Exception {
        WeChatApp.install();
        login.findViewById(R.id.iv_login_weixin).performClick();
        SendAuth.Req asked = new SendAuth.Req();
        asked.fromBundle(WeChatApp.nextRequest(login));
        shadowOf(login).getNextStartedActivityForResult();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = asked.state;
        assertTrue(WeChatApp.answer(resp).isFinishing());
    }

    /** Waits for the bind screen to be started for a result and gives the sign-in it carries. */
    private static ThirdLoginBaseInfo bindScreenAsked(LoginActivity login) throws Exception {
        assertTrue(settleUntil(15000, () -> shadowOf(login).peekNextStartedActivityForResult() != null));
        Intent bind = shadowOf(login).peekNextStartedActivityForResult().intent;
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        return (ThirdLoginBaseInfo) bind.getSerializableExtra("bind");
    }

    private static List<String> platforms(List<StubServer.Rec> recs) {
        List<String> l = new ArrayList<>();
        for (StubServer.Rec r : recs) l.add(r.params.get("platform"));
        return l;
    }

    /** Types the phone, taps 获取验证码 and waits for the server's code and the app's 验证码已发送. */
    private static String askForCode(LoginActivity login, String phone) throws Exception {
        ((EditText) login.findViewById(R.id.ed_phone)).setText(phone);
        ShadowToast.reset();
        login.findViewById(R.id.tv_sendSms).performClick();
        assertTrue(settleUntil(5000, () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        String code = StubServer.smsCode(phone);
        assertNotNull(code);
        return code;
    }

    private static String text(MainActivity main, int id) {
        TextView v = main.findViewById(id);
        return v == null ? null : v.getText().toString();
    }
}
