package com.lannonex.ltr.ota;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lannonex.ltr.ota.bean.CheckInfo;
import com.lannonex.ltr.view.dialog.NetworkHintDialog;
import com.lannonex.ltr.view.dialog.NotEnforcementUpdateDialog;
import com.lannonex.ltr.view.dialog.UpdateDialog;
import com.lannonex.novel.callback.UrlConfig;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.http.ApkDownloader;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;
import com.lannonex.novellibrary.util.ColorUtils;

import java.io.File;
import java.util.Map;

/**
 * Asks the version service for the newest build and offers it when its versionCode is higher: a forced update shows
 * UpdateDialog, an optional one NotEnforcementUpdateDialog. Off WiFi a NetworkHintDialog asks first;
 * the APK is then downloaded and handed to the installer. Mode 1 (asked by the user) also tells
 * when the app is up to date or the check failed; mode 0 (at start) stays silent then.
 */
public class OtaUpdater {

    public static final String checkUpdateUrl = "http://" + UrlConfig.updateUrl + "/novelVersion/v1.0/checkUpdate";

    private Activity activity;
    private int mode;
    private Dialog dialog;
    private boolean checking;

    public OtaUpdater(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void start() {
        checkVersion();
    }

    public void checkVersion() {
        if (activity == null || checking || (dialog != null && dialog.isShowing())) {
            return;
        }
        checking = true;
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("versionCode", String.valueOf(currentVersionCode()));
        ApiService apiService = ApiClient.createService(ApiService.class);
        ApiClient.enqueue(apiService.checkUpdate(checkUpdateUrl, params), new ApiClient.HttpCallback<CheckInfo>() {
            @Override
            public void onSuccess(CheckInfo info) {
                checking = false;
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (info != null && info.getCode() == 200 && info.getData() != null
                        && info.getData().getVersionCode() > currentVersionCode()) {
                    showUpdate(info.getData());
                } else if (mode == 1) {
                    ToastUtils.show("已是最新版本");
                }
            }

            @Override
            public void onFailure(String msg) {
                checking = false;
                if (mode == 1) {
                    ToastUtils.show("检查更新失败，请稍后再试");
                }
            }
        });
    }

    private void showUpdate(final CheckInfo.DataBean info) {
        if (info.isForce()) {
            UpdateDialog.Builder builder = new UpdateDialog.Builder(activity);
            builder.setListener(new UpdateDialog.Builder.OnUpdateClickListener() {
                @Override
                public void onUpdate() {
                    confirmNetwork(info.getDownloadUrl());
                }
            });
            dialog = builder.show(info.getContent());
            builder.setTitle(info.getTitle());
            dialog.setCancelable(false);
        } else {
            NotEnforcementUpdateDialog.Builder builder = new NotEnforcementUpdateDialog.Builder(activity);
            builder.setCancelListener(new NotEnforcementUpdateDialog.Builder.OnCancelListener() {
                @Override
                public void onCancel() {
                }
            });
            builder.setOkListener(new NotEnforcementUpdateDialog.Builder.OnOkListener() {
                @Override
                public void onOk() {
                    confirmNetwork(info.getDownloadUrl());
                }
            });
            dialog = builder.show(info.getContent());
            builder.setTitle(info.getTitle());
        }
        dialog.show();
    }

    private int currentVersionCode() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }

    private void confirmNetwork(final String url) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
        if (net != null && net.getType() == ConnectivityManager.TYPE_WIFI) {
            download(url);
            return;
        }
        NetworkHintDialog.Builder builder = new NetworkHintDialog.Builder(activity);
        builder.setCancelListener(new NetworkHintDialog.Builder.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        builder.setOkListener(new NetworkHintDialog.Builder.OnOkListener() {
            @Override
            public void onOk() {
                download(url);
            }
        });
        Dialog hint = builder.show();
        builder.setHint("当前为非WiFi网络，下载更新将消耗流量，是否继续？");
        hint.show();
    }

    private void download(String url) {
        final Context context = activity.getApplicationContext();
        ToastUtils.show("正在下载新版本");
        ApkDownloader.getInstance().download(url, new ApkDownloader.DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(File file) {
                ColorUtils.installApk(context, file.getAbsolutePath());
            }

            @Override
            public void onFailure(String tips) {
                ToastUtils.show("下载失败，请稍后再试");
            }
        });
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        activity = null;
    }
}
