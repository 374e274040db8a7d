/*
 * Holds the signed-in user's profile as one shared MpAccountInfo and keeps it in step with the
 * server and with AccountStore under the key "mp_account". Each of the three network calls starts
 * from the common request parameters and sends them through ApiClient. On status "0" it passes the
 * response to saveAccountInfo, which copies it into the shared object and persists it, and callers
 * then receive that same object. fetchAccount also runs the post-login work. fetchAccount and
 * loginWithOpenId each post the profile on MessageBus with code 0.
 */
package com.lannonex.novel.config;

import android.text.TextUtils;

import com.bugtags.library.Bugtags;
import com.lannonex.ltr.constants.GlobalVariable;
import com.lannonex.ltr.gtpush.GetuiPushHelper;
import com.lannonex.ltr.usercenter.login.api.LoginApi;
import com.lannonex.novel.bean.MpAccountBean;
import com.lannonex.novel.bean.MpAccountInfo;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.common.prefs.PreferenceUtil;
import com.sh.sdk.shareinstall.ShareInstall;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountManager {

    /**
     * Created lazily in getInstance; the constructor is public too, so a separate instance with
     * its own accountInfo can also be built.
     */
    private static AccountManager instance = null;
    /**
     * saveAccountInfo mutates this object in place rather than replacing it, so a reference handed
     * out earlier sees later updates; it is swapped for a new object only on reset or when found
     * null.
     */
    private MpAccountInfo accountInfo = new MpAccountInfo();

    public AccountManager() {
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Drops the in-memory profile only; the copy saved under "mp_account" in AccountStore is left
     * as it is.
     */
    public void resetAccount() {
        accountInfo = new MpAccountInfo();
    }

    public MpAccountInfo getAccountInfo() {
        if (null == accountInfo) {
            accountInfo = new MpAccountInfo();
        }
        return accountInfo;
    }

    /**
     * True when there is no profile or its sex differs from GlobalVariable.stateAlt, the value
     * getGenderText shows as 女; an empty or unknown sex also counts here.
     */
    public boolean isNotFemale() {
        return accountInfo == null || !GlobalVariable.stateAlt.equals(accountInfo.getSex());
    }

    /**
     * Maps the sex code to a label: stateAlt to 女, stateOn to 男, stateDisabled to 保密. Any other
     * value, including null or a missing profile, also yields 保密.
     */
    public String getGenderText() {
        if (accountInfo != null) {
            String gender = accountInfo.getSex();
            if (GlobalVariable.stateAlt.equals(gender)) {
                return "女";
            } else if (GlobalVariable.stateOn.equals(gender)) {
                return "男";
            } else if (GlobalVariable.stateDisabled.equals(gender)) {
                return "保密";
            }
        }
        return "保密";
    }

    /**
     * 获取账号信息
     */
    public void fetchAccount(final AccountCallback callback) {
        // Success requires status "0". The order is: save, then callback, then post-login work,
        // then bus code 0. A non-zero status reports onFailure(null); a request failure passes
        // the failure state.
        Map<String, String> params = RequestInfo.getCommonParams();
        ApiService service = ApiClient.createService(ApiService.class);
        Call<MpAccountBean> call = service.getMpAccount(ApiEndpoints.authLoginUrl, params);
        ApiClient.request(call, new ApiClient.HttpCallback<MpAccountBean>() {
            @Override
            public void onSuccess(MpAccountBean bean) {
                if (bean != null && "0".equals(bean.getStatus())) {
                    MpAccountInfo data = bean.getData();
                    // The server may return an empty sex; the previously persisted profile
                    // supplies it so saveAccountInfo's field copy does not blank the saved value.
                    if (data != null && TextUtils.isEmpty(data.getSex())) {
                        MpAccountInfo storedInfo = AccountStore.getInstance().getObject("mp_account", MpAccountInfo.class);
                        if (storedInfo != null) {
                            data.setSex(storedInfo.getSex());
                        }
                    }
                    // With null data this only re-persists the current profile, yet the callback
                    // below still reports success with it.
                    saveAccountInfo(data);
                    if (callback != null) {
                        callback.onSuccess(accountInfo);
                    }
                    // onLoginSuccess reads and re-saves accountInfo, so it has to follow
                    // saveAccountInfo.
                    onLoginSuccess();
                    MessageBus.getInstance().postNotifyWithData(0, accountInfo);
                } else {
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                }
            }

            @Override
            public void onFailure(String state) {
                if (callback != null) {
                    callback.onFailure(state);
                }
            }
        });
    }

    /**
     * 用于登录
     *
     * @param openid    唯一Id
     * @param mobile    手机号
     * @param isReg     是否注册
     * @param loginType 登录来源
     * @param nickname  用户名
     * @param callback  回调
     */
    public void loginWithOpenId(String openid, String mobile, boolean isReg, String loginType, String nickname,
                                final AccountCallback callback) {
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("openId", openid);
        params.put("mobile", mobile);
        // The server receives the flag as the string "1" or "0".
        params.put("isReg", isReg ? "1" : "0");
        // userName is left out of the request entirely for a null or empty nickname.
        if (!TextUtils.isEmpty(nickname)) {
            params.put("userName", nickname);
        }
        // platformId is the same fixed "1" for every login.
        params.put("platformId", "1");
        params.put("from", RequestInfo.nullIfEmpty(loginType));
        ApiService service = ApiClient.createService(ApiService.class);
        Call<MpAccountBean> call = service.getMpAccount(ApiEndpoints.userIntoUrl, params);
        ApiClient.request(call, new ApiClient.HttpCallback<MpAccountBean>() {
            @Override
            public void onSuccess(MpAccountBean bean) {
                // Unlike fetchAccount, a successful login neither restores an empty sex from
                // storage nor runs onLoginSuccess; it saves and notifies only.
                if (bean != null && "0".equals(bean.getStatus())) {
                    saveAccountInfo(bean.getData());
                    if (callback != null) {
                        callback.onSuccess(accountInfo);
                    }
                    MessageBus.getInstance().postNotifyWithData(0, accountInfo);
                } else {
                    if (callback != null) {
                        // A non-zero status is reported as a null state, the same as a null
                        // response body.
                        callback.onFailure(null);
                    }
                }
            }

            @Override
            public void onFailure(String state) {
                if (callback != null) {
                    callback.onFailure(state);
                }
            }
        });
    }


    /**
     * Reloads the profile for a given token, sending the latest_ts held by the in-memory profile
     * along with the token.
     */
    public void refreshToken(final String token, final AccountCallback callback) {
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("mf_token", token);
        params.put("latest_ts", accountInfo.getLatest_ts());
        ApiService service = ApiClient.createService(ApiService.class);
        Call<MpAccountBean> call = service.getMpAccountInfo(ApiEndpoints.userInfoUrl, params);
        ApiClient.request(call, new ApiClient.HttpCallback<MpAccountBean>() {
            @Override
            public void onSuccess(MpAccountBean bean) {
                if (bean != null && "0".equals(bean.getStatus())) {
                    MpAccountInfo data = bean.getData();
                    if (data != null) {
                        // The token that was sent overrides whatever the response carries, because
                        // saveAccountInfo copies the token field as well.
                        data.setToken(token);
                        if (TextUtils.isEmpty(data.getSex())) {
                            // An empty sex falls back to the in-memory value, not to AccountStore
                            // as in fetchAccount.
                            data.setSex(accountInfo.getSex());
                        }
                    }
                    // No MessageBus notification and no post-login work follow a refresh.
                    saveAccountInfo(data);
                    if (callback != null) {
                        callback.onSuccess(accountInfo);
                    }
                } else {
                    if (callback != null) {
                        // Unlike the other two calls, the rejected status itself is passed on,
                        // e.g. a response with status "5" reports onFailure("5").
                        callback.onFailure(bean != null ? bean.getStatus() : null);
                    }
                }
            }

            @Override
            public void onFailure(String errorStatus) {
                if (callback != null) {
                    callback.onFailure(errorStatus);
                }
            }
        });
    }

    /**
     * Copies each listed field into the shared profile, then writes it to AccountStore under
     * "mp_account". Fields without a setter call here, such as latest_ts, keep their previous
     * value. A null argument skips the copy, so login is not set, but the current profile is still
     * persisted.
     */
    public void saveAccountInfo(MpAccountInfo newAccountInfo) {
        if (accountInfo == null) {
            accountInfo = new MpAccountInfo();
        }
        if (newAccountInfo != null) {
            accountInfo.setAccount_status(newAccountInfo.getAccount_status());
            accountInfo.setBirthday(newAccountInfo.getBirthday());
            accountInfo.setBooller_android(newAccountInfo.getBooller_android());
            accountInfo.setBooller_ios(newAccountInfo.getBooller_ios());
            accountInfo.setHeadpic(newAccountInfo.getHeadpic());
            accountInfo.setNick(newAccountInfo.getNick());
            accountInfo.setId(newAccountInfo.getId());
            accountInfo.setSave_mobile(newAccountInfo.getSave_mobile());
            accountInfo.setSys_booler_android(newAccountInfo.getSys_booler_android());
            accountInfo.setSys_booller_all(newAccountInfo.getSys_booller_all());
            accountInfo.setSys_booller_ios(newAccountInfo.getSys_booller_ios());
            accountInfo.setLogin_count(newAccountInfo.getLogin_count());
            accountInfo.setSex(newAccountInfo.getSex());
            accountInfo.setVip_endtime(newAccountInfo.getVip_endtime());
            accountInfo.setUsers_id(newAccountInfo.getUsers_id());
            accountInfo.setPlantforms_id(newAccountInfo.getPlantforms_id());
            accountInfo.setVip_type(newAccountInfo.getVip_type());
            accountInfo.setVip_point(newAccountInfo.getVip_point());
            // Login is set to true rather than copied; every caller in this class reaches here
            // only after a status "0" response.
            accountInfo.setLogin(true);
            accountInfo.setSign(newAccountInfo.isSign());
            accountInfo.setBalance(newAccountInfo.getBalance());
            accountInfo.setToken(newAccountInfo.getToken());
            accountInfo.setIsReg(newAccountInfo.getIsReg());
            accountInfo.setMobile(newAccountInfo.getMobile());
            accountInfo.setUnreadCound(newAccountInfo.getUnreadCound());
            accountInfo.setUserName(newAccountInfo.getUserName());
            accountInfo.setProvinceCode(newAccountInfo.getProvinceCode());
            accountInfo.setProvinceName(newAccountInfo.getProvinceName());
            accountInfo.setCityCode(newAccountInfo.getCityCode());
            accountInfo.setCityName(newAccountInfo.getCityName());
            accountInfo.setOpenId(newAccountInfo.getOpenId());
            accountInfo.setVipLv(newAccountInfo.getVipLv());
            accountInfo.setIsProfit(newAccountInfo.getIsProfit());
            accountInfo.setUserTag(newAccountInfo.getUserTag());
            accountInfo.setVipExpiryTime(newAccountInfo.getVipExpiryTime());
            accountInfo.setCouponNum(newAccountInfo.getCouponNum());
            accountInfo.setIsReceived(newAccountInfo.getIsReceived());
            accountInfo.setVirId(newAccountInfo.getVirId());
        }
        AccountStore.getInstance().putObject("mp_account", accountInfo);
    }

    /**
     * onSuccess receives the shared profile object itself; onFailure receives the request's
     * failure state, a null for a rejected response, or in refreshToken the rejected status.
     */
    public interface AccountCallback {

        void onSuccess(MpAccountInfo info);

        void onFailure(String state);
    }

    /**
     * An exception from ShareInstall is reported and does not stop the rest of this method.
     */
    private void onLoginSuccess() {
        try {
            ShareInstall.getInstance().reportRegister();
        } catch (Exception e) {
            Bugtags.sendException(e);
        }
        // Reads back the profile stored under "mp_account" to fill an empty sex before the profile
        // is saved again.
        MpAccountInfo localInfo = AccountStore.getInstance().getObject("mp_account", MpAccountInfo.class);
        if (TextUtils.isEmpty(accountInfo.getSex())) {
            accountInfo.setSex(localInfo.getSex());
        }
        AccountStore.getInstance().putObject("mp_account", accountInfo);
        // Push registration is synced with true once the profile has been saved.
        GetuiPushHelper.getInstance().syncRegistration(true);
        // An invite code saved through ReadSettings.setInviteCode is bound whenever it is
        // non-empty at this point.
        String inviteCode = ReadSettings.getInstance().getInviteCode();
        if (!TextUtils.isEmpty(inviteCode)) {
            LoginApi.bindInviteCode(inviteCode);
        }

        // Both values come from plain preferences with "" defaults; the type is sent even when
        // empty, but nothing is sent without a code.
        String dftt_code = PreferenceUtil.getString(AppContext.getContext(), "dftt_code", "");
        String dftt_type = PreferenceUtil.getString(AppContext.getContext(), "dftt_type", "");
        if (!TextUtils.isEmpty(dftt_code)) {
            LoginApi.bindDftt(dftt_code, dftt_type);
        }
    }

    /**
     * Reports the current token to logReportUrl and ignores both outcomes; it does not touch
     * accountInfo or the stored profile.
     */
    public void logout() {
        ApiService service = ApiClient.createService(ApiService.class);
        // A plain map rather than RequestInfo.getCommonParams, so only the token is sent.
        Map<String, String> params = new HashMap<>();
        params.put("mf_token", RequestInfo.getToken());
        Call<ResponseBody> call = service.postFormRaw(ApiEndpoints.logReportUrl, params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
            }
        });
    }

}
