/*
 * Requests books recommended alongside a book and reports the result through an HttpCallback: a
 * non-null body goes to onSuccess, and a null response, null body or failure goes to onError with
 * an empty message.
 */
package com.lannonex.novel.ui.manager;

import com.lannonex.novel.bean.RecommLikeBookBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LikeBookLoader {
    private static LikeBookLoader instance;
    private final int pageSize = 10;

    private LikeBookLoader() {}

    public static synchronized LikeBookLoader getInstance() {
        if (instance == null) {
            instance = new LikeBookLoader();
        }
        return instance;
    }

    public void loadLikeBooks(String bookId, final ApiClient.HttpCallback<RecommLikeBookBean> callback) {
        ApiService api = ApiClient.create(ApiService.class);
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("mf_token", RequestInfo.getToken());
        params.put("bookId", bookId);
        api.getRecommLikeBooks(ApiEndpoints.recommendBookDetailUrl, params)
                .enqueue(new Callback<RecommLikeBookBean>() {
                    @Override
                    public void onResponse(Call<RecommLikeBookBean> call, Response<RecommLikeBookBean> response) {
                        if (callback != null) {
                            // A null body goes to onError, so onSuccess never receives null.
                            if (response != null && response.body() != null) {
                                callback.onSuccess(response.body());
                            } else {
                                callback.onError("");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RecommLikeBookBean> call, Throwable t) {
                        t.printStackTrace();
                        if (callback != null) {
                            callback.onError("");
                        }
                    }
                });
    }
}
