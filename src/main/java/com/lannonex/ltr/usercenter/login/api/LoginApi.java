package com.lannonex.ltr.usercenter.login.api;

import android.app.Activity;
import android.text.TextUtils;

import com.lannonex.ltr.R;
import com.lannonex.ltr.constants.ApiUrls;
import com.lannonex.ltr.invite.bean.BindInviateBean;
import com.lannonex.ltr.usercenter.bean.MaoPuLoginBean;
import com.lannonex.ltr.usercenter.bean.PreSmsSendBean;
import com.lannonex.ltr.usercenter.callback.BindActionCallback;
import com.lannonex.ltr.usercenter.callback.NicknameResultCallback;
import com.lannonex.novel.bean.BaseBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.config.ReadSettings;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;
import com.lannonex.novel.thirdlogin.bean.ThirdLoginBaseInfo;
import com.lannonex.novel.thirdlogin.bean.ThirdLoginCallBackBean;
import com.lannonex.novel.thirdlogin.bean.ThirdLoginRegisterBean;
import com.lannonex.novel.thirdlogin.bean.WxUserInfo;
import com.lannonex.novel.thirdlogin.callback.LoginCallback;
import com.lannonex.novel.thirdlogin.helper.ThirdLoginHelper;
import com.lannonex.novel.thirdlogin.listener.ThirdLoginListener;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.common.prefs.PreferenceUtil;

import java.util.Map;

/**
 * The account calls of the login screens: SMS codes, phone login, third-party login and binding,
 * nickname, and the invite and channel bindings sent after a login. A refusal reaches the
 * callback as the server's msg, or its code when there is none; a network failure as "".
 */
public class LoginApi {

