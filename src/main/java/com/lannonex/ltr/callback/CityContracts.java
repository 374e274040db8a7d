/*
 * City loading callbacks: a failure signal, or the city entries together with a separate list of
 * province names.
 */
package com.lannonex.ltr.callback;

import com.lannonex.ltr.usercenter.bean.CityInfo;

import java.util.List;

public class CityContracts {

    public interface CityView {
        public void onCityFailed();
        public void onCityLoaded(List<CityInfo> cityInfoList, List<String> provinceList);
    }
}
