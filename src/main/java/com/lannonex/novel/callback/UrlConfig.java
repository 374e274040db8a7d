/*
 * Holds the SDK's service hosts and page addresses as public static strings. They start out null
 * and are filled by init(context) from Android string resources. init loads production values
 * first and, only when DebugConfig.debugEnabled is true, runs loadTestUrls to reassign them with
 * test resources and test-style compositions. Many fields are derived from earlier ones, chiefly
 * maoPuDomain and bookHomeDomain, so the assignment order inside each loader matters. ApiEndpoints
 * copies these fields when it is first initialized.
 */
package com.lannonex.novel.callback;

import android.content.Context;
import android.content.res.Resources;

import com.lannonex.ltr.R;

/**
 * 小说 SDK 域名/服务地址配置
 *
 * 使用方式：
 *   UrlConfig.init(context);          // 初始化（调一次）
 *   UrlConfig.sdkFictionDomain        // 访问域名
 */
public class UrlConfig {

    public static String readWholeActivityUrl;
    public static String wxPayUrl;              // 微信支付
    public static String bookDomain;
    public static String bookInfo;
    public static String logInfo;
    public static String searchService;         // 搜索服务
    public static String maoPuDomain;           // 猫扑域名
    public static String maoPuShareUrl;         // 猫扑分享域名
    public static String passportDomain;        // 账号模块域名
    /**
     * sdkFictionDomain and sdkFictionPath are assigned the same expression in both loaders, so
     * they always hold equal values after init.
     */
    public static String sdkFictionDomain;
    public static String jsonService;
    public static String payDomain;             // 支付  域名
    public static String protocolUrl;           // 用户隐私协议
    public static String novelApiDomain;
    public static String taskNovelApi;
    public static String taskCenterUrl;
    public static String signShareUrl;
    public static String taskShareUrl;

    public static String accessKey;
    public static String sk;
    public static String activityDomain;        //  活动域名
    public static String msgDomain;             //  消息中心域名
    public static String dataCenterDomain;      // 数据中心域名  用来log上报
    /**
     * In production this field is bookHomeDomain unchanged. In test mode it is bookHomeDomain +
     * "/cleam", so the vip and noveltask pages in ApiEndpoints gain a "/cleam" segment under test.
     */
    public static String homeUrl;
    public static String hi3Domain;
    public static String bookHomeDomain;
    public static String appStartLogInfo;
    /**
     * In production this copies appStartLogInfo. In test mode it is maoPuDomain + "wxinstall"
     * instead, so it can differ from appStartLogInfo there.
     */
    public static String appStartLogDomain;
    public static String payAlipayUrl;          // alipay
    public static String payWxpayUrl;           // wxpay
    public static String bookPayDomain;
    public static String couponUrl;             // 优惠券url
    /**
     * This field is always a copy of novelApiDomain, taken after novelApiDomain is assigned in
     * each loader.
     */
    public static String novelApiPath;
    public static String uploadImgDomain;       // 上传图片域名
    public static String appShareUrl;           // app分享地址
    public static String bookDetailLogUrl;

    public static String bookMarketBaseUrl;
    public static String dspUrl;                // dsp 接口
    public static String apiUrl;
    public static String apiTimeoutUrl;         // 请求超时

    public static String ltrLogDomain;          // 自定义上报域名

    /**
     * Production reads this field from its resource. Test mode reuses the same production resource
     * and appends "/test/".
     */
    public static String cdnDownloadDomain;     // cdn下载

    public static String interactiveAdDomain;   // 互动广告域名
    public static String sdkFictionPath;
    public static String adShowUrl;
    public static String adClickUrl;
    public static String searchServiceNew;

    public static String updateUrl;

    private static void initExtras() {
    }

    /**
     * The context is used only to reach its Resources. The method can be called again: each call
     * reloads production values before any test overrides, so repeated calls do not stack test
     * prefixes.
     */
    public static void init(Context context) {
        Resources res = context.getResources();
        initResources(res);
        // Production URLs are always loaded first; debug mode overrides them with test URLs
        loadProductionUrls(res);

        // The flag is read only here. Changing DebugConfig later has no effect until init runs
        // again, and it never updates strings already captured by ApiEndpoints.
        if (DebugConfig.debugEnabled) {
            loadTestUrls(res);
            initExtras();
        }
    }

