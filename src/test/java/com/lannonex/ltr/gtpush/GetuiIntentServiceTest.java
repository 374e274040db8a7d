package com.lannonex.ltr.gtpush;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.lannonex.ltr.LoginSupport;
import com.lannonex.ltr.TestSupport;
import com.lannonex.ltr.message.MessageCenterActivity;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.ui.avtivity.BookDetailActivity;
import com.lannonex.novel.ui.avtivity.BookWebActivity;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class GetuiIntentServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
        app = RuntimeEnvironment.getApplication();
        // a phone starts the SDK once per process; here each test has a new Application
        PushManager.getInstance().initialize(app, GetuiPushService.class);
    }

    @Test
    public void theClientIdIsBoundAndADeliveredMessageNotifiesAndItsTapOpensIt() throws Exception {
        LoginSupport.signIn("13200132000");
        String cid = PushManager.getInstance().getClientid(app);
        String token = AccountManager.getInstance().getAccountInfo().getToken();
        assertTrue(settleUntil(5000, () -> bound(cid, token)));

        String payload = "{\"k_title\":\"新章节更新\",\"k_sub_title\":\"第二章已更新\",\"k_msg_type\":\"1\",\"k_ext0\":\"10002\"}";
        PushManager.getInstance().deliverMessage("task-1", "msg-1", payload.getBytes(StandardCharsets.UTF_8));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertTrue(settleUntil(3000, () -> shadowOf(nm).getAllNotifications().size() == 1));
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("新章节更新", shadowOf(shown).getContentTitle().toString());
        assertEquals("第二章已更新", shadowOf(shown).getContentText().toString());
        assertTrue(settleUntil(5000, () -> !StubServer.received("/pushReceiveLog").isEmpty()));
        assertEquals("msg-1", StubServer.received("/pushReceiveLog").get(0).params.get("msgId"));

        shown.contentIntent.send();
        assertTrue(settleUntil(3000, () -> shadowOf(app).peekNextStartedActivity() != null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("10002", opened.getStringExtra("bookId"));
        assertTrue(settleUntil(5000, () -> !StubServer.received("/pushClickLog").isEmpty()));
        Map<String, String> click = StubServer.received("/pushClickLog").get(0).params;
        assertEquals("msg-1", click.get("msgId"));
        assertEquals(payload, click.get("data"));
    }

    @Test
    public void aWebTargetOpensThePageNoTargetOpensTheMessagesAndOnlyTheTwoLatestStayShown() throws Exception {
        deliver("m1", "{\"k_title\":\"一\",\"k_ext0\":\"10001\"}");
        deliver("m2", "{\"k_title\":\"二\",\"k_ext0\":\"https://localhost/bookhome/act.html\"}");
        deliver("m3", "{\"k_title\":\"三\"}");
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertTrue(settleUntil(3000, () -> StubServer.received("/pushReceiveLog").size() == 3));
        Map<String, Notification> shown = new TreeMap<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) shown.put(shadowOf(n).getContentTitle().toString(), n);
        assertEquals("[三, 二]", shown.keySet().toString());

        shown.get("二").contentIntent.send();
        assertTrue(settleUntil(3000, () -> shadowOf(app).peekNextStartedActivity() != null));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(BookWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.toUri(0).contains("act.html"));
        shown.get("三").contentIntent.send();
        assertTrue(settleUntil(3000, () -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(MessageCenterActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static void deliver(String msgId, String payload) {
        PushManager.getInstance().deliverMessage("task-2", msgId, payload.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean bound(String cid, String token) {
        for (StubServer.Rec r : StubServer.received("/api/push/bindRegistrationId")) {
            if (cid.equals(r.params.get("registrationId")) && token.equals(r.params.get("mf_token"))) return true;
        }
        return false;
    }
}
