/*
 * Sends profile changes through the secure service and, on success, refreshes the stored account
 * token. There is no view: the only effects are on the "mp_account" record in AccountStore and on
 * AccountManager. The response is read through BigFloatInfoBean only for its success flag.
 */
package com.lannonex.ltr.presenter;

import android.text.TextUtils;

import com.lannonex.ltr.ad.bean.BigFloatInfoBean;
import com.lannonex.ltr.usercenter.bean.UpdateUserInfo;
import com.lannonex.novel.bean.MpAccountInfo;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;

import java.util.Map;

/**
 * 修改用户信息
 */
public class UserInfoUpdatePresenter {

    /**
     * userInfo must be non-null. Null field values are removed before sending, so unset fields are
     * simply not submitted.
     */
    public void updateUserInfo(UpdateUserInfo userInfo) {
        ApiService apiService = ApiClient.createSecureService(ApiService.class);
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("mf_token", RequestInfo.getToken());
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
        ApiClient.enqueue(apiService.getBigFloatInfo(ApiEndpoints.userExtendUpdateUrl, params), new ApiClient.HttpCallback<BigFloatInfoBean>() {
            @Override
            public void onSuccess(BigFloatInfoBean obj) {
                // On success the stored account decides the follow-up. A stored account with a
                // non-empty token has its token refreshed, with no callback. A stored account with
                // an empty token is overwritten by a blank MpAccountInfo. No stored account means
                // nothing happens.
                if (obj.isSuccess()) {
                    MpAccountInfo userInfo = AccountStore.getInstance().getValue("mp_account", MpAccountInfo.class);
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
                        AccountManager.getInstance().refreshToken(userInfo.getToken(), null);
                    } else {
                        if (userInfo != null) {
                            AccountStore.getInstance().putValue("mp_account", new MpAccountInfo());
                        }
                    }
                }
            }

            // Failures leave the stored account untouched and report nothing.
            @Override
            public void onFailure(String msg) {

            }
        });
    }
}