    private static void initResources(Resources res) {
    }

    /**
     * maoPuDomain and bookHomeDomain are read before the fields built from them. If a derived
     * assignment were moved above its source, it would join "null" or a stale value.
     */
    private static void loadProductionUrls(Resources res) {
        maoPuShareUrl = res.getString(R.string.mao_pu_share);
        bookHomeDomain = res.getString(R.string.book_home_domain);
        cdnDownloadDomain = res.getString(R.string.book_cdn_download_domain);
        bookPayDomain = bookHomeDomain;
        bookDomain = res.getString(R.string.book_domain);
        bookInfo = res.getString(R.string.book_info);
        logInfo = res.getString(R.string.log_info);
        accessKey = res.getString(R.string.ak);
        sk = res.getString(R.string.sk);
        searchService = res.getString(R.string.search_service);
        appStartLogInfo = res.getString(R.string.log_app_start_info);
        maoPuDomain = res.getString(R.string.mao_pu_domain);
        // Production puts the service prefix before maoPuDomain. With a maoPuDomain of D, this
        // gives "passportD", and the next line gives "literatureD/sdkfiction".
        passportDomain = "passport" + maoPuDomain;
        sdkFictionDomain = "literature" + maoPuDomain + "/sdkfiction";
        sdkFictionPath = "literature" + maoPuDomain + "/sdkfiction";
        dataCenterDomain = "datacenter" + maoPuDomain;
        uploadImgDomain = "upimg1" + maoPuDomain;
        taskNovelApi = res.getString(R.string.task_novelapi);
        novelApiDomain = "literature" + maoPuDomain + "/novelapi";
        jsonService = res.getString(R.string.json_service);
        payDomain = "pay" + maoPuDomain;
        protocolUrl = res.getString(R.string.protocol);
        // The three H5 page addresses append resource paths to bookHomeDomain. That is why
        // bookHomeDomain is loaded near the top of this method.
        taskCenterUrl = bookHomeDomain + res.getString(R.string.task_center_url);
        signShareUrl = bookHomeDomain + res.getString(R.string.sign_share_url);
        taskShareUrl = bookHomeDomain + res.getString(R.string.task_share_url);
        wxPayUrl = res.getString(R.string.maopu_wx_pay);
        updateUrl = res.getString(R.string.maopu_update);
        msgDomain = "msg" + maoPuDomain;
        activityDomain = "activity" + maoPuDomain;
        homeUrl = bookHomeDomain;
        hi3Domain = "hi3" + maoPuDomain;
        appStartLogDomain = appStartLogInfo;
        payAlipayUrl = res.getString(R.string.home_pay_url) + "/api/security/fiction/vip_order/alipay";
        payWxpayUrl = res.getString(R.string.home_pay_url) + "/api/security/fiction/vip_order/wxpay";
        couponUrl = res.getString(R.string.coupon_url);
        novelApiPath = novelApiDomain;
        bookMarketBaseUrl = res.getString(R.string.book_market_base_url);
        dspUrl = res.getString(R.string.dsp_url);
        apiUrl = res.getString(R.string.api_url);
        apiTimeoutUrl = res.getString(R.string.api_timeout_url);
        adShowUrl = res.getString(R.string.sdk_ad_show_url);
        adClickUrl = res.getString(R.string.sdk_ad_click_url);
        readWholeActivityUrl = res.getString(R.string.read_whole_activity_url);
        appShareUrl = res.getString(R.string.app_share);
        searchServiceNew = res.getString(R.string.search_service_new);
        ltrLogDomain = res.getString(R.string.ltrlog_domain);
        bookDetailLogUrl = "log" + maoPuDomain + "/app/literature/book/detail";


        // 互动广告
        interactiveAdDomain = res.getString(R.string.interactive_ad_domain);
    }

