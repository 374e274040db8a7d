/*
 * Contract interfaces that pair presenters with views; every view must provide showLoading and
 * hideLoading.
 */
package com.lannonex.novel.base;

/**
 * <p>类描述：基础</>
 */
public interface BaseContract {

    interface BasePresenter<T> {

    }

    interface BaseView {

        void showLoading();

        void hideLoading();

    }
}
