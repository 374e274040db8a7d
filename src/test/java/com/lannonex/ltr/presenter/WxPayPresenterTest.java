package com.lannonex.ltr.presenter;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.lannonex.ltr.TestSupport;
import com.lannonex.novel.bean.MpAccountInfo;
import com.lannonex.novel.callback.UrlConfig;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.ui.avtivity.BookWebActivity;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WxPayPresenterTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
    }

    @Test
    public void vipPayByWeChatOrderAndByTheAlipayPageLeavesTheAccountUnpaid() throws Exception {
        TestSupport.signIn("13800000171");
        // MainActivity fetches the VIP offer with the cloud config at start
        CloudConfigManager.getInstance().fetchHideTaskConfig();
        assertTrue(settleUntil(3000, () -> "vip_month".equals(CloudConfigManager.getInstance().getVipAlertId())));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();

        new WxPayPresenter(app).pay(CloudConfigManager.getInstance().getVipAlertId(), false);
        assertTrue(settleUntil(3000, () -> !StubServer.received("/vip_order/wxpay").isEmpty()));
        Map<String, String> order = StubServer.received("/vip_order/wxpay").get(0).params;
        assertEquals("vip_month", order.get("commodityId"));
        assertEquals(AccountManager.getInstance().getAccountInfo().getToken(), order.get("mf_token"));
        settle(300);
        // the server's order is no WeChat pay page: nothing opens
        assertNull(shadowOf(app).getNextStartedActivity());

        new WxPayPresenter(app).pay("vip_month", true);
        Intent alipay = shadowOf(app).getNextStartedActivity();
        assertEquals(BookWebActivity.class.getName(), alipay.getComponent().getClassName());
        BookWebActivity page = Robolectric.buildActivity(BookWebActivity.class, alipay).setup().get();
        String url = shadowOf(TestSupport.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(UrlConfig.payAlipayUrl + "?") && url.contains("commodityId=vip_month"));
        try (InputStream in = new URL(url.replace(" ", "%20")).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("订单未支付"));
        }

        // the account as the server keeps it: no VIP
        MpAccountInfo[] refreshed = {null};
        AccountManager.getInstance().refreshToken(RequestInfo.getToken(), new AccountManager.AccountCallback() {
            public void onSuccess(MpAccountInfo info) {
                refreshed[0] = info;
            }

            public void onFailure(String state) {
            }
        });
        assertTrue(settleUntil(3000, () -> refreshed[0] != null));
        assertEquals("0", refreshed[0].getVip_type());
    }

    @Test
    public void aWeChatOrderThatTheServerRefusesOpensNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        // signed out: the server answers the order without its data
        new WxPayPresenter(app).pay("vip_month", false);
        assertTrue(settleUntil(3000, () -> !StubServer.received("/vip_order/wxpay").isEmpty()));
        settle(300);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
