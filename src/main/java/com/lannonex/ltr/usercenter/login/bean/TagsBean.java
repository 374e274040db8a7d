package com.lannonex.ltr.usercenter.login.bean;

import java.util.List;

/**
 * Reply of the interest tags: code 0 with the tags for men and for women.
 */
public class TagsBean {

    private int code;
    private List<String> manTags;
    private List<String> womanTags;

    public int getCode() {
        return code;
    }

    public List<String> getManTags() {
        return manTags;
    }

    public List<String> getWomanTags() {
        return womanTags;
    }
}
