package com.lannonex.novel.display;

import java.io.File;

/**
 * display (absent from the first commit): the reader's cache folders, inside PathUtils' base:
 * the data root (holding data/), the book cache (chapter texts) and the chapter cache.
 */
public class StoragePaths {

    public static String getDataRootDir() {
        return PathUtils.getBasePath();
    }

    public static String getBookCacheDir() {
        return PathUtils.getRootPath();
    }

    public static String getChapterCacheDir() {
        return PathUtils.getBasePath() + "chapters" + File.separator;
    }
}
