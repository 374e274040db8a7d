/*
 * Shows one book's detail screen and lets the user start reading it. It builds a starting book
 * record from the intent extras and shows a cached chapter list at once when its book is grouped.
 * It then asks BookDetailPresenter for groups, sections, chapters and recommendations, whose
 * callbacks (showGroups, showChapters, showRecommBook, showError) fill the head view, the comment
 * list, a first-chapter preview and two recommendation lists. showGroups decides which of two
 * layouts is visible, and refreshData later reads that visibility to choose what to reload.
 * MessageBus notifications reload chapters or refresh the token, and the time between resume and
 * pause is reported.
 */
package com.lannonex.novel.ui.avtivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.novel.adapter.BookCommentAdapter;
import com.lannonex.novel.base.BaseActivity;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.BookDetailBean;
import com.lannonex.novel.bean.ChaptersBean;
import com.lannonex.novel.bean.GroupBean;
import com.lannonex.novel.bean.MpAccountInfo;
import com.lannonex.novel.bean.NotifyMsgBean;
import com.lannonex.novel.bean.RecommLikeBookBean;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.config.MessageBus;
import com.lannonex.novel.config.ReadSettings;
import com.lannonex.novel.display.GsonUtils;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.display.SessionUtils;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.f.task.TaskManager;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.log.SensorReporter;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novel.share.image.ShareManager;
import com.lannonex.novel.ui.book.BookDetailPresenter;
import com.lannonex.novel.ui.contract.BookDialogContract;
import com.lannonex.novel.view.AcivityWindowView;
import com.lannonex.novel.view.BookDetailHeadView;
import com.lannonex.novel.view.CommonLoadView;
import com.lannonex.novel.view.CustomScrollView;
import com.lannonex.novel.view.FloatWindowView;
import com.lannonex.novel.view.InteresteBookView;
import com.lannonex.novel.view.RecycleViewDivider;
import com.lannonex.novel.view.recyclerview.RecyclerViewWithEmptyView;
import com.lannonex.novel.view.recyclerview.ScrollLinearLayoutManager;
import com.lannonex.novel.view.widget.TitleBar;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.common.ResUtils;
import com.lannonex.novellibrary.utils.net.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 书籍详情页面
 */
