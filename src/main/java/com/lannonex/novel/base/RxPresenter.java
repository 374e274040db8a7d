/*
 * Base presenter that holds the view it drives, typed to BaseContract.BaseView.
 */
package com.lannonex.novel.base;

/**
 * <p>类描述：P层基类</>
 */
public class RxPresenter<T extends BaseContract.BaseView> implements BaseContract.BasePresenter<T> {

    protected T view;

}
