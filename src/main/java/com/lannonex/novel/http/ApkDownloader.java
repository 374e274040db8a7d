/*
 * Downloads an .apk from a URL into the external storage root through xUtils HttpUtils, and
 * reports start, progress, success and failure to an optional listener. One shared instance keeps
 * two maps keyed by URL. downloadingUrls marks a URL as in flight and turns away repeat requests
 * for it. downloadHandlers holds the handle used to stop that download. Both entries are added
 * when a download starts and removed when it succeeds or fails, and cancel() stops every tracked
 * download and empties both maps.
 */
package com.lannonex.novel.http;

import android.os.Environment;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lannonex.novellibrary.util.ColorUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ApkDownloader {

    private static ApkDownloader instance;

    private HashMap<String, Integer> downloadingUrls = new HashMap<>();
    private HashMap<String, HttpHandler> downloadHandlers = new HashMap<>();

    private int nextTaskId = 0;
    private HttpHandler downloadHandler;

    public interface DownloadListener {
        void onStart();
        void onProgress(int progress);
        void onSuccess(File file);
        void onFailure(String tips);
    }

    private ApkDownloader() {

    }


    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each building one.
     */
    public static ApkDownloader getInstance() {
        if (instance == null) {
            synchronized (ApkDownloader.class) {
                if (instance == null) {
                    instance = new ApkDownloader();
                }
            }
        }

        return instance;
    }


    /**
     * Same as the three-argument form with autoResume set to true.
     */
    public void download(String url, DownloadListener listener) {
        download(url, true, listener);
    }

    public void download(final String url, final boolean autoResume, final DownloadListener listener) {
        // Returns without calling the listener when the URL is empty, external storage is not
        // mounted, or the URL is already downloading, so the caller gets no signal in those cases.
        if (
                TextUtils.isEmpty(url) ||
                        !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ||
                        downloadingUrls.containsKey(url)
                ) {
            return;
        }

        // The URL is recorded before the request starts, so a second call for it made before
        // onSuccess or onFailure is turned away.
        downloadingUrls.put(url, nextTaskId ++);

        String filename = ColorUtils.encode(url) + ".apk";
        String target = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filename;

        HttpUtils downloadUtils = new HttpUtils();
        downloadUtils.configTimeout(30 * 1000);
        downloadUtils.configSoTimeout(30 * 1000);

        RequestCallBack<File> handler = new RequestCallBack<File>() {

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // A total of zero or less means the length is unknown, so no progress is reported.
                // With total 2048 and current 512, progress is 100 * 512 / 2048 = 25, computed as
                // a long before the cast.
                if (total > 0) {
                    int progress = (int)(100 * current / total);
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                downloadingUrls.remove(url);
                downloadHandlers.remove(url);
                if (listener != null) {
                    listener.onSuccess(responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                downloadingUrls.remove(url);
                downloadHandlers.remove(url);
                if (listener != null) {
                    listener.onFailure(s);
                }
            }
        };

        downloadHandler = downloadUtils.download(url, target, autoResume, false, handler);
        downloadHandlers.put(url, downloadHandler);
    }

    public void cancel() {
        if (downloadHandler != null) {
            // Loops over a copy so that a removal from downloadHandlers during cancellation cannot
            // disturb the iteration.
            for (HttpHandler handler : new ArrayList<>(downloadHandlers.values())) {
                handler.cancel();
            }
            downloadHandlers.clear();
            downloadingUrls.clear();
        }
    }

}
