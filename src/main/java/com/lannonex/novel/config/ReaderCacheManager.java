package com.lannonex.novel.config;

import android.content.Context;

import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.display.DataCache;
import com.lannonex.novel.display.FileUtils;
import com.lannonex.novel.display.LogUtil;
import com.lannonex.novel.display.StoragePaths;
import com.lannonex.novel.model.ChapterRead;
import com.lannonex.novel.ui.manager.PageSplitter;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.io.File;
import java.util.List;

/**
 * Keeps search history, read chapter numbers, book table-of-contents entries and chapter text
 * files.
 */
public class ReaderCacheManager {
    private static ReaderCacheManager instance;

    public static ReaderCacheManager getInstance() {
        if (instance == null) {
            instance = new ReaderCacheManager();
        }
        return instance;
    }

    public List<String> getSearchHistory() {
        return AccountStore.getInstance().get(searchHistoryKey(), List.class);
    }

    public void saveSearchHistory(Object data) {
        AccountStore.getInstance().put(searchHistoryKey(), data);
    }

    private String searchHistoryKey() {
        return "searchHistory";
    }

    public List<Integer> getReadChapterNums() {
        return AccountStore.getInstance().get(chapterNumKey(), List.class);
    }

    public void saveReadChapterNums(Object data) {
        AccountStore.getInstance().put(chapterNumKey(), data);
    }

    private String chapterNumKey() {
        return "task_reader_chapter_num";
    }

    public void clearBookToc(Context context, String bookUrl) {
        DataCache dataCache = DataCache.getInstance(context);
        dataCache.remove(bookTocKey(bookUrl));
    }

    /**
     * The key is the URL plus a suffix, e.g. "u" gives "u-bookToc".
     */
    private String bookTocKey(String bookUrl) {
        return bookUrl + "-bookToc";
    }

    public File getChapterFile(String novelCode, int chapter) {
        File file = FileUtils.getTextFile(novelCode, chapter);
        // A file of 50 bytes or less counts as absent and yields null.
        if (file == null || file.length() <= 50)
            return null;
        return file;
    }

    /**
     * If the file cannot be created, only a log line is written and nothing is split or stored.
     */
    public void saveChapter(String novelCode, int chapter, ChapterRead chapterRead) {
        File file = FileUtils.getTextFile(novelCode, chapter);
        if (!file.exists()) {
            FileUtils.ensureFile(file);
        }
        if (!file.exists()) {
            LogUtil.logDebug("file not exists");
        } else {
            String content = chapterRead.getContent();
            content = ResUtils.formatContent(content);
            // Content goes to PageSplitter for every chapter. Only chapters that are not
            // limit-free are also written to disk.
            PageSplitter.getInstance().putLine(chapter, content);
            if (!chapterRead.isLimitFree()) {
                FileUtils.writeText(file.getAbsolutePath(), content);
            }
        }
    }

    /**
     * Adds up three directories. If one throws, the rest are skipped and the partial total is
     * formatted.
     */
    public synchronized String getCacheSize() {
        long cacheL = 0;
        try {
            cacheL += FileUtils.getDirSize(new File(StoragePaths.getDataRootDir(), "data").getAbsolutePath());
            cacheL += FileUtils.getDirSize(StoragePaths.getBookCacheDir());
            cacheL += FileUtils.getDirSize(StoragePaths.getChapterCacheDir());
        } catch (Exception e) {
            LogUtil.logError(e.toString());
        }
        return FileUtils.formatSize(cacheL);
    }
}
