/*
 * Screen that attaches a phone number to a third-party login, either as a first bind (bind_type 0,
 * request code 10) or as a rebind (bind_type 1, request code 11), opened by startBind or
 * startRebind with a ThirdLoginBaseInfo in the "bind" extra. validateInput copies the phone and
 * code boxes into the phone and code fields, and sendSmsCode, submitPhone and bindPhoneAccount
 * then send those fields through LoginApi. In rebind mode the SMS request's failure replies set
 * state that decides whether submitPhone shows the conflict dialog, shows the nickname dialog or
 * calls bindPhoneAccount directly. Each successful path returns the phone as a RESULT_OK extra and
 * finishes; a rebind also returns uid and user name.
 */
package com.lannonex.ltr.usercenter.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.usercenter.dialog.AccountConflictDialog;
import com.lannonex.ltr.usercenter.dialog.NicknameDialog;
import com.lannonex.ltr.usercenter.callback.BindActionCallback;
import com.lannonex.ltr.usercenter.callback.NicknameInputListener;
import com.lannonex.ltr.usercenter.callback.NicknameResultCallback;
import com.lannonex.ltr.usercenter.login.api.LoginApi;
import com.lannonex.ltr.usercenter.view.SmsCodeTextView;
import com.lannonex.novel.base.BaseActivity;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.thirdlogin.bean.ThirdLoginBaseInfo;
import com.lannonex.novel.thirdlogin.bean.ThirdLoginRegisterBean;
import com.lannonex.novellibrary.common.prefs.PreferenceUtil;
import com.lannonex.novellibrary.utils.common.ResUtils;

