/*
 * Declares the search screen's MVP contract. The view, built on BaseContract.BaseView, receives
 * search results, plain book lists, related-book recommendations, hot-search terms and history
 * strings, and is told when loading starts and ends. The presenter only carries its type parameter
 * through to BaseContract.BasePresenter and adds no methods of its own.
 */
package com.lannonex.novel.callback;

import com.lannonex.novel.base.BaseContract;
import com.lannonex.novel.bean.BookDetailBean;
import com.lannonex.novel.bean.BookHotSearchBean;
import com.lannonex.novel.bean.SearchBean;

import java.util.List;

/**
 * 搜索相关 Mvp Contract
 */
public class SearchContract {

    /**
     * 搜索 View 契约
     */
    public interface View extends BaseContract.BaseView {
        /**
         * Search results arrive as a SearchBean.DataBean. The isRefresh flag is passed alongside
         * so the view can tell a refresh from other loads.
         */
        void showSearchResult(SearchBean.DataBean searchBookBean, boolean isRefresh);

        void showSearchBooks(List<BookDetailBean> list);

        /**
         * A single boolean both starts and ends the loading state. This differs from the
         * recommendation views, which use separate show and hide calls.
         */
        void setLoading(boolean isLoading);

        /** 相关书籍推荐 */
        void showRelatedBooks(List<BookDetailBean> recommendBookList);

        /** 热搜词列表 */
        void showHotSearches(List<BookHotSearchBean> list);

        /** 搜索历史记录 */
        void showSearchHistory(List<String> historyList);
    }

    /**
     * 搜索 Presenter 契约
     */
    public interface Presenter<T> extends BaseContract.BasePresenter<T> {
    }
}
