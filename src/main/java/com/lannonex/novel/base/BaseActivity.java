/*
 * Base activity for the app's screens. onCreate builds a status-bar view from statusBarColor,
 * registers the activity in ActivityRegistry, makes the status bar translucent on API 19–20, and
 * reads the "isNight" flag from AccountStore. showDialog, hideDialog and dismissDialog share one
 * lazily created LoadingDialog, and onDestroy dismisses it and unregisters the activity. onResume
 * and onPause report to Umeng (unless DebugConfig.debugEnabled), ForegroundTracker and Bugtags.
 * The static mIsAppOnForeground links onStop to onResume: onStop saves the time under "state_home"
 * when the app leaves the foreground, and the next onResume starts HotWelcomeActivity if more than
 * 120000 ms have passed and isNeedAds() returns true.
 */
package com.lannonex.novel.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bugtags.library.Bugtags;
import com.lannonex.ltr.ForegroundTracker;
import com.lannonex.ltr.R;
import com.lannonex.ltr.ad.AdManager;
import com.lannonex.ltr.ad.HotWelcomeActivity;
import com.lannonex.novel.callback.DebugConfig;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.display.ViewUtils;
import com.lannonex.novel.loading.LoadingDialog;
import com.lannonex.novellibrary.utils.common.ResUtils;
import com.lannonex.novellibrary.util.ActivityRegistry;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类：处理状态栏、加载对话框、统计以及热启动广告
 */

public class BaseActivity extends FragmentActivity {

    protected Context mContext;

    /**
     * Static, so it is shared by every activity: onStop sets it from
     * GlobalActivityLifecycleMonitor, and onResume treats false as a return from the background
     * and then sets it back to true.
     */
    public static boolean mIsAppOnForeground = true;

    /**
     * 0 creates a transparent status-bar view, -1 creates none, and any other value is used as the
     * view's color. It is read inside onCreate, so a subclass must set it before super.onCreate
     * runs, for example in a field initializer.
     */
    protected int statusBarColor = 0;

    private boolean mNowMode;//保存进入activity时夜间模式的状态

    /**
     * Stays null when statusBarColor is -1, which is why hideStatusBar and showStatusBar check it
     * before use.
     */
    protected View statusBarView = null;// 需要更改颜色的状态栏

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mIsDestroy = false;

        if (statusBarColor == 0) {
            statusBarView = ViewUtils.createStatusBarView(this,
                    ResUtils.getColor(R.color.transparent));
        } else if (statusBarColor != -1) {
            statusBarView = ViewUtils.createStatusBarView(this, statusBarColor);
        }

        // Paired with ActivityRegistry.unregister in onDestroy, so the registry holds this
        // instance only between these two calls.
        ActivityRegistry.register(this);
        transparent19and20();

        mContext = this;

        mNowMode = AccountStore.getInstance().getBoolean("isNight");
    }

    protected void transparent19and20(){
        // The translucent flag is applied only on API 19 and 20; from API 21 showStatusBar colors
        // the bar directly with setStatusBarColor.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * A null array and null elements are both skipped, so callers can pass views that may be
     * absent from the current layout.
     */
    protected void gone(View... views){
        if (views!=null && views.length>0){
            for (View view : views) {
                if (view != null){
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Same null handling as gone, but makes each view VISIBLE.
     */
    protected void visible(View... views){
        if (views!=null && views.length>0){
            for (View view : views) {
                if (view != null){
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both give false. The view must be non-null,
     * because unlike gone and visible there is no null check here.
     */
    protected boolean isVisible(View view){
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Built once, cancelable, on first use; later calls return the same instance until
     * dismissDialog clears the field.
     */
    public LoadingDialog getDialog() {
        if (dialog == null) {
            dialog = LoadingDialog.create(this);
            dialog.setCancelable(true);
        }
        return dialog;
    }

    public void showDialog() {
        getDialog().show();
    }

    /**
     * hide keeps the instance so a later showDialog reuses it; it does nothing if no dialog was
     * ever created.
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    /**
     * Clearing the field after dismiss means the next getDialog builds a fresh dialog.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private LoadingDialog dialog;

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Respond to the action bar's Up/Home button
        boolean flag;
        // The Up/Home item finishes the activity and reports the event as handled; every other
        // item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            flag = true;
        } else
        {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    /**
     * 关闭手机系统状态栏
     */
    protected void hideStatusBar() {
        // Adds FLAG_FULLSCREEN to the window attributes and clears the status-bar view's color, so
        // no colored band is left where the bar was.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 显示手机系统状态栏
     */
    protected void showStatusBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Removes only FLAG_FULLSCREEN; every other window flag is kept.
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
        // On API 21+ the window's status bar is set to white. Below 21, if the content root has a
        // first child with layout params, that child turns white and the method returns without
        // touching statusBarView. Otherwise the code falls through and whitens statusBarView.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.WHITE);
        } else if (((ViewGroup) findViewById(android.R.id.content)).getChildAt(0) != null
                && ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).getLayoutParams() != null) {
            ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)
                    .setBackgroundColor(Color.WHITE);
            return;
        }
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Starts as the construction time and is reset to the current time on every onResume.
     */
    public long startTime = System.currentTimeMillis();
    @Override
    protected void onResume(){
        super.onResume();
        startTime = System.currentTimeMillis();
        //友盟
        if (!DebugConfig.debugEnabled) {
            MobclickAgent
                    .onResume(this);
        }
        ForegroundTracker.setForeground(true);
        Bugtags.onResume(this);

        // 从后台返回超过两分钟时展示热启动广告
        if (!mIsAppOnForeground && isNeedAds()) {
            mIsAppOnForeground = true;
            long l1 = AccountStore.getInstance().getLong("state_home",
                    System.currentTimeMillis());
            if (System.currentTimeMillis() - l1 > 120000L) {
                HotWelcomeActivity.start(this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The app counts as backgrounded only when the monitor reports no foreground activity;
        // only then is the time stored and AdManager.loadOpenAds called to prepare ads for the
        // next return.
        mIsAppOnForeground = GlobalActivityLifecycleMonitor.isAppOnForeground();

        if (!mIsAppOnForeground) {
            AccountStore.getInstance().putLong("state_home", System.currentTimeMillis());
            AdManager.getInstance().loadOpenAds();
        }
    }

    /**
     * 当前Activity是否已销毁
     */
    private boolean mIsDestroy = false;
    public boolean isDestroy() {
        return mIsDestroy;
    }

    /**
     * Subclasses return false to skip the hot-start ad on this screen. In that case onResume
     * leaves mIsAppOnForeground false, so a later resume on another screen can still show the ad.
     */
    protected boolean isNeedAds() {
        return true;
    }

    @Override
    protected void onDestroy(){
        // Set before super.onDestroy, so code that calls isDestroy during teardown already sees
        // true.
        mIsDestroy = true;
        super.onDestroy();
        dismissDialog();
        ActivityRegistry.unregister(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        if (!DebugConfig.debugEnabled) {
            MobclickAgent.onPause(this);
        }
        // Marked false on every pause and true on every resume, so ForegroundTracker mirrors the
        // resumed state of the top activity.
        ForegroundTracker.setForeground(false);
        Bugtags.onPause(this);
    }

}
