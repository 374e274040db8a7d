package com.lannonex.novel.display;

import android.app.Application;

import java.io.File;

/**
 * display (absent from the first commit): the app's storage folders under its files dir: books/
 * (chapter texts, "root path"), data/ (bookshelf) and cache/. Each path ends with "/".
 */
public class PathUtils {
    private static String base;

    public static void init(Application app) {
        base = new File(app.getFilesDir(), "novel").getAbsolutePath() + File.separator;
    }

    static String getBasePath() {
        return base;
    }

    private static String dir(String name) {
        File dir = new File(base, name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getRootPath() {
        return dir("books");
    }

    public static String getDataPath() {
        return dir("data");
    }

    public static String getCachePath() {
        return dir("cache");
    }
}
