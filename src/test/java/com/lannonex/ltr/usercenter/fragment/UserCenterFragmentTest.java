package com.lannonex.ltr.usercenter.fragment;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lannonex.ltr.LoginSupport;
import com.lannonex.ltr.MainActivity;
import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.ltr.message.MessageCenterActivity;
import com.lannonex.ltr.usercenter.FeedBackActivity;
import com.lannonex.ltr.usercenter.SettingActivity;
import com.lannonex.ltr.usercenter.login.activity.SelectUserInterestActivity;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.ui.avtivity.BookWebActivity;
import com.lannonex.novel.ui.avtivity.ReadLogActivity;
import com.lannonex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void theTabShowsTheAccountAndEachRowOpensWhatItNames() throws Exception {
        LoginSupport.signIn("13600136000");
        String uid = openMyTab();
        assertEquals("书友" + uid, text(R.id.tv_user));
        assertEquals("1", text(R.id.tv_message_unread));
        assertTrue(settleUntil(5000, () -> main.findViewById(R.id.llBanner).getVisibility() == View.VISIBLE));

        assertOpens(R.id.ll_message_center, MessageCenterActivity.class);
        assertOpens(R.id.ll_read_log, ReadLogActivity.class);
        assertOpens(R.id.ll_service_helper, FeedBackActivity.class);
        assertOpens(R.id.ll_helper, BookWebActivity.class);
        assertOpens(R.id.ll_seting, SettingActivity.class);
        assertOpens(R.id.ll_interest_select, SelectUserInterestActivity.class);
        main.findViewById(R.id.ll_qq).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr"));
        main.findViewById(R.id.ll_share_friend).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        main.findViewById(R.id.ll_gender_select).performClick();
        Dialog gender = ShadowDialog.getLatestDialog();
        gender.findViewById(R.id.rl_select_woman).performClick();
        gender.findViewById(R.id.ll_commit_select).performClick();
        assertTrue(settleUntil(5000, () -> !StubServer.received("/userExtend/update").isEmpty()));
        assertEquals("2", StubServer.received("/userExtend/update").get(0).params.get("sex"));
        assertEquals("女", text(R.id.tv_gender));
    }

    @Test
    public void logoutAndClearCacheFromTheSettingsReturnTheTabToTheLoggedOutHeader() throws Exception {
        LoginSupport.signIn("13600136001");
        openMyTab();
        main.findViewById(R.id.ll_seting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.ll_clear_cache).performClick();
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.btn_logout).performClick();
        assertTrue(settleUntil(5000, () -> "登录/注册".equals(text(R.id.tv_user))));
        assertEquals(View.GONE, main.findViewById(R.id.tv_user_id).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.btn_logout).getVisibility());
        assertTrue(settleUntil(5000, () -> !StubServer.received("/api/push/unBindRegistrationId").isEmpty()));

        main.findViewById(R.id.ll_user_head).performClick();
        assertTrue(settleUntil(5000, () -> !StubServer.received("/cgi/auth/literature/login").isEmpty()));
        settle(300);
        assertEquals("登录/注册", text(R.id.tv_user));
    }

    /** Starts the app, taps 我的 and waits for the header to show the signed-in account, and for the account's
     *  refresh to be answered (a later answer would sign a logged-out tab in again); gives its id. */
    private String openMyTab() throws Exception {
        int refreshes = StubServer.received("/user/userInfo").size();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        settle(800);
        main.findViewById(R.id.side_menu_me).performClick();
        String uid = AccountManager.getInstance().getAccountInfo().getId();
        assertTrue(settleUntil(5000, () -> ("ID:" + uid).equals(text(R.id.tv_user_id))));
        assertTrue(settleUntil(5000, () -> StubServer.received("/user/userInfo").size() > refreshes));
        settle(500);
        return uid;
    }

    private void assertOpens(int row, Class<?> screen) throws Exception {
        main.findViewById(row).performClick();
        settle(100);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    private String text(int id) {
        TextView v = main.findViewById(id);
        return v == null ? null : v.getText().toString();
    }
}
