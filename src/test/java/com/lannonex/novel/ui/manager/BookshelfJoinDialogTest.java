package com.lannonex.novel.ui.manager;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.novel.config.BookshelfManager;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novel.ui.avtivity.ReadActivity;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookshelfJoinDialogTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void leavingTheReaderOfABookOffTheShelfOffersToShelveItAtTheChapterRead() throws Exception {
        ReadActivity reader = openReader();
        reader.findViewById(R.id.ivBack).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_left).performClick();
        assertTrue(reader.isFinishing());
        assertFalse(BookshelfManager.getInstance().containsBook("10003"));

        reader = openReader();
        reader.findViewById(R.id.ivBack).performClick();
        assertEquals("[喜欢这本书就加入书架吧？][取消][确定]", TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        ShadowDialog.getLatestDialog().findViewById(R.id.text_right).performClick();
        assertTrue(reader.isFinishing());
        RecommendBooks shelved = BookshelfManager.getInstance().getBook("10003");
        assertEquals("第二章 常客|第三章 三点十分", shelved.lastRead + "|" + shelved.lastChapter);
        assertTrue(settleUntil(3000, () -> !StubServer.received("/book/collect").isEmpty()));
        assertEquals("10003", StubServer.received("/book/collect").get(0).params.get("ibids"));

        reader = openReader();
        reader.findViewById(R.id.ivBack).performClick();
        assertTrue(reader.isFinishing());
    }

    /** The reader at the second chapter of 巷口咖啡馆, as a tap on the book opens it, once the chapter is there. */
    private static ReadActivity openReader() throws Exception {
        RecommendBooks book = new RecommendBooks();
        book.setBookid("10003");
        book.setBookname("巷口咖啡馆");
        book.setChapterkey("10003_2");
        book.setIsgrounding("1");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class).putExtra("recommendBooksBean", book)
                .putExtra("isItemChapter", true);
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, open).setup().get();
        assertTrue(settleUntil(5000, () -> reader.findViewById(R.id.readLoadView).getVisibility() != View.VISIBLE));
        return reader;
    }
}
