package com.lannonex.novel.callback;

/**
 * API URL 集中管理 —— mop-novel SDK HTTP 端点
 *
 * <p>按业务模块分组，URL 大多基于 UrlConfig 中的域名拼接。</p>
 */
public class ApiEndpoints {

    // ==================== 用户认证与账户 ====================

    /** 用户进入 */
    public static String userIntoUrl = "https://" + UrlConfig.sdkFictionPath + "/user/into";

    /** 用户信息获取 */
    public static String userInfoUrl = "https://" + UrlConfig.sdkFictionPath + "/user/userInfo";

    /** 充值 */
    public static String topUpUrl = "https://" + UrlConfig.bookPayDomain + "/appwx/topup.html";

    /** MopNovel 上报日志 */
    public static String logReportUrl = "http://" + UrlConfig.logInfo + "/mopletterapp/logreport";

    /** 活跃度上报 */
    public static String activeUrl = "http://" + UrlConfig.logInfo + "/mopletterh5/active";

    /** 登录模块（LoginApi）：短信验证码、手机号登录、第三方登录与绑定、昵称、渠道绑定 */
    public static String sendSmsUrl = "https://" + UrlConfig.passportDomain + "/sms/send";
    public static String phoneLoginUrl = "https://" + UrlConfig.passportDomain + "/login/mobile";
    public static String thirdLoginUrl = "https://" + UrlConfig.passportDomain + "/third/login";
    public static String thirdBindPhoneUrl = "https://" + UrlConfig.passportDomain + "/third/bindPhone";
    public static String thirdRegisterUrl = "https://" + UrlConfig.passportDomain + "/third/register";
    public static String nicknameUrl = "https://" + UrlConfig.passportDomain + "/user/nickname";
    public static String connectUrl = "http://" + UrlConfig.novelApiDomain + "/user/connect";

    // ==================== 搜索 ====================

    /** 搜索（ES） */
    public static String searchUrl = UrlConfig.searchServiceNew + "/mopfictionsearch/search.es";

    /** 搜索（LTR） */
    public static String ltrSearchUrl = UrlConfig.jsonService + "search/ltr_search.json";

    /** 热搜 */
    public static String hotSearchesUrl = "http://" + UrlConfig.updateUrl + "/ng/topsearches/data.json";

    /** 热搜 v1 */
    public static String hotSearchV1Url = "http://" + UrlConfig.novelApiDomain + "/search/v1/hotsearch";

    // ==================== 应用日志 ====================

    /** 安装上报 */
    public static String installLogUrl = "http://" + UrlConfig.appStartLogInfo + "/mopapp_log/install";

    /** 在线上报 */
    public static String onlineLogUrl = "http://" + UrlConfig.appStartLogInfo + "/mopapp_log/online";

    // ==================== 书籍数据 ====================

    /** 获取书籍详情 */
    public static String bookDetailUrl = "https://" + UrlConfig.sdkFictionPath + "/book/getBookDetail";

    /** 获取书籍章节 */
    public static String bookSectionsUrl = "https://" + UrlConfig.sdkFictionPath + "/book/getBookSections";

    /** 推送收到通知上报 */
    public static String pushReceiveLogUrl = "http://" + UrlConfig.dataCenterDomain + "/log/mopNovel/pushReceiveLog";

    /** 推送点击通知上报 */
    public static String pushClickLogUrl = "http://" + UrlConfig.dataCenterDomain + "/log/mopNovel/pushClickLog";

    /** 用户收藏获取 */
    public static String userCollectUrl = "https://" + UrlConfig.sdkFictionPath + "/book/getUserCollect";

    /** 用户收藏添加 */
    public static String collectBookUrl = "https://" + UrlConfig.sdkFictionPath + "/book/collect";

    /** 非 VIP 章节详情 */
    public static String novipSectionUrl = "https://" + UrlConfig.sdkFictionPath + "/section/novip/detail";

    /** VIP 章节详情 */
    public static String vipSectionUrl = "https://" + UrlConfig.sdkFictionPath + "/section/vip/detail";

    /** 取消订阅 */
    public static String deleteSubscribeUrl = "https://" + UrlConfig.sdkFictionPath + "/book/delSubscribe";

    /** 开启更新提醒（追书）*/
    public static String openTipsUrl = "https://" + UrlConfig.sdkFictionPath + "/book/openTips";

    /** 获取书籍追更状态（追书）*/
    public static String checkStatusUrl = "https://" + UrlConfig.sdkFictionPath + "/book/checkStatus";

