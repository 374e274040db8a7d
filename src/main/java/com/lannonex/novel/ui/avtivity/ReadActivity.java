/*
 * Runs the reading screen for a single book. It takes a RecommendBooks from the intent, restores
 * the saved chapter number and builds a flip-style or cover-style reader view inside a container.
 * It then asks ChapterPresenter for the catalog and chapter text, which come back through the
 * ReadContract callbacks showSectionList, showSection, showBookDetail and showChapterContent. The
 * chapters list, the 1-based currentChapter, loadedFlag and fromItemChapter are shared by those
 * callbacks, the menu handlers, the MessageBus observer and the ReadStateListener that the reader
 * view calls on taps and page changes. The lifecycle methods drive auto-reading, reading-time
 * reporting, read-task timing, ads and the saving of reading progress.
 */
package com.lannonex.novel.ui.avtivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.lannonex.ltr.R;
import com.lannonex.ltr.ad.video.FullScreenVideoLoader;
import com.lannonex.ltr.ad.view.ReadPageBottomSuspensionAdFragment;
import com.lannonex.novel.base.BaseActivity;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.BookDetailBean;
import com.lannonex.novel.bean.ChapterReadBean;
import com.lannonex.novel.bean.Chapters;
import com.lannonex.novel.bean.ChaptersBean;
import com.lannonex.novel.bean.NotifyMsgBean;
import com.lannonex.novel.bean.ReadTaskBean;
import com.lannonex.novel.bean.RecommLikeBookBean;
import com.lannonex.novel.bean.SectionBean;
import com.lannonex.novel.callback2.ReadTaskListener;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.config.BookshelfManager;
import com.lannonex.novel.config.ChapterCache;
import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.config.MessageBus;
import com.lannonex.novel.config.ReaderCacheManager;
import com.lannonex.novel.config.ReaderThemes;
import com.lannonex.novel.config.ReadSettings;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.display.AnimationUtils;
import com.lannonex.novel.display.NetworkUtils;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.display.ScreenUtils;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.http.api.ApiClient.HttpCallback;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.model.BookUpdateStatusInfo;
import com.lannonex.novel.model.ChapterRead;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novel.f.task.ReadTaskManager;
import com.lannonex.novel.f.task.TaskManager;
import com.lannonex.novel.share.image.ShareManager;
import com.lannonex.novel.ui.avtivity.helper.BrightnessController;
import com.lannonex.novel.ui.book.ChapterPresenter;
import com.lannonex.novel.ui.contract.ReadContract;
import com.lannonex.novel.ui.manager.BookshelfJoinDialog;
import com.lannonex.novel.ui.manager.LikeBookLoader;
import com.lannonex.novel.ui.manager.PageSplitter;
import com.lannonex.novel.ui.readerengine.BaseReader;
import com.lannonex.novel.ui.readerengine.view.ReadCoverPageView;
import com.lannonex.novel.ui.readerengine.view.ReadFlipPageView;
import com.lannonex.novel.view.AutoReadView;
import com.lannonex.novel.view.AutoSubscribeView;
import com.lannonex.novel.view.CommonDialog;
import com.lannonex.novel.view.CommonLoadView;
import com.lannonex.novel.view.InteresteBookView;
import com.lannonex.novel.view.OnReadStateChangeListener;
import com.lannonex.novel.view.ReadSettingView;
import com.lannonex.novel.view.ReadTaskDialog;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.util.ColorUtils;
import com.lannonex.novellibrary.utils.date.DateUtils;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeSet;

/**
 * Serves as the presenter's view, as the listener for the subscribe menu and the interest-book
 * list, and as a MessageBus observer; it registers itself in onCreate and unregisters in
 * onDestroy, so any MessageBus notification in between reaches update().
 */
