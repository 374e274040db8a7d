/*
 * Runs book queries for a RecommendHomeContract.View. One loadBooks overload lists the books of a
 * tag by popularity; the other runs a keyword search and turns each BookDetailBean hit into a
 * RecommendBooks item. Both build the request from RequestInfo's shared parameters, send it
 * through ApiClient.request and report back through showLoading, hideLoading and
 * showRecommendBooks. The keyword search keeps a server cursor in passback, so the next page of
 * the same keyword sends the cursor the previous response returned.
 */
package com.lannonex.novel.ui.book;

import android.text.TextUtils;

import com.lannonex.novel.bean.BookDetailBean;
import com.lannonex.novel.bean.RecommendBookBean;
import com.lannonex.novel.bean.SearchBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.callback.RecommendHomeContract;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 搜索
 */

public class SearchPresenter {

    private RecommendHomeContract.View listener;
    /**
     * Page size for both overloads, sent as pageSize in the tag query and as pagesize in the
     * keyword search.
     */
    private int pageSize = 15;
    /**
     * Cursor from the last keyword-search response; dropped when the first page or a different
     * keyword is requested.
     */
    private String passback;
    private String lastCol;
    private String splitWords;
    /**
     * Keyword of the previous search call, compared with the next one to decide whether passback
     * still applies.
     */
    private String lastKeyWord;

    public SearchPresenter(RecommendHomeContract.View listener) {
        this.listener = listener;
    }

    /**
     * Tag listing: the page is sent as given and results are ordered by POPULARITY_DESC. Success
     * hides loading and shows the list only when it is non-empty; failure shows loading.
     */
    public void loadBooks(int pageNo, String tagId) {
        try {
            ApiService service = ApiClient.create(ApiService.class);
            Map<String, String> params = RequestInfo.getCommonParams();
            params.put("tag", tagId);
            params.put("orderby", "POPULARITY_DESC");
            params.put("page", pageNo + "");
            params.put("pageSize", pageSize + "");
            params.put("mf_token", RequestInfo.getToken());
            rx.Observable<RecommendBookBean> call = service.getRecommendBookPage(ApiEndpoints.hiddenTagListUrl, params);
            ApiClient.request(0, call, new ApiClient.HttpCallback<RecommendBookBean>() {
                @Override
                public void onFailure(String exception) {
                    if (listener != null) {
                        listener.showLoading();
                    }
                }

                @Override
                public void onSuccess(RecommendBookBean result) {
                    if (listener != null) {
                        listener.hideLoading();
                        List<RecommendBooks> list = result.getData();
                        if (list != null && list.size() > 0) {
                            listener.showRecommendBooks(list);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadBooks(int pageNo, String keyWord, int addedValue, String where) {
        try {
            ApiService service = ApiClient.create(ApiService.class);
            // getListParams receives a zero-based page, so page 1 becomes 0 and page 3 becomes 2.
            Map<String, String> params = RequestInfo.getListParams(pageNo - 1);
            params.put("searchvalue", keyWord);
            params.put("pagesize", pageSize + "");
            // The added value is offset by 0x100 before sending: 0 goes out as 256 and 5 as 261.
            params.put("addedvalue", (addedValue + 0x100) + "");

            // where is sent only when it is non-empty.
            if (!ResUtils.isEmpty(where)) {
                params.put("where", where);
            }
            // passback holds the cursor from the previous successful search response for the same
            // keyword (assigned in onSuccess below). A first page or a new keyword starts without it.
            if (pageNo <= 1 || !TextUtils.equals(keyWord, lastKeyWord)) {
                passback = null;
            }
            // Remembered after the reset check, so the next call compares against this keyword.
            lastKeyWord = keyWord;
            if (!TextUtils.isEmpty(passback)) {
                params.put("passback", passback);
            }
            if (!TextUtils.isEmpty(lastCol)) {
                params.put("lastcol", lastCol);
            }
            if (!TextUtils.isEmpty(splitWords)) {
                params.put("splitwordsarr", splitWords);
            }
            Call<SearchBean> call = service.searchBooks(ApiEndpoints.searchUrl, params);
            ApiClient.request(0, call, new ApiClient.HttpCallback<SearchBean>() {
                @Override
                public void onFailure(String exception) {
                    // Failure shows and then immediately hides loading.
                    if (listener != null) {
                        listener.showLoading();
                        listener.hideLoading();
                    }
                }

                @Override
                public void onSuccess(SearchBean result) {
                    if (result != null) {
                        SearchBean.DataBean dataBean = result.getData();
                        if (dataBean != null) {
                            // Stored before the listener check, so the cursor advances even after
                            // the view has detached.
                            passback  = dataBean.getPassback();
                            if (listener != null) {
                                List<BookDetailBean> beans = dataBean.getItems();
                                List<RecommendBooks> books = new ArrayList<>();
                                // An empty hit list shows loading instead. The hideLoading call at
                                // the end runs on every success path that still has a listener.
                                if (!ResUtils.isEmpty(beans)) {
                                    for (int i = 0; i < beans.size(); i++) {
                                        RecommendBooks book = new RecommendBooks();
                                        BookDetailBean bean = beans.get(i);
                                        book.setBookname(bean.getBookname());
                                        book.setBookid(bean.getBookid());
                                        book.setIsgrounding(bean.getIsgrounding());
                                        book.setDesc(bean.getDesc());
                                        book.setImgjs(bean.getImgjs());
                                        book.setAuthor(bean.getAuthor());
                                        book.setBooktype(bean.getBooktype());
                                        book.setTag(bean.getTag());
                                        book.setBookstatus(bean.getBookstatus());
                                        books.add(book);
                                    }
                                    listener.showRecommendBooks(books);
                                } else {
                                    listener.showLoading();
                                }
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.showLoading();
                        }
                    }
                    if (listener != null) {
                        listener.hideLoading();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the listener; requests already in flight then skip their UI work.
     */
    public void detach() {
        if (listener != null) {
            listener = null;
        }
        listener = null;
    }
}
