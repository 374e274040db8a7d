/*
 * Launch screen that shows the splash controller's view and starts the app's startup work. That
 * work restores a saved account and refreshes its token, fetches cloud configs, keeps the
 * first-open and first-of-day flags in preferences, sends install and app-info reports, and
 * handles ShareInstall attribution. The app_version stored by the previous launch is read before
 * initData overwrites it, and it decides whether install reports say "0" (no stored version) or
 * "1" (version changed). ShareInstall results may update the channel or store a wake-up book, an
 * invite code or connect parameters. The activity observes MessageBus and account callbacks, and
 * it swallows the back key.
 */
package com.lannonex.ltr;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.lannonex.ltr.ad.splash.WelcomeSplashController;
import com.lannonex.ltr.startup.StartupInitializer;
import com.lannonex.ltr.view.ui.WelcomeGuideView;
import com.lannonex.novel.base.BaseActivity;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.MpAccountInfo;
import com.lannonex.novel.bean.NotifyMsgBean;
import com.lannonex.novel.bean.WakeUpDealWithBean;
import com.lannonex.novel.callback.DebugConfig;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.config.AppBootstrap;
import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.config.MessageBus;
import com.lannonex.novel.config.ReadSettings;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.display.LogUtil;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.log.AppInfoReporter;
import com.lannonex.novel.log.EnterShowUploader;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.common.prefs.PreferenceUtil;
import com.lannonex.novellibrary.utils.date.DateUtils;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.d.b;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements AccountManager.AccountCallback, Observer{

    private WelcomeSplashController guideView;

    /**
     * Version name saved by the previous launch; empty when none was ever saved.
     */
    private String appVersion;

    /**
     * Posts nothing itself; onDestroy clears any callbacks on it and drops the reference.
     */
    private Handler handler=new Handler();

    public static void launch(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.LoadingActivityTheme);

        // Results arrive in onSuccess or onFailure on this activity.
        AccountManager.getInstance().fetchAccount(this);
        MessageBus.getInstance().addObserver(this);

        setupView();
    }

    private void setupView() {
        guideView=new WelcomeSplashController(this,true,false);
        View view=guideView.createView();
        setContentView(view);
        // Must be read before initData saves the current version at its end, or every launch would
        // compare the version against itself.
        appVersion=PreferenceUtil.getValue(this,"app_version","");

        initData();

        AccountStore.getInstance().putValue("state_home",System.currentTimeMillis());
    }

    private void initData() {

          StartupInitializer.getInstance().init();


        CloudConfigManager.getInstance().fetchFloatConfig();

        final MpAccountInfo mpAccountInfo = AccountStore.getInstance().getObject("mp_account",MpAccountInfo.class);
        // A saved account with a token is loaded back into AccountManager and its token refreshed.
        // A failure with code "1" then logs out through onFailure.
        if(mpAccountInfo!=null&&!TextUtils.isEmpty(mpAccountInfo.getToken())){
            AccountManager.getInstance().saveAccountInfo(mpAccountInfo);
             AccountManager.getInstance().refreshToken(mpAccountInfo.getToken(),this);
        }else{
            // A saved account without a token is replaced by an empty MpAccountInfo. When nothing
            // is saved, the store is left alone.
            if (mpAccountInfo!=null){
                AccountStore.getInstance().saveObject("mp_account",new MpAccountInfo());
            }
        }
        guideView.onShow();
        CloudConfigManager.getInstance().fetchAdConfig();

        // Runs once per install: records the first-launch time under "days" and clears the flag.
        if(PreferenceUtil.getValue(AppContext.getContext(), "is_app_first_open", true)){//首次安装
            long fsTime = System.currentTimeMillis();
            PreferenceUtil.putValue(AppContext.getContext(), "is_app_first_open", false);
            PreferenceUtil.putValue(AppContext.getContext(), "days", fsTime);
        }
        // Reset on every launch and set true only when today_days is not today. For example, if
        // the last launch was yesterday, the flag becomes true and today_days moves to now; a
        // second launch today leaves it false.
        PreferenceUtil.putValue(AppContext.getContext(), "is_app_today_first_open", Boolean.valueOf(false));
        long todayLgt = PreferenceUtil.getValue(AppContext.getContext(), "today_days", 0L);

        if (!DateUtils.isToday(todayLgt)) {//今日首次启动
            PreferenceUtil.putValue(AppContext.getContext(), "is_app_today_first_open", true);
            PreferenceUtil.putValue(AppContext.getContext(), "today_days", System.currentTimeMillis());
        }
        // Still sees the previous app_version, because the current version is saved only
        // afterwards.
        initShareInstall();
        ActiveLogReporter.getInstance().uploadCachedLogs();
        AppInfoReporter.reportAppInfo();
        // From here on, the next launch compares against this version.
        PreferenceUtil.putValue(AppContext.getContext(), "app_version", RequestInfo.getVersionName());

        if (Build.VERSION.SDK_INT>=19){
            // WebView remote debugging is enabled only in debug builds and only on API 19 or
            // higher, where the method exists.
            if (DebugConfig.debugEnabled){
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        AppInfoReporter.reportInstalledApps();

        EnterShowUploader.getInstance().uploadPending();

    }


    public void initShareInstall() {
        try{
            // Result strings passed to the callback go to handleShareInstall. Any exception thrown
            // while registering is only logged, so startup continues.
            ShareInstall.getInstance().a(getIntent(), new b() {
                @Override
                public void a(String result) {
                    handleShareInstall(result);
                }
            });
        }catch (Exception e){
            LogUtil.logError("ShareInstall crash");
        }
        // A stored version that differs from the current one sends "1". A matching version sends
        // no report. No stored version sends "0". Both reporters get the same code and an empty
        // source.
        if (!TextUtils.isEmpty(appVersion)){
            if (!appVersion.equals(RequestInfo.getVersionName())){
                AppInfoReporter.reportInstall("1", "");
                AppInfoReporter.reportInstallAlt( "1", "");
            }
        }else{
            AppInfoReporter.reportInstall("0", "");
            AppInfoReporter.reportInstallAlt( "0", "");
        }

    }

    @Override
    protected boolean isNeedAds() {
        return false;
    }

    @Override
    public void onSuccess(MpAccountInfo mpAccountInfo) {

    }

    @Override
    public void onFailure(String code) {
        // Only code "1" logs the account out; null and other codes are ignored.
        if (code!=null&&code.equals("1")){
            AccountManager.getInstance().logout();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(guideView!=null){
            guideView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Sets the firstOpen key to true on every pause.
        AccountStore.getInstance().putValue(WelcomeGuideView.firstOpen,true);
        if(guideView!=null){
            guideView.onPause();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // The argument is cast to NotifyMsgBean. Code 3 refetches the account with no callback,
        // and other codes are ignored.
        if(arg!=null){
            NotifyMsgBean bean=(NotifyMsgBean)arg;
            if(bean.getCode()== 3){
                AccountManager.getInstance().fetchAccount(null);
            }

        }
    }

    /**
     * Ignores empty input and strings that are not a JSON object. Wake-up parameters are applied
     * only when no version was stored before. A non-empty channel follows the same "0"/"1" rule as
     * initShareInstall, but the channel is saved before the reports, which are tagged
     * "shareinstall"; on a matching version the channel is left unchanged.
     */
    public  void handleShareInstall(String result){
        if(TextUtils.isEmpty(result)) return;

        JSONObject jsonObject=null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(jsonObject==null) return;

        if(TextUtils.isEmpty(appVersion)){
            handleWakeUpParams(jsonObject);
        }

        String channel=jsonObject.optString("channel");
        if(!TextUtils.isEmpty(channel)){

            if (!TextUtils.isEmpty(appVersion)){
                if (!appVersion.equals(RequestInfo.getVersionName())){
                    AppBootstrap.updateChannel(AppContext.getContext(), channel);
                    AppInfoReporter.reportInstall("1", "shareinstall");
                    AppInfoReporter.reportInstallAlt("1","shareinstall");
                }
            }else{
                AppBootstrap.updateChannel(AppContext.getContext(), channel);
                AppInfoReporter.reportInstall("0","shareinstall");
                AppInfoReporter.reportInstallAlt("0", "shareinstall");
            }
        }
    }

    /**
     * optString yields "" for missing keys. For example, {"type":"0","bookId":"42"} saves a
     * wake_save bean with openType 0 and book 42. Type "2" stores a non-empty inviteCode. Type "3"
     * always sets the account source from connectType, even when it is empty, but stores dftt_code
     * and dftt_type only when connectId is non-empty. Other types do nothing.
     */
    public void handleWakeUpParams(JSONObject jsonObject){
        if(jsonObject==null) return;
        String type=jsonObject.optString("type");
        String bookId =jsonObject.optString("bookId");
        if("0".equals(type)&&!TextUtils.isEmpty(bookId)){
            ActiveLogInfo jsonLogParam=new ActiveLogInfo();
            jsonLogParam.isoutlink= "0";
            jsonLogParam.urlto = "xiangqing";
            jsonLogParam.urlfrom = "h5xs";
            jsonLogParam.level1 = "xiangqing";
            jsonLogParam.bookid = bookId ;
            WakeUpDealWithBean wakeUpDealWithBean=new WakeUpDealWithBean();
            wakeUpDealWithBean.openType=0;
            wakeUpDealWithBean.bookId=bookId;
            wakeUpDealWithBean.jsonLogParam=jsonLogParam;
            AccountStore.getInstance().saveObject("wake_save",wakeUpDealWithBean);
        }else if("2".equals(type)){//邀请码
            String inviteCode=jsonObject.optString("inviteCode");
            if(!TextUtils.isEmpty(inviteCode)){
                ReadSettings.getInstance().setInviteCode(inviteCode);
            }
        }else if("3".equals(type)){
           final  String connectId=jsonObject.optString("connectId");
            final String connectType=jsonObject.optString("connectType");
            RequestInfo.setAccSource(connectType);
            if(!TextUtils.isEmpty(connectId)){
                PreferenceUtil.putValue(AppContext.getContext(), "dftt_code", connectId);
                PreferenceUtil.putValue(AppContext.getContext(), "dftt_type", connectType);
            }


        }




    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so back does not leave this screen.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending callback and message before dropping the Handler.
        handler.removeCallbacksAndMessages(null);
        handler=null;
        if(guideView!=null){
            guideView.onDestroy();
        }
        // Pairs with addObserver in onCreate so MessageBus stops notifying a destroyed activity.
        MessageBus.getInstance().deleteObserver(this);
    }
}
