package com.lannonex.ltr.ad.view;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static com.lannonex.ltr.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lannonex.ltr.R;
import com.lannonex.ltr.ad.AdHelper;
import com.lannonex.ltr.ad.AdTestSupport;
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

/** The reader's bottom banner: red packet, DSP or SDK ad, each reported; a click or the close button hides it. */
@RunWith(RobolectricTestRunner.class)
public class ReadPageBottomAdFragmentTest {

    @Before
    public void setUp() throws Exception {
        AdTestSupport.prepare();
    }

    @Test
    public void theReadersBannerShowsWhatTheCachesHoldReportsItAndHidesOnClickOrClose() throws Exception {
        RecommendBooks book = new RecommendBooks();
        book.setBookid("10001");
        book.setBookname("青铜灯下");
        book.setIsgrounding("1");
        Intent read = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class).putExtra("recommendBooksBean", book);
        ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class, read).setup();
        ReadPageBottomSuspensionAdFragment banner = find(reader.get().getWindow().getDecorView());
        assertTrue(texts(banner).startsWith("[实时提醒！抢红包啦！]"));
        assertTrue(settleUntil(3000, () -> reports("/dsp/show") == 1 && AdHelper.sdkVideoAds.size() == 3 && !AdHelper.dspNativeAds.isEmpty()));

        AdHelper.sdkVideoAds.clear();
        banner.refreshAd("10001");
        assertTrue(texts(banner).startsWith("[云上剑庐 已完结]"));
        assertTrue(settleUntil(3000, () -> AdTestSupport.report("1") != null && AdHelper.sdkVideoAds.size() == 3));

        banner.refreshAd("10001");
        assertTrue(texts(banner).startsWith("[Ad CHAPTER_BOTTOM_AD_CODE_ID #1]"));
        assertTrue(settleUntil(3000, () -> reports("/dsp/show") == 2));
        AdTestSupport.tap(banner);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertTrue(settleUntil(3000, () -> reports("/dsp/click") == 1));

        banner.refreshAd("10001");
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.findViewById(R.id.im_bottom_close).performClick();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        reader.pause().stop().destroy();
    }

    /** The banner's show or click reports. */
    private static long reports(String path) {
        return StubServer.received(path).stream().filter(r -> "neiyechapterbottom".equals(r.params.get("pgtype"))).count();
    }

    /** The reader screen's own banner (the page views below it hold in-page banners of the same id). */
    private static ReadPageBottomSuspensionAdFragment find(View v) {
        if (v instanceof ReadPageBottomSuspensionAdFragment) {
            return (ReadPageBottomSuspensionAdFragment) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ReadPageBottomSuspensionAdFragment found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
