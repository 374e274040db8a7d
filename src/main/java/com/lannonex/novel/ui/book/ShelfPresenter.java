/*
 * Loads paged book recommendations for the shelf and removes a book's read record on the server.
 * Recommendations go through ApiClient.request and back to a RecommendContract.View, which detach
 * clears so late results are dropped. The delete call is queued directly with Retrofit, and its
 * outcome is only logged.
 */
package com.lannonex.novel.ui.book;

import com.lannonex.novel.bean.BaseBean;
import com.lannonex.novel.bean.RecommendBookBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.callback.RecommendContract;
import com.lannonex.novel.display.LogUtil;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;
import com.lannonex.novel.model.RecommendBooks;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 推荐
 */

public class ShelfPresenter {

    private RecommendContract.View listener;
    /**
     * Sent as pgsize, so each page asks for 20 books.
     */
    private int pageSize = 20;

    public ShelfPresenter(RecommendContract.View listener) {
        this.listener = listener;
    }

    /**
     * Failure shows loading; success hides it and passes on the list only when it has at least one
     * book.
     */
    public void loadRecommendBooks(int pageNo) {
        try {
            ApiService service = ApiClient.create(ApiService.class);
            Map<String, String> params = RequestInfo.getCommonParams();
            params.put("pgnum", pageNo + "");
            params.put("pgsize", pageSize + "");
            params.put("mf_token", RequestInfo.getToken());
            Call<RecommendBookBean> call = service.getRecommendBooksByTag(ApiEndpoints.userReadUrl, params);
            ApiClient.request(0, call, new ApiClient.HttpCallback<RecommendBookBean>() {
                @Override
                public void onFailure(String exception) {
                    if (listener != null) {
                        listener.showLoading();
                    }
                }

                @Override
                public void onSuccess(RecommendBookBean result) {
                    if (listener != null) {
                        listener.hideLoading();
                        List<RecommendBooks> list = result.getData();
                        if (list != null && list.size() > 0) {
                            listener.showRecommendBooks(list);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the single id as bookIds along with the user token. No view hears the result: a
     * missing body and a network failure log the same failure message, while a body that is not
     * successful logs nothing.
     */
    public void deleteReadRecord(String bookId) {
        ApiService service = ApiClient.create(ApiService.class);
        Map<String,String> params = RequestInfo.getCommonParams();
        params.put("bookIds",bookId);
        params.put("mf_token", RequestInfo.getToken());
        Call<BaseBean> call = service.postUserAction(ApiEndpoints.deleteReadUrl,params);

        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if(response == null || response.body() == null){
                    LogUtil.logDebug("删除阅读记录失败了");
                    return;
                }
                if(response.body().isSuccess()){
                    LogUtil.logDebug("删除阅读记录OK了");
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                LogUtil.logDebug("删除阅读记录失败了");
            }
        });
    }

    /**
     * Clears the view reference; a pending delete is unaffected because it never uses the view.
     */
    public void detach() {
        listener = null;
    }
}
