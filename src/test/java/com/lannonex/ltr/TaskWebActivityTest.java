package com.lannonex.ltr;

import static com.lannonex.ltr.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;
import android.app.Dialog;
import android.content.Intent;

import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.http.WebJsBridge;
import com.lannonex.novel.ui.avtivity.BookWebActivity;
import com.lannonex.novellibrary.common.prefs.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TaskWebActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
    }

    @Test
    public void taskCenterShowsTheHiddenTaskOnceAndItsRightButtonOpensTheTaskPage() throws Exception {
        TestSupport.signIn("13800000021");
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the cloud config turned hidden tasks on
        PreferenceUtil.putString(app, "hide_task_status", "1");
        new WebJsBridge(null, host, null).openLocalPage("taskcenter", null);
        TaskWebActivity page = Robolectric.buildActivity(TaskWebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowWebView web = shadowOf(TestSupport.find(page.getWindow().getDecorView(), WebView.class));
        assertEquals(ApiEndpoints.taskCenterPageUrl, web.getLastLoadedUrl());

        WebJsBridge pageBridge = (WebJsBridge) web.getJavascriptInterface("native");
        pageBridge.hideTaskAlert();
        settle(100);
        Dialog hidden = ShadowDialog.getLatestDialog();
        assertTrue(hidden.isShowing());
        String shown = TestSupport.texts(hidden.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[发现一个隐藏任务，是否前往完成？]") && shown.contains("[去完成]"));
        hidden.findViewById(R.id.text_right).performClick();
        assertFalse(hidden.isShowing());
        Intent task = shadowOf(page).getNextStartedActivity();
        assertEquals(BookWebActivity.class.getName(), task.getComponent().getClassName());
        assertEquals(ApiEndpoints.novelTaskPageUrl, task.getStringExtra("web_url"));
        assertTrue(task.getBooleanExtra("web_head", false));

        pageBridge.hideTaskAlert();
        settle(100);
        assertTrue(ShadowDialog.getLatestDialog() == hidden && !hidden.isShowing());
    }
}
