package com.lannonex.novel.ui.avtivity;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static com.lannonex.ltr.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.view.SearchView;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private SearchActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertTrue(settleUntil(5000, () -> texts(view(R.id.hotSearchGridView)).contains("巷口咖啡馆")
                && texts(view(R.id.hotTagGridView)).contains("修仙")));
    }

    @Test
    public void aKeywordFindsItsBooksAndAResultOpensItsDetail() throws Exception {
        type("玄幻");
        assertTrue(settleUntil(5000, () -> texts(view(R.id.layout_edit_search)).equals("[青铜灯下][林岫][云上剑庐][苏停云]")));
        view(R.id.btn_search).performClick();
        assertTrue(settleUntil(5000, () -> results().getChildCount() == 2));
        assertEquals("玄幻", searches().get(0).params.get("searchvalue"));
        String shown = texts(results());
        assertTrue(shown, shown.startsWith("[青铜灯下][林岫]") && shown.contains("[云上剑庐][苏停云]") && !shown.contains("巷口咖啡馆"));

        results().getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10002", next.getStringExtra("bookId"));
    }

    @Test
    public void aWordWithNoMatchShowsTheGuessYouLikeBooksUnderTheNoResultLine() throws Exception {
        type("量子力学");
        view(R.id.btn_search).performClick();
        assertTrue(settleUntil(5000, () -> !StubServer.received("guessYouLike").isEmpty() && results().getChildCount() > 1));
        String shown = texts(results());
        assertTrue(shown, shown.startsWith("[没有找到“量子力学”相关的书籍，为您推荐以下书籍]["));
        assertEquals(shown.indexOf("没有找到"), shown.lastIndexOf("没有找到"));
    }

    @Test
    public void theConditionPopupFiltersAndTheTagsPopupSearchesATag() throws Exception {
        search("玄幻");
        View tags = latestPopup().getContentView();
        view(R.id.rl_search_condition).performClick();
        PopupWindow conditions = latestPopup();
        conditions.getContentView().findViewById(R.id.tv_sort_by_end).performClick();
        assertTrue(settleUntil(5000, () -> searches().size() == 2 && results().getChildCount() == 1));
        assertEquals("288", searches().get(1).params.get("addedvalue"));
        assertTrue(texts(results()).startsWith("[云上剑庐]"));
        assertEquals("按完结", ((android.widget.TextView) view(R.id.tv_search_condition)).getText().toString());
        assertFalse(conditions.isShowing());

        view(R.id.rl_search_condition).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_sort_by_words_30).performClick();
        assertTrue(settleUntil(5000, () -> searches().size() == 3 && results().getChildCount() == 2));
        assertEquals("-30", searches().get(2).params.get("where"));
        assertEquals("256", searches().get(2).params.get("addedvalue"));

        assertEquals("[玄幻][修仙][热血][剑修][师徒]", texts(tags));
        assertTrue(Ui.tap(tags, "修仙"));
        assertTrue(settleUntil(5000, () -> searches().size() == 4 && results().getChildCount() == 1));
        assertEquals("修仙", ((EditText) view(R.id.edit_search)).getText().toString());
        assertTrue(texts(results()).startsWith("[青铜灯下]"));
    }

    @Test
    public void theHistoryKeepsEachWordOnceNewestFirstAtMostTenAndNoEmptyOne() throws Exception {
        search("剑");
        search("玄幻");
        search("剑");
        view(R.id.imgDeleteInput).performClick();
        settle(200);
        assertEquals("[剑][玄幻]", texts(view(R.id.layout_history)));

        type("   ");
        view(R.id.btn_search).performClick();
        settle(300);
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(3, searches().size());
        view(R.id.imgDeleteInput).performClick();
        settle(200);
        assertEquals("[剑][玄幻]", texts(view(R.id.layout_history)));

        for (int i = 1; i <= 9; i++) {
            type("词" + i);
            view(R.id.btn_search).performClick();
        }
        settle(2000);
        view(R.id.imgDeleteInput).performClick();
        settle(200);
        assertEquals("[词9][词8][词7][词6][词5][词4][词3][词2][词1][剑]", texts(view(R.id.layout_history)));

        AdapterView<?> history = (AdapterView<?>) view(R.id.layout_history);
        history.performItemClick(history.getChildAt(9), 9, 9);
        assertTrue(settleUntil(5000, () -> results().getChildCount() == 1));
        assertEquals("剑", searches().get(searches().size() - 1).params.get("searchvalue"));
        assertEquals("剑", ((EditText) view(R.id.edit_search)).getText().toString());

        view(R.id.clear_history).performClick();
        view(R.id.imgDeleteInput).performClick();
        settle(200);
        assertEquals(View.GONE, view(R.id.rl_history).getVisibility());
        assertFalse(view(R.id.clear_history).isEnabled());
    }

    @Test
    public void moreResultsAreAskedForOnlyAfterAFullPageAndAnEmptyPageIsAskedAgain() throws Exception {
        search("玄幻");
        Ui.drag(view(R.id.refreshLayout), -300);
        settle(500);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, searches().size());

        // after a full page (20; the data holds 3 books) the load-more listener asks for the next page as this
        // call does, the search having no filter
        SearchView searchView = (SearchView) ((ViewGroup) view(R.id.search_content)).getChildAt(0);
        ShadowToast.reset();
        searchView.loadSearchResults(true);
        assertTrue(settleUntil(5000, () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())));
        searchView.loadSearchResults(true);
        assertTrue(settleUntil(5000, () -> searches().size() == 3));
        assertEquals("1", searches().get(1).params.get("pagenum"));
        assertEquals("1", searches().get(2).params.get("pagenum"));
        settle(300);
        assertEquals(2, results().getChildCount());
    }

    @Test
    public void hotEntriesOpenTheirScreensAndOfflineSearchIsRefused() throws Exception {
        AdapterView<?> hot = (AdapterView<?>) view(R.id.hotSearchGridView);
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10003", detail.getStringExtra("bookId"));
        settle(200);
        assertEquals("[巷口咖啡馆]", texts(view(R.id.layout_history)));

        assertTrue(Ui.tap(view(R.id.hotTagGridView), "修仙"));
        Intent tag = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TagBookActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("修仙", ((ActiveLogInfo) tag.getSerializableExtra("json_log")).hTag);

        type("剑");
        assertTrue(settleUntil(5000, () -> texts(view(R.id.layout_edit_search)).startsWith("[云上剑庐]")));
        AdapterView<?> suggestions = (AdapterView<?>) view(R.id.layout_edit_search);
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        assertEquals("10002", shadowOf(activity).getNextStartedActivity().getStringExtra("bookId"));

        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        type("青铜");
        view(R.id.btn_search).performClick();
        settle(300);
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        assertTrue(searches().isEmpty());
        view(R.id.imgDeleteInput).performClick();
        settle(200);
        assertEquals("[云上剑庐][巷口咖啡馆]", texts(view(R.id.layout_history)));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private RecyclerView results() {
        return (RecyclerView) view(R.id.search_recyclerListView);
    }

    private void type(String text) {
        ((EditText) view(R.id.edit_search)).setText(text);
    }

    private void search(String word) throws Exception {
        int before = searches().size();
        type(word);
        assertTrue(settleUntil(5000, () -> view(R.id.layout_edit_search).isShown() || view(R.id.rl_empty_view).isShown()));
        view(R.id.btn_search).performClick();
        assertTrue(settleUntil(5000, () -> searches().size() == before + 1 && results().isShown()));
        settle(300);
    }

    /** The searches the server received, suggestions (10 a page) left out. */
    private static List<StubServer.Rec> searches() {
        List<StubServer.Rec> l = new ArrayList<>();
        for (StubServer.Rec r : StubServer.received("search.es")) {
            if ("20".equals(r.params.get("pagesize"))) {
                l.add(r);
            }
        }
        return l;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
