/*
 * Fetches a book's chapter list, section data and group data from three endpoints using Retrofit's
 * asynchronous enqueue, and hands each result to a ResultCallback. Every request builds a fresh
 * ApiService and a common parameter map, then adds the book id and the token. Chapters are cached
 * in DataCache under the bare book id, and sections under the book id plus SECTION_KEY_SUFFIX.
 * BookRepository reads both of those cache keys. The lazily created singleton holds no other
 * state.
 */
package com.lannonex.novel.ui.manager;

import com.lannonex.ltr.constants.GlobalVariable;
import com.lannonex.novel.bean.ChaptersBean;
import com.lannonex.novel.bean.GroupBean;
import com.lannonex.novel.bean.SectionBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.callback2.ResultCallback;
import com.lannonex.novel.display.DataCache;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;
import com.lannonex.novellibrary.common.AppContext;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookCatalogLoader {
    private static BookCatalogLoader instance;

    private BookCatalogLoader() {}

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized BookCatalogLoader getInstance() {
        if (instance == null) {
            instance = new BookCatalogLoader();
        }
        return instance;
    }

    /**
     * A non-null callback gets the parsed chapters, or null when the body is null, the response is
     * null or the request fails. BookRepository.getCachedChapters reads the chapters cached here.
     */
    public void loadChapters(final String bookId, final ResultCallback<ChaptersBean> callback) {
        ApiService apiService = ApiClient.create(ApiService.class);
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("bookId", bookId);
        // Sent with the same value as in BookRepository.loadChapters, which calls the same
        // bookDetailUrl endpoint.
        params.put("sectionFlag", "1");
        params.put("mf_token", RequestInfo.getToken());
        apiService.getChapterList(ApiEndpoints.bookDetailUrl, params)
                .enqueue(new Callback<ChaptersBean>() {
                    @Override
                    public void onResponse(Call<ChaptersBean> call, Response<ChaptersBean> response) {
                        if (response != null) {
                            ChaptersBean chapters = response.body();
                            // Only a non-null body is cached; otherwise null is delivered.
                            if (chapters != null) {
                                // The chapters are cached before the callback runs, so a
                                // getCachedChapters call made from inside the callback already
                                // sees them.
                                DataCache.get(AppContext.getContext()).put(bookId, chapters);
                                if (callback != null) {
                                    callback.onResult(chapters);
                                }
                            } else if (callback != null) {
                                callback.onResult(null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ChaptersBean> call, Throwable t) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                        // The stack trace is printed after the callback has been given null.
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Caches the response body, even when it is null, under the key that
     * BookRepository.loadChapters reads to attach the section menu. On a network failure the
     * callback receives null and nothing is cached.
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
                            // A later null body overwrites an earlier cached SectionBean under
                            // this key.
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
     * Calls the bookStatusUrl endpoint with the lowercase key "bookid", unlike the other requests.
     * Nothing is cached, and the body is passed through as is, even when null.
     */
    public void loadGroups(String bookId, final ResultCallback<GroupBean> callback) {
        ApiService apiService = ApiClient.create(ApiService.class);
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("bookid", bookId);
        params.put("mf_token", RequestInfo.getToken());
        apiService.getGroups(ApiEndpoints.bookStatusUrl, params)
                .enqueue(new Callback<GroupBean>() {
                    @Override
                    public void onResponse(Call<GroupBean> call, Response<GroupBean> response) {
                        if (response != null) {
                            GroupBean sectionGroup = response.body();
                            if (callback != null) {
                                callback.onResult(sectionGroup);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GroupBean> call, Throwable t) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                        t.printStackTrace();
                    }
                });
    }
}
