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
    public void moreOnADetailPagesSameKindRowListsItsTagsBooksPagesAndOpensABook() throws Exception {
        View row = BookDetailActivityTest.open("10003", "巷口咖啡馆").findViewById(R.id.recommBookView);
        assertTrue(settleUntil(5000, row::isShown));
        assertEquals("[都市][更多][末班车][楼顶菜园][旧书店的猫]", texts(row));
        assertTrue(Ui.tap(row, "更多"));
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RecommMoreActivity a = Robolectric.buildActivity(RecommMoreActivity.class, more).setup().get();
        RecyclerView rows = a.findViewById(R.id.recyclerListView);
        assertTrue(settleUntil(5000, () -> rows.getAdapter().getItemCount() == 4));
        assertTrue(texts(a.findViewById(R.id.titleBar)).contains("[都市]"));
        assertTrue(texts(rows), texts(rows).startsWith("[巷口咖啡馆]"));
        assertEquals("都市|1|15", request(0));

        Ui.drag(a.findViewById(R.id.refreshLayout), -300);
        assertTrue(settleUntil(5000, () -> StubServer.received("hiddentaglist").size() == 2));
        settle(300);
        assertEquals("都市|2|15", request(1));
        assertEquals(4, rows.getAdapter().getItemCount());
        // a pull down asks for the first page again and replaces the list
        Ui.drag(a.findViewById(R.id.refreshLayout), 300);
        assertTrue(settleUntil(5000, () -> StubServer.received("hiddentaglist").size() == 3));
        settle(300);
        assertEquals("都市|1|15", request(2));
        assertEquals(4, rows.getAdapter().getItemCount());

        rows.getChildAt(1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10004", next.getStringExtra("bookId"));
        assertEquals("都市", ((ActiveLogInfo) next.getSerializableExtra("json_log")).hTag);
        assertTrue(settleUntil(5000, () -> StubServer.received("book/detail/recommend").stream()
                .anyMatch(r -> "10004".equals(r.params.get("bookid")))));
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
