/*
 * Keeps the latest location fix for the app and decides when to ask BaiduLocationSource for a new
 * one. Creating the cache registers it as that source's callback. requestLocation starts the
 * source, and the first callback stops it again, copies the result into the fields and stores a
 * timestamp. Province and city are also persisted, so getCity and getPosition can return stored
 * values before a fix arrives in this process.
 */
package com.lannonex.ltr.location;

import android.text.TextUtils;

import com.lannonex.novel.display.AccountStore;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.net.NetworkUtils;

import java.util.Calendar;

/**
 * Holds the latest location result as instance variables
 * and persists province, city and timestamp.
 */
public class LocationCache implements LocationSource.LocationCallback {

    private static final String TAG = LocationCache.class.getSimpleName();
    private static String KEY_PROVINCE = "cur_location_province";
    private static String KEY_CITY = "cur_location_city";
    private static String KEY_TIMESTAMP = "cur_location_timestamp";
    // 10000 表示尚未定位成功
    public Float latitude = 10000.0F;
    public Float longitude = 10000.0F;
    private String province;
    private String city;
    private String address;
    private String district;
    private static LocationCache instance;
    private LocationSource source;


    public static final LocationCache getInstance() {

        if (instance == null) {
            instance = new LocationCache();
        }
        return instance;
    }

    public LocationCache() {

        this.startLocating();
    }

    private void startLocating() {

        source = BaiduLocationSource.getInstance();
        BaiduLocationSource.getInstance().enableDebug(true);
        // Replaces the source's default listener, which throws, so callbacks reach
        // onLocationChanged.
        source.setListener(this);
    }

    public synchronized void requestLocation() {

        try {

            // Without a network connection nothing is started.
            if (NetworkUtils.isNetworkAvailable(AppContext.getContext()) && source != null) {

                long lastTimestamp = AccountStore.getInstance().getLong(KEY_TIMESTAMP, 0L);
                long currentTimestamp = Calendar.getInstance().getTimeInMillis();

                // Starts when no fix has been applied yet, or when the stored timestamp is more
                // than 7200000 ms old. For example, lastTimestamp 1000 and currentTimestamp
                // 7201001 differ by 7200001, so the source starts.
                if (latitude.floatValue() == 10000.0F && longitude.floatValue() == 10000.0F) {

                    source.start();

                } else if (currentTimestamp - lastTimestamp > 7200000L) {

                    source.start();
                }
            }
        } catch (Exception e) {
        }
    }

    public void stopLocating() {

        source.stop();
    }

    @Override
    public void onLocationChanged(LocationSource source) {

        try {

            synchronized (this) {

                // Stops the source before reading the result, so each request applies a single fix
                // even though the client scans repeatedly.
                stopLocating();
                applyResult(source);
            }
        } catch (Exception e) {
        }
    }

    private void applyResult(LocationSource source) {

        LocationSource.LocationResult result = source.getResult();
        // Null when the source has saved no result yet; the fields then keep their old values.
        if (result != null) {
            this.longitude = result.longitude;
            this.latitude = result.latitude;
            this.address = result.address;
            this.setCity(result.city);
            this.setProvince(result.province);
            this.district = result.district;
            AccountStore.getInstance().putLong(KEY_TIMESTAMP, Calendar.getInstance().getTimeInMillis());
        }
    }

    public void setProvince(String province) {

        // Empty values are ignored and an unchanged value is not stored again, so a fix without a
        // province keeps the previous one.
        if (!TextUtils.isEmpty(province) && (TextUtils.isEmpty(this.province) || !this.province.equals(province))) {

            AccountStore.getInstance().putString(KEY_PROVINCE, province);
            this.province = province;
        }
    }

    public String getCity() {

        // Falls back to the persisted city when none is held in memory, and keeps the loaded
        // value.
        if (TextUtils.isEmpty(city)) {
            city = AccountStore.getInstance().getString(KEY_CITY);
        }

        return city;
    }

    public void setCity(String city) {

        if (!TextUtils.isEmpty(city) && (TextUtils.isEmpty(this.city) || !this.city.equals(city))) {

            AccountStore.getInstance().putString(KEY_CITY, city);
            this.city = city;
        }
    }

    /**
     * Province and city for the request parameters; the stored ones until the first fix.
     */
    public String getPosition() {
        if (TextUtils.isEmpty(province)) {
            province = AccountStore.getInstance().getString(KEY_PROVINCE);
        }
        String city = getCity();
        // Null parts become empty strings; for example, province "A" with no city gives "A".
        return (province == null ? "" : province) + (city == null ? "" : city);
    }

    public Float getLatitude() {
        return latitude;
    }

    public Float getLongitude() {
        return longitude;
    }
}
