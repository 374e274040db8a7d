package com.lannonex.novel.thirdlogin.helper;

import android.app.Activity;

import com.lannonex.novel.share.base.ShareConfig;
import com.lannonex.novel.share.image.ShareHelper;
import com.lannonex.novel.thirdlogin.bean.ThirdLoginBaseInfo;
import com.lannonex.novel.thirdlogin.callback.LoginCallback;
import com.lannonex.novel.thirdlogin.view.WBAuthActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Signs in with WeChat (1), QQ (2) or Weibo (3) through their SDKs and hands the result to the
 * pending LoginCallback. WeChat answers through WXEntryActivity, Weibo through WBAuthActivity.
 */
public class ThirdLoginHelper {
    private static ThirdLoginHelper instance;
    private LoginCallback loginCallback;
    private int platform;

    public static synchronized ThirdLoginHelper getInstance() {
        if (instance == null) {
            instance = new ThirdLoginHelper();
        }
        return instance;
    }

    public IWXAPI getWxApi() {
        return ShareHelper.getInstance().getWxApi();
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public static ThirdLoginBaseInfo newInfo(int platform, String openId, String accessToken, String nickname) {
        ThirdLoginBaseInfo info = new ThirdLoginBaseInfo();
        info.setThirdPlatform(platform);
        info.setOpenId(openId);
        info.setAccessToken(accessToken);
        info.setNickname(nickname);
        return info;
    }

    public void login(Activity activity, int platform, final LoginCallback callback) {
        this.platform = platform;
        loginCallback = callback;
        if (platform == 1) {
            ShareConfig.setModeTwo();
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "login";
            getWxApi().sendReq(req);
        } else if (platform == 2) {
            ShareHelper.getInstance().getTencent().login(activity, "all", new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    JSONObject json = (JSONObject) o;
                    callback.onLoginResult(2, newInfo(2, json.optString("openid"), json.optString("access_token"), null));
                }

                @Override
                public void onError(UiError uiError) {
                    callback.onLoginResult(2, "" + uiError.errorCode);
                }

                @Override
                public void onCancel() {
                    callback.onLoginResult(2, "cancel");
                }
            });
        } else {
            WBAuthActivity.start(activity, 3);
        }
    }

    /** Called by WBAuthActivity; reaches the callback only while a Weibo login waits for it. */
    public void onWeiboAuth(Object result) {
        if (platform == 3 && loginCallback != null) {
            LoginCallback callback = loginCallback;
            loginCallback = null;
            callback.onLoginResult(3, result);
        }
    }
}
