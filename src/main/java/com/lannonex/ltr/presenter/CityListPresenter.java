/*
 * Fetches the area list over HTTP and hands the city data, with its pinyin index, to a city view.
 * loadCityList adds the login token to the shared common parameters and enqueues the request. A
 * non-null response goes to onCityLoaded, and a transport failure goes to onCityFailed. A null
 * body on the success path calls neither, so the view then hears nothing.
 */
package com.lannonex.ltr.presenter;

import com.lannonex.ltr.callback.CityContracts;
import com.lannonex.ltr.constants.ApiUrls;
import com.lannonex.ltr.usercenter.bean.CityInfoBean;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;

import java.util.Map;

public class CityListPresenter {
    private CityContracts.CityView view;

    public CityListPresenter(CityContracts.CityView view) {
        this.view = view;
    }

    public void loadCityList() {
        ApiService apiService = ApiClient.createService(ApiService.class);
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("mf_token", RequestInfo.getToken());
        ApiClient.enqueue(apiService.getCityInfo(ApiUrls.areaListUrl, params), new ApiClient.HttpCallback<CityInfoBean>() {
            @Override
            public void onSuccess(CityInfoBean obj) {
                if (obj != null) {
                    view.onCityLoaded(obj.getData(), obj.getPinyin());
                }
            }

            @Override
            public void onFailure(String msg) {
                view.onCityFailed();
            }
        });
    }
}
