/*
 * Declares the callbacks a book dialog view implements: supplying its Context, rendering
 * recommendation, chapter and group data, and signalling error, loading end and dismissal.
 */
package com.lannonex.novel.ui.contract;

import android.content.Context;

import com.lannonex.novel.bean.ChaptersBean;
import com.lannonex.novel.bean.GroupBean;
import com.lannonex.novel.bean.RecommLikeBookBean;

public class BookDialogContract {

    public interface DialogView {
        Context getContext();

        void showRecommBook(RecommLikeBookBean.DataBean recommLikeBookBean);

        void showChapters(ChaptersBean dataBean);

        void showGroups(GroupBean dataBean);

        void showError();

        void hideLoading();

        void dismissDialog();
    }
}
