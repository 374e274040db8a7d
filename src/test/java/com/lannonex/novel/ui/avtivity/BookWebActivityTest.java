package com.lannonex.novel.ui.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannonex.ltr.TestSupport;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.MpAccountInfo;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.callback.UrlConfig;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.http.AndroidJsNative;
import com.lannonex.novel.http.WebJsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class BookWebActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
    }

    @Test
    public void headerPageLoadsWithSignedHeadersAndBothBridgesWhilePlainPageIsUnsigned() throws Exception {
        TestSupport.signIn("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        BookWebActivity.startWebWithHead(app, ApiEndpoints.vipPageUrl, "会员", new ActiveLogInfo());
        BookWebActivity page = Robolectric.buildActivity(BookWebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(TestSupport.texts(page.getWindow().getDecorView()).contains("[会员]"));
        ShadowWebView web = shadowOf(webView(page));
        String url = web.getLastLoadedUrl();
        assertTrue(url, url.startsWith(ApiEndpoints.vipPageUrl + "?"));
        Map<String, String> sent = new TreeMap<>();
        StringBuilder signed = new StringBuilder();
        for (String kv : url.substring(url.indexOf('?') + 1).split("&")) {
            sent.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        sent.forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
        MpAccountInfo me = AccountManager.getInstance().getAccountInfo();
        assertEquals("13800000001", sent.get("mobile"));
        assertEquals(me.getUid(), sent.get("userId"));
        assertEquals(me.getToken(), sent.get("mf_token"));
        assertEquals("false", sent.get("signAgain"));
        assertEquals("9774d56d682e549c", sent.get("deviceid"));
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertEquals(UrlConfig.accessKey, headers.get("BOAUTH"));
        assertEquals(md5(signed + "sk=" + UrlConfig.sk), headers.get("BOPSWD"));
        assertTrue(web.getJavascriptInterface("native") instanceof WebJsBridge);
        assertTrue(web.getJavascriptInterface("_dsbridge") instanceof AndroidJsNative);

        BookWebActivity.startWeb(app, ApiEndpoints.helpPageUrl, "帮助", new ActiveLogInfo());
        BookWebActivity help = Robolectric.buildActivity(BookWebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(ApiEndpoints.helpPageUrl, shadowOf(webView(help)).getLastLoadedUrl());
        assertTrue(shadowOf(webView(help)).getLastAdditionalHttpHeaders().isEmpty());
    }

    @Test
    public void rechargePageAnswersUnpaidAndPayLinksWithoutWeChatOrAlipayGoNowhere() throws Exception {
        TestSupport.signIn("13800000002");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new WebJsBridge(null, host, null).openLocalPage("chongzhi", "");
        BookWebActivity pay = Robolectric.buildActivity(BookWebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = webView(pay);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ApiEndpoints.topUpUrl + "?"));
        try (InputStream in = new URL(url.replace(" ", "%20")).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("订单未支付"));
        }

        // the page goes on to WeChat's and Alipay's pay links
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid%3Dwx01&package=1"));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertTrue(client.shouldOverrideUrlLoading(web, "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx01"));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startApp?appId=20000067"));
        AlertDialog noAlipay = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未检测到支付宝客户端，请安装后重试。", shadowOf(noAlipay).getMessage().toString());
        assertEquals("0", AccountManager.getInstance().getAccountInfo().getBalance());
    }

    private static WebView webView(Activity activity) {
        return TestSupport.find(activity.getWindow().getDecorView(), WebView.class);
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
