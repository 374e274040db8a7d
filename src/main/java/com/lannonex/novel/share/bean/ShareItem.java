package com.lannonex.novel.share.bean;

/**
 * One share target cell: its title, platform tag and icon. currentTag holds the platform of the
 * last WeChat share.
 */
public class ShareItem {

    public static final String WX_SHARE = "Wechat";
    public static String currentTag;

    private String title;
    private String tag;
    private int iconRes;

    public ShareItem(String title, String tag, int iconRes) {
        this.title = title;
        this.tag = tag;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public int getIconRes() {
        return iconRes;
    }
}
