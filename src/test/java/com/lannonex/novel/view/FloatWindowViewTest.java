package com.lannonex.novel.view;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannonex.ltr.MainActivity;
import com.lannonex.ltr.MarketWebActivity;
import com.lannonex.ltr.R;
import com.lannonex.ltr.TaskWebActivity;
import com.lannonex.ltr.TestSupport;
import com.lannonex.novel.bean.FloatColdeConfig;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.ui.fragment.BookRecommendFragment;
import com.lannonex.ltr.view.fragment.BookMarketFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowViewTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
    }

    @Test
    public void theShelfShowsTheServersFloatAndTappingItOpensTheTaskCenter() throws Exception {
        // WelcomeActivity fetches the float config at start
        CloudConfigManager.getInstance().fetchFloatConfig();
        assertTrue(settleUntil(3000, () -> CloudConfigManager.getInstance().getFloatConfigs() != null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View shelfFloat = open(main, R.id.side_menu_home, BookRecommendFragment.class).findViewById(R.id.module_recomm_float);
        assertEquals(View.VISIBLE, shelfFloat.findViewById(R.id.rlTaskLayout).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shelfFloat.findViewById(R.id.bookIcon).performClick();
        Intent task = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TaskWebActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("签到&任务", task.getStringExtra("web_title"));
        TaskWebActivity page = Robolectric.buildActivity(TaskWebActivity.class, task).setup().get();
        WebView web = TestSupport.find(page.getWindow().getDecorView(), WebView.class);
        assertEquals(ApiEndpoints.taskCenterPageUrl, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPositionWithoutConfigShowsNothingAndAClosedFloatStaysClosedForTheDay() throws Exception {
        CloudConfigManager.getInstance().fetchFloatConfig();
        assertTrue(settleUntil(3000, () -> CloudConfigManager.getInstance().getFloatConfigs() != null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View storeFloat = open(main, R.id.side_menu_market, BookMarketFragment.class).findViewById(R.id.module_bookmark_float);
        assertEquals(View.GONE, storeFloat.findViewById(R.id.rlTaskLayout).getVisibility());
        View shelfFloat = open(main, R.id.side_menu_home, BookRecommendFragment.class).findViewById(R.id.module_recomm_float);
        shelfFloat.findViewById(R.id.imgCloseTask).performClick();
        assertNull(shelfFloat.findViewById(R.id.rlTaskLayout));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        View next = open(again, R.id.side_menu_home, BookRecommendFragment.class).findViewById(R.id.module_recomm_float);
        assertEquals(View.GONE, next.findViewById(R.id.rlTaskLayout).getVisibility());
    }

    @Test
    public void anActivityFloatThatNeedsLoginOpensTheMarketPageOnlyForASignedInUser() throws Exception {
        List<FloatColdeConfig> configs = new Gson().fromJson("[{\"position\": 1, \"status\": true, \"pageName\": \"activity\","
                + " \"activeName\": \"限时活动\", \"jumplink\": \"https://localhost/bookhome/appwx/act.html\", \"loginswitch\": true,"
                + " \"statisticalNum\": \"520\"}]", new TypeToken<List<FloatColdeConfig>>() { }.getType());
        CloudConfigManager.getInstance().saveFloatConfigs(configs);
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View icon = open(main, R.id.side_menu_home, BookRecommendFragment.class).findViewById(R.id.bookIcon);
        shadowOf(app).clearNextStartedActivities();
        icon.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        TestSupport.signIn("13800000161");
        icon.performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(MarketWebActivity.class.getName(), market.getComponent().getClassName());
        assertEquals("https://localhost/bookhome/appwx/act.html", market.getStringExtra("web_url"));
        assertEquals("限时活动", market.getStringExtra("web_title"));
    }

    private static View open(MainActivity main, int tab, Class<? extends Fragment> type) throws Exception {
        settle(300);
        main.findViewById(tab).performClick();
        settle(300);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
