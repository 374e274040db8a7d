package com.scwang.smartrefresh.layout;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.ui.avtivity.TagBookActivity;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The refresh layout as the tag screen uses it: a pull past the header calls the screen's refresh, which finishes it. */
@RunWith(RobolectricTestRunner.class)
public class SmartRefreshLayoutTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void pullingTheTagListDownReloadsItAndSpringsBack() throws Exception {
        ActiveLogInfo log = new ActiveLogInfo();
        log.hTag = "玄幻";
        TagBookActivity screen = Robolectric.buildActivity(TagBookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TagBookActivity.class).putExtra("json_log", log)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerListView);
        assertTrue(settleUntil(8000, () -> list.getAdapter().getItemCount() == 2));
        assertNotNull(((ImageView) screen.findViewById(R.id.gitRefresh)).getDrawable());
        int before = StubServer.received("search.es").size();

        SmartRefreshLayout layout = screen.findViewById(R.id.refreshLayout);
        View content = layout.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, (int) e[0], 100, e[1], 0));
        }
        assertTrue(content.getTranslationY() > 0);
        assertTrue(settleUntil(8000, () -> StubServer.received("search.es").size() > before));
        assertEquals("玄幻", StubServer.received("search.es").get(before).params.get("searchvalue"));
        assertTrue(settleUntil(3000, () -> content.getTranslationY() == 0));
        settle(300);
        assertEquals(0f, content.getTranslationY(), 0f);
    }
}
