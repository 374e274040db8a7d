package com.lannonex.ltr.startup;

import com.lannonex.ltr.ad.AdManager;
import com.lannonex.ltr.location.LocationCache;

/**
 * Startup work the launch screen runs once per process: the first location fix (RequestInfo
 * reads the cached place) and the open-screen ad cache used by the next splash.
 */
public class StartupInitializer {

    private static StartupInitializer instance;
    private boolean initialized = false;

    public static synchronized StartupInitializer getInstance() {
        if (instance == null) {
            instance = new StartupInitializer();
        }
        return instance;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        LocationCache.getInstance().requestLocation();
        AdManager.getInstance().loadOpenAds();
    }
}
