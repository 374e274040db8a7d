/*
 * Runs the search screen's requests and forwards each result to either a SearchContract view or a
 * StringCallback. searchBooks keeps paging state between calls: searchPage plus the continuation
 * values passback, lastCol and splitWords. A new search resets all of them, while load more
 * advances the page and sends back any continuation values that are set. An empty first page falls
 * back to loadGuessLike, and the suggestion, hot-search and guess-like callbacks post to
 * AppContext's handler before touching the view. detach clears the view, and every view call is
 * guarded by a null check.
 */
package com.lannonex.novel.ui.book;

import android.text.TextUtils;

import com.lannonex.novel.base.RxPresenter;
import com.lannonex.novel.bean.BookDetailBean;
import com.lannonex.novel.bean.BookHotSearchBean;
import com.lannonex.novel.bean.GuessLikeBookBean;
import com.lannonex.novel.bean.HotTagsBean;
import com.lannonex.novel.bean.MarketHotBean;
import com.lannonex.novel.bean.SearchBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.callback.Callbacks.StringCallback;
import com.lannonex.novel.callback.SearchContract;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索相关 Presenter
 */
public class SearchPresenter2 extends RxPresenter<SearchContract.View> implements SearchContract.Presenter<SearchContract.View> {

    /**
     * Page index for searchBooks. It is set to 0 on a new search and incremented on load more. If
     * a load-more page comes back empty it is decremented, so the next attempt asks for the same
     * page again: a load more from page 2 asks for 3, and an empty result puts it back to 2.
     */
    private int searchPage = 0;

    private String passback; // 查询回调参数
    private String lastCol;
    private String splitWords; // 分词数组

    /**
     * 热门书名回调
     */
    private StringCallback listener;

    /**
     * Only loadMarketHot reports through listener. The view-based loads rely on their null checks
     * for view.
     */
    public SearchPresenter2(StringCallback listener) {
        this.listener = listener;
    }

    /**
     * listener stays null here, so a loadMarketHot result is dropped when the presenter is built
     * this way.
     */
    public SearchPresenter2(SearchContract.View view) {
        this.view = view;
    }

    /**
     * Offsets addedvalue from 0x100: an addedValue of 3 sends "259", and 0 sends "256". The page
     * size is fixed at 20, and where is sent only when it is not empty.
     */
    public void searchBooks(final String kw, final boolean isLoadMore, int addedValue, String where) {
        // 分页逻辑处理
        if (isLoadMore) {
            searchPage++;
        } else {
            searchPage = 0;
        }
        Map<String, String> params = RequestInfo.getListParams(searchPage);
        params.put("searchvalue", kw);
        params.put("pagesize", 20 + "");
        params.put("addedvalue", String.valueOf(0x100 + addedValue));
        if (!ResUtils.isEmpty(where)) {
            params.put("where", where);
        }
        // Continuation values go out only on load more and only when set. A new search clears them
        // so that values from the previous keyword are not sent with the new one.
        if (isLoadMore) {
            if (!TextUtils.isEmpty(passback)) {
                params.put("passback", passback);
            }
            if (!TextUtils.isEmpty(lastCol)) {
                params.put("lastcol", lastCol);
            }
            if (!TextUtils.isEmpty(splitWords)) {
                params.put("splitwordsarr", splitWords);
            }
        } else {
            passback = null;
            lastCol = null;
            splitWords = null;
        }
        ApiService api = ApiClient.createDefaultService(ApiService.class);
        ApiClient.request(0, api.searchBooks(ApiEndpoints.searchUrl, params),
                new ApiClient.HttpCallback<SearchBean>() {
                    @Override
                    public void onSuccess(SearchBean searchBeans) {
                        // 搜索结果
                        if (searchBeans != null && searchBeans.getData() != null) {
                            SearchBean.DataBean data = searchBeans.getData();
                            if (data != null) {
                                // 存储服务端回调参数
                                passback = data.getPassback();
                                // Items are shown only when the list is not empty. An empty or
                                // null item list takes the fallback branch below.
                                if (view != null && !ResUtils.isEmpty(data.getItems())) {
                                    // 传递数据给外界
                                    if (view != null) {
                                        view.showSearchResult(data, isLoadMore);
                                    }
                                } else {
                                    if (isLoadMore) {
                                        searchPage--;
                                    }
                                    if (view != null) {
                                        // An empty first page asks loadGuessLike for related
                                        // books. An empty load-more page calls setLoading(true),
                                        // because isLoadMore is true there.
                                        if (!isLoadMore) {
                                            loadGuessLike();
                                        } else {
                                            view.setLoading(isLoadMore);
                                        }
                                    }
                                }
                            }
                        } else {
                            // 请求异常
                            if (view != null) {
                                // Reached when the bean or its data is null. hideLoading below
                                // still runs right after.
                                view.showLoading();
                            }
                        }
                        // Runs after every success branch, including the guess-like fallback,
                        // whose own callback calls hideLoading again when it finishes.
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (view != null) {
                            // Failure shows and then hides loading. searchPage is not changed
                            // here.
                            view.showLoading();
                            view.hideLoading();
                        }
                    }
                });
    }

