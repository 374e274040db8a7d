package com.lannonex.novel.config;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannonex.ltr.TestSupport;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookshelfManagerTest {
    private final BookshelfManager shelf = BookshelfManager.getInstance();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void pinnedBooksComeFirstThenTheLatestReadAndProgressMovesOntoTheBook() throws Exception {
        assertTrue(shelf.addBookLocal(book("10001", "2024-01-01 10:00:00.000", false)));
        assertTrue(shelf.addBookLocal(book("10002", "2024-01-02 10:00:00.000", false)));
        assertTrue(shelf.addBookLocal(book("10003", "2024-01-01 09:00:00.000", true)));
        assertFalse(shelf.addBookLocal(book("10001", "2024-01-05 10:00:00.000", false)));
        assertEquals("[10003, 10002, 10001]", ids(shelf.getSortedCollection()));

        shelf.updateReadProgress("10001", "第三章", "第二章", "10001_2", 40f);
        assertTrue(settleUntil(3000, () -> shelf.getBook("10001").getReadPercent() == 40f));
        RecommendBooks read = shelf.getBook("10001");
        assertEquals("第二章|第三章|10001_2|10001_2", read.lastRead + "|" + read.lastChapter + "|" + read.getEndkey() + "|" + read.getRowkey());
        assertTrue(System.currentTimeMillis() - read.getLastReadTime() < 5000);
        assertEquals("[10003, 10001, 10002]", ids(shelf.getSortedCollection()));

        shelf.removeBooks(new ArrayList<>(Collections.singletonList(book("10002", null, false))), false);
        assertEquals("[10003, 10001]", ids(shelf.getSortedCollection()));
        assertTrue(settleUntil(3000, () -> !StubServer.received("/book/collect").isEmpty()));
        assertEquals("10002", StubServer.received("/book/collect").get(0).params.get("dbids"));
    }

    static RecommendBooks book(String id, String time, boolean pinned) {
        RecommendBooks b = new RecommendBooks();
        b.setBookid(id);
        b.recentReadingTime = time;
        b.isTop = pinned;
        return b;
    }

    static String ids(List<RecommendBooks> books) {
        List<String> ids = new ArrayList<>();
        for (RecommendBooks b : books) {
            ids.add(b.getBookid());
        }
        return ids.toString();
    }
}
