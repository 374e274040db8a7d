package com.lannonex.ltr.ad.video;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static com.lannonex.ltr.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lannonex.ltr.ad.AdTestSupport;
import com.lannonex.novel.bean.AdCloudConfigBean;
import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novel.ui.avtivity.ReadActivity;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The full-screen video ad that the reader shows after the configured minutes of reading. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoLoaderTest {

    @Before
    public void setUp() throws Exception {
        AdTestSupport.prepare();
    }

    @Test
    public void afterTheConfiguredMinuteOfReadingTheVideoShowsAndItsShowAndBarClickAreReported() throws Exception {
        CloudConfigManager.getInstance().saveAdConfig(new Gson().fromJson(
                "{\"neiye_video\":{\"isOpened\":true,\"ext\":{\"videoInterval\":[\"1\",\"20\"]}}}", AdCloudConfigBean.DataBean.class));
        RecommendBooks book = new RecommendBooks();
        book.setBookid("10001");
        book.setBookname("青铜灯下");
        book.setIsgrounding("1");
        Intent read = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class).putExtra("recommendBooksBean", book);
        ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class, read).setup();
        idle(58);
        assertEquals(null, video());
        idle(3);
        Dialog video = video();
        assertTrue(video.isShowing());
        assertTrue(settleUntil(3000, () -> videoReport("/dsp/show")));
        titleOf(video).performClick();
        assertTrue(settleUntil(3000, () -> videoReport("/dsp/click")));
        reader.pause().stop().destroy();
    }

    private static boolean videoReport(String path) {
        return StubServer.received(path).stream().anyMatch(r -> "neiye_video".equals(r.params.get("pgtype")));
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The showing dialog of the SDK's video, whose title names the video slot, or null. */
    private static Dialog video() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains("[Ad YOUR_CODE_ID]") ? d : null;
    }

    private static View titleOf(Dialog video) {
        ViewGroup box = (ViewGroup) ((ViewGroup) video.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        return box.getChildAt(0);
    }
}
