package com.lannonex.ltr.view.fragment;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lannonex.ltr.BookClassifyActivity;
import com.lannonex.ltr.MainActivity;
import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.ltr.constants.GlobalVariable;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.config.MessageBus;
import com.lannonex.novel.ui.avtivity.SearchActivity;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookMarketFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
    }

    @Test
    public void storeTabLoadsItsPagesShowsTheHotKeywordAndOpensClassifyAndSearch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = openStore(main);
        TextView hot = root.findViewById(R.id.tv_search);
        assertTrue(settleUntil(5000, () -> hot.getText().toString().equals("大家都在搜: 青铜灯下")));
        TabLayout tabs = root.findViewById(R.id.tab_book_category);
        assertEquals("[推荐, 男生, 女生]", titles(tabs));
        assertEquals(1, tabs.getSelectedTabPosition());
        assertTrue(settleUntil(3000, () -> requested("/index.html") && requested("/indexboy.html")));
        assertFalse(requested("/indexgirl.html"));

        // pull down to refresh: the loaded pages are told to refresh and the hot keyword is asked for again
        int asked = StubServer.received("/search/v1/hotsearch").size();
        View refresh = root.findViewById(R.id.smarkLayout);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 150; y <= 900; y += 150) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 200, 900, 0));
        assertTrue(settleUntil(3000, () -> StubServer.received("/search/v1/hotsearch").size() > asked));
        assertEquals("onRefresh()", shadowOf(TestSupport.find(refresh, WebView.class)).getLastEvaluatedJavascript());
        tabs.getTabAt(2).select();
        assertTrue(settleUntil(3000, () -> requested("/indexgirl.html")));

        root.findViewById(R.id.tv_classify).performClick();
        Intent classify = shadowOf(main).getNextStartedActivity();
        BookClassifyActivity page = Robolectric.buildActivity(BookClassifyActivity.class, classify).setup().get();
        assertEquals(ApiEndpoints.cataloguePageUrl, shadowOf(TestSupport.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        root.findViewById(R.id.ll_search).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("青铜灯下", ((ActiveLogInfo) search.getSerializableExtra("json_log")).bookname);
    }

    @Test
    public void tabsFollowGenderAndCloudConfigAndAreRebuiltWhenTheAccountChanges() throws Exception {
        AccountManager.getInstance().getAccountInfo().setSex(GlobalVariable.stateAlt);
        CloudConfigManager.getInstance().handleFreeChannelH5(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = openStore(main);
        TabLayout tabs = root.findViewById(R.id.tab_book_category);
        assertEquals("[推荐, 女生, 男生, 免费]", titles(tabs));
        assertEquals(1, tabs.getSelectedTabPosition());
        assertTrue(settleUntil(3000, () -> requested("/indexgirl.html")));
        assertFalse(requested("/indexboy.html"));
        tabs.getTabAt(3).select();

        // the server's cloud config turns 免费 off, then the account changes (now 保密): the tabs are rebuilt
        assertTrue(settleUntil(3000, () -> !CloudConfigManager.getInstance().getFreeChannelVisibility()));
        AccountManager.getInstance().getAccountInfo().setSex(GlobalVariable.stateDisabled);
        MessageBus.getInstance().postNotifyWithData(0, AccountManager.getInstance().getAccountInfo());
        assertTrue(settleUntil(3000, () -> requested("/indexboy.html")));
        assertEquals("[推荐, 男生, 女生]", titles(tabs));
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    private static boolean requested(String page) {
        return !StubServer.received(page).isEmpty();
    }

    private static View openStore(MainActivity main) throws Exception {
        settle(300);
        main.findViewById(R.id.side_menu_market).performClick();
        settle(600);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookMarketFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no store tab");
    }

    private static String titles(TabLayout tabs) {
        List<CharSequence> t = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            t.add(tabs.getTabAt(i).getText());
        }
        return t.toString();
    }
}
