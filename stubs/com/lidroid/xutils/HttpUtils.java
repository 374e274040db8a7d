// Small working replacement for xUtils 2 (com.lidroid.xutils), which can't be had here: downloads to a file over
// OkHttp, with start, progress, success and failure callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpUtils {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private int connectTimeout = 15000, readTimeout = 15000, threads = 3;
    private ExecutorService executor;

    public HttpUtils configTimeout(int ms) {
        connectTimeout = ms;
        return this;
    }

    public HttpUtils configSoTimeout(int ms) {
        readTimeout = ms;
        return this;
    }

    public HttpUtils configRequestThreadPoolSize(int size) {
        threads = size;
        return this;
    }

    /**
     * Downloads url into target. autoResume asks only for the missing part of an existing file; autoRename names
     * the file after the server's Content-Disposition filename.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<>();
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS).build();
        if (executor == null) executor = Executors.newFixedThreadPool(threads, r -> {
            Thread t = new Thread(r, "HttpUtils-download");
            t.setDaemon(true);
            return t;
        });
        main.post(callback::onStart);
        executor.execute(() -> {
            File file = new File(target);
            long have = autoResume && file.exists() ? file.length() : 0;
            Request.Builder req = new Request.Builder().url(url);
            if (have > 0) req.header("Range", "bytes=" + have + "-");
            try (Response resp = (handler.call = client.newCall(req.build())).execute()) {
                if (resp.code() == 416 && have > 0) {
                    main.post(() -> callback.onSuccess(new ResponseInfo<>(new File(target))));
                    return;
                }
                if (!resp.isSuccessful()) throw new HttpException(resp.code() + " " + resp.message(), null);
                if (resp.code() != 206) have = 0;
                ResponseBody body = resp.body();
                long total = have + body.contentLength(), done = have, last = 0;
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, have > 0)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1 && !handler.cancelled; ) {
                        out.write(buf, 0, n);
                        done += n;
                        if (SystemClock.uptimeMillis() - last >= 200) {
                            last = SystemClock.uptimeMillis();
                            long d = done;
                            main.post(() -> callback.onLoading(total, d, false));
                        }
                    }
                }
                if (handler.cancelled) return;
                long d = done;
                main.post(() -> callback.onLoading(total, d, false));
                String name = autoRename ? resp.header("Content-Disposition", "") : "";
                int i = name.indexOf("filename=");
                if (i >= 0) {
                    File renamed = new File(file.getParentFile(), name.substring(i + 9).replace("\"", "").trim());
                    if (file.renameTo(renamed)) file = renamed;
                }
                File result = file;
                main.post(() -> callback.onSuccess(new ResponseInfo<>(result)));
            } catch (Exception e) {
                if (handler.cancelled) return;
                HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e.toString(), e);
                main.post(() -> callback.onFailure(error, error.getMessage()));
            }
        });
        return handler;
    }
}
