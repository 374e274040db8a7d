/*
 * Loads the user-center banner and submits profile updates, reporting both through one banner
 * view. loadBanner uses the secure service with the common parameters only, without the login
 * token. updateUserInfo builds the same parameter set as TaskCenterPresenter's update. It maps the
 * outcome onto the banner view's error and start methods: onBannerError means success and
 * onBannerStart means failure.
 */
package com.lannonex.ltr.presenter;

import com.lannonex.ltr.callback.BannerContracts;
import com.lannonex.ltr.usercenter.bean.BannerInfoBean;
import com.lannonex.ltr.usercenter.bean.UpdateUserInfo;
import com.lannonex.novel.bean.TaskCenterResponseBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;

import java.util.Map;

public class UserCenterPresenter {
    private BannerContracts.BannerView2 callback;

    public UserCenterPresenter(BannerContracts.BannerView2 callback) {
        this.callback = callback;
    }

    /**
     * Only a successful, non-null banner reaches the view; failures and unsuccessful bodies give
     * no callback. The try block guards building and enqueuing only, not the asynchronous
     * callbacks. The leading 0 is passed to enqueue as is.
     */
    public void loadBanner() {
        try {
            ApiService apiService = ApiClient.createSecureService(ApiService.class);
            Map<String, String> params = RequestInfo.getCommonParams();
            ApiClient.enqueue(0, apiService.getBanner(ApiEndpoints.bannerUrl, params), new ApiClient.HttpCallback<BannerInfoBean>() {
                @Override
                public void onSuccess(BannerInfoBean obj) {
                    if (callback != null && obj != null && obj.isSuccess()) {
                        callback.onBannerLoaded(obj);
                    }
                }

                @Override
                public void onFailure(String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * userInfo must be non-null, because its getters are read while the parameters are built.
     */
    public void updateUserInfo(UpdateUserInfo userInfo) {
        ApiService apiService = ApiClient.createService(ApiService.class);
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("userName", userInfo.getUserName());
        params.put("sex", userInfo.getSex());
        params.put("birthday", userInfo.getBirthday());
        params.put("cityCode", userInfo.getCityCode());
        params.put("provinceName", userInfo.getProvinceName());
        params.put("cityName", userInfo.getCityName());
        params.put("mf_token", RequestInfo.getToken());
        params.put("headPic", userInfo.getHeadPic());
        params.put("provinceCode", userInfo.getProvinceCode());
        params.put("tags", userInfo.getUserTag());
        params.values().removeAll(java.util.Collections.singleton(null)); // a null field is left out (Retrofit refuses null)
        ApiClient.enqueue(apiService.getTaskCenter(ApiEndpoints.userExtendUpdateUrl, params), new ApiClient.HttpCallback<TaskCenterResponseBean>() {
            @Override
            public void onSuccess(TaskCenterResponseBean obj) {
                if (callback != null) {
                    // Code 200 is signalled through onBannerError, whatever the task data holds.
                    // Every other outcome, including a null body or a transport failure, calls
                    // onBannerStart.
                    if (obj != null && obj.getCode() == 200) {
                        callback.onBannerError();
                        if (obj.getData() != null && obj.getData().isTaskComplete()) {

                        }
                    } else {
                        if (obj != null) {
                            callback.onBannerStart();
                        } else {
                            callback.onBannerStart();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.onBannerStart();
                }
            }
        });
    }
}
