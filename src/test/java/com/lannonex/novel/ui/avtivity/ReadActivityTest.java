package com.lannonex.novel.ui.avtivity;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.config.BookshelfManager;
import com.lannonex.novel.config.ReadSettings;
import com.lannonex.novel.display.AutoReadManager;
import com.lannonex.novel.display.ScreenUtils;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novel.ui.readerengine.view.ReadCoverPageView;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The reader on the server's books, driven by taps and drags on the page as a reader turns it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadActivityTest {
    private static final float RIGHT = 0.9f, MIDDLE = 0.5f, LEFT = 0.1f;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void opensTheBookAtItsSavedChapterFromTheServerThenFromDisk() throws Exception {
        ReadSettings.getInstance().setChapterPosition("10003", 2, 0, 0);
        ActivityController<ReadActivity> c = open("10003", "巷口咖啡馆");
        List<String> page = shown(c.get());
        assertEquals("第二章 常客", page.get(0));
        assertTrue(page.toString(), page.get(1).startsWith("慢慢地，巷子里的人"));
        // the status line: chapter 2 of 3 and the clock
        assertEquals("66.67%", page.get(page.size() - 2));
        assertTrue(page.get(page.size() - 1).matches("\\d\\d:\\d\\d"));
        assertEquals("10003_2", StubServer.received("section/novip/detail").get(0).params.get("keys"));
        assertFalse(StubServer.received("getBookSections").isEmpty());
        c.pause().stop().destroy();

        TestSupport.whileServerDown(() -> assertEquals(page, shown(open("10003", "巷口咖啡馆").get())));
    }

    @Test
    public void aBookOpenedWithoutAnEntryLogOpensAtItsFirstChapter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecommendBooks book = new RecommendBooks();
        book.setBookid("10003");
        book.setBookname("巷口咖啡馆");
        book.setIsgrounding("1");
        ReadActivity.startWithChapter(app, book, false, null);
        ReadActivity a = Robolectric.buildActivity(ReadActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(settleUntil(5000, () -> !shown(a).isEmpty()));
        assertEquals("第一章 开门", shown(a).get(0));
    }

    @Test
    public void withoutTheServerTheReaderShowsTheNetworkErrorAndATapLoadsTheBookOnceItIsBack() throws Exception {
        List<ReadActivity> opened = new ArrayList<>();
        TestSupport.whileServerDown(() -> {
            opened.add(start("10003", "巷口咖啡馆").get());
            assertTrue(settleUntil(5000, () -> opened.get(0).findViewById(R.id.rl_book_tip_view).isShown()));
        });
        ReadActivity a = opened.get(0);
        assertEquals("网络异常，点击重试", ((TextView) a.findViewById(R.id.tv_book_tip)).getText().toString());
        a.findViewById(R.id.rl_book_tip_view).performClick();
        assertTrue(a.findViewById(R.id.readLoadView).isShown());
        assertTrue(settleUntil(5000, () -> !shown(a).isEmpty()));
        assertEquals("第一章 开门", shown(a).get(0));
        assertFalse(a.findViewById(R.id.readLoadView).isShown());
        assertFalse(a.findViewById(R.id.rl_book_tip_view).isShown());
    }

    @Test
    public void aChapterThatCannotLoadShowsItsErrorAndATapLoadsItOnceTheServerIsBack() throws Exception {
        ReadSettings.getInstance().setChapterPosition("10003", 2, 0, 0);
        ReadActivity a = open("10003", "巷口咖啡馆").get();
        TextView[] tip = new TextView[1];
        TestSupport.whileServerDown(() -> {
            tap(a, LEFT);
            tip[0] = page(a).findViewById(R.id.tv_book_tip);
            assertTrue(settleUntil(5000, () -> tip[0].isShown() && "网络异常,点击屏幕刷新".equals(tip[0].getText().toString())));
            assertEquals("", text(a));
            tap(a, MIDDLE);
            settle(300);
            assertTrue(tip[0].isShown());
        });
        tap(a, MIDDLE);
        assertTrue(settleUntil(5000, () -> text(a).startsWith("第一章 开门")));
        assertFalse(a.findViewById(R.id.llBookReadTop).isShown());
    }

    @Test
    public void inTheCoverModeTooTheFailedChapterShowsItsErrorAndATapLoadsIt() throws Exception {
        ReadSettings.getInstance().setChapterPosition("10003", 2, 0, 0);
        ReadActivity a = open("10003", "巷口咖啡馆").get();
        ReadCoverPageView cover = toCover(a);
        tap(a, MIDDLE);
        TextView tip = cover.findViewById(R.id.tv_book_tip);
        TestSupport.whileServerDown(() -> {
            tap(a, LEFT);
            image(cover);
            assertTrue(settleUntil(5000, () -> tip.isShown() && "网络异常,点击屏幕刷新".equals(tip.getText().toString())));
        });
        tap(a, MIDDLE);
        assertTrue(settleUntil(5000, () -> !tip.isShown()));
        assertEquals(1, ReadSettings.getInstance().getChapterPosition("10003")[0]);
    }

    @Test
    public void tapsAndDragsTurnPagesAcrossChapterEndsAndPastTheLastPageOpenTheBookEnd() throws Exception {
        ReadActivity a = open("10003", "巷口咖啡馆").get();
        String first = text(a);
        tap(a, RIGHT);
        String last = text(a);
        assertTrue(last, last.startsWith("第一章 开门") && !last.equals(first));
        tap(a, RIGHT);
        assertTrue(text(a), text(a).startsWith("第二章 常客慢慢地"));
        tap(a, LEFT);
        assertEquals(last, text(a));
        drag(a, -200);
        assertTrue(text(a), text(a).startsWith("第二章 常客慢慢地"));
        drag(a, 200);
        assertEquals(last, text(a));
        drag(a, -60);
        assertEquals(last, text(a));
        for (int i = 0; i < 3; i++) {
            tap(a, RIGHT);
        }
        assertTrue(text(a), text(a).startsWith("第三章 三点十分秋天的时候"));
        tap(a, RIGHT);
        tap(a, RIGHT);
        Intent end = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookOverActivity.class.getName(), end.getComponent().getClassName());
    }

    @Test
    public void theCoverModeTurnsPagesAcrossChapterEndsAndBack() throws Exception {
        ReadActivity a = open("10003", "巷口咖啡馆").get();
        ReadCoverPageView cover = toCover(a);
        tap(a, RIGHT);
        Bitmap first = image(cover);
        tap(a, RIGHT);
        Bitmap second = image(cover);
        tap(a, RIGHT);
        Bitmap third = image(cover);
        assertFalse(first.sameAs(second));
        assertFalse(second.sameAs(third));
        assertEquals(2, ReadSettings.getInstance().getChapterPosition("10003")[0]);
        tap(a, LEFT);
        assertTrue(image(cover).sameAs(second));
        assertEquals(1, ReadSettings.getInstance().getChapterPosition("10003")[0]);
    }

    @Test
    public void theMenuChangesThemeNightModeAndFontSizeOfThePage() throws Exception {
        ReadActivity a = open("10003", "巷口咖啡馆").get();
        int defaultChars = text(a).length();
        tap(a, MIDDLE);
        assertTrue(a.findViewById(R.id.llBookReadTop).isShown());
        a.findViewById(R.id.tvBookReadThemeMode).performClick();
        assertEquals(color(R.color.read_theme_night), background(a));
        a.findViewById(R.id.tvBookReadSettings).performClick();
        View settings = a.findViewById(R.id.llReadAaSet);
        ((ViewGroup) ((ViewGroup) settings).getChildAt(1)).getChildAt(3).performClick(); // the row's third theme, red
        assertEquals(color(R.color.read_theme_red), background(a));
        for (int i = 0; i < 6; i++) {
            assertTrue(Ui.tap(settings, "A+"));
        }
        tap(a, MIDDLE);
        settle(400);
        assertFalse(a.findViewById(R.id.llBookReadTop).isShown());
        assertTrue(text(a), text(a).startsWith("第一章 开门林晚") && text(a).length() < defaultChars);
        int turns = 0;
        for (; turns < 8 && !text(a).startsWith("第二章"); turns++) {
            tap(a, RIGHT);
        }
        assertTrue("" + turns, turns > 2); // chapter 1 fills two pages at the default size
    }

    @Test
    public void autoReadTurnsThePageUntilItIsLeft() throws Exception {
        ReadActivity a = open("10003", "巷口咖啡馆").get();
        String first = text(a);
        tap(a, MIDDLE);
        a.findViewById(R.id.tvBookReadAutoRead).performClick();
        AutoReadManager.Companion.getInstance().setInterval(2);
        runFor(500);
        assertTrue(a.findViewById(R.id.autoReadView).isShown());
        assertEquals(first, text(a));
        runFor(2500);
        String turned = text(a);
        assertTrue(turned, turned.startsWith("第一章 开门") && !turned.equals(first));
        tap(a, MIDDLE);
        a.findViewById(R.id.auto_read_tv_exit).performClick();
        tap(a, MIDDLE);
        runFor(3000);
        assertEquals(turned, text(a));
    }

    @Test
    public void leavingKeepsThePageAndTheServersReadRecordAndReopeningReturnsThere() throws Exception {
        ActivityController<ReadActivity> c = open("10003", "巷口咖啡馆");
        for (int i = 0; i < 3; i++) {
            tap(c.get(), RIGHT);
        }
        String page = text(c.get());
        assertTrue(page, page.startsWith("第二章 常客") && !page.contains("慢慢地"));
        c.pause().stop().destroy();
        assertTrue(settleUntil(3000, () -> StubServer.received("book/addRead").stream().anyMatch(r -> "10003_2".equals(r.params.get("sectionKey")))));
        assertEquals(page, text(open("10003", "巷口咖啡馆").get()));
    }

    @Test
    public void theBatteryLineAndTheMenusBrightnessCatalogShareDetailAndUpdateAlertWork() throws Exception {
        ReadActivity a = open("10001", "青铜灯下").get();
        a.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30));
        settle(100);
        tap(a, RIGHT);
        assertEquals(30, ((ProgressBar) page(a).findViewById(R.id.progreeBarBattery)).getProgress());

        tap(a, MIDDLE);
        int brightness = ScreenUtils.getBrightness();
        float before = a.getWindow().getAttributes().screenBrightness;
        a.findViewById(R.id.ivBrightnessPlus).performClick();
        assertTrue(a.getWindow().getAttributes().screenBrightness > before);
        assertEquals(brightness + 2, ScreenUtils.getBrightness());
        a.findViewById(R.id.tvBookReadToc).performClick();
        Intent toc = shadowOf(a).getNextStartedActivity();
        assertEquals(BookCatalogActivity.class.getName(), toc.getComponent().getClassName());
        a.findViewById(R.id.ivReaderShare).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        a.findViewById(R.id.iv_reader_menu).performClick();
        a.findViewById(R.id.ll_to_book_detail).performClick();
        assertEquals(BookDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.llReaderNotify).performClick();
        assertTrue(settleUntil(3000, () -> !StubServer.received("openTips").isEmpty()));
        assertEquals("10001", StubServer.received("openTips").get(0).params.get("bookId"));
        assertTrue(settleUntil(3000, () -> BookshelfManager.getInstance().containsBook("10001")));
    }

    @Test
    public void theVipChapterStaysLockedAndShowsNoText() throws Exception {
        ReadSettings.getInstance().setChapterPosition("10001", 3, 0, 0);
        ReadActivity a = open("10001", "青铜灯下").get();
        for (int i = 0; i < 3 && text(a).startsWith("第三章"); i++) {
            tap(a, RIGHT);
        }
        settle(1000);
        assertEquals("", text(a));
        assertTrue(page(a).findViewById(R.id.readLoadShowView).isShown());
        assertEquals("10001_4", StubServer.received("section/vip/detail").get(0).params.get("keys"));
    }

    /** Opens the book as the detail's read button does and waits for its page; the first-use guide is tapped away. */
    static ActivityController<ReadActivity> open(String bookId, String name) throws Exception {
        ActivityController<ReadActivity> c = start(bookId, name);
        ReadActivity a = c.get();
        assertTrue(settleUntil(5000, () -> !shown(a).isEmpty() || a.findViewById(R.id.flReadWidget).getVisibility() != View.VISIBLE));
        if (a.findViewById(R.id.first_guide).isShown()) {
            tap(a, MIDDLE);
        }
        return c;
    }

    static ActivityController<ReadActivity> start(String bookId, String name) {
        Application app = RuntimeEnvironment.getApplication();
        RecommendBooks book = new RecommendBooks();
        book.setBookid(bookId);
        book.setBookname(name);
        book.setIsgrounding("1");
        ActiveLogInfo log = new ActiveLogInfo();
        log.isoutlink = "0";
        log.urlfrom = "xiangqing";
        log.urlto = "neiye";
        ReadActivity.startWithChapter(app, book, false, log);
        return Robolectric.buildActivity(ReadActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** Switches the reader to the cover mode through the menu's settings. */
    static ReadCoverPageView toCover(ReadActivity a) throws Exception {
        tap(a, MIDDLE);
        a.findViewById(R.id.tvBookReadSettings).performClick();
        assertTrue(Ui.tap(a.findViewById(R.id.llReadAaSet), "覆盖"));
        settle(400);
        return (ReadCoverPageView) ((ViewGroup) a.findViewById(R.id.flReadWidget)).getChildAt(0);
    }

    /** Runs the main looper task by task for that much of its clock (auto-read ticks never let it fall idle). */
    static void runFor(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            if (looper.getNextScheduledTaskTime().toMillis() == 0) {
                looper.idleFor(Duration.ofMillis(end - SystemClock.uptimeMillis()));
            } else {
                looper.runOneTask();
            }
        }
    }

    /** Taps near the top of the page (clear of the chapter-end ad) at that share of its width; a turn runs out. */
    static void tap(ReadActivity a, float x) throws Exception {
        View root = a.getWindow().getDecorView();
        touch(root, MotionEvent.ACTION_DOWN, root.getWidth() * x);
        touch(root, MotionEvent.ACTION_UP, root.getWidth() * x);
        settle(400);
    }

    /** Drags from the middle of the page by dx pixels (negative: to the left) and lets go. */
    static void drag(ReadActivity a, int dx) throws Exception {
        View root = a.getWindow().getDecorView();
        float x = root.getWidth() / 2f;
        touch(root, MotionEvent.ACTION_DOWN, x);
        for (int i = 1; i <= 4; i++) {
            touch(root, MotionEvent.ACTION_MOVE, x + dx * i / 4f);
        }
        touch(root, MotionEvent.ACTION_UP, x + dx);
        settle(400);
    }

    private static void touch(View root, int action, float x) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, root.getHeight() * 0.08f, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The slide reader's shown page (its top child), or null before the first chapter is laid out. */
    static View page(ReadActivity a) {
        ViewGroup reader = (ViewGroup) ((FrameLayout) a.findViewById(R.id.flReadWidget)).getChildAt(0);
        return reader == null || reader.getChildCount() == 0 ? null : reader.getChildAt(reader.getChildCount() - 1);
    }

    /** The texts drawn on the shown page of the slide reader (none while its text is hidden). */
    static List<String> shown(ReadActivity a) {
        List<String> drawn = new ArrayList<>();
        if (page(a) == null) {
            return drawn;
        }
        View text = page(a).findViewById(R.id.reader_view);
        if (text == null || !text.isShown()) {
            return drawn;
        }
        text.draw(new Canvas(Bitmap.createBitmap(text.getWidth(), text.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                drawn.add(s);
            }
        });
        return drawn;
    }

    /** Title and body of the shown page, without the status line (percent and clock). */
    static String text(ReadActivity a) {
        StringBuilder sb = new StringBuilder();
        List<String> page = shown(a);
        for (String line : page.subList(0, Math.max(0, page.size() - 2))) {
            sb.append(line.trim());
        }
        return sb.toString();
    }

    /** The head of the page as drawn: title and first lines (clear of the chapter-end ad's changing picture). */
    static Bitmap image(View reader) {
        Bitmap b = Bitmap.createBitmap(reader.getWidth(), reader.getHeight(), Bitmap.Config.ARGB_8888);
        reader.draw(new Canvas(b));
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight() / 8);
    }

    /** The colour of the shown page at its right margin. */
    static int background(ReadActivity a) {
        View reader = ((ViewGroup) a.findViewById(R.id.flReadWidget)).getChildAt(0);
        Bitmap b = Bitmap.createBitmap(reader.getWidth(), reader.getHeight(), Bitmap.Config.ARGB_8888);
        reader.draw(new Canvas(b));
        return b.getPixel(b.getWidth() - 4, b.getHeight() / 2);
    }

    static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }
}
