/*
 * Downloads an advertised APK to external storage, shows its progress in a status-bar notification
 * and then hands the file off for installation. Along the way it sends stage reports through a
 * shared AdRequester. download is the entry point; startDownload either reuses a file already on
 * disk or fetches into a .tmp file and renames it. Progress from the xUtils callback is posted as
 * Messages to downloadHandler, which redraws notification 0. The static downloading flag allows
 * one fetch at a time across the process, and showDownloadNotification must run before any
 * progress update because it creates the notification and its manager.
 */
package com.lannonex.ltr.ad;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lannonex.ltr.R;
import com.lannonex.ltr.ad.bean.AdDownloadInfoBean;
import com.lannonex.ltr.ad.request.AdRequester;
import com.lannonex.ltr.notification.color.NotificationColorUtils;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.util.ColorUtils;

import java.io.File;

/**
 * 用于处理apk下载的类
 */

public class AdDownloader {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private  static  AdDownloader instance;
    /**
     * Static, so every caller and download callback shares one reporter.
     */
    private static AdRequester reporter;
    private NotificationManager notificationManager = null;
    private Notification notification;
    /**
     * Static busy flag. It is set just before the HTTP download starts and on every progress
     * callback, and cleared on success or failure; while it is true, download only shows a toast.
     */
    private static boolean downloading;
    private File apkFile;


    /**
     * The two null checks are independent, so a missing reporter is still created even when the
     * instance already exists.
     */
    public static AdDownloader getInstance() {
        if (instance == null) {
            instance = new AdDownloader();
        }

        if (reporter == null) {
            reporter = new AdRequester();
        }
        return instance;
    }


    /**
     * A second request while one is running is refused with a toast rather than queued.
     * downloadInfo may be null, in which case no stage reports are sent.
     */
    public void download(String url, AdDownloadInfoBean downloadInfo) {
        if (downloading) {
            ToastUtils.showToast("正在下载中");
        } else {
            startDownload(url, downloadInfo);
        }
    }


