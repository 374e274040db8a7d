/*
 * Activity that receives WeChat OpenSDK callbacks and sends each one either to the share listener
 * or to the login callback, depending on ShareConfig.getMode(). For a successful login, it trades
 * the returned authorization code for an access token and openid, then fetches the user's profile
 * on a background thread through AsyncTaskHelper. The login callback receives either a WxUserInfo
 * or an error code as a string. The activity finishes itself after handling each response.
 */
package com.lannonex.ltr.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.display.AsyncTaskHelper;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;
import com.lannonex.novel.share.base.ShareConfig;
import com.lannonex.novel.share.bean.ShareItem;
import com.lannonex.novel.share.image.ShareHelper;
import com.lannonex.novel.share.image.ShareManager;
import com.lannonex.novel.thirdlogin.callback.LoginCallback;
import com.lannonex.novel.thirdlogin.helper.ThirdLoginHelper;
import com.lannonex.novel.thirdlogin.bean.WxUserInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class WXEntryActivity extends Activity implements
        IWXAPIEventHandler {

    private ShareHelper shareManager;
    private LoginCallback loginCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareManager = ShareHelper.getInstance();
        // handleIntent calls back onReq or onResp on this activity; an exception is only logged,
        // so the activity still opens.
        try {
            shareManager
                    .getWxApi()
                    .handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newer one.
        setIntent(intent);
        shareManager
                .getWxApi()
                .handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are ignored; only responses are acted on.
        switch (req.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        if (null != resp) {
            // Read anew on every response and kept in a field, because the background task's
            // onPostExecute reports through it after this method returns.
            loginCallback = ThirdLoginHelper.getInstance().getLoginCallback();
            // 模式为 1 时是分享回调，否则是登录回调
            int mode = ShareConfig.getMode();
            switch (resp.errCode) {
                // In share mode these failure codes go to ShareManager with the current share tag;
                // otherwise login gets result 1 and the code as text.
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    if (mode == 1) {
                        ShareManager.getInstance().onShareFailed(resp.errCode,ShareItem.currentTag);
                        break;
                    }
                    if (null != loginCallback) {
                        loginCallback.onLoginResult(1, "" + resp.errCode);
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    if (mode == 1) {
                        ShareManager.getInstance().onShareFailed(resp.errCode,ShareItem.currentTag);
                        break;
                    }
                    if (null != loginCallback) {
                        loginCallback.onLoginResult(1,"cancel");
                    }
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    if (mode == 1) {
                        ShareManager.getInstance().onShareSuccess(null,ShareItem.currentTag);
                        break;
                    }
                    // The cast to SendAuth.Resp holds only for login responses, which the mode
                    // check above separates from share responses.
                    String code = ((SendAuth.Resp) resp).code;
                    requestWxUserInfo(code);
                    break;
                default:
                    break;
            }
            // The activity finishes before the profile request completes; that request still
            // reports through the loginCallback field.
            finish();
        } else {
            finish();
        }
    }

    // 请求用户信息
    public void requestWxUserInfo(String code) {
        String accessTokenUrl = buildAccessTokenUrl(code);

        // The full token URL is the task argument, so the "code" that doInBackground passes to
        // fetchUserInfo and then to fetchRaw is that URL, not the raw authorization code.
        AsyncTaskHelper.execute(accessTokenUrl, new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object doInBackground(Object arg) {
                String code = (String) arg;
                return fetchUserInfo(code);
            }

            @Override
            public void onPostExecute(Object arg) {
                // A null result stands for any failure and is reported as ERR_SENT_FAILED in text
                // form.
                WxUserInfo wxUserInfo = (WxUserInfo) arg;
                notifyUserInfo(wxUserInfo);
            }

            public void notifyUserInfo(WxUserInfo userInfo) {
                if (userInfo != null) {
                    if (null != loginCallback) {
                        loginCallback.onLoginResult(1,userInfo);
                    }
                } else if (null != loginCallback) {
                    loginCallback.onLoginResult(1, "" + BaseResp.ErrCode.ERR_SENT_FAILED);
                }
            }

            // Two blocking calls run in sequence: the token request, then the profile request. An
            // IO or JSON error, a missing field or an empty body at either step returns null.
            public WxUserInfo fetchUserInfo(String code) {
                try {
                    ApiService s = ApiClient.create(ApiService.class);
                    Response<ResponseBody> accessTokenResponse = s.fetchRaw(code).execute();
                    if (null != accessTokenResponse && null != accessTokenResponse.body()) {
                        JSONObject resolver = new JSONObject(accessTokenResponse.body().string());
                        String openId = resolver.getString("openid");
                        String accessToken = resolver.getString("access_token");

                        String userInfoUrl = buildUserInfoUrl(accessToken, openId);
                        Response<WxUserInfo> response = s.getWxUserInfo(userInfoUrl).execute();
                        if (null != response && null != response.body()) {
                            WxUserInfo userInfo = response.body();
                            // The openid and token come from the token response, not the profile
                            // body, so they are attached here before returning.
                            userInfo.setOpenId(openId);
                            userInfo.setUserToken(accessToken);
                            return userInfo;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Builds the OAuth2 token-exchange URL: base endpoint plus oauth2/access_token, with app id,
     * app secret, the authorization code and the authorization_code grant type as query
     * parameters.
     */
    private String buildAccessTokenUrl(String code) {
        StringBuilder builder = new StringBuilder();
        builder.append(ApiEndpoints.weixinSnsUrl);
        builder.append("oauth2/access_token");
        builder.append("?appid=").append(ShareConfig.wxAppId);
        builder.append("&secret=").append(ShareConfig.wxAppSecret);
        builder.append("&code=").append(code);
        builder.append("&grant_type=authorization_code");
        return builder.toString();

    }

    /**
     * Builds the profile URL from the token and openid returned by the token exchange.
     */
    private String buildUserInfoUrl(String accessToken, String openId) {
        StringBuilder builder = new StringBuilder();
        builder.append(ApiEndpoints.weixinSnsUrl);
        builder.append("userinfo");
        builder.append("?access_token=").append(accessToken);
        builder.append("&openid=").append(openId);
        return builder.toString();
    }
}
