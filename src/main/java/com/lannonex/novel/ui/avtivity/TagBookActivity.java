/*
 * Shows a refreshable, pageable list of books for the tag in the launch extra, with three tabs
 * that change the sort order sent to SearchPresenter. Every request carries page, tag and
 * orderType, and the presenter answers through showRecommendBooks, showLoading or hideLoading.
 * page and isRefreshing are shared by both sides: a load more raises isRefreshing so its answer is
 * appended, while any other load starts at page 1 and replaces the list. Choosing a different tab
 * restyles the tabs and restarts from page 1 with the new order. The title bar's right button and
 * the empty view's button both lead to the main screen.
 */
package com.lannonex.novel.ui.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonex.ltr.MainActivity;
import com.lannonex.ltr.R;
import com.lannonex.ltr.constants.GlobalVariable;
import com.lannonex.novel.adapter.BookListCommAdapter;
import com.lannonex.novel.base.BaseActivity;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.callback.RecommendHomeContract;
import com.lannonex.novel.config.MessageBus;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novel.ui.book.SearchPresenter;
import com.lannonex.novel.view.CommonRefreshHeader;
import com.lannonex.novel.view.RecycleViewDivider;
import com.lannonex.novel.view.recyclerview.LinearLayoutWrapManager;
import com.lannonex.novel.view.recyclerview.RecyclerViewWithEmptyView;
import com.lannonex.novel.view.widget.TitleBar;
import com.lannonex.novellibrary.utils.net.NetworkUtils;
import com.lannonex.novellibrary.utils.common.ResUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class TagBookActivity extends BaseActivity implements View.OnClickListener, RecommendHomeContract.View, BookListCommAdapter.OnItemClickListener, OnLoadmoreListener, OnRefreshListener {
    private RecyclerViewWithEmptyView recyclerView;
    private TextView popularityTab;
    private TextView overTab;
    private TextView newTab;
    /**
     * Next page to request. It is reset to 1 on refresh, reload and order change, and advanced
     * only by an answer that brings back books.
     */
    private int page = 1;
    private String tag;
    private BookListCommAdapter adapter;
    /**
     * Raised only by onLoadmore so that page is kept and the answer is appended. onRefresh, the
     * offline path and every answer lower it.
     */
    private boolean isRefreshing;
    private CommonRefreshHeader refreshHeader;
    private SmartRefreshLayout smartRefreshLayout;
    private LinearLayout loadingLayout;
    private LinearLayout netErrorLayout;
    private LinearLayout emptyLayout;
    private SearchPresenter bookPresenter;
    private List<RecommendBooks> books;
    /**
     * Current sort order. The three tabs set it to typeTwo, bitThirtyTwo or bitEight, and it
     * starts at typeTwo, which matches the popularity tab that initData styles as selected.
     */
    private int orderType = GlobalVariable.typeTwo;
    private TitleBar titleBar;
    /**
     * Set when a book is opened, so that onResume fetches page 1 again when the user returns.
     */
    private boolean needReload;
    private ActiveLogInfo logInfo;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen. The log info travels
     * as a Serializable json_log extra that initData reads back.
     */
    public static void start(Context context, ActiveLogInfo logInfo) {
        context.startActivity(new Intent(context, TagBookActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("json_log", logInfo));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_book);
        // initViews must come before initData, which styles the tabs, attaches the adapter and may
        // touch the panes. initTitleBar comes last because the tag it shows is read in initData.
        initViews();
        initData();
        initTitleBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // needReload is false on the first resume, so the initial load is not repeated.
        // isRefreshing is false here, so loadData restarts at page 1 with the current order.
        if (needReload)
            loadData();
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setStyle(4);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
        titleBar.showLeftBtn(true);
        titleBar.showTitle(true);
        titleBar.showDivider(true);
        titleBar.showRightBtn(true);
        titleBar.setTitelText(tag);
        // The right button shows the book market label. A tap reports event 533 and then goes to
        // the main screen.
        titleBar.setRightBtnText(getString(R.string.book_market));
        titleBar.setRightTextColor(R.color.red_color);
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onRightBtnClick() {
                ActiveLogReporter.getInstance().reportUrl("533");
                goToMain();
            }
        });

    }

    private void goToMain() {
        // Starts the main screen, posts notification 18 on the MessageBus and closes this list.
        startActivity(new Intent(this, MainActivity.class));
        MessageBus.getInstance().postNotify(18);
        finish();
    }

    private void initViews() {
        popularityTab = findViewById(R.id.tvOrderPopularity);
        overTab = findViewById(R.id.tvOrderOver);
        newTab = findViewById(R.id.tvOrderNew);
        popularityTab.setOnClickListener(this);
        overTab.setOnClickListener(this);
        newTab.setOnClickListener(this);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshListener(this);
        refreshHeader = findViewById(R.id.refreshHeader);
        refreshHeader.setTextTips(R.string.common_refresh_tips);
        smartRefreshLayout.setOnLoadmoreListener(this);
        recyclerView = findViewById(R.id.recyclerListView);
        recyclerView.setLayoutManager(new LinearLayoutWrapManager(this));

        // The show* pane methods dereference these three layouts, so they depend on the empty view
        // existing. The loading pane is selected before the first answer.
        View empty = recyclerView.getEmptyView();
        if (empty != null) {
            empty.findViewById(R.id.btnToAdd).setOnClickListener(this);
            emptyLayout = empty.findViewById(R.id.layEmpty);
            netErrorLayout = empty.findViewById(R.id.layNetError);
            loadingLayout = empty.findViewById(R.id.layLoading);
            showLoadingPane();
        }
        recyclerView.addDivider(new RecycleViewDivider(mContext,0,1, ResUtils.getColor(R.color.gay_drvier)));
    }

    private void initData() {
        if (getIntent().hasExtra("json_log")) {
            logInfo = (ActiveLogInfo) getIntent().getSerializableExtra("json_log");
        }
        // Without the extra, tag stays null and every request is made with a null tag.
        if(logInfo!=null) {
            tag = logInfo.hTag;
        }
        // This list is handed to the adapter. Answers, showLoading and selectOrder clear and
        // refill this same list object instead of replacing it.
        books = new ArrayList<>();
        if (bookPresenter == null) {
            bookPresenter = new SearchPresenter(TagBookActivity.this);
        }
        adapter = new BookListCommAdapter(this, books, GlobalVariable.modeThree);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Styles the popularity tab as selected to match the starting orderType, the same styling
        // selectOrder applies later.
        popularityTab.setBackgroundResource(R.drawable.shape_catagory_textview_selected);
        popularityTab.setTextColor(ResUtils.getColor(R.color.white));
        orderType = GlobalVariable.typeTwo;
        loadData();// 初始化数据
    }

    private void showLoadingPane() {

        emptyLayout.setVisibility(View.INVISIBLE);
        netErrorLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void showNetError() {
        emptyLayout.setVisibility(View.INVISIBLE);
        netErrorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    private void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        netErrorLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    private void loadData() {
        // When offline, a toast and the net-error pane are shown and any load-more spinner is
        // stopped. No request is made and page is left unchanged.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(R.string.net_error);
            showNetError();
            isRefreshing = false;
            smartRefreshLayout.finishLoadmore();
        } else {
            if (bookPresenter != null) {
                // Only a pending load more keeps the current page; every other caller restarts at
                // page 1.
                if (!isRefreshing) {
                    page = 1;
                }
                bookPresenter.loadBooks(page, tag, orderType, "");
            }
        }
    }

    @Override
    public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // The flag is raised before loadData so that page is kept and the answer is appended.
        isRefreshing = true;
        loadData();
    }

    @Override
    public void onItemClick(int position) {
        // Marks the list to be reloaded on return. The detail page receives an empty
        // ActiveLogInfo, and no trace log is sent from here.
        needReload = true;
        RecommendBooks book = adapter.getItem(position);
        ActiveLogInfo logInfo2 = new ActiveLogInfo();
        BookDetailActivity.startWithJson(this, book.getBookid(), "", logInfo2);
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // When offline, the refresh spinner closes after a 1000 ms delay and the list is left
            // as it is.
            refreshLayout.finishRefresh(1000);
            ToastUtils.showToast(R.string.net_error);
        } else {
            // Lowering the flag makes the answer replace the list. The current orderType is kept.
            isRefreshing = false;
            page = 1;
            bookPresenter.loadBooks(page, tag, orderType, "");
        }

    }

    @Override
    public void showRecommendBooks(List<RecommendBooks> books) {
        // isRefreshing chooses between replacing and appending. Example: page 1 returns 20 books,
        // so page becomes 2. A load more appends 20 more for 40 in total, and page becomes 3. An
        // empty answer leaves page unchanged, so the next load more retries the same page.
        if (!isRefreshing) {
            this.books.clear();
        } else {
            smartRefreshLayout.finishLoadmore();
        }
        if (this.books == null) {
            this.books = new ArrayList<>();
        }
        if (!ResUtils.isEmpty(books)) {
            page++;
            this.books.addAll(books);
        }
        // Lowered after every answer, so a later refresh, reload or tab change replaces the list.
        isRefreshing = false;
        showEmpty();
        adapter.notifyDataSetChanged();
    }


    @Override
    public void showLoading() {
        // Ends both spinners. While page is still 1, which means no non-empty answer has come
        // since the last reset, the list is emptied and the empty-message pane is selected.
        // Example: after two loaded pages page is 3 and the list is kept, but right after a tab
        // change page is 1 and the list is cleared. isRefreshing is not lowered here.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadmore();
            if (page == 1) {
                this.books.clear();
                showEmpty();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void hideLoading() {
        // Ends both spinners and selects the empty-message pane without touching the list or
        // isRefreshing.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadmore();
            showEmpty();
        }

    }

    private void selectOrder(int orderType) {
        // The tab whose constant equals orderType gets the selected shape and white text, and the
        // other two get the normal shape and the hint colour.
        popularityTab.setBackgroundResource(orderType == GlobalVariable.typeTwo ? R.drawable.shape_catagory_textview_selected : R.drawable.shape_catagory_textview_normal);
        popularityTab.setTextColor(orderType == GlobalVariable.typeTwo ? ResUtils.getColor(R.color.white) : ResUtils.getColor(R.color.hint_text_color2));
        overTab.setBackgroundResource(orderType == GlobalVariable.bitThirtyTwo ? R.drawable.shape_catagory_textview_selected : R.drawable.shape_catagory_textview_normal);
        overTab.setTextColor(orderType == GlobalVariable.bitThirtyTwo ? ResUtils.getColor(R.color.white) : ResUtils.getColor(R.color.hint_text_color2));
        newTab.setBackgroundResource(orderType == GlobalVariable.bitEight ? R.drawable.shape_catagory_textview_selected : R.drawable.shape_catagory_textview_normal);
        newTab.setTextColor(orderType == GlobalVariable.bitEight ? ResUtils.getColor(R.color.white) : ResUtils.getColor(R.color.hint_text_color2));

        // The old order's books are removed and the loading pane shown before the request. The
        // presenter is called directly instead of through loadData, so there is no network check
        // and isRefreshing is left as it is.
        this.page = 1;
        this.books.clear();
        showLoadingPane();
        adapter.notifyDataSetChanged();
        bookPresenter.loadBooks(page, tag, orderType, "");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnToAdd) {
            goToMain();
        } else if (id == R.id.tvOrderPopularity) {
            // Tapping the tab that is already selected does nothing, so no duplicate request or
            // report is made. The same check applies to the other two tabs.
            if (orderType != GlobalVariable.typeTwo) {
                orderType = GlobalVariable.typeTwo;
                selectOrder(orderType);
                ActiveLogReporter.getInstance().reportUrl("530");
            }
        } else if (id == R.id.tvOrderOver) {
            if (orderType != GlobalVariable.bitThirtyTwo) {
                orderType = GlobalVariable.bitThirtyTwo;
                selectOrder(orderType);
                ActiveLogReporter.getInstance().reportUrl("531");
            }
        } else if (id == R.id.tvOrderNew) {
            if (orderType != GlobalVariable.bitEight) {
                orderType = GlobalVariable.bitEight;
                selectOrder(orderType);
                ActiveLogReporter.getInstance().reportUrl("532");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        needReload = false;
        // initData always creates bookPresenter during onCreate, so it is set by the time this
        // runs.
        bookPresenter.detach();
    }
}
