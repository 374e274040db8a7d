package com.lannonex.novel.thirdlogin.bean;

/**
 * WeChat's sns/userinfo reply, with the open id and access token it was fetched with.
 */
public class WxUserInfo {

    private String openid;
    private String nickname;
    private int sex;
    private String headimgurl;
    private String unionid;
    private String userToken;

    public String getOpenId() {
        return openid;
    }

    public void setOpenId(String openId) {
        this.openid = openId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
