/*
 * Splits a chapter held as encoded bytes into pages of text lines that fit the available width and
 * height, reading either from a byte array in memory or from a buffer. Each text page records the
 * byte range it covers, and the last line of each paragraph ends with "@". When the "chapterall"
 * setting is on, every fourth page slot is an empty ad page. A short last page is flagged with its
 * content height. The singleton also keeps a keyed line cache and a single read-log record in
 * DataCache.
 */
package com.lannonex.novel.ui.manager;

import android.text.TextUtils;

import com.lannonex.novel.bean.BookChapterInfo;
import com.lannonex.novel.bean.BookPageBean;
import com.lannonex.novel.bean.CommonInfo;
import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.display.DataCache;
import com.lannonex.novel.display.DisplayUtils;
import com.lannonex.novel.display.ScreenUtils;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novellibrary.common.AppContext;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class PageSplitter {
    private static PageSplitter instance = null;
    /**
     * Holds each key passed to putLine once, in first-insertion order. clearCache empties it
     * together with lineCache.
     */
    private List<Integer> pageStarts = new ArrayList<Integer>(500);
    private boolean isFirstLoad = true;
    private Map<Integer, String> lineCache = new HashMap<Integer, String>();
    private int headerHeight = (int) ScreenUtils.dpToPx(35.0F);
    /**
     * These three values are read once, when the singleton is created, so later changes to the bar
     * setting are not reflected here.
     */
    private int screenHeight = DisplayUtils.getBottomBarHeight(AppContext.getContext());
    private boolean showBottomInfo = ScreenUtils.isBottomBarShown(AppContext.getContext());

    private PageSplitter() {}

    public static synchronized PageSplitter getInstance() {
        if (instance == null) {
            instance = new PageSplitter();
        }
        return instance;
    }

    /**
     * pos is a byte offset into the chapter. Each page fills lines until lineCount is reached, and
     * text left over from a split paragraph is moved back onto the next page by rewinding pos.
     */
    public BookChapterInfo paginate(CommonInfo commonInfo) {
        String paragraph = "";
        Vector<String> lines = new Vector<String>();
        int paraSpace = 0;
        int pos = 0;
        int count = 0;

        int offsetY = 0;
        BookChapterInfo bookChapterInfo = new BookChapterInfo();
        bookChapterInfo.currentChapter = commonInfo.chapterId;
        boolean isFreeAd = CloudConfigManager.getInstance().getBooleanSetting("chapterall");
        // Extra height is reserved only when the "read_bottom" setting is on, and the bottom-bar
        // height is added to it only when showBottomInfo is set.
        if (CloudConfigManager.getInstance().getBooleanSetting("read_bottom")) {
            if (showBottomInfo) {
                offsetY = headerHeight + screenHeight;
            } else {
                offsetY = headerHeight;
            }
        }
        int availableHeight;
        BookPageBean pageBean;
        while (pos < commonInfo.mbBufferLen) {
            pageBean = new BookPageBean();
            // Slots where count + 1 is a multiple of 4, namely 3, 7, 11 and so on (counting from
            // 0), become ad pages. They consume no bytes, so pos does not move.
            if (isFreeAd && (count + 1) % 4 == 0) {
                pageBean.isAdPage = true;
                pageBean.currentPage = count;
                bookChapterInfo.mCurrentChapter.add(pageBean);
                count++;
                continue;
            } else {
                pageBean.curBeginPos = pos;
                pageBean.currentPage = count;
            }

            // The first page reserves 4 rows for a multi-line title and 3 rows otherwise. For
            // example, with mHeight 1000, marginHeight 20, mNumFontSize 30, mLineSpace 10, a
            // one-line title and offsetY 0: 1000 - 40 - 90 - 30 - 50 = 790. With mFontSize 40 that
            // gives 790 / 50 = 15 lines.
            if (count == 0) {
                int titleLineSize = commonInfo.titleLineSize;
                availableHeight = commonInfo.mHeight - (commonInfo.marginHeight * 2) - (titleLineSize > 1 ? 4 : 3) * commonInfo.mNumFontSize - (titleLineSize > 1 ? 4 : 3) * commonInfo.mLineSpace -
                        (commonInfo.mNumFontSize * 2 - commonInfo.mLineSpace) - offsetY;
            } else {
                // With the same numbers, later pages get 1000 - 40 - 60 - 20 - 50 = 830, which is
                // 16 lines.
                availableHeight = commonInfo.mHeight - commonInfo.marginHeight * 2 - commonInfo.mNumFontSize * 2 -
                        commonInfo.mLineSpace * 2 - (commonInfo.mNumFontSize * 2 - commonInfo.mLineSpace) - offsetY;
            }
            int lineCount = availableHeight / (commonInfo.mFontSize + commonInfo.mLineSpace);
            lines.clear();
            paraSpace = 0;

            while (lines.size() < lineCount && pos < commonInfo.mbBufferLen) {
                byte[] buf = null;
                int len = (int) (commonInfo.mbBufferLen - pos);
                if (TextUtils.isEmpty(commonInfo.memoryContent)) {
                    buf = readLineFromBuffer(pos, commonInfo);
                } else {
                    buf = readLineFromMemory(pos, commonInfo);
                }
                // pos moves past the whole line, including its newline byte.
                pos += buf.length;

                try {
                    paragraph = new String(buf, commonInfo.charset);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Both replacements keep the byte count unchanged in charsets that encode these
                // characters as one byte each. That lets the rewind by byteLength of the leftover
                // text land on the right offset.
                paragraph = paragraph.replaceAll("\r\n", "  ");
                paragraph = paragraph.replaceAll("\n", " ");

                while (paragraph.length() > 0) {
                    // breakText returns how many leading characters fit within mVisibleWidth.
                    int nSize = commonInfo.mPaint.breakText(paragraph, true, commonInfo.mVisibleWidth, null);
                    lines.add(paragraph.substring(0, nSize));
                    paragraph = paragraph.substring(nSize);
                    if (lines.size() >= lineCount) {
                        break;
                    }
                }
                // "@" marks the last line of a paragraph
                if (lines.size() > 0 && paragraph.length() == 0) {
                    lines.set(lines.size() - 1, lines.get(lines.size() - 1) + "@");
                }
                // Leftover text from a paragraph cut off at the page limit is pushed back, so the
                // next page begins with it.
                if (paragraph.length() != 0) {
                    pos -= byteLength(paragraph, commonInfo);
                }
                // Each paragraph adds one mLineSpace gap, and lineCount is recomputed from the
                // remaining height. Later pages get one extra line. For example, with 830
                // available, 20 of gaps and 50 per line: 810 / 50 + 1 = 17.
                paraSpace += commonInfo.mLineSpace; //段落间距
                if (count == 0) {
                    lineCount = (availableHeight - paraSpace) / (commonInfo.mFontSize + commonInfo.mLineSpace);
                } else {
                    lineCount = (availableHeight - paraSpace) / (commonInfo.mFontSize + commonInfo.mLineSpace) + 1;
                }
            }
            // A page whose only line is blank ends pagination. Its bytes are removed from
            // commonInfo.mbBufferLen, so the caller's object is changed. The page is not added,
            // and a trailing ad page is dropped.
            if (lines.size() == 1) {
                paragraph = lines.get(0).replaceAll("\\s*", "");
                paragraph = paragraph.replaceAll("@", "");

                if (paragraph.length() == 0) {
                    String blankLine = lines.get(0);
                    if (blankLine.endsWith("@")) {
                        blankLine = blankLine.substring(0, blankLine.length() - 1);
                    }
                    commonInfo.mbBufferLen -= byteLength(blankLine, commonInfo);
                    if (bookChapterInfo.mCurrentChapter != null && bookChapterInfo.mCurrentChapter.size() > 0) {
                        if (bookChapterInfo.mCurrentChapter.get(bookChapterInfo.mCurrentChapter.size() - 1).isAdPage) {
                            bookChapterInfo.mCurrentChapter.remove(bookChapterInfo.mCurrentChapter.size() - 1);
                        }
                    }
                    return bookChapterInfo;
                }
            }
            pageBean.curEndPos = pos;
            pageBean.isAdPage = false;
            pageBean.lines.addAll(lines);

            bookChapterInfo.mCurrentChapter.add(pageBean);
            count++;
        }
        // The chapter never ends on an ad page.
        if (bookChapterInfo.mCurrentChapter != null && bookChapterInfo.mCurrentChapter.size() > 0) {
            if (bookChapterInfo.mCurrentChapter.get(bookChapterInfo.mCurrentChapter.size() - 1).isAdPage) {
                bookChapterInfo.mCurrentChapter.remove(bookChapterInfo.mCurrentChapter.size() - 1);
            }
        }
        // Applies only to chapters with more than one page. Each line counts mLineSpace +
        // mFontSize, and a paragraph end adds another 1.3 × mLineSpace, truncated to an int. For
        // example, 3 lines with the last ending in "@", mFontSize 40 and mLineSpace 10, give 150 +
        // 13 = 163. A page under half of mHeight is flagged.
        if (bookChapterInfo.mCurrentChapter != null && bookChapterInfo.mCurrentChapter.size() > 1) {
            BookPageBean last = bookChapterInfo.mCurrentChapter.get(bookChapterInfo.mCurrentChapter.size() - 1);
            int lastTotalHeight = 0;
            for (String item : last.lines) {
                lastTotalHeight += commonInfo.mLineSpace;
                if (item.endsWith("@")) {
                    lastTotalHeight += commonInfo.mLineSpace * 1.3;
                }
                lastTotalHeight += commonInfo.mFontSize;
            }
            if (lastTotalHeight < commonInfo.mHeight / 2) {
                last.isLastAdPage = true;
                last.lastContentHeight = lastTotalHeight;
            }
        }
        return bookChapterInfo;
    }

    /**
     * The post-increment counts the newline byte itself, so the returned line includes it. For
     * example, bytes "ab\ncd" at pos 0 give nLen 3, which is "ab\n". The last line, without a
     * newline, stops at mbBufferLen.
     */
    public byte[] readLineFromBuffer(int pos, CommonInfo commonInfo) {
        int nLen = 0;
        while (pos + nLen < commonInfo.mbBufferLen && commonInfo.mbBuff.get(pos + nLen++) != '\n') {}
        byte[] buf = new byte[nLen];
        for (int j = 0; j < nLen; j++) {
            buf[j] = commonInfo.mbBuff.get(pos + j);
        }
        return buf;
    }

    /**
     * Same scan as readLineFromBuffer, over memoryContentByte. paginate uses this method whenever
     * memoryContent is non-empty.
     */
    public byte[] readLineFromMemory(int pos, CommonInfo commonInfo) {
        int nLen = 0;
        while (pos + nLen < commonInfo.mbBufferLen && commonInfo.memoryContentByte[pos + nLen++] != '\n') {
        }
        byte[] buf = new byte[nLen];
        for (int j = 0; j < nLen; j++) {
            buf[j] = commonInfo.memoryContentByte[pos + j];
        }
        return buf;
    }

    private int byteLength(String text, CommonInfo commonInfo) {
        try {
            return text.getBytes(commonInfo.charset).length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If the charset is unsupported, the length is measured in the platform default
            // charset instead.
            return text.getBytes().length;
        }
    }

    public void putLine(final int key, final String line) {
        // contains is a linear scan, and it keeps the keys unique.
        if (!pageStarts.contains(key)) {
            pageStarts.add(key);
        }
        // Storing a line under an existing key replaces the old line and leaves its place in
        // pageStarts unchanged.
        lineCache.put(key, line);
    }

    public void clearCache() {
        lineCache.clear();
        pageStarts.clear();
        isFirstLoad = true;
    }

    /**
     * Returns null for a key that has no stored line.
     */
    public String getLine(int key) {
        return lineCache.get(key);
    }

    public void saveReadLog(RecommendBooks readLogBean) {
        // Everything uses one fixed key, so only the most recent record is kept. loadReadLog
        // returns null when none is stored.
        DataCache.get(AppContext.getContext()).put("READ_LOG", readLogBean);
    }

    public RecommendBooks loadReadLog() {
        return (RecommendBooks) DataCache.get(AppContext.getContext()).getAsObject("READ_LOG");
    }

    public void clearReadLog() {
        DataCache.get(AppContext.getContext()).remove("READ_LOG");
    }
}