    private static ApiService api() {
        return ApiClient.createService(ApiService.class);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static String reason(int code, String msg) {
        return TextUtils.isEmpty(msg) ? String.valueOf(code) : msg;
    }

    public static void sendSmsCode(String phone, BindActionCallback callback) {
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("mobile", phone);
        params.put("type", "login");
        sendSms(params, callback);
    }

    public static void sendBindSmsCode(String phone, int platform, int bindType, BindActionCallback callback) {
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("mobile", phone);
        params.put("type", "bind");
        params.put("platform", platform + "");
        params.put("bindType", bindType + "");
        sendSms(params, callback);
    }

    private static void sendSms(Map<String, String> params, final BindActionCallback callback) {
        ApiClient.enqueue(api().preSendSms(ApiEndpoints.sendSmsUrl, params), new ApiClient.HttpCallback<PreSmsSendBean>() {
            @Override
            public void onSuccess(PreSmsSendBean bean) {
                if (bean.getCode() == 0) {
                    callback.onSuccess(bean);
                } else {
                    callback.onFailure(reason(bean.getCode(), bean.getMsg()));
                }
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure("");
            }
        });
    }

    /**
     * The passport service checks the code and answers the account id, with which
     * AccountManager opens the session.
     */
    public static void loginWithPhone(final String phone, String code, final String loginFrom, final AccountManager.AccountCallback callback) {
        ApiClient.enqueue(api().maoPuLogin(ApiEndpoints.phoneLoginUrl, phone, code, true, null, loginFrom), new ApiClient.HttpCallback<MaoPuLoginBean>() {
            @Override
            public void onSuccess(MaoPuLoginBean bean) {
                ThirdLoginCallBackBean.ResultBean result = bean.getResult();
                if (bean.getCode() == 0 && result != null) {
                    AccountManager.getInstance().loginWithOpenId(result.getUid(), phone, false, loginFrom, result.getUserName(), callback);
                } else {
                    callback.onFailure(String.valueOf(bean.getCode()));
                }
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure("");
            }
        });
    }

    /**
     * platform 1 WeChat, 2 QQ, 3 Weibo. The listener is the screen that asks (an Activity); it gets
     * the server's ThirdLoginCallBackBean for the signed-in account.
     */
    public static void requestThirdLogin(int platform, final ThirdLoginListener listener) {
        ThirdLoginHelper.getInstance().login((Activity) listener, platform, new LoginCallback() {
            @Override
            public void onLoginResult(int type, Object result) {
                if (result instanceof WxUserInfo) {
                    WxUserInfo user = (WxUserInfo) result;
                    result = ThirdLoginHelper.newInfo(type, user.getOpenId(), user.getUserToken(), user.getNickname());
                }
                if (result instanceof ThirdLoginBaseInfo) {
                    thirdLogin((ThirdLoginBaseInfo) result, listener);
                } else {
                    listener.onThirdLoginFailed(String.valueOf(result));
                }
            }
        });
    }

    private static void thirdLogin(final ThirdLoginBaseInfo info, final ThirdLoginListener listener) {
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("platform", info.getThirdPlatform() + "");
        params.put("openId", text(info.getOpenId()));
        params.put("accessToken", text(info.getAccessToken()));
        params.put("nickname", text(info.getNickname()));
        ApiClient.enqueue(api().thirdLoginCallback(ApiEndpoints.thirdLoginUrl, params), new ApiClient.HttpCallback<ThirdLoginCallBackBean>() {
            @Override
            public void onSuccess(ThirdLoginCallBackBean bean) {
                listener.onThirdLoginResult(bean, info);
            }

            @Override
            public void onFailure(String msg) {
                listener.onThirdLoginFailed(msg);
            }
        });
    }

    private static Map<String, String> bindParams(ThirdLoginBaseInfo info, String phone, String code) {
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("mobile", phone);
        params.put("smsCode", code);
        params.put("platform", info.getThirdPlatform() + "");
        params.put("openId", text(info.getOpenId()));
        params.put("accessToken", text(info.getAccessToken()));
        params.put("nickname", text(info.getNickname()));
        params.put("m_token", text(info.getMaoPuToken()));
        return params;
    }

    /** First bind of a phone to a third-party account that has none. */
    public static void bindThirdPhone(ThirdLoginBaseInfo info, String phone, String code, final BindActionCallback callback) {
        ApiClient.enqueue(api().thirdLoginRegister(ApiEndpoints.thirdBindPhoneUrl, bindParams(info, phone, code)), new ApiClient.HttpCallback<ThirdLoginRegisterBean>() {
            @Override
            public void onSuccess(ThirdLoginRegisterBean bean) {
                if (bean.getCode() == 0) {
                    callback.onSuccess(bean);
                } else {
                    callback.onFailure(reason(bean.getCode(), bean.getMsg()));
                }
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure("");
            }
        });
    }

    /** Binds (or moves) the phone to the third-party account; every reply goes to onSuccess. */
    public static void bindThirdAccount(ThirdLoginBaseInfo info, String phone, String code, final BindActionCallback callback) {
        ApiClient.enqueue(api().thirdLoginRegister(ApiEndpoints.thirdRegisterUrl, bindParams(info, phone, code)), new ApiClient.HttpCallback<ThirdLoginRegisterBean>() {
            @Override
            public void onSuccess(ThirdLoginRegisterBean bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure("");
            }
        });
    }

    /** The server checks that the nickname is free; only then does the callback get it. */
    public static void updateNickname(final String nickname, final NicknameResultCallback callback) {
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("nickname", nickname);
        ApiClient.enqueue(api().postBaseResult(ApiEndpoints.nicknameUrl, params), new ApiClient.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                if (bean.isSuccess()) {
                    callback.onResult(nickname);
                } else {
                    ToastUtils.showMessage("昵称已被使用，请换一个!");
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showToast(R.string.net_error);
            }
        });
    }

    public static void bindInviteCode(String inviteCode) {
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("parentCode", inviteCode);
        params.put("mf_token", RequestInfo.getToken());
        ApiClient.enqueue(api().bindInviter(ApiUrls.bindInviteUrl, params), new ApiClient.HttpCallback<BindInviateBean>() {
            @Override
            public void onSuccess(BindInviateBean bean) {
                if (bean.isSuccess()) {
                    ReadSettings.getInstance().setInviteBound(true);
                }
            }
        });
    }

    /** Binds the account to the source it was installed from (dftt_code/dftt_type), once. */
    public static void bindDftt(String code, String type) {
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("connectId", code);
        params.put("connectType", text(type));
        params.put("mf_token", RequestInfo.getToken());
        ApiClient.enqueue(api().postBaseResult(ApiEndpoints.connectUrl, params), new ApiClient.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                if (bean.isSuccess()) {
                    PreferenceUtil.putString(AppContext.getContext(), "dftt_code", "");
                }
            }
        });
    }
}
