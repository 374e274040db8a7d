package com.lannonex.novel.thirdlogin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lannonex.novel.thirdlogin.helper.ThirdLoginHelper;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Signs in to Weibo, keeps the token with AccessTokenKeeper and finishes with RESULT_OK; a waiting
 * Weibo login gets the account too.
 */
public class WBAuthActivity extends Activity {
    private SsoHandler ssoHandler;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, WBAuthActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ssoHandler = new SsoHandler(this);
        ssoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken token) {
                AccessTokenKeeper.writeAccessToken(WBAuthActivity.this, token);
                ThirdLoginHelper.getInstance().onWeiboAuth(ThirdLoginHelper.newInfo(3, token.getUid(), token.getToken(), null));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void cancel() {
                ThirdLoginHelper.getInstance().onWeiboAuth("cancel");
                finish();
            }

            @Override
            public void onFailure(WbConnectErrorMessage message) {
                ThirdLoginHelper.getInstance().onWeiboAuth(message.getErrorCode());
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
}
