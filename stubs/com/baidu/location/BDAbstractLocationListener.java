// Stand-in for the Baidu location SDK com.baidu.location, which can't be had here: it reports the place named by the
// system properties baidu.location.province, .city, .district, .address, .latitude and .longitude (no province: no fix).
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
