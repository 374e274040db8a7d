package com.lannonex.ltr.usercenter.model;

import android.app.Activity;

import com.lannonex.ltr.usercenter.bean.BindStatusBean;
import com.lannonex.ltr.usercenter.listener.BindActionCallback;
import com.lannonex.ltr.usercenter.listener.BindStatusCallback;
import com.lannonex.novel.callback.UrlConfig;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;
import com.lannonex.novel.thirdlogin.bean.ThirdLoginBaseInfo;
import com.lannonex.novel.thirdlogin.bean.WxUserInfo;
import com.lannonex.novel.thirdlogin.callback.LoginCallback;
import com.lannonex.novel.thirdlogin.helper.ThirdLoginHelper;

import java.util.Map;

/**
 * Third-party accounts (weixin, tencent, weibo) bound to the signed-in account: the bind status,
 * binding after the platform's own sign-in, and unbinding. Every reply is a BindStatusBean.
 */
public class BindModel {

    private static final String[] TYPES = {"", "weixin", "tencent", "weibo"};

    private static String url(String action) {
        return "http://" + UrlConfig.novelApiDomain + "/userBind/" + action;
    }

    private static Map<String, String> params(String type) {
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("mf_token", RequestInfo.getToken());
        if (type != null) {
            params.put("type", type);
        }
        return params;
    }

    private static void post(String action, Map<String, String> params, ApiClient.HttpCallback<BindStatusBean> callback) {
        ApiClient.enqueue(ApiClient.createService(ApiService.class).getBindStatus(url(action), params), callback);
    }

    public static void loadBindStatus(final BindStatusCallback callback) {
        post("status", params(null), statusCallback(null, callback));
    }

    /**
     * Unbinds type and reports the new status through the status callback.
     */
    public static void unbindAndReportStatus(String type, BindStatusCallback callback) {
        post("unbind", params(type), statusCallback(type, callback));
    }

    public static void unbind(String type, final BindActionCallback callback) {
        post("unbind", params(type), actionCallback(callback));
    }

    /**
     * Signs in on platform share (1 weixin, 2 tencent, 3 weibo) and binds that account. QQ and
     * Weibo sign in through the callback when it is an activity. A cancelled sign-in is answered
     * with code -1.
     */
    public static void authorize(final int share, final BindActionCallback callback) {
        Activity host = callback instanceof Activity ? (Activity) callback : null;
        ThirdLoginHelper.getInstance().login(host, share, new LoginCallback() {
            @Override
            public void onLoginResult(int type, Object result) {
                String openId = result instanceof WxUserInfo ? ((WxUserInfo) result).getOpenId()
                        : result instanceof ThirdLoginBaseInfo ? ((ThirdLoginBaseInfo) result).getOpenId() : null;
                if (openId != null) {
                    Map<String, String> params = params(share > 0 && share < TYPES.length ? TYPES[share] : "");
                    params.put("openId", openId);
                    post("bind", params, actionCallback(callback));
                } else if ("cancel".equals(result)) {
                    BindStatusBean bean = new BindStatusBean();
                    bean.setCode(-1);
                    callback.onBindActionResult(bean);
                } else {
                    callback.onUnbindFailed(String.valueOf(result));
                }
            }
        });
    }

    private static ApiClient.HttpCallback<BindStatusBean> statusCallback(final String type, final BindStatusCallback callback) {
        return new ApiClient.HttpCallback<BindStatusBean>() {
            @Override
            public void onSuccess(BindStatusBean bean) {
                callback.onBindStatusLoaded(type, bean);
            }

            @Override
            public void onFailure(String msg) {
                callback.onBindStatusFailed(msg);
            }
        };
    }

    private static ApiClient.HttpCallback<BindStatusBean> actionCallback(final BindActionCallback callback) {
        return new ApiClient.HttpCallback<BindStatusBean>() {
            @Override
            public void onSuccess(BindStatusBean bean) {
                callback.onBindActionResult(bean);
            }

            @Override
            public void onFailure(String msg) {
                callback.onUnbindFailed(msg);
            }
        };
    }
}