    /** 关闭更新提醒（追书）*/
    public static String closeTipsUrl = "https://" + UrlConfig.sdkFictionPath + "/book/closeTips";

    /** Mop 注销 */
    public static String logoutUrl = "https://" + UrlConfig.sdkFictionPath + "/user/logout";

    // ==================== 签到与任务 ====================

    /** 任务中心页 H5 URL */
    public static String taskCenterPageUrl = "https://" + UrlConfig.taskCenterUrl;

    /** App 分享地址 */
    public static String shareUrl = UrlConfig.appShareUrl;

    /** 签到分享页 URL */
    public static String signShareBaseUrl = "http://" + UrlConfig.signShareUrl;

    /** 任务完成后回调接口 */
    public static String taskCompleteUrl = "http://" + UrlConfig.novelApiDomain + "/task/v1/app/complete";

    /** 签到分享回调接口 */
    public static String signShareReportUrl = "http://" + UrlConfig.novelApiDomain + "/sign/v2/app/share";

    /** 任务配置 */
    public static String taskConfigUrl = "http://" + UrlConfig.novelApiDomain + "/task/v1/app/config";

    // ==================== 分享上报 ====================

    /** App 分享成功上报 */
    public static String shareLogUrl = "http://" + UrlConfig.logInfo + "/mopletterapp/share";

    /** 分享成功回调接口 */
    public static String shareCallbackUrl = "http://" + UrlConfig.activityDomain + "/api/common/fiction/shareCallback";

    /** 猫扑分享基础 URL */
    public static String bookShareBaseUrl = UrlConfig.maoPuShareUrl;

    /** 猫扑分享配置 URL */
    public static String shareUrlConfigUrl = "http://" + UrlConfig.updateUrl + "/novelVersion/v1.0/getShareUrl";

    /** 获取小说相关配置 URL */
    public static String novelConfigUrl = "http://" + UrlConfig.updateUrl + "/config/getNovelConfig";

    /** 微信 SNS 接口 */
    public static String weixinSnsUrl = "https://api.weixin.qq.com/sns/";

    /** 获取用户余额 URL */
    public static String userBalanceUrl = "https://" + UrlConfig.payDomain + "/page/trade/fiction/user_balance";

    // ==================== 推送绑定 ====================

    /** 推送 push 注册 ID 上报绑定 */
    public static String bindPushIdUrl = "http://" + UrlConfig.msgDomain + "/api/push/bindRegistrationId";

    /** 推送 push 注册 ID 与用户解绑 */
    public static String unbindPushIdUrl = "http://" + UrlConfig.msgDomain + "/api/push/unBindRegistrationId";

    /** 推送 ClientId 上报 */
    public static String setClientIdUrl = "http://" + UrlConfig.msgDomain + "/api/push/setClientId";

    // ==================== WebView 页面 ====================

    /** 分享页（cleam） */
    public static String cleamShareUrl = "https://" + UrlConfig.bookHomeDomain + "/cleam/appwx/toshare.html";

    /** 分享页 */
    public static String wxShareUrl = "https://" + UrlConfig.bookHomeDomain + "/appwx/toshare.html";

    /**
     * These push behaviour logs share the dataCenterDomain base and "/log/mopNovel/" prefix with
     * pushReceiveLogUrl and pushClickLogUrl. Only the last path segment differs between them.
     */
    public static String pushStayTimeLogUrl = "http://" + UrlConfig.dataCenterDomain + "/log/mopNovel/pushStayTimeLog";
    public static String pushOpenSectionLogUrl = "http://" + UrlConfig.dataCenterDomain + "/log/mopNovel/pushOpenSectionLog";
    public static String pushIntoReadLogUrl = "http://" + UrlConfig.dataCenterDomain + "/log/mopNovel/pushIntoReadLog";
    public static String pushCollectLogUrl = "http://" + UrlConfig.dataCenterDomain + "/log/mopNovel/pushCollectLog";
    /**
     * This field uses the same https sdkFictionPath base as userIntoUrl and logoutUrl, under the
     * "/user/" path.
     */
    public static String errorLoginLogUrl = "https://" + UrlConfig.sdkFictionPath + "/user/errorLoginLog";
    /**
     * This is a fixed absolute address that does not depend on UrlConfig, so it stays the same in
     * production and test mode.
     */
    public static String weiboUserUrl = "https://api.weibo.com/2/users/show.json";//微博获取个人信息GET

    // ==================== 图片上传 ====================

    /** SDK图片上传 URL */
    public static String uploadImgUrl = "http://" + UrlConfig.uploadImgDomain + "/file/uploadImg.json";

