package com.lannonex.novel.http.api;

import android.os.Handler;
import android.os.Looper;

import com.lannonex.novel.http.GzipRequestInterceptor;
import com.lannonex.novel.http.SignInterceptor;
import com.lannonex.novel.http.TokenInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Builds the Retrofit services (every ApiService method takes its full URL) and runs their calls.
 * Results reach the callbacks on the main thread, as on a phone. The secure service signs each
 * request and adds the token; the upload service marks its gzip body. The int of enqueue/request
 * is how many times a failed call is tried again.
 */
public class ApiClient {

    public interface HttpCallback<T> {
        void onSuccess(T result);

        default void onFailure(String msg) {
        }

        /** Second name of the failure hook; it reaches onFailure unless overridden. */
        default void onError(String msg) {
            onFailure(msg);
        }
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    private static final Retrofit plain = build(client);
    private static final Retrofit secure = build(client.newBuilder()
            .addInterceptor(new SignInterceptor()).addInterceptor(new TokenInterceptor()).build());
    private static final Retrofit upload = build(client.newBuilder().addInterceptor(new GzipRequestInterceptor()).build());

    private static Retrofit build(OkHttpClient okHttpClient) {
        return new Retrofit.Builder().baseUrl("http://localhost/").client(okHttpClient)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static <T> T create(Class<T> service) {
        return plain.create(service);
    }

    public static <T> T createService(Class<T> service) {
        return plain.create(service);
    }

    public static <T> T buildService(Class<T> service) {
        return plain.create(service);
    }

    public static <T> T createDefaultService(Class<T> service) {
        return plain.create(service);
    }

    public static <T> T createStaticService(Class<T> service) {
        return plain.create(service);
    }

    public static <T> T createStatService(Class<T> service) {
        return plain.create(service);
    }

    public static <T> T createSecureService(Class<T> service) {
        return secure.create(service);
    }

    public static <T> T createForUpload(Class<T> service) {
        return upload.create(service);
    }

    public static <T> T createServiceWithTimeout(Class<T> service, int connectMillis, int readMillis) {
        return build(client.newBuilder().connectTimeout(connectMillis, TimeUnit.MILLISECONDS)
                .readTimeout(readMillis, TimeUnit.MILLISECONDS).build()).create(service);
    }

    public static <T> void enqueue(Call<T> call, HttpCallback<T> callback) {
        enqueue(0, call, callback);
    }

    public static <T> void enqueue(final int retries, Call<T> call, final HttpCallback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    failed(retries, c, callback);
                }
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                failed(retries, c, callback);
            }
        });
    }

    private static <T> void failed(int retries, Call<T> call, HttpCallback<T> callback) {
        if (retries > 0) {
            enqueue(retries - 1, call.clone(), callback);
        } else {
            callback.onError("");
        }
    }

    public static <T> void enqueue(Observable<T> observable, HttpCallback<T> callback) {
        enqueue(0, observable, callback);
    }

    public static <T> void enqueue(int retries, Observable<T> observable, final HttpCallback<T> callback) {
        observable.retry(retries).subscribeOn(Schedulers.io()).subscribe(new Subscriber<T>() {
            @Override
            public void onNext(final T result) {
                mainHandler.post(() -> {
                    if (result != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError("");
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                mainHandler.post(() -> callback.onError(""));
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    public static <T> void request(Call<T> call, HttpCallback<T> callback) {
        enqueue(0, call, callback);
    }

    public static <T> void request(int retries, Call<T> call, HttpCallback<T> callback) {
        enqueue(retries, call, callback);
    }

    public static <T> void request(Observable<T> observable, HttpCallback<T> callback) {
        enqueue(0, observable, callback);
    }

    public static <T> void request(int retries, Observable<T> observable, HttpCallback<T> callback) {
        enqueue(retries, observable, callback);
    }
}
