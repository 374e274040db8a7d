// Stand-in for the Baidu location SDK com.baidu.location, which can't be had here: it reports the place named by the
// system properties baidu.location.province, .city, .district, .address, .latitude and .longitude (no province: no fix).
package com.baidu.location;

public class BDLocation {
    private final int locType;
    private final double latitude, longitude;
    private final String province, city, district, address;

    BDLocation(int locType, double latitude, double longitude, String province, String city, String district, String address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
    }

    /** 161: a network fix; 62: no fix could be made. */
    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return address;
    }

    public String getDistrict() {
        return district;
    }
}
