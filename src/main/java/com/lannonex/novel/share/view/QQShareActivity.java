/*
 * Runs a QQ or Qzone share for the ShareInfo currently held by ShareManager and reports the
 * outcome back to ShareManager. start puts a share type in the intent, and onCreate reads it and
 * closes the screen if no ShareInfo is set. doShare then either waits for an image from
 * ShareImageBuilder or fills the bundle here, and hands it to the Tencent instance from
 * ShareHelper. The SDK's answer comes back through onActivityResult into QqShareListener, which
 * reports the result and closes the activity.
 */
package com.lannonex.novel.share.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lannonex.novel.share.WeChatSharer;
import com.lannonex.novel.share.bean.ShareInfo;
import com.lannonex.novel.share.image.ShareHelper;
import com.lannonex.novel.share.image.ShareImageBuilder;
import com.lannonex.novel.share.image.ShareManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * qq客户端分享页面
 *
 */
public class QQShareActivity extends Activity {
    private QqShareListener listener;
    private Bundle params;
    private int shareType;

    /**
     * NEW_TASK lets a context that is not an activity start this screen. A type of 0 selects
     * shareToQQ, and any other value selects shareToQzone.
     */
    public static void start(Context context, int qqType) {
        Intent starter = new Intent(context, QQShareActivity.class);
        starter.putExtra("type", qqType);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, which is the QQ path.
        shareType = getIntent().getIntExtra("type",0);
        params = new Bundle();
        // Without a pending ShareInfo there is nothing to send, so the screen closes before any
        // listener is created.
        if (ShareManager.getInstance().getShareInfo()==null){
            finish();
            return;
        }
        doShare();
    }

    private void doShare() {
        final ShareInfo shareInfo = ShareManager.getInstance().getShareInfo();
        // The listener is kept in a field because onActivityResult must pass this same instance to
        // Tencent.
        listener = new QqShareListener();
        // Image shares skip both fill methods, and the bundle is filled only once the image path
        // is ready.
        if (shareInfo.isShareImg()){
            shareWithImage(shareInfo);
            return;
        }
        if (shareType ==0){
            fillDefaultParams(shareInfo);
            ShareHelper.getInstance().getTencent().shareToQQ(this,params,listener);
        }else{
            fillImageParams(shareInfo);
            ShareHelper.getInstance().getTencent().shareToQzone(this,params,listener);
        }

    }

    private void shareWithImage(final ShareInfo shareInfo) {
        final WeChatSharer sharer = new WeChatSharer();
        // The callback may receive a null path. The path is stored on shareInfo before
        // fillShareBundle copies it into params with the share type, and for either type the
        // result goes to shareToQQ.
        ShareImageBuilder.Companion.getInstance().buildShareImage(shareInfo.getShareUrl(), shareInfo, new WeChatSharer.ImageLoadCallback() {
            @Override
            public void onPathReady(@org.jetbrains.annotations.Nullable String path) {
                shareInfo.setFilePath(path);
                if (shareType ==0){
                    ShareHelper.getInstance().getTencent().shareToQQ(QQShareActivity.this,sharer.fillShareBundle(params,shareInfo,shareType),listener);
                }else{
                    ShareHelper.getInstance().getTencent().shareToQQ(QQShareActivity.this,sharer.fillShareBundle(params,shareInfo,shareType),listener);
                }
            }
        });
    }

    /**
     * 填充qq默认分享请求参数
     *
     * @param shareInfo 分享信息
     */
    public void fillDefaultParams(ShareInfo shareInfo) {
        // These are fixed request values. The title, summary and link come from ShareInfo, and
        // getQqUrl supplies the target link.
        params.putInt("req_type", 1);
        params.putInt("type", 0);
        params.putString("title",
                shareInfo.getTitle());
        params.putString("summary",
                shareInfo.getText());
        params.putString("targetUrl",
                shareInfo.getQqUrl());
        params.putString("imageUrl",
                shareInfo.getImageUrl());
    }

    /**
     * 填充qq空间分享参数
     *
     * @param shareInfo 分享信息
     */
    public void fillImageParams(ShareInfo shareInfo) {
        params.putString("title",
                shareInfo.getTitle());
        params.putString("summary",
                shareInfo.getText());
        params.putString("targetUrl",
                shareInfo.getQqUrl());
        // Qzone takes a list of image URLs rather than a single string.
        params.putInt("type", 1);
        ArrayList<String> imgUrls = new ArrayList<String>();
        String url = shareInfo.getImageUrl();
        if (TextUtils.isEmpty(url)){
            url = "http://";
        }
        imgUrls.add(url);
        if (imgUrls.size() > 0) {
            params.putStringArrayList("imageUrl",
                    imgUrls);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // listener is still null if onCreate finished early. Tencent.onActivityResultData routes
        // the SDK result into it.
        if (listener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    class QqShareListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            // The response is parsed as JSON, and its ret field decides the result: 0 reports a
            // null code, while any other value or a parse failure reports -2. The platform key is
            // "QQ" for type 0 and "QZONE" otherwise, and the screen closes in every case.
            String response = o.toString();
            try {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("ret");
                if (code ==0){
                    ShareManager.getInstance().onShareResult(null,shareType==0?"QQ":"QZONE");
                }else {
                    ShareManager.getInstance().onShareResult(-2,shareType==0?"QQ":"QZONE");
                }
            }catch (Exception e){
                e.printStackTrace();
                ShareManager.getInstance().onShareResult(-2,shareType==0?"QQ":"QZONE");
            }
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            // An SDK error reports -2 under the same platform key and then closes the screen. A
            // cancel does the same but reports -1.
            ShareManager.getInstance().onShareResult(-2,shareType==0?"QQ":"QZONE");
            finish();
        }

        @Override
        public void onCancel() {
            ShareManager.getInstance().onShareResult(-1,shareType==0?"QQ":"QZONE");
            finish();
        }
    }
}
