package com.lannonex.novel.share.image;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.ltr.wxapi.WeChatApp;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.http.WebJsBridge;
import com.lannonex.novel.share.view.QQShareActivity;
import com.lannonex.novel.ui.avtivity.BookDetailActivity;
import com.lannonex.stubserver.StubServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The share sheet and its targets; WeChat (the real SDK) and QQ (its stand-in) answer as those apps would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
    }

    @Test
    public void bookDetailSheetOffersFourTargetsAndAWeChatShareSendsTheBooksLinkAndIsLogged() throws Exception {
        TestSupport.signIn("13800000041");
        CloudConfigManager.getInstance().fetchCloudConfig();
        assertTrue(settleUntil(3000, () -> CloudConfigManager.getInstance().getWxShareBookUrl().endsWith("sharebook.html")));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BookDetailActivity.start(host, "10001", null, new ActiveLogInfo());
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View share = detail.findViewById(R.id.detailTitleBar).findViewById(R.id.imgBtn_titleBarWidget_rightImgBtn);
        assertTrue(settleUntil(3000, () -> TestSupport.texts(detail.getWindow().getDecorView()).contains("青铜灯下")));
        share.performClick();
        settle(100);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("[分享到][微信好友][朋友圈][QQ好友][QQ空间][取消]", TestSupport.texts(sheet.getWindow().getDecorView()));
        tap(sheet, "微信好友");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(WeChatApp.nextRequest(detail));

        WeChatApp.install();
        share.performClick();
        settle(100);
        tap(ShadowDialog.getLatestDialog(), "微信好友");
        assertTrue(settleUntil(3000, () -> "正在分享…".equals(ShadowToast.getTextOfLatestToast())));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(WeChatApp.nextRequest(detail));
        String link = "https://localhost/bookhome/appwx/sharebook.html?bookId=10001&qid=xshare&channelCode=xshareapp";
        assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("好书就要和值得的人分享：《青铜灯下》", req.message.title);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);

        SendMessageToWX.Resp sent = new SendMessageToWX.Resp();
        sent.errCode = BaseResp.ErrCode.ERR_OK;
        sent.transaction = req.transaction;
        assertTrue(WeChatApp.answer(sent).isFinishing());
        assertEquals("[分享成功]", TestSupport.texts(ShadowToast.getLatestToast().getView()));
        assertTrue(settleUntil(3000, () -> !StubServer.received("/mopletterapp/share").isEmpty()));
        Map<String, String> log = StubServer.received("/mopletterapp/share").get(0).params;
        assertEquals("Wechat", log.get("platform"));
        assertEquals(link, log.get("surl"));
        assertEquals("10001", log.get("btype"));
        assertEquals("link", log.get("subtype"));
        assertEquals(AccountManager.getInstance().getAccountInfo().getUid(), log.get("accid"));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void pictureShareSendsWeChatAPosterWhoseQrCodeHoldsTheShareUrl() throws Exception {
        TestSupport.signIn("13800000042");
        WeChatApp.install();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://localhost/bookhome/appwx/act.html?code=Y100001";
        new WebJsBridge(null, page, null).share("3", "{\"shareId\":\"s1\",\"qrCodeUrl\":\"" + url + "\",\"backgroundImageUrl\":\"\"}");
        settle(100);
        tap(ShadowDialog.getLatestDialog(), "微信好友");
        Bundle[] sent = new Bundle[1];
        assertTrue(settleUntil(8000, () -> sent[0] != null || (sent[0] = WeChatApp.nextRequest(page)) != null));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(sent[0]);
        byte[] poster = ((WXImageObject) req.message.mediaObject).imageData;
        Bitmap image = BitmapFactory.decodeByteArray(poster, 0, poster.length);
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        BinaryBitmap qr = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        assertEquals(url, new QRCodeReader().decode(qr).getText());

        SendMessageToWX.Resp done = new SendMessageToWX.Resp();
        done.errCode = BaseResp.ErrCode.ERR_OK;
        WeChatApp.answer(done);
        assertTrue(settleUntil(3000, () -> !StubServer.received("/mopletterapp/share").isEmpty()));
        Map<String, String> log = StubServer.received("/mopletterapp/share").get(0).params;
        assertEquals(url, log.get("surl"));
        assertEquals("pic", log.get("subtype"));
    }

    @Test
    public void pageSharesGoThroughTheQqStandInAndReachTheShareLogOrCallback() throws Exception {
        TestSupport.signIn("13800000043");
        CloudConfigManager.getInstance().fetchCloudConfig();
        assertTrue(settleUntil(3000, () -> CloudConfigManager.getInstance().getQqShareBookUrl().endsWith("sharebook.html")));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebJsBridge bridge = new WebJsBridge(null, page, null);
        String book = "{\"bookid\":\"10003\",\"title\":\"巷口咖啡馆\",\"text\":\"一间咖啡馆\",\"imageUrl\":\"\"}";
        bridge.share("1", book);
        settle(100);
        tap(ShadowDialog.getLatestDialog(), "QQ好友");
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        bridge.share("1", book);
        settle(100);
        tap(ShadowDialog.getLatestDialog(), "QQ好友");
        qqAnswers(0, "/mopletterapp/share");
        Map<String, String> log = StubServer.received("/mopletterapp/share").get(0).params;
        assertEquals("QQ", log.get("platform"));
        assertEquals("https://localhost/bookhome/appwx/sharebook.html?bookId=10003&qid=xshare&channelCode=xshareapp", log.get("surl"));
        assertEquals("10003", log.get("btype"));

        bridge.share("2", "{\"shareId\":\"act7\",\"title\":\"邀好友\",\"urlModel\":{\"qq\":\"https://localhost/act7.html?qq\",\"wx\":\"https://localhost/act7.html?wx\"}}");
        settle(100);
        tap(ShadowDialog.getLatestDialog(), "QQ空间");
        qqAnswers(1, "/shareCallback");
        assertEquals("act7", StubServer.received("/shareCallback").get(0).params.get("shareId"));
    }

    @Test
    public void signInCardShareClaimsTheShareBonusWhenWeChatSaysSent() throws Exception {
        TestSupport.signIn("13800000044");
        WeChatApp.install();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new WebJsBridge(null, page, null).share("0", "{\"turnId\":\"t9\",\"subTitle\":\"我翻到了20金币\",\"url\":\"\"}");
        settle(100);
        tap(ShadowDialog.getLatestDialog(), "微信好友");
        Bundle[] sent = new Bundle[1];
        assertTrue(settleUntil(3000, () -> sent[0] != null || (sent[0] = WeChatApp.nextRequest(page)) != null));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(sent[0]);
        assertEquals("我翻到了20金币", req.message.title);

        SendMessageToWX.Resp done = new SendMessageToWX.Resp();
        done.errCode = BaseResp.ErrCode.ERR_OK;
        WeChatApp.answer(done);
        assertTrue(settleUntil(3000, () -> "20".equals(AccountManager.getInstance().getAccountInfo().getBalance())));
        assertEquals("t9", StubServer.received("/sign/v2/app/share").get(0).params.get("turnId"));
    }

    /** QQ (its stand-in) answers the share that the app handed to QQShareActivity; the result is shown and reported. */
    private void qqAnswers(int type, String report) throws Exception {
        int logged = StubServer.received(report).size();
        assertEquals("正在分享…", ShadowToast.getTextOfLatestToast());
        Intent toQq = shadowOf(app).getNextStartedActivity();
        assertEquals(type, toQq.getIntExtra("type", -1));
        QQShareActivity sharing = Robolectric.buildActivity(QQShareActivity.class, toQq).setup().get();
        assertTrue(settleUntil(3000, () -> StubServer.received(report).size() > logged));
        assertTrue(sharing.isFinishing());
        assertEquals("[分享成功]", TestSupport.texts(ShadowToast.getLatestToast().getView()));
    }

    static void tap(Dialog sheet, String target) {
        View v = findText(sheet.getWindow().getDecorView(), target);
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View findText(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View f = findText(((android.view.ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
