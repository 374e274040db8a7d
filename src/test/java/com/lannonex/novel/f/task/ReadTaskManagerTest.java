package com.lannonex.novel.f.task;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.lannonex.ltr.TestSupport;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novel.ui.avtivity.ReadActivity;
import com.lannonex.novel.ui.readerengine.BaseReader;
import com.lannonex.novel.view.ReadTaskDialog;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadTaskManagerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
    }

    @Test
    public void readingThirtySixtyHundredTwentyAndHundredEightyMinutesCompletesEachTimedTaskOnTheServer() throws Exception {
        TestSupport.signIn("13800000141");
        // MainActivity loads the task config at start
        ReadTaskManager.Companion.obtain().fetchTaskConfig();
        openReader();
        read(29);
        assertEquals("[]", completed().toString());
        read(1);
        awaitBalance("50");
        read(30);
        awaitBalance("130");
        read(60);
        awaitBalance("230");
        read(60);
        awaitBalance("380");
        assertEquals("[103, 110, 111, 112]", completed().toString());
    }

    @Test
    public void onlyTimeWithTheReaderOpenCountsAcrossLeavingAndComingBack() throws Exception {
        TestSupport.signIn("13800000143");
        ActivityController<ReadActivity> reader = openReader();
        read(20);
        reader.pause();
        read(60);
        reader.resume();
        read(9);
        settle(300);
        assertEquals("[]", completed().toString());
        read(1);
        assertTrue(settleUntil(3000, () -> completed().size() == 1));
        assertEquals("[103]", completed().toString());
    }

    @Test
    public void loggedOutAtThirtyMinutesTheReaderShowsTheReadTaskDialogAndSigningInCompletesTheTask() throws Exception {
        // MainActivity fetches the read-task switch at start
        CloudConfigManager.getInstance().fetchReadTask();
        assertTrue(settleUntil(3000, () -> CloudConfigManager.getInstance().getReadTask() != null));
        openReader();
        read(30);
        Dialog dialog = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            dialog = d instanceof ReadTaskDialog ? d : dialog;
        }
        assertTrue(dialog != null && dialog.isShowing());
        settle(300);
        assertEquals("[]", completed().toString());

        TestSupport.signIn("13800000142");
        assertTrue(settleUntil(3000, () -> completed().size() == 1));
        assertFalse(dialog.isShowing());
        assertEquals("[103]", completed().toString());
    }

    @Test
    public void theChapterTaskCompletesAfterAsManyNewChaptersAsTheServersConfigAsks() throws Exception {
        TestSupport.signIn("13800000144");
        ReadTaskManager.Companion.obtain().fetchTaskConfig();
        assertTrue(settleUntil(3000, () -> !StubServer.received("/task/v1/app/config").isEmpty()));
        ActivityController<ReadActivity> reader = openReader();
        // turning pages (as a tap on the right, auto reading or the volume key do) through chapters 2, 3 and 4
        BaseReader pages = TestSupport.find(reader.get().getWindow().getDecorView(), BaseReader.class);
        for (int i = 0; i < 200 && completed().isEmpty(); i++) {
            pages.nextPage();
            settle(30);
        }
        assertTrue(settleUntil(3000, () -> !completed().isEmpty()));
        settle(300);
        assertEquals("[104]", completed().toString());
        List<String> chapters = new ArrayList<>();
        for (StubServer.Rec r : StubServer.received("/book/addRead")) {
            if (!chapters.contains(r.params.get("sectionKey"))) {
                chapters.add(r.params.get("sectionKey"));
            }
        }
        assertEquals(chapters.toString(), 3, chapters.size());
    }

    private static ActivityController<ReadActivity> openReader() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendBooks book = new RecommendBooks();
        book.setBookid("10001");
        book.setBookname("青铜灯下");
        book.setIsgrounding("1");
        ReadActivity.start(host, book, new ActiveLogInfo());
        ActivityController<ReadActivity> reader =
                Robolectric.buildActivity(ReadActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        assertTrue(settleUntil(5000, () -> !StubServer.received("/section/novip/detail").isEmpty()));
        return reader;
    }

    /** The reader stays open for that many minutes of the main looper's clock. */
    private static void read(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    /** Waits for the reward's answer to reach the account, so that no earlier answer lands after a later one. */
    private static void awaitBalance(String balance) throws InterruptedException {
        assertTrue(balance, settleUntil(3000, () -> balance.equals(AccountManager.getInstance().getAccountInfo().getBalance())));
    }

    private static List<String> completed() {
        List<String> codes = new ArrayList<>();
        for (StubServer.Rec r : StubServer.received("/task/v1/app/complete")) {
            codes.add(r.params.get("code"));
        }
        return codes;
    }
}
