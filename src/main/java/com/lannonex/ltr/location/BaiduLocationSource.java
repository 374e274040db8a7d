/*
 * Wraps the Baidu location SDK as one shared LocationSource. start builds and configures a
 * LocationClient on first use, starts it and marks a request as running; stop clears that mark and
 * stops the client. The SDK delivers fixes to the inner BaiduListener, which saves accepted
 * coordinates and address parts through setResult. It then notifies the callback set with
 * setListener and passes this source, so the callback can read getResult. The client and its
 * options are built once and reused across later start and stop cycles.
 */
package com.lannonex.ltr.location;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lannonex.novellibrary.common.AppContext;

public class BaiduLocationSource extends LocationSource {

    /**
     * Created eagerly when the class loads; because the constructor is private, getInstance hands
     * out this single object.
     */
    private static BaiduLocationSource instance = new BaiduLocationSource();
    private static final String TAG = BaiduLocationSource.class.getSimpleName();
    /**
     * Guards the requesting flag, which start and stop both read and write.
     */
    private static Object lock = new Object();

    public static final BaiduLocationSource getInstance() {

        return instance;
    }


    private BaiduLocationSource() {
        requesting = false;
        this.setInterval(10);
    }
    /**
     * Baidu location client instance
     */
    private LocationClient client;

    /**
     * Indicator to judge if the location client has been initialized or not
     */
    private boolean started = false;

    /**
     * Indicator to judge if a location request is running
     */
    private boolean requesting = false;

    /**
     * The body runs only on the first call; started is never reset, so the same client, listener
     * and options are kept afterwards.
     */
    private void initClient() {

        if (!this.started) {

            // 创建LocationClient类实例
            client = new LocationClient(AppContext.getContext());
            //注册监听函数
            BaiduListener listener = new BaiduListener();
            client.registerLocationListener(listener);
            // 配置定位参数
            LocationClientOption option = new LocationClientOption();
            // 设置定位模式，高精度
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // 返回的定位结果是百度经纬度
            option.setCoorType("bd09ll");
            // Asks the SDK for a fix every 1000 ms, although LocationCache stops the client at its
            // first callback.
            option.setScanSpan(1000);
            // Lets getAddrStr, getProvince, getCity and getDistrict return values in the listener.
            option.setIsNeedAddress(true);
            option.e(true);
            option.d(false);
            option.c(true);
            option.i(true);
            option.e(true);
            option.g(true);
            option.h(false);
            option.b(true);
            option.f(false);
            option.c();
            option.setOpenAutoNotifyMode(3000, 1, 1);
            // 设置LocationClientOption
            client.setLocOption(option);
            // 标识初始化定位客户端成功
            this.started = true;
        }
    }

    @Override
    public void start() {

        // Returns at once while a request is running, so repeated calls neither reconfigure nor
        // restart the client.
        synchronized (lock) {

            // 防止重复开启
            if (this.requesting) {
                return;
            }
        }
        // Must come before client is used, because client stays null until the first initClient
        // call.
        initClient();
        // Starts the client only when the SDK reports it is not already running.
        if (!client.isStarted()) {
            client.start();
        }

        synchronized (lock) {
            requesting = true;
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void stop() {

        // Does nothing unless start has marked a request as running; the client is stopped but
        // kept, so a later start reuses it.
        synchronized (lock) {

            // When started client must no-null because call this method
            // behind initClient method
            if (this.requesting) {

                this.requesting = false;
                // When stop request, the client state must be in started
                // and request loop must not stop running by system
                if (client != null && client.isStarted()) {
                    client.stop();
                }
            }
        }
    }


    public void enableDebug(boolean isDebug) {
    }

    @Override
    public void setListener(LocationCallback listener) {
        super.setListener(listener);
    }

    @Override
    protected void setResult(boolean isSuccess, Float latitude, Float longitude, String address, String province, String city, String district) {

        super.setResult(isSuccess, latitude, longitude, address, province, city, district);
    }

    @Override
    public LocationResult getResult() {
        return super.getResult();
    }

    @Override
    public void setInterval(int second) {

        super.setInterval(second);
    }
    class BaiduListener extends BDAbstractLocationListener {

        /**
         * 定位请求回调函数
         *
         * @param location 定位结果
         */
        @Override
        public void onReceiveLocation(BDLocation location) {

            // A type 65 result is kept only when latitude is within -90..90 and longitude within
            // -180..180. Types 61 and 161 are kept without that check. Any other type saves
            // nothing and leaves the previous result in place.
            int result = location.getLocType();
            if (result == 65) {

                Float latitude = (float) location.getLatitude();
                Float longitude = (float) location.getLongitude();

                if (latitude <= 90 && latitude >= -90 && longitude <= 180 && longitude >= -180) {
                    // 纬度
                    // 经度
                    // 地址信息
                    // 省
                    // 市
                    // 区
                    setResult(true, latitude, longitude, location.getAddrStr(),
                            location.getProvince(), location.getCity(), location.getDistrict());

                }
            } else if (result == 61 || result == 161) {

                // GPS定位结果
                // 基于网络定位结果
                setResult(true, (float) location.getLatitude(), (float) location.getLongitude(), location.getAddrStr(),
                        location.getProvince(), location.getCity(), location.getDistrict());
            }

            // Runs for every delivery, including types that saved nothing, so getResult may then
            // return an earlier result or null. The default listener from LocationSource throws
            // here until setListener replaces it.
            if (listener != null) {
                listener.onLocationChanged(BaiduLocationSource.this);
            }
        }

    }
}
