package com.lannonex.novel.bean;

import java.util.List;

/**
 * Reply of the float activity config (getNovelConfig).
 */
public class FlaotCloudConfigBean {

    private List<FloatColdeConfig> data;

    public List<FloatColdeConfig> getData() {
        return data;
    }

    public void setData(List<FloatColdeConfig> data) {
        this.data = data;
    }
}
