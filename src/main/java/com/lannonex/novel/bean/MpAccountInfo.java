package com.lannonex.novel.bean;

import java.io.Serializable;

/**
 * The signed-in account, as the user services answer it ("data" of MpAccountBean).
 */
public class MpAccountInfo implements Serializable {

    private String account_status;
    private String birthday;
    private String booller_android;
    private String booller_ios;
    private String headpic;
    private String nick;
    private String id;
    private String save_mobile;
    private String sys_booler_android;
    private String sys_booller_all;
    private String sys_booller_ios;
    private String login_count;
    private String sex;
    private String vip_endtime;
    private String users_id;
    private String plantforms_id;
    private String vip_type;
    private String vip_point;
    private String balance;
    private String token;
    private String isReg;
    private String mobile;
    private String userName;
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String openId;
    private String vipLv;
    private String isProfit;
    private String userTag;
    private String vipExpiryTime;
    private String couponNum;
    private String isReceived;
    private String virId;
    private boolean sign;
    private UnreadCound unreadCound;
    private boolean login;

    public String getAccount_status() {
        return account_status;
    }

    public void setAccount_status(String account_status) {
        this.account_status = account_status;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBooller_android() {
        return booller_android;
    }

    public void setBooller_android(String booller_android) {
        this.booller_android = booller_android;
    }

    public String getBooller_ios() {
        return booller_ios;
    }

    public void setBooller_ios(String booller_ios) {
        this.booller_ios = booller_ios;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSave_mobile() {
        return save_mobile;
    }

    public void setSave_mobile(String save_mobile) {
        this.save_mobile = save_mobile;
    }

    public String getSys_booler_android() {
        return sys_booler_android;
    }

    public void setSys_booler_android(String sys_booler_android) {
        this.sys_booler_android = sys_booler_android;
    }

    public String getSys_booller_all() {
        return sys_booller_all;
    }

    public void setSys_booller_all(String sys_booller_all) {
        this.sys_booller_all = sys_booller_all;
    }

    public String getSys_booller_ios() {
        return sys_booller_ios;
    }

    public void setSys_booller_ios(String sys_booller_ios) {
        this.sys_booller_ios = sys_booller_ios;
    }

    public String getLogin_count() {
        return login_count;
    }

    public void setLogin_count(String login_count) {
        this.login_count = login_count;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getVip_endtime() {
        return vip_endtime;
    }

    public void setVip_endtime(String vip_endtime) {
        this.vip_endtime = vip_endtime;
    }

    public String getUsers_id() {
        return users_id;
    }

    public void setUsers_id(String users_id) {
        this.users_id = users_id;
    }

    public String getPlantforms_id() {
        return plantforms_id;
    }

    public void setPlantforms_id(String plantforms_id) {
        this.plantforms_id = plantforms_id;
    }

    public String getVip_type() {
        return vip_type;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    public String getVip_point() {
        return vip_point;
    }

    public void setVip_point(String vip_point) {
        this.vip_point = vip_point;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIsReg() {
        return isReg;
    }

    public void setIsReg(String isReg) {
        this.isReg = isReg;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getVipLv() {
        return vipLv;
    }

    public void setVipLv(String vipLv) {
        this.vipLv = vipLv;
    }

    public String getIsProfit() {
        return isProfit;
    }

    public void setIsProfit(String isProfit) {
        this.isProfit = isProfit;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public String getVipExpiryTime() {
        return vipExpiryTime;
    }

    public void setVipExpiryTime(String vipExpiryTime) {
        this.vipExpiryTime = vipExpiryTime;
    }

    public String getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(String couponNum) {
        this.couponNum = couponNum;
    }

    public String getIsReceived() {
        return isReceived;
    }

    public void setIsReceived(String isReceived) {
        this.isReceived = isReceived;
    }

    public String getVirId() {
        return virId;
    }

    public void setVirId(String virId) {
        this.virId = virId;
    }

    public String getUid() {
        return users_id;
    }

    public boolean isRegister() {
        return "1".equals(isReg);
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public UnreadCound getUnreadCound() {
        return unreadCound;
    }

    public void setUnreadCound(UnreadCound unreadCound) {
        this.unreadCound = unreadCound;
    }

    public int getUnReadCount() {
        return unreadCound == null ? 0 : unreadCound.count;
    }

    public boolean isUnRead() {
        return getUnReadCount() > 0;
    }

    public void setUnRead(boolean unRead) {
        if (!unRead && unreadCound != null) {
            unreadCound.count = 0;
        }
    }

    public String getLatest_ts() {
        return unreadCound == null ? "0" : String.valueOf(unreadCound.latest_ts);
    }

    /**
     * Unread messages since latest_ts (ms).
     */
    public static class UnreadCound implements Serializable {
        private int count;
        private long latest_ts;

        public int getCount() {
            return count;
        }

        public long getLatest_ts() {
            return latest_ts;
        }
    }
}
