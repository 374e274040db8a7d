/*
 * Builds paths under PathUtils.getRootPath() for chapter text files and other files, creates
 * missing directories and files, writes text, and deletes or measures directory trees. ensureDir
 * and ensureFile create parents before children by recursing up to the first existing ancestor,
 * while deleteRecursively and getDirSize walk down the tree. Most failures are printed and turned
 * into a fallback return value instead of being thrown.
 */
package com.lannonex.novel.display;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;

public class FileUtils {

    public static String getTextFilePath(String chapterId, int index) {
        // getRootPath() is concatenated directly, so it must already end with a separator. For
        // example, chapter "c1" with index 3 gives the root followed by c1/3.txt.
        return PathUtils.getRootPath() + chapterId + File.separator + index + ".txt";
    }

    public static File getTextFile(String chapterId, int index) {
        return new File(getTextFilePath(chapterId, index));
    }

    /**
     * fileName相对于PathUtils.getRootPath()
     */
    public static File getFile(String fileName) {
        return new File(PathUtils.getRootPath() + fileName);
    }

    public static String getCacheDirPath(Context context) {
        return context != null && context.getCacheDir() != null ? context.getCacheDir().getPath() : "";
    }

    /**
     * 确保目录的存在,若不存在,则创建目录.
     *
     * @param path 目录的绝对路径
     * @return 目录的路径
     */
    public static String ensureDir(String path) {
        // Recurses on the parent until an existing ancestor is found, then each level's mkdir runs
        // on the way back down. A path without a parent throws inside the try, and the original
        // path is returned. When parents had to be created, the return value is the path as given
        // rather than its absolute form.
        try {
            File file = new File(path);
            if (file.getParentFile().exists()) {
                if (!file.exists()) {
                    file.mkdir();
                }
                return file.getAbsolutePath();
            } else {
                ensureDir(file.getParentFile().getAbsolutePath());
                if (!file.exists()) {
                    file.mkdir();//创建该文件夹
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * The method is synchronized on FileUtils.class, so two callers of this method cannot
     * interleave between the exists check and createNewFile. It returns the absolute path, or ""
     * when creation throws.
     */
    public synchronized static String ensureFile(File file) {
        try {
            if (file.getParentFile().exists()) {
                if (!file.exists()) {
                    file.createNewFile();
                }
                return file.getAbsolutePath();
            } else {
                ensureDir(file.getParentFile().getAbsolutePath());
                if (!file.exists()) {
                    file.createNewFile();
                }
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void writeText(String filePath, String text) {
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        try {
            // A FileOutputStream opened without append truncates an existing file. The writer
            // encodes with the platform default charset.
            fos = new FileOutputStream(filePath);
            osw = new OutputStreamWriter(fos);
            osw.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (osw != null) {
                try {
                    osw.close();
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }



    public static String formatSize(long size) {
        // Converts bytes to megabytes with two decimals. For example, 1572864 gives 1.5, which
        // formats as "1.50M".
        double mb = size / 1024.0 / 1024.0;
        return new DecimalFormat("0.00").format(mb) + "M";
    }

    /**
     * 递归删除文件和文件夹
     *
     * @param file 要删除的根目录
     */
    public static boolean deleteRecursively(File file) throws IOException {
        boolean isDelete = false;
        try {
            if (file != null && file.isFile()) {
                isDelete = file.delete();
            } else if (file != null && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null || files.length == 0) {//空目录
                    isDelete = file.delete();
                } else {
                    // Children are deleted first so the directory is empty when its own delete
                    // runs. Only that last delete decides the return value.
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursively(files[i]);
                    }
                    isDelete = file.delete();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isDelete;

    }

    /**
     * 取得文件夹大小
     *
     * @param path 文件夹路径
     * @return 文件夹大小，字节为单位
     * @throws Exception
     */
    public static long getDirSize(String path) throws Exception {
        File dir = new File(path);
        long size = 0;
        try {
            // listFiles returns null for a missing path or a plain file, so both give a size of 0.
            File[] flist = dir.listFiles();
            if (flist != null) {
                for (int i = 0; i < flist.length; i++) {
                    if (flist[i].isDirectory()) {
                        size = size + getDirSize(flist[i].getAbsolutePath());
                    } else {
                        size = size + flist[i].length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }
}
