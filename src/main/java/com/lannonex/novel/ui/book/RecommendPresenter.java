/*
 * Loads the books shown by a recommendation view. loadRecommendPage asks the collect endpoint for
 * one page and, when that page has no items, falls back to loadRecommendBooks(false). That method
 * zips the daily and bottom recommendation requests into one list, tags each item by its source
 * and hands it to the view on the Android main thread. The load-more path fetches only the daily
 * list. subscribeBook and reportShelfLog send requests whose results are never shown, and every
 * callback that touches the view checks it for null first.
 */
package com.lannonex.novel.ui.book;

import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.BookSubscribeBean;
import com.lannonex.novel.bean.RecommendBookBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.display.NetworkUtils;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novel.ui.contract.RecommendBooksContract.RecommendBooksView;
import com.lannonex.novel.ui.manager.SubscribeManager;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class RecommendPresenter {
    private RecommendBooksView view;
    /**
     * Neither paging field is reassigned in this class, so every loadRecommendPage call asks for
     * page 0 with a page size of 99999.
     */
    private int pageSize = 99999;
    private int pageNum = 0;

    public RecommendPresenter(RecommendBooksView view) {
        this.view = view;
    }

    public void loadRecommendPage() {
        // An exception thrown while the request is built is only printed, and the view then gets
        // no callback at all.
        try {
            ApiService service = ApiClient.createService(ApiService.class);
            Map<String, String> infoMap = RequestInfo.getCommonParams();
            infoMap.put("pgnum", pageNum + "");
            infoMap.put("pgsize", pageSize + "");
            infoMap.put("mf_token", RequestInfo.getToken());
            ApiClient.request(0, service.getRecommendBookList(ApiEndpoints.userCollectUrl, infoMap),
                    new ApiClient.HttpCallback<RecommendBookBean>() {
                        @Override
                        public void onSuccess(RecommendBookBean recommendBeans) {
                            if (view != null) {
                                view.hideLoading();
                                List<RecommendBooks> recommendBooks = recommendBeans.getData();
                                // A null or empty list does not reach the view as it is; the
                                // merged recommendations are requested instead and arrive through
                                // appendRecommendBooks with isLoadMore false.
                                if (recommendBooks != null && recommendBooks.size() > 0) {
                                    view.showRecommendBooks(recommendBooks);
                                } else {
                                    loadRecommendBooks(false);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            if (view != null) {
                                // On failure the view is put in its loading state, and no fallback
                                // request is made.
                                view.showLoading();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes isLoadMore on to appendRecommendBooks so the view can tell a fresh list from an added
     * page.
     */
    public void loadRecommendBooks(boolean isLoadMore) {
        // zip waits for one item from each source. Because both sources turn errors into a null
        // bean, one failed request still lets the other's items through. For example, 3 daily and
        // 2 bottom items give a list of 5: the first 3 flagged with setDaodu(true) and the last 2
        // with isLocalRecommend.
        if (!isLoadMore) {
            // 合并两路推荐数据
            Observable.zip(fetchRemoteRecommend(), fetchLocalRecommend(),
                    new rx.functions.Func2<RecommendBookBean, RecommendBookBean, List<RecommendBooks>>() {
                        @Override
                        public List<RecommendBooks> call(RecommendBookBean recommendBeans, RecommendBookBean localRecommendBean) {
                            List<RecommendBooks> bookRecommendBeans = new ArrayList<>();
                            if (recommendBeans != null) {
                                List<RecommendBooks> recommendBooks = recommendBeans.getData();
                                if (recommendBooks != null) {
                                    for (RecommendBooks bean : recommendBooks) {
                                        bean.setDaodu(true);
                                    }
                                    bookRecommendBeans.addAll(recommendBooks);
                                }
                            }
                            if (localRecommendBean != null) {
                                List<RecommendBooks> recommendBooks = localRecommendBean.getData();
                                if (recommendBooks != null) {
                                    for (RecommendBooks bean : recommendBooks) {
                                        bean.isLocalRecommend = true;
                                    }
                                    bookRecommendBeans.addAll(recommendBooks);
                                }
                            }
                            return bookRecommendBeans;
                        }
                    }).subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<List<RecommendBooks>>() {
                        // Runs on the main thread because of observeOn, so the view can be updated
                        // directly.
                        @Override
                        public void call(List<RecommendBooks> bookRecommendBeans) {
                            if (view != null) {
                                view.appendRecommendBooks(bookRecommendBeans, isLoadMore);
                            }
                        }
                    });
        } else {
            try {
                // Load more fetches only the daily list; the bottom recommendations are added only
                // on the first load.
                ApiClient.request(0, fetchRemoteRecommend(),
                        new ApiClient.HttpCallback<RecommendBookBean>() {
                            @Override
                            public void onSuccess(RecommendBookBean recommendBeans) {
                                if (view != null) {
                                    List<RecommendBooks> bookRecommendBeans = new ArrayList<>();
                                    // A null bean, from the error fallback in
                                    // fetchRemoteRecommend, gives an empty list rather than a
                                    // crash.
                                    if (recommendBeans != null) {
                                        List<RecommendBooks> recommendBooks = recommendBeans.getData();
                                        if (recommendBooks != null) {
                                            for (RecommendBooks bean : recommendBooks) {
                                                bean.setDaodu(true);
                                            }
                                            bookRecommendBeans.addAll(recommendBooks);
                                        }
                                    }
                                    if (view != null) {
                                        view.appendRecommendBooks(bookRecommendBeans, isLoadMore);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                if (view != null) {
                                    view.showLoading();
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the common parameters plus the token. onErrorResumeNext replaces any request error
     * with a single null bean, which both the zip combiner and the load-more callback check for.
     */
    private Observable<RecommendBookBean> fetchRemoteRecommend() {
        ApiService service = ApiClient.createService(ApiService.class);
        Map<String, String> paramsMap = RequestInfo.getCommonParams();
        paramsMap.put("mf_token", RequestInfo.getToken());
        return service.getRecommendBookPage(ApiEndpoints.dayRecommendUrl, paramsMap)
                .onErrorResumeNext(Observable.just((RecommendBookBean) null));
    }

    /**
     * Same error handling as fetchRemoteRecommend, against the bottom recommendation endpoint. Its
     * items are the ones marked isLocalRecommend.
     */
    private Observable<RecommendBookBean> fetchLocalRecommend() {
        Map<String, String> paramsMap = RequestInfo.getCommonParams();
        paramsMap.put("mf_token", RequestInfo.getToken());
        return ApiClient.createService(ApiService.class)
                .getRecommendBooks(ApiEndpoints.collectBottomRecommendUrl, paramsMap)
                .onErrorResumeNext(Observable.just((RecommendBookBean) null));
    }

    /**
     * Returns silently when there is no network or the id is empty. Both callbacks are empty, so
     * the caller learns nothing about the outcome.
     */
    public void subscribeBook(String bookId) {
        if (!NetworkUtils.isNetworkAvailable()) return;
        if (ResUtils.isEmpty(bookId)) return;
        SubscribeManager.getInstance().loadSubscribe(bookId, ApiEndpoints.closeTipsUrl, new ApiClient.HttpCallback<BookSubscribeBean>() {
            @Override
            public void onSuccess(BookSubscribeBean bookSubscribeBean) {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Fire-and-forget activity log with isoutlink "0" and urlto "shujia"; nothing is returned or
     * shown.
     */
    public void reportShelfLog() {
        ActiveLogInfo info = new ActiveLogInfo();
        info.isoutlink = "0";
        info.urlto = "shujia";
        ActiveLogReporter.getInstance().sendActiveLog(info);
    }
}
