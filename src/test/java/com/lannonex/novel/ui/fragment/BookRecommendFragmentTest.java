package com.lannonex.novel.ui.fragment;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static com.lannonex.ltr.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lannonex.ltr.MainActivity;
import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.novel.adapter.BookRecommendAdapter;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.config.BookshelfManager;
import com.lannonex.novel.config.MessageBus;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novel.ui.avtivity.BookDetailActivity;
import com.lannonex.novel.ui.avtivity.ReadActivity;
import com.lannonex.novel.ui.avtivity.ReadLogActivity;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BookRecommendFragmentTest {
    private static final String PHONE = "13800000007";

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
        // screens of earlier tests stay registered and would answer this test's sign-in on its shelf
        MessageBus.getInstance().deleteObservers();
    }

    @Test
    public void theShelfShowsTheReadBookInTheHeadAndThePromotedOneTapsOpenThemAndAPullBringsTheUsersNewBooks() throws Exception {
        TestSupport.signIn(PHONE);
        shelve("10001", "青铜灯下", 12.5f);
        shelve("10002", "云上剑庐", 0f);
        MainActivity main = openShelf(2);
        View root = shelf(main);
        awaitGrid(root, 5000, "*|云上剑庐 未读|*|*|*|+");
        assertEquals("[青铜灯下][林岫][已读12.50%][阅读记录]", texts(root.findViewById(R.id.bookRecommHeadView)));

        tile(root, "巷口咖啡馆").performClick();
        assertEquals("10003", started(main, BookDetailActivity.class).getStringExtra("bookId"));
        tile(root, "云上剑庐").performClick();
        assertEquals("10002", ((RecommendBooks) started(main, ReadActivity.class).getSerializableExtra("recommendBooksBean")).getBookid());
        root.findViewById(R.id.ivBookCover).performClick();
        assertEquals("10001", ((RecommendBooks) started(main, ReadActivity.class).getSerializableExtra("recommendBooksBean")).getBookid());
        root.findViewById(R.id.btnToRead).performClick();
        started(main, ReadLogActivity.class);

        // the user shelves a recommended book on another device: a pull shows it as one of the shelf's books
        post("/literature/sdkfiction/book/collect", "ibids=10003&mf_token=" + token());
        pull(root.findViewById(R.id.refreshLayout));
        awaitGrid(root, 5000, "*|巷口咖啡馆 未读|云上剑庐 未读|*|*|*|+");
        assertTrue(settleUntil(2000, () -> BookshelfManager.getInstance().containsBook("10003")));
    }

    @Test
    public void twoSelectedBooksLeaveTheShelfTheServerAndTheScreen() throws Exception {
        TestSupport.signIn(PHONE);
        shelve("10001", "青铜灯下", 12.5f);
        shelve("10002", "云上剑庐", 0f);
        shelve("10003", "巷口咖啡馆", 0f);
        MainActivity main = openShelf(3);
        View root = shelf(main);
        awaitGrid(root, 5000, "*|巷口咖啡馆 未读|云上剑庐 未读|*|*|*|+");
        TextView manage = root.findViewById(R.id.tv_recomm_top_rightBtn);
        manage.performClick();
        assertEquals("取消", manage.getText());
        tile(root, "云上剑庐").performClick();
        tile(root, "巷口咖啡馆").performClick();
        TextView delete = popupButton(main);
        assertEquals("删除(2)", delete.getText());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_right).performClick();

        // both come back only as recommendations (marked *), since neither is on the shelf any more
        awaitGrid(root, 5000, "*|*|*|*|+");
        assertEquals("管理", manage.getText());
        assertEquals("[青铜灯下][林岫][已读12.50%][阅读记录]", texts(root.findViewById(R.id.bookRecommHeadView)));
        assertTrue(BookshelfManager.getInstance().containsBook("10001"));
        assertFalse(BookshelfManager.getInstance().containsBook("10002") || BookshelfManager.getInstance().containsBook("10003"));
        String server = post("/literature/sdkfiction/book/getUserCollect", "pgnum=0&pgsize=99&mf_token=" + token());
        assertTrue(server.contains("\"bookid\":\"10001\""));
        assertFalse(server.contains("\"bookid\":\"10002\"") || server.contains("\"bookid\":\"10003\""));
    }

    @Test
    public void signingInPushesTheBooksShelvedBeforeAndShowsTheUsersShelfFromTheServer() throws Exception {
        TestSupport.signIn(PHONE);
        post("/literature/sdkfiction/book/collect", "ibids=10002,10003&mf_token=" + token());
        AccountManager.getInstance().resetAccount();
        shelve("10001", "青铜灯下", 12.5f);
        MainActivity main = openShelf(2);
        View root = shelf(main);
        assertTrue(settleUntil(5000, () -> grid(root).endsWith("|+")));
        assertFalse(grid(root), grid(root).contains("云上剑庐 未读") || grid(root).contains("巷口咖啡馆 未读"));

        TestSupport.signIn(PHONE);
        assertTrue(settleUntil(5000, () -> grid(root).contains("云上剑庐 未读") && grid(root).contains("巷口咖啡馆 未读")));
        assertEquals("[青铜灯下][林岫][已读12.50%][阅读记录]", texts(root.findViewById(R.id.bookRecommHeadView)));
        assertTrue(settleUntil(3000, () -> post("/literature/sdkfiction/book/getUserCollect", "pgnum=0&pgsize=99&mf_token=" + token())
                .contains("\"bookid\":\"10001\"")));
        assertTrue(settleUntil(2000, () -> BookshelfManager.getInstance().containsBook("10002")
                && BookshelfManager.getInstance().containsBook("10003")));
    }

    @Test
    public void readingProgressMovesTheBookIntoTheHeadAndTheFormerHeadBackOnTheShelf() throws Exception {
        shelve("10001", "青铜灯下", 12.5f);
        shelve("10002", "云上剑庐", 0f);
        View root = shelf(openShelf(2));
        awaitGrid(root, 5000, "*|云上剑庐 未读|*|*|*|+");
        // what the reader reports when the user leaves 云上剑庐 at a third
        BookshelfManager.getInstance().updateReadProgress("10002", "第三章", "第一章", "10002_1", 33.3f);
        assertTrue(settleUntil(3000, () -> texts(root.findViewById(R.id.bookRecommHeadView)).startsWith("[云上剑庐][已读33.30%]")));
        // the reload picks the lead-in book at random, and its retries may run out: then there is none
        String moved = "(\\*\\|)?青铜灯下 已读 12.5%\\|\\*\\|\\*\\|\\*\\|\\+";
        settleUntil(3000, () -> grid(root).matches(moved));
        assertTrue(grid(root), grid(root).matches(moved));
    }

    @Test
    public void aPullThatFindsTheServersShelfUnchangedKeepsEachBooksLastReadTime() throws Exception {
        TestSupport.signIn(PHONE);
        shelve("10001", "青铜灯下", 12.5f);
        shelve("10002", "云上剑庐", 0f);
        View root = shelf(openShelf(2));
        awaitGrid(root, 5000, "*|云上剑庐 未读|*|*|*|+");
        int pulls = StubServer.received("getUserCollect").size();
        pull(root.findViewById(R.id.refreshLayout));
        assertTrue(settleUntil(5000, () -> StubServer.received("getUserCollect").size() > pulls));
        settle(1000);
        BookRecommendAdapter adapter = (BookRecommendAdapter) layOut(root).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if ("10002".equals(adapter.getItem(i).getBookid())) {
                assertEquals("2024-01-02 10:00:00.000", adapter.getItem(i).recentReadingTime);
                return;
            }
        }
        throw new AssertionError("no 10002 in " + grid(root));
    }

    @Test
    public void editModeSelectsOnlyShelfBooksAndRefusesToDeleteNothing() throws Exception {
        shelve("10001", "青铜灯下", 12.5f);
        shelve("10002", "云上剑庐", 0f);
        MainActivity main = openShelf(2);
        View root = shelf(main);
        awaitGrid(root, 5000, "*|云上剑庐 未读|*|*|*|+");
        TextView manage = root.findViewById(R.id.tv_recomm_top_rightBtn);
        tile(root, "巷口咖啡馆").performLongClick();
        assertEquals("管理", manage.getText());
        tile(root, "云上剑庐").performLongClick();
        assertEquals("取消", manage.getText());
        TextView delete = popupButton(main);
        assertEquals("删除(1)", delete.getText());
        tile(root, "巷口咖啡馆").performClick();
        assertEquals("删除(1)", delete.getText());
        assertNull(shadowOf(main).getNextStartedActivity());
        tile(root, "云上剑庐").performClick();
        assertEquals("删除", delete.getText());
        delete.performClick();
        assertEquals("请先选择要删除的书籍", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertEquals("管理", manage.getText());
        assertTrue(BookshelfManager.getInstance().containsBook("10002"));
    }

    static void shelve(String id, String name, float percent) {
        RecommendBooks b = new RecommendBooks();
        b.setBookid(id);
        b.setBookname(name);
        b.setAuthor(id.equals("10001") ? "林岫" : "");
        b.setReadPercent(percent);
        b.setIsgrounding("1");
        b.recentReadingTime = "2024-01-0" + id.charAt(4) + " 10:00:00.000";
        BookshelfManager.getInstance().addBook(b);
    }

    static MainActivity openShelf(int shelved) throws Exception {
        assertTrue(settleUntil(5000, () -> StubServer.received("/book/collect").size() >= shelved));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.side_menu_home).performClick();
        settle(600);
        return main;
    }

    static String token() {
        return AccountManager.getInstance().getAccountInfo().getToken();
    }

    static View shelf(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookRecommendFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no shelf");
    }

    static Intent started(MainActivity main, Class<?> screen) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The grid's tiles in order: a shelf book's title and status; * for a recommendation (picked at random among the
     *  books off the shelf); + for the add tile. */
    static String grid(View root) {
        RecyclerView rv = layOut(root);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View tile = rv.getChildAt(i);
            TextView title = tile.findViewById(R.id.tvRecommendTitle);
            sb.append(i > 0 ? "|" : "").append(title.getVisibility() != View.VISIBLE ? "+"
                    : tile.findViewById(R.id.ivActivityTag).getVisibility() == View.VISIBLE ? "*"
                    : title.getText() + " " + ((TextView) tile.findViewById(R.id.tvBookstatus)).getText());
        }
        return sb.toString();
    }

    static void awaitGrid(View root, long ms, String expected) throws Exception {
        settleUntil(ms, () -> expected.equals(grid(root)));
        assertEquals(expected, grid(root));
    }

    static View tile(View root, String title) {
        RecyclerView rv = layOut(root);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (title.contentEquals(((TextView) rv.getChildAt(i).findViewById(R.id.tvRecommendTitle)).getText())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + title + " in " + grid(root));
    }

    static RecyclerView layOut(View root) {
        RecyclerView rv = root.findViewById(R.id.recyclerListView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    /** The delete button of the bar that edit mode opens at the bottom of the screen. */
    static TextView popupButton(MainActivity main) {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            View b = v.findViewById(R.id.btn_recomm_delete);
            if (b != null && b.isShown()) {
                return (TextView) b;
            }
        }
        throw new AssertionError("no delete bar");
    }

    /** A finger drawn down the shelf from its top, then lifted. */
    static void pull(View v) throws Exception {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], v.getWidth() / 2f, 100 + 200 * Math.min(i, 3), 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        settle(300);
    }

    /** What another device of the same user sends to the server. */
    static String post(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
