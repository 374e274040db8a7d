package com.lannonex.novel.share.view;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.share.image.ShareManager;
import com.lannonex.novel.thirdlogin.view.WBAuthActivity;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiboShareActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
    }

    @Test
    public void weiboShareSignsInPostsTheTextWithItsLinkAndReportsTheInvite() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String link = "https://localhost/bookhome/appwx/invite.html?code=Y100001";
        ShareManager.getInstance().shareInvite("SINA", link, 5, null);
        WeiboShareActivity page = Robolectric.buildActivity(WeiboShareActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(TestSupport.texts(page.getWindow().getDecorView()).contains("[分享到新浪微博]"));
        EditText text = page.findViewById(R.id.edit_share);
        text.setText("一起来读书");
        page.findViewById(R.id.tv_titleBarWidget_rightText).performClick();

        ShadowActivity.IntentForResult auth = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(WBAuthActivity.class.getName(), auth.intent.getComponent().getClassName());
        WBAuthActivity weibo = Robolectric.buildActivity(WBAuthActivity.class, auth.intent).setup().get();
        assertTrue(weibo.isFinishing());
        shadowOf(page).receiveResult(auth.intent, Activity.RESULT_OK, null);
        assertTrue(settleUntil(3000, () -> page.isFinishing()));
        assertEquals("一起来读书" + link + "&qid=appinvite&channelCode=appinviteapp", StubServer.received("/statuses/").get(0).params.get("status"));
        assertEquals("[邀请成功]", TestSupport.texts(ShadowToast.getLatestToast().getView()));
    }
}
