/*
 * Drives the reading screen. It loads the table of contents and the book's chapter list into
 * DataCache, fetches chapter text for display or for the local chapter cache, prefetches the next
 * chapter, and toggles reading reminders on the server. Results go to two listeners: the
 * ChapterReadView given to the constructor and an optional SettingsView set through setCallback.
 * Both are null-checked in the callbacks and both are cleared by detach. Catalog data is cached
 * under the book id plus GlobalVariable.catalogTypeKey, so loadCachedSection can show it at once
 * and refresh it a second later.
 */
package com.lannonex.novel.ui.book;

import com.lannonex.ltr.R;
import com.lannonex.ltr.constants.GlobalVariable;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.BookSubscribeBean;
import com.lannonex.novel.bean.BookTipsBean;
import com.lannonex.novel.bean.ChapterReadBean;
import com.lannonex.novel.bean.Chapters;
import com.lannonex.novel.bean.ChaptersBean;
import com.lannonex.novel.bean.SectionBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.callback2.ResultCallback;
import com.lannonex.novel.config.ReaderCacheManager;
import com.lannonex.novel.display.AsyncTaskHelper;
import com.lannonex.novel.display.DataCache;
import com.lannonex.novel.display.NetworkUtils;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.f.task.ReadTaskManager;
import com.lannonex.novel.f.task.TaskManager;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.ui.contract.ReadContract;
import com.lannonex.novel.ui.manager.BookRepository;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 阅读相关操作
 */

public class ChapterPresenter {

    private BookRepository model;
    private ReadContract.ChapterReadView view;
    private ReadContract.SettingsView callback;
    /**
     * True from the moment a subscribe request is sent until one of its callbacks runs;
     * unsubscribing plays the same role for unsubscribe, so the two operations do not block each
     * other.
     */
    private boolean subscribing;
    private boolean unsubscribing;

    public ChapterPresenter(ReadContract.ChapterReadView view) {
        this.view = view;
        model = BookRepository.getInstance();
    }

    /**
     * Optional second listener for reminder and tips results; without it those responses are
     * dropped once the busy flags are cleared.
     */
    public void setCallback(ReadContract.SettingsView callback) {
        this.callback = callback;
    }

    /**
     * Always caches a non-null catalog; update decides whether the view is told at all, and
     * showList chooses between showSectionList and showSection. Failure or a null body only shows
     * loading, and only when showList is true, so a background refresh with showList false leaves
     * the screen as it is.
     */
    public void loadSection(final String id, final boolean showList, final boolean update) {
        model.loadSections(id, new ResultCallback<SectionBean>() {
            @Override
            public void onFailure(String exception) {
                if (showList) {
                    if (view != null) {
                        view.showLoading();
                    }
                }
            }

            @Override
            public void onSuccess(final SectionBean data) {
                if (data != null) {
                    DataCache.getInstance(AppContext.getContext()).put(id + GlobalVariable.catalogTypeKey, data);

                    if (update) {
                        if (view != null) {
                            if (showList) {
                                view.showSectionList(data);
                            } else {
                                view.showSection(data);
                            }
                        }
                    }
                } else {
                    if (showList && view != null) {
                        view.showLoading();
                    }
                }
            }
        });
    }

