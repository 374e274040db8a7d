package com.lannonex.ltr.util;

import android.content.Context;

import java.io.File;

/**
 * util (absent from the first commit): shared state of the avatar pick/crop flow: the cropped
 * image's path (set by the crop screen), whether it is ready, and the app's image cache folders.
 */
public class OutputImageHelper {
    public static boolean imageReady = false;
    public static String imagePath = "";

    /** A folder under the app's external cache (internal cache when there is none), created. */
    public static String getAppCacheDir(Context context, String sub) {
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(root, sub);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
