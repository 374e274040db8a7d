// Stand-in for the Baidu location SDK com.baidu.location, which can't be had here: it reports the place named by the
// system properties baidu.location.province, .city, .district, .address, .latitude and .longitude (no province: no fix).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Each start reports one location to the registered listeners on the main thread. */
public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        main.post(() -> {
            if (!started) return;
            BDLocation location = read();
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation read() {
        String province = System.getProperty("baidu.location.province");
        if (province == null || province.isEmpty()) return new BDLocation(62, Double.MIN_VALUE, Double.MIN_VALUE, null, null, null, null);
        return new BDLocation(161, Double.parseDouble(System.getProperty("baidu.location.latitude", "0")),
                Double.parseDouble(System.getProperty("baidu.location.longitude", "0")), province,
                System.getProperty("baidu.location.city"), System.getProperty("baidu.location.district"),
                System.getProperty("baidu.location.address"));
    }
}
