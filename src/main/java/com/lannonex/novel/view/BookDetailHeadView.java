/*
 * Renders the header of a book-detail screen from a BookDetailBean: cover, title, author, status,
 * word/hit/collection counts, a collapsible summary, a tag grid and an ad slot. The constructor
 * inflates the layout, binds the tag grid to displayTags and registers with MessageBus, so
 * unregisterObserver is its counterpart. setData must come before showLatestChapter and
 * startReading, which read the stored bookDetail and do nothing without it. Tags live in two
 * lists: allTags holds every parsed tag and displayTags, the adapter's own list, holds either the
 * first maxTags or all of them. The summary's expand and collapse callbacks and the expand button
 * keep those two lists in step with the summary.
 */
package com.lannonex.novel.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.ad.AdFrameLayout;
import com.lannonex.novel.adapter.BookTagAdapter;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.BookDetailBean;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.config.MessageBus;
import com.lannonex.novel.config.ReadSettings;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.display.FormatUtils;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novel.ui.avtivity.BookCatalogActivity;
import com.lannonex.novel.ui.avtivity.ReadActivity;
import com.lannonex.novel.ui.avtivity.TagBookActivity;
import com.lannonex.novel.view.recyclerview.RecyclerViewWithEmptyView;
import com.lannonex.novel.view.recyclerview.ScrollGridLayoutManager;
import com.lannonex.novel.view.textelipse.TextViewUtils;
import com.lannonex.novellibrary.image.ImageLoader;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.net.NetworkUtils;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BookDetailHeadView extends LinearLayout implements BookTagAdapter.OnItemClickListener, Observer {
    //书籍详情
    private BookDetailBean bookDetail;
    //书籍id
    private String bookId;
    //追书日志统计
    private ActiveLogInfo jsonLogParam;
    /**
     * displayTags is the same list instance handed to the adapter, so it is always cleared and
     * refilled in place and then the adapter is notified; replacing the reference would leave the
     * grid showing the old list.
     */
    private List<String> displayTags=new ArrayList<>();
    private List<String> allTags=new ArrayList<>();
    /**
     * Set by setTags and copied into the log info sent when a tag is clicked.
     */
    private String traceNum;
    /**
     * Used both as the collapsed tag count and as the grid's span count, so the collapsed tags fit
     * in one row.
     */
    private int maxTags=5;
    //上下文
    private Context context;
    //书籍封面图片
    private ImageView imgCover;
    //书籍名称
    private TextView txtBookName;
    //书籍作者
    private TextView txtAuthor;
    //书籍状态
    private TextView txtStatus;
    //书籍简介
    private TextView txtSummary;
    /**
     * Draws the summary either collapsed with an expand callback or in full; releaseTextUtils sets
     * it to null.
     */
    private TextViewUtils textViewUtils;
    private TextView txtNewChapter;
    private TextView txtNewChapterUpdate;
    //字数
    private TextView txtWords;
    //字数状态
    private TextView txtWordsStatus;
    //阅读热度
    private TextView txtReadHots;
    //追书人数
    private TextView txtCollects;
    private LinearLayout ll_book_tag;
    private RecyclerViewWithEmptyView recyclerListView;
    private BookTagAdapter bookTagAdapter;
    private ImageView imgExpand;
    private AdFrameLayout dspAdFrameLayout;


    public BookDetailHeadView(Context context) {
        super(context);
        this.context = context;
        // Registration is undone by unregisterObserver; update itself ignores every message.
        MessageBus.getInstance().addObserver(this);
        //加载自定义view
        inflate(this.context, R.layout.book_detail_item_header_layout, this);
        imgCover = (ImageView)findViewById(R.id.ivBookCover);
        txtBookName = (TextView) findViewById(R.id.tvBookListTitle);
        txtAuthor = (TextView) findViewById(R.id.tvBookListAuthor);
        txtStatus = (TextView) findViewById(R.id.tvBookStatus);
        txtSummary = (TextView) findViewById(R.id.tvBookSummary);
        textViewUtils = new TextViewUtils();
        txtNewChapter = (TextView) findViewById(R.id.tvNewChapter);
        txtNewChapterUpdate = (TextView)findViewById(R.id.tvNewChapterUpdate);
        txtWords = (TextView) findViewById(R.id.txtWords);
        txtWordsStatus = (TextView)findViewById(R.id.txtWordsStatus);
        txtReadHots = (TextView) findViewById(R.id.txtReadHits);
        txtCollects = (TextView) findViewById(R.id.txtCollects);
        ll_book_tag = (LinearLayout)findViewById(R.id.llBookTag);
        recyclerListView = (RecyclerViewWithEmptyView)findViewById(R.id.recyclerListView);
        // Scrolling is turned off so the grid lays out at full height inside the header instead of
        // scrolling on its own.
        ScrollGridLayoutManager layoutManager = new ScrollGridLayoutManager(AppContext.getContext(), maxTags);
        layoutManager.setScrollEnabled(false);
        recyclerListView.setLayoutManager(layoutManager);
        bookTagAdapter = new BookTagAdapter(AppContext.getContext(), displayTags);
        bookTagAdapter.setListener(this);
        recyclerListView.setAdapter(bookTagAdapter);
        imgExpand = (ImageView)findViewById(R.id.imgExpand);
        // Expanding by the button shows all tags and the full summary, then hides the button;
        // INVISIBLE keeps its space so the header does not shift.
        imgExpand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                displayTags.clear();
                displayTags.addAll(allTags);
                if(bookTagAdapter!=null){
                    bookTagAdapter.notifyDataSetChanged();
                }
                imgExpand.setVisibility(View.INVISIBLE);
                // Before setData has run, bookDetail is null and the summary falls back to empty
                // text.
                txtSummary.setText(bookDetail != null ? bookDetail.getDesc() : "");
                textViewUtils.showFullText(txtSummary, bookDetail != null ? bookDetail.getDesc() : "");
            }
        });
        // allTags is still empty here, so the tag section starts out GONE until setTags fills it.
        refreshTagsVisibility();
        dspAdFrameLayout = (AdFrameLayout)findViewById(R.id.dspAdFrameLayout);
    }
    //加载广告
    public void loadAd(String bookId){
        // The id is kept so refreshAd can reuse it; setData later replaces it with the id from the
        // detail.
        this.bookId=bookId;
        // The ad is only requested when a network is available; otherwise the frame is left as it
        // is.
        if(dspAdFrameLayout!=null&& NetworkUtils.isNetworkAvailable(AppContext.getContext())){
            dspAdFrameLayout.showAd("bookdetail_ad1", "1", bookId, 1, false);
        }
    }

    /**
     * The tag section is visible only when there is at least one tag.
     */
    private void refreshTagsVisibility(){
        if(allTags!=null&&ll_book_tag!=null){
            if(allTags.size()>0){
                ll_book_tag.setVisibility(View.VISIBLE);
            }
            else{
                ll_book_tag.setVisibility(View.GONE);
            }
        }
    }
    //设置相关参数(统计数据)
    public void setmJsonLogParam(ActiveLogInfo mJsonLogParam) {
        this.jsonLogParam = mJsonLogParam;
    }
    //布局内容的填充
    public void setData(BookDetailBean bookDetail) {
        // A null detail is ignored and whatever was shown before stays on screen.
        if(bookDetail!=null) {
            this.bookDetail = bookDetail;
            if (bookDetail.getImgjs() != null) {
                ImageLoader.loadImage(context, imgCover, bookDetail.getImgjs(), R.drawable.default_icon);
            }
            //书籍id
            bookId = this.bookDetail.getBookid();
            //书籍名称
            txtBookName.setText(this.bookDetail.getBookname());
            //作者
            txtAuthor.setText(this.bookDetail.getAuthor());
            //简介
            textViewUtils.showCollapsibleText(txtSummary, bookDetail.getDesc(), new TextViewUtils.TextViewOpenListener() {
                @Override
                public void onExpand() {
                    //展开
                    //记录展开点击
                    ActiveLogReporter.getInstance().saveTimedLog(null, null,
                            "19", bookId, null);
                    displayTags.clear();
                    displayTags.addAll(allTags);
                    if(bookTagAdapter!=null){
                        bookTagAdapter.notifyDataSetChanged();
                    }
                    imgExpand.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onCollapse() {
                    //收起
                    displayTags.clear();
                    // The bound is min(size, maxTags): with 8 tags indices 0 to 4 are shown, with
                    // 3 tags all 3.
                    displayTags.addAll(allTags.subList(0,allTags.size()>maxTags?maxTags:allTags.size()));
                    if(bookTagAdapter!=null){
                        bookTagAdapter.notifyDataSetChanged();
                    }
                    imgExpand.setVisibility(View.VISIBLE);
                }
            });
            //连载状态
            String statusText = "";
            String bookStatus = this.bookDetail.getBookstatus();
            // An empty status leaves the text empty and hides the view; status 0 gives the ongoing
            // label, any other value gives the finished label and also changes the words caption.
            if (!TextUtils.isEmpty(bookStatus)) {
                int status = ResUtils.parseInt(bookStatus);
                statusText = status == 0 ? "连载中" : "完结";
                if (status != 0) {
                    txtWordsStatus.setText("字数");
                }
            }
            txtStatus.setText(statusText);
            txtStatus.setVisibility(TextUtils.isEmpty(statusText) ? GONE : VISIBLE);

            //字数
            String words = this.bookDetail.getWords();
            // An empty count field is shown as a formatted 0 instead of being parsed; the same
            // rule holds for hits and collections below.
            SpannableStringBuilder wordSpan = !TextUtils.isEmpty(words) ? FormatUtils
                    .formatWords(ResUtils.parseInt(words)) : FormatUtils.formatWords(0);
            txtWords.setText(wordSpan);

            //阅读热度
            String hits = this.bookDetail.getHit();
            SpannableStringBuilder hitsSpan = !TextUtils.isEmpty(hits) ? FormatUtils
                    .formatHits(ResUtils.parseInt(hits)) : FormatUtils.formatHits(0);
            txtReadHots.setText(hitsSpan);

            //追书人数
            String collects = this.bookDetail.getCollection();
            SpannableStringBuilder collectSpan = !TextUtils.isEmpty(collects) ? FormatUtils
                    .formatCollects(ResUtils.parseInt(collects)) : FormatUtils.formatCollects(0);
            txtCollects.setText(collectSpan);

            // The current traceNum field is passed back in, so refreshing from the detail keeps
            // whatever trace number an earlier setTags call stored.
            setTags(parseTags(bookDetail.getTag()),traceNum);
        }
    }
    //填充标签
    public void setTags(List<String> tags,String traceNum){
        // A null list changes nothing; an empty list clears both lists and hides the section.
        if(tags!=null){
            this.traceNum = traceNum;
            displayTags.clear();
            allTags.clear();
            // For example, 7 tags give 5 displayed and 7 in allTags; every call resets the grid to
            // the collapsed view whatever state the summary is in.
            displayTags.addAll(tags.subList(0,tags.size()>maxTags?maxTags:tags.size()));
            allTags.addAll(tags);
            if(bookTagAdapter!=null){
                bookTagAdapter.notifyDataSetChanged();
            }
            refreshTagsVisibility();
        }
    }

    @Override
    public void update(Observable o, Object arg) {

    }
    @Override
    public void onItemClick(String tag) {
        ActiveLogInfo activeLogInfo = new ActiveLogInfo();
        activeLogInfo.hTag = tag;
        activeLogInfo.traceNum = traceNum;
        ActiveLogReporter.getInstance().sendTraceLog(activeLogInfo,false);
        TagBookActivity.start(AppContext.getContext(), activeLogInfo);
    }
    /**
     * 刷新广告
     */
    public void refreshAd(){
        if(dspAdFrameLayout!=null&& NetworkUtils.isNetworkAvailable(AppContext.getContext())){
            dspAdFrameLayout.refreshAd("bookdetail_ad1", "1", bookId, false);
        }
    }

    public void releaseAd(){
        if(dspAdFrameLayout!=null){
            dspAdFrameLayout.allowRefresh();
        }
    }

    //开始阅读
    public void startReading() {
        // Copies the detail into a RecommendBooks for the reader, setting lastChapter to the
        // latest section title as well as the latest-section fields.
        if (this.bookDetail != null) {
            RecommendBooks book = new RecommendBooks();
            book.setAuthor(this.bookDetail.getAuthor());
            book.setBookid(this.bookDetail.getBookid());
            book.setBookname(this.bookDetail.getBookname());
            book.setImgjs(this.bookDetail.getImgjs());
            book.setDesc(this.bookDetail.getDesc());
            book.setWords(this.bookDetail.getWords());
            book.setBooktype(this.bookDetail.getBooktype());
            book.setIsgrounding(this.bookDetail.getIsgrounding());
            book.setLatestSectionRow(this.bookDetail.getLatestSectionRow());
            book.setLatestSectionTitle(this.bookDetail.getLatestSectionTitle());
            book.lastChapter = this.bookDetail.getLatestSectionTitle();

            ActiveLogInfo activeLogInfo = new ActiveLogInfo();
            activeLogInfo.isoutlink = "0";
            activeLogInfo.urlto = "neiye";
            activeLogInfo.urlfrom = "xiangqing";
            // Recommendation and push fields are carried over only if setmJsonLogParam was called
            // earlier.
            if (jsonLogParam != null) {
                activeLogInfo.recommendurl = jsonLogParam.recommendurl;
                activeLogInfo.ishot = jsonLogParam.ishot;
                activeLogInfo.recommendtype = jsonLogParam.recommendtype;
                activeLogInfo.ispush = jsonLogParam.ispush;
                activeLogInfo.pushData = jsonLogParam.pushData;
            }

            ReadActivity.startWithChapter(this.context, book, false, activeLogInfo);
        }
    }
    //解析标签
    private List<String> parseTags(String tagComponent){
        List<String> result = new ArrayList<String>();
        if(!TextUtils.isEmpty(tagComponent)){
            if(tagComponent.contains(",")){
                result = splitTags(tagComponent,",");
            }
            else if(tagComponent.contains(";")){
                result = splitTags(tagComponent, ";");
            }
            else if(tagComponent.length() < 5){
                result.add(tagComponent);
            }
        }
        return result;

    }

    private List<String> splitTags(String tagComponent,String deliString){
        // Arrays.asList gives a fixed-size view of the split array; setTags copies it into its own
        // lists before use.
        return Arrays.asList(tagComponent.split(deliString));
    }

    /**
     * The chapter row's click listener is installed here, so the row does nothing until this runs
     * after setData.
     */
    public void showLatestChapter(){
        if(this.bookDetail!=null) {
            //最新章节
            txtNewChapter.setVisibility(VISIBLE);
            txtNewChapter.setText(this.bookDetail.getLatestSectionTitle());

            //最新章节更新时间
            if (!ResUtils.isBlank(this.bookDetail.getLatestSectionDate())) {
                txtNewChapterUpdate.setVisibility(VISIBLE);
                txtNewChapterUpdate.setText(this.bookDetail.getLatestSectionDate());
            } else {
                txtNewChapterUpdate.setVisibility(GONE);
            }
            findViewById(R.id.rlBookChapter).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActiveLogReporter.getInstance().saveTimedLog(null, null,
                            "20", bookId, "");
                    // The saved chapter is looked up under a per-book key with -1 as the absent
                    // value: no saved chapter opens the catalog, otherwise reading resumes through
                    // startReading.
                    int chapterData = AccountStore.getInstance().getInt(ReadSettings.getInstance()
                            .getChapterKey(bookId), -1);
                    if (chapterData == -1) {
                        BookCatalogActivity.start(context, bookId, bookDetail.getBookname());
                    } else {
                        startReading();
                    }
                }
            });
        }
    }

    //取消订阅
    public void unregisterObserver() {
        MessageBus.getInstance().deleteObserver(this);
    }

    public void releaseTextUtils(){
        textViewUtils = null;
    }
}
