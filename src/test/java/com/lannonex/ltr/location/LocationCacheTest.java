package com.lannonex.ltr.location;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannonex.ltr.TestSupport;
import com.lannonex.ltr.WelcomeActivity;
import com.lannonex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationCacheTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // where the location stand-in finds the phone
        System.setProperty("baidu.location.province", "浙江省");
        System.setProperty("baidu.location.city", "杭州市");
        System.setProperty("baidu.location.latitude", "30.27");
        System.setProperty("baidu.location.longitude", "120.15");
    }

    @After
    public void tearDown() {
        for (String k : new String[]{"province", "city", "latitude", "longitude"}) {
            System.clearProperty("baidu.location." + k);
        }
    }

    @Test
    public void theStartsLocationFixPutsProvinceAndCityIntoTheRequestParameters() throws Exception {
        // StartupInitializer asks for the fix once per process, as the launch screen starts
        LocationCache.getInstance().requestLocation();
        settle(200);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(settleUntil(5000, () -> !StubServer.received("/mopapp_log/online").isEmpty()));
        assertEquals("浙江省杭州市", StubServer.received("/mopapp_log/online").get(0).params.get("position"));
    }
}
