package com.lannonex.ltr.wxapi;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lannonex.ltr.TestSupport;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.http.WebJsBridge;
import com.lannonex.novel.thirdlogin.bean.WxUserInfo;
import com.lannonex.novel.thirdlogin.helper.ThirdLoginHelper;
import com.lannonex.stubserver.StubServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** WeChat's answers come back through WXEntryActivity: after a share they are share results, after a sign-in a sign-in. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private Activity page;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
        WeChatApp.install();
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void shareAnswerShowsItsOutcomeAndOnlySuccessIsLogged() throws Exception {
        TestSupport.signIn("13800000051");
        SendMessageToWX.Req req = shareTheApp();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("?qid=appshare&channelCode=appshareapp"));

        assertEquals("[分享已取消]", answered(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("[分享失败]", answered(BaseResp.ErrCode.ERR_SENT_FAILED));
        settle(300);
        assertTrue(StubServer.received("/mopletterapp/share").isEmpty());
        assertEquals("[分享成功]", answered(BaseResp.ErrCode.ERR_OK));
        assertTrue(settleUntil(3000, () -> !StubServer.received("/mopletterapp/share").isEmpty()));
        Map<String, String> log = StubServer.received("/mopletterapp/share").get(0).params;
        assertEquals("WechatMoments", log.get("platform"));
        assertEquals("app", log.get("btype"));
        assertEquals("105", StubServer.received("/task/v1/app/complete").get(0).params.get("code"));
    }

    @Test
    public void weChatSignInAfterAShareIsASignIn() throws Exception {
        shareTheApp();
        Object[] result = new Object[1];
        ThirdLoginHelper.getInstance().login(page, 1, (platform, r) -> result[0] = r);
        SendAuth.Req asked = new SendAuth.Req();
        asked.fromBundle(WeChatApp.nextRequest(page));
        assertEquals("snsapi_userinfo", asked.scope);

        SendAuth.Resp signedIn = new SendAuth.Resp();
        signedIn.errCode = BaseResp.ErrCode.ERR_OK;
        signedIn.code = "wxcode01";
        signedIn.state = asked.state;
        ShadowToast.reset();
        WeChatApp.answer(signedIn);
        assertTrue(settleUntil(3000, () -> result[0] instanceof WxUserInfo));
        assertTrue(((WxUserInfo) result[0]).getNickname().startsWith("微信用户"));
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(StubServer.received("/mopletterapp/share").isEmpty());
    }

    @Test
    public void aWeChatCodeThatTheServerRefusesEndsTheSignInAsFailed() throws Exception {
        Object[] result = new Object[1];
        ThirdLoginHelper.getInstance().login(page, 1, (platform, r) -> result[0] = r);
        SendAuth.Req asked = new SendAuth.Req();
        asked.fromBundle(WeChatApp.nextRequest(page));
        SendAuth.Resp signedIn = new SendAuth.Resp();
        signedIn.errCode = BaseResp.ErrCode.ERR_OK;
        signedIn.code = "";
        signedIn.state = asked.state;
        WeChatApp.answer(signedIn);
        assertTrue(settleUntil(3000, () -> result[0] != null));
        assertEquals("" + BaseResp.ErrCode.ERR_SENT_FAILED, result[0]);
    }

    /** The user shares the app (the task page's "share" task) to WeChat Moments; the request that WeChat got. */
    private SendMessageToWX.Req shareTheApp() throws Exception {
        new WebJsBridge(null, page, null).doTask("105");
        settle(100);
        View moments = TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.support.v7.widget.RecyclerView.class).getChildAt(1);
        moments.performClick();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        assertTrue(settleUntil(3000, () -> req.message != null || readInto(req)));
        return req;
    }

    private boolean readInto(SendMessageToWX.Req req) {
        android.os.Bundle sent = WeChatApp.nextRequest(page);
        if (sent != null) {
            req.fromBundle(sent);
        }
        return sent != null;
    }

    private static String answered(int code) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = code;
        assertTrue(WeChatApp.answer(resp).isFinishing());
        return TestSupport.texts(ShadowToast.getLatestToast().getView());
    }
}
