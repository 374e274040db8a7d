package com.lannonex.novel.ui.avtivity;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static com.lannonex.ltr.TestSupport.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.BookDetailBean;
import com.lannonex.novel.config.BookshelfManager;
import com.lannonex.novel.config.ReadSettings;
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
public class BookDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void theDetailShowsTheServersBookWithItsTagsLatestChapterAndPreview() throws Exception {
        BookDetailActivity a = open("10001", "青铜灯下");
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[青铜灯下][林岫][连载中]"));
        assertTrue(shown, shown.contains("[少年陈砚在祖父的旧书箱里找到一盏青铜灯"));
        assertTrue(shown, shown.contains("[目录][第四章 城西来客][2024-05-18 20:30:00]"));
        assertTrue(shown, shown.contains("[玄幻][修仙][热血]"));
        assertTrue(shown, shown.contains("陈砚第一次见到那盏青铜灯") && shown.contains("[继续阅读下一章]"));
        assertTrue(shown, shown.contains("[加入书架][立即阅读][分享]"));
        assertEquals("10001", StubServer.received("getBookDetail").get(0).params.get("bookId"));
    }

    @Test
    public void addToShelfPutsTheBookOnTheShelfAndSubscribesOnTheServerOnce() throws Exception {
        BookDetailActivity a = open("10002", "云上剑庐");
        a.findViewById(R.id.ll_add_collection).performClick();
        assertEquals("《云上剑庐》已加入书架", ShadowToast.getTextOfLatestToast());
        assertTrue(BookshelfManager.getInstance().containsBook("10002"));
        assertTrue(settleUntil(5000, () -> StubServer.received("openTips").size() == 1));
        assertEquals("10002", StubServer.received("openTips").get(0).params.get("bookId"));
        settle(400);
        assertEquals("[已在书架][立即阅读][分享]", texts(a.findViewById(R.id.bookAcivityView)));

        a.findViewById(R.id.ll_add_collection).performClick();
        settle(500);
        assertEquals(1, StubServer.received("openTips").size());
        assertEquals(1, BookshelfManager.getInstance().getCollection().size());
    }

    @Test
    public void readingOpensTheReaderAndTheChapterRowOpensTheCatalogUntilAChapterIsSaved() throws Exception {
        BookDetailActivity a = open("10001", "青铜灯下");
        a.findViewById(R.id.rlBookChapter).performClick();
        assertEquals(BookCatalogActivity.class.getName(), next(a).getComponent().getClassName());

        a.findViewById(R.id.ll_read).performClick();
        RecommendBooks book = (RecommendBooks) next(a).getSerializableExtra("recommendBooksBean");
        assertEquals("10001|1", book.getBookid() + "|" + book.getIsgrounding());

        // reading on from the preview starts the first chapter after the preview's bytes
        a.findViewById(R.id.tv_continue_to_read).performClick();
        assertEquals(ReadActivity.class.getName(), next(a).getComponent().getClassName());
        String preview = ((android.widget.TextView) a.findViewById(R.id.tv_first_chapter)).getText().toString();
        assertArrayEquals(new int[]{1, preview.getBytes().length, 0}, ReadSettings.getInstance().getChapterPosition("10001"));
        a.findViewById(R.id.rlBookChapter).performClick();
        assertEquals(ReadActivity.class.getName(), next(a).getComponent().getClassName());

        a.findViewById(R.id.ll_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTagOpensItsListAndTheTapReachesTheServer() throws Exception {
        BookDetailActivity a = open("10003", "巷口咖啡馆");
        assertTrue(Ui.tap(a.getWindow().getDecorView(), "治愈"));
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TagBookActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("治愈", ((ActiveLogInfo) list.getSerializableExtra("json_log")).hTag);
        assertTrue(settleUntil(5000, () -> !StubServer.received("/label").isEmpty()));
        assertEquals("治愈", StubServer.received("/label").get(0).params.get("tag"));
    }

    @Test
    public void aWithdrawnBookShowsItsOwnLayout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BookDetailActivity a = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent(app, BookDetailActivity.class).putExtra("bookId", "10009")).setup().get();
        assertTrue(settleUntil(5000, () -> a.findViewById(R.id.rrbookungroup).isShown()));
        assertEquals(View.GONE, a.findViewById(R.id.rrbookdetail).getVisibility());
        assertEquals("[该书已下架][去书城][去书架]", texts(a.findViewById(R.id.rrbookungroup)));
        a.findViewById(R.id.tv_market).performClick();
        assertTrue(a.isFinishing());
    }

    /** Opens a book's detail as a search result does, and waits for the server's answer to show. */
    static BookDetailActivity open(String bookId, String name) throws Exception {
        BookDetailBean bean = new BookDetailBean();
        bean.setBookid(bookId);
        bean.setBookname(name);
        ActiveLogInfo info = new ActiveLogInfo();
        info.bookid = bookId;
        info.isoutlink = "0";
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        BookDetailActivity.start(from, bookId, bean, info);
        Intent intent = shadowOf(from).getNextStartedActivity();
        BookDetailActivity a = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        assertTrue(settleUntil(5000, () -> a.findViewById(R.id.bookAcivityView).isShown()
                && texts(a.getWindow().getDecorView()).contains("[目录]")));
        settle(300);
        return a;
    }

    private static Intent next(BookDetailActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
