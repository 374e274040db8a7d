/*
 * Builds a search screen from one inflated layout and switches visibility among its panels: saved
 * history, hot searches, hot tags, the typing dropdown, the paged result list and an empty
 * placeholder. Typing goes through searchEditWords, and submitted queries go through
 * loadSearchResults or requestSearch, to the SearchPresenter2 created in setupAdapters. The
 * presenter answers through the SearchContract.View callbacks, which refill the backing lists and
 * notify their adapters. The fields keyword, searchFilter and searchTag hold the current query so
 * load-more can repeat it. Saved history lives in ReaderCacheManager and is reloaded into
 * historyKeywords after every change, while release detaches the presenter and dismisses any
 * popups.
 */
package com.lannonex.novel.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.view.popup.SearchConditionPopup;
import com.lannonex.ltr.view.popup.SearchTagsPopup;
import com.lannonex.novel.adapter.BookTagAdapter;
import com.lannonex.novel.adapter.DropdownAdapter;
import com.lannonex.novel.adapter.HostSearchAdapter;
import com.lannonex.novel.adapter.SearchBookAdapter;
import com.lannonex.novel.adapter.SearchHistoryAdapter;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.BookDetailBean;
import com.lannonex.novel.bean.BookHotSearchBean;
import com.lannonex.novel.bean.SearchBean;
import com.lannonex.novel.callback.SearchContract;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.log.AppEnterShowLogBean;
import com.lannonex.novel.log.EnterShowUploader;
import com.lannonex.novel.config.ReaderCacheManager;
import com.lannonex.novel.ui.avtivity.BookDetailActivity;
import com.lannonex.novel.ui.avtivity.TagBookActivity;
import com.lannonex.novel.ui.book.SearchPresenter2;
import com.lannonex.novel.view.recyclerview.RecyclerViewWithEmptyView;
import com.lannonex.novel.view.recyclerview.ScrollGridLayoutManager;
import com.lannonex.novel.view.recyclerview.swipe.ObservableScrollView;
import com.lannonex.novel.view.recyclerview.swipe.OtherGridView;
import com.lannonex.novel.view.recyclerview.swipe.OtherListView;
import com.lannonex.novel.view.recyclerview.swipe.ScrollViewListener;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.net.NetworkUtils;
import com.lannonex.novellibrary.utils.common.ResUtils;
import com.scwang.smartrefresh.header.a_2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own handler for clicks, dropdown item clicks, tag clicks, result clicks and
 * load-more; the three onItemClick overloads are told apart only by their parameter lists.
 */
