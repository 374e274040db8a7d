/*
 * Loads a book's reader data: sections, chapters merged with the cached section menu, chapter
 * text, subscription changes and tips. loadSections writes the section cache that loadChapters
 * reads, so the menu is attached only if sections arrived first. loadChapterRead either hands the
 * result to the caller or saves it through ReaderCacheManager, depending on skipCache. The last
 * two methods go through ApiClient.enqueue rather than Retrofit's enqueue. The singleton is
 * created lazily and keeps no other state.
 */
package com.lannonex.novel.ui.manager;

import com.lannonex.ltr.constants.GlobalVariable;
import com.lannonex.novel.bean.BookSubscribeBean;
import com.lannonex.novel.bean.BookTipsBean;
import com.lannonex.novel.bean.ChapterReadBean;
import com.lannonex.novel.bean.ChaptersBean;
import com.lannonex.novel.bean.SectionBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.callback2.ResultCallback;
import com.lannonex.novel.config.ReaderCacheManager;
import com.lannonex.novel.display.DataCache;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;
import com.lannonex.novel.model.ChapterRead;
import com.lannonex.novellibrary.common.AppContext;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookRepository {
    private static BookRepository instance;

    private BookRepository() {}

    public static synchronized BookRepository getInstance() {
        if (instance == null) {
            instance = new BookRepository();
        }
        return instance;
    }

    /**
     * Sends the same request as BookCatalogLoader.loadSections and writes the same cache key, so
     * either method can prepare the section menu for loadChapters.
     */
    public void loadSections(final String bookId, final ResultCallback<SectionBean> callback) {
        ApiService apiService = ApiClient.create(ApiService.class);
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("bookId", bookId);
        params.put("mf_token", RequestInfo.getToken());
        apiService.getSections(ApiEndpoints.bookSectionsUrl, params)
                .enqueue(new Callback<SectionBean>() {
                    @Override
                    public void onResponse(Call<SectionBean> call, Response<SectionBean> response) {
                        if (response != null) {
                            SectionBean section = response.body();
                            DataCache.get(AppContext.getContext()).put(bookId + GlobalVariable.SECTION_KEY_SUFFIX, section);
                            if (callback != null) {
                                callback.onResult(section);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SectionBean> call, Throwable t) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                        t.printStackTrace();
                    }
                });
    }

    /**
     * These chapters are not cached here. Unlike BookCatalogLoader.loadChapters, the result goes
     * to an HttpCallback, and a failure is reported through onError with an empty message.
     */
    public void loadChapters(final String bookId, final ApiClient.HttpCallback<ChaptersBean> callback) {
        ApiService apiService = ApiClient.create(ApiService.class);
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("bookId", bookId);
        params.put("sectionFlag", "1");
        params.put("mf_token", RequestInfo.getToken());
        apiService.getChapters(ApiEndpoints.bookDetailUrl, params)
                .enqueue(new Callback<ChaptersBean>() {
                    @Override
                    public void onResponse(Call<ChaptersBean> call, Response<ChaptersBean> response) {
                        if (callback != null) {
                            ChaptersBean chapters = response.body();
                            // The key matches the one loadSections writes. If sections were not
                            // loaded first, section is null and the menu is left unset.
                            SectionBean section = (SectionBean) DataCache.get(AppContext.getContext()).getAsObject(bookId + GlobalVariable.SECTION_KEY_SUFFIX);
                            if (chapters != null && section != null) {
                                chapters.setMenuDto(section.getMenuDto());
                            }
                            // A null body still arrives through onSuccess, as null.
                            callback.onSuccess(chapters);
                        }
                    }

                    @Override
                    public void onFailure(Call<ChaptersBean> call, Throwable t) {
                        t.printStackTrace();
                        if (callback != null) {
                            callback.onError("");
                        }
                    }
                });
    }

    /**
     * isVip picks the VIP or non-VIP endpoint. With skipCache true, the caller's callback gets the
     * response and nothing is saved. With skipCache false, the response is only saved and the
     * callback passed in is never invoked.
     */
    public void loadChapterRead(final String bookId, final String keys, final int chapterNum, final boolean skipCache, final boolean isVip, final ApiClient.HttpCallback<ChapterReadBean> callback) {
        ApiService apiService = ApiClient.create(ApiService.class);
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("bkid", bookId);
        params.put("keys", keys);
        params.put("mf_token", RequestInfo.getToken());
        String url = ApiEndpoints.novipSectionUrl;
        if (isVip) {
            url = ApiEndpoints.vipSectionUrl;
        }
        Call<ChapterReadBean> call = apiService.getChapterRead(url, params);
        if (skipCache) {
            ApiClient.enqueue(1, call, callback);
        } else {
            ApiClient.enqueue(1, call, new ApiClient.HttpCallback<ChapterReadBean>() {
                @Override
                public void onSuccess(final ChapterReadBean chapterInfo) {
                    // Saving runs off the callback thread. It is keyed by the requested book id
                    // plus chapterNum, the key preloadChapters looks up.
                    AppContext.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            if (chapterInfo != null && chapterInfo.getData() != null) {
                                ChapterRead chapterRead = chapterInfo.getData();
                                if (chapterRead != null) {
                                    ReaderCacheManager.getInstance().saveChapter(bookId, chapterNum, chapterRead);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onError(String msg) { }
            });
        }
    }

    /**
     * Returns what BookCatalogLoader.loadChapters cached under the bare book id, or null when
     * nothing is cached.
     */
    public ChaptersBean getCachedChapters(String bookId) {
        return (ChaptersBean) DataCache.get(AppContext.getContext()).getAsObject(bookId);
    }

    public void loadSubscribe(String bookId, String url, ApiClient.HttpCallback<BookSubscribeBean> callback) {
        Map<String, String> params = RequestInfo.getCommonParams();
        // The comparison ignores case, and url must not be null. The unsubscribe endpoint takes
        // the plural key "bookIds", while every other URL takes "bookId".
        if (url.equalsIgnoreCase(ApiEndpoints.deleteSubscribeUrl)) {
            params.put("bookIds", bookId);
        } else {
            params.put("bookId", bookId);
        }
        params.put("mf_token", RequestInfo.getToken());
        ApiService apiService = ApiClient.create(ApiService.class);
        ApiClient.enqueue(1, apiService.subscribeBook(url, params), callback);
    }

    public void loadTips(String bookId, String url, ApiClient.HttpCallback<BookTipsBean> callback) {
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("bookId", bookId);
        params.put("mf_token", RequestInfo.getToken());
        ApiService apiService = ApiClient.create(ApiService.class);
        ApiClient.enqueue(1, apiService.getBookTips(url, params), callback);
    }
}
