package com.lannonex.ltr.usercenter.login.activity;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lannonex.ltr.LoginSupport;
import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.config.BookshelfManager;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectUserInterestActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
    }

    @Test
    public void picksReachTheServerAndTheRecommendedBooksGoToTheShelf() throws Exception {
        Intent interests = LoginSupport.signIn("13700137000");
        ActivityController<SelectUserInterestActivity> controller =
                Robolectric.buildActivity(SelectUserInterestActivity.class, interests).setup();
        SelectUserInterestActivity screen = controller.get();
        RecyclerView grid = screen.findViewById(R.id.recycle_interest);
        assertTrue(settleUntil(5000, () -> grid.getChildCount() > 1));
        String first = tag(grid, 0), second = tag(grid, 1);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        screen.findViewById(R.id.tv_titleBarWidget_rightText).performClick();
        assertTrue(settleUntil(5000, screen::isFinishing));
        assertEquals(first + "," + second, StubServer.received("/userExtend/update").get(0).params.get("tags"));

        controller.pause().stop().destroy();
        assertTrue(settleUntil(5000, () -> !StubServer.received("/book/collect").isEmpty()));
        List<String> shelf = new ArrayList<>();
        for (RecommendBooks b : BookshelfManager.getInstance().getCollection()) shelf.add(b.getBookid());
        assertFalse(shelf.isEmpty());
        assertEquals(String.join(",", shelf), StubServer.received("/book/collect").get(0).params.get("ibids"));
    }

    @Test
    public void theTagsFollowTheGenderAndNothingPickedIsNotSaved() throws Exception {
        LoginSupport.signIn("13700137001");
        SelectUserInterestActivity screen = Robolectric.buildActivity(SelectUserInterestActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recycle_interest);
        assertTrue(settleUntil(5000, () -> grid.getChildCount() > 1));
        screen.findViewById(R.id.ll_sex).performClick();
        screen.findViewById(R.id.ll_women).performClick();
        TestSupport.settle(100);
        assertEquals("都市", tag(grid, 0));
        assertEquals(3, grid.getAdapter().getItemCount());
        screen.findViewById(R.id.tv_titleBarWidget_rightText).performClick();
        assertEquals("请选择阅读口味", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        grid.getChildAt(0).performClick();
        grid.getChildAt(0).performClick();
        screen.findViewById(R.id.tv_titleBarWidget_rightText).performClick();
        assertFalse(screen.isFinishing());
        TestSupport.settle(300);
        assertTrue(StubServer.received("/userExtend/update").isEmpty());
    }

    private static String tag(RecyclerView grid, int i) {
        return ((TextView) grid.getChildAt(i).findViewById(R.id.tv_interest)).getText().toString();
    }
}