public class SearchView extends LinearLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		SearchContract.View, BookTagAdapter.OnItemClickListener,
		SearchBookAdapter.OnItemClickListener, OnLoadmoreListener {


	/**
	 * Enabled only while the cached history holds at least one entry, as decided in
	 * refreshHistory.
	 */
	private ImageView clearHistoryButton;

	private OtherListView historyListView;
	private OtherListView editSearchListView;
	/**
	 * Backing list of searchBookAdapter; its contents are cleared and refilled, but the list
	 * object is only assigned in setupAdapters, so the adapter keeps seeing the same instance.
	 */
	private List<BookDetailBean> searchResults;
	/**
	 * Backing list of dropdownAdapter, filled by showSearchBooks with typing suggestions.
	 */
	private List<BookDetailBean> editSearchResults;
	private SearchBookAdapter searchBookAdapter;
	private SearchHistoryAdapter searchHistoryAdapter;
	private DropdownAdapter dropdownAdapter;

	/**
	 * In-memory copy of the cached history shown by searchHistoryAdapter; refreshHistory clears
	 * and refills it in place.
	 */
	private List<String> historyKeywords;

	private SmartRefreshLayout refreshLayout;
	private RecyclerViewWithEmptyView resultRecyclerView;
	private RelativeLayout searchConditionLayout;
	private TextView searchConditionText;
	private ImageView searchConditionIcon;

	private View historyLayout;
	private View emptyLayout;
	private ImageView emptyIcon;
	private TextView emptyText;

	private LinearLayout hotSearchLayout;
	private LinearLayout hotTagLayout;

	private OtherGridView hotSearchGrid;
	private RecyclerViewWithEmptyView hotTagRecycler;

	/**
	 * Replaced by the presenter's list in showHotSearches; the hot-search click handler reads this
	 * field at click time, so it always indexes the current list.
	 */
	private List<BookHotSearchBean> hotSearchBeans;
	private List<String> hotTags;

	private SearchPresenter2 presenter;

	private HostSearchAdapter hotSearchAdapter;
	private BookTagAdapter tagAdapter;

	private ObservableScrollView scrollView;

	private SearchConditionPopup searchConditionPopup;
	private SearchTagsPopup hotTagPopup;

	/**
	 * Query used by every submitted search and written into history by checkNetwork; callers set
	 * it through setKeyword before loadSearchResults.
	 */
	public String keyword = "";
	/**
	 * Last typed text, handed to dropdownAdapter when suggestions arrive.
	 */
	public String editSearchWord = "";

	/**
	 * Filter and tag of the last submitted search; onLoadmore passes them back so extra pages use
	 * the same conditions as the first page.
	 */
	private int searchFilter = 0;
	private String searchTag = "";

	/**
	 * May be null; every use checks it first.
	 */
	private SearchListener searchListener;

	public SearchView(Context context) {
		super(context);

		bindViews();
	}

	/**
	 * 绑定布局
	 */
	private void bindViews() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this LinearLayout makes the layout's views children of this view, which is
		// what lets the findViewById calls below find them.
		layoutInflater.inflate(R.layout.view_novel_search, this, true);

		resultRecyclerView = (RecyclerViewWithEmptyView) findViewById(R.id.search_recyclerListView);

		resultRecyclerView.setLayoutManager(new LinearLayoutManager(
				getContext()));

		historyLayout = findViewById(R.id.rl_history);
		clearHistoryButton = (ImageView) findViewById(R.id.clear_history);
		clearHistoryButton.setOnClickListener(this);

		historyListView = (OtherListView) findViewById(R.id.layout_history);
		editSearchListView = (OtherListView) findViewById(R.id.layout_edit_search);
		editSearchListView.setOnItemClickListener(this);


		emptyLayout = findViewById(R.id.rl_empty_view);
		emptyLayout.setOnClickListener(this);
		emptyIcon = (ImageView) findViewById(R.id.ivEmptyView);
		emptyIcon.setImageResource(R.drawable.no_data_icon);
		emptyText = (TextView) findViewById(R.id.tvEmptyView);

		hotSearchLayout = (LinearLayout) findViewById(R.id.layout_hotSearchGridView);
		hotTagLayout = (LinearLayout) findViewById(R.id.layout_hotTagGridView);

		hotSearchGrid = (OtherGridView) findViewById(R.id.hotSearchGridView);
		hotTagRecycler = (RecyclerViewWithEmptyView) findViewById(R.id.hotTagGridView);

		// Hot tags are laid out five per row, with the grid's own scrolling switched off.
		ScrollGridLayoutManager gridLayoutManager = new ScrollGridLayoutManager(
				AppContext.getContext(), 5);
		gridLayoutManager.setScrollEnabled(false);
		hotTagRecycler.setLayoutManager(gridLayoutManager);

		scrollView = (ObservableScrollView) findViewById(R.id.scrollview_content);
		// Any scroll of the main content hides the soft keyboard.
		scrollView.setScrollViewListener(scrollViewListener);


		searchConditionLayout = (RelativeLayout) findViewById(R.id.rl_search_condition);
		searchConditionIcon = (ImageView) findViewById(R.id.iv_search_condition);
		searchConditionText = (TextView) findViewById(R.id.tv_search_condition);
		searchConditionLayout.setOnClickListener(this);

		// Must run after all lookups above, because setupAdapters and refreshHistory use
		// historyListView, resultRecyclerView, clearHistoryButton, emptyLayout and scrollView.
		setupAdapters();
	}

	/**
	 * 初始化Adapter
	 */
	public void setupAdapters() {
		// The presenter is created once, but the lists and adapters below are rebuilt on every
		// call of this public method.
		if (presenter == null)
			presenter = new SearchPresenter2(this);

		searchResults = new ArrayList<>();
		searchBookAdapter = new SearchBookAdapter(searchResults, getContext());
		searchBookAdapter.setOnItemClickListener(this);
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
		// Pull-to-refresh is off; only load-more is used, handled by onLoadmore.
		refreshLayout.setEnableRefresh(false);
		refreshLayout.setRefreshHeader(new a_2(getContext()));
		refreshLayout.setOnLoadmoreListener(this);

		resultRecyclerView.addItemDecoration(new RecycleViewDivider(getContext(),
				LinearLayoutManager.HORIZONTAL, 1,
				ResUtils.getColor(R.color.gay_drvier)));
		resultRecyclerView.setAdapter(searchBookAdapter);

		historyKeywords = new ArrayList<>();
		searchHistoryAdapter = new SearchHistoryAdapter(getContext(),
				historyKeywords);
		historyListView.setAdapter(searchHistoryAdapter);
		// setKeyword must run before loadSearchResults, because the search reads the keyword field
		// rather than taking the word as an argument.
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String searchKey = historyKeywords.get(position);
				setSearchKeyWords(searchKey);
				setKeyword(searchKey);
				loadSearchResults(false);
			}
		});
		editSearchResults = new ArrayList<>();
		dropdownAdapter = new DropdownAdapter(getContext(), editSearchResults);
		editSearchListView.setAdapter(dropdownAdapter);

		// History is shown first; the presenter is then asked for hot tags and hot searches, which
		// return through showSearchHistory and showHotSearches.
		refreshHistory();

		loadHotTags();

		loadHotSearch();
	}

	/**
	 * 通知监听者选中的搜索词
	 */
	public void setSearchKeyWords(String searchKeyWords) {
		if (searchListener != null) {
			searchListener.onKeyWordSelected(searchKeyWords);
		}

	}

	/**
	 * 加载热门搜索
	 */
	private void loadHotSearch() {
		// Starts empty so the click handler and refreshHistory see no hot searches until
		// showHotSearches supplies them.
		hotSearchBeans = new ArrayList<>();

		presenter.loadHotSearch();

		hotSearchGrid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position indexes hotSearchBeans; the book name is saved to history
						// before the detail screen opens, and level2 is the one-based position, so
						// the third cell sends "3".
						if (!ResUtils.isEmpty(hotSearchBeans)) {
							ActiveLogInfo info = new ActiveLogInfo();

							String _bookid = hotSearchBeans.get(position)
									.getBookId();
							String _bookName = hotSearchBeans.get(position)
									.getBookName();
							BookDetailBean bookDetailBean = new BookDetailBean();
							saveHistory(_bookName);
							bookDetailBean.setBookname(_bookName);
							bookDetailBean.setBookid(_bookid);
							info.bookid = _bookid;
							info.isoutlink = "0";
							info.urlto = "xiangqing";
							info.urlfrom = "remensousuo";
							info.level1 = "remensousuo";
							info.level2 = (position + 1) + "";
							ActiveLogReporter.getInstance().reportUrl("132");

							BookDetailActivity.start(getContext(), _bookid,
									bookDetailBean, info);
						}
					}
				});
	}

	/**
	 * 加载热门标签
	 */
	private void loadHotTags() {
		hotTags = new ArrayList<>();
		presenter.loadHotTags();
	}

	@Override
	public void onItemClick(String hTag) {
		// Opens the tag's book list using the application context.
		ActiveLogInfo info = new ActiveLogInfo();
		info.hTag = hTag;

		TagBookActivity.start(AppContext.getContext(), info);
	}

	/**
	 * 设置listener
	 */
	public void setMsLearchListener(SearchListener msLearchListener) {
		this.searchListener = msLearchListener;
	}

	/**
	 * 存储历史记录
	 * 
	 * @param name
	 */
	private void saveHistory(String name) {
		// Removes every entry equal to name, puts name at the front, trims to ten, saves and
		// redraws; saving b into [a, b, c] gives [b, a, c], and with no cache the result is just
		// [name].
		List<String> cachedHistoryKeywords = ReaderCacheManager.getInstance()
				.getSearchHistory();

		if (cachedHistoryKeywords == null) {
			cachedHistoryKeywords = new ArrayList<>();
			cachedHistoryKeywords.add(name);
		} else {
			// TextUtils.equals also matches when both sides are null, and all matches are removed,
			// so name ends up in the list once.
			for (Iterator iterator = cachedHistoryKeywords.iterator(); iterator
					.hasNext();) {
				if (TextUtils.equals(name, (String) iterator.next()))
					iterator.remove();
			}

			cachedHistoryKeywords.add(0, name);
		}

		// 最多保留10条
		int length = cachedHistoryKeywords.size();
		// Size is first turned into the last index, then entries are removed from the end down to
		// index 10; size 12 removes index 11 then 10, leaving ten.
		if (length > 10) {
			length--;
			for (; length >= 10; length--) {
				cachedHistoryKeywords.remove(length);
			}
		}

		ReaderCacheManager.getInstance().saveSearchHistory(
				cachedHistoryKeywords);

		// Reloads from the cache so the history panel shows the new order.
		refreshHistory();
	}

	/**
	 * Rebuilds historyKeywords from the cache; without history the empty placeholder appears only
	 * when hot searches and hot tags are also empty.
	 */
	private void refreshHistory() {
		List<String> cachedHistoryKeywords = ReaderCacheManager.getInstance()
				.getSearchHistory();

		// Clearing first means a null or empty cache leaves the list empty.
		historyKeywords.clear();

		if (cachedHistoryKeywords != null) {
			if (cachedHistoryKeywords.size() > 0) {
				clearHistoryButton.setEnabled(true);
				historyKeywords.addAll(cachedHistoryKeywords);
			} else {
				clearHistoryButton.setEnabled(false);
			}
		} else {
			clearHistoryButton.setEnabled(false);
		}

		if (!ResUtils.isEmpty(historyKeywords)) {
			emptyLayout.setVisibility(View.GONE);
			historyLayout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.VISIBLE);
		} else {
			historyLayout.setVisibility(View.GONE);

			if (ResUtils.isEmpty(hotSearchBeans)
					&& ResUtils.isEmpty(hotTags))
				emptyLayout.setVisibility(View.VISIBLE);
			else
				emptyLayout.setVisibility(View.GONE);
		}

		searchHistoryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.clear_history) {
			// Saving null as the history is read back by refreshHistory as no history, which
			// disables the clear button.
			ReaderCacheManager.getInstance().saveSearchHistory(null);
			refreshHistory();
			ActiveLogReporter.getInstance().reportUrl("78");
		} else if (id != R.id.rl_empty_view && id == R.id.rl_search_condition) {
			showSearchCondition();
		}
	}

	/**
	 * The popup is built once and preselects the current condition label; the icon shows show_pop
	 * while open and returns to dismiss_pop in the dismiss listener, which is set again on each
	 * show.
	 */
	private void showSearchCondition() {
		if (searchConditionPopup == null)
			searchConditionPopup = new SearchConditionPopup(this);

		CharSequence sequence = searchConditionText.getText();
		if (sequence != null)
			searchConditionPopup.setSelectedLabel(sequence.toString());

		searchConditionIcon.setImageResource(R.drawable.show_pop);
		searchConditionPopup
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						searchConditionIcon
								.setImageResource(R.drawable.dismiss_pop);
					}
				});
		searchConditionPopup.showAsDropDown(searchConditionLayout);
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setConditionText(String text) {
		if (searchConditionText != null)
			searchConditionText.setText(text);
	}

	/**
	 * checkNetwork returns true on error, so the filter and tag are recorded and the search sent
	 * only when connected.
	 */
	public void requestSearch(boolean isLoadMore, int filter, String tag) {
		if (!checkNetwork(isLoadMore)) {
			searchFilter = filter;
			searchTag = tag;
			presenter.searchBooks(keyword, isLoadMore, filter, tag);
			hideKeyboard();
		}
	}

	/**
	 * Same as requestSearch but always resets to filter 0 and an empty tag, so later load-more
	 * pages are unfiltered too.
	 */
	public void loadSearchResults(boolean isLoadMore) {
		if (!checkNetwork(isLoadMore)) {
			searchFilter = 0;
			searchTag = "";
			presenter.searchBooks(keyword, isLoadMore, 0, "");
			hideKeyboard();
		}
	}

	/**
	 * Returns true when offline, after a toast and ending any load-more spinner; when online, a
	 * first-page search saves keyword to history and hides the result list, and every search hides
	 * the scroll content and dropdown until results arrive.
	 */
	private boolean checkNetwork(boolean isLoadMore) {
		boolean isError = false;

		if (!NetworkUtils.isConnected(getContext())) {
			isError = true;

			ToastUtils.show("网络异常，请检查网络");
			if (isLoadMore)
				refreshLayout.finishLoadmore();
		} else {
			if (!isLoadMore) {
				saveHistory(keyword);
				resultRecyclerView.setVisibility(GONE);
			}

			scrollView.setVisibility(GONE);
			editSearchListView.setVisibility(GONE);
		}

		return isError;
	}

	/**
	 * Non-empty text asks the presenter for suggestions; empty text clears the dropdown and
	 * returns to the history and hot panels with the condition bar hidden.
	 */
	public void searchEditWords(String editWords) {
		editSearchWord = editWords;

		if (!ResUtils.isEmpty(editWords)) {
			presenter.searchSuggestions(editWords);
		} else {
			editSearchResults.clear();
			dropdownAdapter.notifyDataSetChanged();

			resultRecyclerView.setVisibility(GONE);
			scrollView.setVisibility(VISIBLE);

			historyLayout.setVisibility(View.VISIBLE);
			refreshHistory();

			setConditionVisible(false);
		}
	}

	public void setConditionVisible(boolean visible) {
		searchConditionLayout.setVisibility(visible ? VISIBLE : GONE);
	}

	@Override
	public void showSearchResult(SearchBean.DataBean data, boolean isLoadMore) {
		// A null first page clears the results and shows the placeholder; otherwise a first page
		// replaces the list and a later page appends to it.
		if (!isLoadMore && data == null) {
			searchResults.clear();
			emptyLayout.setVisibility(View.VISIBLE);
			searchBookAdapter.notifyDataSetChanged();
		} else {
			emptyLayout.setVisibility(View.GONE);
			historyLayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
			editSearchListView.setVisibility(View.GONE);
			resultRecyclerView.setVisibility(View.VISIBLE);
			if (isLoadMore) {
				searchResults.addAll(data.getItems());
			} else {
				searchResults.clear();
				searchResults.addAll(data.getItems());
			}
			// Tags returned with the results go to the tag popup, and the condition bar is shown
			// once results are on screen.
			showTags(data.getTags());
			searchBookAdapter.notifyDataSetChanged();
			refreshLayout.setEnableRefresh(false);

			setConditionVisible(true);
		}
	}

	private void showTags(String tags) {
		// The popup appears only when the string holds a comma, so "a,b" shows two tags while a
		// single tag with no comma shows nothing.
		if (!ResUtils.isEmpty(tags) && tags.contains(",")) {
			String[] array = tags.split(",");

			if (hotTagPopup == null)
				hotTagPopup = new SearchTagsPopup(getContext());

			hotTagPopup.setTags(array);
			hotTagPopup.show(this);
		}
	}

	/**
	 * 上报热门搜索曝光
	 */
	private void reportHotSearch(List<BookHotSearchBean> hotSearchList) {
		// Sends one exposure record per hot-search book.
		for (BookHotSearchBean bookHotSearchBean : hotSearchList) {
			AppEnterShowLogBean bean = new AppEnterShowLogBean();
			bean.setBookId(bookHotSearchBean.getBookId());
			bean.setMainParam("rmss");
			bean.setPointId("10029");
			EnterShowUploader.getInstance().report(bean);
		}
	}

	@Override
	public void showSearchBooks(List<BookDetailBean> books) {
		// Old suggestions are dropped first, so an empty answer leaves the dropdown empty and
		// shows the placeholder instead.
		if (!ResUtils.isEmpty(editSearchResults))
			editSearchResults.clear();

		if (ResUtils.isEmpty(books)) {
			editSearchListView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			resultRecyclerView.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			editSearchListView.setVisibility(View.VISIBLE);
			editSearchResults.addAll(books);
			dropdownAdapter.setSearchWord(editSearchWord);
			dropdownAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showRelatedBooks(List<BookDetailBean> relatedBooks) {
		if (ResUtils.isEmpty(relatedBooks)) {
			searchResults.clear();
			emptyLayout.setVisibility(View.VISIBLE);
			searchBookAdapter.notifyDataSetChanged();
		} else {
			emptyLayout.setVisibility(View.GONE);
			historyLayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
			editSearchListView.setVisibility(View.GONE);
			resultRecyclerView.setVisibility(View.VISIBLE);
			searchResults.clear();

			// Only the first related book is given the current keyword before the list is
			// replaced.
			relatedBooks.get(0).setKeyWords(keyword);
			searchResults.addAll(relatedBooks);
			searchBookAdapter.notifyDataSetChanged();
			refreshLayout.setEnableRefresh(false);
		}
	}

	@Override
	public void showHotSearches(List<BookHotSearchBean> searches) {
		// An empty or null answer is ignored, keeping whatever the hot-search panel showed before;
		// otherwise a new adapter is bound over the presenter's list and exposure is reported.
		if (!ResUtils.isEmpty(searches)) {
			hotSearchBeans = searches;
			hotSearchLayout.setVisibility(ResUtils.isEmpty(hotSearchBeans) ? GONE
					: VISIBLE);

			hotSearchAdapter = new HostSearchAdapter(getContext(),
					hotSearchBeans);
			hotSearchGrid.setAdapter(hotSearchAdapter);
			hotSearchAdapter.notifyDataSetChanged();
			this.emptyLayout.setVisibility(View.GONE);

			reportHotSearch(hotSearchBeans);
		}
	}

	@Override
	public void showSearchHistory(List<String> historyList) {
		// Fills hotTags and the tag grid, with this view as the tag click listener; an empty list
		// is ignored.
		if (!ResUtils.isEmpty(historyList)) {
			hotTags = historyList;
			hotTagLayout.setVisibility(ResUtils.isEmpty(hotTags) ? GONE : VISIBLE);
			tagAdapter = new BookTagAdapter(AppContext.getContext(), hotTags);
			tagAdapter.setListener(this);
			hotTagRecycler.setAdapter(tagAdapter);
			tagAdapter.notifyDataSetChanged();
			this.emptyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void setLoading(boolean isNoMore) {
		// true ends load-more with a no-more toast; false shows the empty placeholder in place of
		// the result list.
		if (isNoMore) {
			refreshLayout.finishLoadmore();
			ToastUtils.show(ResUtils.getString(R.string.no_more));
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			resultRecyclerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void showLoading() {
		// Shows the net_error toast and ends any load-more in progress.
		ToastUtils.show(ResUtils.getString(R.string.net_error));

		if (refreshLayout != null)
			refreshLayout.finishLoadmore();
	}

	@Override
	public void hideLoading() {
		// Tells the listener the search has reset and ends any load-more in progress.
		if (searchListener != null)
			searchListener.onSearchReset();

		if (refreshLayout != null)
			refreshLayout.finishLoadmore();
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses this view's window token, so the call depends on the view being attached to a
		// window.
		imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
	}

	@Override
	public void onItemClick(int position) {
		// Result row clicks pass the row position through as the one-based level2 value in
		// openBookDetail.
		if (!ResUtils.isEmpty(searchResults))
			openBookDetail(searchResults.get(position), position);
	}

	@Override
	public void onLoadmore(RefreshLayout layout) {
		// Pages are taken to hold 20 items, so a count of 40 requests more while 37 ends with no
		// more; an empty list (0) also requests.
		if (searchResults.size() % 20 == 0) {
			requestSearch(true, searchFilter, searchTag);
		} else {
			refreshLayout.finishLoadmore();
			ToastUtils.show("没有更多了");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Saves the suggested book's name to history before opening its detail screen.
		if (!ResUtils.isEmpty(editSearchResults)) {
			BookDetailBean bean = editSearchResults.get(position);

			saveHistory(bean.getBookname());
			openBookDetail(bean, position);
		}
	}

	private void openBookDetail(BookDetailBean bean, int position) {
		// A null bean is ignored; otherwise the history and scroll panels are hidden before the
		// detail screen starts.
		if (bean != null) {
			historyLayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);

			ActiveLogInfo info = new ActiveLogInfo();
			info.bookid = bean.getBookid();
			info.isoutlink = "0";
			info.urlto = "xiangqing";
			info.urlfrom = "sousuo";
			info.level1 = "sousuo";
			info.level2 = (position + 1) + "";

			BookDetailActivity.start(getContext(), bean.getBookid(), bean, info);
		}
	}

	/**
	 * Each step checks for null, since the presenter and both popups may never have been created.
	 */
	public void release() {
		if (presenter != null)
			presenter.detach();

		if (searchConditionPopup != null) {
			searchConditionPopup.clearLabels();
			searchConditionPopup.dismiss();
		}

		if (hotTagPopup != null) {
			hotTagPopup.dismiss();
		}
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * bindViews registers it.
	 */
	private ScrollViewListener scrollViewListener = new ScrollViewListener() {
		@Override
		public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
				int oldx, int oldy) {
			hideKeyboard();
		}
	};

	/**
	 * Hides the keyboard whenever the list's scroll state changes; per-frame scroll events are
	 * ignored.
	 */
	private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			hideKeyboard();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * onSearchReset is called from hideLoading, and onKeyWordSelected from setSearchKeyWords when
	 * a history entry is tapped.
	 */
	public interface SearchListener {
		void onSearchReset();

		void onKeyWordSelected(String seaKeyWords);
	}

}
