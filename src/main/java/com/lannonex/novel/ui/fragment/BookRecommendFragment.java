/*
 * Shows the user's bookshelf as a three-column grid, with a header view for the most recently read
 * book and a title bar that fades in as the page scrolls. Books come from the local
 * BookshelfManager in initData, then are replaced by presenter results in showRecommendBooks and
 * topped up with promoted ("daodu") and local-recommend entries in appendRecommendBooks. All of
 * these write into the single books list that the adapter draws, and each normally keeps an add
 * tile as its last entry. Edit mode is entered by long-press or the right button and ends when the
 * delete pop window is dismissed, whose listener clears selections. Delete goes through a confirm
 * dialog and then a background task. MessageBus events posted via update add, refresh, delete or
 * re-head books while the fragment is alive, so the observer is removed in onDestroy.
 */
package com.lannonex.novel.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.ad.view.TextLinkAdFrameLayout;
import com.lannonex.novel.adapter.BookRecommendAdapter;
import com.lannonex.novel.base.BaseFragment;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.NotifyMsgBean;
import com.lannonex.novel.callback2.DoneCallback;
import com.lannonex.novel.config.BookshelfManager;
import com.lannonex.novel.config.MessageBus;
import com.lannonex.novel.config.ReadSettings;
import com.lannonex.novel.config.RecommendSyncManager;
import com.lannonex.novel.display.AsyncTaskHelper;
import com.lannonex.novel.display.ColorEvaluator;
import com.lannonex.novel.display.FormatUtils;
import com.lannonex.novel.display.LoadPolicy;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.display.ScreenUtils;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.model.BookUpdateStatusInfo;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novel.ui.manager.PageSplitter;
import com.lannonex.novel.ui.avtivity.BookDetailActivity;
import com.lannonex.novel.ui.avtivity.ReadActivity;
import com.lannonex.novel.ui.avtivity.SearchActivity;
import com.lannonex.novel.ui.book.RecommendPresenter;
import com.lannonex.novel.ui.contract.RecommendBooksContract;
import com.lannonex.novel.view.BookRecommHeadView;
import com.lannonex.novel.view.CommonDialog;
import com.lannonex.novel.view.FloatWindowView;
import com.lannonex.novel.view.customdialog.BookDeletePopWindow;
import com.lannonex.novel.view.recyclerview.RecyclerViewWithEmptyView;
import com.lannonex.novel.view.recyclerview.ScrollGridLayoutManager;
import com.lannonex.novellibrary.utils.common.ResUtils;
import com.lannonex.novellibrary.utils.net.NetworkUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as its own click, item-click, refresh, presenter-view and MessageBus observer, so every
 * callback writes to the same fields and needs no extra synchronisation only because they are all
 * delivered on the main thread.
 */