    /**
     * Asks for the first page of a new query, 10 items, leaving searchPage as it is. It sends 256 as
     * addedvalue, the same as searchBooks with an offset of 0. Continuation values are never sent.
     */
    public void searchSuggestions(final String query) {
        Map<String, String> params = RequestInfo.getListParams(0);
        params.put("searchvalue", query);
        params.put("pagesize", 10 + "");
        params.put("addedvalue", String.valueOf(0x100));
        ApiService api = ApiClient.createDefaultService(ApiService.class);
        ApiClient.request(0, api.searchBooks(ApiEndpoints.searchUrl, params), new ApiClient.HttpCallback<SearchBean>() {
            @Override
            public void onSuccess(final SearchBean tipsBean) {
                // The view is updated inside a Runnable posted to AppContext's handler, not in the
                // HTTP callback itself.
                AppContext.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (tipsBean != null) {
                            SearchBean.DataBean data = tipsBean.getData();
                            if (view != null && data != null) {
                                ((SearchContract.View) view).showSearchBooks(data.getItems());
                            }
                        }
                        if (view != null) {
                            view.hideLoading();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                if (view != null) {
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * Takes no parameters. Non-null data goes to showRelatedBooks, and otherwise setLoading(false)
     * is called; hideLoading follows in both cases.
     */
    public void loadGuessLike() {
        ApiService searchService = ApiClient.createDefaultService(ApiService.class);
        ApiClient.request(searchService.getGuessLikeBooks(ApiEndpoints.guessYouLikeV2Url), new ApiClient.HttpCallback<GuessLikeBookBean>() {
            @Override
            public void onSuccess(final GuessLikeBookBean guessLikeBookBean) {
                AppContext.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        //获取相关推荐数据
                        if (guessLikeBookBean != null && guessLikeBookBean.getData() != null) {
                            if (view != null) {
                                view.showRelatedBooks(guessLikeBookBean.getData());
                            }
                        } else if (view != null) {
                            view.setLoading(false);
                        }
                        if (view != null) {
                            view.hideLoading();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                if (view != null) {
                    view.hideLoading();
                }
            }
        });
    }

    public void loadHotSearch() {
        ApiService api = ApiClient.createDefaultService(ApiService.class);
        ApiClient.request(api.getHotSearchBooks(ApiEndpoints.ltrSearchUrl), new ApiClient.HttpCallback<List<BookHotSearchBean>>() {
            @Override
            public void onSuccess(final List<BookHotSearchBean> list) {
                AppContext.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is passed on as it is, even when empty; only a null list is
                        // skipped.
                        if (list != null && view != null) {
                            ((SearchContract.View) view).showHotSearches(list);
                        }
                        if (view != null) {
                            view.hideLoading();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                if (view != null) {
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * Copies each item's tag, in order, into a list of strings: items tagged "a" and "b" give
     * ["a", "b"], which goes to showSearchHistory. An empty or null list shows nothing. Unlike the
     * other loads, this success path calls the view directly and never calls hideLoading.
     */
    public void loadHotTags() {
        ApiService api = ApiClient.createDefaultService(ApiService.class);
        ApiClient.request(api.getHotTags(ApiEndpoints.hotSearchesUrl), new ApiClient.HttpCallback<HotTagsBean>() {
            @Override
            public void onSuccess(HotTagsBean queryHotTagBean) {
                if (queryHotTagBean != null) {
                    List<HotTagsBean.DataBean> hotTagBeans = queryHotTagBean.getData();
                    if (!ResUtils.isEmpty(hotTagBeans)) {
                        List<String> tagsTitle = new ArrayList<>();
                        for (int i = 0; i < hotTagBeans.size(); i++) {
                            tagsTitle.add(hotTagBeans.get(i).getTag());
                        }
                        if (view != null) {
                            ((SearchContract.View) view).showSearchHistory(tagsTitle);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (view != null) {
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * Sends the book name, which may be null, to listener. Failures are ignored, so listener is
     * called only on success.
     */
    public void loadMarketHot() {
        ApiService service = ApiClient.createDefaultService(ApiService.class);
        Map<String, String> paramsMap = RequestInfo.getCommonParams();
        paramsMap.put("mf_token", RequestInfo.getToken());
        ApiClient.request(0, service.getMarketHot(ApiEndpoints.hotSearchV1Url, paramsMap),
                new ApiClient.HttpCallback<MarketHotBean>() {
                    @Override
                    public void onSuccess(MarketHotBean marketHotBean) {
                        if (marketHotBean != null) {
                            BookDetailBean detailBean = marketHotBean.getData();
                            if (detailBean != null) {
                                String bookName = detailBean.getBookname();
                                if (listener != null) {
                                    listener.onResult(bookName);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                });
    }

    /**
     * Requests already in flight still complete, but their callbacks then skip every view call.
     * loadMarketHot still reaches listener.
     */
    public void detach() {
        this.view = null;
    }
}
