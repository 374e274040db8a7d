/*
 * Base fragment. onCreateView inflates getLayoutId() without attaching it to the container, and
 * then onViewCreated calls initViews, initListeners and initData in that order, so views exist
 * before listeners and data are set. The host activity is held in activity from onAttach until
 * onDetach sets it to null. showLoadingDialog, hideLoadingDialog and dismissLoading share one
 * lazily created, non-cancelable LoadingDialog. loadData is declared abstract but is not called
 * here.
 */
package com.lannonex.novel.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannonex.novel.loading.LoadingDialog;

/**
 * Fragment基类：加载布局并提供加载对话框
 */
public abstract class BaseFragment extends Fragment{

    protected FragmentActivity activity;
    protected LayoutInflater layoutInflater;
    protected Context context;
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself; attaching here would add it twice.
        rootView = inflater.inflate(getLayoutId(), container, false);
        activity = getFragmentActivity();
        context = activity;
        layoutInflater = inflater;

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        initListeners();
        initData();


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Code that runs after detach, such as late callbacks, sees a null activity.
        activity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }



    public FragmentActivity getFragmentActivity() {
        return super.getActivity();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initListeners();

    public abstract void initData();

    public abstract void loadData();


    private LoadingDialog loadingDialog;
    public LoadingDialog getLoadingDialog() {
        // Non-cancelable, unlike BaseActivity's dialog. It is built from getActivity(), so it
        // should first be requested while the fragment is attached.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(getActivity());
            loadingDialog.setCancelable(false);
        }
        return loadingDialog;
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    public void showLoadingDialog() {
        getLoadingDialog().show();
    }

    /**
     * Setting the field to null makes the next getLoadingDialog create a new dialog.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
