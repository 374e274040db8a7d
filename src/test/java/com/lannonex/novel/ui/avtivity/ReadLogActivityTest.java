package com.lannonex.novel.ui.avtivity;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannonex.ltr.MainActivity;
import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.f.task.TaskManager;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadLogActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
    }

    @Test
    public void theHistoryFromMyTabPagesOpensABookWhereItStoppedAndDeletesTwo() throws Exception {
        TestSupport.signIn("13800000017");
        read("10001", "10001_2");
        read("10002", "10002_1");
        read("10003", "10003_3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.side_menu_me).performClick();
        assertTrue(settleUntil(5000, () -> main.findViewById(R.id.ll_read_log) != null));
        assertTrue(Ui.tap(main.findViewById(R.id.ll_read_log), "阅读记录"));
        Intent open = shadowOf(main).getNextStartedActivity();
        ReadLogActivity log = Robolectric.buildActivity(ReadLogActivity.class, open).setup().get();
        String all = "巷口咖啡馆 第三章 三点十分 上次阅读: 刚刚|云上剑庐 第一章 上山 上次阅读: 刚刚|青铜灯下 第二章 夜课 上次阅读: 刚刚";
        settleUntil(5000, () -> all.equals(rows(log)));
        assertEquals(all, rows(log));
        assertEquals("1", StubServer.received("getUserRead").get(0).params.get("pgnum"));

        // a pull at the end asks for the next page, which is empty: the list stays as it is
        Ui.drag(log.findViewById(R.id.refreshLayout), -300);
        assertTrue(settleUntil(5000, () -> StubServer.received("getUserRead").size() == 2));
        settle(300);
        assertEquals("2", StubServer.received("getUserRead").get(1).params.get("pgnum"));
        assertEquals(all, rows(log));

        row(log, 0).performClick();
        Intent reader = shadowOf(log).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("10003_3", ((RecommendBooks) reader.getSerializableExtra("recommendBooksBean")).getChapterkey());

        TextView manage = log.findViewById(R.id.tv_readlog_top_rightBtn);
        manage.performClick();
        assertEquals("删除", manage.getText());
        row(log, 0).performClick();
        row(log, 1).performClick();
        manage.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_right).performClick();
        assertTrue(settleUntil(3000, () -> !StubServer.received("/book/delRead").isEmpty()));
        settle(300);
        assertEquals("青铜灯下 第二章 夜课 上次阅读: 刚刚", rows(log));
        assertEquals("管理", manage.getText());
        assertEquals("10003,10002", StubServer.received("/book/delRead").get(0).params.get("bookIds"));
        ReadLogActivity again = Robolectric.buildActivity(ReadLogActivity.class, open).setup().get();
        settleUntil(5000, () -> rows(again).length() > 0);
        assertEquals("青铜灯下 第二章 夜课 上次阅读: 刚刚", rows(again));
    }

    @Test
    public void anEmptyHistoryOffersNoEditingAndOfflineNothingIsAsked() throws Exception {
        TestSupport.signIn("13800000018");
        ReadLogActivity empty = Robolectric.buildActivity(ReadLogActivity.class).setup().get();
        assertTrue(settleUntil(5000, () -> StubServer.received("getUserRead").size() == 1));
        settle(300);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layEmpty).getVisibility());
        TextView manage = empty.findViewById(R.id.tv_readlog_top_rightBtn);
        manage.performClick();
        assertEquals("书架空空，去书城添加吧", ShadowToast.getTextOfLatestToast());
        assertEquals("管理", manage.getText());

        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        ReadLogActivity offline = Robolectric.buildActivity(ReadLogActivity.class).setup().get();
        settle(300);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.layNetError).getVisibility());
        assertEquals(1, StubServer.received("getUserRead").size());
    }

    /** What the reader reports when the user leaves a book at that chapter. */
    static void read(String bookId, String chapterKey) throws Exception {
        int before = StubServer.received("/book/addRead").size();
        TaskManager.getInstance().uploadReadRecord(bookId, chapterKey);
        assertTrue(settleUntil(3000, () -> StubServer.received("/book/addRead").size() > before));
        settle(20);
    }

    static String rows(ReadLogActivity log) {
        RecyclerView rv = log.findViewById(R.id.recyclerListView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            sb.append(i > 0 ? "|" : "").append(text(row, R.id.tvBookTitle)).append(' ').append(text(row, R.id.tvBookLastChapter))
                    .append(' ').append(text(row, R.id.tvLastReadTime));
        }
        return sb.toString();
    }

    static View row(ReadLogActivity log, int i) {
        rows(log);
        return ((RecyclerView) log.findViewById(R.id.recyclerListView)).getChildAt(i);
    }

    static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
