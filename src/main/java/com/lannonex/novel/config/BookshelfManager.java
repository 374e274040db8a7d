/*
 * Manages the user's bookshelf ("collection") and recommended-book lists, each kept as a
 * serialized list in DataCache under the data path, plus loose strings under the cache path. Each
 * read goes through DataCache; each change reads the list, edits it in memory and writes the whole
 * list back. These read-modify-write methods are synchronized on the singleton, so concurrent
 * edits do not overwrite each other. Adding and removing books also informs RecommendSyncManager,
 * and read-progress updates post code 1 on MessageBus.
 */
package com.lannonex.novel.config;

import android.text.TextUtils;

import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.display.AsyncTaskHelper;
import com.lannonex.novel.display.DataCache;
import com.lannonex.novel.display.FileUtils;
import com.lannonex.novel.display.FormatUtils;
import com.lannonex.novel.display.LogUtil;
import com.lannonex.novel.display.PathUtils;
import com.lannonex.novel.model.BookUpdateStatusInfo;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novel.f.task.TaskManager;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookshelfManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile BookshelfManager instance;

    public static BookshelfManager getInstance() {
        if (instance == null) {
            synchronized (BookshelfManager.class) {
                if (instance == null) {
                    instance = new BookshelfManager();
                }
            }
        }
        return instance;
    }

    private BookshelfManager() {
    }

    /**
     * Returns null, not an empty list, when nothing has been saved yet; the stored object is cast
     * to ArrayList.
     */
    public List<RecommendBooks> getCollection() {
        DataCache cache = DataCache.open(new File(PathUtils.getDataPath()));
        ArrayList<RecommendBooks> books = (ArrayList<RecommendBooks>) cache.getObject("collection");
        if (books == null) {
            return null;
        } else {
            return books;
        }
    }

    /**
     * The list must be Serializable, as ArrayList is, since it is stored as one object.
     */
    public void saveCollection(List<RecommendBooks> books) {
        DataCache cache = DataCache.open(new File(PathUtils.getDataPath()));
        cache.putObject("collection", (Serializable) books);
    }

    public List<RecommendBooks> getRecommend() {
        DataCache cache = DataCache.open(new File(PathUtils.getDataPath()));
        ArrayList<RecommendBooks> books = (ArrayList<RecommendBooks>) cache.getObject("recommend");
        if (books == null) {
            return null;
        } else {
            return books;
        }
    }

    public void saveRecommend(List<RecommendBooks> books) {
        DataCache cache = DataCache.open(new File(PathUtils.getDataPath()));
        cache.putObject("recommend", (Serializable) books);
    }

    /**
     * Sorts the list from getCollection without saving the order; the isByUpdateSort flag in
     * AccountStore, default true, picks the comparator.
     */
    public List<RecommendBooks> getSortedCollection() {
        List<RecommendBooks> bookList = getCollection();
        if (bookList == null) {
            return null;
        }
        if (AccountStore.getInstance().getBoolean("isByUpdateSort", true)) {
            Collections.sort(bookList, new UpdateTimeComparator());
        } else {
            Collections.sort(bookList, new RecentReadComparator());
        }

        return bookList;
    }

    /**
     * Returns the first book with that id; TextUtils.equals is null-safe, so a null bookId matches
     * a book with a null id.
     */
    public RecommendBooks getBook(String bookId) {
        List<RecommendBooks> books = getCollection();
        if (books != null) {
            for (RecommendBooks book : books) {
                if (TextUtils.equals(book.getBookid(), bookId)) {
                    return book;
                }
            }
        }

        return null;
    }

    /**
     * Only the first matching book is changed, and the list is saved even when nothing matched.
     */
    public synchronized void updateLatestSectionReadRow(String bookId, String latestSectionReadRow) {
        List<RecommendBooks> allBooks = getCollection();
        if (allBooks != null) {
            // 更新当前章节
            for (int i = 0; i < allBooks.size(); i++) {
                if (TextUtils.equals(allBooks.get(i).getBookid(), bookId)) {
                    allBooks.get(i).setLatestSectionReadRow(latestSectionReadRow);
                    break;
                }
            }
            saveCollection(allBooks);
        }
    }

    public synchronized void updateChapterKey(String bookId, String chapterKey) {
        List<RecommendBooks> allBooks = getCollection();
        if (allBooks != null) {
            // 更新当前章节
            for (int i = 0; i < allBooks.size(); i++) {
                if (TextUtils.equals(allBooks.get(i).getBookid(), bookId)) {
                    allBooks.get(i).setChapterkey(chapterKey);
                    break;
                }
            }
            saveCollection(allBooks);
        }
    }

    /**
     * 判断是否包含该书籍
     */
    public boolean containsBook(String bookid) {
        List<RecommendBooks> collections = getCollection();
        if (collections == null || collections.isEmpty()) {
            return false;
        }
        for (RecommendBooks book : collections) {
            if (book != null && !ResUtils.isEmpty(book.getBookid())) {
                if (book.getBookid().equals(bookid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 批量删除收藏
     *
     * @param removeBooks      要删除的收藏（书籍）
     * @param isNeedRemoveFile 删除同时是否要删除文件
     */
    public synchronized void removeBooks(List<RecommendBooks> removeBooks, boolean isNeedRemoveFile) {
        List<RecommendBooks> collections = getCollection();
        // When no collection is stored, nothing happens, including file deletion.
        if (collections != null) {
            if (isNeedRemoveFile) {
                for (RecommendBooks book : removeBooks) {
                    // If deleting the files throws, the table of contents and chapter position of
                    // that book are skipped too; the error is logged and the loop goes on.
                    try {
                        FileUtils.deleteRecursively(FileUtils.getFile(book.getBookid()));
                        ReaderCacheManager.getInstance().clearBookToc(AppContext.getAppContext(), book.getBookid());
                        ReadSettings.getInstance().clearChapterPosition(book.getBookid());
                    } catch (IOException e) {
                        LogUtil.logError(e.toString());
                    }
                }
            }
            // Walks backwards so removing by index does not shift entries still to be checked;
            // matching uses RecommendBooks.equals through List.contains.
            for (int i = collections.size() - 1; i >= 0; i--) {
                if (removeBooks.contains(collections.get(i))) {
                    collections.remove(i);
                }
            }
            saveCollection(collections);
            // The sync manager gets every requested book, including ones not in the stored list.
            RecommendSyncManager.getInstance().deleteCollections(removeBooks);
        }
    }

    /**
     * Returns false and changes nothing for an id already shelved; otherwise appends the book,
     * saves, reports it with its recommend type to RecommendSyncManager and reports task 101.
     */
    public synchronized boolean addBook(RecommendBooks book) {
        if (containsBook(book.getBookid()))
            return false;
        List<RecommendBooks> collection = getCollection();
        if (collection == null) {
            collection = new ArrayList<>();
        }
        collection.add(book);
        saveCollection(collection);
        RecommendSyncManager.getInstance().addCollections(book.getBookid(), book.getRecommendtype());
        TaskManager.getInstance().reportTask101();
        return true;
    }

    //不同步接口
    public synchronized boolean addBookLocal(RecommendBooks book) {
        if (containsBook(book.getBookid()))
            return false;
        List<RecommendBooks> collection = getCollection();
        if (collection == null) {
            collection = new ArrayList<>();
        }
        collection.add(book);
        saveCollection(collection);
        return true;
    }

    /**
     * Unlike the other updates, every entry with a matching id gets the new date; nothing is saved
     * when the book or list is missing or empty.
     */
    public synchronized void updateLatestSectionDate(RecommendBooks book) {
        List<RecommendBooks> books = getCollection();
        if (book == null || books == null || books.size() == 0) {
            return;
        }
        for (RecommendBooks value : books) {
            if (TextUtils.equals(value.getBookid(), book.getBookid())) {
                value.setLatestSectionDate(book.getLatestSectionDate());
            }
        }
        saveCollection(books);
    }

    /**
     * The synchronized modifier only guards scheduling. The update itself runs later on the
     * background side of AsyncTaskHelper, under the same lock as the other writers of the list,
     * and the empty string passed in comes back as the result.
     */
    public synchronized void updateReadProgress(final String bookId, final String lastChapter, final String lastRead,
                                                final String rowkey, final float percent) {
        AsyncTaskHelper.execute("", new AsyncTaskHelper.TaskCallback() {

            @Override
            public Object doInBackground(Object body) {
                synchronized (BookshelfManager.this) {
                    return updateRecord((String) body);
                }
            }

            @Override
            public void onPostExecute(Object result) {
                onPostRecord((String) result);
            }

            // Records chapter, position, percent and times on the matching book, then moves it to
            // the end of the list. The break matters: the list changes during the for-each, which
            // would fail on the next iteration.
            public String updateRecord(String result) {
                List<RecommendBooks> collection = getCollection();
                if (collection != null) {
                    for (RecommendBooks book : collection) {
                        if (TextUtils.equals(book.getBookid(), bookId)) {
                            book.lastChapter = lastChapter;
                            book.lastRead = lastRead;
                            // This timestamp format sorts as text in time order, which the
                            // comparators' string comparison depends on.
                            book.recentReadingTime = FormatUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss.SSS");
                            book.setReadPercent(percent);
                            book.setEndkey(rowkey);
                            book.setRowkey(rowkey);
                            book.setLastReadTime(System.currentTimeMillis());
                            collection.remove(book);
                            collection.add(book);
                            saveCollection(collection);
                            break;
                        }
                    }
                    // Posted whenever a collection exists, even if no book matched bookId.
                    BookUpdateStatusInfo updateStatusInfo = new BookUpdateStatusInfo();
                    updateStatusInfo.bookId = bookId;
                    updateStatusInfo.status = 2;
                    MessageBus.getInstance().postNotifyWithData(1, updateStatusInfo);
                }
                return result;
            }

            public void onPostRecord(String result) {
            }

        });
    }

    /**
     * Refreshes only the reading time and moves the book to the end; the break stops the for-each
     * right after the list is changed.
     */
    public synchronized void markRecentlyRead(String bookid) {
        List<RecommendBooks> collection = getCollection();
        if (collection != null) {
            for (RecommendBooks book : collection) {
                if (TextUtils.equals(book.getBookid(), bookid)) {
                    book.recentReadingTime = FormatUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss.SSS");
                    collection.remove(book);
                    collection.add(book);
                    saveCollection(collection);
                    break;
                }
            }
        }
    }

    /**
     * Loose strings live in a separate cache at the cache path, apart from the book lists.
     */
    public void saveCacheValue(String key, String value) {
        DataCache cache = DataCache.open(new File(PathUtils.getCachePath()));
        cache.putString(key, value);
    }

    public String getCacheValue(String key) {
        DataCache cache = DataCache.open(new File(PathUtils.getCachePath()));
        return cache.getString(key);
    }


    /**
     * Pinned books (isTop) come first; within the same group recentReadingTime is compared
     * descending, so "...10:00..." sorts ahead of "...09:00...".
     */
    public static class UpdateTimeComparator implements Comparator<Object> {

        @Override
        public int compare(Object o1, Object o2) {
            RecommendBooks book1 = (RecommendBooks) o1;
            RecommendBooks book2 = (RecommendBooks) o2;
            if ((book1.isTop && book2.isTop) || (!book1.isTop && !book2.isTop)) {
                return book2.recentReadingTime.compareTo(book1.recentReadingTime);
            } else if (book1.isTop) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Orders pinned books first, then by recentReadingTime descending within each group.
     */
    public static class RecentReadComparator implements Comparator<Object> {

        @Override
        public int compare(Object o1, Object o2) {
            RecommendBooks book1 = (RecommendBooks) o1;
            RecommendBooks book2 = (RecommendBooks) o2;
            if ((book1.isTop && book2.isTop) || (!book1.isTop && !book2.isTop)) {
                return book2.recentReadingTime.compareTo(book1.recentReadingTime);
            } else if (book1.isTop) {
                return -1;
            } else {
                return 1;
            }
        }
    }

}
