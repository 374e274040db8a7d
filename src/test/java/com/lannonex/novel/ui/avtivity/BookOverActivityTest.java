package com.lannonex.novel.ui.avtivity;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static com.lannonex.ltr.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.BookDetailBean;
import com.lannonex.novel.model.RecommendBooks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookOverActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void theEndClosesTheReaderAndTellsAFinishedBookFromAnUpdatingOne() throws Exception {
        ActivityController<BookOverActivity> over = endOf("10002", "云上剑庐", "1");
        assertTrue(settleUntil(5000, () -> texts(over.get().findViewById(R.id.interesteBookView)).contains("巷口咖啡馆")));
        assertTrue(texts(over.get().getWindow().getDecorView()).startsWith("[云上剑庐][全书完，感谢阅读]"));
        over.pause().stop().destroy();

        ActivityController<BookOverActivity> updating = endOf("10001", "青铜灯下", "0");
        assertTrue(texts(updating.get().getWindow().getDecorView()).startsWith("[青铜灯下][作者正在努力更新中…]"));
        updating.pause().stop().destroy();
    }

    @Test
    public void shareGuessYouLikeAndTheStoreButtonLeaveThePage() throws Exception {
        ActivityController<BookOverActivity> over = endOf("10003", "巷口咖啡馆", "1");
        BookOverActivity a = over.get();
        a.findViewById(R.id.ivShare).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ViewGroup liked = a.findViewById(R.id.llInterestBook);
        assertTrue(settleUntil(5000, () -> liked.getChildCount() > 0));
        assertTrue(texts(liked.getChildAt(0)).startsWith("[青铜灯下]"));
        liked.getChildAt(0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10001", detail.getStringExtra("bookId"));
        assertTrue(a.isFinishing());
        over.pause().stop().destroy();

        over = endOf("10003", "巷口咖啡馆", "1");
        over.get().findViewById(R.id.ivBookMark).performClick();
        assertTrue(over.get().isFinishing());
        over.pause().stop().destroy();
    }

    /** The reader at the last page of a book starts the end page, which closes the reader. */
    private static ActivityController<BookOverActivity> endOf(String bookId, String name, String status) {
        RecommendBooks book = new RecommendBooks();
        book.setBookid(bookId);
        book.setBookname(name);
        book.setIsgrounding("1");
        Intent read = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class).putExtra("recommendBooksBean", book);
        ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class, read).setup();
        BookDetailBean detail = new BookDetailBean();
        detail.setBookid(bookId);
        detail.setBookname(name);
        detail.setBookstatus(status);
        ActiveLogInfo info = new ActiveLogInfo();
        info.urlfrom = "neiye";
        info.urlto = "mytj";
        BookOverActivity.start(reader.get(), detail, info);
        assertTrue(reader.get().isFinishing());
        Intent end = shadowOf(reader.get()).getNextStartedActivity();
        reader.pause().stop().destroy();
        return Robolectric.buildActivity(BookOverActivity.class, end).setup();
    }
}
