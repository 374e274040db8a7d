package com.lannonex.ltr.constants;

import com.lannonex.novel.callback.UrlConfig;

/**
 * constants (absent from the first commit): URLs of the user centre's message, invite, city and
 * tag endpoints, on the domains of UrlConfig (read when this class is first used).
 */
public class ApiUrls {
    public static String areaListUrl = "http://" + UrlConfig.novelApiDomain + "/area/list";
    public static String parentInviteInfoUrl = "http://" + UrlConfig.novelApiDomain + "/invite/parentInfo";
    public static String inviteInfoUrl = "http://" + UrlConfig.novelApiDomain + "/invite/info";
    public static String bindInviteUrl = "http://" + UrlConfig.novelApiDomain + "/invite/bind";
    public static String inviteListUrl = "http://" + UrlConfig.novelApiDomain + "/invite/list";
    public static String novelListUrl = "http://" + UrlConfig.msgDomain + "/api/message/novelList";
    public static String novelReadUrl = "http://" + UrlConfig.msgDomain + "/api/message/novelRead";
    public static String tagsUrl = "http://" + UrlConfig.novelApiDomain + "/user/tags";
    public static String registerMoreInfoUrl = "http://" + UrlConfig.novelApiDomain + "/userExtend/registerMoreInfo";
}
