/*
 * Requests the popup (big float) configuration through the secure service and passes a non-null
 * result to the big-float view. loadFloatAd adds the login token to the common parameters and
 * enqueues the call. Failures are swallowed without any callback, so the view only ever learns of
 * successful loads.
 */
package com.lannonex.ltr.presenter;

import com.lannonex.ltr.ad.bean.BigFloatInfoBean;
import com.lannonex.ltr.callback.BigFloatContracts;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;

import java.util.Map;

public class FloatAdPresenter {
    private BigFloatContracts.BigFloatView callback;

    /**
     * Leaves callback null. loadFloatAd still sends the request, but the null check in onSuccess
     * drops the result.
     */
    public FloatAdPresenter() {

    }

    public FloatAdPresenter(BigFloatContracts.BigFloatView callback) {
        this.callback = callback;
    }

    public void loadFloatAd() {
        ApiService apiService = ApiClient.createSecureService(ApiService.class);
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("mf_token", RequestInfo.getToken());

        ApiClient.enqueue(apiService.getBigFloatInfo(ApiEndpoints.popupConfigUrl, params),
                new ApiClient.HttpCallback<BigFloatInfoBean>() {
                    @Override
                    public void onSuccess(BigFloatInfoBean bigFloatInfoBean) {
                        if (callback != null && bigFloatInfoBean != null) {
                            callback.onBigFloatInfo(bigFloatInfoBean);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });

    }
}
