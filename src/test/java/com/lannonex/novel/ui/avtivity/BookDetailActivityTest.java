package com.lannonex.novel.ui.avtivity;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static com.lannonex.ltr.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void explore2() throws Exception {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookId", "10001");
        BookDetailActivity a = Robolectric.buildActivity(BookDetailActivity.class, i).setup().get();
        settle(2500);
        a.findViewById(R.id.rlBookChapter).performClick();
        Intent c = shadowOf(a).getNextStartedActivity();
        System.out.println("T9 cat intent: " + c + c.getExtras());
        com.lannonex.novel.config.ReadSettings.getInstance().setChapterPosition("10001", 3, 0, 0);
        BookCatalogActivity cat = Robolectric.buildActivity(BookCatalogActivity.class, c).setup().get();
        settle(300);
        System.out.println("T9 cat: " + texts(cat.getWindow().getDecorView()));
        android.support.v7.widget.RecyclerView rv = cat.findViewById(R.id.catalog_recyclerview);
        System.out.println("T9 cat children: " + rv.getChildCount() + " h=" + rv.getHeight());
        for (int k = 0; k < rv.getChildCount(); k++) System.out.println("T9 row " + texts(rv.getChildAt(k)) + " " + Integer.toHexString(((android.widget.TextView) rv.getChildAt(k).findViewById(R.id.tvTocItem)).getCurrentTextColor()));
        rv.getChildAt(2).performClick();
        Intent r = shadowOf(cat).getNextStartedActivity();
        com.lannonex.novel.model.RecommendBooks rb = (com.lannonex.novel.model.RecommendBooks) r.getSerializableExtra("recommendBooksBean");
        System.out.println("T9 read: " + r + " " + rb.getChapterkey() + " " + rb.getIsgrounding());
        System.out.println("T9 title: " + texts(cat.findViewById(R.id.title_catalog)));

        Intent w = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookId", "10009");
        BookDetailActivity wa = Robolectric.buildActivity(BookDetailActivity.class, w).setup().get();
        settle(2000);
        System.out.println("T9 withdrawn: " + wa.findViewById(R.id.rrbookungroup).getVisibility() + " " + wa.findViewById(R.id.rrbookdetail).getVisibility() + texts(wa.getWindow().getDecorView()));
    }

    public void xexplore() throws Exception {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookId", "10001");
        BookDetailActivity a = Robolectric.buildActivity(BookDetailActivity.class, i).setup().get();
        settle(2500);
        System.out.println("T9 detail: " + texts(a.getWindow().getDecorView()).replace("\n", " "));
        for (StubServer.Rec r : StubServer.received()) System.out.println("T9 rec " + r.method + " " + r.path + " " + r.params.get("bookId") + r.params.get("bookid"));
        a.findViewById(R.id.ll_add_collection).performClick();
        settle(1500);
        System.out.println("T9 added: " + texts(a.findViewById(R.id.bookAcivityView)) + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("T9 tips: " + StubServer.received("openTips"));
        a.findViewById(R.id.ll_read).performClick();
        System.out.println("T9 next: " + shadowOf(a).getNextStartedActivity());
    }
}
