/*
 * Shows the screen that appears after the last chapter is read. It reads the book and log extras
 * from the launching Intent, titles the bar with the book name, picks a finished or still-updating
 * tip from the book status, reports the log, and requests "guess you like" books for this book id.
 * A successful response fills the recommendation view, reports exposure and may show an ad. A
 * static flag blocks repeat launches until this screen pauses or is destroyed.
 */
package com.lannonex.novel.ui.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.ad.view.BookOverAdFragment;
import com.lannonex.novel.base.BaseActivity;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.BookDetailBean;
import com.lannonex.novel.bean.RecommLikeBookBean;
import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.config.MessageBus;
import com.lannonex.novel.http.api.ApiClient.HttpCallback;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.share.bean.ShareInfo;
import com.lannonex.novel.share.image.ShareManager;
import com.lannonex.novel.ui.manager.LikeBookLoader;
import com.lannonex.novel.view.CommonLoadView;
import com.lannonex.novel.view.InteresteBookView;
import com.lannonex.novel.view.widget.TitleBar;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读完最后一章内容后的书末提示
 */
public class BookOverActivity extends BaseActivity implements View.OnClickListener,
        InteresteBookView.OnItemClickListener {
    private TitleBar titleBar;
    private String bookName;
    private String bookStatus;
    private TextView tipsView;
    private ImageView shareButton;
    private ImageView bookMarkButton;
    private InteresteBookView interestBookView;
    /**
     * Reused across retries: cleared before each request, then filled from the response and handed
     * to the recommendation view.
     */
    private List<BookDetailBean> recommendBooks = new ArrayList<>();
    private CommonLoadView loadView;
    private BookDetailBean bookDetail;
    private ActiveLogInfo logInfo;
    /**
     * 防止连续startActivity
     */
    private static boolean isLaunching = false;

    /**
     * The flag is set before launching, so further calls are ignored until onPause or onDestroy
     * clears it. The context is cast to ReadActivity and finished after startActivity, so any
     * other Context type throws ClassCastException once the launch has already been sent.
     */
    public static void start(Context context, BookDetailBean book, ActiveLogInfo logInfo) {
        if (!isLaunching) {
            isLaunching = true;
            context.startActivity(new Intent(context, BookOverActivity.class).putExtra("book_data", book)
                    .putExtra("json_log", logInfo));
            // 结束阅读页面
            ((ReadActivity) context).finish();
        }
    }

    private BookOverAdFragment adFragment;

    /**
     * Extras must be read before the title bar and views are set up, because both use bookName,
     * bookStatus and bookDetail.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_activity_over_read_layout);
        readIntentExtras();
        setupTitleBar();
        initViews();
        reportActiveLog();
    }

    private void initViews() {
        loadView = (CommonLoadView) findViewById(R.id.commonLoadView);
        loadView.setOnClickListener(this);

        tipsView = (TextView) findViewById(R.id.tvTipsBookReadOver);
        showTips();
        shareButton = (ImageView) findViewById(R.id.ivShare);
        bookMarkButton = (ImageView) findViewById(R.id.ivBookMark);
        shareButton.setOnClickListener(this);
        bookMarkButton.setOnClickListener(this);

        interestBookView = (InteresteBookView) findViewById(R.id.interesteBookView);
        interestBookView.setOnItemClickListener(this);
        loadRecommendBooks();
        adFragment = (BookOverAdFragment) findViewById(R.id.dspAdFrameLayout);

    }

    /**
     * A nonzero parsed status shows the finished-book tip and zero shows the update tip. A null or
     * empty status leaves the tip text as it is in the layout.
     */
    private void showTips() {
        if (!TextUtils.isEmpty(bookStatus)) {
            if (ResUtils.toInt(bookStatus) != 0) {
                tipsView.setText(ResUtils.getString(R.string.book_over_tips));
            } else {
                tipsView.setText(ResUtils.getString(R.string.book_update_tips));
            }
        }
    }

    /**
     * Also serves as the retry when the load view is tapped. It calls bookDetail.getBookid()
     * directly, so it needs the book extra to be present.
     */
    private void loadRecommendBooks() {
        loadView.showLoading();
        recommendBooks.clear();
        LikeBookLoader.getInstance().loadLikeBooks(bookDetail.getBookid(), new HttpCallback<RecommLikeBookBean>() {
            @Override
            public void onSuccess(RecommLikeBookBean data) {
                // Skips all view work once the activity is destroyed, since the response can
                // arrive after the user has left.
                if (!isDestroy()) {
                    if (data != null && data.getData() != null && !isDestroy()) {
                        loadView.hide();
                        recommendBooks.addAll(data.getData().getGuessYouLike());
                        interestBookView.setInterestBookList(recommendBooks);

                        // The exposure report gets the literal string "null" when no book is
                        // known.
                        String bid = bookDetail != null ? bookDetail.getBookid() : "null";
                        interestBookView.reportExposure(bid);
                        // The ad is shown only when the cloud "bookend" setting is true, but the
                        // ad container's background is set either way.
                        if (CloudConfigManager.getInstance().getBooleanSetting("bookend")) {
                            adFragment.showAd("bookend", "1", bookDetail.getBookid(), 1, false);
                        }
                        adFragment.setIBackgroundColor(ResUtils.getColor(R.color.common_bg));
                    } else {
                        // A null response or null data shows the no-data tip; tapping it goes
                        // through onClick and reloads.
                        loadView.showTip(R.drawable.no_data_icon, ResUtils.getString(R.string.no_data));
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                if (!isDestroy()) {
                    // Failure shows a tap-to-retry network message instead of the list.
                    loadView.showTip(R.drawable.no_data_icon, ResUtils.getString(R.string.network_err_click));
                }
            }
        });
    }

    private void setupTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.bookOverTitleBar);
        titleBar.setBackVisible(true);
        titleBar.setTitelText(bookName);
        titleBar.setStyle(4);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
        titleBar.setDividerVisible(true);
        // The earlier setters only record the style, back button and divider; this call applies
        // them.
        titleBar.applyStyle();
    }

    /**
     * Both extras are optional. Without the book extra, bookName and bookStatus stay null, so the
     * title gets null and no tip is set.
     */
    private void readIntentExtras() {
        if (getIntent().hasExtra("json_log")) {
            logInfo = (ActiveLogInfo) getIntent().getSerializableExtra("json_log");
        }
        if (getIntent().hasExtra("book_data")) {
            bookDetail = (BookDetailBean) getIntent().getSerializableExtra("book_data");
        }
        if (bookDetail != null) {
            bookName = bookDetail.getBookname();
            bookStatus = bookDetail.getBookstatus();
        }
    }

    private void reportActiveLog() {
        if (logInfo != null) {
            ActiveLogReporter.getInstance().sendActiveLog(logInfo);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here lets start() launch again once this screen leaves the foreground.
        isLaunching = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLaunching = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivShare:
                shareBook();
                // shareBook itself reports "180", so one share tap sends two reports.
                ActiveLogReporter.getInstance().reportUrl("502");
                break;
            case R.id.ivBookMark:
                ActiveLogReporter.getInstance().reportUrl("181");
                // The bookmark button builds a log from "mytj" to "shucheng", posts it as
                // notification 9 and closes this screen.
                ActiveLogInfo logInfo3 = new ActiveLogInfo();
                logInfo3.urlfrom = "mytj";
                logInfo3.urlto = "shucheng";
                logInfo3.level1 = "shucheng";
                logInfo3.isoutlink = "0";
                MessageBus.getInstance().postNotifyWithData(9, logInfo3);

                finish();
                break;
            case R.id.commonLoadView:
                loadRecommendBooks();
                break;
        }

    }

    private void shareBook() {
        ActiveLogReporter.getInstance().reportUrl("180");
        ShareManager shareManager = ShareManager.getInstance();
        ShareInfo share = new ShareInfo();
        share.setFrom(2);
        share.setImageUrl(bookDetail.getImgjs());
        // An empty description falls back to a fixed slogan as the share text.
        if (TextUtils.isEmpty(bookDetail.getDesc())) {
            share.setText("悦读20年，与您一起开启移动阅读新体验");
        } else {
            share.setText(bookDetail.getDesc());
        }
        share.setTitle("好书就要和值得的人分享：《" + bookDetail.getBookname() + "》");
        // Each link is a cloud base URL plus fixed query parameters; for example, book id 123
        // gives base?bookId=123&qid=xshare&channelCode=xshareapp.
        share.setQqUrl(CloudConfigManager.getInstance().getQqShareBookUrl() + "?bookId=" + bookDetail.getBookid()
                + "&qid=xshare&channelCode=xshareapp");
        share.setWxUrl(CloudConfigManager.getInstance().getWxShareBookUrl() + "?bookId=" + bookDetail.getBookid()
                + "&qid=xshare&channelCode=xshareapp");
        shareManager.shareWithTag(this, share, bookDetail.getBookid());

    }

    @Override
    public void onItemClick(Object data, boolean hasAd) {
        // Only BookDetailBean items are handled; other data, including null, is ignored.
        if (data != null && data instanceof BookDetailBean) {
            ActiveLogInfo logInfo2 = new ActiveLogInfo();
            BookDetailBean selectedBook = (BookDetailBean) data;
            logInfo2.bookid = selectedBook.getBookid();
            logInfo2.isoutlink = "0";
            logInfo2.urlfrom = "mytj";
            logInfo2.urlto = "xiangqing";
            // Opens the chosen book's detail page with a log from "mytj" to "xiangqing", then
            // closes this screen.
            BookDetailActivity.start(this, selectedBook.getBookid(), selectedBook, logInfo2);
            // 进入选择书籍的详情页，结束当前页面
            finish();
        }

    }
}
