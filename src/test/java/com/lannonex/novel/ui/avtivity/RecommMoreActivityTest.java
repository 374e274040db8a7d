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

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RecommMoreActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void aRecommendationTagListsItsBooksPagesAndOpensABook() throws Exception {
        RecommMoreActivity a = start("剑修");
        RecyclerView rows = a.findViewById(R.id.recyclerListView);
        assertTrue(settleUntil(5000, () -> rows.getChildCount() == 1));
        assertTrue(texts(a.findViewById(R.id.titleBar)).contains("[剑修]"));
        assertTrue(texts(rows).startsWith("[云上剑庐]"));
        assertEquals("剑修|1|15", request(0));

        Ui.drag(a.findViewById(R.id.refreshLayout), -300);
        assertTrue(settleUntil(5000, () -> StubServer.received("hiddentaglist").size() == 2));
        settle(300);
        assertEquals("剑修|2|15", request(1));
        assertEquals(1, rows.getChildCount());

        rows.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10002", next.getStringExtra("bookId"));
        assertEquals("剑修", ((ActiveLogInfo) next.getSerializableExtra("json_log")).hTag);
        assertTrue(settleUntil(5000, () -> !StubServer.received("book/detail/recommend").isEmpty()));
        assertEquals("10002", StubServer.received("book/detail/recommend").get(0).params.get("bookid"));
    }

    @Test
    public void offlineShowsTheNetErrorAndAsksNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        RecommMoreActivity a = start("剑修");
        settle(300);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layNetError).getVisibility());
        assertTrue(StubServer.received("hiddentaglist").isEmpty());
    }

    private static RecommMoreActivity start(String tag) {
        ActiveLogInfo info = new ActiveLogInfo();
        info.hTag = tag;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RecommMoreActivity.class).putExtra("json_log", info);
        return Robolectric.buildActivity(RecommMoreActivity.class, i).setup().get();
    }

    /** Tag, page and page size of the n-th list request the server received. */
    private static String request(int n) {
        Map<String, String> p = StubServer.received("hiddentaglist").get(n).params;
        return p.get("tag") + "|" + p.get("page") + "|" + p.get("pageSize");
    }
}
