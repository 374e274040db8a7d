package com.lannonex.ltr.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.gtpush.GetuiPushHelper;
import com.lannonex.ltr.ota.OtaUpdater;
import com.lannonex.novel.base.BaseActivity;
import com.lannonex.novel.bean.MpAccountInfo;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.config.ChapterCache;
import com.lannonex.novel.config.MessageBus;
import com.lannonex.novel.config.ReaderCacheManager;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.display.ToastUtils;

/**
 * 设置: cache size and clearing, the version with an update check, and logging out (shown only
 * while logged in). Logging out unbinds push, drops the stored account and tells the tabs (bus 0).
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView cacheText;
    private View logoutButton;
    private OtaUpdater otaUpdater;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.tv_title)).setText("设置");
        ((TextView) findViewById(R.id.tv_version)).setText("V" + RequestInfo.getVersionName());
        cacheText = (TextView) findViewById(R.id.tv_cache_size);
        logoutButton = findViewById(R.id.btn_logout);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.ll_clear_cache).setOnClickListener(this);
        findViewById(R.id.ll_check_update).setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        cacheText.setText(ReaderCacheManager.getInstance().getCacheSize());
        logoutButton.setVisibility(RequestInfo.isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.ll_clear_cache) {
            ChapterCache.getInstance().clearCache();
            cacheText.setText(ReaderCacheManager.getInstance().getCacheSize());
            ToastUtils.show("缓存已清除");
        } else if (id == R.id.ll_check_update) {
            if (otaUpdater == null) {
                otaUpdater = new OtaUpdater(this, 1);
            }
            otaUpdater.checkVersion();
        } else if (id == R.id.btn_logout) {
            GetuiPushHelper.getInstance().syncRegistration(false);
            AccountManager.getInstance().logout();
            MpAccountInfo emptyAccount = new MpAccountInfo();
            AccountStore.getInstance().saveObject("mp_account", emptyAccount);
            AccountManager.getInstance().resetAccount();
            MessageBus.getInstance().postNotifyWithData(0, emptyAccount);
            logoutButton.setVisibility(View.GONE);
            ToastUtils.show("已退出登录");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (otaUpdater != null) {
            otaUpdater.release();
        }
    }
}
