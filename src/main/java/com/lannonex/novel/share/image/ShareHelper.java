/*
 * Registers the app with the WeChat, QQ and Weibo SDKs and sends the current ShareInfo to them.
 * One process-wide instance keeps the SDK handles, a default PNG thumbnail and the ShareInfo that
 * ShareManager sets before each share. For WeChat it checks network and install state, loads the
 * share image as a thumbnail when there is one, and sends a webpage message; QQ and Weibo are
 * handed to their own activities. init must run before shareToWeixin, which uses wxApi directly.
 */
package com.lannonex.novel.share.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lannonex.ltr.R;
import com.lannonex.novel.display.ImageUtils;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.share.base.ShareConfig;
import com.lannonex.novel.share.bean.ShareInfo;
import com.lannonex.novel.share.bean.ShareItem;
import com.lannonex.novel.share.view.QQShareActivity;
import com.lannonex.novel.share.view.WeiboShareActivity;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.net.NetworkUtils;
import com.lannonex.novellibrary.image.ImageLoadCallback;
import com.lannonex.novellibrary.image.ImageLoader;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class ShareHelper {

    /**
     * Set to true once a WeChat request is sent; nothing in this class sets it back.
     */
    public static boolean sharing = false;

    private static ShareHelper instance;

    private IWXAPI wxApi;
    private Tencent tencent;

    private byte[] thumbData; // 默认缩略图，没有分享图片或图片加载失败时使用

    private ShareInfo shareInfo;

    private ShareHelper() {
    }

    public static synchronized ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    public void init() {
        // The drawable is encoded once; if encoding throws, thumbData stays null and the recycle
        // is skipped.
        Bitmap bitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.novel_share_icon);
        try {
            thumbData = ImageUtils.bitmapToPngBytes(bitmap);
            bitmap.recycle();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Must come first, because each register call reads its keys from ShareConfig.
        ShareConfig.init(AppContext.getContext());
        registerWx(AppContext.getContext());
        registerQq(AppContext.getContext());
        registerWeibo(AppContext.getContext());
    }

    public IWXAPI getWxApi() {
        if (wxApi == null)
            registerWx(AppContext.getContext());
        return wxApi;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }


    // 注册微信
    private void registerWx(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp(ShareConfig.wxAppId);
    }

    // 注册QQ
    private void registerQq(Context context) {
        try {
            // A failure is printed and leaves tencent null, in which case shareToQq skips its
            // install check.
            tencent = Tencent.createInstance(ShareConfig.qqAppId, context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 注册微博
    private void registerWeibo(Context context) {
        WbSdk.install(context,
                new AuthInfo(context, ShareConfig.sinaAppKey, ShareConfig.sinaRedirectUrl, "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write"));

    }


    public Tencent getTencent() {
        if (tencent == null)
            registerQq(AppContext.getContext());
        return tencent;
    }

    public void shareToQq(int mode) {
        // Mode 0 or 1 arrives from ShareManager for QQ or Qzone and is passed to QQShareActivity
        // unchanged.
        if (tencent != null && !tencent.isQQInstalled(AppContext.getContext())) {
            ToastUtils.showToast(R.string.qq_install);
        } else {
            QQShareActivity.start(AppContext.getContext(), mode);
            ToastUtils.showToast(R.string.sharing);
        }
    }

    public void shareToWeixin(int mode) {
        // Set before the checks, so the mode is 1 even when the share stops for lack of network or
        // WeChat.
        ShareConfig.setModeOne();

        if (!NetworkUtils.isConnected(AppContext.getContext())) {
            ToastUtils.showToast(R.string.http_network_error);
            return;
        }

        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showToast(R.string.wx_install);
            return;
        }

        // With an image URL the thumbnail is loaded asynchronously; without one the default
        // thumbnail is sent at once.
        if (!TextUtils.isEmpty(shareInfo.getImageUrl())) {
            loadThumbAndShare(mode);
        } else {
            sendWeixinMessage(mode, thumbData);
        }
    }

    //加载图片
    private void loadThumbAndShare(int mode) {
        String url = shareInfo.getImageUrl();
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.load(AppContext.getContext(), url, new ThumbCallback(mode));
        } else {
            sendWeixinMessage(mode, null);
        }
    }

    class ThumbCallback implements ImageLoadCallback {
        private int mode;

        public ThumbCallback(int mode) {
            this.mode = mode;
        }

        @Override
        public void onLoaded(Bitmap bitmap) {
            byte[] pngBytes = ImageUtils.bitmapToPngBytes(bitmap);
            sendWeixinMessage(mode, pngBytes);
        }

        @Override
        public void onFailed() {
            // If the image fails and no default thumbnail exists either, nothing is sent and no
            // toast appears.
            if (thumbData != null)
                sendWeixinMessage(mode, thumbData);
        }
    }

    // 发送微信消息
    private void sendWeixinMessage(int mode, byte[] thumbData) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = shareInfo.getWxUrl();
        WXMediaMessage msg = new WXMediaMessage(webPage);
        // mode doubles as the WeChat scene: 0 is a chat message with the title, any other value a
        // Moments post with the subtitle, or the title when the subtitle is empty.
        if (mode == 0) {
            // ShareManager.onShareSuccess compares currentTag with the reported platform to choose
            // wxUrl as the reported link.
            ShareItem.currentTag = "Wechat";
            msg.title = shareInfo.getTitle();
        } else {
            ShareItem.currentTag = "WechatMoments";
            msg.title = shareInfo.getSubTitle();
            if (TextUtils.isEmpty(msg.title)){
                msg.title = shareInfo.getTitle();
            }
        }
        msg.description = shareInfo.getText();

        if (thumbData != null && thumbData.length > 0) {
            msg.thumbData = thumbData;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = mode;
        wxApi.sendReq(req);
        sharing = true;
        ToastUtils.showToast(R.string.sharing);

    }


    public void shareToWeibo() {
        WeiboShareActivity.start(AppContext.getContext());
    }

}
