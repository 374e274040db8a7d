package com.tencent.sonic.sdk;

import static com.lannonex.ltr.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.lannonex.ltr.MainActivity;
import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.view.MpNovelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The web session as the choice tab uses it: the page the tab opens is fetched by its session and handed to its WebView. */
@RunWith(RobolectricTestRunner.class)
public class SonicSessionTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void theChoiceTabsWebViewGetsItsPageFromTheSession() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(1000);
        main.findViewById(R.id.side_menu_choice).performClick();
        settle(600);
        WebView web = ((MpNovelView) main.findViewById(R.id.mpNovelView)).getWebView();
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(ApiEndpoints.boutiquePageUrl, url);
        // what the WebView does as it loads the page: it asks its client first
        WebResourceResponse page = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, url);
        assertNotNull(page);
        ByteArrayOutputStream html = new ByteArrayOutputStream();
        try (InputStream in = page.getData()) {
            in.transferTo(html);
        }
        assertTrue(html.toString(StandardCharsets.UTF_8.name()).contains("<h3>书城</h3>"));
    }
}
