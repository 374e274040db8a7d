/*
 * Declares the view callbacks for recommended books: replacing the list, or appending with an end
 * flag, plus loading state toggles.
 */
package com.lannonex.novel.ui.contract;

import com.lannonex.novel.model.RecommendBooks;

import java.util.List;

public class RecommendBooksContract {

    public interface RecommendBooksView {
        void showRecommendBooks(List<RecommendBooks> books);

        void appendRecommendBooks(List<RecommendBooks> books, boolean isEnd);

        void showLoading();

        void hideLoading();
    }
}
