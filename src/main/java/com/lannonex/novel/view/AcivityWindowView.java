/*
 * A bottom action bar on a book detail screen, with buttons to add the book to the shelf, start
 * reading and share. The caller must call bindPresenter with the book id and presenter, then
 * setBookDetailBean with the loaded detail. Until the detail is set, the add and read buttons do
 * nothing. The view registers itself with the MessageBus when it is built and stays registered
 * until unregisterObserver is called. Shelf-change notifications then redraw the add button from
 * the shelf's current contents.
 */
package com.lannonex.novel.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.constants.GlobalVariable;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.BookDetailBean;
import com.lannonex.novel.bean.Chapters;
import com.lannonex.novel.bean.NotifyMsgBean;
import com.lannonex.novel.bean.SectionBean;
import com.lannonex.novel.config.BookshelfManager;
import com.lannonex.novel.config.MessageBus;
import com.lannonex.novel.config.ReadSettings;
import com.lannonex.novel.display.DataCache;
import com.lannonex.novel.display.FileUtils;
import com.lannonex.novel.display.FormatUtils;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.model.BookUpdateStatusInfo;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novel.ui.avtivity.ReadActivity;
import com.lannonex.novel.ui.book.BookDetailPresenter;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.io.File;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Listens for its own button clicks and for MessageBus notifications. Both paths end in
 * setBtnJoinCollection, so the add button always reflects either the latest click or the latest
 * shelf state.
 */
public class AcivityWindowView extends LinearLayout implements View.OnClickListener ,Observer {


    private LinearLayout bottomLayout;
    /**
     * 加入收藏的布局
     */
    private LinearLayout addCollectionLayout;

    /**
     * 加入书架的text和image
     */
    private ImageView addCollectionImage;
    private TextView addCollectionText;

    /**
     * 阅读的布局
     */
    private LinearLayout readLayout;

    /**
     * 分享的布局
     */
    private LinearLayout shareLayout;

    private Context context;

