/*
 * Declares the home recommendation view. It has the same three methods as RecommendContract.View
 * in a different order: show and hide loading, and receive a recommended book list.
 */
package com.lannonex.novel.callback;

import com.lannonex.novel.model.RecommendBooks;

import java.util.List;

/**
 * 推荐相关 View 接口
 */
public class RecommendHomeContract {

    /**
     * 推荐 View
     */
    public interface View {
        void showLoading();
        void showRecommendBooks(List<RecommendBooks> list);
        void hideLoading();
    }
}
