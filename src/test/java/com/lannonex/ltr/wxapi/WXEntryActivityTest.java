package com.lannonex.ltr.wxapi;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.EditText;

import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.ltr.usercenter.login.activity.BindPhoneActivity;
import com.lannonex.ltr.usercenter.login.activity.LoginActivity;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.stubserver.StubServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private static final String PHONE = "13900139000";

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        java.lang.reflect.Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        wechat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature((String) cert.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    @Test
    public void weChatsAnswerSignsInAfterBindingAPhone() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signInWithWeChat(login);

        answerFromWeChat(BaseResp.ErrCode.ERR_OK, "wxcode-1");
        assertTrue(settleUntil(15000, () -> shadowOf(login).peekNextStartedActivityForResult() != null));
        assertEquals(1, StubServer.received("/sns/userinfo").size());
        assertTrue(StubServer.received("/third/login").get(0).params.get("openId").startsWith("oWx"));
        org.robolectric.shadows.ShadowActivity.IntentForResult toBind = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(BindPhoneActivity.class.getName(), toBind.intent.getComponent().getClassName());

        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, toBind.intent).setup().get();
        ((EditText) bind.findViewById(R.id.ed_phone)).setText(PHONE);
        bind.findViewById(R.id.tv_sendSms).performClick();
        assertTrue(settleUntil(5000, () -> StubServer.smsCode(PHONE) != null));
        ((EditText) bind.findViewById(R.id.ed_code)).setText(StubServer.smsCode(PHONE));
        bind.findViewById(R.id.tv_login).performClick();
        assertTrue(settleUntil(5000, bind::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        shadowOf(login).receiveResult(toBind.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertTrue(settleUntil(5000, login::isFinishing));
        assertTrue(AccountManager.getInstance().getAccountInfo().isLogin());
        assertEquals(PHONE, AccountManager.getInstance().getAccountInfo().getMobile());
    }

    @Test
    public void aCancelledOrDeniedSignInStaysOnTheLoginScreenAndAWrongBindCodeIsRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signInWithWeChat(login);
        answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertTrue(settleUntil(2000, () -> "取消".equals(ShadowToast.getTextOfLatestToast())));
        signInWithWeChat(login);
        answerFromWeChat(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertTrue(settleUntil(2000, () -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertTrue(StubServer.received("/third/").isEmpty());

        signInWithWeChat(login);
        answerFromWeChat(BaseResp.ErrCode.ERR_OK, "wxcode-2");
        assertTrue(settleUntil(15000, () -> shadowOf(login).peekNextStartedActivityForResult() != null));
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class,
                shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) bind.findViewById(R.id.ed_phone)).setText(PHONE);
        bind.findViewById(R.id.tv_sendSms).performClick();
        assertTrue(settleUntil(5000, () -> StubServer.smsCode(PHONE) != null));
        ((EditText) bind.findViewById(R.id.ed_code)).setText(StubServer.smsCode(PHONE).equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.tv_login).performClick();
        assertTrue(settleUntil(5000, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(bind.isFinishing());
    }

    /** Taps the WeChat button: the sign-in request goes to the WeChat app. */
    private static void signInWithWeChat(LoginActivity login) {
        login.findViewById(R.id.iv_login_weixin).performClick();
        assertEquals("com.tencent.mm", shadowOf(login).getNextStartedActivity().getComponent().getPackageName());
        shadowOf(login).getNextStartedActivityForResult();
    }

    /** What WeChat sends back to the app's WXEntryActivity after the sign-in page. */
    private static void answerFromWeChat(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "login";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        int sdkVersion = 0x27000D00;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 1);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertTrue(entry.isFinishing());
        assertNotNull(entry);
    }
}