    /**
     * Caches the chapter list under the bare book id, the key
     * BookDetailPresenter.getCachedChapters reads, then passes it to showBookDetail; failure and a
     * null body both show loading.
     */
    public void loadChapter(final String id) {
        model.loadChapters(id, new ApiClient.HttpCallback<ChaptersBean>() {
            @Override
            public void onFailure(String exception) {
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void onSuccess(ChaptersBean result) {
                if (result != null) {
                    DataCache.getInstance(AppContext.getContext()).put(id, result);
                    if (view != null) {
                        view.showBookDetail(result);
                    }
                } else {
                    if (view != null) {
                        view.showLoading();
                    }
                }
            }
        });
    }

    /**
     * Loads one chapter's text and hands needShow through to showChapterContent. A response
     * without data gets the same setFontSize(chapterIndex) call as a failure, and hideLoading runs
     * after either success branch but not on failure. The try only catches exceptions thrown while
     * issuing the request, not ones raised later inside the callbacks.
     */
    public void loadChapterRead(final String id, final String sectionId, final int chapterIndex, boolean isVip, boolean skipCache, final boolean needShow) {
        try {
            // The model takes skipCache before isVip, the reverse of this method's parameter
            // order.
            model.loadChapterRead(id, sectionId, chapterIndex, skipCache, isVip, new ApiClient.HttpCallback<ChapterReadBean>() {
                @Override
                public void onFailure(String exception) {
                    if (view != null) {
                        view.setFontSize(chapterIndex);
                    }
                }

                @Override
                public void onSuccess(ChapterReadBean result) {
                    if (result.getData() != null) {
                        if (view != null) {
                            view.showChapterContent(result, chapterIndex, needShow);
                        }
                    } else {
                        if (view != null) {
                            view.setFontSize(chapterIndex);
                        }
                    }

                    if (view != null) {
                        view.hideLoading();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a chapter and writes it through ReaderCacheManager on a background task before
     * telling the view, so the view hears about it only after the save step has finished.
     */
    public void loadChapterReadAndCache(final String id, final String sectionId, final int chapterIndex, boolean isVip) {
        try {
            // Prefetching always passes true in the skipCache position.
            model.loadChapterRead(id, sectionId, chapterIndex, true, isVip, new ApiClient.HttpCallback<ChapterReadBean>() {
                @Override
                public void onFailure(String exception) {
                    if (view != null) {
                        view.showError();
                    }
                }

                @Override
                public void onSuccess(ChapterReadBean result) {

                    AsyncTaskHelper.execute(result, new AsyncTaskHelper.TaskCallback() {
                        @Override
                        public Object doInBackground(final Object param) {
                            return cacheChapter((ChapterReadBean) param);
                        }

                        @Override
                        public void onPostExecute(Object result) {
                            showCacheError((ChapterReadBean) result);
                        }

                        public ChapterReadBean cacheChapter(ChapterReadBean result) {

                            //缓存起章节内容到本地
                            if (result.getData() != null) {

                                ReaderCacheManager.getInstance().saveChapter(id, chapterIndex, result.getData());

                            }
                            // Null marks a response without data, which showCacheError turns into
                            // showError.
                            return result.getData() != null ? result : null;
                        }

                        public void showCacheError(ChapterReadBean result) {
                            if (view != null && result == null) {
                                view.showError();
                            } else if (view != null) {
                                // The content argument is null with needShow true; the chapter
                                // text itself has just been saved through ReaderCacheManager.
                                view.showChapterContent(null, chapterIndex, true);
                            }
                        }
                    });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (view != null) {
                view.showError();
            }
        }
    }

    /**
     * 从正在阅读的章节预加载下一章的内容
     */
    public void preloadChapters(String id, List<Chapters> chapters, int curChapter) {
        //预加载下一章的内容
        for (int i = curChapter; i <= curChapter + 1 && i <= chapters.size(); i++) {
            // Chapter numbers are 1-based, and the loop only ever requests curChapter + 1,
            // provided it is within the list. For curChapter 3 of 10 it loads chapter 4 from
            // chapters.get(3); for curChapter 10 of 10 nothing is fetched. The reporting steps
            // after the loop read chapters.get(curChapter - 1), so curChapter must lie between 1
            // and chapters.size().
            if (i > 0 && i != curChapter) {
                // A chapter whose file is already in the reader cache is not requested again.
                if (ReaderCacheManager.getInstance().getChapterFile(id, i) == null) {
                    // The chapter's vip flag goes in as isVip. skipCache and needShow are false,
                    // so the prefetched chapter is not displayed.
                    loadChapterRead(id, chapters.get(i - 1).getRowkey(), i, chapters.get(i - 1).isVip(), false, false);
                }
            }
        }
        //记录章节上拉阅读的记录
        ReadTaskManager.Companion.obtain().recordChapter(id, curChapter);

        //当前正在阅读的
        TaskManager.getInstance().uploadReadRecord(id, chapters.get(curChapter - 1).getRowkey());
    }

    /**
     * 订阅提醒
     */
    public void subscribe(final String bookId, final boolean nightModeEnable, final boolean openToast) {
        // Skipped when offline, when the id is empty, or while an earlier subscribe is still
        // waiting for its answer.
        if (!NetworkUtils.isNetworkAvailable() || ResUtils.isEmpty(bookId) || subscribing)
            return;
        BookRepository.getInstance().loadSubscribe(bookId, ApiEndpoints.openTipsUrl, new ApiClient.HttpCallback<BookSubscribeBean>() {
            @Override
            public void onFailure(String exception) {
                subscribing = false;
                if (openToast) {
                    ToastUtils.show(ResUtils.getString(R.string.net_error_tryagin));
                }
                if (callback != null) {
                    callback.setNightMode(nightModeEnable, true);
                }
            }

            @Override
            public void onSuccess(BookSubscribeBean tipsBean) {
                subscribing = false;
                if (callback != null) {
                    // Only status "0" counts as a real answer. If data is true, setNightMode gets
                    // the flipped value and false. If data is false, it keeps the passed value
                    // with true. Any other or missing status resets to false with true. Toasts
                    // appear only when openToast is set.
                    if (tipsBean != null && !ResUtils.isEmpty(tipsBean.getStatus()) && "0".equalsIgnoreCase(tipsBean.getStatus())) {
                        if (tipsBean.data) {
                            callback.setNightMode(!nightModeEnable, false);
                            if (openToast)
                                ToastUtils.show(ResUtils.getString(R.string.open_tips_sucess));
                        } else {
                            if (openToast)
                                ToastUtils.show(ResUtils.getString(R.string.open_tips_fail));
                            callback.setNightMode(nightModeEnable, true);
                        }
                    } else {
                        if (openToast)
                            ToastUtils.show(ResUtils.getString(R.string.net_error_tryagin));
                        callback.setNightMode(false, true);
                    }
                }
            }
        });
        // Set after the request has been handed to the repository; both callbacks clear it again.
        subscribing = true;
    }

    /**
     * Asks for the book's reminder status and forwards its tips flag to setFullScreen; only status
     * "0" with non-null data reaches the callback, and failures are ignored.
     */
    public void loadTips(String id) {
        if (!NetworkUtils.isNetworkReady() || ResUtils.isEmpty(id))
            return;
        BookRepository.getInstance().loadTips(id, ApiEndpoints.checkStatusUrl, new ApiClient.HttpCallback<BookTipsBean>() {
            @Override
            public void onFailure(String exception) {
            }

            @Override
            public void onSuccess(BookTipsBean tipsBean) {
                if ("0".equalsIgnoreCase(tipsBean.getStatus())) {
                    if (tipsBean.getData() != null) {
                        if (callback != null) {
                            callback.setFullScreen(tipsBean.getData().isTips());
                        }
                    }
                }
            }
        });
    }

    /**
     * Works like subscribe but sends to closeTipsUrl, reports through setAutoPage and always shows
     * its toasts.
     */
    public void unsubscribe(final String bookId, final boolean nightModeEnable) {
        if (!NetworkUtils.isNetworkAvailable() || ResUtils.isEmpty(bookId) || unsubscribing)
            return;
        BookRepository.getInstance().loadSubscribe(bookId, ApiEndpoints.closeTipsUrl, new ApiClient.HttpCallback<BookSubscribeBean>() {
            @Override
            public void onFailure(String exception) {
                unsubscribing = false;
                ToastUtils.show(ResUtils.getString(R.string.net_error_tryagin));
                if (callback != null) {
                    callback.setAutoPage(nightModeEnable, true);
                }
            }

            @Override
            public void onSuccess(BookSubscribeBean tipsBean) {
                unsubscribing = false;
                if (callback != null) {
                    // Same decision table as subscribe: data true flips the passed value, data
                    // false keeps it, and a missing or non-"0" status resets to false.
                    if (tipsBean != null && !ResUtils.isEmpty(tipsBean.getStatus()) && "0".equalsIgnoreCase(tipsBean.getStatus())) {
                        if (tipsBean.data) {
                            callback.setAutoPage(!nightModeEnable, false);
                            ToastUtils.show(ResUtils.getString(R.string.close_tips_sucess));
                        } else {
                            ToastUtils.show(ResUtils.getString(R.string.close_tips_fail));
                            callback.setAutoPage(nightModeEnable, true);
                        }
                    } else {
                        ToastUtils.show(ResUtils.getString(R.string.net_error_tryagin));
                        callback.setAutoPage(false, true);
                    }
                }
            }
        });
        unsubscribing = true;
    }

    /**
     * Clears both listeners so pending callbacks stop updating the UI.
     */
    public void detach() {
        this.view = null;
        callback = null;
    }

    /**
     * With a cached catalog, the list is shown at once and a refresh one second later delivers
     * fresh data through showSection. Without a cached catalog, loadSection fetches it and shows
     * it as a list, showing loading while it has nothing.
     */
    public void loadCachedSection(final String bookId) {
        SectionBean sectionBean = (SectionBean) DataCache.getInstance(AppContext.getContext()).get(bookId + GlobalVariable.catalogTypeKey);
        if (sectionBean != null) {
            if (view != null) {
                view.showSectionList(sectionBean);
            }
            // 先显示缓存的目录，一秒后再从网络刷新
            rx.Observable.timer(1000L, TimeUnit.MILLISECONDS).subscribe(new rx.functions.Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    // This runs even if detach has been called in the meantime; the fetched
                    // catalog is then still cached, and only the view update is skipped.
                    loadSection(bookId, false, true);
                }
            });
        } else {
            loadSection(bookId, true, true);
        }
    }

    /**
     * 记录向上活
     */
    public void logActiveInfo(ActiveLogInfo activeLogInfo, String bookId, List<Chapters> chapters, int chapterIndex, String urlFrom) {
        // A missing info object is replaced by a fresh one carrying only the book id, and urlfrom
        // is always overwritten.
        if (activeLogInfo == null) {
            activeLogInfo = new ActiveLogInfo();
            activeLogInfo.bookid = bookId;
        }
        activeLogInfo.urlfrom = urlFrom;
        // Nothing is sent unless isoutlink is exactly "0".
        if (activeLogInfo != null && "0".equals(activeLogInfo.isoutlink)) {
            activeLogInfo.bookid = bookId;
            // chapterIndex is the 1-based chapter number. An index past the end leaves sectionid
            // unchanged.
            if (chapterIndex > 0 && chapters.size() >= chapterIndex)
                activeLogInfo.sectionid = chapters.get(chapterIndex - 1).getRowkey() + "";
            ActiveLogReporter.getInstance().sendActiveLog(activeLogInfo);
        }
    }
}