public class ReadActivity extends BaseActivity implements View.OnClickListener, ReadContract.ChapterReadView,
        AutoSubscribeView.OnCheckedChangeListener, InteresteBookView.OnItemClickListener, Observer {

    public static int pageIndex;

    /**
     * 章节阅读
     */
    private ChapterPresenter readPresenter;
    /**
     * Comes from the "json_log" extra and may be null. It feeds activity logging, the push reports
     * in onCreate and onDestroy, and a fallback recommend type when the book has none.
     */
    private ActiveLogInfo logInfo;

    private TextView themeModeText;
    private TextView settingsText;
    private RelativeLayout brightnessLayout;
    private BrightnessController brightnessController;
    private CommonLoadView loadView;
    private ImageView menuIcon;
    private BookshelfJoinDialog shelfHelper;
    private AutoSubscribeView readerMenu;
    private ReadSettingView settingView;
    private View bottomLine;
    private View topLine;
    /**
     * Mirrors the "isNight" key in AccountStore; it is read in initViews and inverted on each tap
     * of the theme mode button.
     */
    private boolean isNight;
    private ImageView firstGuide;
    /**
     * Filled by showBookDetail from the server response; until then initReader builds a minimal
     * one from recommendBook, so the reader always receives book info.
     */
    private BookDetailBean bookDetail;
    private ImageView shareIcon;
    private ImageView addRecommendIcon;
    /**
     * The smaller of the screen width and height; computeSizes derives pageSize from it.
     */
    private int screenMinSize;
    private int pageSize;
    /**
     * 自动阅读view
     */
    private AutoReadView autoReadView;
    /**
     * Wraps the bottom menu area; showMenu and hideMenu animate it in and out together with
     * topBar.
     */
    private RelativeLayout bottomContainer;
    /**
     * Shows the auto-read countdown; AutoReadView's onDelayChanged writes the delay into it and
     * manual page turns reset it to 0.
     */
    private ProgressBar progressBar;

    private ReadPageBottomSuspensionAdFragment bottomAdFragment;
    /**
     * Created last in onCreate because it needs bookId from initData; onResume starts it, onPause
     * pauses it and onDestroy stops it.
     */
    private FullScreenVideoLoader adManager;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context launch the screen. isItemChapter tells
     * findChapterIndex to locate the chapter by the book's chapterkey instead of the saved
     * position.
     */
    public static void startWithChapter(Context context, RecommendBooks recommendBook, boolean isItemChapter, ActiveLogInfo logInfo) {
        context.startActivity(new Intent(context, ReadActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("recommendBooksBean", recommendBook)
                .putExtra("json_log", logInfo)
                .putExtra("isItemChapter", isItemChapter));
    }

    /**
     * Always asks for chapterkey lookup. Without FLAG_ACTIVITY_NEW_TASK, the context passed in
     * should be an Activity.
     */
    public static void start(Context context, RecommendBooks recommendBook, ActiveLogInfo logInfo) {
        context.startActivity(new Intent(context, ReadActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("recommendBooksBean", recommendBook)
                .putExtra("json_log", logInfo)
                .putExtra("isItemChapter", true));
    }

    /**
     * The order matters: initViews binds the widgets that initData touches, and initData sets
     * bookId, currentChapter and the presenter that the logging call and the ad loader below rely
     * on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        // Paired with deleteObserver in onDestroy; until then update() receives every MessageBus
        // notification.
        MessageBus.getInstance().addObserver(this);
        hideStatusBar();
        // The page cache is cleared again in onDestroy, so pages split for a different book are
        // never reused.
        PageSplitter.getInstance().clearCache();
        // With a 1080 px short side, pageSize becomes 1080 * 3 / 20 = 162.
        computeSizes(3, 20);
        initViews();
        initData();
        // Logs against the chapters list as it stands when onCreate runs, together with the
        // chapter restored from settings.
        if (logInfo != null) {
            readPresenter.logActiveInfo(logInfo, bookId, chapters, currentChapter, logInfo.urlfrom);
        }
        // Push-opened sessions ("1") report their batch data here and, in onDestroy, the number of
        // distinct chapters read.
        if (logInfo != null && "1".equals(logInfo.ispush)) {
            ActiveLogReporter.getInstance().reportBatchData(logInfo.pushData);
        }
        adManager = new FullScreenVideoLoader(this, bookId);
    }

    /**
     * Reuses this screen for another chapter of the loaded catalog. Only the chapterkey is copied
     * over; loadedFlag is cleared so showChapterContent renders again, and fromItemChapter makes
     * findChapterIndex search by that key. If chapters is still empty, loadCurrentChapter returns
     * at once and the load view keeps spinning until the catalog arrives.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RecommendBooks newRecommendBooks = (RecommendBooks) intent.getSerializableExtra("recommendBooksBean");
        if (newRecommendBooks != null) {
            recommendBook.setChapterkey(newRecommendBooks.getChapterkey());
            loadedFlag = false;
            fromItemChapter = true;
            findChapterIndex();
            loadView.showLoading();
            loadCurrentChapter();
        }
    }

    /**
     * Integer arithmetic truncates: a 720 px short side gives 720 * 3 / 20 = 108.
     */
    private void computeSizes(int horizontalRatio, int verticalRatio) {
        screenMinSize = Math.min(ColorUtils.getScreenWidth(mContext), ColorUtils.getScreenHeight(mContext));
        pageSize = screenMinSize * horizontalRatio / verticalRatio;
    }


    /**
     * Binds every widget and click listener. It must run before initData, which shows the guide,
     * the load view and the reader container found here.
     */
    private void initViews() {
        loadView = findViewById(R.id.readLoadView);
        loadView.setBackgroundColor(ReaderThemes.getReadThemeColor());
        readWidgetContainer = findViewById(R.id.flReadWidget);
        backButton = findViewById(R.id.ivBack);
        topBar = findViewById(R.id.llBookReadTop);
        tocText = findViewById(R.id.tvBookReadToc);
        bottomBar = findViewById(R.id.llBookReadBottom);
        rootLayout = findViewById(R.id.rlBookReadRoot);
        bookTipView = findViewById(R.id.rl_book_tip_view);
        bookTipImage = findViewById(R.id.image_book_tip);
        bookTipText = findViewById(R.id.tv_book_tip);
        interestBookView = findViewById(R.id.intereste_book_view);
        settingsText = findViewById(R.id.tvBookReadSettings);
        themeModeText = findViewById(R.id.tvBookReadThemeMode);
        // Read before initData, so its updateThemeMode call shows the stored mode.
        isNight = AccountStore.getInstance().getBoolean("isNight", false);
        menuIcon = findViewById(R.id.iv_reader_menu);
        readerMenu = findViewById(R.id.llReaderMenu);
        brightnessLayout = findViewById(R.id.llReadBrightness);
        settingView = findViewById(R.id.llReadAaSet);
        firstGuide = findViewById(R.id.first_guide);
        bottomLine = findViewById(R.id.bottomLine);
        topLine = findViewById(R.id.topLine);
        shareIcon = findViewById(R.id.ivReaderShare);
        decorView = getWindow().getDecorView();
        // Pushes the top bar down to just under the status bar, less 2 px, because the layout is
        // drawn behind the status bar when the menu is shown.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(this) - 2;
        topBar.setLayoutParams(layoutParams);
        addRecommendIcon = findViewById(R.id.imgAddRecommend);
        progressBar = findViewById(R.id.readProgressBar);
        bottomAdFragment = findViewById(R.id.fg_bottom_add);
        backButton.setOnClickListener(this);
        menuIcon.setOnClickListener(this);
        tocText.setOnClickListener(this);
        bookTipView.setOnClickListener(this);
        settingsText.setOnClickListener(this);
        themeModeText.setOnClickListener(this);
        firstGuide.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        interestBookView.setOnItemClickListener(this);
        addRecommendIcon.setOnClickListener(this);
        findViewById(R.id.tvBookReadAutoRead).setOnClickListener(this);
        autoReadView = findViewById(R.id.autoReadView);
        bottomContainer = findViewById(R.id.flBottomContainer);
        // Connects auto-reading to the reader: countdown ticks move the progress bar, each
        // countdown end turns a page, and exiting restores the normal bottom bar.
        autoReadView.setListener(new AutoReadView.AutoReadViewListener() {
            @Override
            public void onDelayChanged(long delay) {
                // The delay is cast to int to fit ProgressBar.setProgress.
                if (progressBar != null) {
                    //改变滑动条
                    progressBar.setProgress((int) delay);
                }
            }

            @Override
            public void onAutoReadEnd() {
                // Posts the page turn 10 ms later on the app handler and then zeroes the bar, so
                // the next countdown starts from empty.
                AppContext.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (readerView != null) {
                            readerView.nextPage();
                        }
                        if (progressBar != null) {
                            progressBar.setProgress(0);
                        }
                    }
                }, 10);
            }

            // Picking a flip style from the auto-read bar rebuilds the reader, stores the choice
            // under "flipStyle" and keeps the settings panel in step.
            @Override
            public void onTabSelected(int position) {
                flipStyle = position;
                initReader(false);
                AccountStore.getInstance().putInt("flipStyle", position);
                if (settingView != null) {
                    settingView.setFlipStyle(position);
                }
            }

            // Hides the countdown bar and brings back the normal bottom bar via
            // setAutoReadBar(true).
            @Override
            public void onAutoReadExit() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                setAutoReadBar(true);
            }

        });
    }

    /**
     * Restores per-book state from the intent and settings, creates the presenter and helpers, and
     * then either builds the reader and requests the cached catalog, or shows the withdrawn view
     * when the book is not available.
     */
    private void initData() {
        // The default of 2 selects ReadFlipPageView in initReader; any other value gives the cover
        // view.
        flipStyle = AccountStore.getInstance().getInt("flipStyle", 2);
        // The first-use guide appears once; the flag is cleared at the same moment, so later
        // launches skip it even if the guide is never tapped.
        if (AccountStore.getInstance().getBoolean("isfirst_guide", true)) {
            firstGuide.setVisibility(View.VISIBLE);
            AccountStore.getInstance().putBoolean("isfirst_guide", false);
        }
        recommendBook = (RecommendBooks) getIntent().getSerializableExtra("recommendBooksBean");
        // A placeholder book keeps the many recommendBook calls below from hitting null when the
        // extra is missing.
        if (recommendBook == null) {
            recommendBook = new RecommendBooks();
            recommendBook.setBookname("错误");
        }
        bookId = recommendBook.getBookid();
        fromItemChapter = getIntent().getBooleanExtra("isItemChapter", false);
        // Element 0 of the stored position is the 1-based chapter number; the history list
        // collects every chapter visited so onDestroy can count distinct ones.
        int[] chapterPos = ReadSettings.getInstance().getChapterPosition(bookId);
        currentChapter = chapterPos[0];
        chapterHistory.add(currentChapter);
        if (getIntent().hasExtra("json_log")) {
            logInfo = (ActiveLogInfo) getIntent().getSerializableExtra("json_log");
            // A recommend type already on the book wins; the log's type is used only to fill a
            // blank.
            if (logInfo != null && TextUtils.isEmpty(recommendBook.getRecommendtype()) && !TextUtils.isEmpty(logInfo.recommendtype)) {
                recommendBook.setRecommendtype(logInfo.recommendtype);
            }
        }
        // Created only once, so a repeated initData keeps the same presenter and its pending
        // requests.
        if (readPresenter == null) {
            readPresenter = new ChapterPresenter(this);
        }
        shelfHelper = new BookshelfJoinDialog(this, logInfo, readPresenter);
        BookshelfManager.getInstance().markRecentlyRead(bookId);
        // The chapters list is still empty here, so currentChapterRowkey() hands the controller an
        // empty string.
        brightnessController = new BrightnessController(brightnessLayout, bookId, currentChapterRowkey());
        loadView.showLoading();
        readPresenter.loadTips(bookId);
        initSettings();
        updateThemeMode(isNight);

        // Only an isgrounding value of "1" counts as available. Otherwise no reader is built and
        // the withdrawn tip with recommendations is shown instead.
        if (!"1".equals(recommendBook.getIsgrounding())) {
            loadView.hide();
            updateViewState(STATE_WITHDRAWN);
        } else {
            // The first initReader registers the battery and time receiver and keeps the reader
            // hidden; pages are loaded once chapter content arrives through showChapterContent.
            initReader(true);
            readPresenter.loadCachedSection(bookId);
            bottomAdFragment.refreshAd(bookId);
        }

    }
    /**
     * Connects the subscribe menu and the settings panel to this screen and applies the current
     * brightness and read theme; readStyle is taken from settings here and used by every later
     * loadPages call.
     */
    private void initSettings() {
        readerMenu.bindBook(recommendBook);
        readerMenu.setPresenter(readPresenter);
        readerMenu.setOnCheckedChangeListener(this);
        brightnessController.setScreenBrightness(ScreenUtils.getBrightness(), this);
        readStyle = ReadSettings.getInstance().getReadTheme();
        settingView.setOnReadSetingListener(new ReadSettingView.OnReadSetingListener() {
            @Override
            public void onFontSizeChanged(int textSize) {
                readerView.setFontSize(textSize);
            }

            @Override
            public void onThemeChanged(int readTheme) {
                // The logged event code is the parsed base value plus the theme index, so each
                // theme logs a distinct code.
                ActiveLogReporter.getInstance().saveTimedLog(null, null, "" + (ResUtils.parseInt("88") + readTheme), bookId, currentChapterRowkey());
                readerView.refreshAfterDataLoad();
                loadView.setBackgroundColor(ReaderThemes.getReadThemeColor());
                // Passing false sets the mode button to its day label after any theme pick; the
                // stored isNight flag is left as it was.
                updateThemeMode(false);
            }

            // Rebuilds the reader with the chosen style; initReader(false) reloads pages at
            // currentChapter.
            @Override
            public void onFlipStyleChanged(int flipStyle) {
                ReadActivity.this.flipStyle = flipStyle;
                initReader(false);
            }
        });
    }
    /**
     * A non-empty catalog replaces the list, repositions by chapterkey, loads the current chapter
     * and shows the reader. An empty reply shows the error view only when no catalog is held yet;
     * if an older list exists it is kept and the chapter request still goes out.
     */
    @Override
    public void showSectionList(SectionBean bean) {
        if (bean != null && !ResUtils.isEmpty(bean.getMenuDto())) {
            chapters.clear();
            chapters.addAll(bean.getMenuDto());
            findChapterIndex();
            loadCurrentChapter();
            updateViewState(STATE_NORMAL);
        } else if (chapters.size() == 0) {
            updateViewState(STATE_ERROR);
            return;
        }
        readPresenter.loadChapter(bookId);
    }

    /**
     * 根据章节RowKey查找章节数
     */
    private void findChapterIndex() {
        // Runs only for chapterkey launches and does a linear, case-insensitive search by rowkey.
        // A match at index 4 sets currentChapter to 5 because chapters are 1-based; with no match,
        // currentChapter keeps its saved value.
        if (fromItemChapter && !TextUtils.isEmpty(recommendBook.getBookname())) {
            for (int i = 0; i < chapters.size(); i++) {
                if (chapters.get(i).getRowkey().equalsIgnoreCase(recommendBook.getChapterkey())) {
                    currentChapter = i + 1;
                    chapterHistory.add(currentChapter);
                    break;
                }
            }
        }
    }

    /**
     * Refreshes the catalog silently without re-rendering; results that arrive after destruction
     * are dropped.
     */
    @Override
    public void showSection(SectionBean bean) {
        if (isDestroy()) {
            return;
        }
        if (bean != null && !ResUtils.isEmpty(bean.getMenuDto())) {
            readPresenter.loadChapter(bookId);
            chapters.clear();
            chapters.addAll(bean.getMenuDto());
        }
    }

    /**
     * Copies the server's details into recommendBook so later shelf, share and log calls use
     * current data, and passes the detail to the reader for display.
     */
    @Override
    public void showBookDetail(ChaptersBean bean) {
        bookDetail = bean.getBookDetailBean();
        if (bookDetail != null) {
            recommendBook.setBookname(bookDetail.getBookname());
            recommendBook.setBookid(bookId);
            recommendBook.setIsgrounding(bookDetail.getIsgrounding());
            recommendBook.setDesc(bookDetail.getDesc());
            recommendBook.setImgjs(bookDetail.getImgjs());
            recommendBook.setAuthor(bookDetail.getAuthor());
            recommendBook.setBooktype(bookDetail.getBooktype());
            // As in initData, an existing recommend type is never overwritten.
            if (TextUtils.isEmpty(recommendBook.getRecommendtype()) && !TextUtils.isEmpty(bookDetail.getRecommendtype())) {
                recommendBook.setRecommendtype(bookDetail.getRecommendtype());
            }
            readerView.setBookInfo(bookDetail);
        }
    }

    /**
     * Precondition: currentChapter is between 1 and chapters.size(). A chapter already saved in
     * ReaderCacheManager renders straight away with a null bean; otherwise the presenter fetches
     * it.
     */
    public void loadCurrentChapter() {
        if (ResUtils.isEmpty(chapters)) {
            return;
        }
        Chapters chapter = chapters.get(currentChapter - 1);
        if (ReaderCacheManager.getInstance().getChapterFile(bookId, currentChapter) != null) {
            showChapterContent(null, currentChapter, false);
        } else {
            readPresenter.loadChapterRead(bookId, chapter.getRowkey(), currentChapter, chapter.isVip(), true, false);
        }
    }

    /**
     * Called for both cached and fetched content. Fresh data is written to the chapter cache
     * first. Rendering happens only when nothing has been rendered yet (loadedFlag false) or a
     * size change forces it, so preloaded neighbouring chapters arriving later do not pull the
     * reader off the current page.
     */
    @Override
    public void showChapterContent(ChapterReadBean bean, int chapter, boolean changeSize) {
        if (isDestroy()) {
            return;
        }
        loadView.hide();
        if (bean != null && bean.getData() != null) {
            // A paid-for copy of the chapter on screen clears loadedFlag, so the purchased text
            // replaces what is shown.
            if (bean.getData().havePayed() && currentChapter == chapter) {
                loadedFlag = false;
            }
            ReaderCacheManager.getInstance().saveChapter(bookId, chapter, bean.getData());
        }
        if (!loadedFlag || changeSize) {
            // A chapterkey jump resets the saved position to the start of that chapter, and the
            // flag is cleared so later loads keep the reader's own position.
            if (fromItemChapter) {
                ReadSettings.getInstance().setChapterPosition(bookId, chapter, 0, 0);
                fromItemChapter = false;
            }
            loadedFlag = true;
            currentChapter = chapter;
            chapterHistory.add(currentChapter);
            readerView.loadPages(readStyle, currentChapter, true);
        }
    }

    /**
     * Ignores replies for chapters other than the one on screen; for the current one it rewinds
     * the saved position to the start and reloads pages with firstLoad false.
     */
    @Override
    public void setFontSize(int chapter) {
        if (isDestroy()) {
            return;
        }
        loadView.hide();
        if (currentChapter == chapter) {
            readerView.setVisibility(View.VISIBLE);
            ReadSettings.getInstance().setChapterPosition(bookId, chapter, 0, 0);
            readerView.loadPages(readStyle, chapter, false);
        }
    }

    /**
     * Hides the load view instead of showing it; with an empty catalog the error view takes over.
     */
    @Override
    public void showLoading() {
        loadView.hide();
        if (chapters.size() == 0) {
            updateViewState(STATE_ERROR);
        }
    }

    @Override
    public void hideLoading() {
        loadView.hide();
    }

    /**
     * Forwarded only when a reader exists, which is not the case for withdrawn books.
     */
    @Override
    public void showError() {
        if (readerView != null) {
            readerView.showError();
        }
    }

    /**
     * Switches between the reader and the tip view. Withdrawn books get a non-clickable tip, a
     * recommendation list and no share or menu icons; network errors leave the tip clickable so a
     * tap retries through onClick.
     */
    private void updateViewState(int state) {
        if (state == STATE_WITHDRAWN) {
            bookTipImage.setImageResource(R.drawable.book_was_withdraw);
            bookTipText.setText(R.string.book_was_withdraw);
            bookTipView.setVisibility(View.VISIBLE);
            if (readerView != null) {
                readerView.setVisibility(View.INVISIBLE);
            }
            topBar.setVisibility(View.VISIBLE);
            bookTipView.setClickable(false);
            interestBookView.setVisibility(View.VISIBLE);
            loadRecommendBooks();
            showStatusBar();
            hideTopIcons();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (state == STATE_ERROR) {
            bookTipImage.setImageResource(R.drawable.book_was_withdraw);
            bookTipText.setText(R.string.network_err_click);
            bookTipView.setVisibility(View.VISIBLE);
            if (readerView != null) {
                readerView.setVisibility(View.INVISIBLE);
            }
            topBar.setVisibility(View.VISIBLE);
            showStatusBar();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (state == STATE_NORMAL) {
            bookTipView.setVisibility(View.GONE);
            if (readerView != null) {
                readerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Share and the subscribe menu apply only to available books, so the withdrawn view removes
     * their icons.
     */
    private void hideTopIcons() {
        shareIcon.setVisibility(View.GONE);
        menuIcon.setVisibility(View.GONE);
    }

    /**
     * Fills the "guess you like" list shown beside the withdrawn tip. Each callback checks
     * isDestroy because the reply can arrive after the screen is gone.
     */
    private void loadRecommendBooks() {
        loadView.showLoading();
        LikeBookLoader.getInstance().loadLikeBooks(bookId, new HttpCallback<RecommLikeBookBean>() {
            @Override
            public void onSuccess(RecommLikeBookBean bean) {
                if (isDestroy()) {
                    return;
                }
                if (bean == null || bean.getData() == null) {
                    if (!isDestroy()) {
                        loadView.showTip(R.drawable.no_data_icon, ResUtils.getString(R.string.no_data));
                    }
                    return;
                }
                if (isDestroy()) {
                    return;
                }
                loadView.hide();
                interestBookView.setInterestBookList(bean.getData().getGuessYouLike());
            }

            @Override
            public void onFailure(String msg) {
                if (!isDestroy()) {
                    loadView.showTip(R.drawable.no_data_icon, ResUtils.getString(R.string.network_err_click));
                }
            }
        });
    }

    /**
     * Dispatches by view id. Back asks to add an available book to the shelf, offers removal for a
     * withdrawn book on the shelf, and otherwise just closes the screen.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ivBack) {
            ActiveLogReporter.getInstance().reportUrl("63");
            if (!BookshelfManager.getInstance().containsBook(bookId) && isGroundingBook()) {
                shelfHelper.showJoinDialog(recommendBook, currentChapter, chapters, currentChapterRowkey());
            } else if (BookshelfManager.getInstance().containsBook(bookId) && !isGroundingBook()) {
                showRemoveDialog();
            } else {
                finish();
            }
        } else if (viewId == R.id.tvBookReadToc) {
            String bookName = bookDetail != null ? bookDetail.getBookname() : "";
            BookCatalogActivity.start(ReadActivity.this, bookId, bookName);
            ActiveLogReporter.getInstance().saveTimedLog(null, null, "22", bookId, currentChapterRowkey());
        } else if (viewId == R.id.rl_book_tip_view) {
            loadView.showLoading();
            bookTipView.setVisibility(View.GONE);
            // A retry after an error needs a valid 1-based chapter, so 0 is raised to 1 before the
            // catalog is reloaded.
            if (currentChapter == 0) {
                currentChapter = 1;
            }
            readPresenter.loadSection(bookId, true, true);
        } else if (viewId == R.id.tvBookReadThemeMode) {
            // The stored flag is re-read before inverting, so the preference stays the source of
            // truth even if another screen changed it.
            isNight = AccountStore.getInstance().getBoolean("isNight", false);
            isNight = !isNight;
            AccountStore.getInstance().putBoolean("isNight", isNight);
            readerView.refreshAfterDataLoad();
            updateThemeMode(isNight);
            settingView.refreshTheme();
            ActiveLogReporter.getInstance().reportUrl(isNight ? "146" : "147");
        } else if (viewId == R.id.tvBookReadSettings) {
            ActiveLogReporter.getInstance().saveTimedLog(null, null, "85", bookId, currentChapterRowkey());
            // Opening the settings panel hides brightness and the divider; closing it brings them
            // back 300 ms later, after the panel's hide has begun.
            if (settingView.getVisibility() == View.VISIBLE) {
                settingView.hide();
                settingsText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_menu_settings_normal, 0, 0);
                settingsText.setTextColor(ResUtils.getColor(R.color.text_color4));
                settingsText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        brightnessLayout.setVisibility(View.VISIBLE);
                        bottomLine.setVisibility(View.VISIBLE);
                    }
                }, 300);
            } else {
                settingsText.setTextColor(ResUtils.getColor(R.color.theme));
                settingsText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_menu_settings_press, 0, 0);
                settingView.setLogInfo(bookId, currentChapterRowkey());
                settingView.show();
                brightnessLayout.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.iv_reader_menu) {
            // The subscribe menu works only for available books; for others the tap does nothing.
            if (isGroundingBook()) {
                if (readerMenu.getVisibility() == View.VISIBLE) {
                    hideReaderMenu();
                } else {
                    showReaderMenu();
                }
                ActiveLogReporter.getInstance().reportUrl("138");
            }
        } else if (viewId == R.id.first_guide) {
            firstGuide.setVisibility(View.GONE);
        } else if (viewId == R.id.ivReaderShare) {
            if (isGroundingBook()) {
                readerMenu.share();
                ActiveLogReporter.getInstance().reportUrl("501");
            }
        } else if (viewId == R.id.imgAddRecommend) {
            // Adds the book and hides the add icon so it cannot be added twice from this menu.
            if (shelfHelper != null && recommendBook != null) {
                shelfHelper.addToShelf(recommendBook, currentChapter, chapters);
                addRecommendIcon.setVisibility(View.GONE);
                ToastUtils.showShort(String.format(v.getContext().getString(R.string.book_detail_has_joined_the_book_shelf), recommendBook.getBookname()));
            }
        } else if (viewId == R.id.tvBookReadAutoRead) {
            // The auto-read bar is shown 301 ms out, one past the 300 ms delay hideMenu uses to
            // hide bottomBar, so this step lands after that one.
            hideMenu();
            AppContext.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setAutoReadBar(false);
                }
            }, 301);
            // The chapter cache key is the book id joined with the chapter number as text, so book
            // "b1" at chapter 12 is looked up as "b112".
            startAutoRead(ChapterCache.getInstance().getChapterRead(bookId + currentChapter));
            ActiveLogReporter.getInstance().reportUrl("410");
        }
    }

    /**
     * Refuses to start, with a toast, when canAutoRead rejects the chapter; otherwise it marks
     * auto-read as wanted and starts playback.
     */
    private void startAutoRead(ChapterRead chapterRead) {
        if (canAutoRead(chapterRead)) {
            if (autoReadView != null) {
                autoReadView.setNeedStartAutoRead(true);
                resumeAutoRead();
            }
        } else {
            ToastUtils.showShort(R.string.can_not_open_auto_read);
        }
    }

    /**
     * The progress bar appears only if play() actually left the view playing.
     */
    private void resumeAutoRead() {
        if (autoReadView != null) {
            autoReadView.play();
            if (progressBar != null && autoReadView.isPlaying()) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 是否可以自动阅读
     */
    private boolean canAutoRead(ChapterRead chapterRead) {
        // Auto-reading is blocked only for a VIP chapter that has not been paid for; chapters with
        // no cached read info are allowed.
        return chapterRead == null || chapterRead != null && !chapterRead.isVip() || chapterRead != null && chapterRead.havePayed();
    }

    /**
     * 设置自动阅读栏隐藏或显示
     */
    public void setAutoReadBar(boolean hide) {
        // The two bars take turns: hide true shows the normal bottom bar, hide false shows the
        // auto-read bar and prepares it with the current flip style.
        if (autoReadView != null) {
            autoReadView.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
        if (bottomBar != null) {
            bottomBar.setVisibility(hide ? View.VISIBLE : View.GONE);
        }
        if (!hide && autoReadView != null) {
            autoReadView.prepare(flipStyle);
        }

    }

    /**
     * The label and icon name the mode a tap will switch to, so in night mode the button offers
     * the normal mode.
     */
    private void updateThemeMode(boolean isNight) {
        loadView.setBackgroundColor(ReaderThemes.getReadThemeColor());
        int iconId = isNight ? R.drawable.ic_menu_mode_day_manual : R.drawable.night_mode_icon;
        themeModeText.setText(isNight ? "普通" : "夜间");
        themeModeText.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
    }

    /**
     * Plays the 300 ms exit animation and hides the menu once it has run; if the menu is already
     * hidden, only the icon is reset.
     */
    private void hideReaderMenu() {
        if (readerMenu.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.menuOutAnim(300);
            readerMenu.setAnimation(animation);
            readerMenu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menuIcon.setImageResource(R.drawable.read_menu);
                    readerMenu.setVisibility(View.GONE);
                    // Also calls the subscribe view's own boolean setVisibility beside the
                    // standard one.
                    readerMenu.setVisibility(false);
                }
            }, 300);
        } else {
            menuIcon.setImageResource(R.drawable.read_menu);
        }
    }

    /**
     * Counterpart of hideReaderMenu: animates in, sets both visibility forms and shows the close
     * icon.
     */
    private void showReaderMenu() {
        Animation animation = AnimationUtils.menuInAnim(300);
        readerMenu.setAnimation(animation);
        readerMenu.setVisibility(View.VISIBLE);
        readerMenu.setVisibility(true);
        menuIcon.setImageResource(R.drawable.close_icon);
    }

    /**
     * Handles MessageBus notifications. It returns early when currentChapter is beyond the
     * catalog, which also covers an empty list, since 1 > 0. Codes 0, 5 and 17 refresh the token,
     * close the read-task dialog while crediting task 103, and reload the current chapter if it is
     * VIP. Code 16 only hides the menus. The argument is assumed to be a NotifyMsgBean.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (currentChapter > chapters.size()) {
            return;
        }
        if (arg != null) {
            NotifyMsgBean bean = (NotifyMsgBean) arg;
            if (bean.getCode() == 0
                    || bean.getCode() == 5
                    || bean.getCode() == 17) {
                if (NetworkUtils.isConnected()) {
                    AccountManager.getInstance().refreshToken(RequestInfo.getToken(), null);
                }
                if (autoReadDialogShowing) {
                    ReadTaskDialog.Companion.obtain(this).dismiss();
                    TaskManager.getInstance().completeTask(103);
                }
                if (!ResUtils.isEmpty(chapters) && chapters.get(currentChapter - 1).isVip()) {
                    loadView.showLoading();
                    readPresenter.loadChapterRead(bookId, chapters.get(currentChapter - 1).getRowkey(), currentChapter, chapters.get(currentChapter - 1).isVip(), true, true);
                }
            } else if (bean.getCode() == 16) {
                hideMenu();
            }
        }
    }

    /**
     * Replaces the reader view on every call, choosing the class from flipStyle. The first call
     * registers the battery and time receiver and leaves the new reader invisible, because no
     * chapter text has arrived yet. Later calls, such as style changes, reload pages at
     * currentChapter straight away.
     */
    private void initReader(boolean firstLoad) {
        if (flipStyle == 2) {
            readerView = new ReadFlipPageView(this, bookId, chapters, new ReadStateListener());
        } else {
            readerView = new ReadCoverPageView(this, bookId, chapters, new ReadStateListener());
        }
        // Supplies the reader with basic book info before showBookDetail has run.
        if (this.bookDetail == null && recommendBook != null) {
            bookDetail = new BookDetailBean();
            bookDetail.setBooktype(recommendBook.getBooktype());
            bookDetail.setBookid(recommendBook.getBookid());
            bookDetail.setBookname(recommendBook.getBookname());
        }
        readerView.setBookInfo(bookDetail);
        readWidgetContainer.removeAllViews();
        readWidgetContainer.addView(readerView);
        if (batteryTimeReceiver == null) {
            batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            batteryFilter.addAction(Intent.ACTION_TIME_TICK);
            batteryTimeReceiver = new BatteryTimeReceiver();
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
            // right after registering.
            registerReceiver(batteryTimeReceiver, batteryFilter);
            readerView.setVisibility(View.INVISIBLE);
        } else {
            readerView.loadPages(readStyle, currentChapter, firstLoad);
        }
    }

    /**
     * Called from the menu key and from the reader's onReadStart tap, and decides by the top bar's
     * visibility.
     */
    private synchronized void toggleMenu() {
        if (isVisible(topBar)) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    /**
     * Runs only while the top bar is not gone. Exit animations start at once; the views are
     * actually hidden, and the status bar dimmed, 300 ms later. Auto-reading resumes immediately.
     */
    private synchronized void hideMenu() {
        if (topBar.getVisibility() != View.GONE) {
            hideReaderMenu();
            Animation animShowBookReadTopMenu = AnimationUtils.topOutAnim(300);
            topBar.setAnimation(animShowBookReadTopMenu);
            Animation animShowBookReadBottomMenu = AnimationUtils.bottomOutAnim(300);
            bottomContainer.setAnimation(animShowBookReadBottomMenu);
            settingView.hide();
            bottomContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    topLine.setVisibility(View.GONE);
                    topBar.setVisibility(View.GONE);
                    bottomContainer.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    brightnessLayout.setVisibility(View.GONE);
                    readerMenu.setVisibility(View.GONE);
                    hideStatusBar();
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                }
            }, 300);
            addRecommendIcon.setVisibility(View.GONE);
            if (autoReadView != null) {
                resumeAutoRead();
            }
        }
    }

    /**
     * Pauses auto-reading before the menus appear so no page turns behind them. In auto-read mode
     * the auto-read bar is shown instead of the normal bottom bar, and the add-to-shelf icon
     * appears only for books not yet on the shelf.
     */
    private synchronized void showMenu() {
        if (autoReadView != null) {
            autoReadView.pause();
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
        Animation animShowBookReadTopMenu = AnimationUtils.topInAnim(300);
        topBar.setAnimation(animShowBookReadTopMenu);
        topBar.setVisibility(View.VISIBLE);
        brightnessLayout.setVisibility(View.VISIBLE);
        Animation animShowBookReadBottomMenu = AnimationUtils.bottomInAnim(300);
        bottomContainer.setAnimation(animShowBookReadBottomMenu);
        bottomContainer.setVisibility(View.VISIBLE);
        setAutoReadBar(autoReadView != null && !autoReadView.isAutoReadMode());
        bottomLine.setVisibility(View.VISIBLE);
        topLine.setVisibility(View.GONE);
        showStatusBar();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (BookshelfManager.getInstance().containsBook(bookId)) {
            addRecommendIcon.setVisibility(View.GONE);
        } else {
            addRecommendIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The menu key toggles the menus. Back first stops a running auto-read, then either offers
     * removal or closes the menus or the join dialog. For the removal case, break leads to
     * super.onKeyDown, so the default back handling also runs. Volume keys are consumed on key
     * down when volume flipping is on, so the system volume does not change; the page turns in
     * onKeyUp.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                toggleMenu();
                return true;
            case KeyEvent.KEYCODE_BACK:
                if (autoReadView != null && autoReadView.isPlaying()) {
                    ToastUtils.showLong(R.string.stop_auto_read);
                    stopAutoRead();
                    return true;
                }
                if (BookshelfManager.getInstance().containsBook(bookId) && !isGroundingBook()) {
                    showRemoveDialog();
                    break;
                } else {
                    if (isVisible(topBar) && isGroundingBook()) {
                        hideMenu();
                        return true;
                    }
                    if (!BookshelfManager.getInstance().containsBook(bookId) && isGroundingBook()) {
                        shelfHelper.showJoinDialog(recommendBook, currentChapter, chapters, currentChapterRowkey());
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (ReadSettings.getInstance().isVolumeFlip()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (ReadSettings.getInstance().isVolumeFlip()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With volume flipping on, volume down turns forward and volume up turns back, and each turn
     * restarts the auto-read countdown.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (ReadSettings.getInstance().isVolumeFlip()) {
                    if (readerView != null) {
                        readerView.nextPage();
                    }
                    resetAutoReadProgress();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (ReadSettings.getInstance().isVolumeFlip()) {
                    if (readerView != null) {
                        readerView.prevPage();
                    }
                    resetAutoReadProgress();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 显示删除推荐
     */
    private void showRemoveDialog() {
        // Cancel closes the screen and leaves the book as it is; confirm removes it through
        // removeFromRecommend, which also closes the screen.
        CommonDialog dialog = new CommonDialog(this);
        dialog.build().setDescribe(getResources().getString(R.string.remove_from_recommend)).setTitleVisibility(View.GONE).setLeftText(getResources().getString(R.string.cancel)).setRightText(getResources().getString(R.string.confirm)).setButtonsClickListener().setClickListener(new CommonDialog.DialogClickListener() {
            @Override
            public void onDialogClickListener(int type) {
                dialog.dismiss();
                if (type == R.id.text_left) {
                    finish();
                } else if (type == R.id.text_right) {
                    dialog.dismiss();
                    removeFromRecommend();
                }
            }
        }).show();
    }

    /**
     * Hands removal to whichever observer handles MessageBus code 20, passing only the book id,
     * and then closes.
     */
    private void removeFromRecommend() {
        BookUpdateStatusInfo bookUpdateStatusInfo = new BookUpdateStatusInfo();
        bookUpdateStatusInfo.bookId = bookId;
        MessageBus.getInstance().postNotifyWithData(20, bookUpdateStatusInfo);
        finish();
    }

    /**
     * The same "1" check that initData uses to choose between the reader and the withdrawn view.
     */
    private boolean isGroundingBook() {
        return "1".equals(recommendBook.getIsgrounding());
    }

    /**
     * Saves progress as the current chapter's share of the catalog, e.g. chapter 3 of 12 gives 3 *
     * 100 / 12 = 25.0, with the last chapter's title sent along. It releases the reader, presenter
     * and observer, and counts distinct chapters through a TreeSet, e.g. history [1, 1, 2, 3, 3]
     * reports 3. Books read but not shelved have a read log saved before notification 28 goes out.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (batteryTimeReceiver != null) {
            unregisterReceiver(batteryTimeReceiver);
        }

        if (chapters != null && chapters.size() > 0) {
            String bookSource = chapters.get(chapters.size() - 1).getTitle();
            String chapterName = chapters.get(currentChapter - 1).getTitle();
            String chapterId = chapters.get(currentChapter - 1).getRowkey();
            BookshelfManager.getInstance().updateReadProgress(bookId, bookSource, chapterName, chapterId, currentChapter * 100f / chapters.size());
        }
        if (readerView != null) {
            readerView.release();
            readerView = null;
        }
        shelfHelper.dismissDialog();
        if (loadView != null) {
            loadView.setVisibility(View.GONE);
        }
        MessageBus.getInstance().deleteObserver(this);
        if (readPresenter != null) {
            readPresenter.detach();
        }
        ShareManager.getInstance().dismissDialog();
        if (logInfo != null && "1".equals(logInfo.ispush)) {
            ActiveLogReporter.getInstance().reportChapterNum(logInfo.pushData, "" + new ArrayList<>(new TreeSet<>(chapterHistory)).size());
        }
        PageSplitter.getInstance().clearCache();
        if (recommendBook != null && !BookshelfManager.getInstance().containsBook(bookId) && isGroundingBook()) {
            if (chapters.size() > 0) {
                float percent = currentChapter * 100f / chapters.size();
                recommendBook.setReadPercent(percent);
            }
            PageSplitter.getInstance().saveReadLog(recommendBook);
            MessageBus.getInstance().postNotify(28);
        }
        if (autoReadView != null) {
            autoReadView.stop();
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        adManager.stop();
    }

    /**
     * Pauses auto-reading unless the read-task dialog paused it already, then reports time, saves
     * the task timer and stores the current chapter key. A currentChapter of 0 is raised to 1 so
     * the index stays valid.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (autoReadView != null && !autoReadDialogShowing) {
            autoReadView.pause();
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        reportReadTime();
        ReadTaskManager.Companion.obtain().saveRemainingTime();
        if (!ResUtils.isEmpty(chapters)) {
            if (currentChapter == 0) {
                currentChapter = 1;
            }
            String chapterId = chapters.get(currentChapter - 1).getRowkey();
            BookshelfManager.getInstance().updateChapterKey(bookId, chapterId);
            //阅读任务埋点
            if (RequestInfo.isLoggedIn()) {
                // Whole seconds since onResume, e.g. 95,400 ms gives 95. startTime restarts so the
                // next pause reports only the new interval.
                long endTime = System.currentTimeMillis();
                TaskManager.getInstance().reportChapterReadTime(bookId, chapterId, (endTime - startTime) / 1000);
                startTime = System.currentTimeMillis();
            }
        }

        adManager.pause();
    }

    /**
     * Returns an empty string whenever currentChapter is outside the catalog, including before it
     * loads, so callers can log without bounds checks.
     */
    private String currentChapterRowkey() {
        int pos = currentChapter - 1;
        if (!ResUtils.isEmpty(chapters) && pos >= 0 && pos < chapters.size()) {
            Chapters chapter = chapters.get(pos);
            if (chapter != null) {
                return chapter.getRowkey();
            }
        }
        return "";
    }

    /**
     * Restarts the read-task timer and, when the auto-read view reports status 3 with the menus
     * hidden and no task dialog open, resumes auto-reading after 1000 ms. startTime is reset here
     * so onPause and reportReadTime measure this visit only.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkReadTask();
        if (autoReadView != null && topBar != null) {
            int visibility = topBar.getVisibility();
            if (autoReadView.getMCurrentStatus() == 3 && visibility == View.GONE && !autoReadDialogShowing) {
                if (autoReadView.isPlaying()) {
                    ToastUtils.showLong(R.string.auto_read_restart_text);
                }
                AppContext.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resumeAutoRead();
                    }
                }, 1000);
            }
        }
        startTime = System.currentTimeMillis();

        adManager.start();

    }

    /**
     * 检查阅读任务
     */
    private void checkReadTask() {
        // When the timer fires, the task dialog is shown at most once per calendar day and only
        // while the cloud flag allows it. The showing flag is set before the post, so onPause and
        // update see it at once; dismissing the dialog resumes auto-reading and clears the flag.
        ReadTaskManager.Companion.obtain().startReadTimer(bookId, new ReadTaskListener() {
            @Override
            public void onTimeReached() {
                long lastTime = AccountStore.getInstance().getLong("task_read_time_show_dialog_sp_key");
                ReadTaskBean.DataBean readTask = CloudConfigManager.getInstance().getReadTask();
                if (!DateUtils.isToday(lastTime) && readTask != null && readTask.getFlag()) {
                    autoReadDialogShowing = true;
                    AppContext.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ReadTaskDialog dialog = ReadTaskDialog.Companion.obtain(ReadActivity.this);
                            dialog.show();
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    resumeAutoRead();
                                    autoReadDialogShowing = false;
                                }
                            });
                            if (autoReadView != null) {
                                autoReadView.pause();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Called by the subscribe menu when its state changes; it closes the menu.
     */
    @Override
    public void onStateChanged() {
        hideReaderMenu();
    }

    /**
     * Fills a missing recommend type from the launch log before adding, as initData does, so the
     * shelf entry keeps its source.
     */
    @Override
    public void onSubscribeRequested() {
        if (shelfHelper != null) {
            if (logInfo != null && TextUtils.isEmpty(recommendBook.getRecommendtype()) && !TextUtils.isEmpty(logInfo.recommendtype)) {
                recommendBook.setRecommendtype(logInfo.recommendtype);
            }
            shelfHelper.addToShelf(recommendBook, currentChapter, chapters);
        }
    }

    /**
     * Only BookDetailBean items open; the detail screen gets a fresh log that marks the
     * recommendation list as its source, and this screen closes.
     */
    @Override
    public void onItemClick(Object o, boolean isLast) {
        if (o != null && o instanceof BookDetailBean) {
            ActiveLogInfo logInfo = new ActiveLogInfo();
            BookDetailBean detailBean = (BookDetailBean) o;
            logInfo.bookid = detailBean.getBookid();
            logInfo.isoutlink = "0";
            logInfo.urlfrom = "mytj";
            logInfo.urlto = "xiangqing";
            BookDetailActivity.start(this, detailBean.getBookid(), detailBean, logInfo);
            finish();
        }
    }

    /**
     * Does nothing unless auto-reading is playing; otherwise it stops it, hides its bar and clears
     * the restart request so resume paths do not start it again.
     */
    private void stopAutoRead() {
        if (autoReadView != null && autoReadView.isPlaying()) {
            autoReadView.stop();
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            setAutoReadBar(true);
            autoReadView.setNeedStartAutoRead(false);
        }
    }

    /**
     * Logs the end timestamp and the whole seconds since the last onResume or onPause.
     */
    public void reportReadTime() {
        long endTime = System.currentTimeMillis();
        ActiveLogReporter.getInstance().saveLog(bookId, null, "" + endTime, "" + (endTime - startTime) / 1000, "0", "neiye");
    }

    /**
     * Any exception from the default back handling is sent to Bugtags instead of crashing the app.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            Bugtags.sendException(e);
        }
    }

    /**
     * 显示正文
     */
    private static final int STATE_NORMAL = 1;
    /**
     * 显示下架view
     */
    private static final int STATE_WITHDRAWN = 2;
    /**
     * 显示网络错误view
     */
    private static final int STATE_ERROR = 4;
    /**
     * Holds the same "1" that isGroundingBook compares with.
     */
    private final String groundingFlag = "1";
    /**
     * Indexed with currentChapter - 1 throughout, because chapter numbers start at 1.
     */
    private List<Chapters> chapters = new ArrayList<>();
    //当前章节
    private int currentChapter = 1;
    /**
     * True once the current chapter has been rendered; showChapterContent re-renders only when it
     * is false or a size change asks for it.
     */
    private boolean loadedFlag = false;
    /**
     * -1 until initSettings reads the saved theme; it is passed to every loadPages call.
     */
    private int readStyle = -1;

    /**
     * Keeps the reader's battery and clock display current while it is registered.
     */
    class BatteryTimeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (readerView != null) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    // Level 0 is used when the broadcast carries no level.
                    int level = intent.getIntExtra("level", 0);
                    readerView.setBattery(level);
                } else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                    // ACTION_TIME_TICK arrives once a minute, so the clock is refreshed in HH:mm
                    // form.
                    readerView.setTime(timeFormat.format(new Date()));
                }
            }
        }
    }

    /**
     * Null until the first initReader; onDestroy unregisters it only if it was registered.
     */
    private BatteryTimeReceiver batteryTimeReceiver;
    private RecommendBooks recommendBook;
    private IntentFilter batteryFilter = new IntentFilter();
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    private RelativeLayout rootLayout;
    private ImageView backButton;
    private LinearLayout topBar;
    private TextView tocText;
    private LinearLayout bottomBar;
    private RelativeLayout bookTipView;
    private ImageView bookTipImage;
    private TextView bookTipText;
    private InteresteBookView interestBookView;
    private FrameLayout readWidgetContainer;
    private BaseReader readerView;
    /**
     * Set by chapterkey launches, onNewIntent and font size changes; while true, the next render
     * resets the saved position to the chapter start.
     */
    private boolean fromItemChapter = false;
    /**
     * 2 means the flip-page reader; it is loaded from settings in initData and changed by the
     * style pickers and onReadStop.
     */
    private int flipStyle = 2;

    /**
     * Keeps every visited chapter, duplicates included; only onDestroy removes duplicates.
     */
    private List<Integer> chapterHistory = new ArrayList<>();
    private View decorView;
    private int requestCode = 1001;
    private String bookId;
    /**
     * True from the moment the read-task dialog is scheduled until it is dismissed; it blocks
     * auto-read pause and resume in onPause and onResume.
     */
    private boolean autoReadDialogShowing;
    /**
     * Skips the ad refresh on the first page change, since initData has already loaded an ad for
     * this book.
     */
    private boolean adShown = false;

    private class ReadStateListener implements OnReadStateChangeListener {
        /**
         * Records the reader's chapter as current and preloads neighbours. The bottom ad refreshes
         * on every page change after the first.
         */
        @Override
        public void onPageChange(int chapterCount) {
            if (currentChapter <= chapters.size()) {
                currentChapter = chapterCount;
                chapterHistory.add(currentChapter);
                readPresenter.preloadChapters(bookId, chapters, currentChapter);
                if (bottomAdFragment != null && adShown) {
                    bottomAdFragment.refreshAd(bookId);
                }
                adShown = true;
            }
        }

        @Override
        public void onProgressChange(int fileIndex, int pageIndex) {
        }

        @Override
        public void onChapterChange(int pos) {
            stopAutoRead();
        }

        @Override
        public void onReadStart() {
            toggleMenu();
        }

        @Override
        public void onReadEnd() {
            hideMenu();
        }

        /**
         * Fetches the chapter again for the new size. Clearing loadedFlag and setting
         * fromItemChapter makes showChapterContent re-render it from its first page.
         */
        @Override
        public void onTextSizeChange(int chapter) {
            loadedFlag = false;//重新标记，需要重新渲染
            fromItemChapter = true;
            loadView.showLoading();
            readPresenter.loadChapterRead(bookId, chapters.get(chapter - 1).getRowkey(), chapter, chapters.get(chapter - 1).isVip(), true, false);
        }

        /**
         * Logs the current chapter with the "neiye" source and restarts the auto-read countdown.
         */
        @Override
        public void onReadPause() {
            loadView.hide();
            readPresenter.logActiveInfo(logInfo, bookId, chapters, currentChapter, "neiye");
            resetAutoReadProgress();
        }

        /**
         * Fetches and caches the current chapter if the reader has no content; otherwise it only
         * redraws.
         */
        @Override
        public void onReadResume() {
            if (readPresenter != null && readerView != null && currentChapter <= chapters.size()) {
                if (readerView.isContentEmpty()) {
                    readPresenter.loadChapterReadAndCache(bookId, chapters.get(currentChapter - 1).getRowkey(), currentChapter, chapters.get(currentChapter - 1).isVip());
                } else {
                    readerView.refreshContent();
                }
            }
        }

        /**
         * Reports true while the top bar is visible.
         */
        @Override
        public boolean isAutoPlaying() {
            return topBar.getVisibility() == View.VISIBLE;
        }

        /**
         * Returns to the flip-page style, stores it and rebuilds the reader.
         */
        @Override
        public void onReadStop() {
            flipStyle = 2;
            AccountStore.getInstance().putInt("flipStyle", flipStyle);
            initReader(false);
        }
    }

    /**
     * Called after manual page turns and read pauses, so the auto-read countdown starts over from
     * the new page.
     */
    private void resetAutoReadProgress() {
        if (autoReadView != null) {
            //阅读触点暂停自动阅读
            autoReadView.resetProgress();
        }
        if (progressBar != null) {
            //阅读触点重置进度条
            progressBar.setProgress(0);
        }
    }
}
