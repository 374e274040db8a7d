/*
 * Runs the home screen: a bottom menu bar picks one of four tab fragments (1
 * BookRecommendFragment, 2 BookMarketFragment, 3 BookChoiceFragment, 4 UserCenterFragment), which
 * are cached by class name and swapped by hide and show. onCreate restores a saved account,
 * subscribes to MessageBus, selects tab 2, schedules an update check, registers a connectivity
 * receiver, starts config and ad loads, and replays a stored wake-up action. Other screens return
 * through the static start methods, and onNewIntent maps their "type" extra to a tab or a page.
 * Cached big-float data drives a per-tab popup decision from the popup rate, a database record and
 * the login state.
 */
package com.lannonex.ltr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lannonex.ltr.ad.AdHelper;
import com.lannonex.ltr.ad.AdManager;
import com.lannonex.ltr.ad.bean.BigFloatInfoBean;
import com.lannonex.ltr.ad.request.AdRequester;
import com.lannonex.ltr.callback.BigFloatContracts;
import com.lannonex.ltr.constants.GlobalVariable;
import com.lannonex.ltr.gtpush.GetuiPushHelper;
import com.lannonex.ltr.invite.InvitationFriendActivity;
import com.lannonex.ltr.message.UnreadListener;
import com.lannonex.ltr.message.bean.UserMessageInfo;
import com.lannonex.ltr.ota.OtaUpdater;
import com.lannonex.ltr.presenter.FloatAdPresenter;
import com.lannonex.ltr.presenter.WxPayPresenter;
import com.lannonex.ltr.route.MessageRouter;
import com.lannonex.ltr.usercenter.fragment.UserCenterFragment;
import com.lannonex.ltr.util.FragmentStateHelper;
import com.lannonex.ltr.view.dialog.BigFloatDialog;
import com.lannonex.ltr.view.fragment.BookChoiceFragment;
import com.lannonex.ltr.view.fragment.BookMarketFragment;
import com.lannonex.ltr.view.fragment.MainMenuBarLayout;
import com.lannonex.ltr.view.fragment.MenuSelector;
import com.lannonex.novel.database.DaoFactory;
import com.lannonex.novel.base.BaseActivity;
import com.lannonex.novel.base.BaseFragment;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.MpAccountInfo;
import com.lannonex.novel.bean.NotifyMsgBean;
import com.lannonex.novel.bean.PageBean;
import com.lannonex.novel.bean.WakeUpDealWithBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.config.BookshelfManager;
import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.config.MessageBus;
import com.lannonex.novel.database.BigFloatDao;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.display.AsyncTaskHelper;
import com.lannonex.novel.display.NetworkUtils;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.display.ScreenHelper;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.f.task.ReadTaskManager;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.log.SensorReporter;
import com.lannonex.novel.share.image.ShareManager;
import com.lannonex.novel.ui.avtivity.BookDetailActivity;
import com.lannonex.novel.ui.avtivity.BookWebActivity;
import com.lannonex.novel.ui.fragment.BookRecommendFragment;
import com.lannonex.novel.view.customdialog.SignTipsDialog;
import com.lannonex.novellibrary.util.ActivityRegistry;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.common.ResUtils;
import com.lannonex.novellibrary.utils.date.DateUtils;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the click listener for the pay views, the BigFloatView that receives big-float data, the
 * unread-badge target, the menu bar's selector and a MessageBus observer, so each of those
 * callbacks works on the main-screen state kept in the fields below.
 */
