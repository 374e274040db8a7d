/*
 * Runs the book market screen: a pull-to-refresh layout around a ViewPager whose pages are
 * MpNovelView instances, with a TabLayout mirroring them. Tab titles map to endpoint URLs through
 * titleToKey, so reordering titles keeps each one on its own URL. initData registers for
 * MessageBus notices, starts the hot-keyword request (answered in onResult) and builds the pages.
 * The first page loads at once and the others load when first selected. Lifecycle callbacks pause,
 * resume, refresh or destroy only pages that have loaded. Certain MessageBus codes rebuild the
 * tabs half a second later through reloadTabs.
 */
package com.lannonex.ltr.view.fragment;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonex.ltr.BookClassifyActivity;
import com.lannonex.ltr.R;
import com.lannonex.ltr.adpter.MutipleTouchViewPager;
import com.lannonex.ltr.constants.GlobalVariable;
import com.lannonex.novel.base.BaseFragment;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.MpAccountInfo;
import com.lannonex.novel.bean.NotifyMsgBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.callback.Callbacks;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.config.MessageBus;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.share.image.ShareManager;
import com.lannonex.novel.share.base.ShareCallback;
import com.lannonex.novel.ui.avtivity.SearchActivity;
import com.lannonex.novel.ui.book.SearchPresenter2;
import com.lannonex.novel.view.CommonRefreshHeader;
import com.lannonex.novel.view.FloatWindowView;
import com.lannonex.novel.view.MpNovelView;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.common.ResUtils;
import com.lannonex.novellibrary.utils.time.TimeUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class BookMarketFragment extends BaseFragment implements Callbacks.StringCallback,Observer {
    /**
     * Parallel to tabKeys: index i of the default titles pairs with index i of the keys. All three
     * arrays are static, so every instance shares the order last written by syncPagesWithTabs.
     */
    private static String[] defaultTabTitles;
    private static String[] tabKeys;
    private static String[] tabTitles;
    private SmartRefreshLayout refreshLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * One view per tab, kept at the same index as tabTitles; the pager adapter hands these views
     * out directly as its items.
     */
    private ArrayList<MpNovelView> pages;
    private CommonRefreshHeader refreshHeader;
    /**
     * Index of the last page selected in the pager; loadCurrentPage and reloadTabs act on this
     * page.
     */
    private int currentPosition;
    private boolean loading;
    /**
     * Message code for the refresh timeout; the handler's switch tests the same literal value,
     * 1100.
     */
    private final int delayedRefreshWhat = 1100;
    /**
     * Set when a pull-to-refresh starts and cleared only in finishRefresh, so the timeout message
     * can tell whether a refresh is still marked as running.
     */
    private boolean refreshing;
    /**
     * Last nonzero side margin computed in setTabMargins, reused for a tab that measures no free
     * space.
     */
    private int tabMargin;
    /**
     * elapsedRealtime of the first resume or of the last refresh triggered for staleness; 0 means
     * no resume has been seen yet.
     */
    private long lastResumeTime;
    private SearchPresenter2 presenter;
    private String keyword;
    private TextView searchText;
    private FloatWindowView floatWindow;
    /**
     * Maps a visible tab title to the URL its page loads, filled in initPages.
     */
    private Map<String, String> titleToKey = new HashMap();
    /**
     * Shared by every page created in syncPagesWithTabs, so any page that finishes or fails stops
     * the pull-to-refresh animation.
     */
    MpNovelView.RequestListener requestListener = new MpNovelView.RequestListener() {
        public void onPageStart() {
            BookMarketFragment.this.loading = false;
            if (Build.VERSION.SDK_INT >= 17) {
            }
        }

        public void onPageFinish() {
            BookMarketFragment.this.loading = false;
            BookMarketFragment.this.refreshLayout.finishRefresh();
        }

        public void onPageError() {
            BookMarketFragment.this.loading = true;
            BookMarketFragment.this.refreshLayout.finishRefresh();
        }
    };
    // Stops the refresh indicator if a refresh is still running after the timeout
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1100:
                    // finishRefresh clears this flag, so a timeout arriving after it ran does
                    // nothing.
                    if (BookMarketFragment.this.refreshing) {
                        BookMarketFragment.this.finishRefresh();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    public BookMarketFragment() {}

    /**
     * Attaches the given bundle as the fragment's arguments.
     */
    public static BookMarketFragment newInstance(Bundle bundle) {
        BookMarketFragment bookMarketFragment = new BookMarketFragment();
        if (bookMarketFragment != null) {
            bookMarketFragment.setArguments(bundle);
        }
        return bookMarketFragment;
    }


    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_book_market_layout;
    }

    /**
     * Order matters: initViewPager builds the tabs before the account check can select one. The
     * presenter's hot keyword is shown later through onResult.
     */
    @Override
    public void initData() {
        MessageBus.getInstance().addObserver(this);
        presenter = new SearchPresenter2(this);
        presenter.loadMarketHot();
        floatWindow = (FloatWindowView) rootView.findViewById(R.id.module_bookmark_float);
        floatWindow.showPosition(2);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smarkLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Only pages already loaded are refreshed; unloaded pages fetch fresh content
                // anyway when they are first selected.
                BookMarketFragment.this.refreshing = true;
                for (MpNovelView it : BookMarketFragment.this.pages) {
                    if (it.isFirstLoaded()) {
                        it.refreshPage();
                    }
                }
                // The 10-second timeout ends the spinner even if no page calls back, for example
                // when no page has loaded yet.
                BookMarketFragment.this.handler.sendEmptyMessageDelayed(BookMarketFragment.this.delayedRefreshWhat, 10000);
                if (BookMarketFragment.this.presenter != null) {
                    BookMarketFragment.this.presenter.loadMarketHot();
                }
            }
        });
        refreshHeader = (CommonRefreshHeader) rootView.findViewById(R.id.refreshHeader);
        refreshHeader.setTextTips(R.string.common_refresh_tips);
        rootView.findViewById(R.id.tv_classify).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActiveLogReporter.getInstance().reportUrl("538");
                BookClassifyActivity.start(BookMarketFragment.this.getActivity());
            }
        });
        rootView.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActiveLogReporter.getInstance().reportUrl("537");
                ActiveLogInfo activeLogInfo = new ActiveLogInfo();
                // The current hot keyword travels to the search screen in the log info's bookname
                // field.
                activeLogInfo.bookname = BookMarketFragment.this.keyword;
                SearchActivity.start(BookMarketFragment.this.getActivity(), activeLogInfo);
            }
        });
        searchText = (TextView) rootView.findViewById(R.id.tv_search);
        initViewPager();
        MpAccountInfo val = AccountManager.getInstance().getAccountInfo();
        // Tab 1 is preselected only for an account whose sex value differs from stateDisabled. A
        // null account keeps the first tab.
        if (val != null && !GlobalVariable.stateDisabled.equals(val.getSex())) {
            selectDefaultTab();
        }
    }

    /**
     * Pairs titles with keys by equal index, giving recommend to indexPageUrl, male to
     * indexBoyPageUrl and girl to indexGirlPageUrl. It then creates the page views and loads the
     * first tab eagerly.
     */
    private void initPages() {
        pages = new ArrayList();
        for (int i = 0; i < defaultTabTitles.length; i++) {
            for (int j = 0; j < tabKeys.length; j++) {
                if (j == i) {
                    titleToKey.put(defaultTabTitles[i], tabKeys[j]);
                }
            }
        }
        syncPagesWithTabs();
        // Page 0 is loaded here because the pager shows its first page without calling
        // onPageSelected for it.
        pages.get(0).loadPage(titleToKey.get(tabTitles[0]), getActivity());
    }

    private void initViewPager() {
        initPages();
        viewPager = (MutipleTouchViewPager) rootView.findViewById(R.id.vp_book_category);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Loads a page lazily on its first selection, using the URL mapped to the title now at
            // that position, then records the position and reports a fixed log id for positions 0
            // to 3.
            public void onPageSelected(int position) {
                if (!BookMarketFragment.this.pages.get(position).isFirstLoaded()) {
                    BookMarketFragment.this.pages.get(position).loadPage(BookMarketFragment.this.titleToKey.get(BookMarketFragment.tabTitles[position]), BookMarketFragment.this.getActivity());
                }
                BookMarketFragment.this.currentPosition = position;
                if (position == 0) {
                    ActiveLogReporter.getInstance().reportUrl("224");
                }
                if (position == 1) {
                    ActiveLogReporter.getInstance().reportUrl("281");
                }
                if (position == 2) {
                    ActiveLogReporter.getInstance().reportUrl("282");
                }
                if (position == 3) {
                    ActiveLogReporter.getInstance().reportUrl("301");
                }
            }

            public void onPageScrollStateChanged(int state) {

            }
        });
        // The page views are the adapter items themselves, so isViewFromObject compares identity
        // and instantiateItem returns the view it just added.
        viewPager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return BookMarketFragment.this.pages.size();
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(BookMarketFragment.this.pages.get(position));
            }

            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(BookMarketFragment.this.pages.get(position));
                return BookMarketFragment.this.pages.get(position);
            }

            public CharSequence getPageTitle(int position) {
                return BookMarketFragment.tabTitles[position];
            }
        });
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_book_category);
        tabLayout.setTabTextColors(getResources().getColor(R.color.text_color), getResources().getColor(R.color.theme));
        // setupWithViewPager then rebuilds the tabs from the adapter's page titles, so both
        // sources must agree on tabTitles.
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
        }
        tabLayout.setupWithViewPager(viewPager);
        adjustTabLayout(tabLayout);
    }

    /**
     * Posting defers the margin pass until after layout, when tab and text widths have been
     * measured; before layout they read as 0.
     */
    public void adjustTabLayout(final TabLayout finalTabLayout) {
        finalTabLayout.post(new Runnable() {
            public void run() {
                BookMarketFragment.this.setTabMargins(finalTabLayout, 0, 0);
            }
        });
    }

    /**
     * For each tab view, it takes the measured width of its last TextView child and removes
     * padding. It gives the tab an equal weight and splits the remaining width into equal side
     * margins.
     */
    public void setTabMargins(TabLayout tabs, int leftDip, int rightDip) {
        // The tab strip is a private field of TabLayout, read it via reflection
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);
        LinearLayout linearLayout = null;
        try {
            linearLayout = (LinearLayout) tabStrip.get(tabs);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        int left = (int) TypedValue.applyDimension(1, (float) leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(1, (float) rightDip, Resources.getSystem().getDisplayMetrics());
        int numFullyVisibleTabs = linearLayout.getChildCount();
        for (int index = 0; index < numFullyVisibleTabs; index++) {
            View child = linearLayout.getChildAt(index);
            if (child instanceof LinearLayout) {
                LinearLayout tabView = (LinearLayout) child;
                int childCount = tabView.getChildCount();
                int textWidth = 0;
                for (int i = 0; i < childCount; i++) {
                    if (tabView.getChildAt(i) instanceof TextView) {
                        textWidth = ((TextView) tabView.getChildAt(i)).getMeasuredWidth();
                    }
                }
                child.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 and MATCH_PARENT height makes all tabs share the strip
                // width equally.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -1, 1.0F);
                // Center the text by splitting the free space into equal side margins
                int margin = (child.getMeasuredWidth() - textWidth) / 2;
                if (margin != 0) {
                    tabMargin = margin;
                } else {
                    margin = tabMargin;
                }
                layoutParams.rightMargin = margin;
                layoutParams.leftMargin = margin;
                child.setLayoutParams(layoutParams);
                child.invalidate();
            }
        }
    }

    /**
     * Reselecting this screen scrolls the current page back to the top instead of reloading it.
     */
    @Override
    public void loadData() {
        loadCurrentPage();
    }

    /**
     * Pauses the loaded pages' web content while the fragment is hidden and resumes it when the
     * fragment is shown again. pages is null until initData has run.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (pages != null) {
                for (MpNovelView it : pages) {
                    if (it.isFirstLoaded()) {
                        it.resumeWeb();
                    }
                }
            }
        } else if (pages != null) {
            for (MpNovelView it : pages) {
                if (it.isFirstLoaded()) {
                    it.pauseWeb();
                }
            }
        }
    }

    public void onPause() {
        super.onPause();
        if (pages != null) {
            for (MpNovelView it : pages) {
                if (it.isFirstLoaded()) {
                    it.pauseWeb();
                }
            }
        }
    }

    /**
     * Called from share results so the first tab reflects any change from the share; it is skipped
     * until that page has loaded.
     */
    private void refreshFirstPage() {
        if (pages != null && pages.size() > 0) {
            MpNovelView page = pages.get(0);
            if (page != null && page.isFirstLoaded()) {
                page.refreshPage();
            }
        }
    }

    /**
     * Registers the share callback on every resume. Loaded pages are refreshed when the time since
     * the last recorded resume formats with the Chinese "hours ago" suffix, and then all loaded
     * pages resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        ShareManager.getInstance().setListener(new ShareCallback() {
            @Override
            public void onShareFailed(int i, String s) {
                refreshFirstPage();
            }

            @Override
            public void onShareSuccess(Object o, String s) {
                refreshFirstPage();
            }
        });
        // The first resume only records the time, so the staleness check starts from the second
        // resume.
        if (lastResumeTime == 0) {
            lastResumeTime = SystemClock.elapsedRealtime();
        } else {
            String tmp = TimeUtils.formatTimeAgo(SystemClock.elapsedRealtime() - this.lastResumeTime);
            if (!TextUtils.isEmpty(tmp) && tmp.contains("小时前")) {
                lastResumeTime = SystemClock.elapsedRealtime();
                if (pages != null) {
                    for (MpNovelView it : pages) {
                        if (it.isFirstLoaded()) {
                            it.refreshPage();
                        }
                    }
                }
            }
        }
        if (pages != null) {
            for (MpNovelView it : pages) {
                if (it.isFirstLoaded()) {
                    it.resumeWeb();
                }
            }
        }
    }

    /**
     * Index 1 is the second title after syncPagesWithTabs: male when isNotFemale is true,
     * otherwise girl.
     */
    private void selectDefaultTab() {
        selectTab(1);
    }

    private void selectTab(int index) {
        // Guards against a missing tab layout or an index past the last tab, since getTabAt would
        // not return a tab to select.
        if (tabLayout != null && index < tabLayout.getTabCount() && tabLayout.getTabAt(index) != null) {
            tabLayout.getTabAt(index).select();
        }
    }

    /**
     * Clears the running flag and stops the indicator; safe to call before the refresh layout
     * exists.
     */
    public void finishRefresh() {
        this.refreshing = false;
        if (this.refreshLayout != null) {
            this.refreshLayout.finishRefresh();
        }
    }

    /**
     * Unregisters from MessageBus before the view goes away so update cannot run reloadTabs on a
     * dead view. Each destroyWeb is caught so one failure neither skips the other pages nor
     * prevents super.onDestroyView.
     */
    public void onDestroyView() {
        MessageBus.getInstance().deleteObserver(this);
        if (pages != null) {
            for (MpNovelView it : pages) {
                if (it.isFirstLoaded()) {
                    try {
                        it.destroyWeb();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        super.onDestroyView();
    }

    /**
     * Expects currentPosition to be a valid index into pages.
     */
    public void loadCurrentPage() {
        if (pages != null && pages.get(currentPosition).isFirstLoaded()) {
            pages.get(currentPosition).scrollToTop();
        }
    }

    static {
        // Runs once per class load, reading resources through ResUtils; the URLs in tabKeys keep
        // the same index order as these titles.
        defaultTabTitles = new String[]{ResUtils.getString(R.string.tab_recommend), ResUtils.getString(R.string.tab_male), ResUtils.getString(R.string.tab_girl)};
        tabKeys = new String[]{ApiEndpoints.indexPageUrl, ApiEndpoints.indexBoyPageUrl, ApiEndpoints.indexGirlPageUrl};
        // syncPagesWithTabs replaces this array before initPages reads it.
        tabTitles = new String[(defaultTabTitles.length - 1)];
    }

    /**
     * Picks the title order from the account's gender check and appends the free tab when the
     * cloud config shows it. It then grows or shrinks pages to match the title count. Example:
     * four titles with no pages adds four views. If the free tab is later hidden, three titles
     * remove the last view and destroy its web content if it had loaded.
     */
    private void syncPagesWithTabs() {
        if (AccountManager.getInstance().isNotFemale()) {
            tabTitles = new String[]{ResUtils.getString(R.string.tab_recommend), ResUtils.getString(R.string.tab_male), ResUtils.getString(R.string.tab_girl)};
        } else {
            tabTitles = new String[]{ResUtils.getString(R.string.tab_recommend), ResUtils.getString(R.string.tab_girl), ResUtils.getString(R.string.tab_male)};
        }

        if (CloudConfigManager.getInstance().getFreeChannelVisibility()) {
            String[] temp = new String[(tabTitles.length + 1)];
            System.arraycopy(tabTitles, 0, temp, 0, tabTitles.length);
            temp[temp.length - 1] = ResUtils.getString(R.string.tab_free);
            tabTitles = temp;
        }

        int pageSize = pages.size();
        if (tabTitles.length > pageSize) {
            for (int i = 0; i < tabTitles.length - pageSize; i++) {
                MpNovelView v = new MpNovelView(context);
                v.setRequestListener(requestListener);
                pages.add(v);
            }
        } else if (pageSize > tabTitles.length) {
            for (int i = 0; i < pageSize - tabTitles.length; i++) {
                MpNovelView removed = pages.remove(pages.size() - 1);
                if (removed.isFirstLoaded()) {
                    removed.destroyWeb();
                }
            }
        }
    }

    /**
     * Rebuilds the tabs only when the views exist and the page count matches the titles. Every
     * page's web views are cleared and marked unloaded, only the current position reloads, and tab
     * 1 is selected again. The isAdded check guards getResources, which fails when the fragment is
     * detached.
     */
    private void reloadTabs() {
        syncPagesWithTabs();
        if (tabLayout != null && viewPager != null && tabTitles.length == pages.size()) {
            viewPager.getAdapter().notifyDataSetChanged();
            tabLayout.removeAllTabs();
            if (isAdded()) {
                tabLayout.setTabTextColors(getResources().getColor(R.color.text_color), getResources().getColor(R.color.theme));
            }
            for (String forEach : tabTitles) {
                tabLayout.addTab(tabLayout.newTab().setText(forEach));
            }
            adjustTabLayout(tabLayout);
            for (int i = 0; i < tabTitles.length; i++) {
                MpNovelView page = pages.get(i);
                page.removeWebViews();
                page.setFirstLoaded(false);
                if (i == currentPosition) {
                    page.loadPage(titleToKey.get(tabTitles[i]), getActivity());
                }
            }
            viewPager.getAdapter().notifyDataSetChanged();
            selectDefaultTab();
        }
    }

    /**
     * Called by MessageBus. For codes 24 or 0 it reloads tabs 500ms later on the app handler;
     * other messages and non-NotifyMsgBean arguments are ignored.
     */
    public void update(Observable o, Object arg) {
        if (arg != null && (arg instanceof NotifyMsgBean)) {
            NotifyMsgBean bean = (NotifyMsgBean) arg;
            if (bean.getCode() == 24 || bean.getCode() == 0) {
                AppContext.getHandler().postDelayed(new Runnable() {
                    public void run() {
                        reloadTabs();
                    }
                }, 500);
            }
        }
    }

    /**
     * Receives the hot keyword from SearchPresenter2, keeps it for the search click and shows it
     * after a fixed label.
     */
    @Override
    public void onResult(String keyword) {
        this.keyword = keyword;
        searchText.setText("大家都在搜: " + keyword);
    }
}
