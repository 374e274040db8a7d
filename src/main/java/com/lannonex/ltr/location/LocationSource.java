/*
 * Base class for location providers. A subclass implements start and stop, records each fix with
 * setResult, and reports it by calling listener, which reads the fix back through getResult. Until
 * setListener is called, listener is a placeholder that throws.
 */
package com.lannonex.ltr.location;

public abstract class LocationSource {


    /**
     * Location result
     * define the location result type
     */
    public class LocationResult {

        public boolean success;
        public Float latitude;
        public Float longitude;
        public String address;
        public String province;
        public String city;
        public String district;

        public LocationResult(boolean success, Float latitude, Float longitude,
                              String address, String province, String city, String district) {

            this.success = success;
            this.latitude = latitude;
            this.longitude = longitude;
            this.address = address;
            this.province = province;
            this.city = city;
            this.district = district;
        }
    }


    /**
     * Null until the first setResult; each call replaces the whole object rather than updating its
     * fields.
     */
    private LocationResult result = null;

    /**
     * Throws a RuntimeException on any callback until setListener replaces it, so a subclass that
     * notifies before registration fails loudly.
     */
    protected LocationCallback listener = new LocationCallback() {

        @Override
        public void onLocationChanged(LocationSource source) {

            throw new RuntimeException("Listener not set!");
        }
    };

    public void setListener(LocationCallback listener) {

        this.listener = listener;
    }

    protected void setResult(boolean isSuccess, Float latitude, Float longitude, String address, String province, String city, String district) {

        result = new LocationResult(isSuccess, latitude, longitude, address, province, city, district);
    }

    public LocationResult getResult() {
        return result;
    }

    private int interval = -1;

    public void setInterval(int second) {
        interval = second;
    }

    /**
     * Request location data
     */
    public abstract void start();

    /**
     * Define listener interface
     */
    public  interface LocationCallback {
        void onLocationChanged(LocationSource source);
    }

    public abstract void stop();

}
