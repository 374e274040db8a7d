/*
 * Gathers device, app, account, channel and location values from helper classes and assembles them
 * into the forms requests need. These are parameter maps for API calls, tab-separated statistics
 * lines, and JSON strings for Wi-Fi and environment data and for ad requests. Getters query their
 * helpers on each call; accSource is the only state kept in this class. Empty values are often
 * replaced by the text "null" through nullIfEmpty, but each builder applies that differently, so
 * check the individual method before changing a field.
 */
package com.lannonex.novel.display;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lannonex.ltr.R;
import com.lannonex.ltr.ad.bean.GetADRequestParams;
import com.lannonex.ltr.location.LocationCache;
import com.lannonex.novel.bean.MpAccountInfo;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.config.AppBootstrap;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.util.ColorUtils;
import com.lannonex.novellibrary.utils.net.NetworkUtils;
import com.lannonex.novellibrary.common.prefs.PreferenceUtil;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestInfo {
    /**
     * Starts empty and stays empty until setAccSource runs. getCommonParams puts it in unchanged,
     * so a null set here becomes a null map value.
     */
    private static String accSource = "";

    public static void setAccSource(String src) {
        accSource = src;
    }


    public static String getAccSource() {
        return accSource;
    }

    /**
     * 派发系统描述信息
     *
     * @return 系统名称加版本号
     */
    public static String getOsDescription() {
        return "Android " + ColorUtils.getOsVersion();
    }

    /**
     * 固定设备类型为Android, 终端类型标识
     */
    public static String getOsType() {
        return "Android";
    }

    /**
     * 返回小写的IMEI
     */
    public static String getImei() {
        // Lowercases the value. A null result from ColorUtils passes through as null.
        String imei = ColorUtils.getImei(AppContext.getContext());
        if (imei != null) {
            return imei.toLowerCase();
        } else return imei;
    }

    /**
     * Sent as appqid in both parameter maps, as qid in the ad request, and as the fourth column of
     * the stat lines.
     */
    public static String getAppQid() {
        return AppBootstrap.fullChannelCode;
    }

    /**
     * 接口参数 - 推广产品id
     */
    public static String getProductId() {
        // A missing preference key gives "", which getCommonParams turns into "null".
        return PreferenceUtil.getString(AppContext.getApplication(), "product_id", "");
    }

    /**
     * 接口参数 - 推广活动id
     */
    public static String getExtensionId() {
        return PreferenceUtil.getString(
                AppContext.getApplication(), "extension_id", "");
    }

    /**
     * 获取渠道号
     */
    public static String getChannelId() {
        return AppBootstrap.channelId;
    }

    /**
     * 客户端类型
     *
     * @return 固定字符串"APP".
     */
    public static String getPlatform() {
        return "APP";
    }

    public static String getPlatformId() {
        return "0";
    }

    /**
     * 获取apptypeId
     *
     * @return MPWXF
     */
    public static String getAppTypeId() {
        return "MPWXF";
    }

    /**
     * 返回App版本号名称
     */
    public static String getVersionName() {
        return ColorUtils.getVersionName(AppContext.getContext());
    }

    /**
     * getVersionName and getAppVersion return the same ColorUtils value. getAppVerString instead
     * reads the appver string resource, and the stat lines carry both.
     */
    public static String getAppVersion() {
        return ColorUtils.getVersionName(AppContext.getContext());
    }

    /**
     * 获取DeviceId，跟Imei不一样
     */
    public static String getDeviceId() {
        return ColorUtils.getDeviceId(AppContext.getContext());
    }

    /**
     * Model and vendor are the raw Build strings and go into the ad request unchanged.
     */
    public static String getModel() {
        return Build.MODEL;
    }


    public static String getVendor() {
        return Build.MANUFACTURER;
    }

    /**
     * 经纬度
     */
    public static String getPosition() {
        return LocationCache.getInstance().getPosition();
    }

    /**
     * 获取屏幕宽度。像素
     */
    public static int getScreenWidth() {

        int width = ColorUtils.getScreenWidth(AppContext.getContext());
        return width;
    }

    public static int getScreenHeight() {
        int height = ScreenUtils.getScreenHeight();
        return height;
    }

    public static String getOsVersion() {
        return ColorUtils.getOsVersion();
    }

    public static String getNetworkType() {
        return NetworkUtils.getNetworkType(AppContext.getContext());
    }

    /**
     * 获取用户id,未登录传""
     *
     * @return uid
     */
    public static String getUserId() {
        // Returns "" both when the user is logged out and when a logged-in account has no uid, so
        // callers cannot tell these cases apart from the result.
        MpAccountInfo mpAccountInfo = AccountManager.getInstance().getAccountInfo();
        if (mpAccountInfo.isLogin()) {
            return TextUtils.isEmpty(mpAccountInfo.getUid()) ? "" : mpAccountInfo.getUid();
        }
        return "";
    }

    /**
     * 获取用户token
     */
    public static String getToken() {
        MpAccountInfo mpAccountInfo = AccountManager.getInstance().getAccountInfo();
        if (mpAccountInfo.isLogin()) {
            return TextUtils.isEmpty(mpAccountInfo.getToken()) ? "" : mpAccountInfo.getToken();
        }
        return "";
    }

    /**
     * 获取apk软件名称:MPWXFANDROID
     */
    public static String getSoftName() {
        return "MPWXFANDROID";
    }

    /**
     * 软件简称(软件类型)
     *
     * @return BooklyF
     */
    public static String getSoftType() {
        return "BooklyF";
    }

    /**
     * 获取完整的版本名(软件版本号)
     */
    public static String getAppVerString() {
        return ResUtils.getString(AppContext.getContext(), R.string.appver);
    }

    public static boolean isLoggedIn() {
        MpAccountInfo mpAccountInfo = AccountManager.getInstance().getAccountInfo();
        return mpAccountInfo.isLogin();
    }

    /*token这里没处理*/
    public static Map<String, String> getCommonParams() {
        // Empty values become the literal "null" through nullIfEmpty. The exceptions are
        // accsource and the fixed constants, which go in exactly as returned. logExtensionId and
        // promoteid both carry the extension id.
        Map<String, String> params = new HashMap<>();

        params.put("ime", nullIfEmpty(getImei()));
        params.put("appqid", nullIfEmpty(getAppQid()));
        params.put("deviceid", nullIfEmpty(getDeviceId()));
        params.put("uid", nullIfEmpty(getUserId()));
        params.put("apptypeid", getAppTypeId());
        params.put("ver", getAppVersion());
        params.put("softname", getSoftName());
        params.put("softtype", getSoftType());
        params.put("os", getOsDescription());
        params.put("position", nullIfEmpty(getPosition()));
        params.put("network", nullIfEmpty(getNetworkType()));
        params.put("platformId", getPlatformId());
        params.put("platform", getPlatform());
        params.put("accsource", getAccSource());
        params.put("logproductid", nullIfEmpty(getProductId()));
        params.put("logExtensionId", nullIfEmpty(getExtensionId()));
        params.put("promoteid", nullIfEmpty(getExtensionId()));
        // virid is read from the account info without a login check.
        params.put("virid", nullIfEmpty(AccountManager.getInstance().getAccountInfo().getVirId()));
        MpAccountInfo mpAccountInfo = AccountManager.getInstance().getAccountInfo();
        if (mpAccountInfo != null) {
            // userId is filled from the account even when the user is logged out. It can therefore
            // differ from uid, which getUserId blanks when the user is not logged in.
            params.put("userId", nullIfEmpty(mpAccountInfo.getUid()));
        }
        return params;
    }

    public static String buildStatHeader() {
        // Joins ten fields with tabs in fixed positions, so adding or reordering a field shifts
        // every later column. Null fields become the text "null" through string concatenation,
        // while empty ones stay empty, unlike values passed through nullIfEmpty.
        String softType = getSoftType();
        String softName = getSoftName();
        String imei = getImei();
        String channelCode = getAppQid();
        String apptypeid = getAppTypeId();
        String ver = getAppVersion();
        String os = getOsDescription();
        String uid = getUserId();
        String appver = getAppVerString();
        String deviceid = getDeviceId();

        return softType + "\t" + softName + "\t" + imei + "\t" + channelCode + "\t" + apptypeid + "\t" +
                ver + "\t" + os + "\t" + uid + "\t" + appver + "\t" + deviceid;

    }

    public static String getTabFrom() {
        return "";
    }

    public static String getContentId() {
        return "";
    }

    public static String getContentType() {
        return "";
    }

    /**
     * Builds a JSON object of Wi-Fi, location and battery values for the stat lines. An absent
     * MAC, SSID or BSSID is written as the text "null", never as JSON null.
     */
    public static String getWifiInfoJson() {
        // The MAC here comes from MacAddressUtils, not from getMacAddress below.
        String mac = MacAddressUtils.getMacAddress();
        // ssid and bssid keep the text "null" unless Wi-Fi is enabled and connection info is
        // available.
        String ssid = "null";
        String bssid = "null";
        WifiManager wifiManager = (WifiManager) AppContext.getApplication().getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                // Android reports the SSID in double quotes when it decodes as UTF-8 text, so
                // trimAround strips one quote from each end; for example, "\"abc\"" becomes abc.
                ssid = wifiInfo.getSSID();
                bssid = wifiInfo.getBSSID();
            }
        }
        JSONObject object = new JSONObject();
        // A JSONException is printed, and the object built so far is still returned.
        try {
            object.put("mac", TextUtils.isEmpty(mac) ? "null" : mac);
            object.put("ssid", TextUtils.isEmpty(ssid) ? "null" : trimAround(ssid, "\""));
            object.put("bssid", TextUtils.isEmpty(bssid) ? "null" : bssid);
            // lat and lng come from LocationCache, while ele, state and temperature come from
            // BatteryInfo.
            object.put("lat", LocationCache.getInstance().getLatitude());
            object.put("lng", LocationCache.getInstance().getLongitude());
            BatteryInfo environmentDataUtil = BatteryInfo.getInstance(AppContext.getContext());
            object.put("ele", environmentDataUtil.getLevel());
            object.put("state", environmentDataUtil.getState());
            object.put("temperature", environmentDataUtil.getTemperature());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    public static String getMacAddress() {
        String mac;
        // API 24 (N) and later use ColorUtils.getMacAddress; earlier versions use
        // ColorUtils.getWifiMacAddress with the app context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mac = ColorUtils.getMacAddress();
        } else {
            mac = ColorUtils.getWifiMacAddress(AppContext.getContext());
        }

        return mac;
    }

    /**
     * Uses the same ten leading columns as buildStatHeader, followed by the literal toutiaosdk,
     * the Wi-Fi JSON and the event id, which becomes "null" when empty. That makes thirteen
     * tab-separated columns in all.
     */
    public static String buildToutiaoStat(String eventId) {
        String softType = getSoftType();
        String softName = getSoftName();
        String imei = getImei();
        String channelCode = getAppQid();
        String apptypeid = getAppTypeId();
        String ver = getAppVersion();
        String os = getOsDescription();
        String uid = getUserId();
        String appver = getAppVerString();
        String deviceid = getDeviceId();

        String toutiaosdk = "toutiaosdk";
        String wifiJson = getWifiInfoJson();
        return softType + "\t" + softName + "\t" + imei + "\t" + channelCode + "\t" + apptypeid + "\t" +
                ver + "\t" + os + "\t" + uid + "\t" + appver + "\t" + deviceid + "\t" + toutiaosdk
                + "\t" + wifiJson + "\t" + nullIfEmpty(eventId);

    }


    /**
     * Uses the same layout as buildToutiaoStat, with hdbottom as the marker column and the
     * platform argument, or "null", in the last column.
     */
    public static String buildHdbottomStat(String platform) {
        String softType = getSoftType();
        String softName = getSoftName();
        String imei = getImei();
        String channelCode = getAppQid();
        String apptypeid = getAppTypeId();
        String ver = getAppVersion();
        String os = getOsDescription();
        String uid = getUserId();
        String appver = getAppVerString();
        String deviceid = getDeviceId();

        String wifiJson = getWifiInfoJson();
        return softType + "\t" + softName + "\t" + imei + "\t" + channelCode + "\t" + apptypeid + "\t" +
                ver + "\t" + os + "\t" + uid + "\t" + appver + "\t" + deviceid + "\t" + "hdbottom"
                + "\t" + wifiJson + "\t" + nullIfEmpty(platform);

    }


    /*AD请求日志*/
    public static String buildAdRequestJson(String adslotId) {
        GetADRequestParams adRequestParams = new GetADRequestParams();
        String deviceid = getDeviceId();
        String mac = getMacAddress();
        String imei = getImei();
        String vendor = getVendor();
        String model = getModel();
        String osVersion = getOsVersion();
        String softType = RequestInfo.getSoftType();
        String softName = RequestInfo.getSoftName();
        RequestInfo.getPosition();
        String appQid = RequestInfo.getAppQid();
        String appTypeId = RequestInfo.getAppTypeId();
        // Only the user agent is defaulted to "null"; the other values are passed as returned.
        String useragent = ColorUtils.getUserAgent();

        useragent = useragent == null || useragent.equals("") ? "null" : useragent;

        adRequestParams.setSlotid(adslotId);
        adRequestParams.setDeviceid(deviceid);
        adRequestParams.setDevicetype("1");
        adRequestParams.setVendor(vendor);
        adRequestParams.setModel(model);
        // Width comes from ColorUtils and height from ScreenUtils, both read on each call.
        adRequestParams.setDevicewidth(getScreenWidth());
        adRequestParams.setDeviceheight(getScreenHeight());
        adRequestParams.setImei(imei);
        adRequestParams.setOs("Android");
        adRequestParams.setOsver(osVersion);
        adRequestParams.setMac(mac);
        adRequestParams.setSoftname(softName);
        adRequestParams.setSofttype(softType);
        adRequestParams.setQid(appQid);
        adRequestParams.setTypeid(appTypeId);
        adRequestParams.setAppver(getAppVersion());
        adRequestParams.setUseragent(useragent);

        // Uses a plain Gson rather than the GsonUtils instance, so null fields are omitted and
        // HTML characters are escaped in the output.
        Gson gson = new Gson();
        String s = gson.toJson(adRequestParams);

        return s;
    }

    //如果str是empty或者null,返回"null"字符串(主要用于非url的header类型)
    public static String nullIfEmpty(String str) {
        // null or "" becomes the text "null"; any other string, including whitespace, is returned
        // unchanged.
        String res = str;
        if (TextUtils.isEmpty(str)) {
            res = "null";
        }
        return res;
    }

    /**
     * Unlike getCommonParams, these values but ime go in raw, so null or empty values are not
     * replaced by "null". uid and accid both carry getUserId(). plantform and platform both carry
     * getPlatform(). iswifi carries the network type string.
     */
    public static Map<String, String> getListParams(int pageNum) {
        Map<String, String> params = new HashMap<>();
        params.put("ime", nullIfEmpty(getImei()));
        params.put("appqid", getAppQid());
        params.put("deviceid", getDeviceId());
        params.put("uid", getUserId());
        params.put("apptypeid", getAppTypeId());
        params.put("softname", getSoftName());
        params.put("softtype", getSoftType());
        // pagenum is the decimal text of pageNum; for example, 3 becomes "3".
        params.put("pagenum", pageNum + "");
        // os here is the bare "Android" from getOsType, whereas getCommonParams sends
        // getOsDescription, which includes the version.
        params.put("os", getOsType());
        params.put("position", getPosition());
        params.put("ver", getAppVersion());
        params.put("network", getNetworkType());
        params.put("noveltype", "");//目前传空
        params.put("plantform", getPlatform());
        params.put("appver", getAppVerString());
        params.put("osver", getOsVersion());
        params.put("accid", getUserId());

        params.put("platform", getPlatform());
        params.put("iswifi", getNetworkType());
        return params;
    }


    //去掉首尾的指定的前后缀,例如去掉 "abc"的双引号
    public static String trimAround(String str, String ch) {
        // Removes at most one ch from each end; null or empty input is returned as is. A lone
        // quote reduces to "", because after the prefix is cut nothing is left to match the
        // suffix.
        if (!TextUtils.isEmpty(str)) {
            if (str.startsWith(ch)) {
                str = str.substring(ch.length());
            }
            if (str.endsWith(ch)) {
                str = str.substring(0, str.length() - ch.length());
            }
        }
        return str;
    }
}
