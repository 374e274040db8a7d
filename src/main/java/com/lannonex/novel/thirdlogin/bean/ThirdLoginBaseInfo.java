package com.lannonex.novel.thirdlogin.bean;

import java.io.Serializable;

/**
 * A third-party sign-in (thirdPlatform 1 WeChat, 2 QQ, 3 Weibo) on its way to a bound account.
 */
public class ThirdLoginBaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int thirdPlatform;
    private String openId;
    private String accessToken;
    private String nickname;
    private String maoPuToken;
    private boolean needChangeName;

    public int getThirdPlatform() {
        return thirdPlatform;
    }

    public void setThirdPlatform(int thirdPlatform) {
        this.thirdPlatform = thirdPlatform;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMaoPuToken() {
        return maoPuToken;
    }

    public void setMaoPuToken(String maoPuToken) {
        this.maoPuToken = maoPuToken;
    }

    public boolean isNeedChangeName() {
        return needChangeName;
    }

    public void setNeedChangeName(boolean needChangeName) {
        this.needChangeName = needChangeName;
    }
}
