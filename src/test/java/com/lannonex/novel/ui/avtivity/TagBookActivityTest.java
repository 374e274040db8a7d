package com.lannonex.novel.ui.avtivity;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static com.lannonex.ltr.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagBookActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void aTagListsItsBooksInEachOrderPagesAndOpensABook() throws Exception {
        TagBookActivity a = start("玄幻");
        assertTrue(settleUntil(5000, () -> rows(a).getChildCount() == 2));
        assertTrue(texts(a.findViewById(R.id.titleBar)).contains("[玄幻]"));
        assertTrue(texts(rows(a)).matches("\\[青铜灯下].*\\[云上剑庐].*"));
        assertEquals("玄幻|0|15|258", request(0));

        a.findViewById(R.id.tvOrderOver).performClick();
        assertTrue(settleUntil(5000, () -> rows(a).getChildCount() == 1));
        assertTrue(texts(rows(a)).startsWith("[云上剑庐]"));
        assertEquals("玄幻|0|15|288", request(1));

        a.findViewById(R.id.tvOrderNew).performClick();
        assertTrue(settleUntil(5000, () -> rows(a).getChildCount() == 2));
        assertEquals("玄幻|0|15|264", request(2));

        Ui.drag(a.findViewById(R.id.refreshLayout), -300);
        assertTrue(settleUntil(5000, () -> StubServer.received("search.es").size() == 4));
        settle(300);
        assertEquals("玄幻|1|15|264", request(3));
        assertEquals(2, rows(a).getChildCount());

        rows(a).getChildAt(1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10002", next.getStringExtra("bookId"));
    }

    @Test
    public void offlineShowsTheNetErrorAndTheChosenTabAsksNothingAgain() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        TagBookActivity a = start("修仙");
        settle(300);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layNetError).getVisibility());
        assertTrue(StubServer.received("search.es").isEmpty());

        shadowOf(cm).setActiveNetworkInfo(online);
        TagBookActivity b = start("修仙");
        assertTrue(settleUntil(5000, () -> rows(b).getChildCount() == 1));
        b.findViewById(R.id.tvOrderPopularity).performClick();
        settle(500);
        assertEquals(1, StubServer.received("search.es").size());
    }

    private static TagBookActivity start(String tag) {
        ActiveLogInfo info = new ActiveLogInfo();
        info.hTag = tag;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TagBookActivity.class).putExtra("json_log", info);
        return Robolectric.buildActivity(TagBookActivity.class, i).setup().get();
    }

    private static RecyclerView rows(TagBookActivity a) {
        return (RecyclerView) a.findViewById(R.id.recyclerListView);
    }

    /** Keyword, page, page size and order of the n-th search the server received. */
    private static String request(int n) {
        List<StubServer.Rec> l = StubServer.received("search.es");
        java.util.Map<String, String> p = l.get(n).params;
        return p.get("searchvalue") + "|" + p.get("pagenum") + "|" + p.get("pagesize") + "|" + p.get("addedvalue");
    }
}
