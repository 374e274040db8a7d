package com.lannonex.novel.ui.avtivity;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static com.lannonex.ltr.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void explore() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        settle(1500);
        System.out.println("T9 start: " + texts(a.getWindow().getDecorView()));
        ((EditText) a.findViewById(R.id.edit_search)).setText("玄幻");
        settle(1500);
        System.out.println("T9 typed: " + texts(a.getWindow().getDecorView()));
        a.findViewById(R.id.btn_search).performClick();
        settle(1500);
        System.out.println("T9 searched: " + texts(a.getWindow().getDecorView()));
        System.out.println("T9 recv: " + StubServer.received("search.es").size());
        android.widget.PopupWindow pw = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("T9 popup: " + pw + " " + (pw == null ? "" : pw.isShowing() + texts(pw.getContentView())));
        a.findViewById(R.id.rl_search_condition).performClick();
        pw = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("T9 popup2: " + pw + " " + (pw == null ? "" : pw.isShowing() + texts(pw.getContentView())));
        pw.getContentView().findViewById(R.id.tv_sort_by_end).performClick();
        settle(1500);
        System.out.println("T9 filtered: " + texts(a.getWindow().getDecorView()));
        a.findViewById(R.id.imgDeleteInput).performClick();
        settle(500);
        System.out.println("T9 cleared: " + texts(a.getWindow().getDecorView()));
        ((EditText) a.findViewById(R.id.edit_search)).setText("  ");
        a.findViewById(R.id.btn_search).performClick();
        settle(500);
        System.out.println("T9 empty: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + StubServer.received("search.es").size());
    }
}
