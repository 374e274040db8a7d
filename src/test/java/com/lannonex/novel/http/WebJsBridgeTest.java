package com.lannonex.novel.http;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lannonex.ltr.MainActivity;
import com.lannonex.ltr.MarketWebActivity;
import com.lannonex.ltr.TaskWebActivity;
import com.lannonex.ltr.TestSupport;
import com.lannonex.ltr.constants.GlobalVariable;
import com.lannonex.ltr.invite.InvitationFriendActivity;
import com.lannonex.ltr.usercenter.FeedBackActivity;
import com.lannonex.ltr.usercenter.login.activity.LoginActivity;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.MpAccountInfo;
import com.lannonex.novel.bean.NotifyMsgBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.config.MessageBus;
import com.lannonex.novel.ui.avtivity.BookDetailActivity;
import com.lannonex.novel.ui.avtivity.BookWebActivity;
import com.lannonex.novel.ui.avtivity.ReadActivity;
import com.lannonex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/** The page's "native" object: under Robolectric the page doesn't run, so the tests call its methods as the page would. */
@RunWith(RobolectricTestRunner.class)
public class WebJsBridgeTest {
    private final List<Integer> codes = new ArrayList<>();
    private final Observer bus = (o, arg) -> codes.add(((NotifyMsgBean) arg).getCode());
    private Activity host;
    private WebJsBridge bridge;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
        MessageBus.getInstance().addObserver(bus);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        bridge = new WebJsBridge(null, host, null);
    }

    @After
    public void tearDown() {
        MessageBus.getInstance().deleteObserver(bus);
    }

    @Test
    public void eachOpenMethodStartsThePageItNames() throws Exception {
        TestSupport.signIn("13800000011");
        bridge.openBookDetail("10002", "", "云上剑庐", "{\"urlfrom\":\"shucheng\"}");
        Intent detail = next();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10002", detail.getStringExtra("bookId"));
        assertEquals("shucheng", ((ActiveLogInfo) detail.getSerializableExtra("json_log")).urlfrom);

        bridge.openWebPage("活动", "https://localhost/bookhome/appwx/act.html", "");
        assertPage(next(), BookWebActivity.class, "https://localhost/bookhome/appwx/act.html", false);
        bridge.openNeedHeaderWebPage("会员", ApiEndpoints.vipPageUrl, "");
        assertPage(next(), BookWebActivity.class, ApiEndpoints.vipPageUrl, true);
        bridge.openPage("{\"pageName\":\"activityV2\",\"url\":\"https://localhost/a.html\",\"title\":\"活动\"}");
        Intent market = next();
        assertPage(market, MarketWebActivity.class, "https://localhost/a.html", false);
        assertFalse(market.getBooleanExtra("share_click", true));
        bridge.openPage("{\"pageName\":\"chongzhi\",\"jsonUrlParam\":{\"amount\":\"30\"}}");
        assertPage(next(), BookWebActivity.class, ApiEndpoints.topUpUrl + "?amount=30", true);
        bridge.openPage("{\"pageName\":\"vip\",\"jsonUrlParam\":{\"cid\":\"vip_month\"}}");
        assertPage(next(), BookWebActivity.class, ApiEndpoints.vipPageUrl + "?cid=vip_month", true);
        bridge.openPage("{\"pageName\":\"taskcenter\"}");
        assertPage(next(), TaskWebActivity.class, ApiEndpoints.taskCenterPageUrl, false);
        bridge.openLocalPage("wodechongzhi", null);
        Intent recharge = next();
        assertPage(recharge, BookWebActivity.class, ApiEndpoints.topUpUrl, true);
        assertEquals(GlobalVariable.typeCode7, ((ActiveLogInfo) recharge.getSerializableExtra("json_log")).payType);
        bridge.openPage("{\"pageName\":\"feedback\"}");
        assertEquals(FeedBackActivity.class.getName(), resolve(next()));
        bridge.doTask("107");
        assertEquals("com.lannonex.ltr.usercenter.UserInfoActivity", resolve(next()));
        bridge.openPage("{\"pageName\":\"invitefriend\"}");
        assertEquals(InvitationFriendActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void loginAndPagesThatNeedAnAccountOpenTheLoginScreenForAGuest() throws Exception {
        bridge.login("qdrw");
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        for (String page : new String[]{"taskcenter", "vip", "feedback", "invitefriend", "activity"}) {
            bridge.openPage("{\"pageName\":\"" + page + "\",\"url\":\"https://localhost/a.html\"}");
            assertEquals(page, LoginActivity.class.getName(), next().getComponent().getClassName());
        }
        bridge.openLocalPage("taskcenter", null);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertNull(next());
        bridge.openPage("{\"pageName\":\"activityV2\",\"url\":\"https://localhost/a.html\",\"needLogin\":\"0\"}");
        assertEquals(MarketWebActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void busMethodsPostTheCodesTheirListenersActOn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(300);
        Application app = RuntimeEnvironment.getApplication();
        BookWebActivity.startWeb(app, ApiEndpoints.helpPageUrl, "帮助", new ActiveLogInfo());
        BookWebActivity page = Robolectric.buildActivity(BookWebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        bridge = new WebJsBridge(null, page, page);
        shadowOf(main).clearNextStartedActivities();

        bridge.doTask("101");
        settle(100);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(2, store.getIntExtra("type", 0));
        assertEquals("shucheng", ((ActiveLogInfo) store.getSerializableExtra("json_log")).urlto);
        bridge.doTask("103");
        settle(100);
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("type", 0));
        bridge.finishRefresh();
        bridge.hideTaskAlert();
        bridge.onFinish("2");
        ReadActivity.pageIndex = 1;
        bridge.payFinish("120");
        ReadActivity.pageIndex = 0;
        settle(100);
        assertEquals("[9, 8, 6, 19, 17, 5]", codes.toString());
        assertEquals("120", AccountManager.getInstance().getAccountInfo().getBalance());
        assertTrue(page.isFinishing());
        bridge.payFinish("150");
        settle(100);
        assertEquals(10, (int) codes.get(codes.size() - 1));
    }

    @Test
    public void pageReadsThePublicParametersAndTheSignedInUser() throws Exception {
        TestSupport.signIn("13800000012");
        MpAccountInfo me = AccountManager.getInstance().getAccountInfo();
        JSONObject pub = new JSONObject(bridge.getPublicParam());
        assertEquals("9774d56d682e549c", pub.getString("deviceid"));
        assertEquals("860000000000001", pub.getString("ime"));
        assertEquals(me.getUid(), pub.getString("uid"));
        assertEquals(me.getToken(), pub.getString("token"));
        JSONObject user = new JSONObject(bridge.login("qdrw"));
        assertEquals("13800000012", user.getString("mobile"));
        assertEquals(me.getToken(), user.getString("token"));
    }

    @Test
    public void upActiveLogsOnlyInAppLinks() throws Exception {
        bridge.upActive("{\"isoutlink\":\"1\",\"urlto\":\"waibu\"}");
        bridge.upActive("{\"isoutlink\":\"0\",\"urlto\":\"xiangqing\",\"bookid\":\"10001\"}");
        assertTrue(settleUntil(3000, () -> !StubServer.received("/mopletterh5/active").isEmpty()));
        settle(300);
        List<StubServer.Rec> logs = StubServer.received("/mopletterh5/active");
        assertEquals(1, logs.size());
        assertEquals("xiangqing", logs.get(0).params.get("urlto"));
        assertEquals("10001", logs.get(0).params.get("bookid"));
    }

    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(host).getNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String resolve(Intent i) {
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.name;
    }

    private static void assertPage(Intent i, Class<?> screen, String url, boolean signed) {
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertEquals(url, i.getStringExtra("web_url"));
        assertEquals(signed, i.getBooleanExtra("web_head", !signed));
    }
}
