/*
 * Receives calls from JavaScript in a web page and turns them into native actions: opening book,
 * web, recharge, task and other screens, uploading show, click and activity logs, starting shares,
 * and returning public request parameters and user info as JSON strings. Many entry points parse a
 * JSON string from the page into an ActiveLogInfo or a log or share bean, reading missing keys as
 * empty strings through optString and catching JSON errors by printing the stack trace.
 * openBookDetail, openWebPage, openNeedHeaderWebPage and upActive post their work to the main
 * thread through deliver; the other methods act on whichever thread the web view calls them on.
 * Effects on other screens go out as numbered MessageBus notifications, and reload and
 * loading-dialog requests go back to the host through WebLoadListener.
 */
package com.lannonex.novel.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.just.library.AgentWeb;
import com.lannonex.ltr.MarketWebActivity;
import com.lannonex.ltr.R;
import com.lannonex.ltr.TaskWebActivity;
import com.lannonex.ltr.constants.GlobalVariable;
import com.lannonex.ltr.invite.InvitationFriendActivity;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.callback.DebugConfig;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.config.MessageBus;
import com.lannonex.novel.display.GsonUtils;
import com.lannonex.novel.display.LoginUtils;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.log.AppEnterShowLogBean;
import com.lannonex.novel.log.EnterShowUploader;
import com.lannonex.novel.share.bean.ShareInfo;
import com.lannonex.novel.share.image.ShareManager;
import com.lannonex.novel.ui.avtivity.BookDetailActivity;
import com.lannonex.novel.ui.avtivity.BookWebActivity;
import com.lannonex.novel.ui.avtivity.ReadActivity;
import com.lannonex.novel.view.AcivityWindowView;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.net.NetworkUtils;
import com.lannonex.novellibrary.utils.common.ResUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js 提供给H5的通信接口
 */
public class WebJsBridge {
    private static final String WO_DE_CHONGZHI = "wodechongzhi";//我的充值
    private static final String CHONGZHI = "chongzhi";//充值
    /**
     * TASK_CENTER and OPEN_TASK hold the same string, so openLocalPage and openPage both reach the
     * task center with "taskcenter".
     */
    private static final String TASK_CENTER = "taskcenter";//任务中心
    private static final String ACTIVITY_V2 = "activityV2";//活动连接
    private static final String ACTIVITY = "activity";//活动连接

    /**
     * These values are matched against the page's pageName in openPage with equalsIgnoreCase, so
     * "h5" and "H5" open the same screen.
     */
    private static final String OPEN_H5 = "H5";//H5页面
    private static final String OPEN_OTHER_APP = "otherAPP";//其他应用打开
    private static final String OPEN_TASK = "taskcenter";//任务中心
    private static final String OPEN_VIP_TASK = "vip";//vip页面
    private static final String OPEN_FEED_BACK = "feedback";//意见反馈
    private static final String OPEN_INVITE_FRIEND = "invitefriend";//邀请好友

    /**
     * Compared with ResUtils.parseInt of the type argument in share; a type that matches none of
     * the four codes starts no share.
     */
    private static final int H5_SIGN_SHARE = 0;//签到页面分享
    private static final int H5_SHARE_BOOK = 1;//书详情页面分享
    private static final int H5_SHARE_ACTIVITY = 2;//活动页面
    private static final int H5_SHARE_IMG = 3;//图片分享


    /**
     * Used to start every screen; payFinish and onFinish also finish it when it is a
     * BookWebActivity.
     */
    private Context context;
    /**
     * May be null; each call through it is guarded, so the bridge also works without a host
     * listener.
     */
    private WebLoadListener mLoadListener;
    private AgentWeb agent;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread, one at a time and in the
     * order they were posted.
     */
    private Handler deliver = new Handler(Looper.getMainLooper());

    public WebJsBridge(AgentWeb agent, Context context, WebLoadListener listener) {
        this.agent = agent;
        this.context = context;
        this.mLoadListener = listener;
    }