public class MainActivity extends BaseActivity
        implements View.OnClickListener, BigFloatContracts.BigFloatView, UnreadListener,
        MenuSelector, Observer {
    /**
     * Set by the first back press and cleared by a background runnable two seconds later; a second
     * press while it is still true finishes the activity.
     */
    private boolean exitPending = false;//是否再次点击了退出按钮
    /**
     * The fragment now on screen; showFragment hides it at the start of the next switch
     * transaction, and calls loadData on it when its own tab is chosen again.
     */
    private BaseFragment currentFragment;
    /**
     * Tab index 1 to 4 last passed through showFragment. It starts at 0, so the first call never
     * takes the same-tab reload path; switchTab compares against it so that tab entries are logged
     * only on a real change.
     */
    private int currentTab;
    /**
     * One fragment per tab, keyed by the fragment's class name, so returning to a tab shows the
     * instance already added to content_frame instead of adding another; the tab 3 entry is
     * replaced whenever needChoiceRefresh is set.
     */
    private HashMap<String, BaseFragment> fragmentCache = new HashMap<String, BaseFragment>();
    private OtaUpdater otaUpdater;
    private MainMenuBarLayout menuBar;
    /**
     * Held only so MessageBus code 6 can call finishRefresh; stays null until tab 2 is first
     * shown.
     */
    private BookMarketFragment bookMarketFragment;
    /**
     * Kept from onCreate and handed to BookMarketFragment.newInstance when that fragment is first
     * built, which can happen well after onCreate.
     */
    private Bundle savedInstanceState;
    private NetChangeOrUnlockReceiver netChangeReceiver;
    /**
     * True until the first switchTab completes. While it is true, switchTab skips reportUrl, and
     * showFragment's tab 2 branch starts SensorReporter instead of showBigFloat; it is cleared
     * only after showFragment returns, so that first call still sees true.
     */
    private boolean firstSelect = true;
    private BigFloatDialog bigFloatDialog;//大浮窗
    private ImageView aliCheckView;
    private ImageView wxCheckView;
    private AlertDialog payDialog;
    /**
     * Payment method for submitVipPay: true picks the ali option and false the wx option;
     * submitVipPay sets it back to true after each payment request.
     */
    private boolean aliPaySelected = true;//优先支付宝

    private SignTipsDialog signTipsDialog;
    /**
     * Last ActiveLogInfo read from a "json_log" extra in onNewIntent; for types 6 to 9, an intent
     * without that extra leaves the previous value in place, and that value is passed on.
     */
    private ActiveLogInfo pendingLogInfo;
    /**
     * Rebuilt on each confirm click of the big-float dialog and handed to the screen that click
     * opens.
     */
    private ActiveLogInfo clickLogInfo;
    /**
     * Static, so the flag outlives this instance. It starts true, MessageBus code 24 sets it
     * again, and showFragment's tab 3 branch builds a new BookChoiceFragment whenever it is true
     * and then clears it.
     */
    private static boolean needChoiceRefresh = true;//code = 24 需求精编刷新

    /**
     * Latest big-float data from onBigFloatInfo; while it is null, showBigFloat does nothing and
     * the confirm listener ignores clicks.
     */
    private BigFloatInfoBean.DataBean bigFloatData;//大浮窗缓存
    /**
     * Created lazily through DaoFactory with key "bigfloat_db", either in showBigFloat on the main
     * thread or in the background tasks of the save and update helpers.
     */
    private BigFloatDao bigFloatDb;

    /**
     * These three codes are compared with two different server fields. As popupRate in
     * showBigFloat, "1" rechecks a stored per-key flag on a repeated update id, "2" allows at most
     * one show per calendar day per update id, and "3" shows once per new update id. As
     * loginStatusPopup in maybeShowPopup, "1" means logged-in users only, "2" logged-out users
     * only, and "3" everyone.
     */
    private String popupRateAlways = "1";
    private String popupRateOnce = "2";//每天进入一次弹窗
    private String popupRateNever = "3";
    /**
     * adLinkType through adTransparent are set by parseAdFields from the page of the dialog last
     * shown. adActivityId, adImage and adTrackId change only for "interactive" pages, and
     * adActivityName changes on each click with a non-null bean. The click and cancel handlers
     * read all of them later.
     */
    private String adLinkType = "";//跳转类型
    private String adTargetId = "";//bookdetail: 跳转书籍id
    private String adTargetUrl = "";//H5: 跳转链接
    private String adOpenMode = "1";//打开方式
    private String adTransparent = "0";//H5标题栏是否透明
    private String adActivityName = "";
    private String adActivityId = "";
    private String adImage = "";
    private String adTrackId = "";//广告统计link
    /**
     * Set by showBigFloatDialog to "shujia_BigAlert", "shucheng_BigAlert" or "grzx_BigAlert" for
     * tabs 1, 2 and 4; used as urlfrom in the click log and as the tag in interactive reports.
     */
    private String bigAlertTag = "";//记录当前显示的大弹窗

    /**
     * Built in initSdks with this activity as its view, and loadFloatAd is called once per
     * onCreate.
     */
    private FloatAdPresenter startupHelper;
    /**
     * Sends the "show", "close" and "click" reports for interactive big-float pages; it is created
     * in initSdks, before any dialog can use it.
     */
    private AdRequester adTracker;

    /**
     * Message codes for uiHandler: initMenu posts MSG_CHECK_UPDATE after five seconds, and
     * onBigFloatInfo posts MSG_SHOW_BIG_FLOAT after 100 ms.
     */
    private static final int MSG_REFRESH = 1;
    private static final int MSG_CHECK_UPDATE = 100001;
    private static final int MSG_SHOW_BIG_FLOAT = 100003;



    /**
     * Created while the activity is constructed on the main thread, so handleMessage and posted
     * runnables run on that thread; onDestroy removes every pending message and runnable before it
     * finishes tearing down.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH:
                    supportInvalidateOptionsMenu();
                    break;
                case MSG_CHECK_UPDATE:
                    checkUpdate();
                    break;
                case MSG_SHOW_BIG_FLOAT:
                    // Always evaluates the tab 2 configuration, whichever tab is visible when the
                    // delayed message arrives.
                    showBigFloat(2);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 用homeIndex跳转到其他首页的MainActivity
     */
    public static void startWithType(Context context, int homeIndex) {
        // Clears any activities above an existing MainActivity and passes the tab as "type". Only
        // onNewIntent reads that extra; onCreate ignores it and selects tab 2.
        Intent startIntent = new Intent(context, MainActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startIntent.putExtra("type", homeIndex);
        context.startActivity(startIntent);
    }

    /**
     * Same as startWithType plus a "json_log" entry. onNewIntent sends that entry as an active log
     * for types 2, 4 and 5, and forwards it to the launched page for types 6 to 9.
     */
    public static void startWithLog(Context context, int homeIndex, ActiveLogInfo info) {
        Intent startIntent = new Intent(context, MainActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startIntent.putExtra("type", homeIndex);
        startIntent.putExtra("json_log", info);
        context.startActivity(startIntent);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK, which lets a context that is not an activity start this screen.
     */
    public static void startClearTopWithType(Context context, int homeIndex) {
        Intent startIntent = new Intent(context, MainActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startIntent.putExtra("type", homeIndex);
        context.startActivity(startIntent);
    }

    /**
     * Combines the NEW_TASK and CLEAR_TOP flags with the "json_log" extra.
     */
    public static void startClearTopWithLog(Context context, int homeIndex, ActiveLogInfo info) {
        Intent startIntent = new Intent(context, MainActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startIntent.putExtra("type", homeIndex);
        startIntent.putExtra("json_log", info);
        context.startActivity(startIntent);
    }

    /**
     * initMenu assigns menuBar, so it has to run before handleWakeUp or anything else that can
     * reach selectTab; the account is restored before initMenu builds the first fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_main);
        MpAccountInfo info = null;
        // Only a recreated instance has saved state. The account stored by onSaveInstanceState is
        // written back to AccountManager, and a missing entry leaves AccountManager untouched.
        if (savedInstanceState != null) {
            info = (MpAccountInfo) savedInstanceState.getSerializable("userInfo");
            if (info != null) {
                AccountManager.getInstance().saveAccountInfo(info);
            }
        }
        // This subscription is dropped in onDestroy through deleteObservers.
        MessageBus.getInstance().addObserver(this);
        initMenu();
        // 注册监听网络连接变化的广播接收器
        registerNetReceiver();
        initSdks();
        handleWakeUp();
        GetuiPushHelper.getInstance().syncRegistration(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        /* 保存当前用户登录信息 */
        if (RequestInfo.isLoggedIn()) {
            outState.putSerializable("userInfo", AccountManager.getInstance().getAccountInfo());
            new FragmentStateHelper().markStateNotSaved();
        }
    }

    /**
     * Replays an action stored under "wake_save", chosen by openType. 0 opens book detail and 1
     * routes a UserMessageInfo through MessageRouter. 4, 5 and 10 come back here as "type" 4, 2
     * and 5, while 6 to 9 pass their own number as "type". 11 to 14 and 16 open BookWebActivity
     * pages, and 15 fetches the account when the user is logged out. Each handled branch
     * overwrites the stored bean with a freshly constructed one; an unlisted openType leaves it
     * stored. Example: openType 10 becomes startWithLog(this, 5, ...), which onNewIntent turns
     * into selectTab(4).
     */
    private void handleWakeUp() {
        WakeUpDealWithBean wakeUpDealWithBean = AccountStore.getInstance().getObject("wake_save", WakeUpDealWithBean.class);
        if (wakeUpDealWithBean != null) {
            if (wakeUpDealWithBean.openType == 0) {
                BookDetailActivity.startClearTop(this, wakeUpDealWithBean.bookId, "", wakeUpDealWithBean.jsonLogParam);
                AccountStore.getInstance().saveObject("wake_save", new WakeUpDealWithBean());
            } else if (wakeUpDealWithBean.openType == 1) {
                UserMessageInfo message = (UserMessageInfo) wakeUpDealWithBean.object;
                MessageRouter.openMessage(this, message, wakeUpDealWithBean.jsonLogParam);
                AccountStore.getInstance().saveObject("wake_save", new WakeUpDealWithBean());
            } else if (wakeUpDealWithBean.openType == 4) {
                startWithLog(this, 4, wakeUpDealWithBean.jsonLogParam);
                AccountStore.getInstance().saveObject("wake_save", new WakeUpDealWithBean());
            } else if (wakeUpDealWithBean.openType == 5) {
                startWithLog(this, 2, wakeUpDealWithBean.jsonLogParam);
                AccountStore.getInstance().saveObject("wake_save", new WakeUpDealWithBean());
            } else if (wakeUpDealWithBean.openType == 10) {
                startWithLog(this, 5, wakeUpDealWithBean.jsonLogParam);
                AccountStore.getInstance().saveObject("wake_save", new WakeUpDealWithBean());
            } else if (wakeUpDealWithBean.openType == 6) {
                startWithLog(this, 6, wakeUpDealWithBean.jsonLogParam);
                AccountStore.getInstance().saveObject("wake_save", new WakeUpDealWithBean());
            } else if (wakeUpDealWithBean.openType == 7) {
                startWithLog(this, 7, wakeUpDealWithBean.jsonLogParam);
                AccountStore.getInstance().saveObject("wake_save", new WakeUpDealWithBean());
            } else if (wakeUpDealWithBean.openType == 8) {
                startWithLog(this, 8, wakeUpDealWithBean.jsonLogParam);
                AccountStore.getInstance().saveObject("wake_save", new WakeUpDealWithBean());
            } else if (wakeUpDealWithBean.openType == 9) {
                startWithLog(this, 9, wakeUpDealWithBean.jsonLogParam);
                AccountStore.getInstance().saveObject("wake_save", new WakeUpDealWithBean());
            } else if (wakeUpDealWithBean.openType == 11) {
                BookWebActivity.startWeb(AppContext.getContext(), wakeUpDealWithBean.url, wakeUpDealWithBean.title, wakeUpDealWithBean.jsonLogParam);
                AccountStore.getInstance().saveObject("wake_save", new WakeUpDealWithBean());
            } else if (wakeUpDealWithBean.openType == 12) {
                BookWebActivity.startWeb(AppContext.getContext(), wakeUpDealWithBean.url, wakeUpDealWithBean.title, wakeUpDealWithBean.jsonLogParam);
                AccountStore.getInstance().saveObject("wake_save", new WakeUpDealWithBean());
            } else if (wakeUpDealWithBean.openType == 13) {
                BookWebActivity.startWeb(AppContext.getContext(), wakeUpDealWithBean.url, wakeUpDealWithBean.title, wakeUpDealWithBean.jsonLogParam);
                AccountStore.getInstance().saveObject("wake_save", new WakeUpDealWithBean());
            } else if (wakeUpDealWithBean.openType == 14) {
                BookWebActivity.startWeb(AppContext.getContext(), wakeUpDealWithBean.url, wakeUpDealWithBean.title, wakeUpDealWithBean.jsonLogParam);
                AccountStore.getInstance().saveObject("wake_save", new WakeUpDealWithBean());
            } else if (wakeUpDealWithBean.openType == 15) {
                if (!NetworkUtils.isLoggedIn()) {
                    AccountManager.getInstance().fetchAccount(null);
                }
                AccountStore.getInstance().saveObject("wake_save", new WakeUpDealWithBean());
            } else if (wakeUpDealWithBean.openType == 16) {
                BookWebActivity.startWeb(AppContext.getContext(), wakeUpDealWithBean.url, wakeUpDealWithBean.title, wakeUpDealWithBean.jsonLogParam);
                AccountStore.getInstance().saveObject("wake_save", new WakeUpDealWithBean());
            }
        }
    }

    private void initSdks() {
        // Resets "complete_open_push" to false each time this screen is created.
        AccountStore.getInstance().putBoolean("complete_open_push", false);
        ReadTaskManager.Companion.obtain().fetchTaskConfig();
        CloudConfigManager.getInstance().fetchCloudConfig();
        CloudConfigManager.getInstance().fetchHideTaskConfig();
        CloudConfigManager.getInstance().fetchReadTask();
        // The presenter receives this activity as its BigFloatView; big-float data enters the
        // activity through onBigFloatInfo.
        startupHelper = new FloatAdPresenter(this);
        startupHelper.loadFloatAd();
        adTracker = new AdRequester();
        AdManager.getInstance().loadBookdetailAds();
    }

    /**
     * 通过其他页面再启动自身的入口
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Maps the "type" extra to an action. Type 1 picks tab 2 when the bookshelf collection is
        // empty and tab 1 otherwise. Types 2, 4 and 5 send any "json_log" and then select tabs 2,
        // 1 and 4. Types 6 to 9 open a recharge, web or invite page only when NetworkUtils.isVip()
        // is true. A missing extra reads as 0, and 0, 3 or any other value does nothing. Example:
        // type 1 with an empty collection logs a store entry from "qdrw" and selects tab 2.
        super.onNewIntent(intent);
        int type = intent.getIntExtra("type", 0);
        if (type == 1) {// 书架为空时选中书城，否则选中书架
            if (ResUtils.isEmpty(BookshelfManager.getInstance().getCollection())) {
                reportBookstoreEntry("qdrw");
                selectTab(2);
            } else {
                reportShelfEntry("qdrw");
                selectTab(1);
            }
        } else if (type == 2) {//跳转回来选中书城
            if (intent.hasExtra("json_log")) {
                pendingLogInfo = (ActiveLogInfo) intent.getSerializableExtra("json_log");
                ActiveLogReporter.getInstance().sendActiveLog(pendingLogInfo);
            }
            selectTab(2);
        } else if (type == 4) {//跳转选择到书架
            if (intent.hasExtra("json_log")) {
                pendingLogInfo = (ActiveLogInfo) intent.getSerializableExtra("json_log");
                ActiveLogReporter.getInstance().sendActiveLog(pendingLogInfo);
            }
            selectTab(1);
        } else if (type == 5) {//跳转回来选中个人中心
            if (intent.hasExtra("json_log")) {
                pendingLogInfo = (ActiveLogInfo) intent.getSerializableExtra("json_log");
                ActiveLogReporter.getInstance().sendActiveLog(pendingLogInfo);
            }
            selectTab(4);
        } else if (type == 6) {//VIP  会员充值
            // When isVip() is false the intent is dropped and pendingLogInfo keeps its old value.
            if (NetworkUtils.isVip()) {
                if (intent.hasExtra("json_log")) {
                    pendingLogInfo = (ActiveLogInfo) intent.getSerializableExtra("json_log");
                }
                BookWebActivity.startRecharge(this, false, pendingLogInfo);
            }
        } else if (type == 7) {//VIP  会员专区跳转
            if (NetworkUtils.isVip()) {
                if (intent.hasExtra("json_log")) {
                    pendingLogInfo = (ActiveLogInfo) intent.getSerializableExtra("json_log");
                }
                BookWebActivity.startWebWithHead(this, ApiEndpoints.vipPageUrl, "VIP专区", pendingLogInfo);
            }
        } else if (type == 8) {//VIP  邀请好友
            if (NetworkUtils.isVip()) {
                if (intent.hasExtra("json_log")) {
                    pendingLogInfo = (ActiveLogInfo) intent.getSerializableExtra("json_log");
                }
                InvitationFriendActivity.start(this, pendingLogInfo);
            }
        } else if (type == 9) {//我的余额
            if (NetworkUtils.isVip()) {
                if (intent.hasExtra("json_log")) {
                    pendingLogInfo = (ActiveLogInfo) intent.getSerializableExtra("json_log");
                }
                BookWebActivity.startWebWithHead(this, ApiEndpoints.userBalanceUrl, "我的余额", pendingLogInfo);
            }
        }
    }

    /**
     * Wires the bar to this selector and selects tab 2 synchronously. Because firstSelect is still
     * true, that selection logs a store entry (currentTab is 0) but sends no reportUrl and shows
     * no big float.
     */
    private void initMenu() {
        menuBar = (MainMenuBarLayout) findViewById(R.id.container_menu);
        menuBar.setOnMenuSelector(this);
        menuBar.refreshSelection();
        selectTab(2);
        // checkUpdate()接口在启动的时候调用5s
        uiHandler.sendEmptyMessageDelayed(MSG_CHECK_UPDATE, 5 * 1000);
    }

    /**
     * Listens for CONNECTIVITY_CHANGE broadcasts; the receiver reference is kept so onDestroy can
     * unregister it.
     */
    private void registerNetReceiver() {
        netChangeReceiver = new NetChangeOrUnlockReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netChangeReceiver, localIntentFilter);
    }

    /**
     * Each call builds and starts a new OtaUpdater. The field keeps the latest one so MessageBus
     * code 4 can call checkVersion and onDestroy can release it.
     */
    public void checkUpdate() {
        otaUpdater = new OtaUpdater(this, 0);
        otaUpdater.start();
    }

    /**
     * Resets the shelf fragment's edit state on every back press, then applies double-press exit.
     * The first press shows a toast and starts a two-second background timer that clears
     * exitPending, and a second press inside that window finishes. Example: presses at 0 s and 1.5
     * s exit; presses at 0 s and 2.5 s show the toast twice. Nothing further happens while the
     * activity is already finishing.
     */
    @Override
    public void onBackPressed() {
        if (fragmentCache != null && fragmentCache.get(BookRecommendFragment.class.getName()) != null) {
            BookRecommendFragment fragment = (BookRecommendFragment) fragmentCache.get(BookRecommendFragment.class.getName());
            fragment.onEditReset();
        }
        if (!isFinishing()) {
            if (!exitPending) {
                ToastUtils.show("再按一次退出程序");
                exitPending = true;
                AppContext.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            exitPending = false;
                        }
                    }
                });
            } else {
                onStateNotSaved();
                finish();
            }
        }
    }

    /**
     * Refreshes the unread badge from the cached account each time the screen returns; with no
     * cached account, the badge keeps its last state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MpAccountInfo info = AccountManager.getInstance().getAccountInfo();
        if (info != null) {
            setUnreadBadge(info.isUnRead());
        }
    }

    /**
     * Undoes what onCreate and later callbacks set up. Clearing the handler queue drops a pending
     * update check, a big-float message or a delayed tab switch, and the open dialogs are
     * dismissed along with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageBus.getInstance().deleteObservers();
        if (otaUpdater != null) {
            otaUpdater.release();
            otaUpdater = null;
        }

        if (netChangeReceiver != null) {
            unregisterReceiver(netChangeReceiver);
            netChangeReceiver = null;
        }
        ActivityRegistry.clear();
        ShareManager.getInstance().dismissDialog();
        uiHandler.removeCallbacksAndMessages(null);
        RequestInfo.setAccSource("");
        if (signTipsDialog != null) {
            signTipsDialog.dismiss();
        }
        // dismissBigFloat also nulls the field, so a later showBigFloatDialog starts from no
        // dialog.
        dismissBigFloat();
        ScreenHelper.from(this).release();
    }

    /**
     * Dismisses and forgets the dialog, so bigFloatDialog is non-null only while a dialog built by
     * showBigFloatDialog is in use.
     */
    private void dismissBigFloat() {
        if (bigFloatDialog != null) {
            bigFloatDialog.dismiss();
            bigFloatDialog = null;
        }
    }

    /**
     * Reacts to MessageBus notifications carrying a NotifyMsgBean and ignores null data. Codes 3
     * and 4 are checked on their own, and the rest form one else-if chain: 6 ends the store
     * fragment's refresh, 8, 9 and 35 restart this screen with "type" 1, 2 and 4, 18 selects tab
     * 2, and 24 marks tab 3 for rebuilding. Example: code 35 with an ActiveLogInfo payload reaches
     * onNewIntent as type 4, which sends that log and selects tab 1.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data != null) {
            NotifyMsgBean notifyMsg = (NotifyMsgBean) data;
            if (notifyMsg.getCode() == 3) {
                AccountManager.getInstance().fetchAccount(null);
            }
            if (notifyMsg.getCode() == 4) {
                if (otaUpdater != null) {
                    otaUpdater.checkVersion();
                }
            }
            if (notifyMsg.getCode() == 6) {
                if (bookMarketFragment != null) {
                    bookMarketFragment.finishRefresh();
                }
            } else if (notifyMsg.getCode() == 8) {
                startWithType(this, 1);
            } else if (notifyMsg.getCode() == 9) {
                startWithLog(this, 2, (ActiveLogInfo) notifyMsg.getData());
            } else if (notifyMsg.getCode() == 35) {
                startWithLog(this, 4, (ActiveLogInfo) notifyMsg.getData());
            } else if (notifyMsg.getCode() == 18) {
                selectTab(2);
            } else if (notifyMsg.getCode() == 24) {
                needChoiceRefresh = true;
            }
        }
    }

    /**
     * Highlights the tapped item at once but swaps the content 180 ms later, and skips the swap if
     * the activity is finishing by then. Rapid taps each queue one swap, and the swaps run in
     * order.
     */
    @Override
    public void onMenuSelected(final int index) {
        menuBar.selectMenu(index);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    switchTab(index);
                }
            }
        }, 180);
    }

    /**
     * Programmatic selection: highlights the item and switches the content in the same call, with
     * no delay.
     */
    public void selectTab(int type) {
        menuBar.selectMenu(type);
        switchTab(type);
    }

    /**
     * Wraps showFragment with logging. Tabs 1, 2 and 4 send reportUrl "1", "2" and "3", except on
     * the very first selection. Tabs 1 and 2 also send an entry log when the tab differs from
     * currentTab, and tab 3 logs nothing. Values outside 1 to 4 are ignored and leave firstSelect
     * unchanged.
     */
    public void switchTab(int type) {
        final int tab = type;
        switch (type) {
            case 1:
                if (!firstSelect) {
                    ActiveLogReporter.getInstance().reportUrl("1");
                }
                // Compared before showFragment overwrites currentTab, so reselecting tab 1 sends
                // no entry log.
                if (tab != currentTab) reportShelfEntry(null);
                showFragment(1);
                // Cleared only after showFragment, so showFragment's tab 2 branch still sees the
                // first-selection value.
                firstSelect = false;
                break;

            case 2:
                if (!firstSelect) {
                    ActiveLogReporter.getInstance().reportUrl("2");
                }
                if (tab != currentTab) reportBookstoreEntry(null);
                showFragment(2);
                firstSelect = false;
                break;

            case 3:
                showFragment(3);
                firstSelect = false;
                break;
            case 4:
                if (!firstSelect) {
                    ActiveLogReporter.getInstance().reportUrl("3");
                }
                showFragment(4);
                firstSelect = false;
                break;

            default:
                break;
        }

    }

    /**
     * Ignores indexes outside 1 to 4. Choosing the tab already shown reloads its fragment and
     * returns without a transaction. Otherwise one transaction hides the current fragment, adds
     * the target if it is not cached, shows it, and commits with commitAllowingStateLoss, so
     * switches from delayed runnables or bus events still commit after state has been saved. Any
     * exception is printed and the switch is abandoned.
     */
    public void showFragment(int index) {
        if (index < 1 || index > 4) {
            return;
        }
        try {
            if (index == this.currentTab) {
                if (currentFragment != null) {
                    currentFragment.loadData();
                }
                return;
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            currentTab = index;
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
            menuBar.setVisibility(View.VISIBLE);
            Fragment fragment = null;
            switch (index) {
                case 1://书架
                    fragment = (BookRecommendFragment) fragmentCache.get(BookRecommendFragment.class.getName());
                    if (fragment == null) {
                        // A new shelf fragment gets shelfClickListener, whose click moves the user
                        // to tab 2.
                        fragment = BookRecommendFragment.newInstance();
                        ((BookRecommendFragment) fragment).setOnAddClickListener(shelfClickListener);
                        fragmentCache.put(BookRecommendFragment.class.getName(), (BaseFragment) fragment);
                        fragmentTransaction.add(R.id.content_frame, fragment);
                    }
                    // Tab 1 re-evaluates its big float on every switch to it, even when the
                    // fragment comes from the cache.
                    showBigFloat(1);
                    break;

                case 2://书城
                    // Leaving for tabs 2, 3 or 4 closes the shelf fragment's delete popup, if that
                    // fragment exists.
                    if (fragmentCache != null && fragmentCache.get(BookRecommendFragment.class.getName()) != null) {
                        BookRecommendFragment fragmentInCache = (BookRecommendFragment) fragmentCache.get(BookRecommendFragment.class.getName());
                        fragmentInCache.dismissDeletePopWindow();
                    }
                    fragment = fragmentCache.get(BookMarketFragment.class.getName());
                    if (fragment == null) {
                        // This is the only place the field is set, so bookMarketFragment refers to
                        // the instance held in the cache.
                        bookMarketFragment = BookMarketFragment.newInstance(savedInstanceState);
                        fragment = bookMarketFragment;
                        fragmentCache.put(BookMarketFragment.class.getName(), (BaseFragment) fragment);
                        fragmentTransaction.add(R.id.content_frame, fragment);
                    }
                    // On the first selection the big float is skipped and SensorReporter is
                    // started with "02"; later switches to tab 2 evaluate the tab 2 big float.
                    if (!firstSelect) {
                        showBigFloat(2);
                    } else {
                        SensorReporter.getInstance().start(AppContext.getContext(), "02");
                    }
                    break;

                case 3://精编
                    if (fragmentCache != null && fragmentCache.get(BookRecommendFragment.class.getName()) != null) {
                        BookRecommendFragment fragmentInCache = (BookRecommendFragment) fragmentCache.get(BookRecommendFragment.class.getName());
                        fragmentInCache.dismissDeletePopWindow();
                    }
                    fragment = fragmentCache.get(BookChoiceFragment.class.getName());
                    // A new fragment is built when none is cached or when needChoiceRefresh is
                    // true; it replaces the cache entry and is added to content_frame, and then
                    // the flag is cleared.
                    if (fragment == null || needChoiceRefresh){
                        fragment = BookChoiceFragment.newInstance();
                        fragmentCache.put(BookChoiceFragment.class.getName(), (BaseFragment) fragment);
                        fragmentTransaction.add(R.id.content_frame, fragment);
                        needChoiceRefresh = false;
                    }
                    break;

                case 4://我的
                    if (fragmentCache != null && fragmentCache.get(BookRecommendFragment.class.getName()) != null) {
                        BookRecommendFragment fragmentInCache = (BookRecommendFragment) fragmentCache.get(BookRecommendFragment.class.getName());
                        fragmentInCache.dismissDeletePopWindow();
                    }
                    fragment = fragmentCache.get(UserCenterFragment.class.getName());
                    if (fragment == null) {
                        fragment = UserCenterFragment.Companion.getInstance();
                        fragmentCache.put(UserCenterFragment.class.getName(), (BaseFragment) fragment);
                        fragmentTransaction.add(R.id.content_frame, fragment);
                    }
                    // Tab 4 evaluates the "wode" big float; tab 3 has none.
                    showBigFloat(4);
                    break;
                default:
                    break;
            }
            // fragment is non-null here, because each of the four cases either finds one in the
            // cache or creates one.
            fragmentTransaction.show(fragment);
            currentFragment = (BaseFragment) fragment;
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Given to each new shelf fragment: logs a store entry from "shujia" and asks the menu bar to
     * select tab 2.
     */
    private View.OnClickListener shelfClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            reportBookstoreEntry("shujia");
            menuBar.notifyMenuSelected(2);
        }
    };

    /**
     * Sends a tab 1 entry log. urlto is always "shujia", and level1 and urlfrom are added only for
     * a non-empty urlFrom. Example: "qdrw" gives level1 "shujia" and urlfrom "qdrw"; null sends
     * only isoutlink "0" and urlto.
     */
    private void reportShelfEntry(String urlFrom) {
        ActiveLogInfo info = new ActiveLogInfo();
        info.isoutlink = "0";
        info.urlto = "shujia";
        if (!TextUtils.isEmpty(urlFrom)) {
            info.level1 = "shujia";
            info.urlfrom = urlFrom;
        }
        ActiveLogReporter.getInstance().sendActiveLog(info);
    }

    /**
     * Same shape as reportShelfEntry, with "shucheng" for urlto and level1.
     */
    private void reportBookstoreEntry(String urlFrom) {
        ActiveLogInfo info = new ActiveLogInfo();
        info.isoutlink = "0";
        info.urlto = "shucheng";
        if (!TextUtils.isEmpty(urlFrom)) {
            info.level1 = "shucheng";
            info.urlfrom = urlFrom;
        }
        ActiveLogReporter.getInstance().sendActiveLog(info);
    }

    /**********************************************
     * 大浮窗
     */

    private void showBigFloat(int tabIndex) {
        // Decides whether to show the big float for tab 1, 2 or 4, using the bean from getShujia,
        // getShucheng or getMy and the database key "shujia", "shucheng" or "wode". Other tabs, a
        // missing bean or null cached data do nothing. The three branches run the same steps, and
        // every show goes through maybeShowPopup, which applies the login filter.
        if (bigFloatData != null) {
            if (bigFloatDb == null) {
                bigFloatDb = (BigFloatDao) DaoFactory.getDao("bigfloat_db");
            }
            if (tabIndex == 1) {
                BigFloatInfoBean.DataBean.ActivityBean shujia = bigFloatData.getShujia();
                if (shujia != null) {
                    String loginUserPopup = shujia.getLoginStatusPopup();
                    String popupRate = shujia.getPopupRate();
                    // localId is the update id last recorded under this key in the big-float
                    // database.
                    String localId = bigFloatDb.getLastUpdateId("shujia");
                    // Rate "1": a repeated non-empty update id refreshes the record time and shows
                    // only while the AccountStore string under the key equals "0", after which
                    // GlobalVariable.stateEnabled is stored. A new or empty id is saved and shown
                    // right away.
                    if (popupRateAlways.equals(popupRate)) {
                        if (!ResUtils.isEmpty(shujia.getUpdateId()) && shujia.getUpdateId().equals(localId)) {
                            updateBigFloatRecord("shujia", shujia.getActivityId(), shujia.getUpdateId(), System.currentTimeMillis());
                            if ("0".equals(AccountStore.getInstance().getString("shujia", GlobalVariable.stateDefault))) {
                                maybeShowPopup(loginUserPopup, tabIndex);
                                AccountStore.getInstance().putString("shujia", GlobalVariable.stateEnabled);
                            }
                        } else {
                            saveBigFloatRecord("shujia", shujia.getActivityId(), shujia.getUpdateId(), System.currentTimeMillis());
                            maybeShowPopup(loginUserPopup, tabIndex);
                        }
                    } else if (popupRateOnce.equals(popupRate)) {
                        if (!ResUtils.isEmpty(shujia.getUpdateId()) && shujia.getUpdateId().equals(localId)) {
                            if (!DateUtils.isToday(bigFloatDb.getLastTime("shujia", shujia.getUpdateId()))) {
                                maybeShowPopup(loginUserPopup, tabIndex);
                                updateBigFloatRecord("shujia", shujia.getActivityId(), shujia.getUpdateId(), System.currentTimeMillis());
                            }
                        } else {
                            maybeShowPopup(loginUserPopup, tabIndex);
                            saveBigFloatRecord("shujia", shujia.getActivityId(), shujia.getUpdateId(), System.currentTimeMillis());
                        }
                    } else if (popupRateNever.equals(popupRate)) {
                        if (ResUtils.isEmpty(shujia.getUpdateId()) || !shujia.getUpdateId().equals(localId)) {
                            maybeShowPopup(loginUserPopup, tabIndex);
                            saveBigFloatRecord("shujia", shujia.getActivityId(), shujia.getUpdateId(), System.currentTimeMillis());
                        }
                    }
                }
            } else if (tabIndex == 2) {
                // Tab 2 repeats the tab 1 rules with the getShucheng bean and the "shucheng" key.
                BigFloatInfoBean.DataBean.ActivityBean shucheng = bigFloatData.getShucheng();
                if (shucheng != null) {
                    String loginUserPopup = shucheng.getLoginStatusPopup();
                    String popupRate = shucheng.getPopupRate();
                    String localId = bigFloatDb.getLastUpdateId("shucheng");
                    if (popupRateAlways.equals(popupRate)) {
                        if (!ResUtils.isEmpty(shucheng.getUpdateId()) && shucheng.getUpdateId().equals(localId)) {
                            updateBigFloatRecord("shucheng", shucheng.getActivityId(), shucheng.getUpdateId(), System.currentTimeMillis());
                            if ("0".equals(AccountStore.getInstance().getString("shucheng", GlobalVariable.stateDefault))) {
                                maybeShowPopup(loginUserPopup, tabIndex);
                                AccountStore.getInstance().putString("shucheng", GlobalVariable.stateEnabled);
                            }
                        } else {
                            saveBigFloatRecord("shucheng", shucheng.getActivityId(), shucheng.getUpdateId(), System.currentTimeMillis());
                            maybeShowPopup(loginUserPopup, tabIndex);
                        }
                    } else if (popupRateOnce.equals(popupRate)) {
                        if (!ResUtils.isEmpty(shucheng.getUpdateId()) && shucheng.getUpdateId().equals(localId)) {
                            if (!DateUtils.isToday(bigFloatDb.getLastTime("shucheng", shucheng.getUpdateId()))) {
                                maybeShowPopup(loginUserPopup, tabIndex);
                                updateBigFloatRecord("shucheng", shucheng.getActivityId(), shucheng.getUpdateId(), System.currentTimeMillis());
                            }
                        } else {
                            maybeShowPopup(loginUserPopup, tabIndex);
                            saveBigFloatRecord("shucheng", shucheng.getActivityId(), shucheng.getUpdateId(), System.currentTimeMillis());
                        }
                    } else if (popupRateNever.equals(popupRate)) {
                        if (ResUtils.isEmpty(shucheng.getUpdateId()) || !shucheng.getUpdateId().equals(localId)) {
                            maybeShowPopup(loginUserPopup, tabIndex);
                            saveBigFloatRecord("shucheng", shucheng.getActivityId(), shucheng.getUpdateId(), System.currentTimeMillis());
                        }
                    }
                }
            } else if (tabIndex == 4) {
                // Tab 4 repeats the tab 1 rules with the getMy bean and the "wode" key.
                BigFloatInfoBean.DataBean.ActivityBean wode = bigFloatData.getMy();
                if (wode != null) {
                    String loginUserPopup = wode.getLoginStatusPopup();
                    String popupRate = wode.getPopupRate();
                    String localId = bigFloatDb.getLastUpdateId("wode");
                    if (popupRateAlways.equals(popupRate)) {
                        if (!ResUtils.isEmpty(wode.getUpdateId()) && wode.getUpdateId().equals(localId)) {
                            updateBigFloatRecord("wode", wode.getActivityId(), wode.getUpdateId(), System.currentTimeMillis());
                            if ("0".equals(AccountStore.getInstance().getString("wode", GlobalVariable.stateDefault))) {
                                maybeShowPopup(loginUserPopup, tabIndex);
                                AccountStore.getInstance().putString("wode", GlobalVariable.stateEnabled);
                            }
                        } else {
                            saveBigFloatRecord("wode", wode.getActivityId(), wode.getUpdateId(), System.currentTimeMillis());
                            maybeShowPopup(loginUserPopup, tabIndex);
                        }
                    } else if (popupRateOnce.equals(popupRate)) {
                        if (!ResUtils.isEmpty(wode.getUpdateId()) && wode.getUpdateId().equals(localId)) {
                            if (!DateUtils.isToday(bigFloatDb.getLastTime("wode", wode.getUpdateId()))) {
                                maybeShowPopup(loginUserPopup, tabIndex);
                                updateBigFloatRecord("wode", wode.getActivityId(), wode.getUpdateId(), System.currentTimeMillis());
                            }
                        } else {
                            maybeShowPopup(loginUserPopup, tabIndex);
                            saveBigFloatRecord("wode", wode.getActivityId(), wode.getUpdateId(), System.currentTimeMillis());
                        }
                    } else if (popupRateNever.equals(popupRate)) {
                        if (ResUtils.isEmpty(wode.getUpdateId()) || !wode.getUpdateId().equals(localId)) {
                            maybeShowPopup(loginUserPopup, tabIndex);
                            saveBigFloatRecord("wode", wode.getActivityId(), wode.getUpdateId(), System.currentTimeMillis());
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the login filter from loginStatusPopup: "1" shows only to logged-in users, "2" only
     * to logged-out users, "3" to everyone, and any other value shows nothing.
     */
    private void maybeShowPopup(String loginUserPopup, int tabIndex) {
        if (popupRateAlways.equals(loginUserPopup)) {
            if (NetworkUtils.isLoggedIn()) {
                showBigFloatDialog(tabIndex);
            }
        } else if (popupRateOnce.equals(loginUserPopup)) {
            if (!NetworkUtils.isLoggedIn()) {
                showBigFloatDialog(tabIndex);
            }
        } else if (popupRateNever.equals(loginUserPopup)) {
            showBigFloatDialog(tabIndex);
        }
    }

    /**
     * Builds and shows the dialog for tab 1, 2 or 4 unless the activity is destroyed or finishing,
     * first dismissing any open one. It takes the tab's bean for the image and page, sets
     * bigAlertTag, attaches confirm and cancel handlers, shows the dialog, and then loads the ad
     * fields from the page. For "interactive" pages it also records the track id, activity id and
     * image, and reports "show".
     */
    private void showBigFloatDialog(final int tabIndex) {
        if (!isDestroy() && !isFinishing()) {
            if (bigFloatDialog != null) {
                dismissBigFloat();
            }
            BigFloatDialog.Builder builder = new BigFloatDialog.Builder(this);
            String image = null;
            PageBean dataBean = null;
            // Final so the listeners can capture it; a tab other than 1, 2 or 4, or missing data,
            // leaves it null and bigAlertTag unchanged.
            final BigFloatInfoBean.DataBean.ActivityBean clickedActivity;
            if (bigFloatData != null) {
                if (tabIndex == 1) {
                    clickedActivity = bigFloatData.getShujia();
                    if (clickedActivity != null) {
                        image = clickedActivity.getImage();
                        dataBean = clickedActivity.getPage();
                    }
                    bigAlertTag = "shujia_BigAlert";
                } else if (tabIndex == 2) {
                    clickedActivity = bigFloatData.getShucheng();
                    if (clickedActivity != null) {
                        image = clickedActivity.getImage();
                        dataBean = clickedActivity.getPage();
                    }
                    bigAlertTag = "shucheng_BigAlert";
                } else if (tabIndex == 4) {
                    clickedActivity = bigFloatData.getMy();
                    if (clickedActivity != null) {
                        image = clickedActivity.getImage();
                        dataBean = clickedActivity.getPage();
                    }
                    bigAlertTag = "grzx_BigAlert";
                } else {
                    clickedActivity = null;
                }
            } else {
                clickedActivity = null;
            }
            bigFloatDialog = builder.show(image);
            builder.setListener(new BigFloatDialog.Builder.OnBigFloatClickListener() {
                @Override
                public void onConfirm() {
                    if (bigFloatData != null) {
                        handleBigFloatClick(clickedActivity, bigAlertTag);
                        dismissBigFloat();
                    }
                }

                @Override
                public void onCancel() {
                    // Cancelling dismisses the dialog and sends a per-tab reportUrl code;
                    // interactive pages also get a "close" report.
                    dismissBigFloat();
                    if (tabIndex == 1) {
                        ActiveLogReporter.getInstance().reportUrl("422");
                    } else if (tabIndex == 2) {
                        ActiveLogReporter.getInstance().reportUrl("424");
                    } else if (tabIndex == 4) {
                        ActiveLogReporter.getInstance().reportUrl("426");
                    }
                    if ("interactive".equals(adLinkType)) {
                        adTracker.reportActivityEntry(adTrackId, bigAlertTag, adActivityId, adImage, "close");
                    }
                }
            });
            bigFloatDialog.show();
            // Runs after show but before this method returns, so the click handlers, which run
            // later on the main thread, read fields that match this page.
            parseAdFields(dataBean);
            if ("interactive".equals(adLinkType)) {
                // The track id comes from page position 2, the same position parseAdFields uses
                // for adTargetUrl.
                adTrackId = AdHelper.getPageField(dataBean, 2);
                if (clickedActivity != null) {
                    adActivityId = clickedActivity.getActivityId();
                    adImage = clickedActivity.getImage();
                }
                adTracker.reportActivityEntry(adTrackId, bigAlertTag, adActivityId, adImage, "show");
            }
        }
    }

    /**
     * Copies five values out of the page through AdHelper.getPageField by position: 19 for the
     * link type, 17 for the target id, 2 for the target url, 18 for the open mode and 20 for the
     * transparency flag.
     */
    private void parseAdFields(PageBean dataBean) {
        adLinkType = AdHelper.getPageField(dataBean, 19);
        adTargetId = AdHelper.getPageField(dataBean, 17);
        adTargetUrl = AdHelper.getPageField(dataBean, 2);
        adOpenMode = AdHelper.getPageField(dataBean, 18);
        adTransparent = AdHelper.getPageField(dataBean, 20);
    }

    /**
     * Builds a click log with urlfrom set to from and opens the target chosen by adLinkType.
     * "bookdetail" needs a non-empty target id. "H5", "taskcenter", "vip", "viparea" and
     * "chongzhi" need isVip() and a non-empty url, and set urlto per type. "activity" needs open
     * mode "0" or isVip(), and "invitefriend" needs isVip(). "login" fetches the account when the
     * user is logged out. "interactive" opens the url without a log and reports "click". Any other
     * type does nothing.
     */
    private void handleBigFloatClick(BigFloatInfoBean.DataBean.ActivityBean activityBean, String from) {
        clickLogInfo = new ActiveLogInfo();
        if (activityBean != null) {
            // With a null bean, the title from the previous click is reused for the web page.
            adActivityName = activityBean.getActivityName();
        }
        clickLogInfo.urlfrom = from;
        if ("bookdetail".equals(adLinkType)) {
            if (!ResUtils.isEmpty(adTargetId)) {
                clickLogInfo.urlto = "xiangqing";
                clickLogInfo.level1 = "xiangqing";
                BookDetailActivity.startClearTop(AppContext.getContext(), adTargetId, "", clickLogInfo);
            }
        } else if ("H5".equals(adLinkType)
                || ("taskcenter".equals(adLinkType)
                || "vip".equals(adLinkType)
                || "viparea".equals(adLinkType)
                || "chongzhi".equals(adLinkType))) {
            if (NetworkUtils.isVip() && !ResUtils.isEmpty(adTargetUrl)) {
                if ("H5".equals(adLinkType)) {
                    clickLogInfo.urlto = "h5";
                    clickLogInfo.level1 = adTargetUrl;
                } else if ("taskcenter".equals(adLinkType)) {
                    clickLogInfo.urlto = "grzx";
                } else if ("vip".equals(adLinkType)) {
                    clickLogInfo.urlto = "wdhy";
                } else if ("viparea".equals(adLinkType)) {
                    clickLogInfo.urlto = "vipzq";
                } else if ("chongzhi".equals(adLinkType)) {
                    clickLogInfo.urlto = "chongzhi";
                }
                // Only the web branches set touming, taking it from adTransparent.
                clickLogInfo.touming = adTransparent;
                BookWebActivity.startWeb(AppContext.getContext(), adTargetUrl, adActivityName, clickLogInfo);
            }
        } else if ("activity".equals(adLinkType)) {
            if ("0".equals(adOpenMode) || NetworkUtils.isVip()) {//打开方式
                if (!ResUtils.isEmpty(adTargetUrl)) {
                    clickLogInfo.urlto = "huodong";
                    clickLogInfo.level1 = adTargetUrl;
                    clickLogInfo.touming = adTransparent;
                    BookWebActivity.startWeb(AppContext.getContext(), adTargetUrl, adActivityName, clickLogInfo);
                }
            }
        } else if ("invitefriend".equals(adLinkType)) {
            if (NetworkUtils.isVip()) {
                clickLogInfo.urlto = "yqhy";
                InvitationFriendActivity.start(AppContext.getContext(), clickLogInfo);
            }
        } else if ("login".equals(adLinkType)) {
            if (!NetworkUtils.isLoggedIn()) {
                AccountManager.getInstance().fetchAccount(null);
            }
        } else if ("interactive".equals(adLinkType)) {
            BookWebActivity.startWeb(AppContext.getContext(), adTargetUrl, adActivityName, null);
            adTracker.reportActivityEntry(adTrackId, bigAlertTag, adActivityId, adImage, "click");
        }
    }

    /**
     * Shows or hides the menu bar's unread marker; onResume calls it with the cached account's
     * unread flag.
     */
    @Override
    public void setUnreadBadge(boolean hasUnread) {
        menuBar.setIvUnreadVisibility(hasUnread ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles the pay choice rows and the pay button by view id; choosing a row updates both check
     * images and aliPaySelected together.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_ali_pay:
                updatePayCheck(true);
                aliPaySelected = true;
                break;
            case R.id.ll_wx_pay:
                aliPaySelected = false;
                updatePayCheck(false);
                break;
            case R.id.btn_to_pay_vip:
                submitVipPay();
                break;
            default:
                break;
        }
    }

    /**
     * Closes the pay dialog if it is showing, requests payment for the cloud config's VIP alert id
     * with the chosen method, and then restores the default choice for the next dialog.
     */
    private void submitVipPay() {
        if (payDialog.isShowing()) {
            payDialog.dismiss();
        }
        new WxPayPresenter(getApplicationContext()).pay(CloudConfigManager.getInstance().getVipAlertId(), aliPaySelected);
        aliPaySelected = true;
    }

    /**
     * Exactly one row shows pay_select_check2 and the other shows ic_unchecked_bg; true checks the
     * ali row.
     */
    private void updatePayCheck(boolean aliSelected) {
        aliCheckView.setImageDrawable(getResources().getDrawable(aliSelected ? R.mipmap.pay_select_check2 : R.mipmap.ic_unchecked_bg));
        wxCheckView.setImageDrawable(getResources().getDrawable(aliSelected ? R.mipmap.ic_unchecked_bg : R.mipmap.pay_select_check2));
    }

    /**
     * Ignores a null bean or null data. Otherwise it replaces the cached data and posts
     * MSG_SHOW_BIG_FLOAT after 100 ms, which evaluates only tab 2; tabs 1 and 4 use the new data
     * on their next switch.
     */
    @Override
    public void onBigFloatInfo(BigFloatInfoBean bean) {
        if (bean != null) {
            BigFloatInfoBean.DataBean data = bean.getData();
            if (data != null) {
                bigFloatData = data;
                uiHandler.sendEmptyMessageDelayed(MSG_SHOW_BIG_FLOAT, 100);

            }
        }
    }

    /**
     * Inserts a record for the key in a background task and returns at once, so showBigFloat does
     * not wait for the write. doInBackground returns null, so onPostExecute passes null to the
     * empty onRecordSaved.
     */
    private void saveBigFloatRecord(final String type, final String activityId, final String updateId, final long time) {
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object doInBackground(Object o) {
                if (bigFloatDb == null) {
                    bigFloatDb = (BigFloatDao) DaoFactory.getDao("bigfloat_db");
                }
                bigFloatDb.insertRecord(type, activityId, updateId, time);
                return null;
            }

            @Override
            public void onPostExecute(Object o) {
                onRecordSaved((String) o);
            }

            public void onRecordSaved(String key) {
            }
        });
    }

    /**
     * Same as saveBigFloatRecord but calls updateRecord; showBigFloat uses it when the update id
     * matches the stored one.
     */
    private void updateBigFloatRecord(final String type, final String activityId, final String updateId, final long time) {
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object doInBackground(Object o) {
                if (bigFloatDb == null) {
                    bigFloatDb = (BigFloatDao) DaoFactory.getDao("bigfloat_db");
                }
                bigFloatDb.updateRecord(type, activityId, updateId, time);
                return null;
            }

            @Override
            public void onPostExecute(Object o) {
                onRecordSaved((String) o);
            }

            public void onRecordSaved(String key) {
            }
        });
    }

}
