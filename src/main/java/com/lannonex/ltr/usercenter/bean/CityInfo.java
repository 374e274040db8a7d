package com.lannonex.ltr.usercenter.bean;

import java.io.Serializable;

/**
 * A city (area) and its province (parent).
 */
public class CityInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String areaCode;
    private String areaName;
    private String parentCode;
    private String parentName;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
