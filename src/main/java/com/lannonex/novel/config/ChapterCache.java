package com.lannonex.novel.config;

import com.lannonex.novel.display.DataCache;
import com.lannonex.novel.display.FileUtils;
import com.lannonex.novel.display.StoragePaths;
import com.lannonex.novel.model.ChapterRead;

import java.io.File;

public class ChapterCache {

    private static ChapterCache instance = null;

    public static ChapterCache getInstance() {
        if (instance == null) {
            instance = new ChapterCache();
        }
        return instance;
    }

    /**
     * Returns null when the chapter cache directory is missing, without creating it. The cast
     * expects entries stored as ChapterRead.
     */
    public synchronized ChapterRead getChapterRead(String key) {
        File file = new File(StoragePaths.getChapterCacheDir());
        if (file.exists()) {
            return (ChapterRead) DataCache.getInstance(file).get(key);
        }
        return null;
    }

    /**
     * Deletes the chapter cache before the book cache. If the first delete throws, the second is
     * skipped, and the error is only printed.
     */
    public void clearCache() {
        try {
            FileUtils.deleteRecursively(new File(StoragePaths.getChapterCacheDir()));
            FileUtils.deleteRecursively(new File(StoragePaths.getBookCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
