package com.lannonex.ltr.invite;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannonex.ltr.LoginSupport;
import com.lannonex.ltr.MainActivity;
import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.ltr.wxapi.WeChatApp;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.stubserver.StubServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvitationFriendActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
    }

    @Test
    public void aFriendBindsMyCodeOnceAndShowsUpInMyList() throws Exception {
        LoginSupport.signIn("13300133000");
        String myCode = openInvites(false).codeText();
        AccountManager.getInstance().resetAccount();

        LoginSupport.signIn("13300133001");
        String friend = AccountManager.getInstance().getAccountInfo().getUserName();
        Screen invites = openInvites(true);
        invites.bind("");
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        invites.bind(myCode);
        assertTrue(settleUntil(5000, () -> "绑定成功".equals(ShadowToast.getTextOfLatestToast())));
        invites.bind(myCode);
        assertTrue(settleUntil(5000, () -> "已绑定过邀请人".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(settleUntil(5000, () -> invites.view(R.id.ll_bind_invite).getVisibility() == View.GONE));
        assertTrue(invites.text(R.id.tv_parent_inviter).endsWith("（" + myCode + "）"));
        assertEquals(2, StubServer.received("/invite/bind").size());
        AccountManager.getInstance().resetAccount();

        LoginSupport.signIn("13300133000");
        Screen mine = openInvites(false);
        assertEquals("已邀请1位好友", mine.text(R.id.tv_invite_count));
        ListView friends = (ListView) mine.view(R.id.lv_invite_friends);
        assertTrue(settleUntil(5000, () -> friends.getAdapter().getCount() == 1));
        assertTrue(((String) friends.getAdapter().getItem(0)).startsWith(friend + "  "));

        WeChatApp.install();
        mine.view(R.id.btn_invite_share).performClick();
        Bundle[] sent = new Bundle[1];
        assertTrue(settleUntil(5000, () -> sent[0] != null || (sent[0] = WeChatApp.nextRequest(mine.activity)) != null));
        SendMessageToWX.Resp done = new SendMessageToWX.Resp();
        done.errCode = BaseResp.ErrCode.ERR_OK;
        WeChatApp.answer(done);
        assertEquals("[邀请成功]", TestSupport.texts(ShadowToast.getLatestToast().getView()));
        settle(300);
        assertTrue(StubServer.received("/mopletterapp/share").isEmpty());
    }

    /** Opens the invites, through the app (MainActivity's type 8) or straight, and waits for them to load. */
    private static Screen openInvites(boolean throughTheApp) throws Exception {
        Intent started = new Intent(RuntimeEnvironment.getApplication(), InvitationFriendActivity.class);
        if (throughTheApp) {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            main.newIntent(new Intent(main.get(), MainActivity.class).putExtra("type", 8));
            started = shadowOf(main.get()).getNextStartedActivity();
            main.pause().stop().destroy();
            assertEquals(InvitationFriendActivity.class.getName(), started.getComponent().getClassName());
        }
        Screen s = new Screen(Robolectric.buildActivity(InvitationFriendActivity.class, started).setup().get());
        assertTrue(settleUntil(5000, () -> s.codeText().startsWith("Y") && s.text(R.id.tv_invite_count).startsWith("已邀请")));
        return s;
    }

    private static class Screen {
        final InvitationFriendActivity activity;

        Screen(InvitationFriendActivity activity) {
            this.activity = activity;
        }

        View view(int id) {
            return activity.findViewById(id);
        }

        String text(int id) {
            return ((TextView) view(id)).getText().toString();
        }

        String codeText() {
            return text(R.id.tv_invite_code);
        }

        void bind(String code) {
            ((EditText) view(R.id.et_invite_code)).setText(code);
            view(R.id.btn_bind_invite).performClick();
        }
    }
}