public class BookRecommendFragment extends BaseFragment implements View.OnClickListener,
        BookRecommendAdapter.OnItemClickListener, BookRecommendAdapter.onItemLongClickListener,
        RecommendBooksContract.RecommendBooksView, com.scwang.smartrefresh.layout.listener.OnRefreshListener, Observer {

    /**
     * Static and public so other screens can request a reload; onResume reads it but this class
     * never resets it.
     */
    public static boolean needRefresh = false;
    /**
     * Static flag set at the end of initData, so it stays true for the process even after this
     * instance is destroyed.
     */
    private static boolean initialized = false;
    private RecyclerViewWithEmptyView recyclerView;
    private TextView rightButton;
    private TextView centerTitle;
    /**
     * Built over the books list itself, so any change to books is shown only after a notify call
     * on this adapter.
     */
    private BookRecommendAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private ImageView searchIcon;
    private FloatWindowView floatWindow;
    private CommonDialog deleteDialog;
    private RecommendPresenter presenter;
    /**
     * Threshold for the flag passed to loadRecommendBooks: with 51 entries in books the call gets
     * true, with 50 it gets false.
     */
    private final int pageSize = 50;
    /**
     * Backing list of the grid. Apart from the header book it holds shelf books, promoted and
     * local-recommend entries, and normally an add tile at the end.
     */
    private List<RecommendBooks> books = new ArrayList<>();
    /**
     * Re-pointed at books or at the shelf list after each rebuild, so it shares the same list
     * object rather than holding a copy.
     */
    private List<RecommendBooks> allBooks = new ArrayList<>();
    private List<RecommendBooks> pendingBooks = new ArrayList<>();
    private boolean editMode;
    private RelativeLayout titleBarLayout;
    private View titleDivider;
    private BookDeletePopWindow deletePopWindow;
    /**
     * Counts duplicate draws in pickRandomBook and is reset to 0 only when the retry limit is
     * passed.
     */
    private int skipCount;
    private int randomIndex;
    /**
     * Static, so the "not the same index twice in a row" rule in pickRandomIndex spans every
     * instance of this fragment.
     */
    private static int lastRandomIndex = -1;
    private BookRecommHeadView headView;
    /**
     * Half of the current pull-down distance, combined with toolbarOffset to place the parallax
     * background.
     */
    private int parallaxOffset = 0;
    /**
     * Scroll distance clamped to the 48dp threshold; subtracted from parallaxOffset so the
     * background follows both pulling and scrolling.
     */
    private int toolbarOffset = 0;
    private View.OnClickListener addClickListener;
    private ColorEvaluator colorEvaluator = new ColorEvaluator();
    private int lastIndex = -1;
    /**
     * Scroll position seen on the previous scroll event; once it reaches the threshold the
     * listener stops animating and applies the dark title style.
     */
    private int lastScrollY = 0;
    private NestedScrollView scrollView;
	private TextLinkAdFrameLayout adLayout;

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {


    }


    /**
     * Creates the presenter lazily on the first layout request; initData and every other presenter
     * call assume this has already run.
     */
    @Override
    public int getLayoutId() {
        if (presenter == null) {
            presenter = new RecommendPresenter(this);
        }
        return R.layout.fragment_recommend_layout;
    }

    public static BookRecommendFragment newInstance() {
        return new BookRecommendFragment();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Builds the screen from local data before any network result: views and listeners first, then
     * the header and grid from the shelf, then a presenter load, then the scroll and pull effects.
     * The order matters because updateTitleBarStyle and isBookListEmpty read headView and books,
     * which must both be set by then.
     */
    @Override
    public void initData() {

        // Registered here and removed in onDestroy; java.util.Observable keeps a strong reference
        // to each observer.
        MessageBus.getInstance().addObserver(this);
        titleBarLayout = rootView.findViewById(R.id.recommTitleBarLayout);
        titleDivider = rootView.findViewById(R.id.v_titleBarWidget_bottomDivider);
        searchIcon = rootView.findViewById(R.id.tv_recomm_top_sreach);
        searchIcon.setOnClickListener(this);
        recyclerView = rootView.findViewById(R.id.recyclerListView);
        // Three columns with scrolling turned off, because the grid sits inside the
        // NestedScrollView, which does the scrolling.
        ScrollGridLayoutManager mLayoutManager = new ScrollGridLayoutManager(getFragmentActivity(), 3);
        mLayoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(mLayoutManager);
        rightButton = rootView.findViewById(R.id.tv_recomm_top_rightBtn);
        rightButton.setOnClickListener(this);
        centerTitle = rootView.findViewById(R.id.tv_recomm_topbar_centerTilte);
        adapter = new BookRecommendAdapter(getFragmentActivity(), books);
		adLayout = rootView.findViewById(R.id.link_ad);
        // Hides the add button in the empty view and sizes its box to the screen height minus 90dp
        // so the placeholder fills the visible area.
        View emptyView = recyclerView.getEmptyView();
        if (emptyView != null) {
            emptyView.findViewById(R.id.btnToAdd).setVisibility(View.GONE);
            RelativeLayout boxLayout = emptyView.findViewById(R.id.rl_empty_view);
            boxLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.getScreenHeight() - com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(90f)));
        }
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadmore(false);
        headView = rootView.findViewById(R.id.bookRecommHeadView);
        // The shelf list is used directly, so removing the header book and appending the add tile
        // below change this same list.
        List<RecommendBooks> shelfBooks = BookshelfManager.getInstance().getSortedCollection();
        allBooks = shelfBooks;
        // A saved read log takes priority for the header; showHeadBook ignores it when its read
        // percent is 0.
        RecommendBooks head = PageSplitter.getInstance().loadReadLog();
        if (head != null) {
            showHeadBook(head);
        }
        if (!ResUtils.isEmpty(shelfBooks)) {

            // Only searched when no read log exists; showHeadBook accepts the book because the
            // loop already requires a read percent above 0.
            if (head == null) {
                // the first started, non-promoted book goes to the header
                for (int i = 0; i < shelfBooks.size(); i++) {
                    RecommendBooks book = shelfBooks.get(i);
                    if (book != null && !book.isDaodu() && book.getReadPercent() > 0) {
                        showHeadBook(book);
                        shelfBooks.remove(i);
                        break;
                    }
                }
            }
            // The add tile always goes last; appendRecommendBooks and deleteBooks rely on that
            // when they insert before or trim around it.
            RecommendBooks addBook = new RecommendBooks();
            addBook.setAdd(true);
            shelfBooks.add(addBook);
            books.addAll(shelfBooks);

        }
        recyclerView.setAdapter(adapter);
        // The flag passed means the list, including the add tile, has more than pageSize entries.
        if (!LoadPolicy.skipLocalLoad()) {
            presenter.loadRecommendBooks(books.size() > pageSize);
        }
        floatWindow = rootView.findViewById(R.id.module_recomm_float);
        floatWindow.showPosition(1);
        // Captured as final so the pull and scroll listeners below can move it.
        final View parallax = rootView.findViewById(R.id.parallax);
        scrollView = rootView.findViewById(R.id.scrollView);
        scrollView.clearFocus();
        // Both pull callbacks move the parallax by half the pull distance and fade the title items
        // out; with percent 0.3 the alpha is 0.7, and at percent 1 or more it is 0.
        refreshLayout.setOnMultiPurposeListener(new com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener() {
            @Override
            public void onHeaderPulling(com.scwang.smartrefresh.layout.api.RefreshHeader state, float percent, int offset, int height, int extendHeight) {
                parallaxOffset = offset / 2;
                parallax.setTranslationY(parallaxOffset - toolbarOffset);
                if (isBookListEmpty()) {
                    return;
                }
                // Skipped when there is nothing to show, because the empty state keeps an opaque
                // title bar that must stay visible.
                rightButton.setAlpha(1 - Math.min(percent, 1f));
                centerTitle.setAlpha(1 - Math.min(percent, 1f));
                searchIcon.setAlpha(1 - Math.min(percent, 1f));
            }

            @Override
            public void onHeaderReleasing(com.scwang.smartrefresh.layout.api.RefreshHeader state, float percent, int offset, int height, int extendHeight) {
                parallaxOffset = offset / 2;
                parallax.setTranslationY(parallaxOffset - toolbarOffset);
                if (isBookListEmpty()) {
                    return;
                }
                rightButton.setAlpha(1 - Math.min(percent, 1f));
                centerTitle.setAlpha(1 - Math.min(percent, 1f));
                searchIcon.setAlpha(1 - Math.min(percent, 1f));
            }
        });
        // Drives the title bar from transparent to opaque over the first 48dp of scrolling and
        // moves the parallax up by the same amount.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // 48dp in pixels, for example 144px on a density-3 screen.
            private int threshold = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(48f);

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Only animates while the previous position was below the threshold; later events
                // just apply the dark style in the else branch.
                if (lastScrollY < threshold) {
                    scrollY = Math.min(threshold, scrollY);
                    toolbarOffset = (scrollY > threshold ? threshold : scrollY);
                    parallax.setTranslationY(parallaxOffset - toolbarOffset);
                    if (isBookListEmpty()) {
                        return;
                    }
                    // Within 10px of the furthest scroll position (child height minus viewport
                    // height) the dark style is used at once, since a short page may never reach
                    // the threshold.
                    if (Math.abs(scrollY - (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) < 10) {
                        searchIcon.setImageResource(R.drawable.ic_search_black);
                        centerTitle.setTextColor(ResUtils.getColor(R.color.text_color));
                        centerTitle.setVisibility(View.VISIBLE);
                        rightButton.setTextColor(ResUtils.getColor(R.color.text_color));
                        rightButton.setTextColor(ResUtils.getColor(R.color.text_color5));
                        return;
                    } else {
                        // fade the title bar in while scrolling towards the threshold
                        float fraction = (float) toolbarOffset / threshold;
                        // With threshold 144px and toolbarOffset 72px, fraction is 0.5, so both
                        // colours sit halfway between their two constants.
                        int color = (int) colorEvaluator.interpolateColor((float) fraction, 0x00ffffff, 0xffffffff);
                        int dividerColor = (int) colorEvaluator.interpolateColor((float) fraction, 0x00ffffff, 0xe8e8e8ff);

                        titleBarLayout.setBackgroundColor(color);
                        titleDivider.setBackgroundColor(dividerColor);
                        searchIcon.setImageResource(R.drawable.icon_search_white);
                        centerTitle.setVisibility(View.INVISIBLE);
                        rightButton.setTextColor(ResUtils.getColor(R.color.white));
                    }

                } else {
                    searchIcon.setImageResource(R.drawable.ic_search_black);
                    centerTitle.setTextColor(ResUtils.getColor(R.color.text_color));
                    centerTitle.setVisibility(View.VISIBLE);
                    rightButton.setTextColor(ResUtils.getColor(R.color.text_color5));
                }
                lastScrollY = scrollY;
            }
        });
        // Starts fully transparent so the header image shows through; updateTitleBarStyle then
        // switches to the opaque style when the list is empty.
        titleBarLayout.setBackgroundColor(0);
        titleDivider.setBackgroundColor(0);

        // Must run after books and the header are filled, because it decides the style from
        // isBookListEmpty.
        updateTitleBarStyle();
        // The header's own selection toggle updates the delete counter, which includes the header
        // book.
        headView.setTopClickListener(new DoneCallback() {
            @Override
            public void onDone() {
                updateSelectedCount();
            }
        });
        headView.setFocusable(true);
        // Set last, so isInitialized reports true only once the views, lists and listeners are all
        // in place.
        initialized = true;
    }

	/**
	 * Refreshes the text-link ad each time the fragment becomes visible again among its siblings.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (adLayout != null) {
				adLayout.refreshAd();
			}
		}
	}

	/**
	 * Switches between two layouts: with nothing to show, the header is hidden, the title bar is
	 * opaque and the refresh area starts 43dp down below the bar; otherwise, only when the header
	 * is currently hidden, the header returns, the bar goes transparent and the margin drops to 0.
	 * When there is content and the header is already visible nothing is changed, which leaves the
	 * scroll listener's colours in place.
	 */
	public void updateTitleBarStyle() {
        if (isBookListEmpty()) {
            headView.setVisibility(View.GONE);
            titleBarLayout.setBackgroundColor(0xffffffff);
            titleDivider.setBackgroundColor(0xe8e8e8ff);
            searchIcon.setImageResource(R.drawable.icon_search_black);
            centerTitle.setTextColor(ResUtils.getColor(R.color.text_color));
            centerTitle.setVisibility(View.VISIBLE);
            // The colour lookup goes through resources, which is only done while the fragment is
            // attached.
            if (isAdded()) {
                rightButton.setTextColor(ResUtils.getColor(R.color.text_color5));
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            lp.setMargins(0, com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(43f), 0, 0);
            refreshLayout.setLayoutParams(lp);
        } else if (headView.getVisibility() == View.GONE) {
            headView.setVisibility(View.VISIBLE);
            titleBarLayout.setBackgroundColor(0);
            titleDivider.setBackgroundColor(0);
            searchIcon.setImageResource(R.drawable.icon_search_white);
            centerTitle.setVisibility(View.INVISIBLE);
            if (isAdded()) {
                rightButton.setTextColor(ResUtils.getColor(R.color.white));
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            lp.setMargins(0, 0, 0, 0);
            refreshLayout.setLayoutParams(lp);
        }
    }

    /**
     * True only when both the grid list and the header are empty, so a list holding just the add
     * tile does not count as empty.
     */
    public boolean isBookListEmpty() {
        return books.size() == 0 && headView.getBookDetail() == null;
    }

    @Override
    public void loadData() {

    }

    /**
     * Runs after initData has found refreshLayout; autoRefresh starts a pull-to-refresh that
     * reaches onRefresh, which loads from the presenter.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (RequestInfo.isLoggedIn()) {
            syncBooks();
        }
        refreshLayout.autoRefresh();
    }

    /**
     * Long-press only acts outside edit mode and only on regular shelf books; promoted,
     * local-recommend and add entries are ignored. It enters edit mode and selects the pressed
     * book in one step.
     */
    @Override
    public void onItemLongClick(int position, View v) {
        if (editMode) {
        } else {
            RecommendBooks book = adapter.getItem(position);
            // getItem must not return null here, or the flag reads throw.
            if (book.isLocalRecommend || book.isDaodu() || book.isAdd()) {
            } else {
                toggleEditMode();
                book.isSeleted = !book.isSeleted;
                adapter.notifyItemChanged(position);
                updateSelectedCount();
            }
        }
    }

    /**
     * In edit mode a tap only toggles selection of a regular book. Otherwise an empty book id
     * calls the add listener, promoted or local-recommend entries open the detail page with their
     * own log tags, and shelf books open the reader.
     */
    @Override
    public void onItemClick(int position, View view) {
        if (editMode) {
            if (adapter.getItem(position).isAdd() || adapter.getItem(position).isDaodu()) {
                return;
            }
            if (adapter.getItem(position).isLocalRecommend) {
                return;
            }
            boolean isSeleted = adapter.getItem(position).isSeleted;
            adapter.getItem(position).isSeleted = !isSeleted;
            adapter.notifyItemChanged(position);
            updateSelectedCount();
            return;
        }
        RecommendBooks book = adapter.getItem(position);

        // Entries without a book id are handled as the add action, and its report is sent only
        // when a listener is set.
        if (TextUtils.isEmpty(book.getBookid())) {
            if (addClickListener != null) {
                addClickListener.onClick(view);
                ActiveLogReporter.getInstance().reportUrl("214");
            }
            return;
        } else if (book.isDaodu() || book.isLocalRecommend) {
            ActiveLogInfo log = new ActiveLogInfo();
            if (book.isDaodu()) {
                log.isoutlink = "0";
                log.urlto = "xiangqing";
                log.urlfrom = "shujiadaodu";
                log.bookid = (book.getBookid());
                ActiveLogReporter.getInstance().reportUrl("255");
            } else {
                log.isoutlink = "0";
                log.urlto = "xiangqing";
                log.urlfrom = "shujiatuijian";
                log.bookid = (book.getBookid());
                ActiveLogReporter.getInstance().reportUrl("305");
            }
            BookDetailActivity.startClearTop(activity, book.getBookid(), "", log);
            return;
        } else {

            // Stores the book's latest section row before opening the reader; update with status 2
            // reads the cached value back through getCacheValue.
            BookshelfManager.getInstance().updateLatestSectionReadRow(book.getBookid(), book.getLatestSectionRow());
            BookshelfManager.getInstance().saveCacheValue(book.getBookid(), book.getLatestSectionRow());
            ActiveLogInfo log = new ActiveLogInfo();
            log.isoutlink = "0";
            log.urlto = "neiye";
            log.urlfrom = "shujia";
            // The reader gets a fresh bean carrying only id, name, chapter key and grounding flag,
            // not the grid entry itself.
            RecommendBooks bean = new RecommendBooks();
            bean.setBookid(book.getBookid());
            bean.setBookname(book.getBookname());
            bean.setChapterkey(book.getChapterkey());
            bean.setIsgrounding(book.getIsgrounding());
            book.setBooktype(book.getBooktype());
            // When the current chapter section is already downloaded, the reader opens straight at
            // that chapter.
            if (ReadSettings.getInstance().isSectionDownloaded(book.getBookid(), book.getChapterkey())) {
                ReadActivity.startWithChapter(activity, bean, false, log);
            } else {
                ReadActivity.start(activity, bean, log);
            }
        }

    }


    /**
     * Dispatches by view id because the delete pop window also uses this fragment as its click
     * listener, so btn_recomm_delete arrives here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnToAdd) {
            if (addClickListener != null) {
                addClickListener.onClick(v);
                ActiveLogReporter.getInstance().reportUrl("32");
            }
        } else if (id == R.id.tv_recomm_top_rightBtn) {
            toggleEditMode();
        } else if (id == R.id.btn_recomm_delete) {
            ActiveLogReporter.getInstance().reportUrl("31");
            // Deleting needs a connection only for logged-in users; logged-out users delete
            // locally even when offline.
            if (RequestInfo.isLoggedIn() && !NetworkUtils.isConnected(getContext())) {
                ToastUtils.show(R.string.net_error);
            } else {
                deleteSelectedBooks();
            }
        } else if (id == R.id.tv_recomm_top_sreach) {
            ActiveLogReporter.getInstance().reportUrl("212");
            SearchActivity.start(getActivity());
        }
    }

    /**
     * Leaving edit mode from outside goes through the pop window dismiss, so its listener does the
     * actual reset.
     */
    public void onEditReset() {
        dismissDeletePopWindow();
    }

    /**
     * With an empty list it only shows a toast. Entering shows the pop window first and then sets
     * the flags. Leaving sets editMode false and dismisses the pop window, whose dismiss listener
     * restores the header, the refresh state and the selections.
     */
    private void toggleEditMode() {
        if (books.size() == 0) {
            ToastUtils.show(ResUtils.getString(R.string.book_empty_to_add));
            return;
        }
        if (!editMode) {
            showDeletePopWindow();
            ActiveLogReporter.getInstance().reportUrl("30");
            editMode = true;
            enterEditMode();
            headView.setEditBook(true);
        } else {
            ActiveLogReporter.getInstance().reportUrl("33");
            editMode = false;
            dismissDeletePopWindow();
        }

    }

    /**
     * Checkboxes are turned on for every list entry, including the add tile; updateRefreshState
     * then locks pull-to-refresh while editing.
     */
    private void enterEditMode() {
        for (RecommendBooks book : books) {
            book.showCheckBox = true;
        }
        adapter.notifyDataSetChanged();
        updateRefreshState();
    }

    /**
     * Pull and load-more are disabled in edit mode, and the right button shows one of two fixed
     * labels chosen by editMode.
     */
    private void updateRefreshState() {
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(!editMode);
            refreshLayout.setEnableLoadmore(!editMode);
            rightButton.setText(editMode ? "\u53d6\u6d88" : "\u7ba1\u7406");
        }
    }

    /**
     * Clears checkbox and selection flags on every list entry; the adapter null check stops it
     * from running before initData has built the adapter.
     */
    public void clearEditState() {
        if (adapter != null) {
            for (RecommendBooks book : books) {
                book.showCheckBox = false;
                book.isSeleted = false;
            }
            adapter.notifyDataSetChanged();
            headView.setEditBook(false);

        }
    }

    /**
     * The count shown in the pop window is the selected list entries plus 1 if the header book is
     * selected; for example two grid books and the header give 3.
     */
    public void updateSelectedCount() {
        int selectCount = 0;
        for (RecommendBooks book : books) {
            if (book.isSeleted) {
                selectCount++;
            }
        }
        if (headView.getBookDetail() != null) {
            if (headView.getBookDetail().isSeleted) {
                selectCount++;
            }
        }
        if (deletePopWindow != null) {
            deletePopWindow.setSelectedCount(selectCount);
        }
    }

    /**
     * Collects the header book first and then the selected list entries; an empty selection shows
     * a toast instead of the dialog.
     */
    public void deleteSelectedBooks() {

        List<RecommendBooks> selectedBooks = new ArrayList<RecommendBooks>();
        if (headView.getBookDetail() != null) {
            if (headView.getBookDetail().isSeleted) {
                selectedBooks.add(headView.getBookDetail());
            }
        }
        for (RecommendBooks book : books) {
            if (book.isSeleted) {
                selectedBooks.add(book);

            }
        }

        if (selectedBooks.isEmpty()) {
            ToastUtils.show(ResUtils.getString(R.string.has_not_selected_delete_book));
        } else {
            showDeleteConfirm(selectedBooks);
        }
    }

    /**
     * The dialog is built once and kept, but its click listener is replaced on every call so it
     * deletes the selection passed this time.
     */
    private void showDeleteConfirm(final List<RecommendBooks> selectedBooks) {
        if (deleteDialog == null) {
            deleteDialog = new CommonDialog(getActivity()).build();
            deleteDialog.setTitle(context.getString(R.string.remove_selected_book));
            deleteDialog.setDescribe(context.getString(R.string.delete_local_cache));
            deleteDialog.setRightText(context.getString(R.string.confirm));
            deleteDialog.setLeftText(context.getString(R.string.cancel));
            deleteDialog.setButtonsClickListener();
        }

        deleteDialog.setClickListener(new CommonDialog.DialogClickListener() {
            @Override
            public void onDialogClickListener(int viewId) {
                if (viewId == R.id.text_left) {
                    deleteDialog.dismiss();
                    return;
                }
                // Confirm ends edit mode and closes the pop window before the loading dialog
                // appears; hideLoadingDialog in deleteBooks' result closes it again.
                if (viewId == R.id.text_right) {
                    editMode = false;
                    deleteDialog.dismiss();
                    dismissDeletePopWindow();
                    showLoadingDialog();
                    deleteBooks(selectedBooks);
                    return;
                }
            }
        });
        deleteDialog.show();
    }

    /**
     * Clears the header at once if its book is selected, removes the books from storage in the
     * background, and then on the main thread updates the grid. Code 20 in update also calls this
     * directly, with no dialog.
     */
    private void deleteBooks(List<RecommendBooks> selectedBooks) {
        if (selectedBooks == null || selectedBooks.size() == 0) {
            return;
        }
        if (headView.getBookDetail() != null) {
            if (headView.getBookDetail().isSeleted) {
                headView.showEmptyState();
                PageSplitter.getInstance().clearReadLog();
            }
        }
        // runInBackground removes the books from the shelf store and passes the same list on to
        // onResult.
        AsyncTaskHelper.execute(selectedBooks, new AsyncTaskHelper.TaskCallback<List<RecommendBooks>, List<RecommendBooks>>() {
            @Override
            public void onResult(List<RecommendBooks> result) {
                if (recyclerView != null) {
                    // Entries are removed by equals, and subscribeBook is called with each deleted
                    // id, including the header book's id.
                    if (books != null && books.size() > 0 && result != null && result.size() > 0) {
                        for (RecommendBooks book : result) {
                            books.remove(book);
                            presenter.subscribeBook(book.getBookid());
                        }
                        // Once the header is empty it takes the first remaining book with a read
                        // percent above 0 and grounding flag "1", and that book leaves the grid.
                        if (headView.getBookDetail() == null) {
                            for (int i = 0; i < books.size(); i++) {
                                if (books.get(i).getReadPercent() > 0 && "1".equals(books.get(i).getIsgrounding())) {
                                    showHeadBook(books.get(i));
                                    books.remove(i);
                                    break;
                                }
                            }
                            // One remaining entry or fewer counts as no books; the list is cleared
                            // and the empty layout is shown.
                            if (books.size() <= 1) {
                                books.clear();
                                updateTitleBarStyle();
                            }
                        }
                    }
                    // Reloads the recommended additions so promoted and local-recommend slots are
                    // refilled for the smaller list.
                    presenter.loadRecommendBooks(books.size() > pageSize);
                    adapter.notifyDataSetChanged();
                    hideLoadingDialog();
                }
            }

            @Override
            public List<RecommendBooks> runInBackground(List<RecommendBooks> preData) {
                BookshelfManager.getInstance().removeBooks(preData, true);
                return preData;
            }
        });
    }

    /**
     * Ends the pull refresh, shows a network error toast only when the grid already has entries,
     * and closes the loading indicator.
     */
    @Override
    public void showLoading() {
        if (activity != null) {
            refreshLayout.finishRefresh();
            if (books.size() != 0) {
                ToastUtils.show(ResUtils.getString(R.string.net_error));
            }
            dismissLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (activity != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Rebuilds books from server data merged with the local collection. Local reading state is
     * copied onto each matching server book, unmatched local books are kept, the result is sorted
     * by recent reading, a header is chosen, and the add tile is appended. Books that are new or
     * whose update date changed are then stored locally in the background. An empty result leaves
     * the current list untouched apart from a redraw.
     */
    @Override
    public void showRecommendBooks(final List<RecommendBooks> data) {

        // Matched books are removed from this list while merging, so what remains afterwards is
        // the set of local-only books.
        List<RecommendBooks> collection = BookshelfManager.getInstance().getSortedCollection();
        final List<RecommendBooks> needUpdateLastRecommBooks = new ArrayList<>();
        books.clear();
        if (data != null && data.size() > 0) {
            if (collection != null) {
                // Walks the server list from its end; each matched local entry is removed before
                // the next search.
                for (int i = data.size() - 1; i >= 0; i--) {
                    RecommendBooks book = data.get(i);
                    book.isSynchronous = true;
                    // books missing from the local collection always need a local update
                    boolean diff = true;
                    for (int j = 0; j < collection.size(); j++) {
                        RecommendBooks bean = collection.get(j);
                        // Matching uses RecommendBooks.equals; the first equal local entry wins
                        // and the loop stops.
                        if (bean.equals(book)) {
                            book.recentReadingTime = bean.recentReadingTime;
                            book.lastRead = bean.lastRead;
                            book.lastChapter = bean.lastChapter;
                            book.setReadPercent(bean.getReadPercent());
                            if (TextUtils.isEmpty(book.getChapterkey()) && !TextUtils.isEmpty(bean.getChapterkey())) {
                                book.setChapterkey(bean.getChapterkey());
                            }
                            // For a matched book the store is needed only when the server has an
                            // update date and the local copy has none, or when both dates exist
                            // and differ. In the latter case the book is also flagged as updated;
                            // for example "A" against "B" gives diff true and an update flag.
                            diff = book.getLatestSectionDate() != null && bean.getLatestSectionDate() == null;
                            if (bean.getLatestSectionDate() != null && book.getLatestSectionDate() != null && !bean.getLatestSectionDate().equals(book.getLatestSectionDate())) {
                                diff = true;
                                book.setUpdate(true);
                            }
                            // Removing the matched entry keeps it from being added a second time
                            // by the addAll of collection below.
                            if (!ResUtils.isEmpty(collection)) {
                                collection.remove(bean);
                            }
                            break;
                        }
                    }
                    // Books not yet in the shelf store start at their end key as chapter key.
                    if (BookshelfManager.getInstance().getBook(book.getBookid()) == null) {
                        book.setChapterkey(book.getEndkey());
                    }
                    if (diff) {
                        needUpdateLastRecommBooks.add(book);
                    }
                }
                // Server books come first and leftover local-only books after them; the sort below
                // then sets the final order.
                books.addAll(data);
                books.addAll(collection);
            } else {
                for (RecommendBooks book : data) {
                    book.setChapterkey(book.getEndkey());
                }
                books.addAll(data);
            }
            // After the sort allBooks points at this same list.
            Collections.sort(books, new BookshelfManager.RecentReadComparator());
            allBooks = books;

            // A saved read log wins over the list. Otherwise the first non-promoted book with
            // progress and grounding flag "1" moves from the grid to the header.
            RecommendBooks head = PageSplitter.getInstance().loadReadLog();
            if (head == null) {
                for (int i = 0; i < books.size(); i++) {
                    if (!books.get(i).isDaodu() && books.get(i).getReadPercent() > 0
                            && "1".equals(books.get(i).getIsgrounding())) {
                        showHeadBook(books.get(i));
                        books.remove(i);
                        break;
                    }
                }
            } else {
                showHeadBook(head);
            }
            updateTitleBarStyle();

            // The add tile is appended after the sort so it stays in the last slot.
            RecommendBooks addBook = new RecommendBooks();
            addBook.setAdd(true);
            books.add(addBook);
            presenter.loadRecommendBooks(books.size() > pageSize);

            // With no local collection, every server book is queued for local storage; otherwise the
            // loop above queued those that differ from their local copy.
            if (collection == null) {
                needUpdateLastRecommBooks.addAll(data);
            }
            // The result is ignored; only the background writes matter.
            AsyncTaskHelper.execute(needUpdateLastRecommBooks, new AsyncTaskHelper.TaskCallback<List<RecommendBooks>, String>() {
                @Override
                public void onResult(String result) {
                }

                @Override
                public String runInBackground(List<RecommendBooks> preData) {
                    for (RecommendBooks book : preData) {
                        // Every stored book is stamped with the current time in millisecond
                        // format, which also moves it up in the recent-read order.
                        book.recentReadingTime = FormatUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss.SSS");
                        BookshelfManager.getInstance().addBookLocal(book);
                        BookshelfManager.getInstance().updateLatestSectionDate(book);
                    }
                    return null;
                }
            });

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds recommended entries to the grid: one promoted book is placed at the front, and up to
     * three local recommendations go just before the add tile. With random true an empty result
     * still runs so the promoted slot can be redrawn from saved recommendations.
     */
    @Override
    public void appendRecommendBooks(final List<RecommendBooks> data, final boolean random) {
        stopRefreshing();
        // Returning here leaves the refresh finished but the list unchanged.
        if ((data == null || data.size() == 0) && !random) {
            return;
        }
        List<RecommendBooks> daoduBooks = new ArrayList<>();
        final List<RecommendBooks> localRecommendBooks = new ArrayList<>();
        // A null list is treated as empty so the split below still runs in the random case.
        for (RecommendBooks book : data == null ? new ArrayList<RecommendBooks>() : data) {
            if (book.isDaodu()) {
                daoduBooks.add(book);
            } else {
                localRecommendBooks.add(book);
            }
        }

        // removeAlreadyAdded filters daoduBooks in place, so only promoted books not already
        // shelved or saved are inserted and then saved in the background. When nothing new
        // remains, a pick is made from the saved recommendations instead.
        if (!daoduBooks.isEmpty() && removeAlreadyAdded(daoduBooks).size() > 0) {
            insertDaoduBook(daoduBooks);
            AsyncTaskHelper.execute(daoduBooks, new AsyncTaskHelper.TaskCallback<List<RecommendBooks>, String>() {
                @Override
                public void onResult(String result) {

                }

                @Override
                public String runInBackground(List<RecommendBooks> preData) {
                    BookshelfManager.getInstance().saveRecommend(preData);
                    return null;
                }
            });
        } else {
            List<RecommendBooks> tempDaoduBooks = BookshelfManager.getInstance().getRecommend();
            insertDaoduBook(tempDaoduBooks);
        }
        // The original size is kept so that, when every candidate already exists, stale local
        // recommendations are still removed.
        if (!localRecommendBooks.isEmpty()) {
            int size = localRecommendBooks.size();
            removeExistingBooks(localRecommendBooks);
            if (localRecommendBooks.size() > 0) {
                // With more than one entry the old local recommendations are replaced, and the new
                // ones are inserted before the last entry. For example, five candidates put their
                // first three in front of the add tile.
                if (books != null && books.size() > 1) {
                    removeLocalRecommend();
                    List<RecommendBooks> added = localRecommendBooks.size() >= 3 ? localRecommendBooks.subList(0, 3) : localRecommendBooks.subList(0, localRecommendBooks.size());
                    books.addAll(books.size() - 1, added);
                } else if (books != null) {
                    List<RecommendBooks> added = localRecommendBooks.size() >= 3 ? localRecommendBooks.subList(0, 3) : localRecommendBooks.subList(0, localRecommendBooks.size());
                    // A list holding only the add tile gets the recommendations in front of it;
                    // any other short list gets them plus a new add tile.
                    if (books.size() == 1 && books.get(0).isAdd()) {
                        books.addAll(0, added);
                    } else {
                        books.addAll(added);
                        RecommendBooks addBook = new RecommendBooks();
                        addBook.setAdd(true);
                        books.add(addBook);
                    }
                }
            } else {
                if (size != 0) {
                    removeLocalRecommend();
                }
            }
        }

        if (adapter != null) {
            updateTitleBarStyle();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends the pull refresh and the loading indicator only while the fragment has an activity.
     */
    private void stopRefreshing() {
        if (activity != null) {
            refreshLayout.finishRefresh();
            dismissLoading();
        }
    }

    /**
     * Picks one book at random and makes it the promoted entry. If slot 0 already holds a promoted
     * book it is overwritten, after removing a later entry with the same id; otherwise the book is
     * pushed to the front, and an empty list also gets an add tile.
     */
    private void insertDaoduBook(List<RecommendBooks> daoduBooks) {
        if (daoduBooks != null && daoduBooks.size() > 0) {
            RecommendBooks randomBook = pickRandomBook(daoduBooks);
            if (randomBook != null) {
                randomBook.setDaodu(true);
                if (books != null && books.size() > 0 && books.get(0).isDaodu()) {
                    boolean daoduExist = false;
                    int i = 0;
                    // The scan starts at 1 because slot 0 is overwritten anyway; the index kept is
                    // the last matching one.
                    for (int j = 1; j < books.size(); j++) {
                        if (books.get(j).getBookid() == null) {
                            continue;
                        }
                        if (books.get(j).getBookid().equals(randomBook.getBookid())) {
                            i = j;
                            daoduExist = true;
                        }
                    }
                    if (daoduExist) {
                        books.remove(i);
                    }
                    books.set(0, randomBook);

                } else {
                    if (books != null) {
                        if (books.size() == 0) {
                            books.add(0, randomBook);
                            RecommendBooks addBook = new RecommendBooks();
                            addBook.setAdd(true);
                            books.add(addBook);
                        } else {
                            books.add(0, randomBook);

                        }
                    }
                }
            }
        }
    }

    /**
     * Draws an index and retries while the book is already in the header or the grid. Starting
     * from skipCount 0 with three candidates, four duplicate draws raise it to 4, and the fifth
     * duplicate returns null and resets it.
     */
    private RecommendBooks pickRandomBook(List<RecommendBooks> books) {
        if (books == null) {
            return null;
        }
        int index = pickRandomIndex(books.size());
        lastIndex = index;
        RecommendBooks book = books.get(index);
        if (book == null) {
            return null;
        } else if (isDuplicateBook(book)) {
            // retry a bounded number of times before giving up
            if (skipCount > books.size()) {
                skipCount = 0;
                return null;
            } else {
                skipCount++;
                return pickRandomBook(books);
            }

        }
        return book;

    }

    /**
     * True only when the header holds a book and the candidate has an id; then it matches the
     * header by id or any grid entry by equals.
     */
    private boolean isDuplicateBook(RecommendBooks book) {
        return headView != null && headView.getBookDetail() != null && book.getBookid() != null && (book.getBookid().equals(headView.getBookDetail().getBookid()) || (books != null && books.contains(book)));
    }

    /**
     * With size above 1 it redraws until the index differs from lastRandomIndex; the recursive
     * call overwrites randomIndex, so the value returned is the final draw. With size 1 it always
     * returns 0 and does not record the index.
     */
    private int pickRandomIndex(int size) {
        randomIndex = (int) (Math.random() * size);
        // avoid picking the same index twice in a row
        if (size > 1) {
            boolean diff = randomIndex != lastRandomIndex;
            if (diff) {
                lastRandomIndex = randomIndex;
            } else {
                pickRandomIndex(size);
            }
        }
        return randomIndex;
    }


    /**
     * Removes the header book and any candidate whose id matches a grid entry other than a local
     * recommendation, so old local recommendations do not block their own replacements. The list
     * passed in is modified and also returned.
     */
    private List<RecommendBooks> removeExistingBooks(final List<RecommendBooks> data) {
        List<RecommendBooks> existBooks = new ArrayList<RecommendBooks>();
        if (headView != null && headView.getBookDetail() != null) {
            if (data.contains(headView.getBookDetail())) {
                data.remove(headView.getBookDetail());
            }
        }
        if (books != null && books.size() > 0 && data != null && data.size() > 0) {
            for (RecommendBooks book1 : books) {
                for (RecommendBooks book : data) {
                    // Entries without an id, such as the add tile, are never matched.
                    if (book1.getBookid() != null && !book1.isLocalRecommend) {
                        if (book1.getBookid().equals(book.getBookid())) {
                            existBooks.add(book);
                            break;
                        }
                    }
                }
            }
            data.removeAll(existBooks);
        }
        return data;
    }

    /**
     * Like removeExistingBooks but checks against the stored collection plus the saved
     * recommendation history, so a promoted book is offered only if it was never shelved or saved
     * before.
     */
    private List<RecommendBooks> removeAlreadyAdded(List<RecommendBooks> data) {
        List<RecommendBooks> collection = BookshelfManager.getInstance().getCollection();
        List<RecommendBooks> histroyBooks = BookshelfManager.getInstance().getRecommend();
        List<RecommendBooks> existBooks = new ArrayList<RecommendBooks>();
        List<RecommendBooks> totalbooks = new ArrayList<>();
        if (collection != null) {
            totalbooks.addAll(collection);
        }
        if (histroyBooks != null) {
            totalbooks.addAll(histroyBooks);
        }
        if (headView != null && headView.getBookDetail() != null) {
            if (data.contains(headView.getBookDetail())) {
                data.remove(headView.getBookDetail());
            }
        }
        if (totalbooks.size() > 0 && data != null && data.size() > 0) {
            for (RecommendBooks book1 : totalbooks) {
                for (RecommendBooks book : data) {
                    if (book1.getBookid() != null) {
                        if (book1.getBookid().equals(book.getBookid())) {
                            existBooks.add(book);
                            break;
                        }
                    }
                }
            }
            data.removeAll(existBooks);
        }
        return data;
    }


    /**
     * Drops every entry flagged as a local recommendation, leaving the add tile and shelf books in
     * their order.
     */
    public void removeLocalRecommend() {
        if (books != null && books.size() > 0) {
            List<RecommendBooks> removes = new ArrayList<>();
            for (RecommendBooks book : books) {
                if (book.isLocalRecommend) {
                    removes.add(book);
                }
            }
            books.removeAll(removes);
        }
    }

    /**
     * Only books with reading progress reach the header; null, a 0 read percent or a finishing
     * activity leave the header unchanged.
     */
    private void showHeadBook(RecommendBooks book) {
        if (book == null || book.getReadPercent() == 0 || getActivity().isFinishing()) {
            return;
        }
        headView.setData(book);
    }

    /**
     * Handles MessageBus events: code 1 is a book change with a status, code 0 re-syncs and
     * refreshes, code 20 deletes one book by id, and code 28 reloads the header from the read log.
     */
    @Override
    public void update(Observable o, Object obj) {
        if (obj != null) {
            if (obj instanceof NotifyMsgBean) {
                NotifyMsgBean msgBean = (NotifyMsgBean) obj;
                // Status 0 places a newly shelved book and status 2 refreshes a book already on
                // the shelf. Other statuses, or a book missing from the store, fall through to a
                // full reload.
                if (msgBean.getCode() == 1) {
                    BookUpdateStatusInfo bookUpdateStatusInfo = (BookUpdateStatusInfo) msgBean.getData();
                    if (bookUpdateStatusInfo != null) {
                        String bookId = bookUpdateStatusInfo.bookId;
                        if (bookUpdateStatusInfo.status == 0) {
                            //查询一下新书
                            RecommendBooks newBook = BookshelfManager.getInstance().getBook(bookId);
                            // The book loses its promoted and local-recommend flags and gets a
                            // checkbox if edit mode is on, so it matches the other shelf entries.
                            if (newBook != null) {
                                newBook.setDaodu(false);
                                newBook.isLocalRecommend = false;
                                if (editMode) {
                                    newBook.showCheckBox = true;
                                }
                                removeLocalRecommend();
                                // A book with progress takes over the header, and the previous
                                // header book returns to the front of the grid unless a read log
                                // still holds it. A book without progress goes to the front of the
                                // grid, replacing a promoted entry there.
                                if (newBook.getReadPercent() > 0) {
                                    if (headView.getBookDetail() != null) {
                                        if (books != null && books.size() > 0 && books.get(0).isDaodu()) {
                                            books.remove(0);
                                        }
                                        // The previous header book is put back in the grid only
                                        // when no read log exists.
                                        if (PageSplitter.getInstance().loadReadLog() == null) {
                                            books.add(0, headView.getBookDetail());
                                        }
                                        allBooks = books;
                                        if (books.size() == 1 && !books.get(0).isAdd()) {
                                            RecommendBooks addBook = new RecommendBooks();
                                            addBook.setAdd(true);
                                            books.add(addBook);
                                        }
                                        presenter.loadRecommendBooks(books.size() > pageSize);

                                        showHeadBook(newBook);
                                        PageSplitter.getInstance().clearReadLog();

                                    }
                                } else {
                                    // Overwrites the promoted slot, so a new shelf book and a
                                    // promoted book are never both at the front.
                                    if (books != null && books.size() > 0 && books.get(0).isDaodu()) {
                                        books.remove(0);
                                    }
                                    books.add(0, newBook);
                                    allBooks = books;
                                    if (books.size() == 1 && !books.get(0).isAdd()) {
                                        RecommendBooks addBook = new RecommendBooks();
                                        addBook.setAdd(true);
                                        books.add(addBook);
                                    }
                                    presenter.loadRecommendBooks(books.size() > pageSize);
                                }
                                updateTitleBarStyle();
                                return;
                            }
                        } else if (bookUpdateStatusInfo.status == 2) {
                            // The latest row cached by onItemClick is restored onto the stored
                            // copy, and the list entry's activity type and remaining time are
                            // copied over because the grid entry is then replaced.
                            RecommendBooks manualBook = BookshelfManager.getInstance().getBook(bookId);
                            String bookLatest = BookshelfManager.getInstance().getCacheValue(bookId);
                            if (manualBook != null) {
                                if (!ResUtils.isEmpty(bookLatest)) {
                                    manualBook.setLatestSectionRow(bookLatest);
                                }
                                int index = books.indexOf(manualBook);
                                if (index >= 0) {
                                    if (editMode) {
                                        manualBook.showCheckBox = true;
                                    }
                                    manualBook.setActivityType(books.get(index).getActivityType());
                                    manualBook.setTimeRemaining(books.get(index).getTimeRemaining());

                                    // With a header present, a grounded book swaps places with it:
                                    // the book leaves the grid and the old header returns to the
                                    // front unless a read log exists.
                                    if (headView.getBookDetail() != null) {
                                        if ("1".equals(manualBook.getIsgrounding())) {
                                            books.remove(index);
                                            if (books != null && books.size() > 0 && books.get(0).isDaodu()) {
                                                books.remove(0);
                                            }
                                            if (PageSplitter.getInstance().loadReadLog() == null) {
                                                books.add(0, headView.getBookDetail());
                                            }
                                            showHeadBook(manualBook);
                                            PageSplitter.getInstance().clearReadLog();
                                        }
                                        allBooks = books;
                                        presenter.loadRecommendBooks(books.size() > pageSize);
                                        return;
                                    }
                                    // With an empty header, a non-promoted grounded book moves
                                    // from the grid to the header.
                                    allBooks = books;
                                    if (!manualBook.isDaodu() && "1".equals(manualBook.getIsgrounding())) {
                                        books.remove(index);
                                        showHeadBook(manualBook);
                                        PageSplitter.getInstance().clearReadLog();
                                    }
                                    presenter.loadRecommendBooks(books.size() > pageSize);
                                    return;
                                } else {
                                    // A book that is not in the grid is refreshed only when it is
                                    // the current header book.
                                    if (headView.getBookDetail() != null) {
                                        if (headView.getBookDetail().equals(manualBook)) {
                                            showHeadBook(manualBook);
                                            PageSplitter.getInstance().clearReadLog();
                                        }
                                    }
                                    return;
                                }
                            } else {
                                return;
                            }

                        }
                    }
                    // Logged-in users reload the full page from the server; others only reload the
                    // recommended additions.
                    if (RequestInfo.isLoggedIn()) {

                        presenter.loadRecommendPage();
                    } else {
                        presenter.loadRecommendBooks(books.size() > pageSize);
                    }
                } else if (msgBean.getCode() == 0) {
                    // Sync runs on its own thread while the refresh starts at once, so the refresh
                    // may load before the sync has finished.
                    syncBooks();
                    refreshLayout.autoRefresh();
                } else if (msgBean.getCode() == 20) {
                    BookUpdateStatusInfo bookUpdateStatusInfo = (BookUpdateStatusInfo) msgBean.getData();
                    if (bookUpdateStatusInfo != null) {
                        // This local list shadows the books field; it carries the single book to
                        // deleteBooks, which skips the confirm dialog.
                        List<RecommendBooks> books = new ArrayList<>();
                        RecommendBooks book = BookshelfManager.getInstance().getBook(bookUpdateStatusInfo.bookId);
                        books.add(book);
                        deleteBooks(books);
                    }

                } else if (msgBean.getCode() == 28) {
                    // showHeadBook ignores a null log, so an event with no saved log changes
                    // nothing.
                    showHeadBook(PageSplitter.getInstance().loadReadLog());

                }
            }
        }
    }

    /**
     * Runs the recommendation sync on a new plain thread each time it is called, so repeated
     * events start more threads.
     */
    public void syncBooks() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                RecommendSyncManager.getInstance().syncRecommendBooks();
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the observer stops MessageBus from holding this fragment and delivering events
        // to its released views.
        MessageBus.getInstance().deleteObserver(this);
        if (deleteDialog != null) {
            deleteDialog.release();
        }
        dismissLoading();
        dismissDeletePopWindow();
    }

    /**
     * Refresh in edit mode ends after 1000ms without loading. Logged-in users load the full page
     * and the refresh stays open until a view callback calls finishRefresh; others reload
     * additions and end after 1000ms. The shelf log is reported in both non-edit cases.
     */
    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        if (editMode) {
            refreshLayout.finishRefresh(1000);
            return;
        }
        if (RequestInfo.isLoggedIn()) {
            presenter.loadRecommendPage();
        } else {
            presenter.loadRecommendBooks(books.size() > pageSize);
            refreshLayout.finishRefresh(1000);
        }
        presenter.reportShelfLog();
    }

    public void setOnAddClickListener(View.OnClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is only read here, so the page reloads on every resume while it stays true.
        if (needRefresh) {
            presenter.loadRecommendPage();
        }
        recyclerView.clearFocus();

        // The header registers an observer on each resume; onPause calls its onTopAction.
        if (headView != null) {
            headView.registerObserver();
        }
        // The ad is refreshed only while the fragment is visible, matching onHiddenChanged.
        if (adLayout != null && isVisible()) {
            adLayout.refreshAd();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (headView != null) {
            headView.onTopAction();
        }
    }

    /**
     * Creates the pop window if needed and, on each show, sets this fragment as its delete click
     * target and a dismiss listener that ends edit mode, unlocks refresh and clears every
     * selection.
     */
    public void showDeletePopWindow() {
        if (deletePopWindow == null) {
            deletePopWindow = new BookDeletePopWindow(context);
        }
        deletePopWindow.setDeleteClickListener(this);
        deletePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                editMode = false;
                headView.setEditBook(false);
                updateRefreshState();
                clearEditState();
            }
        });

        deletePopWindow.show(rootView);
    }

    /**
     * Dismissal runs the listener set in showDeletePopWindow. The reference is dropped afterwards,
     * so each edit session builds a new pop window.
     */
    public void dismissDeletePopWindow() {
        if (deletePopWindow != null && deletePopWindow.isShowing()) {
            deletePopWindow.dismiss();
        }
        deletePopWindow = null;


    }
}