/**
 * 绑定手机号  和  更换绑定手机号
 */

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private ImageView closeView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private SmsCodeTextView sendSmsView;
    private TextView loginButton;
    /**
     * Filled by validateInput from the edit boxes and read by each network call; every click
     * validates again before these are used, so they always match what was on screen at that
     * click.
     */
    private String phone;
    private String code;

    /**
     * Third-party identity from the "bind" extra. The SMS reply, the nickname dialog and the
     * conflict dialog change its needChangeName and nickname before bindPhoneAccount sends it.
     */
    private ThirdLoginBaseInfo thirdLoginInfo;
    /**
     * MODE_LOGIN also requires a non-empty SMS code in validateInput; MODE_SEND_SMS checks only
     * the phone.
     */
    private final int MODE_LOGIN = 0;
    private final int MODE_SEND_SMS = 1;

    private NicknameDialog nicknameDialog;
    /**
     * Set to the current phone only when the SMS request replies "unbind". submitPhone shows the
     * conflict dialog when the submitted phone equals it, so editing the number after that reply
     * skips the dialog.
     */
    private String boundPhone;
    private AccountConflictDialog conflictDialog;
    /**
     * Read from the "bind_type" extra in onCreate; 1 selects the rebind branches in submitPhone
     * and is also sent with the SMS request.
     */
    private int bindType = 0;    //bind_type默认值是0


    /**
     * First-bind entry point. The caller's onActivityResult tells the two modes apart only by
     * request code 10 versus 11.
     */
    public static void startBind(Activity context,ThirdLoginBaseInfo info){
        Intent intent;
        intent = new Intent(context,BindPhoneActivity.class);
        intent.putExtra("bind",info);
        intent.putExtra("bind_type",0);
        context.startActivityForResult(intent,10);
    }

    /**
     * Rebind entry point, using request code 11 and bind_type 1; the caller sets needChangeName on
     * the info beforehand when a nickname change is needed.
     */
    public static void startRebind(Activity context,ThirdLoginBaseInfo info){
        Intent intent;
        intent = new Intent(context,BindPhoneActivity.class);
        intent.putExtra("bind",info);
        intent.putExtra("bind_type",1);
        context.startActivityForResult(intent,11);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        // Without the "bind" extra there is nothing to bind, so the screen shows a network error
        // and closes before initViews runs, leaving every view field null.
        thirdLoginInfo = (ThirdLoginBaseInfo) getIntent().getSerializableExtra("bind");
        if(thirdLoginInfo==null) {
            ToastUtils.showToast(R.string.net_error);
            finish();
        }else {
            bindType = getIntent().getIntExtra("bind_type", 0);
            initViews();
        }
    }


    private void initViews() {
        closeView = (ImageView) findViewById(R.id.im_close);
        phoneEdit = (EditText) findViewById(R.id.ed_phone);
        codeEdit = (EditText) findViewById(R.id.ed_code);
        sendSmsView = (SmsCodeTextView) findViewById(R.id.tv_sendSms);
        loginButton = (TextView) findViewById(R.id.tv_login);


        loginButton.setOnClickListener(this);
        sendSmsView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // Starts disabled; the phone watcher below enables it once the box holds exactly 11
        // characters.
        loginButton.setClickable(false);

        // Prefills the last number that submitPhone saved under "phone_key". setText runs after
        // the watcher is attached, so a saved 11-character number enables the button at once.
        phone = PreferenceUtil.getString(this, "phone_key", "");
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Any length other than 11 greys the button again, but only when it is currently
            // clickable, so the styling isn't reapplied on every keystroke.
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

        phoneEdit.setText(phone);


    }


    /**
     * tv_left and tv_right are the conflict dialog's buttons. Left only closes the dialog; right
     * confirms the rebind.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_close:
                finish();
                break;
            case R.id.tv_sendSms:
                // Only the phone is checked before sending; the code box may still be empty here.
                if (validateInput(MODE_SEND_SMS)) {
                    sendSmsCode();
                }
                break;
            case R.id.tv_login:
                if (validateInput(MODE_LOGIN)) {
                    submitPhone();
                }
                break;
            case R.id.tv_left:
                //绑定时，弹出来的那个 更换绑定手机号 对话框
                dismissConflictDialog();
                break;

            case R.id.tv_right:
                //绑定时，弹出来的那个 更换绑定手机号 对话框
                //更换绑定
                thirdLoginInfo.setNickname("");
                // The nickname in thirdLoginInfo is blanked first, so the confirmed rebind goes to
                // bindPhoneAccount without one.
                bindPhoneAccount();
                break;
            default:
                break;

        }
    }

    /*
     bindType=1时（更换绑定）：
        手机号已被其他第三方账号绑定   弹出确认对话框  showConflictDialog()
        否则需要修改昵称时            showNicknameDialog()
        否则                         bindPhoneAccount()

     bindType=0时：
        直接绑定手机号
      */

    private void submitPhone() {
        // Saved before the mode split, so the number is remembered even when the bind later fails.
        PreferenceUtil.putString(this, "phone_key", phone);
        if(bindType==1) {
            // boundPhone stays null unless the SMS reply was "unbind"; equals then returns false
            // and control falls through to the nickname check. Example: an "unbind" reply to
            // number A, then submitting A, opens the conflict dialog, while submitting B does not.
            boolean  isRebind = phone.equals(boundPhone);
           if(isRebind){
               showConflictDialog();
           }else{
                if(thirdLoginInfo.isNeedChangeName()){
                    showNicknameDialog();
                }else{
                    bindPhoneAccount();
                }
           }
        }else {
            if (!isDestroy()) {
                showDialog();
            }
            // First-bind path. The result object is ignored and only the phone goes back;
            // LoginActivity then logs in with the uid it kept from the third-party reply.
            LoginApi.bindThirdPhone(thirdLoginInfo, phone, code, new BindActionCallback() {
                @Override
                public void onSuccess(Object result) {
                    Intent intent = new Intent();
                    intent.putExtra("mobile", phone);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onFailure(String msg) {
                    dismissDialog();
                    // An empty failure message becomes a generic network error; any other message
                    // is shown as is.
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(R.string.net_error);
                    } else {
                        ToastUtils.showMessage(msg);
                    }
                }
            });
        }

    }

    //经过一系列处理后，现在直接绑定手机号
    public void bindPhoneAccount() {
        // Reached from submitPhone, the conflict dialog's confirm button and the nickname
        // callback, each time with the phone and code from the last validateInput.
        if (!isDestroy()) {
            showDialog();
        }
        LoginApi.bindThirdAccount(thirdLoginInfo, phone, code, new BindActionCallback() {
            @Override
            public void onSuccess(Object result) {
                // Closed first, so the conflict dialog closes on any reply, including error codes.
                dismissConflictDialog();
                // Cast without a check, so bindThirdAccount's success result must be a
                // ThirdLoginRegisterBean.
                ThirdLoginRegisterBean resources = (ThirdLoginRegisterBean) result;

                // This local shadows the SMS-code field; from here on only the server's reply code
                // is read.
                int code = resources.getCode();
                // Codes 10 and 0 both count as success and return uid, user name and the server's
                // phone. 5 and 14 show fixed messages, and any other code shows the reply's msg,
                // or a network error when msg is empty.
                if (code == 10 || code == 0) {    //成功了
                    Intent intent = new Intent();
                    intent.putExtra("uid", resources.getUid());
                    intent.putExtra("userName", resources.getUserName());
                    intent.putExtra("mobile", resources.getPhone());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (code == 5) {
                    ToastUtils.showMessage("数据失效！请重新登陆");
                    dismissDialog();
                } else if (code == 14) {
                    ToastUtils.showMessage("验证码错误!");
                    dismissDialog();
                } else {
                    if (!TextUtils.isEmpty(resources.getMsg())) {
                        ToastUtils.showMessage(resources.getMsg());
                    } else {
                        ToastUtils.showToast(R.string.net_error);
                    }
                    dismissDialog();
                }

            }

            @Override
            public void onFailure(String msg) {
                dismissDialog();
                ToastUtils.showToast(R.string.net_error);
            }
        });
    }

    private void sendSmsCode() {
        if (!isDestroy()) {
            showDialog();
        }
        // Sends the platform and bindType with the phone. In rebind mode some failure replies
        // carry state instead of an error.
        LoginApi.sendBindSmsCode(phone,thirdLoginInfo.getThirdPlatform(),bindType, new BindActionCallback() {
            @Override
            public void onSuccess(Object result) {
                ToastUtils.showToast(R.string.send_msg_success);
                // The resend countdown starts only after a successful send.
                if (sendSmsView != null) {
                    sendSmsView.startCountdown();
                }
                dismissDialog();
            }

            @Override
            public void onFailure(String msg) {
                dismissDialog();
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(R.string.network_err);
                } else if (msg.equalsIgnoreCase("-3")) {
                    ToastUtils.showMessage("验证码不正确，请确认后重试!");
                } else if (msg.equalsIgnoreCase("-6")) {
                    ToastUtils.showMessage("操作频繁，请稍后再试!");
                }else if(msg.equalsIgnoreCase("unbind")){
                    // "unbind" is not shown to the user. It records the phone for the conflict
                    // check in submitPhone and clears the nickname flags, so the next submit skips
                    // the nickname dialog.
                    boundPhone = phone;
                    thirdLoginInfo.setNeedChangeName(false);
                    thirdLoginInfo.setNickname("");
                }
                else if(msg.equalsIgnoreCase("not_change_name")){
                    // "not_change_name" likewise shows nothing; it only clears needChangeName and
                    // nickname, so submitPhone goes straight to bindPhoneAccount.
                    thirdLoginInfo.setNeedChangeName(false);
                    thirdLoginInfo.setNickname("");
                } else {
                    ToastUtils.showMessage(msg);
                }
            }
        });
    }

    /**
     * Writes both boxes into the phone and code fields as a side effect, and every network call
     * relies on that. An empty phone, or one that ResUtils.isMobileNumber rejects, returns false
     * with a toast.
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



    //-- 点击手机号，已绑定======弹出弹窗
    public void showConflictDialog() {
            // Built once and reused; the isShowing check keeps a repeated call from showing it
            // again while it is open.
            if (conflictDialog == null) {
                AccountConflictDialog.AccountConflictDialogBuilder builder = new AccountConflictDialog.AccountConflictDialogBuilder(this, "该手机号已跟其他第三方账号绑定，解除并绑定到当前账号");
                conflictDialog = builder.build(this);
            }
        if(!conflictDialog.isShowing())
            conflictDialog.show();
    }

    /**
     * Safe to call when the dialog was never built, which is why onClick and onDestroy call it
     * unconditionally.
     */
    private void dismissConflictDialog() {
        if (conflictDialog != null && conflictDialog.isShowing()) {
            conflictDialog.dismiss();
        }
    }


    //昵称输入对话框
    public void showNicknameDialog() {
        // Built only on first use. Later calls reuse the same dialog and its listener.
        if (nicknameDialog == null) {
            NicknameDialog.NicknameDialogBuilder builder =  new NicknameDialog.NicknameDialogBuilder(this);
                builder.setInputListener(new NicknameInputListener() {
                    @Override
                    public void onInput(String nickname) {
                        // Empty input is rejected with a toast and the dialog stays open.
                        if(TextUtils.isEmpty(nickname)){
                            ToastUtils.showMessage("昵称不可为空!");
                        }else {
                            // The name returned by updateNickname, not the typed text, goes into
                            // thirdLoginInfo. needChangeName is cleared before bindPhoneAccount
                            // runs, so the next submit won't ask again.
                            LoginApi.updateNickname(nickname,new NicknameResultCallback(){
                                @Override
                                public void onResult(String name) {
                                     dismissNicknameDialog();
                                    thirdLoginInfo.setNeedChangeName(false);
                                    thirdLoginInfo.setNickname(name);
                                    bindPhoneAccount();
                                }
                            });

                        }

                    }

                    @Override
                    public void onCancel(String text) {
                        // Cancelling closes only the progress dialog; no bind is attempted.
                        dismissDialog();
                    }
                });
                nicknameDialog = builder.build();
                // Prefill uses the third-party nickname when one is present.
                if(thirdLoginInfo!=null && !TextUtils.isEmpty(thirdLoginInfo.getNickname())){
                    builder.setNickname(thirdLoginInfo.getNickname());
                }
        }
        nicknameDialog.show();
    }

    public void dismissNicknameDialog(){
        if(nicknameDialog!=null && nicknameDialog.isShowing()){
            nicknameDialog.dismiss();
        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sendSmsView != null) {
            sendSmsView.cancelCountdown();
        }
        dismissNicknameDialog();
        dismissConflictDialog();
        // Drops the dialog references after they are dismissed.
        conflictDialog = null;
        nicknameDialog = null;
    }
}
