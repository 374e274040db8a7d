/*
 * Submits edited profile fields to the user-extend update endpoint and reports the outcome through
 * a generic value view. updateUserInfo copies each UpdateUserInfo field plus the token into the
 * common parameters, strips null values, and enqueues the call. The callback then maps the
 * response code and task data onto the view's start, error and loaded methods.
 */
package com.lannonex.ltr.presenter;

import android.text.TextUtils;

import com.lannonex.ltr.callback.StringContracts;
import com.lannonex.ltr.usercenter.bean.UpdateUserInfo;
import com.lannonex.novel.bean.TaskCenterResponseBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;

import java.util.Map;

public class TaskCenterPresenter {
    private StringContracts.ValueView callback;

    public TaskCenterPresenter(StringContracts.ValueView callback) {
        this.callback = callback;
    }

    /**
     * userInfo must be non-null, since its getters are called before any request is built.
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
                    // Code 200 means the update was accepted, and onValueStart serves as the
                    // success signal. If the data also marks the task complete but its reward
                    // amount is empty, onValueError additionally receives the task message.
                    if (obj != null && obj.getCode() == 200) {
                        callback.onValueStart();
                        if (obj.getData() != null && obj.getData().isTaskComplete()
                                && TextUtils.isEmpty(obj.getData().getTaskAmount())) {
                            callback.onValueError(obj.getData().getTaskMsg());
                        }
                    } else {
                        // For a non-200 code the server message goes to onValueLoaded. A null body
                        // passes null, which is the same call a transport failure makes below.
                        if (obj != null) {
                            callback.onValueLoaded(obj.getMsg());
                        } else {
                            callback.onValueLoaded(null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.onValueLoaded(null);
                }
            }
        });
    }
}
