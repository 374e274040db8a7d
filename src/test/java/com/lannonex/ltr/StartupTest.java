package com.lannonex.ltr;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lannonex.ltr.usercenter.fragment.UserCenterFragment;
import com.lannonex.ltr.view.fragment.BookChoiceFragment;
import com.lannonex.ltr.view.fragment.BookMarketFragment;
import com.lannonex.novel.ui.fragment.BookRecommendFragment;
import com.lannonex.ltr.view.ui.WelcomeGuideView;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void firstRunGoesThroughTheGuideToMainAndSendsThePickedProfile() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle(1500);
        View guide = welcome.findViewById(R.id.welcome_view);
        assertEquals(View.VISIBLE, guide.getVisibility());
        clickInGuide(guide, R.id.llMan);
        settle(500);
        clickInGuide(guide, R.id.img_love);
        clickInGuide(guide, R.id.btn_interest);
        assertTrue(settleUntil(5000, () -> !StubServer.received("userExtend/update").isEmpty()));
        assertEquals("1", StubServer.received("userExtend/update").get(0).params.get("sex"));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterRunGoesThroughTheSplashToMain() throws Exception {
        AccountStore.getInstance().putBoolean(WelcomeGuideView.firstOpen, true);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(settleUntil(10000, () -> shadowOf(controller.get()).peekNextStartedActivity() != null));
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eachTabOpensFromTheBottomBarAndTypeFiveOpensMyTab() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        settle(1000);
        main.findViewById(R.id.side_menu_market).performClick();
        settle(600);
        assertTrue(shown(main) instanceof BookMarketFragment);
        main.findViewById(R.id.side_menu_choice).performClick();
        settle(600);
        assertTrue(shown(main) instanceof BookChoiceFragment);
        main.findViewById(R.id.side_menu_me).performClick();
        settle(600);
        assertTrue(shown(main) instanceof UserCenterFragment);
        main.findViewById(R.id.side_menu_home).performClick();
        settle(600);
        assertTrue(shown(main) instanceof BookRecommendFragment);

        controller.newIntent(new Intent(main, MainActivity.class).putExtra("type", 5));
        settle(600);
        assertTrue(shown(main) instanceof UserCenterFragment);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.content_frame && f.isAdded() && !f.isHidden()) {
                assertNotNull(f.getView());
                visible = f;
            }
        }
        return visible;
    }

    /** The guide's pages sit in a pager: page through it until the view with that id is there. */
    private static void clickInGuide(View guide, int id) throws Exception {
        android.support.v4.view.ViewPager pager = find(guide, android.support.v4.view.ViewPager.class);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            settle(100);
            View v = shownView(guide, id);
            if (v != null) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no view " + id + " in the guide");
    }

    private static View shownView(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = shownView(((android.view.ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
