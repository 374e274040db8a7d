package com.lannonex.novel.config;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannonex.ltr.MainActivity;
import com.lannonex.ltr.TestSupport;
import com.lannonex.ltr.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigManagerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void theStartScreensTakeShareLinksSwitchesAndOffersFromTheServer() throws Exception {
        CloudConfigManager config = CloudConfigManager.getInstance();
        assertEquals("100013", config.getVipAlertId());
        assertTrue(config.getBooleanSetting("chapterall"));
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(settleUntil(5000, () -> config.getReadTask() != null && config.getFloatConfigs() != null
                && "vip_month".equals(config.getVipAlertId()) && !config.getBooleanSetting("chapterall")
                && config.getWxShareBookUrl().endsWith("/sharebook.html")));
        assertEquals("https://localhost/bookhome/appwx/sharebook.html", config.getQqShareBookUrl());
        assertEquals("https://localhost/bookhome/appwx/share.html", config.getWxShareApp());
        assertEquals("https://localhost/bookhome/appwx/flop.html", config.getQqShareSignUrl());
        assertEquals("0", config.getHideTaskStatus());
        assertEquals("1", config.getPushAudio());
        assertFalse(config.getFreeChannelVisibility());
        assertFalse(config.getBooleanSetting("shujiaadv1"));
        assertTrue(config.getBooleanSetting("chapterend") && config.getBooleanSetting("all_dsp"));
        assertTrue(config.getReadTask().getFlag());
        assertEquals(1, config.getFloatConfigs().get(0).getPosition());
    }
}
