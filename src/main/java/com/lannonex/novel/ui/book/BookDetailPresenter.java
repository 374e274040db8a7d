/*
 * Connects the book detail dialog view to the data loaders. Chapter, section and group lists come
 * from BookCatalogLoader and recommendations from LikeBookLoader, while sharing, activity logging
 * and subscription go straight to their managers. Each load is asynchronous and answers through a
 * callback that checks the view for null, so after detach a late result is dropped instead of
 * reaching a closed dialog. The view is set in the constructor and cleared only by detach;
 * shareBook still needs it attached because it takes its Context from the view.
 */
package com.lannonex.novel.ui.book;

import android.text.TextUtils;

import com.lannonex.ltr.R;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.BookDetailBean;
import com.lannonex.novel.bean.BookSubscribeBean;
import com.lannonex.novel.bean.ChaptersBean;
import com.lannonex.novel.bean.GroupBean;
import com.lannonex.novel.bean.RecommLikeBookBean;
import com.lannonex.novel.bean.SectionBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.callback2.ResultCallback;
import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.display.DataCache;
import com.lannonex.novel.display.NetworkUtils;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.share.bean.ShareInfo;
import com.lannonex.novel.share.image.ShareManager;
import com.lannonex.novel.ui.contract.BookDialogContract;
import com.lannonex.novel.ui.manager.BookCatalogLoader;
import com.lannonex.novel.ui.manager.BookRepository;
import com.lannonex.novel.ui.manager.LikeBookLoader;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.common.ResUtils;
import com.lannonex.novellibrary.utils.net.NetStateUtils;

public class BookDetailPresenter {

    /**
     * Taken from BookCatalogLoader.getInstance() in the constructor rather than passed in, so only
     * the view can differ between presenters.
     */
    private BookCatalogLoader model;
    private BookDialogContract.DialogView view;

    public BookDetailPresenter(BookDialogContract.DialogView view) {
        this.view = view;
        model = BookCatalogLoader.getInstance();
    }

    public void loadChapters(final String bookId) {
        model.loadChapters(bookId, new ResultCallback<ChaptersBean>() {
            @Override
            public void onFailure(String exception) {
                // When a load fails, the dialog is dismissed first and then showError is called
                // on the view. Sections and groups follow the same order.
                if (view != null) {
                    view.dismissDialog();
                    view.showError();
                }
            }

            @Override
            public void onSuccess(ChaptersBean data) {
                if (view != null) {
                    // A null body is treated as nothing to show: loading is hidden but the dialog
                    // stays open, unlike a failure, which also dismisses it.
                    if (data == null) {
                        view.hideLoading();
                        return;
                    }
                    view.showChapters(data);
                }
            }
        });
    }

    public void loadSections(final String bookId) {
        model.loadSections(bookId, new ResultCallback<SectionBean>() {
            @Override
            public void onFailure(String exception) {
                if (view != null) {
                    view.dismissDialog();
                    view.showError();
                }
            }

            @Override
            public void onSuccess(SectionBean data) {
                if (view != null) {
                    if (data == null) {
                        view.hideLoading();
                        return;
                    }
                }
            }
        });
    }

    public void loadGroups(final String bookId) {
        model.loadGroups(bookId, new ResultCallback<GroupBean>() {
            @Override
            public void onFailure(String exception) {
                if (view != null) {
                    view.dismissDialog();
                    view.showError();
                }
            }

            @Override
            public void onSuccess(GroupBean data) {
                if (view != null) {
                    if (data == null) {
                        view.hideLoading();
                        return;
                    }
                    view.showGroups(data);
                }
            }
        });
    }

    //猜你喜欢
    public void loadRecommendLike(String bookId) {
        // Failures are ignored, and the view is updated only when both the response and its data
        // part are non-null.
        LikeBookLoader.getInstance().loadLikeBooks(bookId, new ApiClient.HttpCallback<RecommLikeBookBean>() {

            @Override
            public void onFailure(String exception) {

            }

            @Override
            public void onSuccess(RecommLikeBookBean result) {
                if (result != null && view != null) {
                    RecommLikeBookBean.DataBean dataBean = result.getData();
                    if (dataBean != null) {
                        view.showRecommBook(dataBean);
                    }
                }
            }
        });
    }


    /**
     * Call when the view goes away; afterwards pending callbacks skip their UI calls, and
     * shareBook must not be used because it needs the view's Context.
     */
    public void detach() {
        this.view = null;
    }

    /**
     * Reads the entry stored under the bare book id, which is the key ChapterPresenter.loadChapter
     * writes a ChaptersBean to. It returns null when nothing is cached, and the cast requires that
     * whatever sits under that key is a ChaptersBean.
     */
    public ChaptersBean getCachedChapters(String bookId) {
        return (ChaptersBean) DataCache.getInstance(AppContext.getContext()).get(bookId);
    }

    /**
     * 记录向上活
     */
    public void logActiveInfo(ActiveLogInfo activeLogInfo) {
        // Null info is ignored, and the log is sent only when isoutlink is exactly the string "0".
        if (activeLogInfo != null && "0".equals(activeLogInfo.isoutlink)) {
            ActiveLogReporter.getInstance().sendActiveLog(activeLogInfo);
        }
    }

    /**
     * 分享书籍
     */
    public void shareBook(BookDetailBean bookDetailBean) {
        if (bookDetailBean != null) {
            // When offline, sharing stops here with a toast, before the share report is sent.
            if (!NetStateUtils.isNetworkConnected(AppContext.getContext())) {
                ToastUtils.show(ResUtils.getString(R.string.net_error));
                return;
            }
            ActiveLogReporter.getInstance().reportUrl("141");
            ShareManager shareManager = ShareManager.getInstance();
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setFrom(2);
            shareInfo.setImageUrl(bookDetailBean.getImgjs());
            // An empty or null description falls back to the fixed promotional text.
            if (TextUtils.isEmpty(bookDetailBean.getDesc())) {
                shareInfo.setText("悦享20年，与您一起开启移动阅读新体验");
            } else {
                shareInfo.setText(bookDetailBean.getDesc());
            }
            shareInfo.setTitle("好书就要和值得的人分享：《" + bookDetailBean.getBookname() + "》");
            // Both share links append the same query to their own configured base URL; for book id
            // 42 that query is ?bookId=42&qid=xshare&channelCode=xshareapp.
            shareInfo.setQqUrl(CloudConfigManager.getInstance().getQqShareBookUrl() + "?bookId=" + bookDetailBean.getBookid() + "&qid=xshare&channelCode=xshareapp");
            shareInfo.setWxUrl(CloudConfigManager.getInstance().getWxShareBookUrl() + "?bookId=" + bookDetailBean.getBookid() + "&qid=xshare&channelCode=xshareapp");
            // The book id is also passed as the share tag.
            shareManager.shareWithTag(view.getContext(), shareInfo, bookDetailBean.getBookid());
        }
    }

    /**
     * 订阅提醒
     */
    public void subscribeBook(String bookId) {
        // Returns quietly when offline or when the id is empty; the response of the request is not
        // used.
        if (!NetworkUtils.isNetworkAvailable() || ResUtils.isEmpty(bookId))
            return;
        BookRepository.getInstance().loadSubscribe(bookId, ApiEndpoints.openTipsUrl, new ApiClient.HttpCallback<BookSubscribeBean>() {
            @Override
            public void onFailure(String exception) {
            }

            @Override
            public void onSuccess(BookSubscribeBean tipsBean) {
            }
        });
    }


}
