package com.lannonex.ltr.ad.view;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static com.lannonex.ltr.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lannonex.ltr.R;
import com.lannonex.ltr.ad.AdTestSupport;
import com.lannonex.novel.bean.BookDetailBean;
import com.lannonex.novel.ui.avtivity.BookOverActivity;
import com.lannonex.novel.ui.avtivity.BookWebActivity;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad on the book-end page. */
@RunWith(RobolectricTestRunner.class)
public class BookOverAdFragmentTest {

    @Before
    public void setUp() throws Exception {
        AdTestSupport.prepare();
    }

    @Test
    public void bookEndPageShowsTheServersBookEndAdReportsItAndATapOpensIt() throws Exception {
        BookDetailBean book = new BookDetailBean();
        book.setBookid("10002");
        book.setBookname("云上剑庐");
        book.setBookstatus("1");
        Intent end = new Intent(RuntimeEnvironment.getApplication(), BookOverActivity.class).putExtra("book_data", book);
        BookOverActivity over = Robolectric.buildActivity(BookOverActivity.class, end).setup().get();
        View ad = over.findViewById(R.id.dspAdFrameLayout);
        assertTrue(settleUntil(5000, () -> texts(ad).contains("[云上剑庐 已完结]")));
        assertEquals("bookend", StubServer.received("/dsp/getad").get(0).params.get("pgtype"));
        assertTrue(settleUntil(3000, () -> AdTestSupport.report("1") != null));
        assertEquals("10002", AdTestSupport.report("1").params.get("bookid"));
        AdTestSupport.tap(ad);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://localhost/bookhome/appwx/book.html?bookId=10002", page.getStringExtra("web_url"));
        assertTrue(settleUntil(3000, () -> AdTestSupport.report("2") != null));
    }
}
