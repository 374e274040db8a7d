/*
 * Lets the user edit the text of a Weibo post built from ShareManager's pending ShareInfo, then
 * uploads it with an image through ApiService. onCreate closes the screen without a ShareInfo, and
 * otherwise sets up the editor and loads the picture into imageObject. Pressing send checks the
 * text, then either posts with a stored, unexpired token or starts WBAuthActivity, whose result in
 * onActivityResult triggers the post. The upload callback reports the outcome to ShareManager
 * under the key "SINA".
 */
package com.lannonex.novel.share.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.novel.base.BaseActivity;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;
import com.lannonex.novel.share.bean.ShareInfo;
import com.lannonex.novel.share.image.ShareManager;
import com.lannonex.novel.thirdlogin.view.WBAuthActivity;
import com.lannonex.novel.view.widget.TitleBar;
import com.lannonex.novellibrary.image.ImageLoadCallback;
import com.lannonex.novellibrary.image.ImageLoader;
import com.lannonex.novellibrary.common.AppContext;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 微博分享页面
 *
 */
public class WeiboShareActivity extends BaseActivity {

    private Oauth2AccessToken accessToken;
    private TitleBar titleBar;
    private EditText editText;
    private TextView wordCountView;
    /**
     * This is the counter limit in characters. initViews subtracts the link length from it because
     * shareWithToken appends the link to the text.
     */
    private int maxLength = 140;
    private WbShareHandler shareHandler;
    private ImageObject imageObject;

    private ShareInfo shareInfo;
    private String content;
    private String imageUrl;

    /**
     * NEW_TASK lets this screen be started from a context that is not an activity.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, WeiboShareActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_share);
        // Finishing here also skips initViews and loadImage, so no view or handler is set up
        // without a ShareInfo.
        shareInfo = ShareManager.getInstance().getShareInfo();
        if (shareInfo == null) {
            finish();
            return;
        }
        initViews();
        loadImage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void loadImage() {
        // The bundled icon is set first, so imageObject holds image data even if the URL is empty,
        // the download fails, or the post is sent before the download arrives.
        imageObject = new ImageObject();
        Bitmap bitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.novel_share_icon);
        imageObject.setImageObject(bitmap);
        if (!TextUtils.isEmpty(shareInfo.getImageUrl())) {
            ImageLoader.loadBitmap(AppContext.getContext(), shareInfo.getImageUrl(), new ImageLoadCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    // onDestroy sets imageObject to null, so a bitmap arriving after the screen
                    // closes is dropped. A failed load keeps the icon.
                    if (imageObject != null) {
                        imageObject.setImageObject(bitmap);
                    }
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    private void initViews() {
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitelText(getString(R.string.shareToSinaWeiBo));
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onLeftBtnClick() {
                WeiboShareActivity.this.onBackPressed();
            }
        });
        titleBar.setRightBtnVisible(true);
        titleBar.setRightBtnText(getString(R.string.send));
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onRightBtnClick() {
                // The dialog is shown before the token check and is dismissed by the upload
                // callback. A token counts only if its session is valid and its expiry time is
                // still ahead. Otherwise the user signs in through WBAuthActivity, which is passed
                // 1, the code onActivityResult checks.
                if (checkContent()) {
                    showDialog();
                    accessToken = AccessTokenKeeper.readAccessToken(WeiboShareActivity.this);
                    if (accessToken != null && accessToken.isSessionValid()
                            && System.currentTimeMillis() < accessToken.getExpiresTime()) {
                        shareWithToken(accessToken.getToken());

                    } else {
                        WBAuthActivity.start(WeiboShareActivity.this, 1);
                    }
                }
            }
        });

        editText = (EditText) findViewById(R.id.edit_share);
        wordCountView = (TextView) findViewById(R.id.text_numofword);

        // Concatenating with "" turns a null title into the text "null".
        content = "" + shareInfo.getTitle();
        editText.setText(content);
        // Example: a 40-character link makes maxLength 100, and a 30-character title then shows
        // 70. The watcher below only redisplays maxLength minus the current length, so longer text
        // shows a negative count.
        if (shareInfo.getQqUrl() != null) {
            maxLength = maxLength - shareInfo.getQqUrl().length();
        }
        int wordSurplus = maxLength - content.length();
        wordCountView.setText("" + wordSurplus);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                wordCountView.setText("" + (maxLength - length));
            }
        });
    }

    private boolean checkContent() {
        // The trimmed text is saved in content, which shareWithToken posts. Input made only of
        // whitespace counts as empty.
        content = editText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请输入分享内容");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dismissDialog covers a screen that closes while the upload dialog is still showing.
        imageObject = null;
        dismissDialog();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    public void shareWithToken(String token) {
        // The link is appended directly after the edited text with no separator.
        String statusContent =  content + shareInfo.getQqUrl();
        WeiboParameters parameters = new WeiboParameters(statusContent);
        parameters.put("access_token",token);
        parameters.put("status",statusContent);
        String posturl ;
        // A non-empty image URL selects share.json, and an empty one selects update.json. The URL
        // only chooses the endpoint; String.replace turns every "https" in it into "http". The
        // uploaded picture is always imageObject's bytes.
        imageUrl = shareInfo.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)){
            if (imageUrl.startsWith("https")){
                imageUrl = imageUrl.replace("https","http");
            }
            posturl = "https://api.weibo.com/2/statuses/share.json";
        }else {

            posturl = "https://api.weibo.com/2/statuses/update.json";
        }
        parameters.put("pic", imageObject.imageData);
        // The request goes through ApiClient as three multipart parts: the token, the image bytes
        // as a file part named "pic", and the status text. callback handles the reply.
        ApiService apiService = ApiClient.create(ApiService.class);
        MultipartBody.Part bodypart =
                MultipartBody.Part.createFormData("pic", "pic",
                        RequestBody.create(MediaType.parse("multipart/form-data"), imageObject.imageData));
        apiService.uploadStatusImage(posturl,
                        RequestBody.create(MediaType.parse("multipart/form-data"), token),bodypart,
                        RequestBody.create(MediaType.parse("multipart/form-data"), statusContent)).enqueue(callback);
    }
    Callback<ResponseBody> callback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            dismissDialog();
            // A null response or body returns with the dialog dismissed and reports -2.
            if (response==null||response.body()==null) {
                ShareManager.getInstance().onShareResult(-2,"SINA");
                return;
            }
            try {
                String result = response.body().string();
                JSONObject jsonObject = new JSONObject(result);
                // A JSON body with an "error" key reports -2 and leaves the screen open. Any other
                // JSON body finishes the screen and reports success under "SINA". Unreadable
                // bodies print the exception and report -2.
                if (jsonObject.has("error")){
                    ShareManager.getInstance().onShareResult(-2,"SINA");
                }else{
                    finish();
                    ShareManager.getInstance().onShareResult(null,"SINA");
                }
            }catch (JSONException e){
                e.printStackTrace();
                ShareManager.getInstance().onShareResult(-2,"SINA");
            }catch (IOException exception){
                exception.printStackTrace();
                ShareManager.getInstance().onShareResult(-2,"SINA");
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // A network failure also dismisses the dialog and reports -2, leaving the screen open.
            t.printStackTrace();
            dismissDialog();
            ShareManager.getInstance().onShareResult(-2,"SINA");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request code 1 retries the post. It reads the token just
        // saved in AccessTokenKeeper and sends the text already stored in content.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            accessToken = AccessTokenKeeper.readAccessToken(this);
            shareWithToken(accessToken.getToken());
        }
    }
}
