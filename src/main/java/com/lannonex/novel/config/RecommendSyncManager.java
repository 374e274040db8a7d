/*
 * Keeps the bookshelf's collected books and the server's collection list in step through one
 * lazily created shared instance. syncRecommendBooks and deleteCollections turn book lists into
 * comma-joined id strings and hand them, as addCollections does, to postCollections, which sends
 * add ids, delete ids and recommend types in one request and, on a successful insert, flags the
 * sent books as synchronized in BookshelfManager's collection. syncCacheFromServer goes the other
 * way: it fetches the server list, and saveSyncedBooks adds books not already on the shelf on a
 * background task. The upload entry points do nothing when NetworkUtils reports no network.
 */
package com.lannonex.novel.config;

import android.text.TextUtils;

import com.lannonex.novel.bean.CollectionsBean;
import com.lannonex.novel.bean.RecommendBookBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.display.AsyncTaskHelper;
import com.lannonex.novel.display.FormatUtils;
import com.lannonex.novel.display.LogUtil;
import com.lannonex.novel.display.NetworkUtils;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;
import com.lannonex.novel.model.RecommendBooks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 推荐书同步管理器，单例模式，管理推荐书（收藏）在本地缓存与服务器之间的同步操作
 * Recommend book sync manager, singleton pattern, manages the sync of recommended books (collections)
 * between local cache and the server
 */
public class RecommendSyncManager {

    /**
     * Holds the shared instance, built on the first getInstance call.
     */
    private static RecommendSyncManager instance;

    /**
     * 获取RecommendSyncManager单例实例
     * Get the singleton instance of RecommendSyncManager
     *
     * @return RecommendSyncManager实例 / RecommendSyncManager instance
     */
    public static RecommendSyncManager getInstance() {
        if (instance == null) {
            instance = new RecommendSyncManager();
        }
        return instance;
    }

    /**
     * 同步推荐书到服务器
     * Sync recommended books to the server
     * <p>
     * 扫描本地未同步的书籍，批量上传到服务器
     * Scan unsynced local books and upload them to the server in a batch
     */
    public void syncRecommendBooks() {
        // With no network the unsynced flags stay as they are, so the same books are picked up
        // again on a later call.
        if (NetworkUtils.isNetworkAvailable()) {
            List<RecommendBooks> sortedCollection = BookshelfManager.getInstance().getCollection();
            StringBuffer ibidsBuffer = new StringBuffer();
            StringBuffer recommendTypes = new StringBuffer();
            if (sortedCollection != null && sortedCollection.size() > 0) {
                // Only books whose isSynchronous is false are sent; ids and types are appended in
                // the same order, each followed by a comma, so the n-th type belongs to the n-th
                // id.
                for (RecommendBooks sortedCollectionBooks : sortedCollection) {
                    if (!sortedCollectionBooks.isSynchronous) {
                        ibidsBuffer.append(sortedCollectionBooks.getBookid()).append(",");
                        // An empty type is sent as the literal text "null" rather than skipped,
                        // which keeps both lists the same length: books 12 (type "a") and 15 (no
                        // type) give ids "12,15," and types "a,null,".
                        String recommendType = TextUtils.isEmpty(sortedCollectionBooks.getRecommendtype()) ?
                                "null" : sortedCollectionBooks.getRecommendtype();
                        recommendTypes.append(recommendType).append(",");
                    }
                }
                String ibids = ibidsBuffer.toString();
                // The id buffer is empty when every book is already synchronized, and then no
                // request is made.
                if (!TextUtils.isEmpty(ibids) && ibids.length() > 0) {
                    // Drops the trailing comma left by the loop, so "12,15," becomes "12,15"; the
                    // types string has the same number of entries and is trimmed the same way.
                    ibids = ibids.substring(0, ibids.length() - 1);
                    String typeStr = recommendTypes.toString();
                    typeStr = typeStr.substring(0, typeStr.length() - 1);
                    // With two or more books the types string holds commas and is sent as
                    // recommendtypes; a single book yields no comma and goes out as recommendtype.
                    postCollections(ibids, null, typeStr);
                }
            }
        }
    }

