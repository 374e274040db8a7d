package com.lannonex.ltr.usercenter.bean;

import java.util.List;

/**
 * Reply of the area list: the cities and the pinyin index letters.
 */
public class CityInfoBean {

    private List<CityInfo> data;
    private List<String> pinyin;

    public List<CityInfo> getData() {
        return data;
    }

    public List<String> getPinyin() {
        return pinyin;
    }
}
