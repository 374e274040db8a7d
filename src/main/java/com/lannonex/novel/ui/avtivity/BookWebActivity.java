/*
 * Hosts an AgentWeb-backed WebView for pages opened through the static start helpers, which pass
 * the URL, title, header flag and an ActiveLogInfo through Intent extras. onCreate restores any
 * saved account, then runs initData, which reads the extras and registers with MessageBus, and
 * then initViews, which sets up the refresh layout, title bar and load view before calling
 * loadWebPage to build the AgentWeb and load the URL. When sendHeader is set, loadWebPage adds
 * signed request headers and appends the same parameters as a query string to baseWebUrl. The
 * WebViewClient sends payment-app links to other apps, and the chrome client hides the overlay and
 * ends refreshes. Lifecycle callbacks and MessageBus updates either call page JavaScript functions
 * or rebuild the page through onReload.
 */
package com.lannonex.novel.ui.avtivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.just.library.AgentWeb;
import com.just.library.ChromeClientCallbackManager;
import com.lannonex.ltr.R;
import com.lannonex.ltr.TaskWebActivity;
import com.lannonex.ltr.constants.GlobalVariable;
import com.lannonex.novel.base.BaseActivity;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.MpAccountInfo;
import com.lannonex.novel.bean.NotifyMsgBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.callback.UrlConfig;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.config.MessageBus;
import com.lannonex.novel.display.GsonUtils;
import com.lannonex.novel.display.ParamUtils;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.http.AndroidJsNative;
import com.lannonex.novel.http.WebJsBridge;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.share.image.ShareManager;
import com.lannonex.novel.thirdlogin.helper.ThirdLoginHelper;
import com.lannonex.novel.view.CommonLoadView;
import com.lannonex.novel.view.CommonRefreshHeader;
import com.lannonex.novel.view.widget.TitleBar;
import com.lannonex.novellibrary.util.ColorUtils;
import com.lannonex.novellibrary.utils.net.NetworkUtils;
import com.lannonex.novellibrary.utils.common.ResUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTML5页面展示类
 */
