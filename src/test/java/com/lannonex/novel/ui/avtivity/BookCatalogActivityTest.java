package com.lannonex.novel.ui.avtivity;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.novel.config.ReadSettings;
import com.lannonex.novel.model.RecommendBooks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BookCatalogActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void theCatalogListsTheChaptersAndATapOpensTheReaderThere() throws Exception {
        BookCatalogActivity c = openFromDetail(0);
        assertEquals("[第一章 灯芯][第二章 夜课][第三章 汗与火][第四章 城西来客]", texts(rows(c)));
        rows(c).getChildAt(2).performClick();
        Intent read = shadowOf(c).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        RecommendBooks book = (RecommendBooks) read.getSerializableExtra("recommendBooksBean");
        assertEquals("10001|10001_3|1", book.getBookid() + "|" + book.getChapterkey() + "|" + book.getIsgrounding());
    }

    @Test
    @Config(qualifiers = "h200dp")
    public void theSavedChapterIsMarkedAndScrolledToAndTheButtonReversesTheOrder() throws Exception {
        BookCatalogActivity c = openFromDetail(4);
        LinearLayoutManager lm = (LinearLayoutManager) rows(c).getLayoutManager();
        assertTrue(lm.findFirstVisibleItemPosition() > 0);
        assertEquals(3, lm.findLastVisibleItemPosition());
        TextView saved = (TextView) lm.findViewByPosition(3).findViewById(R.id.tvTocItem);
        assertEquals(c.getResources().getColor(R.color.nove_comm_blue), saved.getCurrentTextColor());

        assertTrue(Ui.tap(c.findViewById(R.id.title_catalog), "倒序↓"));
        rows(c).scrollToPosition(0);
        settle(200);
        assertTrue(texts(c.findViewById(R.id.title_catalog)).contains("[正序↑]"));
        assertTrue(texts(rows(c)).startsWith("[第四章 城西来客][第三章 汗与火]"));
        rows(c).getChildAt(1).performClick();
        RecommendBooks book = (RecommendBooks) shadowOf(c).getNextStartedActivity().getSerializableExtra("recommendBooksBean");
        assertEquals("10001_3", book.getChapterkey());

        assertTrue(Ui.tap(c.findViewById(R.id.title_catalog), "正序↑"));
        settle(200);
        assertTrue(texts(rows(c)).startsWith("[第一章 灯芯]"));
    }

    /** Opens the first book's detail (which caches its sections) and its chapter row, which opens the catalog;
     *  then the reader saves the chapter given (0: none). */
    private static BookCatalogActivity openFromDetail(int savedChapter) throws Exception {
        BookDetailActivity d = BookDetailActivityTest.open("10001", "青铜灯下");
        d.findViewById(R.id.rlBookChapter).performClick();
        Intent intent = shadowOf(d).getNextStartedActivity();
        if (savedChapter > 0) {
            ReadSettings.getInstance().setChapterPosition("10001", savedChapter, 0, 0);
        }
        BookCatalogActivity c = Robolectric.buildActivity(BookCatalogActivity.class, intent).setup().get();
        settle(300);
        return c;
    }

    private static RecyclerView rows(BookCatalogActivity c) {
        return (RecyclerView) c.findViewById(R.id.catalog_recyclerview);
    }
}