    /**
     * Presenter given through bindPresenter; it is used only to subscribe the book after a
     * successful add while the network is available, and it may stay null.
     */
    private BookDetailPresenter callback;
    public static int  count=0;
    public AcivityWindowView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public AcivityWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }


    public AcivityWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();
    }


    /**
     * Shared by all three constructors, so every instance inflates the same layout, registers on
     * the bus and wires the same three click listeners.
     */
    private void initView() {

        inflate(getContext(), R.layout.book_activity_layout, this);
        // Registration happens here, but removal happens only in unregisterObserver; the owner
        // must call that before dropping the view, or the bus keeps a reference to it and keeps
        // calling update.
        MessageBus.getInstance().addObserver(this);
        bottomLayout  =(LinearLayout)findViewById(R.id.ll_bottom_layout);
        addCollectionLayout = (LinearLayout) findViewById(R.id.ll_add_collection);
        addCollectionImage = (ImageView) findViewById(R.id.imgAddCollection);
        addCollectionText = (TextView) findViewById(R.id.txtAddCollection);
        readLayout = (LinearLayout) findViewById(R.id.ll_read);
        shareLayout  = (LinearLayout) findViewById(R.id.ll_share);
        // 注册点击事件
        addCollectionLayout.setOnClickListener(this);
        readLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    /**
     * Set by bindPresenter and used for the reading-position lookup, the section cache key and the
     * delayed shelf check in update, while the shelf add itself uses bookDetail's own id.
     */
    private String bookId;
    private BookDetailBean bookDetail;

    private LoadingListener loadingListener;

    public void setLoadingListener(LoadingListener loadingListener){
        this.loadingListener = loadingListener;
    }


    /**
     * Must be called before a click is handled: addToCollection and update read bookId, and
     * subscribing needs the presenter.
     */
    public void bindPresenter(String bookId,BookDetailPresenter bookDetailPresenter){
        this.bookId = bookId;
        this.callback = bookDetailPresenter;
    }

    /**
     * A null detail is ignored and the previous detail is kept. A non-null detail immediately sets
     * the add button to match whether the shelf already holds that book.
     */
    public void setBookDetailBean(BookDetailBean bookDetailBean){
        if(bookDetailBean == null){
            return;
        }

        bookDetail = bookDetailBean;
        if(bookDetail!= null){
            setBtnJoinCollection(BookshelfManager.getInstance().containsBook(bookDetail.getBookid()));
        }
    }

    /**
     * Makes both the inner bottom layout and this view visible.
     */
    public synchronized void show() {

        if(bottomLayout!=null){
            bottomLayout.setVisibility(VISIBLE);
        }
        setVisibility(VISIBLE);

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Each branch runs its action first and then reports a fixed code; share is only reported
        // and passed on to the listener, with no share logic here.
        if (id == R.id.ll_add_collection) {
            addToCollection(v);//加入收藏
            ActiveLogReporter.getInstance().reportUrl("365");
        } else if (id == R.id.ll_read) {//阅读
            startRead();
            ActiveLogReporter.getInstance().reportUrl("407");
        } else if (id == R.id.ll_share) {//分享
           ActiveLogReporter.getInstance().reportUrl("500");
            if(loadingListener != null) {
                loadingListener.onShare();
            }
        }

    }

    private ActiveLogInfo logInfo;
    /**
     * Stores the entry log parameters; addToCollection reads ispush and pushData, and startRead
     * copies its recommendation and push fields.
     */
    public void setmJsonLogParam(ActiveLogInfo logInfo) {
      this.logInfo = logInfo;
    }

    /**
     * Does nothing when no detail is set or the book is already on the shelf, so repeated clicks
     * add it only once. A book whose isgrounding is not "1" is refused with a warning toast and
     * nothing is changed. The view argument only controls whether the success toast appears;
     * passing null still adds the book silently.
     */
    public void addToCollection(View view) {
        if (bookDetail != null && !BookshelfManager.getInstance().containsBook(bookDetail.getBookid())) {
            if (!"1".equals(bookDetail.getIsgrounding())) {
                ToastUtils.showWarningToast(context.getString(R.string.book_is_unshelf));
                return;
            }
            RecommendBooks books = new RecommendBooks();
            // Index 0 holds a 1-based chapter number, which is why the bounds check below accepts
            // 1..size and reads get(n - 1).
            int[] chapterpos = ReadSettings.getInstance().getChapterPosition(bookId);
            DataCache mCache = DataCache.getInstance(AppContext.getContext());
            SectionBean value1 = (SectionBean) mCache
                    .getValue(bookId + GlobalVariable.SECTION_CACHE_SUFFIX);
            if (value1 != null) {
                // 获取上次读到的章节title
                List<Chapters> menuDto = value1.getMenuDto();
                if (!ResUtils.isEmpty(menuDto)) {
                    // Example: a stored chapter 3 with 10 menu entries passes the check, and
                    // lastRead becomes the title of menuDto[2], but only if that chapter's text
                    // file exists on disk. Otherwise lastRead stays unset.
                    if (chapterpos[0] > 0 && chapterpos[0] <= menuDto.size()) {
                        // 看看缓存文件是不是存在文件
                        File chapterFile = new File(FileUtils
                                .getTextFilePath(bookId, chapterpos[0]));
                        boolean exists = chapterFile.exists();
                        if (exists) {
                            books.lastRead = menuDto.get(chapterpos[0] - 1)
                                    .getTitle();
                        }
                    }
                    // Runs whenever the cached menu is non-empty, even when no valid reading
                    // position is stored, so lastChapter is the title of the last menu entry.
                    books.lastChapter = menuDto.get(menuDto.size() - 1).getTitle();
                }
            }
            books.setAuthor(bookDetail.getAuthor());
            books.setBookname(bookDetail.getBookname());
            books.setBookid(bookDetail.getBookid());
            books.setImgjs(bookDetail.getImgjs());
            books.setDesc(bookDetail.getDesc());
            books.setLatestSectionRow(bookDetail.getLatestSectionRow());
            books.setLatestSectionTitle(bookDetail.getLatestSectionTitle());
            books.setIsgrounding(bookDetail.getIsgrounding());
            books.setRecommendtype(bookDetail.getRecommendtype());
            books.setBooktype(bookDetail.getBooktype());
            // 刚添加书籍，最近阅读时间为当前时间
            books.recentReadingTime = FormatUtils
                    .formatCurrentTime("yyyy-MM-dd HH:mm:ss.SSS");
            if (view != null) {
                ToastUtils.showToast(String
                        .format(view
                                        .getContext()
                                        .getString(
                                                R.string.book_detail_has_joined_the_book_shelf),
                                books.getBookname()));
            }
            books.setDaodu(false);
            books.isLocalRecommend = false;
            // Only a successful add posts code 1 with status 0 on the bus. This view also handles
            // code 1 in update, so it rechecks the shelf 200 ms later.
            boolean ret = BookshelfManager.getInstance().addBook(books);
            if (ret) {
                final BookUpdateStatusInfo statusInfo = new BookUpdateStatusInfo();
                statusInfo.bookId = books.getBookid();
                statusInfo.status = 0;
                MessageBus.getInstance().postNotifyWithData(
                        1, statusInfo);
            }
            // The button is set to the added state whether or not addBook reported success. A
            // failed add is therefore corrected only by a later bus notification.
            setBtnJoinCollection(true);
            // Extra push data is reported only when the entry log marks the visit as a push with
            // ispush "1".
            if(logInfo != null && "1".equals(logInfo.ispush)){
                ActiveLogReporter.getInstance().reportExtraData(
                        logInfo.pushData);
            }
            // Records the latest section row for this book, next to the shelf entry.
            BookshelfManager.getInstance().saveCacheValue(bookDetail.getBookid(), bookDetail.getLatestSectionRow());
            if (com.lannonex.novel.display.NetworkUtils.isAvailable() && callback != null){
                callback.subscribeBook(bookDetail.getBookid());
            }
        }
    }

    /**
     * Needs a detail to have been set, and refuses books whose isgrounding is not "1", like
     * addToCollection. It does not touch the shelf. It builds a fresh RecommendBooks from the
     * detail, with lastChapter taken from the latest section title, and opens the reader with it.
     */
    public void startRead() {
        if (bookDetail != null){
            if(!"1".equals(bookDetail.getIsgrounding())){
                ToastUtils.showWarningToast(context.getString(R.string.book_is_unshelf));
                return;
            }
            RecommendBooks books = new RecommendBooks();
            books.setAuthor(bookDetail.getAuthor());
            books.setBookid(bookDetail.getBookid());
            books.setBookname(bookDetail.getBookname());
            books.setImgjs(bookDetail.getImgjs());
            books.setDesc(bookDetail.getDesc());
            books.setWords(bookDetail.getWords());
            books.setBooktype(bookDetail.getBooktype());
            books.setIsgrounding(bookDetail.getIsgrounding());
            books.setLatestSectionRow(bookDetail.getLatestSectionRow());
            books.setLatestSectionTitle(bookDetail.getLatestSectionTitle());
            books.lastChapter = bookDetail.getLatestSectionTitle();
            // 内链
            ActiveLogInfo reportParams = new ActiveLogInfo();
            reportParams.isoutlink = "0";
            reportParams.urlto = "neiye";
            reportParams.urlfrom = "xiangqing";
            if(logInfo !=null ){
                reportParams.recommendurl = logInfo.recommendurl;
                reportParams.ishot = logInfo.ishot;
                reportParams.recommendtype = logInfo.recommendtype;
                reportParams.ispush = logInfo.ispush;
                reportParams.pushData = logInfo.pushData;
            }
            ReadActivity.startWithChapter(context, books, false, reportParams);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data != null && data instanceof NotifyMsgBean) {
            NotifyMsgBean msg = (NotifyMsgBean) data;
            if (msg.getCode() == 1 ||
                    msg.getCode() == 20) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the shelf 200 ms after the message arrives, using the bookId from
                        // bindPresenter rather than bookDetail.
                        setBtnJoinCollection(BookshelfManager.getInstance().containsBook(bookId));
                    }
                }, 200);
            }
        }
    }

    public void unregisterObserver() {
        MessageBus.getInstance().deleteObserver(this);
    }
    /**
     * Switches the add button between two fixed looks: joined, with the added icon and
     * hint-coloured text, or not joined, with the add icon and normal text. It changes only the
     * look; click handling stays the same.
     */
    private void setBtnJoinCollection(boolean isJoin) {

        if (isJoin) {
            addCollectionLayout.setBackgroundColor(ResUtils.getColor(R.color.button_background_color));
            addCollectionImage.setImageResource(R.drawable.ic_addedcollection);
            addCollectionText.setText(context.getString(R.string.book_detail_joined_collection));
            addCollectionText.setTextColor(ResUtils.getColor(R.color.hint_text_color));
        } else {
            addCollectionLayout.setBackgroundColor(ResUtils.getColor(R.color.partlayout_background));
            addCollectionImage.setImageResource(R.drawable.ic_addcollection);
            addCollectionText.setText(context.getString(R.string.book_detail_join_collection));
            addCollectionText.setTextColor(ResUtils.getColor(R.color.color_1));
        }

    }


    /**
     * 点击监听
     */
    public  interface LoadingListener {
        void onShare();
    }

}
