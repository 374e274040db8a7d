package com.lannonex.novel.config;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lannonex.ltr.TestSupport;
import com.lannonex.novel.f.task.TaskManager;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RecommendSyncManagerTest {
    private final BookshelfManager shelf = BookshelfManager.getInstance();
    private final RecommendSyncManager sync = RecommendSyncManager.getInstance();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
    }

    @Test
    public void onlyUnsyncedBooksGoUpWithTheirTypesAndOnlyTheServersNewBooksComeDown() throws Exception {
        TestSupport.signIn("13800000027");
        shelf.saveCollection(new ArrayList<>(Arrays.asList(book("10001", null, true), book("10002", "3", false), book("10003", null, false))));
        sync.syncRecommendBooks();
        Map<String, String> push = lastCollect(1);
        assertEquals("10002,10003|3,null|null", push.get("ibids") + "|" + push.get("recommendtypes") + "|" + push.get("recommendtype"));

        shelf.saveCollection(new ArrayList<>(Arrays.asList(book("10001", "3", false))));
        sync.syncRecommendBooks();
        push = lastCollect(2);
        assertEquals("10001|null|3", push.get("ibids") + "|" + push.get("recommendtypes") + "|" + push.get("recommendtype"));

        TaskManager.getInstance().uploadReadRecord("10003", "10003_2");
        assertTrue(settleUntil(3000, () -> !StubServer.received("/book/addRead").isEmpty()));
        sync.syncCacheFromServer();
        assertTrue(settleUntil(3000, () -> shelf.getCollection().size() == 3));
        RecommendBooks fromServer = shelf.getBook("10003");
        assertEquals("10003_2", fromServer.getChapterkey());
        assertTrue(fromServer.isSynchronous && shelf.getBook("10002").isSynchronous);
        assertNull(shelf.getBook("10001").getChapterkey());
    }

    private static Map<String, String> lastCollect(int count) throws Exception {
        assertTrue(settleUntil(3000, () -> StubServer.received("/book/collect").size() == count));
        return StubServer.received("/book/collect").get(count - 1).params;
    }

    static RecommendBooks book(String id, String type, boolean synced) {
        RecommendBooks b = new RecommendBooks();
        b.setBookid(id);
        b.setRecommendtype(type);
        b.recentReadingTime = "2024-01-01 10:00:00.000";
        b.isSynchronous = synced;
        return b;
    }
}