public class BookWebActivity extends BaseActivity implements WebJsBridge.WebLoadListener,Observer {
    /**
     * Parent that AgentWeb attaches its WebView to; onReload empties it before loadWebPage builds
     * a new one.
     */
    private LinearLayout webContainer;
    /**
     * Stays null until loadWebPage gets past the network and empty-URL checks, which is why every
     * caller tests it first.
     */
    protected AgentWeb agentWeb;
    /**
     * URL actually loaded; with sendHeader it becomes baseWebUrl plus the generated query string,
     * and it is compared against failing URLs and history entries.
     */
    private String webUrl;
    /**
     * Unchanged copy of the intent URL, so each loadWebPage call rebuilds the query from the clean
     * base instead of appending parameters a second time.
     */
    private String baseWebUrl;
    /**
     * Cleared at the start of each loadWebPage; lets onReceivedError retry webUrl once before
     * falling back to the asset error page.
     */
    private boolean errorReloaded;
    private String webTitle;
    private String msgType;
    private CommonLoadView loadView;
    private boolean sendHeader = false; // true：发送header头信息及用户参数 false：则不发送
    protected boolean enableRefresh = false; // 是否开启下拉刷新功能，默认不开启
    protected TitleBar titleBar;
    private FrameLayout webFrame;
    /**
     * Set only when the intent carries "json_log"; every use outside the sendHeader branches
     * checks it for null.
     */
    private ActiveLogInfo activeLogInfo;
    private boolean needPayLog;
    /**
     * Read by initTitleBar together with msgType; it only has an effect if set before initViews
     * runs.
     */
    private boolean shareEnabled;
    /**
     * Sent only when sendHeader is true, the URL contains "alipay" and this value is non-null.
     */
    private String commodityId ;
    /**
     * Registered as the "_dsbridge" JavaScript object; update also uses it to push the login event
     * to the page.
     */
    private AndroidJsNative jsNative;
    /**
     * On Android 4.4.3 and 4.4.4, marks that a wx.tenpay.com URL has been re-issued through a
     * script page, so the next interception of such a URL falls through to default handling
     * instead of repeating the redirect.
     */
    private boolean tenpayRedirected;
    private boolean signAgain = false; // 是否重新签到
    public SmartRefreshLayout refreshLayout;
    public CommonRefreshHeader refreshHeader;
    /**
     * Fallback that ends a pull-to-refresh 3000 ms after it starts; the isRefreshing check stops
     * it from finishing a refresh that onProgressChanged already ended.
     */
    protected Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgFinishRefresh:
                    if (isRefreshing){
                        finishRefresh();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Usable as a case label because it is a final int with a constant initializer.
     */
    private final int msgFinishRefresh = 1100;
    /**
     * True from onRefresh until finishRefresh; also keeps loadWebPage from showing the full
     * loading overlay during a refresh.
     */
    private boolean isRefreshing;

    /**
     * HTML5页面加载
     * @param context
     * @param url  链接地址
     * @param title  标题
     * @param info    埋点的数据bean
     */
    public static void startWeb(Context context, String url, final String title,
                         ActiveLogInfo info) {
        // FLAG_ACTIVITY_NEW_TASK lets this be called from a non-Activity context; web_head false
        // means loadWebPage adds no signed headers or query parameters.
        context.startActivity(new Intent(context, BookWebActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("web_url", url)
                .putExtra("web_title", title).putExtra("json_log", info).putExtra("web_head", false));
    }

    /**
     * HTML5页面加载
     * @param context
     * @param url  链接地址
     * @param title  标题
     * @param info    埋点的数据bean
     */
    public static void startWebWithHead(Context context, String url, final String title,
                     ActiveLogInfo info) {
        // Same extras as startWeb but with web_head true; CLEAR_TOP finishes any activities above
        // an existing instance of this activity in the task before it is delivered.
        context.startActivity(new Intent(context, BookWebActivity.class)
                .setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("web_url", url).putExtra("web_title", title)
                .putExtra("json_log", info).putExtra("web_head", true));
    }

    /**
     * HTML5页面加载
     * @param context
     * @param url  链接地址
     * @param title  标题
     * @param msgType  消息类型
     * @param info    埋点的数据bean
     */
    public static void startWebFromMessage(Context context, String url, final String title,
                         final String msgType, ActiveLogInfo info) {
        // Also passes msg_type, which initTitleBar compares with ResUtils.intToString(4) to decide
        // whether the share button appears.
        context.startActivity(new Intent(context, BookWebActivity.class)
                .setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("web_url", url).putExtra("web_title", title)
                .putExtra("msg_type", msgType).putExtra("json_log", info)
                .putExtra("web_head", true));
    }

    /**
     * HTML5页面加载
     * @param context
     * @param url  链接地址
     * @param title  标题
     * @param web_head 是否发送header消息
     */
    public static void startWebPage(Context context, String url, String title,
                         boolean web_head) {
        // Sets no task flags, so context is expected to be an Activity.
        context.startActivity(new Intent(context, BookWebActivity.class)
                .putExtra("web_url", url).putExtra("web_title", title)
                .putExtra("web_head", web_head));
    }

    /**
     *
     * 充值页面
     * @param context
     * @param signAgain  是否需要重新签到
     * @param info     埋点需要的数据bean
     */
    public static void startRecharge(Context context, boolean signAgain,
                         ActiveLogInfo info) {
        // Opens ApiEndpoints.topUpUrl with signed headers; when signAgain is true, loadWebPage
        // reads info.signAgainTime, so info must then be non-null.
        context.startActivity(new Intent(context, BookWebActivity.class)
                .putExtra("web_url", ApiEndpoints.topUpUrl)
                .putExtra("web_title", "充值").putExtra("json_log", info)
                .putExtra("signAgain", signAgain).putExtra("web_head", true));
    }
    /**
     * Same as startRecharge but with a URL chosen by the caller.
     */
    public static void startRechargeUrl(Context context,String url, boolean signAgain,
                         ActiveLogInfo info) {
        context.startActivity(new Intent(context, BookWebActivity.class)
                                  .putExtra("web_url", url)
                                  .putExtra("web_title", "充值").putExtra("json_log", info)
                                  .putExtra("signAgain", signAgain).putExtra("web_head", true));
    }


    /**
     * 支付充值
     * @param context
     * @param url  支付链接地址
     * @param web_head 是否发送header消息
     * @param commodityId  商品Id
     */
    public static void startPay(Context context, String url, boolean web_head,String commodityId) {
        // Passes no title, so the title bar keeps its layout default; commodityId reaches the
        // headers only for URLs containing "alipay".
        context.startActivity(new Intent(context, BookWebActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK)
                                  .putExtra("web_url", url)
                                  .putExtra("web_head", web_head).putExtra("commodityId",commodityId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_layout);
        if (null != savedInstanceState) {
            // Restores the account saved in onSaveInstanceState so that AccountManager holds it
            // again before loadWebPage reads it for the signed headers.
            MpAccountInfo bean = (MpAccountInfo) savedInstanceState
                    .getSerializable("userInfo");
            if (bean != null) {
                AccountManager.getInstance().saveAccountInfo(bean);
            }
        }
        // Order matters: initViews and loadWebPage read enableRefresh, webTitle, msgType and
        // sendHeader, which initData fills from the intent.
        initData();
        initViews();
        reportActiveLog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // When nobody is logged in, nothing is saved, so onCreate has nothing to restore.
        if (RequestInfo.isLoggedIn()) {
            outState.putSerializable("userInfo",
                    AccountManager.getInstance().getAccountInfo());
        }
    }

    /**
     * Sends the ActiveLogInfo once per activity creation; does nothing when no "json_log" extra
     * was passed.
     */
    protected void reportActiveLog() {
        if (activeLogInfo != null) {
            ActiveLogReporter.getInstance().sendActiveLog(activeLogInfo);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Paired with deleteObserver in onDestroy; until then update receives every MessageBus
        // notification.
        MessageBus.getInstance().addObserver(this);
        webUrl = getIntent().getStringExtra("web_url");
        baseWebUrl = webUrl;
        webTitle = getIntent().getStringExtra("web_title");
        if (getIntent().hasExtra("msg_type")) {
            msgType = getIntent().getStringExtra("msg_type");
        }
        // Each boolean extra defaults to false when the caller did not set it.
        sendHeader = getIntent().getBooleanExtra("web_head", false);
        signAgain = getIntent().getBooleanExtra("signAgain", false);
        enableRefresh = getIntent().getBooleanExtra("enableRefresh", false);
        commodityId = getIntent().getStringExtra("commodityId");
        if (getIntent().hasExtra("json_log")) {
            activeLogInfo = (ActiveLogInfo) getIntent().getSerializableExtra(
                    "json_log");
        }
        if (null != activeLogInfo) {
            needPayLog = activeLogInfo.needPayLog; // 支付埋点
            if (activeLogInfo.isAutoTurnCard){
                callJsAutoTurnCard();
            }
        }
    }

    private void initViews() {
        webFrame = (FrameLayout) findViewById(R.id.fg_web);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smarkLayout);
        // Pull-to-refresh stays disabled unless the intent set "enableRefresh".
        refreshLayout.setEnableRefresh(enableRefresh);
        refreshHeader = (CommonRefreshHeader) findViewById(R.id.refreshHeader);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The page is asked to refresh itself through its onRefresh function; the delayed
                // message ends the header animation after 3000 ms if 100% progress has not already
                // done so.
                isRefreshing = true;
                callJsRefresh();
                refreshHandler.sendEmptyMessageDelayed(msgFinishRefresh, 3000);
            }
        });
        refreshHeader.setTextTips(R.string.common_refresh_tips);
        webContainer = (LinearLayout) findViewById(R.id.linearLayout);
        titleBar = (TitleBar) findViewById(R.id.webTitleBar);
        // Without a title extra, the title bar keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(webTitle)) {
            titleBar.setTitelText(webTitle);
        }
        // After the default style is applied, initLoadView must run before loadWebPage, because
        // loadWebPage writes tips or the loading state into loadView.
        titleBar.applyDefaultStyle();
        // 初始化加载控件
        initLoadView();
        // 初始化标题栏
        initTitleBar();
        // 加载WEB地址
        loadWebPage();
    }

    /**
     * Clears the flag before stopping the header, so a later fallback message from refreshHandler
     * finds nothing to finish.
     */
    public void finishRefresh() {
        isRefreshing = false;
        refreshLayout.finishRefresh();
    }

    /**
     * quickCallJs invokes the page's global onRefresh function; this does nothing while agentWeb
     * is still null.
     */
    public void callJsRefresh() {
        if (agentWeb != null){
            agentWeb.getJsEntraceAccess().quickCallJs("onRefresh");
        }
    }

    public void callJsAutoTurnCard(){
        if (agentWeb != null){
            agentWeb.getJsEntraceAccess().quickCallJs("isAutoTurnCard");
        }
    }
    /**
     * Called from onResume after the WebView itself is resumed, so the page can react to becoming
     * visible.
     */
    public void callJsPageAppear(){
        if (agentWeb != null){
            agentWeb.getJsEntraceAccess().quickCallJs("pageAppear");
        }
    }

    /**
     * Called from onPause after the WebView is paused, to tell the page it is no longer visible.
     */
    public void callJsPageDisappear(){
        if (agentWeb != null){
            agentWeb.getJsEntraceAccess().quickCallJs("pageDisappear");
        }
    }

    private void loadWebPage() {
        errorReloaded = false;
        // With no connection or an empty URL, a tip is shown and no AgentWeb is built; the load
        // view's retry then goes through onReload.
        if (!NetworkUtils.isConnected(this)) {
            loadView.showTip(R.drawable.no_novel_icon, ResUtils.getString(R.string.network_err_click));
        } else if (TextUtils.isEmpty(webUrl)) {
            loadView.showTip(R.drawable.no_novel_icon, ResUtils.getString(R.string.url_err));
        } else {
            // LayoutParams(-1, -1) is MATCH_PARENT in both directions; the transparent 1 px
            // indicator makes the progress bar invisible.
            AgentWeb.CommonAgentBuilder builder = AgentWeb.with(this) // 传入Activity
                    .setAgentWebParent(webContainer, new LinearLayout.LayoutParams(-1, -1))
                    // 传入AgentWeb的父控件。
                    .useDefaultIndicator() // 使用默认进度条
                    .setIndicatorColorWithHeight(ColorUtils.getColor(R.color.transparent), 1)
                            // 自定义进度条颜色与高度
                    .setWebChromeClient(webChromeClient).setWebViewClient(webViewClient);
            // 微信支付页面需要设置referer字段
            if (webUrl.startsWith("https://wx.tenpay.com")) {
                // Uses the same UrlConfig.wxPayUrl value that shouldOverrideUrlLoading sends as
                // Referer and as the base URL for wx.tenpay.com pages.
                builder.additionalHttpHeader("referer", UrlConfig.wxPayUrl);
            }
            if (sendHeader) { // 发送Header信息
                // A TreeMap keeps keys in ascending order, so both the map given to
                // ParamUtils.sign and the query string below list keys in that order, for example
                // mobile, rd, ts.
                Map<String, String> extraMaps = new TreeMap<String, String>();
                extraMaps.put("ts", System.currentTimeMillis() + "");
                extraMaps.put("rd", ParamUtils.randomString(10));
                // getAccountInfo() is dereferenced directly here, so the sendHeader path requires
                // an account in AccountManager.
                extraMaps.put("mobile", AccountManager.getInstance()
                        .getAccountInfo().getMobile());
                extraMaps.put("userId", AccountManager.getInstance()
                        .getAccountInfo().getUid());
                extraMaps.put("mf_token", RequestInfo.getToken()); // mf_token
                if (signAgain) { // 重新签到时加上signTime字段
                    // Also passes the re-sign time to TaskWebActivity; this path reads
                    // activeLogInfo without a null check.
                    extraMaps.put("signTime", activeLogInfo.signAgainTime);
                    TaskWebActivity.Companion.updatePendingTime(activeLogInfo.signAgainTime);
                }

                // 如果是支付宝支付页面，则需要上传商品ID
                if (webUrl.contains("alipay")) {
                    if (null != commodityId){
                        extraMaps.put("commodityId", commodityId);
                        extraMaps.put("retTag", "MOP_FICTION_APP_PAY");
                    }
                }
                // Always present, as the string "true" or "false".
                extraMaps.put("signAgain", signAgain + "");
                // Added after the fields above, so a common parameter with the same key replaces
                // the earlier value.
                extraMaps.putAll(RequestInfo.getCommonParams());
                // payType is tested against typeCode1 to typeCode15 in order and the first match
                // sets tradeFrom; with no match, tradeFrom is left out. For example, typeCode2
                // with bookid 123 gives "xiangqing_lijidingyue,123", and typeCode3 and typeCode8
                // both give "grzx".
                if (needPayLog) { // 需要支付埋点
                    if (GlobalVariable.typeCode1.equals(activeLogInfo.payType)) {
                        extraMaps.put("tradeFrom", "neiye_fufei" + "," + activeLogInfo.bookid
                                + "," + activeLogInfo.sectionid + "," + activeLogInfo.payChapter);
                    } else if (GlobalVariable.typeCode2.equals(activeLogInfo.payType)) {
                        extraMaps.put("tradeFrom",
                                "xiangqing_lijidingyue" + "," + activeLogInfo.bookid);
                    } else if (GlobalVariable.typeCode3.equals(activeLogInfo.payType)) {
                        extraMaps.put("tradeFrom", "grzx");
                    } else if (GlobalVariable.typeCode4.equals(activeLogInfo.payType)) {
                        extraMaps.put("tradeFrom", "qdrw_chongzhitask" + "," + ResUtils.intToString(102));
                    } else if (GlobalVariable.typeCode5.equals(activeLogInfo.payType)) {
                        extraMaps.put("tradeFrom", "qdrw_buqian");
                    } else if (GlobalVariable.typeCode6.equals(activeLogInfo.payType)) {
                        extraMaps.put("tradeFrom", "neiye_fuchuang");
                    } else if (GlobalVariable.typeCode7.equals(activeLogInfo.payType)) {
                        extraMaps.put("tradeFrom", "overage_quchongzhi");
                    } else if (GlobalVariable.typeCode8.equals(activeLogInfo.payType)) {
                        extraMaps.put("tradeFrom", "grzx");
                    } else if (GlobalVariable.typeCode9.equals(activeLogInfo.payType)) {
                        extraMaps.put("tradeFrom", "qdrw_dibuchongzhi");
                    } else if (GlobalVariable.typeCode10.equals(activeLogInfo.payType)) {
                        extraMaps.put("tradeFrom", "vipzq_kaitongvip");
                    } else if (GlobalVariable.typeCode11.equals(activeLogInfo.payType)) {
                        extraMaps.put("tradeFrom", "xiangqing_lijixufei");
                    } else if (GlobalVariable.typeCode12.equals(activeLogInfo.payType)) {
                        extraMaps.put("tradeFrom", "xiangqing_jixukaitong");
                    } else if (GlobalVariable.typeCode13.equals(activeLogInfo.payType)) {
                        extraMaps.put("tradeFrom", "neiye_buyvip");
                    } else if (GlobalVariable.typeCode14.equals(activeLogInfo.payType)) {
                        extraMaps.put("tradeFrom", "xiangqing_huiyuanmianfei");
                    } else if (GlobalVariable.typeCode15.equals(activeLogInfo.payType)) {
                        extraMaps.put("tradeFrom", "neiye_vipfree");
                    }
                }
                // BOAUTH carries UrlConfig.accessKey, and BOPSWD carries ParamUtils.sign over the
                // complete map, so every field has to be in extraMaps before this line.
                builder.additionalHttpHeader("BOAUTH", UrlConfig.accessKey)
                        .additionalHttpHeader("BOPSWD",
                                ParamUtils.sign(extraMaps));
                // Joins the entries as key=value pairs separated by "&" without URL-encoding, and
                // the trailing "&" is then trimmed; for example {rd=ab, ts=5} becomes
                // "rd=ab&ts=5", and a null value appears as the text "null".
                String params = "";
                Set<String> keys = extraMaps.keySet();
                for (String key : keys) {
                    params += key + "=" + extraMaps.get(key) + "&";
                }
                if (params.endsWith("&")) {
                    params = params.substring(0, params.lastIndexOf("&"));
                }
                // Starts again from baseWebUrl, so a reload gets fresh ts and rd values instead of
                // a second set of parameters. A base without "?" gets "?" before the parameters,
                // and a base that already has a query gets "&".
                webUrl = baseWebUrl;
                if (!webUrl.contains("?")) {
                    webUrl += "?";
                } else {
                    webUrl += "&";
                }
                webUrl += params;
            }
            // Transparent mode is triggered either by touming=1 in the URL or by
            // activeLogInfo.touming being "1"; it hides the title text and right button and
            // removes the frame padding so the page fills the top area.
            if (webUrl.contains("touming=1") || (activeLogInfo != null && "1"
                    .equals(activeLogInfo.touming))) { // 透明度

                titleBar.setTransparent();
                titleBar.setRightImgBtnVisibility(View.INVISIBLE);
                titleBar.setTitleVisibility(View.INVISIBLE);
                webFrame.setPadding(0, 0, 0, 0);
            }

            // The title callback given here is empty, so page titles never replace the title bar
            // text set from the intent.
            agentWeb = builder.setReceivedTitleCallback(new ChromeClientCallbackManager.ReceivedTitleCallback() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                }
            }) // 设置WebChromeClient中接口的回调。
                    .createAgentWeb().ready().go(webUrl);
            // During a pull-to-refresh the refresh header already shows progress, so the overlay
            // is not shown.
            if (!isRefreshing) {
                loadView.showLoading();
            }
            // Both bridges get this activity as their load listener, which is how onReload and the
            // loading-dialog callbacks below are reached; they are exposed to the page as "native"
            // and "_dsbridge".
            jsNative = new AndroidJsNative(agentWeb,
                    this, this);
            agentWeb.getJsInterfaceHolder()
                    .addJavaObject("native", new WebJsBridge(agentWeb, this, this));
            agentWeb.getJsInterfaceHolder()
                    .addJavaObject("_dsbridge", jsNative);
        }
    }

    ChromeClientCallbackManager.ReceivedTitleCallback receivedTitleCallback = new ChromeClientCallbackManager.ReceivedTitleCallback() {
        @Override
        public void onReceivedTitle(WebView view, String title) {

            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitelText(title);
            } else if (!TextUtils.isEmpty(webTitle)) {
                titleBar.setTitelText(webTitle);
            }

        }
    };

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // Later calls win over earlier ones: the result is the left button shown, left and right
        // text hidden, right image hidden and divider shown.
        titleBar.setLeftTextVisible(true);
        titleBar.setDividerVisible(false);
        titleBar.setRightTextVisible(false);
        titleBar.setLeftTextVisible(false);
        titleBar.setRightImgBtnVisible(false);
        titleBar.setLeftBtnVisible(true);
        titleBar.setDividerVisible(true);
        // The title-bar back button closes the activity outright, while the hardware back key goes
        // through onKeyDown to AgentWeb first.
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        // Tapping the share button asks the page to run its goShare function; native code does no
        // sharing here.
        if (ResUtils.intToString(4).equals(msgType)
                || shareEnabled) { // 显示分享按钮
            titleBar.setRightImgBtnVisible(true);
            titleBar.setRightImgBtn(R.drawable.btn_share_icon);
            titleBar.setRightBtnOnClickListener(
                    new TitleBar.RightBtnOnClickListener() {
                        @Override
                        public void onClick() {
                            if (agentWeb != null) {
                                agentWeb.getJsEntraceAccess().quickCallJs("goShare");
                            }
                        }
                    });
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {
        // Last URL passed to onPageStarted; it is null before the first page starts, and only URLs
        // that differ from it are intercepted.
        private String startedUrl;
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            startedUrl = s;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // Runs after every page finish while the flag is set, because the call in initData
            // happens before agentWeb exists.
            if (activeLogInfo != null && activeLogInfo.isAutoTurnCard) {
                callJsAutoTurnCard();
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // For example, if a redirect target fails first, webUrl is reloaded once with
            // errorReloaded set; a second failure, or a failure of webUrl itself, shows the
            // bundled error page.
            loadView.hide();
            if (webUrl.equalsIgnoreCase(failingUrl) || errorReloaded) {
                webView.loadUrl("file:///android_asset/error_page.html");
            } else {
                errorReloaded = true;
                webView.loadUrl(webUrl); // 否则重新加载原始url
            }
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Navigation to the URL currently starting, or before any page has started, goes to
            // default handling.
            if (startedUrl != null && !startedUrl.equals(s)) {
                /** alipay **/
                final Activity activity = BookWebActivity.this;
                // These schemes are handed to an external app via ACTION_VIEW; if no app can take
                // the intent, startActivity throws and the install dialog is shown, and either way
                // the WebView does not load the link.
                if (s.startsWith("alipays:") || s.startsWith("alipay")) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(s)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(activity).setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                                activity.startActivity(
                                                        new Intent(
                                                                Intent.ACTION_VIEW,
                                                                alipayUrl));
                                            }
                                        }).setNegativeButton("取消", null).show();
                    }
                    return true;
                } else if (s.startsWith("weixin://wap/pay?")) {
                    /***************微信h5浏览器支付*************/
                    if (!ThirdLoginHelper.getInstance().getWxApi().isWXAppInstalled()) {
                        // Returns true whether or not the app is installed, so the WebView never
                        // tries to load this scheme itself.
                        ToastUtils.show(R.string.wx_install);
                    } else {
                        // Hands the payment link to the external app and closes this activity 3000
                        // ms later, posted through the WebView's message queue.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(s));
                        BookWebActivity.this.startActivity(intent);
                        webView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 3000);
                    }
                    return true;
                } else if (s.startsWith("https://wx.tenpay.com/")) { // 微信支付
                    if (!ThirdLoginHelper.getInstance().getWxApi().isWXAppInstalled()) { // 检测微信是否安装
                        ToastUtils.show(R.string.wx_install);
                        return true;
                    } else {
                        if ("4.4.3".equals(Build.VERSION.RELEASE)
                                || "4.4.4".equals(Build.VERSION.RELEASE)) { // 当Android版本是4.4.3或4.4.4时，使用loadDataWithBaseURL方式处理。
                            // The first interception loads a small script page with
                            // UrlConfig.wxPayUrl as its base URL, and that script navigates to s;
                            // when s is intercepted again, the flag is set, so it is cleared and
                            // default handling loads the page.
                            if (tenpayRedirected) {
                                tenpayRedirected = false;
                                return super.shouldOverrideUrlLoading(webView, s);
                            }
                            webView.loadDataWithBaseURL(UrlConfig.wxPayUrl, "<script>window.location.href=\"" + s + "\";</script>",
                                    "text/html",
                                    "utf-8", null);
                            tenpayRedirected = true;
                            return true;
                        } else {
                            // On other Android releases, the page is loaded directly with a
                            // Referer header set to UrlConfig.wxPayUrl.
                            Map<String, String> extraHeaders = new HashMap<>();
                            extraHeaders.put("Referer", UrlConfig.wxPayUrl);
                            webView.loadUrl(s, extraHeaders);
                            tenpayRedirected = false;
                            return true;
                        }
                    }
                } else if (s.startsWith("http") || s.startsWith("https")) {
                    // Web links are loaded explicitly in the same WebView instead of being left to
                    // default handling.
                    webView.loadUrl(s);
                    return true;
                }
                // Links with any other scheme are swallowed: nothing is loaded and no app is
                // started.
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, s);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int i) {
            // The overlay is hidden at 50% progress, not at 100%, so partial content shows early.
            if (i >= 50) {
                loadView.hide();
            }
            // Ends a pull-to-refresh when loading completes; refreshHandler's 3000 ms message
            // covers loads that never reach 100.
            if (i == 100){
                if (enableRefresh){
                    finishRefresh();
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (agentWeb != null) {
            // Key events go to AgentWeb first; only when it reports them as unhandled does the
            // activity's default handling run.
            if (agentWeb.handleKeyEvent(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        if (agentWeb != null) {
            // The WebView is paused before super.onPause, and the page is told afterwards through
            // pageDisappear.
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
        callJsPageDisappear();
    }

    @Override
    public void onResume() {
        if (agentWeb != null) {
            // The WebView is resumed before the page's pageAppear function is called, so the call
            // reaches a running page.
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
        callJsPageAppear();
    }

    @Override
    public void onReload() {
        // Marshalled to the UI thread because this listener is also called from the JavaScript
        // bridges, whose calls arrive on a WebView background thread. The old WebView is destroyed
        // and removed before loadWebPage builds a new one with fresh ts and rd parameters.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (agentWeb != null) {
                    agentWeb.getWebLifeCycle().onDestroy();
                }
                webContainer.removeAllViews();
                loadWebPage();
            }
        });
    }

    @Override
    public void onShowLoadingDialog() {
        // Loading dialogs come from BaseActivity and are driven by the JavaScript bridges.
        showDialog();
    }

    @Override
    public void onDismissLoadingDialog() {
        dismissDialog();
    }

    @Override
    public void onRequestEvent(boolean b) {
    }

    /**
     * 初始化加载Text和异常时显示的图片和文字布局
     */
    private void initLoadView() {
        loadView = (CommonLoadView) findViewById(R.id.webLoad);
        loadView.setCommonLoadListener(
                new CommonLoadView.CommonLoadListener() {
                    @Override
                    public void onRetry() {
                        // Retry rebuilds the whole AgentWeb, which also covers the case where no
                        // network meant none was ever built.
                        onReload();
                    }
                });
        loadView.setNoDataStr(R.string.network_err_click);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        ShareManager.getInstance().dismissDialog();
        // For pushed pages, reports the time on screen in whole seconds since startTime; for
        // example 95400 ms becomes "95" through integer division.
        if (activeLogInfo != null && activeLogInfo.ispush.equals("1")) {
            long e = System.currentTimeMillis();
            ActiveLogReporter.getInstance().reportReadTime(activeLogInfo.pushData,
                    (e - startTime) / 1000 + "");
        }
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        // Unregistering stops MessageBus from calling update on a destroyed activity.
        MessageBus.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg != null) {
            // Every non-null argument is cast to NotifyMsgBean.
            NotifyMsgBean notifyMsgBean = (NotifyMsgBean) arg;
            // Code 17 first rewinds history to webUrl and then rebuilds the page through onReload.
            if (notifyMsgBean.getCode() == 17) {
                if (agentWeb != null) {
                    WebView view = agentWeb.getWebCreator().get();
                    WebBackForwardList list = view.copyBackForwardList();
                    int steps = 0;
                    // Counts steps back from the current entry until an entry's URL equals webUrl,
                    // stopping at index 0. For example, with current index 3 and webUrl at index
                    // 1, steps ends at -2; if nothing matches, steps equals minus the current
                    // index.
                    for (int idx = list.getCurrentIndex(); idx > 0 && !webUrl.equals(list.getItemAtIndex(idx).getUrl()); idx--) {
                        steps--;
                    }
                    if (steps != 0) {
                        view.goBackOrForward(steps);
                    }
                }
                onReload();
            } else if (notifyMsgBean.getCode() == 0) {
                // Code 0 sends the current account, serialized to JSON, to the page as a "login"
                // event; it is skipped when there is no account or no bridge, and a JSON parse
                // failure is only printed.
                String data = null;
                if (AccountManager.getInstance().getAccountInfo() != null) {
                    data = GsonUtils.toJson(AccountManager.getInstance().getAccountInfo());
                }
                try {
                    if (jsNative != null && data != null) {
                        jsNative.sendEvent("login",new JSONObject(data));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
