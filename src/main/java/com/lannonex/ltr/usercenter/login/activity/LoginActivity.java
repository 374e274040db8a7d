/*
 * Login screen with two routes: phone plus SMS code through LoginApi.loginWithPhone, and
 * third-party login through requestThirdLogin with 1, 2 or 3 for the weixin, qq and sina buttons,
 * whose result arrives in onThirdLoginResult. A third-party result either logs in directly with
 * AccountManager.loginWithOpenId or opens BindPhoneActivity, and onActivityResult finishes the
 * login from that screen's reply (request 10 or 11). Both routes end in the shared loginCallback,
 * which stores the account, runs post-login bindings and then opens interest selection for new
 * registrations or simply finishes. The progress dialog shown before each request is closed by
 * whichever callback ends that path.
 */
package com.lannonex.ltr.usercenter.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.lannonex.ltr.R;
import com.lannonex.ltr.gtpush.GetuiPushHelper;
import com.lannonex.ltr.usercenter.callback.BindActionCallback;
import com.lannonex.ltr.usercenter.login.api.LoginApi;
import com.lannonex.ltr.usercenter.view.SmsCodeTextView;
import com.lannonex.novel.base.BaseActivity;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.MpAccountInfo;
import com.lannonex.novel.callback.UrlConfig;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.config.ReadSettings;
import com.lannonex.novel.config.RecommendSyncManager;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.share.base.ShareConfig;
import com.lannonex.novel.thirdlogin.helper.ThirdLoginHelper;
import com.lannonex.novel.thirdlogin.listener.ThirdLoginListener;
import com.lannonex.novel.thirdlogin.bean.ThirdLoginBaseInfo;
import com.lannonex.novel.thirdlogin.bean.ThirdLoginCallBackBean;
import com.lannonex.novel.ui.avtivity.BookWebActivity;
import com.lannonex.novel.ui.fragment.BookRecommendFragment;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.common.prefs.PreferenceUtil;
import com.lannonex.novellibrary.utils.common.ResUtils;
import com.sh.sdk.shareinstall.ShareInstall;
import com.tencent.tauth.Tencent;

