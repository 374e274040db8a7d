/*
 * Shows a book's chapter list in a vertical RecyclerView and opens the reader at the tapped
 * chapter. onCreate registers the activity with MessageBus, builds the views and then loads
 * chapters. Chapters come from the DataCache entry keyed by bookId plus the section suffix. One
 * chapters list is shared with the adapter and changed in place, by reversal or by a reload on
 * message code 21, then refreshed with notifyDataSetChanged. Scrolling to the saved reading
 * position runs after loading and again in onResume until jumpToChapter sets scrolledToTarget,
 * which onPause clears. onDestroy posts code 16 and then unregisters.
 */
package com.lannonex.novel.ui.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lannonex.ltr.R;
import com.lannonex.ltr.constants.GlobalVariable;
import com.lannonex.novel.adapter.ChapterListAdapter;
import com.lannonex.novel.base.BaseActivity;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.Chapters;
import com.lannonex.novel.bean.ChaptersBean;
import com.lannonex.novel.bean.NotifyMsgBean;
import com.lannonex.novel.bean.SectionBean;
import com.lannonex.novel.config.MessageBus;
import com.lannonex.novel.config.ReadSettings;
import com.lannonex.novel.display.DataCache;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novel.ui.manager.BookRepository;
import com.lannonex.novel.view.widget.TitleBar;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BookCatalogActivity extends BaseActivity
        implements ChapterListAdapter.ItemClickListener, Observer {
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private ChapterListAdapter chapterAdapter;
    private LinearLayoutManager layoutManager;
    private String bookName;
    private String bookId;
    private String isGrounding;
    /**
     * Set only by jumpToChapter; the scrollBy path in scrollToChapter leaves it false, so onResume
     * tries again.
     */
    private boolean scrolledToTarget;
    private boolean isReversed = false;
    /**
     * Passed unchanged to the adapter; nothing in this class modifies it.
     */
    private int startIndex = 1;
    /**
     * The same instance the adapter holds, never reassigned, so in-place clear, addAll and reverse
     * become visible after notifyDataSetChanged.
     */
    private List<Chapters> chapters = new ArrayList<>();

    /**
     * The extra keys "bookId" and "bookName" must match the ones read back in loadChapters.
     */
    public static void start(Context context, String bookId, String bookName) {
        Intent intent = new Intent(context, BookCatalogActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.novel_catalog_pop);
        // Paired with deleteObserver in onDestroy.
        MessageBus.getInstance().addObserver(this);
        initViews();
        // Must follow initViews, because loadChapters sets the adapter on recyclerView and the
        // title on titleBar.
        loadChapters();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_catalog);
        recyclerView = (RecyclerView) findViewById(R.id.catalog_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVerticalScrollBarEnabled(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                ActiveLogReporter.getInstance().reportUrl("63");
                finish();
            }
        });
        titleBar.setLeftBtnVisible(true);
        titleBar.setRightBtnText("倒序↓");
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick() {
                // Only acts when ResUtils reports the list non-empty; if loadChapters returned
                // early the list stays empty and chapterAdapter is null.
                if (!ResUtils.isEmpty(chapters)) {
                    isReversed = !isReversed;
                    // The label names the order the next tap switches to.
                    titleBar.setRightBtnText(isReversed?"正序↑":"倒序↓");
                    ActiveLogReporter.getInstance().reportUrl(
                            isReversed ? "128":"129");
                    Collections.reverse(chapters);
                    chapterAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void loadChapters() {
        Intent intent = getIntent();
        bookId = intent.getStringExtra("bookId");
        // With no bookId the adapter is never created, so chapterAdapter stays null and the list
        // stays empty.
        if (TextUtils.isEmpty(bookId)) return;
        bookName = intent.getStringExtra("bookName");
        // The same cache key is read again in update when code 21 arrives.
        SectionBean sectionBean = (SectionBean) DataCache.getInstance(AppContext.getContext())
                .get(bookId + GlobalVariable.SECTION_CACHE_SUFFIX);
        if (sectionBean != null) {
            List<Chapters> tempList = sectionBean.getMenuDto();
            if (!ResUtils.isEmpty(tempList)) {
                if (tempList != null && tempList.size() > 0) {
                    chapters.addAll(tempList);
                }
            }
        }
        // isGrounding stays null when nothing is cached; it is copied into the RecommendBooks
        // built in onItemClick.
        ChaptersBean chapter = BookRepository.getInstance().getCachedChapters(bookId);
        if (chapter != null && chapter.getBookDetailBean() != null) {
            isGrounding = chapter.getBookDetailBean().getIsgrounding();
        }
        chapterAdapter = new ChapterListAdapter(mContext, chapters, bookId, startIndex);
        chapterAdapter.setClickListener(this);
        recyclerView.setAdapter(chapterAdapter);
        titleBar.setTitelText(bookName);
        updateScrollPosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!scrolledToTarget) {
            updateScrollPosition();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        scrolledToTarget = false;
    }

    /**
     * positions[0] is used as a 1-based chapter number. In reversed order it is mirrored as size -
     * p + 1; for example, with 100 chapters, 3 becomes 98. An empty array or a stored 0 falls back
     * to 1.
     */
    private void updateScrollPosition() {
        int chapterPosition = 0;
        if (!TextUtils.isEmpty(bookId)) {
            int[] positions = ReadSettings.getInstance().getChapterPosition(bookId);
            if (positions.length > 0) {
                chapterPosition = positions[0];
                if (isReversed && chapters != null) {
                    chapterPosition = chapters.size() - chapterPosition + 1;
                }
            }
        }
        if (chapterPosition == 0) {
            chapterPosition = 1;
        }
        scrollToChapter(chapterPosition);
    }

    /**
     * chapterPosition is 1-based, while the layout manager reports 0-based adapter positions. A
     * target outside the visible range is jumped to. A visible one is scrolled so its child sits
     * at the top.
     */
    private void scrollToChapter(int chapterPosition) {
        if (recyclerView == null) return;
        if (layoutManager == null) {
            jumpToChapter(chapterPosition);
            return;
        }
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        if (chapterPosition < firstVisibleItem) {
            jumpToChapter(chapterPosition);
            return;
        }
        if (chapterPosition <= lastVisibleItem) {
            // Converts the 1-based position to a child index. For example, first visible 10 and
            // chapter 12 give index 1, which is adapter position 11.
            int itemIndex = chapterPosition - firstVisibleItem - 1;
            if (recyclerView.getChildCount() <= itemIndex || itemIndex < 0)
                return;
            View childItem = recyclerView.getChildAt(itemIndex);
            if (childItem == null) return;
            // getTop is the child's offset from the RecyclerView's top, so scrolling by it aligns
            // the child with the top edge.
            int itemHeight = childItem.getTop();
            recyclerView.scrollBy(0, itemHeight);
        } else {
            jumpToChapter(chapterPosition);
        }
    }

    private void jumpToChapter(int chapterPosition) {
        if (chapterAdapter != null && chapterAdapter.getItemCount() > 0) {
            // scrollToPosition takes a 0-based index, hence the -1.
            recyclerView.scrollToPosition(chapterPosition - 1);
            scrolledToTarget = true;
        }
    }

    @Override
    public void onItemClick(int position) {
        RecommendBooks book = new RecommendBooks();
        book.setBookid(bookId);
        book.setBookname(bookName);
        book.setEndkey(chapters.get(position).getRowkey());
        book.setChapterkey(chapters.get(position).getRowkey());
        book.setIsgrounding(isGrounding);

        ActiveLogInfo logInfo = new ActiveLogInfo();
        logInfo.bookid = bookId;
        // Logs the tapped chapter.
        if(chapters.size()>position)
        {
            logInfo.sectionid = ""+chapters.get(position).getRowkey();
        } else
        {
            logInfo.sectionid = ""+chapters.get(chapters.size() - 1).getRowkey();
        }
        // These tags mark the navigation as going from the catalogue to the reader.
        logInfo.urlfrom = "mulu";
        logInfo.urlto = "xiangqing";
        ActiveLogReporter.getInstance().sendActiveLog(logInfo);
        ReadActivity.start(this, book, logInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted while still registered; update ignores code 16.
        MessageBus.getInstance().postNotify(16);
        MessageBus.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Code 7 returns early. Code 21 rebuilds the list from the section cache and re-applies
        // any reversal so the displayed order is kept. All other codes do nothing.
        if (arg != null) {
            NotifyMsgBean msg = (NotifyMsgBean) arg;
            if (msg.getCode() == 7) {
                return;
            }
            if (msg.getCode() == 21) {
                // If the cache entry is missing, the list stays empty after clearing.
                chapters.clear();
                SectionBean sectionBean = (SectionBean) DataCache.getInstance(AppContext.getContext())
                        .get(bookId + GlobalVariable.SECTION_CACHE_SUFFIX);
                if (sectionBean != null) {
                    List<Chapters> tempList = sectionBean.getMenuDto();
                    if (!ResUtils.isEmpty(tempList)) {
                        if (tempList != null && tempList.size() > 0) {
                            chapters.addAll(tempList);
                        }
                    }
                    if(isReversed)Collections.reverse(chapters);
                }
                if (chapterAdapter != null) chapterAdapter.notifyDataSetChanged();
            }
        }
    }
}
