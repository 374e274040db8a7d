/*
 * Builds and sends the app's ad HTTP traffic. It fetches DSP ads for a page position, prefetches
 * them into AdManager's cache, and posts impression, click, slot-statistics and activity-entry
 * reports. Each constructor assigns at most one listener field and nothing else writes them, so an
 * instance notifies at most one position listener plus nothing else. requestAd routes a result to
 * that listener only when the page type and page number pair matches its position. The ad fetches
 * share one parameter recipe: common params, token, page type, page number and JSON built by
 * RequestInfo. The report methods enqueue a request and ignore the outcome, so nothing is retried
 * or surfaced to callers.
 */
package com.lannonex.ltr.ad.request;

import com.lannonex.ltr.ad.AdManager;
import com.lannonex.ltr.ad.callback.AdCallbacks;
import com.lannonex.ltr.ad.bean.AdContractInfo;
import com.lannonex.ltr.ad.bean.DspAdInfoBean;
import com.lannonex.ltr.ad.bean.DspLoadAdBean;
import com.lannonex.novel.bean.BaseBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.display.AsyncTaskHelper;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;
import com.lannonex.novellibrary.util.ColorUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The listener fields are the only state. Each call builds a fresh ApiService and parameter map,
 * so calls on one instance do not affect each other's requests.
 */
public class AdRequester {
    /**
     * Despite its click-callback type, this is the listener requestAd notifies through
     * onAdResponse for page type bookend, page 1. Only the AdClickCallback constructor sets it.
     */
    private AdCallbacks.AdClickCallback bookEndListener;       // 书末终点
    /**
     * Set only by the AdCloseCallback constructor. requestAd hands it results for bookdetail_ad1,
     * page 1.
     */
    private AdCallbacks.AdCloseCallback bookDetailListener;     // 书籍详情页
    private AdCallbacks.AdShowCallback chapterEndListener;     // 章末
    /**
     * Set only by the AdProgressCallback constructor. It receives onProgress(dataBean, 1) for page
     * type open, page 1, with a null ad on failure.
     */
    private AdCallbacks.AdProgressCallback openListener;      // 开屏广告
    /**
     * Set by the AdLoadCallback constructor. It is called from two places: loadDspAd calls onLoad,
     * and requestAd calls onAdResponse for neiye_chapter_middle, page 1.
     */
    private AdCallbacks.AdLoadCallback chapterMiddleListener;       // 章节中间
    /**
     * Notified after every requestAd response, success or failure, whatever the page type. The
     * request's identifiers are packed into an AdContractInfo.
     */
    private AdCallbacks.ContractCallback contractListener;

    /**
     * With no listener, requestAd still sends its request but tells nobody the result. Such an
     * instance is only useful for the report and prefetch methods, which take no listener.
     */
    public AdRequester(){

    }

    /**
     * Each constructor stores one listener. Overload resolution on the argument's callback type
     * decides which field is filled.
     */
    public AdRequester(AdCallbacks.ContractCallback contractListener) {
        this.contractListener = contractListener;
    }

    public AdRequester(AdCallbacks.AdProgressCallback listener) {
        this.openListener = listener;
    }

    public AdRequester(AdCallbacks.AdCloseCallback listener){
        this.bookDetailListener = listener;
    }

    public AdRequester(AdCallbacks.AdLoadCallback listener){
        this.chapterMiddleListener = listener;
    }

    public AdRequester(AdCallbacks.AdClickCallback listener){
        this.bookEndListener = listener;
    }

