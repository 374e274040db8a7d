/*
 * Shows a fixed page: a search-enabled title bar above one MpNovelView that loads
 * ApiEndpoints.boutiquePageUrl when initData runs. The overridden lifecycle callbacks only
 * delegate to the base class.
 */
package com.lannonex.ltr.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lannonex.ltr.R;
import com.lannonex.novel.base.BaseFragment;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.ui.avtivity.SearchActivity;
import com.lannonex.novel.view.MpNovelView;
import com.lannonex.novel.view.widget.TitleBar;
import com.lannonex.novellibrary.common.AppContext;

public class BookChoiceFragment extends BaseFragment {

    private MpNovelView mpNovelView;
    private TitleBar titleBar;

    public static BookChoiceFragment newInstance(){
        return new BookChoiceFragment();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_layout;
    }

    /**
     * Sets up the title bar first, then finds the content view in rootView and starts its load
     * with the host activity. rootView must already hold the layout from getLayoutId, or both
     * lookups return null.
     */
    @Override
    public void initData() {
        initTitleBar();
        mpNovelView = (MpNovelView) rootView.findViewById(R.id.mpNovelView);
        mpNovelView.loadPage(ApiEndpoints.boutiquePageUrl,getActivity());
    }

    /**
     * Configures the bar with no left button, a visible divider and title, and a search icon on
     * the right, then sets the title text.
     */
    private void initTitleBar(){
        titleBar = (TitleBar) rootView.findViewById(R.id.titleBar);
        titleBar.setBarType(4);
        titleBar.showDivider(true);
        titleBar.showLeftBtn(false);
        titleBar.showTitle(true);

        titleBar.setRightImgBtn(R.drawable.ic_search_black);
        // The search click opens SearchActivity with the application context rather than this
        // fragment's activity, so the click does not depend on the fragment still being attached.
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onRightBtnClick() {
                SearchActivity.start(AppContext.getContext());
            }
        });
        titleBar.showRightImgBtn(true);
        titleBar.setTitelText(getString(R.string.book_choice));
    }

    @Override
    public void loadData() {

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
