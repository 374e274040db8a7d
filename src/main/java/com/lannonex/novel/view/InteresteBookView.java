/*
 * Shows a row of up to four book cards in one of two modes. setBookList shows a fixed
 * recommendation list with a button that opens the full list. setInterestBookList shows a
 * guess-you-like list that pages four books at a time through a next-batch button. Both reach
 * addBookView, which inflates one equal-width card per book and clears the row when a new page
 * starts. shownCount and displayIndex carry the paging position between showNextPage calls, and
 * recentBooks keeps the current page for reportExposure. The view stays hidden until a non-empty
 * list arrives.
 */
package com.lannonex.novel.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.BookDetailBean;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.log.AppEnterShowLogBean;
import com.lannonex.novel.log.EnterShowUploader;
import com.lannonex.novel.ui.avtivity.BookDetailActivity;
import com.lannonex.novel.ui.avtivity.BookOverActivity;
import com.lannonex.novel.ui.avtivity.RecommMoreActivity;
import com.lannonex.novellibrary.image.ImageLoader;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class InteresteBookView extends LinearLayout implements View.OnClickListener {

    private LinearLayout bookContainer;
    private TextView titleView, nextBookView, moreBookView;
    private int shownCount = 0;   //已经显示的个数
    private List<BookDetailBean> interestBookList;
    private List<BookDetailBean> bookList;
    /**
     * Number of card slots per row; paging, padding and the next-batch check all compare against
     * it.
     */
    private int maxShowCount = 4;
    /**
     * Index in interestBookList of the next book to show; it can wrap back to the start when a
     * page runs past the end.
     */
    private int displayIndex;
    private String logHTag;
    private String logTraceNum;
    /**
     * Books of the latest page shown in paging mode, read by reportExposure.
     */
    private List<BookDetailBean> recentBooks = new ArrayList<>();
    /**
     * Page tag saved by reportExposure so the next-batch button can report the new page with the
     * same source. Until then it holds the literal text "null".
     */
    private String logSource = "null";
    public InteresteBookView(Context context) {
        super(context);
        initView();
    }

    public InteresteBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InteresteBookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.module_item_intereste_layout, this);
        bookContainer = findViewById(R.id.llInterestBook);
        titleView = findViewById(R.id.tvInterestTitle);
        nextBookView = findViewById(R.id.tvNextBook);
        moreBookView = findViewById(R.id.tvMoreBook);
        nextBookView.setOnClickListener(this);
        moreBookView.setOnClickListener(this);
        setVisibility(GONE);
    }

    public void setBookList(List<BookDetailBean> bookList, String hTag, String btraceNum) {
        // Only the first non-empty list is taken; later calls are ignored until the stored list is
        // null or empty.
        if (this.bookList == null || this.bookList.size() <= 0) {
            this.bookList = bookList;
            this.logHTag = hTag;
            this.logTraceNum = btraceNum;

            titleView.setText(hTag);
            moreBookView.setVisibility(VISIBLE);
            showBookList();
        }
    }

    private void showBookList() {
        if (!ResUtils.isEmpty(bookList)) {
            setVisibility(VISIBLE);
            for (int i = 0; i < bookList.size(); i++) {
                if (i >= maxShowCount) {
                    break;
                }
                addBookView(bookList.get(i), false);
            }
        } else {
            setVisibility(GONE);
        }
    }


    public void setInterestBookList(List<BookDetailBean> interestBookList) {
        if (this.interestBookList == null || this.interestBookList.size() <= 0) {
            this.interestBookList = interestBookList;

            titleView.setText("猜你喜欢");
            nextBookView.setVisibility(VISIBLE);

            showNextPage();
        }
    }

    private void showNextPage() {
        if (!ResUtils.isEmpty(interestBookList)) {
            setVisibility(VISIBLE);
            // Example with ten books. The first and second calls add indices 0 to 3 and 4 to 7,
            // each ending when shownCount reaches 4 and is reset. The third call adds books 8 and
            // 9, leaving displayIndex at 10 and shownCount at 2. The wrap-around branch below then
            // adds books 0 and 1 and sets displayIndex to 2 for the next call.
            for (int i = displayIndex; i < interestBookList.size(); i++) {
                if (shownCount >= maxShowCount) {
                    shownCount = 0;
                    break;
                }
                displayIndex = i + 1;
                addBookView(interestBookList.get(i), true);
            }
            // With fewer books than slots, blank beans are added after the real ones. addBookView
            // makes them INVISIBLE, so the real items keep a quarter width each.
            if (interestBookList.size() < maxShowCount) {
                int diff = maxShowCount - shownCount;
                for (int k = 0; k < diff; k++) {
                    addBookView(new BookDetailBean(), true);
                }
            } else if (displayIndex == interestBookList.size()) {
                if (shownCount < maxShowCount) {
                    //已到列表末尾但本页未满时，从列表开头继续补齐
                    int diff = maxShowCount - shownCount;
                    for (int k = 0; k < diff; k++) {
                        displayIndex = k + 1;
                        if (k < interestBookList.size()) {
                            addBookView(interestBookList.get(k), true);
                        }
                    }
                    shownCount = 0;
                } else if (shownCount == maxShowCount) {
                    // The page ended with the list: the next page starts from its beginning.
                    displayIndex = 0;
                    shownCount = 0;
                }
            }

        } else {
            setVisibility(GONE);
        }
    }

    private void addBookView(BookDetailBean bookDetailBean, final boolean isNext) {
        if (isNext) {
            // The fifth paging card starts a fresh list, so recentBooks matches the page on
            // screen, padding blanks included.
            if (recentBooks.size() >= 4) {
                recentBooks.clear();

            }
            recentBooks.add(bookDetailBean);
            shownCount++;
        }
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.module_item_over_read_view_layout, null);
        itemView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ImageView imageView = itemView.findViewById(R.id.ivItemBookIcon);
        TextView bookNameView = itemView.findViewById(R.id.tvItemBookName);
        // A bean without a book name, such as a padding blank, gets no image, text or click
        // handler. It is made INVISIBLE so it still takes its slot.
        if (!TextUtils.isEmpty(bookDetailBean.getBookname())) {
            ImageLoader.loadImage(getContext(), imageView, bookDetailBean.getImgjs(), R.drawable.default_icon);
            bookNameView.setText(bookDetailBean.getBookname());
            bookNameView.setTextColor(ResUtils.getColor(R.color.common_h1));
            itemView.setTag(R.id.llItemInterest, bookDetailBean);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookDetailBean book = (BookDetailBean) view.getTag(R.id.llItemInterest);
                    // Clicks are forwarded only for books with a non-empty id. isNext tells the
                    // listener whether the card came from the paged list (true) or the fixed list
                    // (false).
                    if (itemClickListener != null && book != null && !TextUtils.isEmpty(book.getBookid())) {
                        itemClickListener.onItemClick(book, isNext);
                    }
                }
            });
        } else {
            itemView.setVisibility(INVISIBLE);
        }
        // shownCount is 1 only right after the first paging card of a new page was counted, so the
        // previous page's cards are removed just before it is added.
        if (shownCount == 1) {
            bookContainer.removeAllViews();
        }
        bookContainer.addView(itemView);

    }

    /**
     * 上报当前展示的小说
     */
    public void reportExposure(String pageTag) {
        logSource = pageTag;
        // Each book of the current page becomes one show-log entry. The entry has fixed
        // main-parameter and point-id values, the given page tag as source, and the book's
        // recommend type and id.
        if (recentBooks != null && recentBooks.size() > 0) {
            for (BookDetailBean bookDetailBean : recentBooks) {
                AppEnterShowLogBean showLogBean = new AppEnterShowLogBean();
                showLogBean.setMainParam("neiyecnxh");
                showLogBean.setPointId("10028");
                showLogBean.setSourceId(pageTag);
                showLogBean.setRecommendType(bookDetailBean.getRecommendtype());
                showLogBean.setBookId(bookDetailBean.getBookid());
                EnterShowUploader.getInstance().report(showLogBean);
            }
        }

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvNextBook:
                // Paging is offered only when there are more books than one page holds; otherwise
                // a toast says no more related books were found.
                if (!ResUtils.isEmpty(interestBookList) && interestBookList.size() > maxShowCount) {
                    if (view.getContext() instanceof BookDetailActivity) {
                        ActiveLogReporter.getInstance().reportUrl("190");
                    } else if (view.getContext() instanceof BookOverActivity) {
                        ActiveLogReporter.getInstance().reportUrl("183");
                    }
                    showNextPage();
                    // Re-reports exposure for the new page, using the tag from the last
                    // reportExposure call.
                    reportExposure(logSource);

                } else {
                    ToastUtils.showToast("暂未找到更多相关小说");
                }
                break;
            case R.id.tvMoreBook:
                // Hands the title tag and trace number from setBookList to RecommMoreActivity,
                // which is started with the application-wide context from AppContext.
                ActiveLogInfo logInfo = new ActiveLogInfo();
                logInfo.hTag = logHTag;
                logInfo.traceNum = logTraceNum;
                RecommMoreActivity.start(AppContext.getContext(), logInfo);

                break;
        }
    }



    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T data, boolean isNextOne);

    }


}