/**
 * 短信验证码登录的页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ThirdLoginListener {

    private ImageView closeView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private SmsCodeTextView sendSmsView;
    private TextView loginButton;
    private TextView descText;
    private String phone;
    private String code;

    private LinearLayout weixinButton;
    private LinearLayout qqButton;
    private LinearLayout sinaButton;
    private ThirdLoginBaseInfo thirdLoginInfo;


    /**
     * Kept from a code-0 reply, so that onActivityResult for request 10 can log in with its uid
     * and user name once BindPhoneActivity returns the phone.
     */
    private ThirdLoginCallBackBean.ResultBean thirdLoginResult;
    /**
     * Optional tag from the "login_from" extra; it is passed to every login call made here.
     */
    private String loginFrom;

    /**
     * MODE_LOGIN also requires a non-empty code in validateInput; MODE_SEND_SMS checks only the
     * phone.
     */
    private final int MODE_LOGIN = 0;
    private final int MODE_SEND_SMS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        readLoginFrom();
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readLoginFrom();
    }

    /**
     * loginFrom keeps its previous value when the extra is absent.
     */
    private void readLoginFrom() {
        if (getIntent().hasExtra("login_from")){
            loginFrom = getIntent().getStringExtra("login_from");
        }
    }

    private void initViews() {
        closeView = (ImageView) findViewById(R.id.im_close);
        phoneEdit = (EditText) findViewById(R.id.ed_phone);
        codeEdit = (EditText) findViewById(R.id.ed_code);
        sendSmsView = (SmsCodeTextView) findViewById(R.id.tv_sendSms);
        loginButton = (TextView) findViewById(R.id.tv_login);
        descText = (TextView)findViewById(R.id.tv_dsc);
        weixinButton = (LinearLayout) findViewById(R.id.iv_login_weixin);
        qqButton = (LinearLayout) findViewById(R.id.iv_login_qq);
        sinaButton = (LinearLayout) findViewById(R.id.iv_login_sina);



        loginButton.setOnClickListener(this);
        sendSmsView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        descText.setOnClickListener(this);
        // Starts disabled; the phone watcher enables it at exactly 11 characters.
        loginButton.setClickable(false);

        weixinButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);


        phone = PreferenceUtil.getString(this, "phone_key", "");
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Exactly 11 characters enables the button; any other length greys it again, but only
            // when it is currently clickable.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输满11位手机号后按钮才可点击
                if (s != null && s.length() == 11) {
                    if (loginButton != null) {
                        loginButton.setClickable(true);
                        loginButton.setTextColor(ResUtils.getColor(R.color.white));
                        loginButton.setBackgroundResource(R.drawable.main_fillet_btn);
                    }
                } else if (loginButton != null && loginButton.isClickable()) {
                    loginButton.setClickable(false);
                    loginButton.setTextColor(ResUtils.getColor(R.color.text_color3));
                    loginButton.setBackgroundResource(R.drawable.gray_fillet_btn);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The prefill runs after the watcher is attached, so a saved 11-character number enables
        // the button; the cursor is then moved to the end.
        phoneEdit.setText(phone);
        phoneEdit.setSelection(phoneEdit.getText().length());

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //输满6位验证码后自动登录
                if (s != null && s.length() == 6) {
                    // Reaching exactly 6 characters submits without a tap. Validating in
                    // MODE_SEND_SMS skips the empty-code check, which the length test already
                    // covers; deleting and retyping the sixth character submits again.
                    if (validateInput(MODE_SEND_SMS)) {
                        submitLogin();
                    }
                }
            }
        });


    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_close:
                // Close, send, login and the protocol link each report their own fixed event id
                // before or after acting.
                ActiveLogReporter.getInstance().reportUrl("53");
                finish();
                break;
            case R.id.tv_sendSms:
                // The send event is reported once validation passes, before the request's outcome
                // is known.
                if (validateInput(MODE_SEND_SMS)) {
                    sendSmsCode();
                    ActiveLogReporter.getInstance().reportUrl("54");
                }
                break;
            case R.id.tv_login:
                if (validateInput(MODE_LOGIN)) {
                    submitLogin();
                    ActiveLogReporter.getInstance().reportUrl("55");
                }
                break;
            case R.id.iv_login_weixin:
                // The weixin and qq routes first check that their app is installed and toast
                // otherwise. The sina route calls requestThirdLogin directly; the reply comes back
                // through this activity's ThirdLoginListener methods.
                if(!ThirdLoginHelper.getInstance().getWxApi().isWXAppInstalled()){
                    ToastUtils.showToast(R.string.wx_install);
                }else {
                    showDialog();
                    LoginApi.requestThirdLogin( 1,this);
                }
                break;

            case R.id.iv_login_qq:
                if(!Tencent.createInstance(ShareConfig.qqAppId,mContext).isQQInstalled(AppContext.getContext())){
                    ToastUtils.showToast(R.string.qq_install);
                }else {
                    showDialog();
                    LoginApi.requestThirdLogin(2, this);

                }
                break;

            case R.id.iv_login_sina:
                showDialog();
                LoginApi.requestThirdLogin( 3,this);
                break;
            case R.id.tv_dsc:
                BookWebActivity.startWebPage(this,UrlConfig.protocolUrl,"协议",true);
                ActiveLogReporter.getInstance().reportUrl("56");
                break;
            default:
                break;

        }
    }


    /**
     * The outcome arrives in loginCallback, which closes the progress dialog on both success and
     * failure.
     */
    private void submitLogin() {

        if (!isDestroy()) {
            showDialog();
        }

        // Saved before the request, so the number is prefilled next time even when this login
        // fails.
        PreferenceUtil.putString(this, "phone_key", phone);
        LoginApi.loginWithPhone(phone, code, RequestInfo.nullIfEmpty(loginFrom), loginCallback);
    }

    /**
     * After a successful send, this starts the countdown and moves focus to the code box with the
     * keyboard forced visible, ready for the six-character auto-submit.
     */
    private void sendSmsCode() {
        if (!isDestroy()) {
            showDialog();
        }
        LoginApi.sendSmsCode(phone, new BindActionCallback() {
            @Override
            public void onSuccess(Object result) {
                ToastUtils.showToast(R.string.send_msg_success);
                if (sendSmsView != null) {
                    sendSmsView.startCountdown();
                }
                dismissDialog();
                // The reply can arrive after the screen is gone, so the views are touched only
                // while the activity is alive.
                if(!isDestroy()) {
                    codeEdit.setFocusable(true);
                    codeEdit.setFocusableInTouchMode(true);
                    codeEdit.requestFocus();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissDialog();
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(R.string.network_err);
                } else {
                    ToastUtils.showMessage(msg);
                }
            }
        });
    }

    /**
     * Writes both boxes into the phone and code fields as a side effect; submitLogin and
     * sendSmsCode read those fields. An empty phone, or one that ResUtils.isMobileNumber rejects,
     * returns false with a toast.
     */
    public boolean validateInput(int mode) {
        boolean isValid = false;
        phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(R.string.input_phone);
            return isValid;
        }

        if (!ResUtils.isMobileNumber(phone)) {
            ToastUtils.showToast(R.string.input_phone_err);
            return isValid;
        }


        // The code is read in both modes, but an empty code fails only in MODE_LOGIN.
        code = codeEdit.getText().toString();
        if (mode == MODE_LOGIN && TextUtils.isEmpty(code)) {
            ToastUtils.showToast(R.string.input_code);
            return isValid;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sendSmsView != null) {
            sendSmsView.cancelCountdown();
        }
        dismissDialog();
        // Replies already in flight still hold the old callback object, whose onSuccess does
        // nothing once the activity is destroyed.
        loginCallback = null;
    }


    /**
     * 第三方登录结果回调
     */
    @Override
    public void onThirdLoginResult(Object result, ThirdLoginBaseInfo info) {

        // Results arriving after destroy are dropped. The cast assumes the third-party listener
        // always delivers a ThirdLoginCallBackBean.
        if (!isDestroy()) {
            ThirdLoginCallBackBean bean = (ThirdLoginCallBackBean) result;
            thirdLoginInfo = info;

            int code = bean.getCode();
            // Code 0 has an account. Without a phone, bind first and log in from onActivityResult
            // (request 10); with one, log in directly. Codes -2 and -4 rebind with a nickname
            // change, 10 rebinds without one, and anything else shows a toast and closes the dialog.
            if(code==0){
                thirdLoginResult =  bean.getResult();
                if(thirdLoginResult==null){
                    ToastUtils.showMessage("数据异常!");
                    dismissDialog();
                }else {
                    // Concatenating with "" turns the uid into a String whatever its declared
                    // type.
                    String uid = thirdLoginResult.getUid()+"";
                    String userName = thirdLoginResult.getUserName();
                    String newPhone = thirdLoginResult.getPhone();

                    //未绑定手机号时先去绑定
                    if (TextUtils.isEmpty(newPhone)) {
                        // The token from the reply goes into the info, so BindPhoneActivity sends
                        // it along with the bind.
                        thirdLoginInfo.setMaoPuToken(thirdLoginResult.getM_token());
                        BindPhoneActivity.startBind(this,thirdLoginInfo);
                    }else {
                        // The third argument is false here, while the rebind branch in
                        // onActivityResult passes true.
                        AccountManager.getInstance().loginWithOpenId(uid, newPhone,false,loginFrom,  userName , loginCallback);
                    }
                }

            }else if(code == -2 || code ==-4 ){

                // needChangeName makes BindPhoneActivity's submit open the nickname dialog, unless
                // that screen's SMS reply clears the flag first.
                thirdLoginInfo.setNeedChangeName(true);
                BindPhoneActivity.startRebind(this,thirdLoginInfo);
            }else if(code == 10){
                BindPhoneActivity.startRebind(this,thirdLoginInfo);
            }else{
                ToastUtils.showMessage("数据异常!");
                dismissDialog();
            }

        }
    }

    //失败的时候回调
    @Override
    public void onThirdLoginFailed(String msg) {
        // Only the exact message "cancel" counts as a user cancel; anything else shows a network
        // error.
        dismissDialog();
        if("cancel".equals(msg)){
            ToastUtils.showMessage("取消");
        }else{
            ToastUtils.showToast(R.string.net_error);
        }
    }

    /**
     * Shared by phone login and every loginWithOpenId call, including those made from
     * onActivityResult.
     */
    private AccountManager.AccountCallback loginCallback= new AccountManager.AccountCallback() {
        @Override
        public void onSuccess(MpAccountInfo accountInfo) {

            if (!isDestroy()) {
                // A failing ShareInstall report is sent to Bugtags and does not stop the login.
                try {
                    ShareInstall.getInstance().reportRegister();
                } catch (Exception e) {
                    Bugtags.sendException(e);
                }

                // The account is stored under "mp_account" before any follow-up binding runs.
                AccountStore.getInstance().save("mp_account", accountInfo);

                dismissDialog();
                GetuiPushHelper.getInstance().syncRegistration(true);
                // A stored invite code and a stored "dftt_code" are each bound to the new account
                // only when non-empty; dfttType may still be empty.
                String inviteCode = ReadSettings.getInstance().getInviteCode();
                if(!TextUtils.isEmpty(inviteCode)){
                    LoginApi.bindInviteCode(inviteCode);
                }


                String dfttCode = PreferenceUtil.getString(AppContext.getContext(), "dftt_code","");
                String dfttType = PreferenceUtil.getString(AppContext.getContext(), "dftt_type","");

                if(!TextUtils.isEmpty(dfttCode)){
                        LoginApi.bindDftt(dfttCode,dfttType);
                }


                // New registrations go to interest selection with an event record. Returning users
                // trigger a recommendation sync only when BookRecommendFragment has not
                // initialized, and the screen closes in both cases.
                if(accountInfo!=null && accountInfo.isRegister()) {
                    ActiveLogInfo info = new ActiveLogInfo();       //统计
                    info.isoutlink = "0";
                    info.urlfrom = "zhuce";
                    info.urlto = "xqxz";
                    info.level1 = "xqxz";
                    SelectUserInterestActivity.startActivity(LoginActivity.this,info);
                    finish();
                }else {
                    if (!BookRecommendFragment.isInitialized()) {
                        RecommendSyncManager.getInstance().syncCacheFromServer();
                    }
                    finish();
                }
            }

        }

        @Override
        public void onFailure(String msg) {

            // Only an empty message, "-3" and "-6" produce a toast; any other failure message just
            // closes the dialog.
            if (TextUtils.isEmpty(msg)) {

                ToastUtils.showToast(R.string.network_err);

            } else if (msg.equalsIgnoreCase("-3")) {

                ToastUtils.showMessage("验证码不正确，请确认后重试!");

            } else if (msg.equalsIgnoreCase("-6")) {

                ToastUtils.showMessage("操作频繁，请稍后再试!");

            }

            dismissDialog();

        }


    };



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. A cancelled bind screen or missing data only closes the
        // progress dialog.
        if (requestCode == 10 || requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                String mobile;

                if (data != null) {
                    mobile = data.getStringExtra("mobile");
                    // Request 10 (first bind) logs in with the uid and user name saved from the
                    // code-0 reply and the phone that was returned; without that saved result it
                    // only closes the dialog.
                    if (requestCode == 10) {
                        if (thirdLoginResult != null) {
                            AccountManager.getInstance().loginWithOpenId("" + thirdLoginResult.getUid(), mobile,false,loginFrom, thirdLoginResult.getUserName() , loginCallback);
                        } else {
                            dismissDialog();
                        }
                    } else {
                        // Request 11 (rebind) uses the uid and user name returned by
                        // BindPhoneActivity and passes true as the third argument.
                        String uid = data.getStringExtra("uid");
                        String userName = data.getStringExtra("userName");
                        AccountManager.getInstance().loginWithOpenId(uid, mobile, true,loginFrom,  userName , loginCallback);
                    }

                } else {
                    dismissDialog();
                }
            } else {
                dismissDialog();
            }
        }
    }
}