    /** SDK规则图片上传 URL */
    public static String saveRuleImgUrl = "http://" + UrlConfig.uploadImgDomain + "/file/saveRuleImg.json";

    // ==================== 用户扩展信息 ====================

    /** 用户扩展信息更新 */
    public static String userExtendUpdateUrl = "http://" + UrlConfig.novelApiDomain + "/userExtend/update";

    // ==================== 推荐 & 收藏 ====================

    /** 猜你喜欢 */
    public static String guessYouLikeUrl = "http://" + UrlConfig.novelApiDomain + "/book/v1/guessYouLike";

    /** 书籍详情推荐 */
    public static String recommendBookDetailUrl = "http://" + UrlConfig.novelApiDomain + "/recommend/app/bookdetail";

    /** 收藏阅读 API */
    public static String collectReadUrl = "http://" + UrlConfig.novelApiDomain + "/eastday/task/v1/book/collectRead";
    /**
     * This field shares the "/eastday/task/v1/book/" prefix on novelApiDomain with collectReadUrl.
     */
    public static String collectDetailUrl = "http://" + UrlConfig.novelApiDomain + "/eastday/task/v1/book/collectDetail";

    /** 安装列表上报 */
    public static String installAppListUrl = "http://" + UrlConfig.appStartLogDomain + "/mopapp_log/installapplist";

    /** VIP 页面 */
    public static String vipPageUrl = "https://" + UrlConfig.homeUrl + "/appwx/vip.html";

    /** 首页 VIP 页面 */
    public static String indexVipPageUrl = "https://" + UrlConfig.homeUrl + "/appwx/indexvip.html";

    /** 兴趣偏好接口 */
    public static String interestRecommendUrl = "http://" + UrlConfig.novelApiDomain + "/book/v1/interestRecommend";

    /** 获取读者已读状态 */
    public static String userReadUrl = "https://" + UrlConfig.sdkFictionPath + "/book/getUserRead";

    /** 添加读者已读状态 */
    public static String addReadUrl = "https://" + UrlConfig.sdkFictionPath + "/book/addRead";

    /** 删除读者已读状态 */
    public static String deleteReadUrl = "https://" + UrlConfig.sdkFictionPath + "/book/delRead";

    /** 头像设置 */
    public static String headPicEnabledUrl = "http://" + UrlConfig.novelApiDomain + "/userExtend/headPicEnabled";

    /** 每日一荐 */
    public static String dayRecommendUrl = "http://" + UrlConfig.novelApiDomain + "/book/v1/dayRecommend";

    // ==================== WebView 页面 URL ====================

    /** 小说任务页 URL */
    public static String novelTaskPageUrl = "https://" + UrlConfig.homeUrl + "/dftt/noveltask.html";

    /** 获取云控配置的 URL */
    public static String cloudConfigUrl = "http://" + UrlConfig.updateUrl + "/novelVersion/v1.0/getCloudConfig";

    /** 帮助问题列表 */
    public static String helpPageUrl = "https://" + UrlConfig.bookHomeDomain + "/appwxfree/help.html";

    /** 批量曝光上报 */
    public static final String batchShowUrl = "http://" + UrlConfig.logInfo + "/mopletterapp/batchshow";

    /** 章节下载详情 */
    public static String downloadDetailUrl = "https://" + UrlConfig.sdkFictionPath + "/section/download/detail";

    /** 猜你喜欢 V2 */
    public static String guessYouLikeV2Url = "http://" + UrlConfig.novelApiDomain + "/book/v2/guessYouLike";

    /** 收藏页面底部推荐 API */
    public static String collectBottomRecommendUrl = "http://" + UrlConfig.novelApiDomain + "/book/v1/collectBottomRecommend";


    /** 曝光上报 **/
    public static String bdShowUrl = "http://" + UrlConfig.logInfo + "/mopletterapp/bdshow";

    /** 点击上报 **/
    public static String bdClickUrl = "http://" + UrlConfig.logInfo + "/mopletterapp/bdclick";

    /** 用户任务和签到信息 */
    public static String userTaskSignInfoUrl = "http://" + UrlConfig.novelApiDomain + "/user/v1/getUserTaskAndSignInfo";

    /** Banner */
    public static String bannerUrl = "http://" + UrlConfig.updateUrl + "/config/wxnovel/getBanner";
    /** 获取全局弹窗配置 **/
    public static String popupConfigUrl = "http://" + UrlConfig.updateUrl + "/config/getPopupWindowConfig";
    /** 更新页（cleam） **/
    public static String cleamUpdatePageUrl = "https://" + UrlConfig.bookHomeDomain + "/cleam/appwx/update.html";