    /**
     * Opens the book detail screen for sourceBookId, carrying the page's log fields in an
     * ActiveLogInfo.
     */
    @JavascriptInterface
    public void openBookDetail(final String sourceBookId, final String bookPicture, final String bookName, final String jsonLogParam) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                ActiveLogInfo logInfo = new ActiveLogInfo();
                // With no log JSON the screen still opens, with a default ActiveLogInfo.
                if (!TextUtils.isEmpty(jsonLogParam)) {
                    try {
                        // If the text is not valid JSON the constructor throws before any field is
                        // set, so logInfo stays at its defaults and the screen still opens.
                        JSONObject jsonObject = new org.json.JSONObject(jsonLogParam);
                        logInfo.level1 = jsonObject.optString("level1");
                        logInfo.level2 = jsonObject.optString("level2");
                        logInfo.level3 = jsonObject.optString("level3");
                        logInfo.level4 = jsonObject.optString("level4");
                        logInfo.level5 = jsonObject.optString("level5");
                        logInfo.level6 = jsonObject.optString("level6");
                        logInfo.isoutlink = jsonObject.optString("isoutlink");
                        logInfo.bookid = jsonObject.optString("bookid");
                        logInfo.pgnum = jsonObject.optString("pgnum");
                        logInfo.pgsize = jsonObject.optString("pgsize");
                        logInfo.sectionid = jsonObject.optString("sectionid");
                        logInfo.type = jsonObject.optString("type");
                        logInfo.urlfrom = jsonObject.optString("urlfrom");
                        logInfo.urlto = jsonObject.optString("urlto");
                        logInfo.ishot = jsonObject.optString("ishot");
                        logInfo.recommendtype = jsonObject.optString("recommendtype");
                        logInfo.recommendurl = jsonObject.optString("recommendurl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Only the book id and the log info are passed on; the third argument is always
                // null here.
                BookDetailActivity.start(context, sourceBookId, null, logInfo);
            }
        });
    }

    /**
     * 页面展示日志
     *
     * @param json 参数
     */
    @JavascriptInterface
    public void inScreenLog(String json) {
        // Unlike openBookDetail this is not posted to deliver, so parsing and reporting run on the
        // calling thread.
        enterShowLog(json);
    }


    /**
     * 上报展示日志
     *
     * @param json 日志json串
     */
    private void enterShowLog(String json) {
        // A null or empty string reports nothing.
        if (!TextUtils.isEmpty(json)) {
            // Stays null when the text fails to parse as JSON, and that null is still passed to
            // report below.
            AppEnterShowLogBean logBean = null;
            try {
                JSONObject object = new JSONObject(json);
                String ishot = object.optString("ishot");
                String idx = object.optString("idx");
                String pgnum = object.optString("pgnum");
                String pointId = object.optString("pointid");
                String pointdesc = object.optString("pointdesc");
                String mainparam = object.optString("mainparam");
                String type = object.optString("type");
                String tplv001 = object.optString("tplv001");
                String batcheid = object.optString("batcheid");
                String batcheidx = object.optString("batcheidx");
                String recommendtype = object.optString("recommendtype");
                String recommendurl = object.optString("recommendurl");
                logBean = new AppEnterShowLogBean();
                logBean.setPointId(pointId);
                logBean.setPointDesc(pointdesc);
                logBean.setMainParam(mainparam);
                logBean.setBatchId(batcheid);
                logBean.setBatchIdx(batcheidx);
                logBean.setIdx(idx);
                logBean.setPgNum(pgnum);
                logBean.setRecommendType(recommendtype);
                logBean.setRecommendUrl(recommendurl);
                logBean.setHotNews(ishot);
                logBean.setType(type);
                logBean.setSubType(tplv001);


                // A second JSONObject is parsed from the same text to read the column name,
                // suptop, url and book id.
                JSONObject jsonObject = new org.json.JSONObject(json);
                String recommendcolumnname = jsonObject.optString("recommendcolumnname");
                String suptop = jsonObject.optString("suptop");
                String url = jsonObject.optString("url");

                logBean.setSourceId(recommendcolumnname);
                logBean.setSuptop(suptop);
                logBean.setUrl(url);

                // getString throws when bookid is missing, whereas optString returns an empty
                // string, and this is the last setter, so in that case the bean is still reported
                // with every field except the book id.
                logBean.setBookId(jsonObject.getString("bookid"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Called whether or not parsing succeeded: with a filled bean, a bean without its book
            // id, or null.
            EnterShowUploader.getInstance().report(logBean);
        }
    }

    /**
     * 打开网页
     *
     * @param type         页面标题
     * @param url          网页地址
     * @param jsonLogParam 日志参数
     */
    @JavascriptInterface
    public void openWebPage(String type, final String url, final String jsonLogParam) {
        // Opens a web page in BookWebActivity, using type as the page title and filling the log
        // fields from jsonLogParam.
        deliver.post(new Runnable() {
            @Override
            public void run() {
                // Fewer keys are read here than in openBookDetail (no ishot or recommend fields);
                // invalid JSON leaves all fields at their defaults and the page still opens.
                ActiveLogInfo logInfo = new ActiveLogInfo();
                if (!TextUtils.isEmpty(jsonLogParam)) {
                    try {
                        JSONObject jsonObject = new org.json.JSONObject(jsonLogParam);
                        logInfo.level1 = jsonObject.optString("level1");
                        logInfo.level2 = jsonObject.optString("level2");
                        logInfo.level3 = jsonObject.optString("level3");
                        logInfo.level4 = jsonObject.optString("level4");
                        logInfo.level5 = jsonObject.optString("level5");
                        logInfo.level6 = jsonObject.optString("level6");
                        logInfo.isoutlink = jsonObject.optString("isoutlink");
                        logInfo.bookid = jsonObject.optString("bookid");
                        logInfo.pgnum = jsonObject.optString("pgnum");
                        logInfo.pgsize = jsonObject.optString("pgsize");
                        logInfo.sectionid = jsonObject.optString("sectionid");
                        logInfo.type = jsonObject.optString("type");
                        logInfo.urlfrom = jsonObject.optString("urlfrom");
                        logInfo.urlto = jsonObject.optString("urlto");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                BookWebActivity.startWeb(context, url, type, logInfo);
            }
        });
    }

    /**
     * Same parsing as openWebPage; the only difference is that the page opens through
     * startWebWithHead.
     */
    @JavascriptInterface
    public void openNeedHeaderWebPage(final String type, final String url, final String jsonLogParam) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                ActiveLogInfo logInfo = new ActiveLogInfo();
                if (!TextUtils.isEmpty(jsonLogParam)) {
                    try {
                        JSONObject jsonObject = new org.json.JSONObject(jsonLogParam);
                        logInfo.level1 = jsonObject.optString("level1");
                        logInfo.level2 = jsonObject.optString("level2");
                        logInfo.level3 = jsonObject.optString("level3");
                        logInfo.level4 = jsonObject.optString("level4");
                        logInfo.level5 = jsonObject.optString("level5");
                        logInfo.level6 = jsonObject.optString("level6");
                        logInfo.isoutlink = jsonObject.optString("isoutlink");
                        logInfo.bookid = jsonObject.optString("bookid");
                        logInfo.pgnum = jsonObject.optString("pgnum");
                        logInfo.pgsize = jsonObject.optString("pgsize");
                        logInfo.sectionid = jsonObject.optString("sectionid");
                        logInfo.type = jsonObject.optString("type");
                        logInfo.urlfrom = jsonObject.optString("urlfrom");
                        logInfo.urlto = jsonObject.optString("urlto");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                BookWebActivity.startWebWithHead(context, url, type, logInfo);
            }
        });
    }

    /**
     * 活跃度
     *
     * @param jsonLogParams 参数
     */
    @JavascriptInterface
    public void upActive(final String jsonLogParams) {
        // Builds an ActiveLogInfo from the page's JSON on the main thread and sends it as an
        // activity log only when isoutlink is the string "0".
        deliver.post(new Runnable() {
            @Override
            public void run() {
                ActiveLogInfo logInfo = new ActiveLogInfo();
                // An empty string sends nothing; unlike the open methods, there is no default log
                // to send here.
                if (!TextUtils.isEmpty(jsonLogParams)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonLogParams);
                        logInfo.level1 = jsonObject.optString("level1");
                        logInfo.level2 = jsonObject.optString("level2");
                        logInfo.level3 = jsonObject.optString("level3");
                        logInfo.level4 = jsonObject.optString("level4");
                        logInfo.level5 = jsonObject.optString("level5");
                        logInfo.level6 = jsonObject.optString("level6");
                        logInfo.isoutlink = jsonObject.optString("isoutlink");
                        logInfo.bookid = jsonObject.optString("bookid");
                        logInfo.pgnum = jsonObject.optString("pgnum");
                        logInfo.pgsize = jsonObject.optString("pgsize");
                        logInfo.sectionid = jsonObject.optString("sectionid");
                        logInfo.type = jsonObject.optString("type");
                        logInfo.urlfrom = jsonObject.optString("urlfrom");
                        logInfo.urlto = jsonObject.optString("urlto");
                        logInfo.batcheid = jsonObject.optString("batcheid");
                        logInfo.batcheidx = jsonObject.optString("batcheidx");
                        // A missing isoutlink key reads as an empty string, so the log is not
                        // sent; any parsing exception also skips sending.
                        if (logInfo != null && "0".equals(logInfo.isoutlink)) {
                            ActiveLogReporter.getInstance().sendActiveLog(logInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }


    /**
     * 页面内按钮点击日志
     *
     * @param json json串
     */
    @JavascriptInterface
    public void onclickLog(String json) {
        // Runs on the calling thread; null or malformed text throws inside the try, so nothing is
        // saved and only the stack trace is printed.
        try {
            JSONObject object = new JSONObject(json);
            String buttonid = object.optString("buttonid");
            String pgnum = object.optString("pgnum");
            String pgsize = object.optString("pgsize");

            String bookid = object.optString("bookid");
            String sectionid = object.optString("sectionid");
            // Values go into saveTimedLog in the order section, book, button, page size, page
            // number, which differs from the order they are read above.
            ActiveLogReporter.getInstance().saveTimedLog(sectionid, bookid, buttonid, pgsize, pgnum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付完成
     *
     * @param json 余额
     */
    @JavascriptInterface
    public void payFinish(String json) {
        // Empty or null text is ignored, leaving the stored balance untouched.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // The whole string from the page is stored as the new balance; getAccountInfo is not
        // null-checked here, unlike getPublicParam.
        AccountManager.getInstance().getAccountInfo().setBalance(json);
        // Notification 5 is posted when either ReadActivity.pageIndex or AcivityWindowView.count
        // equals 1, otherwise notification 10; both are static values owned by those classes.
        if (ReadActivity.pageIndex == 1 || AcivityWindowView.count == 1) {
            MessageBus.getInstance().postNotify(5);
        } else {
            MessageBus.getInstance().postNotify(10);
        }
        // Only a BookWebActivity host closes after payment; any other host stays open.
        if (context instanceof BookWebActivity) {
            ((BookWebActivity) context).finish();
        }
    }

    /**
     * H5通知页面结束
     *
     * @param json "1":关闭当前网页页面，"2":发送通知
     */
    @JavascriptInterface
    public void onFinish(String json) {
        // Empty text and any value other than "1" or "2" do nothing.
        if (ResUtils.isEmpty(json)) {
            return;
        }
        // "1" closes the hosting BookWebActivity; "2" only posts notification 17 and leaves the
        // page open.
        if (json.equals("1")) {//关闭当前网页页面
            if (context instanceof BookWebActivity) {
                ((BookWebActivity) context).finish();
            }
        } else if (json.equals("2")) {
            MessageBus.getInstance().postNotify(17);
        }

    }

    @JavascriptInterface
    public void ready() {

    }

    @JavascriptInterface
    public void load() {
    }

    @JavascriptInterface
    public void reload() {
        // Checks the connection first, so the host is never asked to reload while offline; the
        // user sees a warning toast instead.
        if (!NetworkUtils.isConnected(context)) {
            ToastUtils.showWarning("请检查网络是否连接");
            return;
        }
        if (mLoadListener != null) {
            mLoadListener.onReload();
        }
    }

    /**
     * 公共请求参数
     */
    @JavascriptInterface
    public String getPublicParam() {
        // Returns the shared request parameters to the page as a JSON string, synchronously on the
        // calling thread.
        JSONObject jo = new JSONObject();
        try {
            // With Android's org.json, putting a null value removes the key, so any getter that
            // returns null leaves its key out of the result.
            jo.put("ime", RequestInfo.getImei());
            jo.put("appqid", RequestInfo.getAppQid());
            jo.put("deviceid", RequestInfo.getDeviceId());
            jo.put("uid", RequestInfo.getUserId());
            jo.put("apptypeid", RequestInfo.getAppTypeId());
            jo.put("ver", RequestInfo.getAppVersion());
            jo.put("softtype", RequestInfo.getSoftType());
            jo.put("softname", RequestInfo.getSoftName());

            jo.put("os", RequestInfo.getOsDescription());

            jo.put("position", RequestInfo.getPosition());
            jo.put("network", RequestInfo.getNetworkType());
            jo.put("platform", RequestInfo.getPlatform());
            jo.put("token", RequestInfo.getToken());
            // sex is added only when account info exists; every other key is written whether or
            // not anyone is logged in.
            if (AccountManager.getInstance().getAccountInfo() != null) {
                jo.put("sex", AccountManager.getInstance().getAccountInfo().getSex());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws, the keys written before it are still returned.
        return jo.toString();

    }

    @JavascriptInterface
    public String getUserInfo() {
        JSONObject jo = new JSONObject();
        if (AccountManager.getInstance().getAccountInfo() != null) {
            // Serializes the whole account object with Gson; the page receives null when there is
            // no account info.
            return GsonUtils.toJson(AccountManager.getInstance().getAccountInfo());
        }
        return null;
    }

    @JavascriptInterface
    public String login(String s) {
        JSONObject jo = new JSONObject();
        // Both branches return the same user info; a true result from checkLogin additionally
        // sends an activity log whose urlfrom is the string passed in by the page.
        if (LoginUtils.checkLogin()) {
            ActiveLogInfo logInfo = new ActiveLogInfo();
            logInfo.urlfrom = s;
            ActiveLogReporter.getInstance().sendActiveLog(logInfo);
            return getUserInfo();
        } else {
            return getUserInfo();
        }

    }

    @JavascriptInterface
    public void finishRefresh() {
        // Tells listeners, as notification 6, that the page has finished refreshing.
        MessageBus.getInstance().postNotify(6);
    }

    /**
     * 分享
     *
     * @param type 0:签到 1:书详情 2:活动 3:图片
     * @param json 分享参数
     */
    @JavascriptInterface

    public void share(String type, String json) {
        // The type string is parsed once per branch and compared with the H5_* codes in order; an
        // unparseable or unknown type matches nothing.
        if (ResUtils.parseInt(type) == H5_SIGN_SHARE) {//签到
            try {
                org.json.JSONObject object = new org.json.JSONObject(json);
                String turnId = object.optString("turnId");
                String subTitle = object.optString("subTitle");
                String url = object.optString("url");
                // The sign-in share starts only when turnId is non-empty; an empty subtitle or url
                // does not stop it.
                if (!TextUtils.isEmpty(turnId)) {
                    ShareManager.getInstance().shareFanpai(context, subTitle, turnId, url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (ResUtils.parseInt(type) == H5_SHARE_BOOK) {//书详情
            try {
                org.json.JSONObject object = new org.json.JSONObject(json);
                ShareManager shareManager = ShareManager.getInstance();

                ShareInfo shareInfo = new ShareInfo();
                // Book shares use share type 2 and pass the book id as the share tag.
                shareInfo.setShareType(2);
                shareInfo.setText(object.optString("text"));
                shareInfo.setSubTitle(object.optString("subTitle"));
                shareInfo.setImageUrl(object.optString("imageUrl"));
                shareInfo.setTitle(object.optString("title"));
                String bookId = object.optString("bookid");
                // The QQ and WeChat links are the cloud-config base URLs plus fixed query text,
                // for example bookid "42" gives base +
                // "?bookId=42&qid=xshare&channelCode=xshareapp"; the id goes in exactly as the
                // page sent it.
                String url = CloudConfigManager.getInstance().getQqShareBookUrl() + "?bookId=" + bookId + "&qid=xshare&channelCode=xshareapp";
                shareInfo.setQqUrl(url);
                url = CloudConfigManager.getInstance().getWxShareBookUrl() + "?bookId=" + bookId + "&qid=xshare&channelCode=xshareapp";
                shareInfo.setWxUrl(url);
                shareManager.shareWithTag(context, shareInfo, bookId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (ResUtils.parseInt(type) == H5_SHARE_ACTIVITY) {//活动
            try {
                org.json.JSONObject object = new org.json.JSONObject(json);
                ShareManager shareManager = ShareManager.getInstance();

                ShareInfo shareInfo = new ShareInfo();
                // Activity shares use share type 4 and take their links from the nested urlModel
                // object.
                shareInfo.setShareType(4);
                shareInfo.setText(object.optString("text"));
                shareInfo.setSubTitle(object.optString("subTitle"));
                shareInfo.setImageUrl(object.optString("imageUrl"));
                shareInfo.setTitle(object.optString("title"));
                String shareId = object.optString("shareId");
                JSONObject urlObject = object.optJSONObject("urlModel");
                // A missing urlModel is replaced by an empty object, so both links become empty
                // strings rather than throwing.
                if (urlObject == null) {
                    urlObject = new JSONObject();
                }
                String qqUrl = urlObject.optString("qq");
                String wxUrl = urlObject.optString("wx");

                shareInfo.setQqUrl(qqUrl);
                shareInfo.setWxUrl(wxUrl);
                shareManager.shareWithSourceId(context, shareInfo, shareId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (ResUtils.parseInt(type) == H5_SHARE_IMG) {//图片
            try {
                org.json.JSONObject object = new org.json.JSONObject(json);
                ShareManager shareManager = ShareManager.getInstance();

                ShareInfo shareInfo = new ShareInfo();
                String shareId = object.optString("shareId");
                // Image shares default to type 6 and switch to type 3, carrying the turnId, when a
                // non-empty turnId is given.
                shareInfo.setShareType(6);
                String turnId = object.optString("turnId");
                if (!ResUtils.isEmpty(turnId)) {
                    shareInfo.setShareType(3);
                    shareInfo.setTurnId(turnId);
                }
                shareInfo.setShareImg(true);
                shareInfo.setBackgroundImageUrl(object.optString("backgroundImageUrl"));
                shareInfo.setShareUrl(object.optString("qrCodeUrl"));
                shareManager.shareWithSourceId(context, shareInfo, shareId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按页面名称打开页面
     *
     * @param json 页面参数
     */
    @JavascriptInterface
    public void openPage(String json) {
        // Opens a screen chosen by pageName, with optional login checks, log fields and extra URL
        // query parameters; empty input does nothing.
        if (!ResUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                // getString throws when pageName is missing, which drops to the catch below and
                // opens nothing.
                String pageName = object.getString("pageName");//页面名称
                String url = object.optString("url");//页面地址
                String title = object.optString("title");//页面标题
                String jsonLogParam = object.optString("jsonLogParam");//日志参数
                String content = object.optString("content");//其他应用打开的地址
                String isNeedLoginStr = object.optString("needLogin");
                String touming = object.optString("touming");
                // needLogin is only consulted for activityV2; the other login-gated pages always
                // call checkLogin.
                boolean isNeedLogin = ResUtils.parseBoolean(isNeedLoginStr);//false:不需要判断用户登录， true:需要判断用户登录

                JSONObject params = object.optJSONObject("jsonUrlParam");//地址参数
                ActiveLogInfo logInfo = new ActiveLogInfo();
                // A malformed jsonLogParam throws inside the outer try, so unlike openWebPage the
                // whole open is abandoned rather than opening with default log fields.
                if (!TextUtils.isEmpty(jsonLogParam)) {
                    JSONObject jsonObject = new org.json.JSONObject(jsonLogParam);
                    logInfo.level1 = jsonObject.optString("level1");
                    logInfo.level2 = jsonObject.optString("level2");
                    logInfo.level3 = jsonObject.optString("level3");
                    logInfo.level4 = jsonObject.optString("level4");
                    logInfo.level5 = jsonObject.optString("level5");
                    logInfo.level6 = jsonObject.optString("level6");
                    logInfo.isoutlink = jsonObject.optString("isoutlink");
                    logInfo.bookid = jsonObject.optString("bookid");
                    logInfo.pgnum = jsonObject.optString("pgnum");
                    logInfo.pgsize = jsonObject.optString("pgsize");
                    logInfo.sectionid = jsonObject.optString("sectionid");
                    logInfo.type = jsonObject.optString("type");
                    logInfo.urlfrom = jsonObject.optString("urlfrom");
                    logInfo.urlto = jsonObject.optString("urlto");
                    // touming is copied into the log only when jsonLogParam is non-empty.
                    logInfo.touming = touming;
                }

                if (!TextUtils.isEmpty(pageName)) {
                    // Checks run in this order and each pageName opens at most one screen; an
                    // unknown name does nothing.
                    if (ACTIVITY.equalsIgnoreCase(pageName)) {//活动
                        if (LoginUtils.checkLogin()) {
                            MarketWebActivity.Companion.start(context, url, title, logInfo);
                        }
                    } else if (ACTIVITY_V2.equalsIgnoreCase(pageName)) {//新的活动页面
                        // When needLogin parses to false the page opens directly; otherwise it
                        // opens only when checkLogin returns true.
                        if (!isNeedLogin) {//不需要登录
                            MarketWebActivity.Companion.startWithoutShareClick(context, url, title, logInfo);
                        } else {
                            if (LoginUtils.checkLogin()) {
                                MarketWebActivity.Companion.startWithoutShareClick(context, url, title, logInfo);
                            }
                        }
                    } else if (CHONGZHI.equalsIgnoreCase(pageName)) {//充值
                        // A non-empty time marks the recharge as a sign-in renewal and switches
                        // the pay type to typeCode7; without it isSignAgain stays false.
                        String signAgainTime = object.optString("time");
                        boolean isSignAgain = false;
                        if (!TextUtils.isEmpty(signAgainTime)) {
                            isSignAgain = true;
                            logInfo.signAgainTime = signAgainTime;
                            logInfo.payType = GlobalVariable.typeCode7;
                        }
                        String baseDialogUrl = ApiEndpoints.topUpUrl;
                        // Each key of jsonUrlParam is appended in the order names() returns, "?"
                        // before the first and "&" after, for example {"a":1,"b":"x"} gives
                        // topUpUrl?a=1&b=x; values are appended unencoded.
                        if (params != null && params.length() > 0) {
                            JSONArray arr = params.names();
                            for (int i = 0; i < arr.length(); i++) {
                                String key = arr.getString(i);
                                if (i == 0) {
                                    baseDialogUrl = baseDialogUrl + "?" + key + "=" + params.opt(key);
                                } else {
                                    baseDialogUrl = baseDialogUrl + "&" + key + "=" + params.opt(key);
                                }
                            }
                        }
                        BookWebActivity.startRechargeUrl(context, baseDialogUrl, isSignAgain, logInfo);
                    } else if (OPEN_OTHER_APP.equalsIgnoreCase(pageName)) {    // 其他应用打开
                        if (!TextUtils.isEmpty(content)) {
                            try {
                                // Hands the content URI to whatever app handles ACTION_VIEW; a
                                // failure to start it, such as no matching app, is caught and only
                                // printed.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (OPEN_H5.equalsIgnoreCase(pageName)) {    // H5 打开网页
                        BookWebActivity.startWeb(context, url, title, logInfo);
                    } else if (OPEN_TASK.equalsIgnoreCase(pageName)) {    //任务中心
                        if (LoginUtils.checkLogin()) {
                            TaskWebActivity.Companion.start(context, ApiEndpoints.taskCenterPageUrl, "签到&任务", logInfo);
                        }
                    } else if (OPEN_VIP_TASK.equalsIgnoreCase(pageName)) {    //vip页面
                        if (LoginUtils.checkLogin()) {
                            // The VIP URL is built with the same query loop as the recharge URL
                            // and opened with header support.
                            String baseDialogUrl = ApiEndpoints.vipPageUrl;
                            if (params != null && params.length() > 0) {
                                JSONArray arr = params.names();
                                for (int i = 0; i < arr.length(); i++) {
                                    String key = arr.getString(i);
                                    if (i == 0) {
                                        baseDialogUrl = baseDialogUrl + "?" + key + "=" + params.opt(key);
                                    } else {
                                        baseDialogUrl = baseDialogUrl + "&" + key + "=" + params.opt(key);
                                    }
                                }
                            }
                            BookWebActivity.startWebWithHead(context, baseDialogUrl, title, logInfo);
                        }
                    } else if (OPEN_FEED_BACK.equalsIgnoreCase(pageName)) {//意见反馈
                        if (LoginUtils.checkLogin()) {
                            Intent intent = new Intent();
                            // The feedback screen is reached by an implicit intent action string
                            // rather than by class.
                            intent.setAction("com.lannonex.ltr.usercenter.FeedBackActivity");
                            context.startActivity(intent);
                        }
                    } else if (OPEN_INVITE_FRIEND.equalsIgnoreCase(pageName)) {//邀请好友
                        if (LoginUtils.checkLogin()) {
                            // This screen is started from the application context instead of the
                            // bridge's context.
                            InvitationFriendActivity.start(AppContext.getContext(), logInfo);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * @param type              页面类型：chongzhi、wodechongzhi、taskcenter
     * @param signAgainTimeJson 签到续期
     */
    @JavascriptInterface
    public void openLocalPage(String type, String signAgainTimeJson) {
        // type selects the page; "chongzhi" and "wodechongzhi" are matched case-sensitively, while
        // "taskcenter" is matched ignoring case.
        if ("chongzhi".equals(type)) {
            ActiveLogInfo logInfo = new ActiveLogInfo();
            logInfo.isoutlink = "0";
            boolean isSignAgainTime = false;
            // An empty signAgainTimeJson gives a normal recharge with typeCode9; any text makes it
            // a sign-in renewal with typeCode5 and stores the text as signAgainTime.
            if (TextUtils.isEmpty(signAgainTimeJson)) {//表示是否签到续期
                logInfo.urlto = "chongzhi";
                logInfo.urlfrom = "qdrw";
                logInfo.level1 = "chongzhi";
                logInfo.payType = GlobalVariable.typeCode9;
            } else {
                logInfo.urlto = "bqcz";
                logInfo.urlfrom = "qdrw";
                logInfo.level1 = "bqcz";
                logInfo.payType = GlobalVariable.typeCode5;
                isSignAgainTime = true;//签到续期
                logInfo.signAgainTime = signAgainTimeJson;
            }
            BookWebActivity.startRecharge(context, isSignAgainTime, logInfo);
        } else if (WO_DE_CHONGZHI.equals(type)) {
            ActiveLogInfo logInfo = new ActiveLogInfo();
            logInfo.isoutlink = "0";
            logInfo.urlto = "chongzhi";
            logInfo.urlfrom = "wdye";
            logInfo.level1 = "chongzhi";
            logInfo.payType = GlobalVariable.typeCode7;
            BookWebActivity.startRecharge(context, false, logInfo);
        } else if (TASK_CENTER.equalsIgnoreCase(type)) {//任务中心
            // The task center opens only when checkLogin returns true; the recharge pages above
            // need no login check.
            if (LoginUtils.checkLogin()) {
                ActiveLogInfo logInfo = new ActiveLogInfo();
                logInfo.isoutlink = "0";
                logInfo.urlfrom = "shucheng";
                logInfo.urlto = "qdrw";
                logInfo.level1 = "qdrw";
                TaskWebActivity.Companion.start(context, ApiEndpoints.taskCenterPageUrl, "签到&任务", logInfo);
            }
        }
    }

    /***
     *
     * 做任务
     * @param json 任务编号
     *
     */
    @JavascriptInterface
    public void doTask(String json) {
        ActiveLogInfo logInfo = new ActiveLogInfo();
        // The task number is parsed from the string; numbers not listed below, or text that does
        // not parse to one of them, fall through the switch and do nothing.
        switch (ResUtils.parseInt(json)) {
            case 101://去书城
                logInfo.urlfrom = "qdrw";
                logInfo.urlto = "shucheng";
                logInfo.level1 = "shucheng";
                logInfo.isoutlink = "0";
                // Going to the book store does not open a screen here; notification 9 carries the
                // log info to whichever listener handles it.
                MessageBus.getInstance().postNotifyWithData(9, logInfo);
                break;
            case 102://充值
                logInfo.isoutlink = "0";
                logInfo.urlto = "chongzhi";
                logInfo.urlfrom = "qdrw";
                logInfo.level1 = "chongzhi";
                // Recharge started from a task uses pay type typeCode4 and is never a sign-in
                // renewal.
                logInfo.payType = GlobalVariable.typeCode4;
                BookWebActivity.startRecharge(context, false, logInfo);
                break;
            case 103:
            case 104:
            case 110:
            case 111:
            case 112:
                // These five task numbers all post the same notification 8 and no log info.
                MessageBus.getInstance().postNotify(8);
                break;
            case 105:
                ShareManager.getInstance().shareApp(context, 1, null);
                break;
            case 106://做任务-分享小说页面
                logInfo.isoutlink = "0";
                logInfo.urlto = "fenxiang";
                logInfo.urlfrom = "qdrw";
                // DebugConfig.debugEnabled chooses between the two share-page URLs; the log info
                // is the same for both.
                if (DebugConfig.debugEnabled) {
                    BookWebActivity.startWeb(context, ApiEndpoints.cleamShareUrl, "分享小说", logInfo);
                } else {
                    BookWebActivity.startWeb(context, ApiEndpoints.wxShareUrl, "分享小说", logInfo);
                }
                break;
            case 107://做任务-个人资料
                logInfo.isoutlink = "0";
                logInfo.urlto = "jbzl";
                logInfo.urlfrom = "qdrw";
                // The profile screen is opened by an implicit action, with a flag marking that it
                // came from the task page and the log info as an extra.
                Intent intent = new Intent();
                intent.putExtra("page_from_qdrw", true);
                intent.putExtra("json_log", logInfo);
                intent.setAction("com.lannonex.ltr.usercenter.UserInfoActivity");
                context.startActivity(intent);
                break;

            case 109://新书页面
                logInfo.isoutlink = "0";
                logInfo.urlto = "xiangqing";
                logInfo.urlfrom = "rwzx";
                logInfo.level1 = "xinshushouping";
                String url = "";
                // The new-book page URL is chosen the same way as in task 106, from debug or
                // release endpoints.
                if (DebugConfig.debugEnabled) {
                    url = ApiEndpoints.cleamUpdatePageUrl;
                } else {
                    url = ApiEndpoints.updatePageUrl;
                }
                BookWebActivity.startWeb(context, url, ResUtils.getString(R.string.new_book), logInfo);
                break;
            case 113://关注微信公众号
                logInfo.isoutlink = "0";
                logInfo.urlto = "weixing";
                logInfo.urlfrom = "rwzx";
                // This task opens a fixed address instead of one taken from ApiEndpoints.
                BookWebActivity.startWeb(context, "https://mwx.example/gzh/index.html", "关注微信公众号", logInfo);
                break;
        }
    }

    @JavascriptInterface
    public void toast(String type, String text) {
        // Only the text matters here; empty text shows nothing.
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.show(text);
        }
    }

    @JavascriptInterface
    public void toast(String index, String text, String type) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(index) || TextUtils.isEmpty(text)) {
            return;
        }
        if ("2".equals(index)) {
        }
    }

    /**
     * Forwarded to the host, if any, to show its loading dialog.
     */
    @JavascriptInterface
    public void loadingWebDialog() {
        if (mLoadListener != null) {
            mLoadListener.onShowLoadingDialog();
        }
    }

    /**
     * Counterpart of loadingWebDialog; forwarded to the host, if any, to hide the dialog.
     */
    @JavascriptInterface
    public void dismissLoadingWebDialog() {
        if (mLoadListener != null) {
            mLoadListener.onDismissLoadingDialog();
        }
    }

    @JavascriptInterface
    public void hideTaskAlert() {//隐藏任务提醒
        // Asks listeners, as notification 19, to hide the task reminder.
        MessageBus.getInstance().postNotify(19);
    }

    @JavascriptInterface
    public void requestEvent(boolean b) {
        // The page's flag is passed to the host unchanged.
        if (mLoadListener != null) {
            mLoadListener.onRequestEvent(b);
        }
    }


    /**
     * Implemented by the screen hosting the web page; the bridge calls it for reload, for the
     * loading dialog, and for requestEvent.
     */
    public interface WebLoadListener {
        void onReload();

        void onShowLoadingDialog();

        void onDismissLoadingDialog();

        void onRequestEvent(boolean b);
    }
}