    /**
     * Runs only after loadProductionUrls. It reassigns the fields from "_test" or "test_"
     * resources or builds them from the test maoPuDomain, and it relies on interactiveAdDomain
     * still holding its production value.
     */
    private static void loadTestUrls(Resources res) {
        maoPuShareUrl = res.getString(R.string.mao_pu_share_test);
        bookHomeDomain = res.getString(R.string.book_home_domain_test);
        cdnDownloadDomain = res.getString(R.string.book_cdn_download_domain) + "/test/";
        bookPayDomain = res.getString(R.string.book_pay_domain_test);
        bookDomain = res.getString(R.string.test_book_domain);
        logInfo = res.getString(R.string.test_log_info);
        bookInfo = res.getString(R.string.test_book_info);
        accessKey = res.getString(R.string.test_ak);
        sk = res.getString(R.string.test_sk);
        searchService = res.getString(R.string.test_search_service);
        appStartLogInfo = res.getString(R.string.test_log_app_start_info);
        maoPuDomain = res.getString(R.string.test_mao_pu_domain);
        // Test mode reverses the production order and puts the service prefix after maoPuDomain.
        // With a maoPuDomain of T, this gives "Tpassport" and "Tliterature/sdkfiction".
        passportDomain = maoPuDomain + "passport";
        sdkFictionDomain = maoPuDomain + "literature" + "/sdkfiction";
        sdkFictionPath = maoPuDomain + "literature" + "/sdkfiction";
        dataCenterDomain = maoPuDomain + "datacenter";
        uploadImgDomain = maoPuDomain + "upimg1";
        jsonService = res.getString(R.string.test_json_service);
        payDomain = maoPuDomain + "pay";
        protocolUrl = res.getString(R.string.test_protocol);
        taskNovelApi = maoPuDomain + "literature" + "/novelapi";
        novelApiDomain = maoPuDomain + "literature" + "/novelapi";
        taskCenterUrl = bookHomeDomain + res.getString(R.string.test_task_center_url);
        taskShareUrl = bookHomeDomain + res.getString(R.string.test_task_share_url);
        signShareUrl = bookHomeDomain + res.getString(R.string.test_sign_share_url);
        wxPayUrl = res.getString(R.string.maopu_wx_pay_test);
        updateUrl = res.getString(R.string.maopu_update_test);
        msgDomain = maoPuDomain + "msg";
        activityDomain = maoPuDomain + "activity";
        homeUrl = bookHomeDomain + "/cleam";
        hi3Domain = maoPuDomain + "hi3";
        // The test value is composed from maoPuDomain, whereas production simply copies
        // appStartLogInfo.
        appStartLogDomain = maoPuDomain + "wxinstall";
        payAlipayUrl = res.getString(R.string.test_home_pay_url) + "/api/security/fiction/vip_order/alipay";
        payWxpayUrl = res.getString(R.string.test_home_pay_url) + "/api/security/fiction/vip_order/wxpay";
        couponUrl = res.getString(R.string.coupon_test_url);
        novelApiPath = novelApiDomain;
        bookMarketBaseUrl = res.getString(R.string.test_book_market_base_url);
        dspUrl = res.getString(R.string.dsp_test_url);
        apiUrl = res.getString(R.string.api_test_url);
        apiTimeoutUrl = res.getString(R.string.api_timeout_test_url);
        adShowUrl = res.getString(R.string.sdk_ad_show_test_url);
        adClickUrl = res.getString(R.string.sdk_ad_click_test_url);
        readWholeActivityUrl = res.getString(R.string.read_whole_activity_test_url);
        appShareUrl = res.getString(R.string.test_app_share);
        searchServiceNew = res.getString(R.string.test_search_service_new);
        // Unlike production, which takes the resource as-is, the test value prefixes the test
        // resource with maoPuDomain.
        ltrLogDomain = maoPuDomain + res.getString(R.string.test_ltrlog_domain);
        bookDetailLogUrl = maoPuDomain + "log" + "/app/literature/book/detail";

        // This prepends "test-" to the production value set just before by loadProductionUrls.
        // That ordering in init is what keeps the prefix from appearing more than once.
        interactiveAdDomain = "test-" + interactiveAdDomain;
    }
}
