package com.lannonex.novel.f.task;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lannonex.ltr.TestSupport;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.config.BookshelfManager;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novel.share.image.ShareManager;
import com.lannonex.novel.ui.avtivity.ReadActivity;
import com.lannonex.novel.ui.readerengine.BaseReader;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
    }

    @Test
    public void readingIntoTheNextChapterReportsItAsReadRecordAndLeavingReportsTheReadTime() throws Exception {
        TestSupport.signIn("13800000151");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReadActivity.start(host, book("10001"), new ActiveLogInfo());
        ActivityController<ReadActivity> reader =
                Robolectric.buildActivity(ReadActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        assertTrue(settleUntil(5000, () -> !StubServer.received("/section/novip/detail").isEmpty()));
        settle(500);
        // turning pages (as a tap on the right, auto reading or the volume key do) into chapter 2
        BaseReader pages = TestSupport.find(reader.get().getWindow().getDecorView(), BaseReader.class);
        for (int i = 0; i < 60 && StubServer.received("/book/addRead").isEmpty(); i++) {
            pages.nextPage();
            settle(50);
        }
        assertTrue(settleUntil(3000, () -> !StubServer.received("/book/addRead").isEmpty()));
        Map<String, String> record = StubServer.received("/book/addRead").get(0).params;
        assertEquals("10001", record.get("bookId"));
        assertEquals(AccountManager.getInstance().getAccountInfo().getToken(), record.get("mf_token"));
        settle(1200);
        reader.pause();
        assertTrue(settleUntil(3000, () -> !StubServer.received("/collectRead").isEmpty()));
        Map<String, String> time = StubServer.received("/collectRead").get(0).params;
        assertEquals("10001", time.get("bookId"));
        assertEquals(record.get("sectionKey"), time.get("lastSectionRow"));
        assertTrue(time.get("readTime"), Integer.parseInt(time.get("readTime")) >= 1);
    }

    @Test
    public void anAppShareEarnsTheShareTaskOnceADayAndADoubleClaimAddsTheServersReward() throws Exception {
        TestSupport.signIn("13800000152");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager.getInstance().shareApp(host, 1, null);
        // WeChat answers that the share went out
        ShareManager.getInstance().onShareSuccess(null, "Wechat");
        assertTrue(settleUntil(3000, () -> "20".equals(AccountManager.getInstance().getAccountInfo().getBalance())));
        ShareManager.getInstance().shareApp(host, 1, null);
        ShareManager.getInstance().onShareSuccess(null, "Wechat");
        settle(500);
        assertEquals("[105]", completed().toString());

        ShareManager.getInstance().shareApp(host, 3, "turn7");
        ShareManager.getInstance().onShareSuccess(null, "Wechat");
        assertTrue(settleUntil(3000, () -> "40".equals(AccountManager.getInstance().getAccountInfo().getBalance())));
        assertEquals("turn7", StubServer.received("/sign/v2/app/share").get(0).params.get("turnId"));
    }

    @Test
    public void aShelfTaskReportThatFailsStaysOpenAndIsSentWithTheNextBookThenNoMore() throws Exception {
        TestSupport.signIn("13800000153");
        TestSupport.whileServerDown(() -> {
            BookshelfManager.getInstance().addBook(book("10001"));
            settle(1500);
        });
        assertEquals("[]", completed().toString());
        BookshelfManager.getInstance().addBook(book("10002"));
        assertTrue(settleUntil(3000, () -> "20".equals(AccountManager.getInstance().getAccountInfo().getBalance())));
        BookshelfManager.getInstance().addBook(book("10003"));
        settle(500);
        assertEquals("[101]", completed().toString());
    }

    private static RecommendBooks book(String id) {
        RecommendBooks book = new RecommendBooks();
        book.setBookid(id);
        book.setBookname("书" + id);
        book.setIsgrounding("1");
        return book;
    }

    private static List<String> completed() {
        List<String> codes = new ArrayList<>();
        for (StubServer.Rec r : StubServer.received("/task/v1/app/complete")) {
            codes.add(r.params.get("code"));
        }
        return codes;
    }
}