    /**
     * 广告插入，带回调
     * @param pagetype 广告位置
     * @param pagenum 页码
     * @param paramjson 请求信息
     * @param slotid 广告位id
     */
    public void loadDspAd(final String pagetype, final String pagenum, final String paramjson, final String slotid){
        // The work is split across AsyncTaskHelper's two callbacks. doInBackground makes the
        // request, and onPostExecute receives a DspAdInfoBean, the type doInBackground returns.
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.TaskCallback<String, DspAdInfoBean>() {
            @Override
            public DspAdInfoBean doInBackground(String jsonStr) {
                // The timeout pair 1000 and 1500 is passed to createServiceWithTimeout, the same
                // pair loadAd uses for requestAd.
                ApiService service = ApiClient.createServiceWithTimeout(ApiService.class, 1000, 1500);
                Map<String, String> params = RequestInfo.getCommonParams();
                params.put("mf_token", RequestInfo.getToken());
                params.put("pgtype", pagetype);
                params.put("pgnum", pagenum);
                params.put("issupdeeplink","0");
                params.put("param", RequestInfo.buildStatHeader());
                // The caller's paramjson is wrapped by buildAdRequestJson rather than sent as
                // given.
                params.put("paramjson", RequestInfo.buildAdRequestJson(paramjson));
                // The request uses requestDspAd and Retrofit's execute, which is synchronous, so
                // the calling thread blocks until a response or a timeout.
                Call<DspAdInfoBean> adCall = service.requestDspAd(ApiEndpoints.dspBaseUrl, params);

                try {
                    // execute throws IOException on network failure. A non-2xx response returns
                    // normally with a null body, which falls through to return null.
                    Response<DspAdInfoBean> response = adCall.execute();
                    if(response!=null && response.body()!=null){
                        return response.body();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Null is the one signal for every failure. onPostExecute drops it silently, so
                // the listener hears nothing when loading fails.
                return null;
            }

            @Override
            public void onPostExecute(DspAdInfoBean result) {
                if (result == null)
                    return;
                // Only the first entry of the data list is used. An empty or missing list means no
                // callback at all.
                DspAdInfoBean.DataBean dataBean = null;
                List<DspAdInfoBean.DataBean> dataBeanList = result.getData();
                if(dataBeanList != null && dataBeanList.size() > 0){
                    dataBean = dataBeanList.get(0);
                }
                if(dataBean != null){
                    // Records the arrival time on the bean in milliseconds before handing it on.
                    dataBean.setStarttime(System.currentTimeMillis());
                    // slotid was not sent to the server; it is passed through to the listener
                    // untouched, together with the page type and number.
                    chapterMiddleListener.onLoad(dataBean, slotid, pagetype, pagenum);
                }
            }

        });
    }

    /**
     * 广告插入，带回调
     * @param bean 广告请求信息
     */
    public void loadAd(DspLoadAdBean bean){
        // Delegates to requestAd with these arguments: bean.slotid in the paramsStr position, an
        // empty cpmintpgtype, canback false, and timeouts 1000 and 1500. The slotid is therefore
        // what buildAdRequestJson receives and what contractInfo.slotid later reports.
        requestAd(bean.pagetype, bean.pagenum, bean.slotid, "", false, 1000, 1500);
    }

    /**
     * Fetches one DSP ad asynchronously and dispatches it by position. cpmintpgtype and canback
     * are never sent to the server; they are only echoed back to listeners. The long timeouts are
     * narrowed by an int cast, so values above Integer.MAX_VALUE wrap.
     */
    public void requestAd(final String pageType, final String pageNum, final String paramsStr, final String cpmintpgtype, final boolean canback, long connectTime, long readTime) {
        ApiService service = ApiClient.createServiceWithTimeout(ApiService.class, (int) connectTime, (int) readTime);
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("mf_token", RequestInfo.getToken());
        params.put("pgtype", pageType);
        params.put("pgnum", pageNum);
        params.put("issupdeeplink","0");
        params.put("param", RequestInfo.buildStatHeader());
        // Same parameters as loadDspAd, with paramsStr in the role of paramjson.
        params.put("paramjson", RequestInfo.buildAdRequestJson(paramsStr));

        // Sent through ApiClient.enqueue, so this method returns before the response arrives and
        // the callbacks below run later.
        ApiClient.enqueue(service.getDspAd(ApiEndpoints.dspBaseUrl, params), new ApiClient.HttpCallback<DspAdInfoBean>() {
            @Override
            public void onSuccess(DspAdInfoBean result) {
                // dataBean stays null when the body or its list is empty, and the listeners are
                // still called with that null. loadDspAd instead returns early.
                DspAdInfoBean.DataBean dataBean = null;
                if(result != null){
                    List<DspAdInfoBean.DataBean> dataBeanList = result.getData();
                    if(dataBeanList != null && dataBeanList.size() > 0){
                        dataBean = dataBeanList.get(0);
                    }
                }
                // The checks are separate ifs, but the page types are distinct strings, so at most
                // one branch matches, and the page number must match as well. For example,
                // neiye_chapter_end with pageNum 3 reaches the chapter-end branch. The same type
                // with pageNum 1 notifies only the contract listener.
                if("open".equals(pageType) && "1".equals(pageNum)){  // 开屏广告
                    if(openListener != null) {
                        openListener.onProgress(dataBean, 1);
                    }
                }

                if("bookdetail_ad1".equals(pageType) && "1".equals(pageNum)){ // 详情页
                    if(bookDetailListener != null){
                        bookDetailListener.onAdResponse(dataBean, pageType, pageNum, cpmintpgtype, canback);
                    }
                }

                if("neiye_chapter_middle".equals(pageType) && "1".equals(pageNum)){ // 阅读章节中间 形式
                    if(chapterMiddleListener != null){
                        chapterMiddleListener.onAdResponse(dataBean, pageType, pageNum, cpmintpgtype, canback);
                    }
                }

                if("neiye_chapter_end".equals(pageType) && "3".equals(pageNum)){  // 章节末尾
                    if(chapterEndListener != null){
                        chapterEndListener.onAdResponse(dataBean, pageType, pageNum, cpmintpgtype, canback);
                    }
                }

                if("bookend".equals(pageType) && "1".equals(pageNum)){  // 书末终点
                    if(bookEndListener != null){
                        bookEndListener.onAdResponse(dataBean, pageType, pageNum, cpmintpgtype, canback);
                    }
                }

                // Runs for every page type after the position branch, so a contract listener sees
                // all results, including empty ones.
                if (contractListener != null){
                    AdContractInfo contractInfo = new AdContractInfo();
                    contractInfo.pagenum = pageNum;
                    contractInfo.pagetype = pageType;
                    // This is the paramsStr argument, which loadAd fills from bean.slotid.
                    contractInfo.slotid = paramsStr;
                    contractInfo.dataBean = dataBean;
                    contractListener.onContract(contractInfo);
                }
            }

            @Override
            public void onFailure(String message) {
                // Mirrors onSuccess with null in place of the ad, so listeners see a network
                // failure exactly as they see an empty response. The failure message is not passed
                // on.
                if("open".equals(pageType) && "1".equals(pageNum)){  // 开屏广告
                    if(openListener != null)
                        openListener.onProgress(null, 1);
                }

                if("bookdetail_ad1".equals(pageType) && "1".equals(pageNum)){ // 详情页
                    if(bookDetailListener != null){
                        bookDetailListener.onAdResponse(null, pageType, pageNum, cpmintpgtype, canback);
                    }
                }

                if("neiye_chapter_middle".equals(pageType) && "1".equals(pageNum)){ // 阅读章节中间 形式
                    if(chapterMiddleListener != null){
                        chapterMiddleListener.onAdResponse(null, pageType, pageNum, cpmintpgtype, canback);
                    }
                }

                if("neiye_chapter_end".equals(pageType) && "3".equals(pageNum)){  // 章节末尾
                    if(chapterEndListener != null){
                        chapterEndListener.onAdResponse(null, pageType, pageNum, cpmintpgtype, canback);
                    }
                }

                if("bookend".equals(pageType) && "1".equals(pageNum)){  // 书末终点
                    if(bookEndListener != null){
                        bookEndListener.onAdResponse(null, pageType, pageNum, cpmintpgtype, canback);
                    }

                }
                // On this path dataBean is never assigned on the AdContractInfo, and message is
                // not forwarded.
                if (contractListener != null){
                    AdContractInfo contractInfo = new AdContractInfo();
                    contractInfo.pagenum = pageNum;
                    contractInfo.pagetype = pageType;
                    contractInfo.slotid = paramsStr;
                    contractListener.onContract(contractInfo);
                }
            }
        });
    }

    /**
     * Posts an ad event report to the caller-supplied noticeUrl. The index, dspver and status
     * values are fixed literals, and the page type and number come from the caller.
     */
    public void reportGgAd(String noticeUrl, String ggUrl, String ggId, String pgtype, String pgnum, String isDownload, String bookId, String isp) {
        ApiService service = ApiClient.createService(ApiService.class);
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("mf_token", RequestInfo.getToken());
        params.put("gg_url", RequestInfo.nullIfEmpty(ggUrl));
        params.put("gg_id", RequestInfo.nullIfEmpty(ggId));
        params.put("ttaccid", RequestInfo.getUserId());
        params.put("appver", RequestInfo.getAppVerString());
        //广告位置
        params.put("pgtype", pgtype);
        //本次请求广告索引
        params.put("adpgnum", pgnum);
        params.put("adidx", "1");
        //当前版本号
        params.put("dspver", "0.3");
        //当前广告状态
        params.put("Status", "0");
        // String concatenation turns a null isp into the text null rather than leaving the key
        // out.
        params.put("isretreatad", "" + isp);
        params.put("vendor", RequestInfo.getVendor());
        params.put("isdownload", RequestInfo.nullIfEmpty(isDownload));
        params.put("bookid", RequestInfo.nullIfEmpty(bookId));

        // Both callbacks are empty, so a failed report is neither retried nor logged.
        ApiClient.enqueue(service.submitAction(noticeUrl, params), new ApiClient.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    /**
     * Posts an impression report to moreUrl. It carries the ad's report target, device identifiers
     * and user agent, and the key argument becomes adv_id.
     */
    public void reportAdImpression(String moreUrl, String reportUrl, String to, String key, String reqType, String pgnum, String isClientReport, String isDownload, String bookId, String isp) {
        ApiService service = ApiClient.createService(ApiService.class);
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("mf_token", RequestInfo.getToken());
        params.put("adv_id", RequestInfo.nullIfEmpty(key));
        params.put("imei", RequestInfo.getImei());
        params.put("qid", RequestInfo.getAppQid());
        params.put("typeid", RequestInfo.getAppTypeId());
        params.put("pgnum", RequestInfo.nullIfEmpty(pgnum));
        params.put("idx", "1");
        params.put("reporturl", RequestInfo.nullIfEmpty(reportUrl));
        params.put("to", RequestInfo.nullIfEmpty(to));
        params.put("reqtype", RequestInfo.nullIfEmpty(reqType));
        params.put("useragent", ColorUtils.getUserAgent());
        params.put("isclientreport", RequestInfo.nullIfEmpty(isClientReport));
        params.put("vendor", RequestInfo.getVendor());
        params.put("isdownload", RequestInfo.nullIfEmpty(isDownload));
        params.put("bookid", RequestInfo.nullIfEmpty(bookId));
        // Same null-to-text conversion of isp as in reportGgAd.
        params.put("isretreatad", "" + isp);
        ApiClient.enqueue(service.submitAction(moreUrl, params), new ApiClient.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    /**
     * Sends a request to a complete caller-built URL with no extra parameters and ignores the
     * result.
     */
    public void reportEvent(String url){
        ApiService service = ApiClient.createService(ApiService.class);
        ApiClient.enqueue(service.getBase(url), new ApiClient.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {

            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Fetches ads ahead of display and gives them to AdManager's cache rather than to a listener.
     * Unlike requestAd, it targets apiBaseUrl, uses the service's default timeouts and omits
     * issupdeeplink.
     */
    public void prefetchAd(final String pageType, final String pageNum, final String paramJson) {
        ApiService service = ApiClient.createService(ApiService.class);
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("mf_token", RequestInfo.getToken());
        params.put("pgtype", RequestInfo.nullIfEmpty(pageType));
        params.put("pgnum", RequestInfo.nullIfEmpty(pageNum));
        params.put("param", RequestInfo.buildStatHeader());
        params.put("paramjson", RequestInfo.buildAdRequestJson(paramJson));

        ApiClient.enqueue(service.getDspAd(ApiEndpoints.apiBaseUrl, params), new ApiClient.HttpCallback<DspAdInfoBean>() {
            @Override
            public void onSuccess(DspAdInfoBean result) {
                if (result != null){
                    // The whole response is cached under the pageType and pageNum pair, not just
                    // its first entry.
                    AdManager.getInstance().cacheDspAds(pageType, pageNum, result);
                }else {
                    // A null body and a network failure take the same path: reportAllExpired is
                    // called with an empty string.
                    AdManager.getInstance().reportAllExpired("");
                }
            }

            @Override
            public void onFailure(String message) {
                AdManager.getInstance().reportAllExpired("");
            }
        });
    }

    /**
     * Posts slot statistics to apiTimeoutBaseUrl with the full device and app profile. key becomes
     * slotid and dspAdvID becomes advid.
     */
    public void reportAdSlotStats(String key, String dspAdvID, String pgNum,
                                  String idx, String currentCache, String type,
                                  String adSource, String bookid) {
        ApiService service = ApiClient.createService(ApiService.class);
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("mf_token", RequestInfo.getToken());

        // 软件渠道信息
        params.put("qid", RequestInfo.getAppQid());
        // 三方广告ID
        params.put("slotid", RequestInfo.nullIfEmpty(key));
        // 第三方媒体id
        params.put("advid", RequestInfo.nullIfEmpty(dspAdvID));
        // imei
        params.put("imei", RequestInfo.getImei());
        // 手机唯一标识
        params.put("deviceid", RequestInfo.getDeviceId());
        // 手机mac
        params.put("mac", RequestInfo.getMacAddress());
        // 手机的系统类型
        params.put("os", RequestInfo.getOsType());
        // 当前客户端的系统版本号
        params.put("ver", RequestInfo.getOsDescription());
        // 当前客户端的软件版本号
        params.put("appver", RequestInfo.getAppVersion());
        // 当前客户端的软件渠道号
        params.put("typeid", RequestInfo.getAppTypeId());
        // 软件渠道信息
        params.put("softtype", RequestInfo.getSoftType());
        // 当前请求的软件名称
        params.put("softname", RequestInfo.getSoftName());
        // 触点软件活动用户ID
        params.put("ttaccid", RequestInfo.getUserId());
        //广告名称索引
        params.put("pgnum", RequestInfo.nullIfEmpty(pgNum));
        // 一个广告中的id
        params.put("idx", RequestInfo.nullIfEmpty(idx));
        //当前位置广告累计未完成总数量
        params.put("currentcache", RequestInfo.nullIfEmpty(currentCache));
        params.put("type", RequestInfo.nullIfEmpty(type));
        //广告对应的广告平台
        params.put("adsource", RequestInfo.nullIfEmpty(adSource));
        //书籍id
        params.put("bookid", RequestInfo.nullIfEmpty(bookid));

        // The outcome is ignored, as in the other reports.
        ApiClient.enqueue(service.submitAction(ApiEndpoints.apiTimeoutBaseUrl, params), new ApiClient.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    /**
     * 头条广告上报
     */
    public void reportNewsAdShow(String pageType, String pageNum, String adStatUrl, String key, String adTitle, String backJumpUrl, String param, int odd){
        // The stats service and a fresh HashMap are used, so the common params and token are not
        // included. The url and adurl keys below carry the literal text null, not a Java null.
        ApiService service = ApiClient.createStatService(ApiService.class);
        Map<String, String> params = new HashMap<>();
        //广告点位
        params.put("pgtype", RequestInfo.nullIfEmpty(pageType));
        //广告类型
        params.put("newstype", "1");
        //点击时的链接
        params.put("url", "null");
        //点击时点位
        params.put("position", RequestInfo.getPosition());
        //当前页广告序号
        params.put("adpgnum", "1");
        //页面广告索引
        params.put("adidx", "1");
        //头条广告标题
        params.put("adtitle", RequestInfo.nullIfEmpty(adTitle));
        //点击广告跳转url，为打点地址
        params.put("adurl", "null");
        //分流广告
        params.put("isretreatad", "0");

        // buildToutiaoStat turns the caller's param into the stat payload. reportNewsAdUrl builds
        // the same key with buildHdbottomStat instead.
        params.put("param", RequestInfo.buildToutiaoStat(param));

        // odd picks the endpoint: 2 switches to adClickBaseUrl, and 1 or any other value keeps
        // adShowBaseUrl. For example, odd 0 still reports a show.
        String toutiaoUrl= ApiEndpoints.adShowBaseUrl;
        if (odd == 1) {
            toutiaoUrl = ApiEndpoints.adShowBaseUrl; //展示
        }else if (odd == 2) {
            toutiaoUrl = ApiEndpoints.adClickBaseUrl; //点击
        }

        ApiClient.enqueue(service.submitAction(toutiaoUrl, params), new ApiClient.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    /**
     * 底标头条上报
     */
    public void reportNewsAdUrl(String pageType, String pageNum, String adStatUrl, String key, String adTitle, String backJumpUrl, String param, int odd){
        // Same request as reportNewsAdShow, except that adurl carries backJumpUrl unchanged and
        // the payload comes from buildHdbottomStat.
        ApiService service = ApiClient.createStatService(ApiService.class);
        Map<String, String> params = new HashMap<>();
        //传送当前页点位
        params.put("pgtype", RequestInfo.nullIfEmpty(pageType));
        //类型
        params.put("newstype", "1");
        //点击时的链接
        params.put("url", "null");
        //点击时点位
        params.put("position", RequestInfo.getPosition());
        //当前页广告序号
        params.put("adpgnum", "1");
        //页面广告索引
        params.put("adidx", "1");
        //头条广告标题
        params.put("adtitle", RequestInfo.nullIfEmpty(adTitle));
        //点击广告跳转url，为打点地址
        params.put("adurl", backJumpUrl);
        //分流广告
        params.put("isretreatad", "0");

        params.put("param", RequestInfo.buildHdbottomStat(param));

        // The endpoint choice is the same: odd 2 means click, anything else means show.
        String toutiaoUrl = ApiEndpoints.adShowBaseUrl;
        if (odd == 1) {
            toutiaoUrl = ApiEndpoints.adShowBaseUrl; //展示
        }else if (odd == 2) {
            toutiaoUrl = ApiEndpoints.adClickBaseUrl; //点击
        }

        ApiClient.enqueue(service.submitAction(toutiaoUrl, params), new ApiClient.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    /**
     * 上报活动入口
     */
    public void reportActivityEntry(String urlPath, String type, String actId, String materialId, String reportType){
        // Builds its own HashMap without common params. The uid key carries the IMEI value, and
        // loginid is read from AccountManager's account info.
        ApiService service = ApiClient.createService(ApiService.class);
        Map<String, String> params = new HashMap<>();
        // 用户id
        params.put("uid", RequestInfo.getImei());
        params.put("from", "app");
        // 软件信息
        params.put("softname", RequestInfo.getSoftName());
        // 渠道信息
        params.put("appqid", RequestInfo.getAppQid());
        // 触点软件用户id
        params.put("ttaccid", RequestInfo.getUserId());
        // url地址
        params.put("thisurl", urlPath);
        // 入口模块
        params.put("actentryid", type);
        // 活动id
        params.put("actid", actId);
        // 物料id
        params.put("materialid", materialId);
        // 类型
        params.put("type", reportType);
        // 当前登陆id 账号id
        params.put("loginid", AccountManager.getInstance().getAccountInfo().getUid());
        // 软件信息
        params.put("softtype", RequestInfo.getSoftType());
        // 软件渠道信息
        params.put("apptypeid", RequestInfo.getAppTypeId());
        // ver holds the app version and os holds the OS description. appver below uses the
        // separate version-string getter.
        params.put("ver", RequestInfo.getAppVersion());
        params.put("os", RequestInfo.getOsDescription());
        // 软件版本号
        params.put("appver", RequestInfo.getAppVerString());
        // 手机唯一标识
        params.put("deviceid", RequestInfo.getDeviceId());

        // Posted to appActUrl; the result is ignored.
        ApiClient.enqueue(service.submitAction(ApiEndpoints.appActUrl, params), new ApiClient.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }
}
