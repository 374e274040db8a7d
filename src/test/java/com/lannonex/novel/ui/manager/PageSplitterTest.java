package com.lannonex.novel.ui.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import com.lannonex.novel.bean.BookPageBean;
import com.lannonex.novel.bean.CommonInfo;
import com.lannonex.novel.display.AccountStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** How a chapter's text is split into pages for a 720 x 1280 page (the reader's sizes, as PageFactory fills them in). */
@RunWith(RobolectricTestRunner.class)
public class PageSplitterTest {
    static final String TEXT = chapter();

    @Test
    public void aBiggerFontGivesFewerLinesAndMorePagesEachPageTakingOnWhereTheLastStopped() {
        AccountStore.getInstance().putBoolean("chapterall", false);
        List<BookPageBean> small = paginate(36), big = paginate(60);
        assertCovers(small);
        assertCovers(big);
        assertTrue(big.size() > small.size());
        assertTrue(big.get(1).lines.size() < small.get(1).lines.size());
        // the first page leaves room for the chapter's title
        assertTrue(small.get(0).lines.size() < small.get(1).lines.size());

        // with the chapter-middle ad on, every fourth page is an ad that takes no text, never the last one
        AccountStore.getInstance().putBoolean("chapterall", true);
        List<BookPageBean> withAds = paginate(36);
        List<BookPageBean> text = new ArrayList<>();
        for (int i = 0; i < withAds.size(); i++) {
            BookPageBean page = withAds.get(i);
            assertEquals((i + 1) % 4 == 0, page.isAdPage);
            if (!page.isAdPage) {
                text.add(page);
            }
        }
        assertFalse(withAds.get(withAds.size() - 1).isAdPage);
        assertEquals(small.size(), text.size());
        assertEquals(small.get(small.size() - 1).lines, text.get(text.size() - 1).lines);
    }

    /** Pages follow on byte for byte and their lines, without the paragraph-end marks, give back the text. */
    private static void assertCovers(List<BookPageBean> pages) {
        int pos = 0;
        StringBuilder shown = new StringBuilder();
        for (BookPageBean page : pages) {
            assertEquals(pos, page.curBeginPos);
            pos = page.curEndPos;
            for (String line : page.lines) {
                shown.append(line.replace("@", ""));
            }
        }
        assertEquals(TEXT.getBytes(StandardCharsets.UTF_8).length, pos);
        assertEquals(TEXT.replace("\n", " "), shown.toString());
    }

    private static List<BookPageBean> paginate(int font) {
        CommonInfo info = new CommonInfo();
        info.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        info.mPaint.setTextSize(font);
        info.mFontSize = font;
        info.mLineSpace = font * 7 / 10;
        info.mNumFontSize = (int) (font * 1.333);
        info.mHeight = 1280;
        info.marginHeight = 30;
        info.mVisibleWidth = 660;
        info.chapterId = 1;
        info.memoryContent = TEXT;
        info.memoryContentByte = TEXT.getBytes(StandardCharsets.UTF_8);
        info.mbBufferLen = info.memoryContentByte.length;
        return PageSplitter.getInstance().paginate(info).mCurrentChapter;
    }

    private static String chapter() {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 60; i++) {
            sb.append("第").append(i).append("段，清晨的巷口还没有人，林晚把椅子搬出来，又给窗台上的薄荷浇了水。\n");
        }
        return sb.toString();
    }
}