public class BookDetailActivity extends BaseActivity implements View.OnClickListener, AccountManager.AccountCallback,
        BookDialogContract.DialogView, AcivityWindowView.LoadingListener, InteresteBookView.OnItemClickListener,
        Observer {

    /**
     * Extra keys shared by the start helpers and initData; bookDataKey carries a JSON string and
     * bookDetailKey a serialized BookDetailBean, and initData reads only one of the two.
     */
    public static String bookIdKey = "bookId";
    public static String currentChapterKey = "currentChapter";
    public static String bookDataKey = "bookData";
    public static String bookDetailKey = "bookDetail";

    /**
     * Current book record, seeded from the intent in initData and replaced each time
     * showBookDetail gets a chapters bean; it can be null until a load succeeds, which
     * startReading and onShare check before use.
     */
    private BookDetailBean bookDetail;

    private TitleBar detailTitleBar;
    private TitleBar ungroupTitleBar;
    private BookDetailHeadView headView;

    private BookCommentAdapter commentAdapter;
    private BookDetailPresenter presenter;
    private ActiveLogInfo logInfo;

    private String bookId;
    private String bookDataJson;

    private CommonLoadView loadView;
    private RecyclerViewWithEmptyView recyclerView;
    private AcivityWindowView windowView;
    private FloatWindowView floatWindow;

    private InteresteBookView interestBookView;
    private InteresteBookView recommBookView;
    private CustomScrollView scrollView;

    /**
     * flavorBooks feeds recommBookView and guessBooks feeds interestBookView; showRecommBook
     * refills them, and refreshInterestBooks draws each only once it holds more than two entries.
     */
    private List<BookDetailBean> flavorBooks = new ArrayList<>();
    private List<BookDetailBean> guessBooks = new ArrayList<>();
    /**
     * htag starts as the default label and, like traceNum, is replaced by the recommendation
     * response; both are copied into the log of any recommended book the user opens.
     */
    private String htag = "推荐";
    private String traceNum;
    private List<String> tags;
    /**
     * Keeps the guess-you-like exposure report to a single send; initInterestTrigger resets it and
     * sets it on the first report.
     */
    private boolean interestShown;

    private RelativeLayout groupLayout;
    private RelativeLayout ungroupLayout;
    private TextView firstChapterView;
    private TextView firstChapterHeaderView;
    private TextView marketView;
    private TextView bookshelfView;
    private TextView continueReadView;
    private View lineView;
    /**
     * Byte length, in the platform default charset, of the formatted first-chapter preview;
     * showFirstChapter sets it and startReading uses it as the resume point, with 0 meaning no
     * preview was shown.
     */
    private int firstChapterBytes;

    /**
     * Passes the bean as a serializable extra and no JSON, so initData falls back to
     * getSerializableExtra for the book record.
     */
    public static void start(Context activity, String bookId, BookDetailBean bookDetailBean, ActiveLogInfo logInfo) {
        activity.startActivity(new Intent(activity, BookDetailActivity.class)
                .putExtra(bookIdKey, bookId).putExtra(bookDetailKey, bookDetailBean).putExtra("json_log", logInfo));
    }

    /**
     * 通过Json加载
     *
     * @param activity 上下文
     * @param bookId   书籍id
     */
    public static void startWithJson(Context activity, String bookId, String jsonStr, ActiveLogInfo logInfo) {
        // Sends the book as a JSON string under bookDataKey, which initData prefers over a
        // serialized bean whenever it is non-empty.
        activity.startActivity(new Intent(activity, BookDetailActivity.class)
                .putExtra(bookIdKey, bookId).putExtra(currentChapterKey, 0)
                .putExtra("json_log", logInfo).putExtra(bookDataKey, jsonStr));
    }

    /**
     * 通过Json加载，在新任务栈中启动
     *
     * @param activity 上下文
     * @param bookId   书籍id
     */
    public static void startClearTop(Context activity, String bookId, String jsonStr, ActiveLogInfo logInfo) {
        Intent intent = new Intent(activity, BookDetailActivity.class);
        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TOP brings an existing
        // instance in the task forward and finishes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(bookIdKey, bookId).putExtra(currentChapterKey, 0)
                .putExtra("json_log", logInfo).putExtra(bookDataKey, jsonStr);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_info);

        // Order matters: initData must set bookId, bookDetail and logInfo before initViews binds
        // them to views, and initViews creates headView and the layouts that loadData and the
        // presenter callbacks touch.
        initData();
        initViews();
        loadData();
    }

    private void initData() {
        // Registers this activity for update() callbacks; onDestroy removes it again.
        MessageBus.getInstance().addObserver(this);
        bookId = getIntent().getStringExtra(bookIdKey);
        bookDataJson = getIntent().getStringExtra(bookDataKey);
        // A non-empty JSON string wins; otherwise the serialized bean is used, and it may be
        // absent, leaving bookDetail null.
        if (!TextUtils.isEmpty(bookDataJson)) {
            bookDetail = GsonUtils.fromJson(bookDataJson, BookDetailBean.class);
        } else {
            bookDetail = (BookDetailBean) getIntent().getSerializableExtra(bookDetailKey);
        }

        commentAdapter = new BookCommentAdapter();
        presenter = new BookDetailPresenter(this);
        if (getIntent().hasExtra("json_log")) {
            logInfo = (ActiveLogInfo) getIntent().getSerializableExtra("json_log");

            // If the book carries no recommend type but the incoming log does, the log's value is
            // copied in so later reports from this book keep its source; showBookDetail repeats
            // this for books loaded later.
            if (null != bookDetail) {
                if (ResUtils.isEmpty(bookDetail.getRecommendtype()) && !ResUtils.isEmpty(logInfo.recommendtype)) {
                    bookDetail.setRecommendtype(logInfo.recommendtype);
                }
            }
        }
    }

    private void initViews() {
        initTitleBar();
        initUngroupTitleBar();
        // showGroups makes one of these two layouts visible, and refreshData checks groupLayout to
        // decide whether only chapters need reloading.
        groupLayout = (RelativeLayout) findViewById(R.id.rrbookdetail);
        ungroupLayout = (RelativeLayout) findViewById(R.id.rrbookungroup);
        scrollView = (CustomScrollView) findViewById(R.id.bookDetailScrollView);
        floatWindow = (FloatWindowView) findViewById(R.id.module_bookdetail_float);
        floatWindow.showPosition(4);

        windowView = (AcivityWindowView) findViewById(R.id.bookAcivityView);
        windowView.setLoadingListener(this);

        recyclerView = (RecyclerViewWithEmptyView) findViewById(R.id.empty_recyclerView);
        loadView = (CommonLoadView) findViewById(R.id.detailLoad);

        firstChapterView = (TextView) findViewById(R.id.tv_first_chapter);
        firstChapterHeaderView = (TextView) findViewById(R.id.tv_first_chapter_header);

        continueReadView = (TextView) findViewById(R.id.tv_continue_to_read);
        continueReadView.setOnClickListener(this);

        marketView = (TextView) findViewById(R.id.tv_market);
        bookshelfView = (TextView) findViewById(R.id.tv_booksheft);
        marketView.setOnClickListener(this);
        bookshelfView.setOnClickListener(this);

        lineView = findViewById(R.id.line);

        // Scrolling is switched off on the comment list's manager; page movement is followed on
        // scrollView in initInterestTrigger.
        ScrollLinearLayoutManager scrollLinearLayoutManager = new ScrollLinearLayoutManager(this);
        scrollLinearLayoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(scrollLinearLayoutManager);

        RecycleViewDivider divider = new RecycleViewDivider(mContext,
                0, 1, ResUtils.getColor(R.color.gay_drvier));
        recyclerView.addDivider(divider);
        recyclerView.setAdapter(commentAdapter);
        headView = new BookDetailHeadView(this);

        // The incoming bean is shown early only when isgrounding equals "1", the same value
        // startReading requires before opening the reader.
        if (null != bookDetail && "1".equals(bookDetail.getIsgrounding())) {
            windowView.setBookDetailBean(bookDetail);
            headView.setData(bookDetail);
        }

        windowView.setmJsonLogParam(logInfo);
        headView.setmJsonLogParam(logInfo);

        //显示缓存书籍
        ChaptersBean dbChaptersBean = presenter.getCachedChapters(bookId);
        if (null != dbChaptersBean) {
            BookDetailBean bookBeanInfo = dbChaptersBean.getBookDetailBean();
            if (null != bookBeanInfo && bookBeanInfo.isGrouping()) {
                showBookDetail(dbChaptersBean);
            }
        } else {
            refreshData(false);
        }

        // Retrying from the error view passes true, so the head-view ad is also reloaded when
        // groups and sections are fetched again.
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void onRetry() {
                refreshData(true);
            }
        });

        loadView.setNoDataStr(R.string.network_err_click);

        interestBookView = (InteresteBookView) findViewById(R.id.interesteBookView);
        interestBookView.setOnItemClickListener(this);

        recommBookView = (InteresteBookView) findViewById(R.id.recommBookView);
        recommBookView.setOnItemClickListener(this);

        // Results arrive in showRecommBook, which fills the two recommendation lists.
        presenter.loadRecommendLike(bookId);

        initInterestTrigger();
        loadView.showLoading();
    }

    /**
     * Starts the remote loads whose results come back through showGroups, showChapters and the
     * other view callbacks; groups decide whether chapters are requested next.
     */
    private void loadData() {
        presenter.loadGroups(bookId);
        presenter.loadSections(bookId);
        presenter.logActiveInfo(logInfo);

        SensorReporter.getInstance().start(AppContext.getContext(), "03");

        headView.loadAd(bookId);
    }

    /**
     * 猜你喜欢区域进入屏幕时上报一次
     */
    private void initInterestTrigger() {
        // The area counts as shown once its vertical midpoint is above the screen bottom, for
        // example a screen 1920 high with the view top at 1700 and height 400 gives 1900, which is
        // reported, while a top of 1800 gives 2000 and is not.
        final int screenHeight = getResources().getDisplayMetrics().heightPixels;
        final int[] location = new int[2];
        interestBookView.getLocationOnScreen(location);
        int y = location[1];
        final int last = y + interestBookView.getMeasuredHeight() / 2;

        interestShown = false;
        // The literal "null" is reported when no book record exists yet; the value is captured
        // now, so later changes to bookDetail do not reach these reports.
        String bid = "null";
        if (null != bookDetail) {
            bid = bookDetail.getBookid();
        }
        final String bookId = bid;
        // A top of 0 is treated as not yet placed and skips the immediate report, leaving it to
        // the scroll listener.
        if (y != 0 && last < screenHeight) {
            interestBookView.reportExposure(bookId);
            interestShown = true;
        }

        // Each ACTION_MOVE re-measures the view and reports once when its midpoint first comes on
        // screen; returning false leaves the touch to the scroll view itself.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int[] location = new int[2];
                        interestBookView.getLocationOnScreen(location);
                        int y = location[1];
                        final int last = y + interestBookView.getMeasuredHeight() / 2;

                        if (last < screenHeight && !interestShown) {
                            interestBookView.reportExposure(bookId);
                            interestShown = true;
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Without a network only a tip is shown and nothing is requested. With groupLayout visible the
     * book is already known to be grouped, so only chapters reload; otherwise groups and sections
     * reload and flag decides whether the ad reloads too.
     */
    public void refreshData(boolean flag) {
        if (!NetworkUtils.isAvailable(this)) {
            ToastUtils.showToast("网络异常，请检查网络");
            loadView.showTip(R.drawable.no_novel_icon, ResUtils.getString(R.string.network_err_click));
        } else {
            loadView.showLoading();

            if (groupLayout.getVisibility() == View.VISIBLE) {
                presenter.loadChapters(bookId);
            } else {
                presenter.loadGroups(bookId);
                presenter.loadSections(bookId);

                if (flag) {
                    headView.loadAd(bookId);
                }
            }
        }
    }

    private void initTitleBar() {
        detailTitleBar = (TitleBar) findViewById(R.id.detailTitleBar);
        detailTitleBar.setTitleVisible(false);
        detailTitleBar.setRightImgBtnVisible(true);
        detailTitleBar.setRightTextBtnVisible(false);
        detailTitleBar.setBottomLineVisible(false);
        detailTitleBar.setColorStyle(4);
        detailTitleBar.setRightImgBtn(R.drawable.btn_share_icon);
        // Shares whatever bookDetail holds at the time of the tap and sends a click report.
        detailTitleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick() {
                presenter.shareBook(bookDetail);
                ActiveLogReporter.getInstance().reportUrl("141");
            }
        });

        detailTitleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        detailTitleBar.refreshStyle();
    }

    private void initUngroupTitleBar() {
        ungroupTitleBar = (TitleBar) findViewById(R.id.ungroupTitleBar);
        ungroupTitleBar.setRightTextBtnVisible(false);
        ungroupTitleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }

    /**
     * Dispatches by view id; the market and bookshelf buttons post a bus notification before
     * closing so that another screen can respond.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBtn_titleBarWidget_leftImgBtn) {
            finish();
        } else if (id == R.id.rl_neterror_view) {
            // The network error view reloads only when a network is available, and the ad is
            // reloaded with it.
            if (NetworkUtils.isAvailable(this)) {
                refreshData(true);
            } else {
                ToastUtils.showToast("请检查网络");
            }
        } else if (id == R.id.rl_empty_view) {
            refreshData(true);
        } else if (id == R.id.tv_continue_to_read) {
            ActiveLogReporter.getInstance().reportUrl("457");
            startReading();
        } else if (id == R.id.tv_market) {
            ActiveLogReporter.getInstance().reportUrl("517");
            MessageBus.getInstance().postNotify(9);
            finish();
        } else if (id == R.id.tv_booksheft) {
            ActiveLogReporter.getInstance().reportUrl("518");
            MessageBus.getInstance().postNotify(35);
            finish();
        }
    }

    /**
     * Copies the current record into a RecommendBooks and builds a fresh log with fixed route
     * values, carrying over the source fields from the incoming log when there is one.
     */
    public void startReading(){
        if (null != bookDetail) {
            if (!"1".equals(bookDetail.getIsgrounding())) {
                ToastUtils.showNotice(mContext.getString(R.string.book_is_unshelf));
                return;
            }

            RecommendBooks recommendBooks = new RecommendBooks();
            recommendBooks.setAuthor(bookDetail.getAuthor());
            recommendBooks.setBookid(bookDetail.getBookid());
            recommendBooks.setBookname(bookDetail.getBookname());
            recommendBooks.setImgjs(bookDetail.getImgjs());

            recommendBooks.setDesc(bookDetail.getDesc());
            recommendBooks.setWords(bookDetail.getWords());
            recommendBooks.setBooktype(bookDetail.getBooktype());
            recommendBooks.setIsgrounding(bookDetail.getIsgrounding());
            recommendBooks.setLatestSectionRow(bookDetail.getLatestSectionRow());
            recommendBooks.setLatestSectionTitle(bookDetail.getLatestSectionTitle());
            recommendBooks.lastChapter = bookDetail.getLatestSectionTitle();

            ActiveLogInfo logInfo = new ActiveLogInfo();
            logInfo.isoutlink = "0";
            logInfo.urlto = "neiye";
            logInfo.urlfrom = "xiangqing";

            if (null != this.logInfo) {
                logInfo.recommendurl = this.logInfo.recommendurl;
                logInfo.ishot = this.logInfo.ishot;
                logInfo.recommendtype = this.logInfo.recommendtype;
                logInfo.ispush = this.logInfo.ispush;
                logInfo.pushData = this.logInfo.pushData;
            }

            // Saved progress must hold group, chapter and page; any other length returns without
            // opening the reader.
            int[] chapterPosition = ReadSettings.getInstance().getChapterPosition(bookId);
            if (chapterPosition.length != 3) {
                return;
            }
            int groupPos = chapterPosition[0];
            int chapterPos = chapterPosition[1];
            int pageInChapter = chapterPosition[2];

            // 从试读内容之后接着阅读
            if (groupPos == 1 && chapterPos == 0 && pageInChapter == 0 && firstChapterBytes != 0) {
                ReadSettings.getInstance().setChapterPosition(bookId, 1, firstChapterBytes, 0);
            }

            ReadActivity.startWithChapter(mContext, recommendBooks, false, logInfo);
        }
    }

    /**
     * Data that says the book is not grouped shows ungroupLayout and requests no chapters; grouped
     * or missing data shows groupLayout and requests chapters, whose result arrives in
     * showChapters.
     */
    @Override
    public void showGroups(GroupBean result) {
        if (isDestroy() || result == null) {
            return;
        }
        GroupBean.DataBean dataBean = result.getData();
        if (dataBean != null && !dataBean.isGrouping()) {
            ungroupLayout.setVisibility(View.VISIBLE);
        } else {
            groupLayout.setVisibility(View.VISIBLE);
            presenter.loadChapters(bookId);
        }
    }

    /**
     * After each chapter load, windowView becomes a click target and is shown, the detail is
     * rebuilt, and the recommendation lists are redrawn in case their data arrived first.
     */
    @Override
    public void showChapters(ChaptersBean chaptersBean) {
        if (isDestroy()) {
            return;
        }

        windowView.setOnClickListener(this);
        if (null != windowView) {
            windowView.show();
        }

        if (null != lineView) {
            lineView.setVisibility(View.VISIBLE);
        }

        showBookDetail(chaptersBean);
        refreshInterestBooks();
    }

    /**
     * Any of three gaps hides the preview header, the continue link and the preview text: no
     * chapters bean, an empty raw first section, or nothing left after parsing it.
     */
    private void showFirstChapter(ChaptersBean chaptersBean) {
        if (null == chaptersBean) {
            firstChapterHeaderView.setVisibility(View.GONE);
            continueReadView.setVisibility(View.GONE);
            firstChapterView.setVisibility(View.GONE);
            return;
        }

        String firstChapter = chaptersBean.getFirstSection();
        if (ResUtils.isEmpty(firstChapter)) {
            firstChapterHeaderView.setVisibility(View.GONE);
            continueReadView.setVisibility(View.GONE);
            firstChapterView.setVisibility(View.GONE);
            return;
        }

        String newFirstChapter = ResUtils.parseSection(firstChapter);
        if (ResUtils.isEmpty(newFirstChapter)) {
            firstChapterHeaderView.setVisibility(View.GONE);
            continueReadView.setVisibility(View.GONE);
            firstChapterView.setVisibility(View.GONE);
            return;
        }

        String title = ResUtils.formatText(newFirstChapter);
        firstChapterBytes = title.getBytes().length;
        firstChapterHeaderView.setVisibility(View.VISIBLE);
        continueReadView.setVisibility(View.VISIBLE);
        firstChapterView.setVisibility(View.VISIBLE);
        // setFlags replaces the whole flag set of the paint, so anti-aliasing has to be switched
        // back on after the underline is applied.
        continueReadView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        continueReadView.getPaint().setAntiAlias(true);
        firstChapterView.setText(title);
    }

    /**
     * A null bean goes through showError; otherwise bookDetail is replaced with the bean's record,
     * and a missing record shows the network tip instead of the detail.
     */
    private void showBookDetail(ChaptersBean chaptersBean) {
        if (null == chaptersBean) {
            showError();
        } else {
            bookDetail  = chaptersBean.getBookDetailBean();
            if (null != bookDetail && null != bookDetail) {
                bookDetail.setIsgrounding(bookDetail.getIsgrounding());
                if (null != logInfo) {
                    if (ResUtils.isEmpty(bookDetail.getRecommendtype()) && !ResUtils.isEmpty(logInfo.recommendtype)) {
                        bookDetail.setRecommendtype(logInfo.recommendtype);
                    }
                }
                loadView.hide();
                // The presenter and record are handed to windowView before the head view is
                // filled, and the first-chapter preview is set up last.
                windowView.bindPresenter(bookId, presenter);
                windowView.setBookDetailBean(bookDetail);
                headView.setData(bookDetail);
                headView.showLatestChapter();
                // The head view is attached only once, since this method runs for the cached entry
                // and again for every chapter load.
                if (null == commentAdapter.getHeaderView()) {
                    commentAdapter.setHeaderView(headView);
                }

                showFirstChapter(chaptersBean);
            } else {
                loadView.showTip(R.drawable.no_novel_icon,
                        ResUtils.getString(R.string.network_err_click));
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showRecommBook(RecommLikeBookBean.DataBean dataBean) {
        // Each list is replaced only when the response holds at least one entry and the activity
        // is alive; the tags are always passed on with the latest traceNum, even when the lists
        // stay unchanged.
        List<BookDetailBean> bookDetailBeans = dataBean.getFlavor();

        if (null != bookDetailBeans && bookDetailBeans.size() > 0 && !isDestroy()) {
            flavorBooks.clear();
            flavorBooks.addAll(bookDetailBeans);
            htag = dataBean.getHtag();
            traceNum = dataBean.getTracenum();
            refreshInterestBooks();
        }

        bookDetailBeans = dataBean.getGuessYouLike();

        if (null != bookDetailBeans && bookDetailBeans.size() > 0 && !isDestroy()) {
            guessBooks.clear();
            guessBooks.addAll(bookDetailBeans);
            refreshInterestBooks();
        }

        tags = dataBean.getTags();
        headView.setTags(tags, traceNum);
    }

    /**
     * Shows a toast and the retry tip; skipped once the activity is destroyed because the views
     * may be gone.
     */
    @Override
    public void showError() {
        if(!isDestroy()) {
            ToastUtils.showRes(R.string.net_error);
            loadView.showTip(R.drawable.no_novel_icon, ResUtils.getString(R.string.network_err_click));
        }
    }

    @Override
    public void hideLoading() {
        if(!isDestroy()) {
            loadView.hide();
        }
    }

    /**
     * For push visits the time since the last resume is reported in whole seconds; for example
     * 125400 ms gives "125". Observers, the presenter and any share dialog are released
     * afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(logInfo != null && logInfo.ispush.equals("1")) {
            long endTime = System.currentTimeMillis();
            // 推送时长上报
            ActiveLogReporter.getInstance().reportReadTime(logInfo.pushData, "" + (endTime - startTime) / 1000);
        }

        if (null != headView) {
            headView.unregisterObserver();
            headView.releaseTextUtils();
        }
        MessageBus.getInstance().deleteObserver(this);
        presenter.detach();
        presenter = null;
        ShareManager.getInstance().dismissDialog();

        if(null != windowView){
            windowView.unregisterObserver();
        }
    }

    /**
     * Notifications with codes 0 and 22 reload chapters; codes 17 and 5 refresh the token only
     * while the session is valid, with this activity as callback.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg != null) {
            NotifyMsgBean msgBean = (NotifyMsgBean) arg;
            if (msgBean.getCode() == 0) {
                presenter.loadChapters(bookId);
            } else if (msgBean.getCode() == 22) {
                presenter.loadChapters(bookId);
            } else if (msgBean.getCode() == 17) {
                if (SessionUtils.isValid()) {
                    AccountManager.getInstance().refreshToken(RequestInfo.getToken(), this);
                }
            } else if (msgBean.getCode() == 5) {
                if (SessionUtils.isValid()) {
                    AccountManager.getInstance().refreshToken(RequestInfo.getToken(), this);
                }
            }
        }
    }

    /**
     * The ad is refreshed and the timer restarted, so onPause and onDestroy measure from the
     * latest resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != headView) {
            headView.refreshAd();
        }
        startTime = System.currentTimeMillis();
    }

    /**
     * The ad is released, and logged-in users report the whole seconds since the last resume or
     * report, for example 95700 ms gives 95; the timer then restarts so the same span is not sent
     * twice.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (null != headView) {
            headView.releaseAd();
        }

        if (RequestInfo.isLoggedIn()) {
            long endTime = System.currentTimeMillis();
            TaskManager.getInstance().reportBookReadTime(bookId, (endTime - startTime) / 1000);
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Token refresh results from update() need no handling here; this callback and onFailure are
     * both empty.
     */
    @Override
    public void onSuccess(MpAccountInfo info) {

    }

    @Override
    public void onFailure(String errorMessage) {

    }

    /**
     * Share request from windowView; unlike the title-bar button it does nothing while the
     * presenter or the record is missing.
     */
    @Override
    public void onShare() {
        if (null != presenter && null != bookDetail) {
            presenter.shareBook(bookDetail);
        }
    }

    /**
     * Opens another detail screen for the chosen book with a new log carrying the current htag and
     * traceNum; the trace log is sent only when isBookStore is false.
     */
    @Override
    public void onItemClick(Object data, boolean isBookStore) {
        if (null != data && data instanceof BookDetailBean) {
            ActiveLogInfo logInfo = new ActiveLogInfo();
            BookDetailBean bookDetailBean = (BookDetailBean) data;
            logInfo.bookid = bookDetailBean.getBookid();
            logInfo.urlto = "xiangqing";
            logInfo.urlfrom = "xiangqing";
            logInfo.level1 = "neiyecnxh";
            logInfo.hTag = htag;
            logInfo.traceNum = traceNum;
            BookDetailActivity.start(BookDetailActivity.this,
                    bookDetailBean.getBookid(), bookDetailBean, logInfo);
            if(!isBookStore) {
                ActiveLogReporter.getInstance().sendTraceLog(logInfo, true);
            }
        }
    }

    /**
     * Called from showRecommBook and showChapters, so whichever result comes last draws the lists;
     * a list with two or fewer books, for example two flavor books, is not drawn and keeps its
     * earlier content.
     */
    public void refreshInterestBooks() {
        if (!isDestroy()) {
            if (flavorBooks.size() > 2) {
                recommBookView.setBookList(flavorBooks, htag, traceNum);
            }

            if (guessBooks.size() > 2) {
                interestBookView.setInterestBookList(guessBooks);
            }
        }
    }
}