    /**
     * Built with the no-argument Handler constructor, so messages run on the thread whose Looper
     * was current when this instance was created. msg.what (0 while loading, 1 on completion) is
     * never examined.
     */
    Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 进度和完成消息都按 arg1 刷新通知栏进度
            int progress = msg.arg1;
            updateProgress(progress);
        }
    };

    /**
     * Dereferences notification and notificationManager, so showDownloadNotification must have run
     * first. The bar's max is fixed at 100, so progress is expected in 0..100.
     */
    protected void updateProgress(int progress) {
        notification.contentView.setTextViewText(R.id.content_view_text1, "文件下载");
        // For "50%" there is no dot, so lastIndexOf returns -1 and substring(0) returns "50%"
        // unchanged.
        notification.contentView.setTextViewText(R.id.content_view_text2,
                getExtension(progress + "%"));
        notification.contentView.setProgressBar(R.id.content_view_progress, 100, progress, false);

        notificationManager.notify(0, notification);
    }

    /**
     * Returns the text after the last dot, or the whole string when there is none.
     */
    private String getExtension(String path) {
        int i = path.lastIndexOf(".");
        return path.substring(i + 1);
    }

    /**
     * Does nothing when external storage is not mounted: no toast, no notification, and
     * downloading stays false.
     */
    private void startDownload(final String url, final AdDownloadInfoBean downloadInfo) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The name is derived only from the url, so the same url maps to the same file and a
            // finished APK is reused on later clicks.
            String name = ColorUtils.toFileName(url);
            name += ".apk";
            String path =  Environment.getExternalStorageDirectory().
                    getAbsolutePath() + "/downloadApk/" + name;
            final File file = new File(path);

            // An existing final file skips the network and the notification and goes straight to
            // install and the "6" report. Only the renamed final name counts, not a leftover .tmp.
            if (file.exists()) {
                this.onApkReady(file, downloadInfo);
            } else {
                showDownloadNotification();
                HttpUtils http = new HttpUtils();
                http.configRequestThreadPoolSize(3);

                if (downloadInfo != null) {
                    // Stage "3" is reported before the fetch starts; the same downloadInfo fields
                    // are reused later for stages "4" and "6".
                    reporter.reportAdImpression(downloadInfo.getReporturlapi(), downloadInfo.getReporturl(), downloadInfo.getGdturl(),
                            downloadInfo.getAdv_id(), "3", downloadInfo.getPgnum(), downloadInfo.getIsclientreport(),
                            downloadInfo.getIsdownload(), downloadInfo.getBookid(),
                            downloadInfo.getIsretreatad());
                }
                ToastUtils.showText("开始下载文件");
                // Set before http.download so that a second click arriving before the first
                // progress callback is already refused.
                downloading = true;
                // The body goes to path + ".tmp" and is renamed on success, so an interrupted
                // fetch never leaves a file at the final path that the exists check would treat as
                // complete.
                http.download(url, path + ".tmp", true, true, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> fileResponseInfo) {
                        System.out.println("下载成功!!!");
                        ToastUtils.showText("文件下载完成");
                        File apkFile = fileResponseInfo.result;
                        // If the rename fails, apkFile stays the .tmp file and that file is
                        // installed instead. The final path then still does not exist, so the next
                        // click downloads again.
                        if (apkFile.renameTo(file)) {
                            apkFile = file;
                        }
                        AdDownloader.downloading = false;

                        if (downloadInfo != null) {
                            reporter.reportAdImpression(downloadInfo.getReporturlapi(), downloadInfo.getReporturl(), downloadInfo.getGdturl(),
                                    downloadInfo.getAdv_id(), "4", downloadInfo.getPgnum(), downloadInfo.getIsclientreport(),
                                    downloadInfo.getIsdownload(), downloadInfo.getBookid(),
                                    downloadInfo.getIsretreatad());
                        }
                        // Posts 100 so the bar reads full before install.
                        postProgress(1, 100);
                        onDownloadComplete(apkFile, downloadInfo);
                    }


                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);

                        // Computed in long arithmetic before the cast. For example, total 2000 and
                        // current 500 gives 100*500/2000 = 25. A total of 0 or less shows 0
                        // instead of dividing by zero.
                        int progress = total > 0 ? (int)(100 * current / total) : 0;
                        postProgress(0, progress);
                        AdDownloader.downloading = true;
                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(AppContext.getContext(), "下载失败", Toast.LENGTH_LONG).show();
                        // Clearing the flag lets the user retry; the notification keeps its last
                        // progress.
                        AdDownloader.downloading = false;
                        error.printStackTrace();
                    }
                });
            }
        }
    }

    private void postProgress(int what, int progress) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = progress;
        downloadHandler.sendMessage(msg);
    }

    /**
     * Attaches an ACTION_VIEW intent for the APK to notification 0, so tapping the notification
     * opens the installer. FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the URI from
     * ColorUtils.apkUri.
     */
    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(ColorUtils.apkUri(AppContext.getContext(), apkFile),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PendingIntent pIntent = PendingIntent.getActivity(AppContext.getContext(), 0, intent, 0);
        notification.contentIntent = pIntent;

        notificationManager.notify(0, notification);
    }


    /**
     * Path after a fresh download: makes the notification tappable, also hands the path to
     * ColorUtils.installApk, then reports stage "6".
     */
    private void onDownloadComplete(File apkFile, AdDownloadInfoBean downloadInfo) {
        this.apkFile = apkFile;
        installApk(apkFile);
        ColorUtils.installApk(AppContext.getContext(), apkFile.getPath());

        if (downloadInfo != null) {
            reporter.reportAdImpression(downloadInfo.getReporturlapi(), downloadInfo.getReporturl(), downloadInfo.getGdturl(),
                    downloadInfo.getAdv_id(), "6", downloadInfo.getPgnum(), downloadInfo.getIsclientreport(),
                    downloadInfo.getIsdownload(), downloadInfo.getBookid(),
                    downloadInfo.getIsretreatad());
        }
    }


    /**
     * Path for an APK already on disk: no notification exists here, so only ColorUtils.installApk
     * runs before the "6" report.
     */
    private void onApkReady(File apkFile, AdDownloadInfoBean downloadInfo) {
        ColorUtils.installApk(AppContext.getContext(), apkFile.getPath());

        if (downloadInfo != null) {
            reporter.reportAdImpression(downloadInfo.getReporturlapi(), downloadInfo.getReporturl(), downloadInfo.getGdturl(),
                    downloadInfo.getAdv_id(), "6", downloadInfo.getPgnum(), downloadInfo.getIsclientreport(),
                    downloadInfo.getIsdownload(), downloadInfo.getBookid(),
                    downloadInfo.getIsretreatad());
        }
    }


    /**
     * Builds a fresh notification for each download. Later updates mutate this object and re-post
     * it under id 0, so they replace it in place.
     */
    private void showDownloadNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContext.getContext());
        builder.setSmallIcon(R.drawable.small_logo_icon);
        builder.setAutoCancel(true);
        notificationManager = (NotificationManager)
                AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notification = builder.build();

        notification.tickerText = "开始下载";
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        int notifcationContentViewId = com.lannonex.ltr.R.layout.normal_notitfication_content_view;
        // The dark layout is picked when dark notification text is reported. Both layouts must
        // define the three view ids that updateProgress writes to.
        if (NotificationColorUtils.isTextColorDark((AppContext.getContext()))) {
            notifcationContentViewId = com.lannonex.ltr.R.layout.dark_notitfication_content_view;
        }

        notification.contentView = new RemoteViews(AppContext.getContext().getPackageName(),
                notifcationContentViewId);
        notificationManager.notify(0, notification);
    }
}
