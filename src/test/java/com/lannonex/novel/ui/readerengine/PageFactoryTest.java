package com.lannonex.novel.ui.readerengine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannonex.novel.bean.Chapters;
import com.lannonex.novel.config.ReadSettings;
import com.lannonex.novel.config.ReaderCacheManager;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.display.FileUtils;
import com.lannonex.novel.model.ChapterRead;
import com.lannonex.novel.ui.manager.PageSplitter;
import com.lannonex.novel.view.BookStatus;
import com.lannonex.novel.view.OnReadStateChangeListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The reading position of a 720 x 1280 page: turning through chapters, where a chapter's text comes from, where it opens. */
@RunWith(RobolectricTestRunner.class)
public class PageFactoryTest {
    private static final String BOOK = "20001";
    private final List<Integer> chapterChanges = new ArrayList<>();

    @Before
    public void setUp() {
        AccountStore.getInstance().putBoolean("chapterall", false);
        PageSplitter.getInstance().clearCache();
    }

    @Test
    public void turningWalksIntoTheNextChapterAndBackAndStopsAtTheBooksEnds() {
        PageFactory f = factory(2, 36);
        PageSplitter.getInstance().putLine(1, text(1));
        assertEquals(1, f.loadChapter(1, new int[]{0, 0}));
        assertEquals(BookStatus.NO_PRE_PAGE, f.prePage());
        int last = 0;
        while (f.nextPage() == BookStatus.LOAD_SUCCESS) {
            assertEquals(++last, f.getPageIndex());
        }
        // the next chapter is not there yet: the turn fails and is taken back, as a released drag does
        assertTrue(last >= 2);
        assertEquals(2, f.getChapterIndex());
        assertTrue(f.getPageLines().isEmpty());
        f.restoreState();
        assertEquals(1, f.getChapterIndex());
        List<String> lastOfFirst = new ArrayList<>(f.getPageLines());
        assertEquals(last, f.getPageIndex());

        PageSplitter.getInstance().putLine(2, text(2));
        assertEquals(BookStatus.LOAD_SUCCESS, f.nextPage());
        assertEquals(2, f.getChapterIndex());
        assertEquals(0, f.getBeginPos());
        assertTrue(f.getPageLines().get(0).startsWith("第2章第1段"));
        assertEquals(BookStatus.LOAD_SUCCESS, f.prePage());
        assertEquals(lastOfFirst, f.getPageLines());
        assertEquals(BookStatus.LOAD_SUCCESS, f.nextPage());
        while (f.nextPage() == BookStatus.LOAD_SUCCESS) {
            assertEquals(2, f.getChapterIndex());
        }
        assertEquals(BookStatus.NO_NEXT_PAGE, f.nextPage());
        assertTrue(String.join("", f.getPageLines()).contains("第2章第40段"));
        assertEquals(List.of(2, 2, 1, 2), chapterChanges);
    }

    @Test
    public void aSavedChapterOpensFromHeldTextElseItsFileAtTheSavedPlaceWhichAFontChangeKeeps() {
        ChapterRead read = new ChapterRead();
        read.setContent(text(1));
        ReaderCacheManager.getInstance().saveChapter(BOOK, 1, read);
        PageSplitter.getInstance().clearCache();
        PageFactory f = factory(1, 36);
        assertEquals(1, f.loadChapter(1, new int[]{0, 0}));
        f.nextPage();
        int begin = f.getBeginPos();
        List<String> second = new ArrayList<>(f.getPageLines());
        f.saveProgress();
        int[] saved = ReadSettings.getInstance().getChapterPosition(BOOK);
        assertEquals(1, saved[0]);
        assertEquals(begin, saved[1]);

        PageFactory reopened = factory(1, 36);
        assertEquals(1, reopened.loadChapter(saved[0], new int[]{saved[1], saved[2]}));
        assertEquals(second, reopened.getPageLines());
        reopened.setFontSize(60);
        assertEquals(60, ReadSettings.getInstance().getGlobalReadFontSize());
        assertTrue(reopened.getBeginPos() <= begin && reopened.getBeginPos() > 0);
        reopened.nextPage();
        assertTrue(reopened.getBeginPos() > begin);

        // a file of a few bytes counts as missing; text held in memory goes before the file
        FileUtils.writeText(FileUtils.getTextFile(BOOK, 1).getAbsolutePath(), "短");
        assertEquals(0, factory(1, 36).loadChapter(1, new int[]{0, 0}));
        PageSplitter.getInstance().putLine(1, text(3));
        PageFactory held = factory(1, 36);
        assertEquals(1, held.loadChapter(1, new int[]{0, 0}));
        assertTrue(held.getPageLines().get(0).startsWith("第3章"));
    }

    private PageFactory factory(int chapterCount, int font) {
        List<Chapters> chapters = new ArrayList<>();
        for (int i = 1; i <= chapterCount; i++) {
            Chapters c = new Chapters();
            c.setTitle("第" + i + "章");
            c.setRowkey(BOOK + "_" + i);
            c.setStatus("1");
            chapters.add(c);
        }
        PageFactory f = new PageFactory(RuntimeEnvironment.getApplication(), 720, 1280, font, BOOK, chapters);
        f.setReadStateListener((OnReadStateChangeListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OnReadStateChangeListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPageChange")) {
                        chapterChanges.add((Integer) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        return f;
    }

    private static String text(int chapter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 40; i++) {
            sb.append("第").append(chapter).append("章第").append(i).append("段，灯下的书页一页一页翻过去，窗外的雨还没有停，巷子里只剩下钟声。\n");
        }
        return sb.toString();
    }
}