    /** 更新页 **/
    public static String updatePageUrl = "https://" + UrlConfig.bookHomeDomain + "/appwx/update.html";

    /** 赚钱方式 **/
    public static String earnMoneyWayPageUrl = "https://" + UrlConfig.bookHomeDomain + "/cleam/appwx/earnmoneyway.html";
    /**
     * Like the other novelApiDomain endpoints, this and the next field use plain http. In test
     * mode they resolve under maoPuDomain + "literature/novelapi".
     */
    public static String readTaskOpenUrl = "http://" + UrlConfig.novelApiDomain + "/task/unregister/readtask/isopen";
    public static String openPushUrl="http://"+UrlConfig.novelApiDomain+"/book/v1/openPush";

    /** 授权登录 **/
    public static String authLoginUrl="https://"+UrlConfig.sdkFictionPath+"/cgi/auth/literature/login";


    public static String appInstallReportUrl = "http://" + UrlConfig.novelApiPath + "/report/appinstall";

    // ==================== 广告 API 配置 ====================

    /** DSP 广告接口 base url（来自 UrlConfig）*/
    public static final String dspBaseUrl = UrlConfig.dspUrl;

    /** 广告 API base url（来自 UrlConfig）*/
    public static final String apiBaseUrl = UrlConfig.apiUrl;

    /** 超时广告请求 base url（来自 UrlConfig）*/
    public static final String apiTimeoutBaseUrl = UrlConfig.apiTimeoutUrl;

    /** 广告曝光上报 url（来自 UrlConfig）*/
    public static final String adShowBaseUrl = UrlConfig.adShowUrl;

    /** 广告点击上报 url（来自 UrlConfig）*/
    public static final String adClickBaseUrl = UrlConfig.adClickUrl;

    // ==================== 广告 API 配置 ====================

    /** 书城页面 url */
    public static final String indexPageUrl = UrlConfig.bookMarketBaseUrl + "/index.html";                   //首页
    /**
     * The book market pages add no scheme, because bookMarketBaseUrl is used exactly as stored. In
     * test mode that base comes from a separate test resource.
     */
    public static final String indexBoyPageUrl = UrlConfig.bookMarketBaseUrl + "/indexboy.html";             //男频
    public static final String indexGirlPageUrl = UrlConfig.bookMarketBaseUrl + "/indexgirl.html";           //女频
    /**
     * The value ends with "/". It is a directory-style base under updateUrl rather than a complete
     * resource path, so any suffix a caller adds goes inside it.
     */
    public static String adConfigUrl = "http://" + UrlConfig.updateUrl + "/ng/appadconfig/MaoPuF/android/";  //广告配置
    /**
     * This field is taken from UrlConfig unchanged, with no scheme or path added. Unlike the book
     * market fields just above it, it is not final.
     */
    public static String readWholeActivityBaseUrl = UrlConfig.readWholeActivityUrl;         //整本阅读活动页url


    // ==================== 其他 ====================

    /** 自定义上报域名 */
    public static String customOnlineUrl = "http://" + UrlConfig.ltrLogDomain + "/apponline/custom.s"; // 自定义上报url

    /** 自定义事件接口 */
    public static String appActUrl = "http://" + UrlConfig.logInfo + "/mopletterapp/appact"; // 自定义事件url

    /** 书籍状态 */
    public static String bookStatusUrl = "http://" + UrlConfig.novelApiDomain + "/book/qstatus";

    /** 目录页*/
    public static String cataloguePageUrl = "https://" + UrlConfig.bookHomeDomain + "/appwxfree/catalogue.html";

    /** 精品专题页*/
    public static String boutiquePageUrl = "https://" + UrlConfig.bookHomeDomain + "/appwxfree/boutique.html";

    /**
     * This field shares the "/recommend/app/" prefix on novelApiDomain with
     * recommendBookDetailUrl.
     */
    public static String hiddenTagListUrl = "http://" + UrlConfig.novelApiDomain + "/recommend/app/hiddentaglist";

    /** 推荐日志上报 */
    public static String recommendLogUrl = "http://" + UrlConfig.bookDetailLogUrl + "/recommend";

    /** 标签日志上报 */
    public static String labelLogUrl = "http://" + UrlConfig.bookDetailLogUrl + "/label";

    /** 互动广告页 URL */
    public static String interactiveAdUrl = "http://" + UrlConfig.interactiveAdDomain + "?isclient=1&isbottomopen=0&pgtype=";
}
