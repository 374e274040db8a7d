package com.lannonex.novel.display;

import android.content.Context;

import com.lannonex.novellibrary.utils.HashUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * display (absent from the first commit): a file cache of Serializable values, one file per key in
 * a directory (the app's cache dir "DataCache" for a Context). When a directory grows past
 * MAX_SIZE bytes the least recently used files are dropped. The tree reaches it under several
 * factory and getter names (getInstance/get/open, get/getAsObject/getObject/getValue).
 */
public class DataCache {
    private static final long MAX_SIZE = 50L * 1024 * 1024;
    private static final Map<String, DataCache> caches = new HashMap<>();
    private final File dir;

    private DataCache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized DataCache getInstance(File dir) {
        DataCache cache = caches.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new DataCache(dir);
            caches.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public static DataCache getInstance(Context context) {
        return getInstance(new File(context.getCacheDir(), "DataCache"));
    }

    public static DataCache get(Context context) { return getInstance(context); }

    public static DataCache open(Context context) { return getInstance(context); }

    public static DataCache open(File dir) { return getInstance(dir); }

    private File file(String key) {
        return new File(dir, HashUtils.hash(key));
    }

    public synchronized void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            LogUtil.logError("DataCache put " + key + ": " + e);
            file(key).delete();
            return;
        }
        trim();
    }

    public void putObject(String key, Serializable value) { put(key, value); }

    public void putString(String key, String value) { put(key, value); }

    public synchronized Object get(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            Object value = in.readObject();
            f.setLastModified(System.currentTimeMillis());
            return value;
        } catch (Exception e) {
            LogUtil.logError("DataCache get " + key + ": " + e);
            f.delete();
            return null;
        }
    }

    public Object getAsObject(String key) { return get(key); }

    public Object getObject(String key) { return get(key); }

    public Object getValue(String key) { return get(key); }

    public String getString(String key) {
        Object value = get(key);
        return value instanceof String ? (String) value : null;
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        if (size <= MAX_SIZE) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && size > MAX_SIZE; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }
}
