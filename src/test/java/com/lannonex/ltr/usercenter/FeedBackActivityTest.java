package com.lannonex.ltr.usercenter;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.lannonex.ltr.MainActivity;
import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void feedbackFromTheMyTabIsSentAndTheScreenClosesButAnEmptyOneIsNot() throws Exception {
        TestSupport.startServer();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        main.findViewById(R.id.side_menu_me).performClick();
        assertTrue(settleUntil(5000, () -> main.findViewById(R.id.ll_service_helper) != null));
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.ll_service_helper).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("夜间模式字太暗");
        ((EditText) feedback.findViewById(R.id.et_feedback_contact)).setText("qq 10001");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        assertTrue(settleUntil(5000, feedback::isFinishing));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StubServer.received("/feedback/submit").size());
        assertEquals("夜间模式字太暗", StubServer.received("/feedback/submit").get(0).params.get("content"));
        assertEquals("qq 10001", StubServer.received("/feedback/submit").get(0).params.get("contact"));
        app.pause().stop().destroy();
    }
}
