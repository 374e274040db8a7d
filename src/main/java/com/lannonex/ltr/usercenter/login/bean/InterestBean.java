package com.lannonex.ltr.usercenter.login.bean;

/**
 * One interest tag on the interest screen and whether it is picked.
 */
public class InterestBean {

    public String name;
    public boolean isSelect;
}
