/*
 * Stores reading preferences in AccountStore under string keys, many derived from the book id:
 * font size, last chapter position, theme, volume flip, latest_ts and the invite code. Setters
 * write through immediately and getters supply defaults for absent keys. isSectionDownloaded
 * combines the saved chapter position with the cached catalog and chapter files on disk.
 */
package com.lannonex.novel.config;

import android.text.TextUtils;

import com.lannonex.ltr.constants.GlobalVariable;
import com.lannonex.novel.bean.Chapters;
import com.lannonex.novel.bean.SectionBean;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.display.DataCache;
import com.lannonex.novel.display.FileUtils;
import com.lannonex.novel.display.ScreenUtils;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.io.File;
import java.util.List;

public class ReadSettings {

    private static volatile ReadSettings instance;

    /**
     * Returns the cached instance or creates and stores one; the object keeps no state of its own,
     * everything lives in AccountStore.
     */
    public static ReadSettings getInstance() {
        ReadSettings value = instance;
        if (value != null) {
            return value;
        }
        ReadSettings newValue = new ReadSettings();
        instance = newValue;
        return newValue;
    }

    /**
     * 设置字体大小，实现书籍字体大小的单独设置或全部书籍统一
     *
     * @param bookId   书籍id
     * @param fontSize 字体大小
     */
    public void setReadFontSize(String bookId, int fontSize) {
        AccountStore.getInstance().putInt(readFontSizeKey(bookId), fontSize);
    }

    /**
     * 设置全局字体大小
     *
     * @param fontSize 字体大小
     */
    public void setGlobalReadFontSize(int fontSize) {
        setReadFontSize("", fontSize);
    }

    /**
     * 获取字体大小，来实现书籍字体大小的单独设置或全部书籍统一
     *
     * @param bookId 书籍id
     */
    public int getReadFontSize(String bookId) {
        // Defaults to 18 converted by ScreenUtils.toPixels; a book without its own size gets that
        // default, not the global size.
        return AccountStore.getInstance().getInt(readFontSizeKey(bookId), ScreenUtils.toPixels(18f));
    }

    /**
     * 获取全局字体大小
     */
    public int getGlobalReadFontSize() {
        return getReadFontSize("");
    }

    /**
     * 获取字体大小key
     *
     * @param bookId 书籍id
     */
    private String readFontSizeKey(String bookId) {
        // A book id "123" gives "123-readFontSize"; the global setting uses the empty id, so its
        // key is "-readFontSize".
        return bookId + "-readFontSize";
    }

    /**
     * 设置当前书籍上次阅读的位置：章节、起始和结束位置
     *
     * @param bookId 书籍id
     */
    public synchronized void setChapterPosition(String bookId, int chapterKey, int startPos, int endPos) {
        // Writes three keys per book, "<id>-chapter", "<id>-startPos" and "<id>-endPos", through
        // AccountStore's chained putInt.
        AccountStore.getInstance()
                .putInt(this.getChapterKey(bookId), chapterKey)
                .putInt(startPosKey(bookId), startPos)
                .putInt(endPosKey(bookId), endPos);
    }

    /**
     * 获取章节阅读的位置
     * <p/>
     * int[] array = {0, 0, 0};
     * array[0] chapterKey : 默认是 1
     * array[1] startPos   : 默认是 0
     * array[2] endPos     : 默认是 0
     *
     * @param bookId 书籍id
     */
    public int[] getChapterPosition(String bookId) {
        return new int[]{AccountStore.getInstance().getInt(this.getChapterKey(bookId), 1),
                AccountStore.getInstance().getInt(startPosKey(bookId), 0),
                AccountStore.getInstance().getInt(endPosKey(bookId), 0)};
    }

    // 上次阅读的章节已下载且其rowkey与给定的相同
    public boolean isSectionDownloaded(String bookId, String lastReadRowkey) {
        if (TextUtils.isEmpty(lastReadRowkey)) {
            return false;
        }
        // Chapter keys are 1-based: chapter 3 maps to the text file for 3 and to chapters.get(2).
        int[] chapterPosition = getInstance().getChapterPosition(bookId);

        SectionBean sectionBean = (SectionBean) DataCache.open(AppContext.getContext())
                .getObject(bookId + GlobalVariable.catalogTypeKey);
        if (sectionBean != null) {
            List<Chapters> chapters = sectionBean.getMenuDto();
            // A missing catalog, an empty chapter list or a chapter outside 1..size gives false.
            if (!ResUtils.isEmpty(chapters) && chapterPosition[0] > 0 && chapterPosition[0] <= chapters.size()) {
                if (new File(FileUtils.getTextFilePath(bookId, chapterPosition[0])).exists()) {
                    String targetRowKey = chapters.get(chapterPosition[0] - 1).getRowkey();
                    if (TextUtils.isEmpty(targetRowKey)) {
                        return false;
                    }
                    return lastReadRowkey.equals(targetRowKey);
                }
            }
            return false;
        }

        return false;
    }

    /**
     * 删除书籍的章节位置
     */
    public void clearChapterPosition(String bookId) {
        AccountStore.getInstance()
                .remove(this.getChapterKey(bookId))
                .remove(startPosKey(bookId))
                .remove(endPosKey(bookId));
    }

    public void setLatestTs(Long latestTs) {
        // Zero or negative values are ignored, leaving the previous timestamp.
        if (latestTs > 0) {
            AccountStore.getInstance().putLong(latestTsKey(), latestTs);
        }
    }

    public String getLatestTs() {
        // Returned as a decimal string built from the stored long.
        return AccountStore.getInstance().getLong(latestTsKey()) + "";
    }

    private String latestTsKey() {
        return "latest_ts";
    }

    /**
     * 获取章节进度的key
     *
     * @param bookId 书籍id
     */
    public String getChapterKey(String bookId) {
        return bookId + "-chapter";
    }

    private String startPosKey(String bookId) {
        return bookId + "-startPos";
    }

    private String endPosKey(String bookId) {
        return bookId + "-endPos";
    }


    /*
    邀请码相关
     */
    private String inviteCodeKey() {
        return "inviteCode";
    }

    public void setReadTheme(int theme) {
        AccountStore.getInstance().putInt("readTheme", theme);
    }

    public int getReadTheme() {
        // The night flag overrides the stored theme and returns theme 5.
        if (AccountStore.getInstance().getBoolean("isNight", false)) {
            return 5;
        }
        // Defaults to theme 0 when none was saved.
        return AccountStore.getInstance().getInt("readTheme", 0);
    }

    public boolean isVolumeFlip() {
        // Defaults to true when never set.
        return AccountStore.getInstance().getBoolean("volumeFlip", true);
    }

    public void setInviteCode(String inviteCode) {
        AccountStore.getInstance().putString(inviteCodeKey(), inviteCode);
    }

    /**
     * AccountManager reads this after a successful account fetch and binds a non-empty code.
     */
    public String getInviteCode() {
        return AccountStore.getInstance().getString(inviteCodeKey());
    }

    public void setInviteBound(boolean isBound) {
        // Records whether the invite code has been bound, under "bindInviteCode".
        AccountStore.getInstance().putBoolean(bindInviteCodeKey(), isBound);
    }

    private String bindInviteCodeKey() {
        return "bindInviteCode";
    }
}
