package com.lannonex.ltr.message;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannonex.ltr.LoginSupport;
import com.lannonex.ltr.MainActivity;
import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {
    private static final int UNREAD = 0xFF444444, READ = 0xFF999999;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
        LoginSupport.signIn("13400134000");
    }

    @Test
    public void theListComesFromTheServerAndReadingAMessageClearsItsMarkAndTheBadge() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        settle(800);
        main.findViewById(R.id.side_menu_me).performClick();
        assertTrue(settleUntil(5000, () -> main.findViewById(R.id.tv_message_unread) != null
                && "1".equals(((TextView) main.findViewById(R.id.tv_message_unread)).getText().toString())));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_side_menu_unread).getVisibility());

        main.findViewById(R.id.ll_message_center).performClick();
        ActivityController<MessageCenterActivity> center = Robolectric.buildActivity(MessageCenterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        RecyclerView list = center.get().findViewById(R.id.rv_message);
        assertTrue(settleUntil(5000, () -> list.getChildCount() == 1));
        assertEquals("系统消息", text(list.getChildAt(0), R.id.tvMessageTitle));
        assertEquals(UNREAD, descColor(list));

        list.getChildAt(0).performClick();
        assertTrue(settleUntil(5000, () -> list.getChildCount() == 1 && descColor(list) == READ));
        assertEquals(1, StubServer.received("/api/message/novelRead").size());
        assertEquals(null, shadowOf(center.get()).getNextStartedActivity());

        center.pause().stop().destroy();
        controller.pause().resume();
        assertTrue(settleUntil(5000, () -> main.findViewById(R.id.tv_message_unread).getVisibility() == View.GONE
                && main.findViewById(R.id.iv_side_menu_unread).getVisibility() == View.GONE));
        controller.pause().stop().destroy();
    }

    @Test
    public void theNoticeTabListsOnlyNoticesAndSaysSoWhenThereAreNone() throws Exception {
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        RecyclerView list = center.findViewById(R.id.rv_message);
        assertTrue(settleUntil(5000, () -> list.getChildCount() == 1));
        center.findViewById(R.id.tv_tab_notice).performClick();
        assertTrue(settleUntil(5000, () -> center.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("2", StubServer.received("/api/message/novelList").get(1).params.get("msgType"));
    }

    private static int descColor(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.tvMessageDesc)).getCurrentTextColor();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
