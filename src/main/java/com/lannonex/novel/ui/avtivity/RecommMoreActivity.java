/*
 * Shows a refreshable, pageable list of books for the tag carried in the launch extra's
 * ActiveLogInfo. onCreate wires the views, reads the extra, builds the adapter and requests page
 * 1, and SearchPresenter answers through showRecommendBooks, showLoading or hideLoading. The page
 * counter and the isRefreshing flag are shared by the request and answer sides: when isRefreshing
 * is true the next answer is appended, and when it is false the answer replaces the list. Tapping
 * a book sends a trace log, opens its detail page and marks the list to be reloaded on return.
 */
package com.lannonex.novel.ui.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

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
import com.lannonex.novel.view.recyclerview.RecyclerViewWithEmptyView;
import com.lannonex.novel.view.widget.TitleBar;
import com.lannonex.novellibrary.utils.net.NetworkUtils;
import com.lannonex.novellibrary.utils.common.ResUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists books for one tag taken from the launch extra, fetched page by page through
 * SearchPresenter, with results coming back through the RecommendHomeContract.View callbacks.
 */
public class RecommMoreActivity extends BaseActivity implements View.OnClickListener, RecommendHomeContract.View, BookListCommAdapter.OnItemClickListener, OnLoadmoreListener, OnRefreshListener {
    private RecyclerViewWithEmptyView recyclerView;
    private TitleBar titleBar;
    private BookListCommAdapter adapter;
    /**
     * Next page to request. It is reset to 1 for every fresh load and advanced only when an answer
     * brings back at least one book.
     */
    private int page = 1;
    private String title;
    private String traceNum;
    /**
     * Set true by onLoadmore so that page is kept and the next answer is appended. onRefresh, the
     * offline path, showLoading and every answer set it back to false.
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
     * Set when a book is opened, so that onResume fetches page 1 again when the user comes back.
     */
    private boolean needReload;
    private ActiveLogInfo logInfo;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen. The log info travels
     * as a Serializable extra under json_log, which initData reads back.
     */
    public static void start(Context context, ActiveLogInfo logInfo) {
        context.startActivity(new Intent(context, RecommMoreActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("json_log", logInfo));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recomm_more);
        // The order matters. initViews must run before initData, because initData attaches the
        // adapter to recyclerView and loadData may touch the refresh layout and the empty-view
        // panes. initTitleBar comes after initData because the title is read from the log extra.
        initViews();
        initData();
        initTitleBar();
        // The entry log is sent once per creation, and only when a log extra was present.
        reportLog();
    }
    @Override
    public void onResume() {
        super.onResume();
        // needReload is still false on the first onResume after onCreate, so the load started in
        // initData is not repeated. isRefreshing is false at this point, so loadData restarts at
        // page 1.
        if (needReload)
            loadData();
    }
    private void initTitleBar(){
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
        titleBar.setTitelText(title);
    }
    private void goToMain() {
        // Starts the main screen, posts notification 18 on the MessageBus and closes this list.
        // The empty view's btnToAdd button is what leads here.
        startActivity(new Intent(this, MainActivity.class));
        MessageBus.getInstance().postNotify(18);
        finish();
    }

    private void initViews() {
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshListener(this);
        refreshHeader = findViewById(R.id.refreshHeader);
        refreshHeader.setTextTips(R.string.common_refresh_tips);
        smartRefreshLayout.setOnLoadmoreListener(this);

        recyclerView = findViewById(R.id.recyclerListView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The show* pane methods dereference the three layouts looked up here, so they depend on
        // the empty view existing. The loading pane is selected before any data arrives.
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
        // Without the extra, title and traceNum stay null, and loadBooks is then called with a
        // null title.
        if(logInfo!=null) {
            title = logInfo.hTag;
            traceNum = logInfo.traceNum;
        }
        // This list is handed to the adapter. Later answers clear and refill this same list object
        // instead of replacing it, then call notifyDataSetChanged.
        books = new ArrayList<>();
        if (bookPresenter == null) {
            bookPresenter = new SearchPresenter(RecommMoreActivity.this);
        }

        adapter = new BookListCommAdapter(this, books, GlobalVariable.modeTwo);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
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
        }else{
            if(bookPresenter!=null) {
                // Only a pending load more keeps the current page; every other caller restarts at
                // page 1.
                if (!isRefreshing) {
                    page = 1;
                }
                bookPresenter.loadBooks(page, title);
            }
        }
    }
    private void reportLog() {
        if (logInfo != null) {
            ActiveLogReporter.getInstance().sendActiveLog(logInfo);
        }
    }
    @Override
    public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // The flag is raised before loadData so that page is not reset and the answer is appended.
        isRefreshing = true;
        loadData();
    }

    @Override
    public void onItemClick(int position) {
        // Set before leaving so that onResume reloads page 1 when the user returns.
        needReload = true;
        RecommendBooks book=  adapter.getItem(position);
        // A new log object carries this list's tag, the tapped book's id and the traceNum from the
        // launch extra. It is reported here and also passed on to the detail page.
        ActiveLogInfo logInfo2 = new ActiveLogInfo();
        logInfo2.hTag = title;
        logInfo2.bookid = book.getBookid();
        logInfo2.traceNum = traceNum;
        ActiveLogReporter.getInstance().sendTraceLog(logInfo2, true);

        BookDetailActivity.startWithJson(this, book.getBookid(),"",logInfo2);
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // When offline, the refresh spinner closes after a 1000 ms delay and the list is left
            // as it is.
            refreshLayout.finishRefresh(1000);
            ToastUtils.showToast(R.string.net_error);
        } else {
            // Clearing the load-more flag makes the answer replace the list instead of being
            // appended.
            isRefreshing = false;
            page = 1;
            bookPresenter.loadBooks(page, title);
        }
    }

    @Override
    public void showRecommendBooks(List<RecommendBooks> books) {
        // isRefreshing chooses between replacing and appending. Example: page 1 returns 20 books,
        // so the list holds 20 and page becomes 2. A load more then requests page 2, 15 books are
        // appended for 35 in total, and page becomes 3. An empty answer leaves page where it is,
        // so the next load more asks for the same page again.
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
        // Cleared after every answer, so a following refresh or reload replaces the list.
        isRefreshing = false;
        showEmpty();
        adapter.notifyDataSetChanged();
    }


    @Override
    public void showLoading() {
        // Ends both spinners, resets the load-more flag, and switches the empty view to the
        // net-error pane with a toast. The list contents are not touched.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadmore();
            isRefreshing = false;
            showNetError();
            ToastUtils.showText(ResUtils.getString(R.string.net_error));
        }
    }

    @Override
    public void hideLoading() {
        // Ends both spinners and selects the empty-message pane. isRefreshing is left unchanged.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadmore();
            showEmpty();
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnToAdd) {
            goToMain();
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