    /**
     * 从服务器同步收藏列表到本地缓存
     * Sync the collection list from the server to the local cache
     * <p>
     * 发起网络请求获取服务器收藏列表，将新增的收藏保存到本地
     * Request the server's collection list and save newly added collections to local cache
     */
    public void syncCacheFromServer() {
        // 请求网络，保存数据库
        try {
            // Page 0 with a page size of 99999 asks for the whole list in one request.
            ApiService apiService = ApiClient.create(ApiService.class);
            Map<String, String> params = RequestInfo.getCommonParams();
            params.put("pgnum", "0");
            params.put("pgsize", "99999");
            params.put("mf_token", RequestInfo.getToken());
            // Results arrive through the callback, so this method returns before any book is
            // saved.
            ApiClient.request(0, apiService.getRecommendBookList(ApiEndpoints.userCollectUrl, params),
                    new ApiClient.HttpCallback<RecommendBookBean>() {
                @Override
                public void onSuccess(RecommendBookBean resultBean) {
                    List<RecommendBooks> resultBooks = resultBean.getData();
                    // An empty or missing list changes nothing locally; books missing from the
                    // server list stay on the shelf.
                    if (resultBooks != null && resultBooks.size() > 0) {
                        saveSyncedBooks(resultBooks);
                    }
                }

                @Override
                public void onFailure(String errCode) {
                    LogUtil.logDebug("sync cache fail  errCode: " + errCode);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are only printed.
            e.printStackTrace();
        }
    }

    /**
     * 将从服务器同步下来的书籍保存到本地数据库
     * Save books synced from the server to the local database
     *
     * @param resultList 从服务器同步的书籍列表 / List of books synced from the server
     */
    private void saveSyncedBooks(List<RecommendBooks> resultList) {
        // Server books are matched against the shelf with contains, so what counts as already
        // present depends on RecommendBooks' equals.
        List<RecommendBooks> bookShelfList = BookshelfManager.getInstance().getSortedCollection();
        List<RecommendBooks> insertBooks = new ArrayList<>();
        if (resultList != null && resultList.size() > 0) {
            if (bookShelfList != null) {
                // Walks the server list from its end, so insertBooks, and the order books are
                // added to the shelf, is the reverse of the server order.
                for (int i = resultList.size() - 1; i >= 0; i--) {
                    RecommendBooks recommendBooks = resultList.get(i);
                    // Every server book is flagged synchronized before the shelf check, so a later
                    // syncRecommendBooks does not upload it back.
                    recommendBooks.isSynchronous = true;
                    if (!bookShelfList.contains(recommendBooks)) {
                        // A newly inserted book starts with its chapter key set to its end key.
                        recommendBooks.setChapterkey(recommendBooks.getEndkey());
                        insertBooks.add(recommendBooks);
                    }
                }
            } else {
                // When the shelf list is null every server book is inserted, with the same flag
                // and chapter key as above.
                for (RecommendBooks recommendBooks : resultList) {
                    recommendBooks.isSynchronous = true;
                    recommendBooks.setChapterkey(recommendBooks.getEndkey());
                }
                insertBooks.addAll(resultList);
            }
            if (insertBooks.size() > 0) {
                // The inserts run in doInBackground; each book is stamped with the current time,
                // to the millisecond, as its recent reading time before addBookLocal stores it.
                AsyncTaskHelper.execute(insertBooks,
                        new AsyncTaskHelper.TaskCallback() {
                            @Override
                            public Object doInBackground(Object param) {
                                List<RecommendBooks> recommendBooks = (List<RecommendBooks>) param;
                                for (RecommendBooks book : recommendBooks) {
                                    book.recentReadingTime = FormatUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss.SSS");
                                    BookshelfManager.getInstance().addBookLocal(book);
                                }
                                return null;
                            }

                            @Override
                            public void onPostExecute(Object param) {
                                String result = (String) param;
                            }
                        });
            }
        }
    }

    /**
     * 添加收藏到服务器
     * Add collections to the server
     *
     * @param ibids          添加的书籍ID（收藏） / IDs of books to add (collect)
     * @param recommendType  推荐类型 / Recommendation type
     */
    public void addCollections(String ibids, String recommendType) {
        // recommendType is passed through as is, so a value containing a comma goes out as
        // recommendtypes.
        if (NetworkUtils.isNetworkAvailable()) {
            postCollections(ibids, null, recommendType);
        }
    }

    /**
     * 删除收藏，将本地批量删除的书籍同步到服务器
     * Delete collections, sync locally deleted books to the server
     *
     * @param books 要删除的书籍列表 / List of books to delete
     */
    public void deleteCollections(List<RecommendBooks> books) {
        if (NetworkUtils.isNetworkAvailable()) {
            // Deleted books are not flagged afterwards, because the success handler only flags ids
            // sent as ibids.
            StringBuffer dbidsStr = new StringBuffer();
            if (books != null && books.size() > 0) {
                for (RecommendBooks book : books) {
                    dbidsStr.append(book.getBookid()).append(",");
                }
                String dbids = dbidsStr.toString();
                // Strips the trailing comma, giving for example "7,9"; an empty list never reaches
                // this line, so the string is never empty here.
                dbids = dbids.substring(0, dbids.length() - 1);
                // Passing an empty type means no recommendtype parameter is added for deletions.
                postCollections(null, dbids, "");
            }
        }
    }

    /**
     * 向服务器发送收藏/删除请求
     * Post collection / delete requests to the server
     *
     * @param ibids           添加的书籍ID / IDs of books to add
     * @param dbids           删除的书籍ID / IDs of books to delete
     * @param recommendTypes  推荐类型 / Recommendation types
     */
    private void postCollections(final String ibids, String dbids, String recommendTypes) {
        // Either id string may be null or empty, and only non-empty values become request
        // parameters.
        try {
            ApiService apiService = ApiClient.create(ApiService.class);
            Map<String, String> params = RequestInfo.getCommonParams();
            if (!TextUtils.isEmpty(ibids)) {
                params.put("ibids", ibids);
            }
            if (!TextUtils.isEmpty(dbids)) {
                params.put("dbids", dbids);
            }
            if (!TextUtils.isEmpty(recommendTypes)) {
                if (recommendTypes.contains(",")) {
                    params.put("recommendtypes", recommendTypes);
                } else {
                    params.put("recommendtype", recommendTypes);
                }
            }
            // The token is added last and goes with every add or delete request.
            params.put("mf_token", RequestInfo.getToken());
            ApiClient.request(0, apiService.getCollections(ApiEndpoints.collectBookUrl, params),
                    new ApiClient.HttpCallback<CollectionsBean>() {
                @Override
                public void onSuccess(CollectionsBean resultBean) {
                    // The backhaul value is saved under "collectbackhaul" on every successful
                    // reply, whether the request added or removed books.
                    AccountStore.getInstance().put("collectbackhaul", resultBean.getBackhaul());
                    // Books are flagged only when ids were sent and the server reports an insert;
                    // on failure or for deletions the flags stay unchanged.
                    if (!TextUtils.isEmpty(ibids) && resultBean.isInsert()) {
                        List<RecommendBooks> recommendBooks = BookshelfManager.getInstance().getCollection();
                        Iterator<RecommendBooks> iterator = recommendBooks.iterator();
                        while (iterator.hasNext()) {
                            RecommendBooks next = iterator.next();
                            // Wrapping both sides in commas matches whole ids only: for ibids
                            // "12,34" the text ",12,34," contains ",12," but not ",1," or ",123,",
                            // so books 1 and 123 are not flagged.
                            if (("," + ibids + ",").contains("," + next.getBookid() + ",")) {
                                next.isSynchronous = true;
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String errCode) {
                }
            });
        } catch (Exception e) {
            // Failures while building or sending the request are only printed.
            e.printStackTrace();
        }
    }

}
