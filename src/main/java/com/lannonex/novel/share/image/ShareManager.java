/*
 * Drives a share from start to result. showShareDialog stores the ShareInfo here and in
 * ShareHelper, then opens a bottom ShareDialog whose clicks come back to onClick, where the view's
 * tag names the platform to log and hand to ShareHelper, or for a WeChat image share to
 * WeChatSharer. Results arrive through onShareSuccess and onShareFailed, which forward to an
 * optional listener, show a toast and send reports chosen by ShareInfo.from. The instance is
 * process-wide, so shareInfo, sourceTag and sourceId persist between shares until overwritten.
 */
package com.lannonex.novel.share.image;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.lannonex.ltr.R;
import com.lannonex.novel.f.task.TaskManager;
import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.share.WeChatSharer;
import com.lannonex.novel.share.base.ShareCallback;
import com.lannonex.novel.share.base.ShareConfig;
import com.lannonex.novel.share.bean.ShareInfo;
import com.lannonex.novel.share.bean.ShareItem;
import com.lannonex.novel.share.view.ShareDialog;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.net.NetworkUtils;
import com.lannonex.novellibrary.utils.common.ResUtils;

import org.jetbrains.annotations.Nullable;

public class ShareManager implements View.OnClickListener, ShareCallback {
    private static ShareManager instance;

    private ShareHelper helper;
    private ShareDialog dialog;

    // 当前分享的内容
    private ShareInfo shareInfo;

    // 外部注册的监听
    private ShareCallback listener;

    /**
     * sourceTag is the channel reported for from 2 and sourceId the id reported for from 4; each
     * keeps its value across later shares until its own setter method runs again.
     */
    private String sourceTag;
    private String sourceId;

    /**
     * Building the singleton initialises ShareHelper, which registers with all three SDKs, so the
     * first getInstance call does that work.
     */
    private ShareManager() {
        helper = ShareHelper.getInstance();
        helper.init();
    }

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void setListener(ShareCallback listener) {
        this.listener = listener;
    }

    /**
     * Records the channel reported after a successful from 2 share, then opens the dialog.
     */
    public void shareWithTag(Context context,ShareInfo shareInfo, String secondTag) {
        sourceTag = secondTag;
        showShareDialog(context,shareInfo);
    }

    public void shareWithSourceId(Context context,ShareInfo shareInfo, String sourceId) {
        this.sourceId = sourceId;
        showShareDialog(context,shareInfo);
    }

    public void showShareDialog(Context context,ShareInfo shareInfo) {

        // With no network nothing changes: the previous shareInfo and any open dialog stay as they
        // were.
        if (!NetworkUtils.isConnected(AppContext.getContext())){
            ToastUtils.showToast(ResUtils.getString(R.string.net_error));
            return;
        }

        this.shareInfo = shareInfo;
        helper.setShareInfo(shareInfo);

        dismissDialog();

        ShareDialog.Builder builder = new ShareDialog.Builder(context);
        builder.setClickListener(this);
        // Exceptions while building or showing are printed, and dialog may then hold a built but
        // unshown dialog.
        try {

            dialog = builder.build();
            dialog.setCanceledOnTouchOutside(true);

            dialog.getWindow().setWindowAnimations(R.style.AnimBottom);//设置窗口弹出动画
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

            dialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * These must match the tags on the dialog's views and the platform names passed to the result
     * callbacks, since onClick, shareInvite and both callbacks compare against them.
     */
    private static final String QZONE = "QZONE";
    private static final String QQ = "QQ";
    private static final String WECHAT = "Wechat";
    private static final String WECHAT_TIMELINE = "WechatMoments";

    @Override
    public void onClick(View view) {

        // An untagged view only closes the dialog; each tagged click, CANCEL and unknown tags
        // included, also ends in dismissDialog.
        if (view.getTag()==null){
            dismissDialog();
            return;
        }

        // A tag that is not a String throws ClassCastException here.
        String tag = (String) view.getTag();

        if (tag.equals("CANCEL")) {

        } else if (tag.equals(QQ)) {
            // Each platform logs its own number before sharing; QQ and Qzone use the same helper
            // method with modes 0 and 1.
            ActiveLogReporter.getInstance().reportUrl("101");
            helper.shareToQq(0);
        } else if (tag.equals(QZONE)) {
            ActiveLogReporter.getInstance().reportUrl("102");
            helper.shareToQq(1);
        } else if (tag.equals(WECHAT)) {
            ActiveLogReporter.getInstance().reportUrl("99");
            shareToWechat(view,0);
        } else if (tag.equals(WECHAT_TIMELINE)) {
            ActiveLogReporter.getInstance().reportUrl("100");
            shareToWechat(view,1);
        } else if (tag.equals("SINA")) {
            helper.shareToWeibo();
        }
        dismissDialog();
    }

    private void shareToWechat(View view,final int scene) {
        // currentTag is set here too because the image path never reaches
        // ShareHelper.sendWeixinMessage.
        ShareConfig.setModeOne();
        ShareItem.currentTag = scene == 0 ? WECHAT : WECHAT_TIMELINE;
        // Image shares build a picture from shareUrl and the info and send it through
        // WeChatSharer; otherwise ShareHelper sends a link.
        if (shareInfo != null && shareInfo.isShareImg()) {
            final WeChatSharer sharer = new WeChatSharer();
            sharer.init(view.getContext());
            ShareImageBuilder.Companion.getInstance()
                    .buildShareImage(shareInfo.getShareUrl(), shareInfo, new WeChatSharer.ImageLoadCallback() {
                        @Override
                        public void onPathReady(@Nullable String path) {
                            // Moments (scene 1) posts the image with the share text only when a
                            // path came back; chat passes the path as given, which may be null.
                            if (scene == 1) {
                                if (!TextUtils.isEmpty(path)) {
                                    sharer.shareImageWithDescription(path,shareInfo.getText());
                                }
                            }else {
                                sharer.shareImage(path);
                            }
                        }
                    });
        }else {
            helper.shareToWeixin(scene);
        }
    }

    public void dismissDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when not showing, so no reference to an old dialog is kept.
        dialog = null;
    }

    @Override
    public void onShareFailed(int code,String platform) {
        if (listener != null) {
            listener.onShareFailed(code,platform);
        }

        // from 5 counts as an invite: every failure, cancel included, shows the invite-failed
        // toast.
        if (shareInfo!=null && shareInfo.getFrom()==5){
            ToastUtils.showIconToast(AppContext.getContext(), R.drawable.share_fail, ResUtils.getString(R.string.inviater_failed));
        }else {
            // 各平台表示用户取消的错误码不同
            boolean userCancel = false;
            // Cancel codes differ by platform: -1 for QQ, Qzone and SINA, -2 for both WeChat tags.
            // E.g. code -2 from QQ shows as a failure, and a null platform always counts as a
            // failure.
            if (platform != null ){
                if (platform.equals(QQ) || platform.equals(QZONE)){
                    if (-1 == code){
                        userCancel = true;
                    }
                }else if (platform.equals(WECHAT) || platform.equals(WECHAT_TIMELINE)){
                    if (-2 == code){
                        userCancel = true;
                    }
                }else if (platform.equals("SINA")){
                    if (-1 == code){
                        userCancel = true;
                    }
                }
            }

            if (userCancel){
                ToastUtils.showIconToast(AppContext.getContext(), R.drawable.share_fail, ResUtils.getString(R.string.share_canceled));
            }else {
                ToastUtils.showIconToast(AppContext.getContext(), R.drawable.share_fail, ResUtils.getString(R.string.share_failed));
            }
        }
    }

    @Override
    public void onShareSuccess(Object object, String platform) {
        if (listener != null) {
            listener.onShareSuccess(object, platform);
        }

        if (shareInfo != null) {
            String shareUrl = null;
            String shareTag = null;

            if (shareInfo.getFrom() == 5){
                ToastUtils.showIconToast(AppContext.getContext(),R.drawable.share_success, ResUtils.getString(R.string.inviater_completed));
            }else {
                // from picks the task report and the report channel: 1 and 3 use app, 2 uses
                // sourceTag, 3 also calls claimShareDouble with turnId, 4 reports sourceId when
                // non-empty, and other values leave the channel null.
                switch (shareInfo.getFrom()) {
                    case 1:
                        ActiveLogReporter.getInstance().reportUrl("126");
                        TaskManager.getInstance().reportTask105();
                        shareUrl = "app";
                        break;
                    case 2:
                        ActiveLogReporter.getInstance().reportUrl("125");
                        TaskManager.getInstance().reportTask106();
                        shareUrl = sourceTag;
                        break;
                    case 3:
                        shareUrl = "app";
                        ActiveLogReporter.getInstance().reportUrl("127");
                        TaskManager.getInstance().claimShareDouble(shareInfo.getTurnId());
                        break;
                    case 4:
                        if (!TextUtils.isEmpty(sourceId)) {
                            TaskManager.getInstance().reportShareSuccess(sourceId);
                        }
                        break;
                    default:
                        break;
                }
                ToastUtils.showIconToast(AppContext.getContext(),R.drawable.share_success, ResUtils.getString(R.string.share_completed));

                // The reported link starts as qqUrl for QQ and Qzone and becomes wxUrl when the
                // platform equals currentTag; e.g. after a chat share currentTag is Wechat, so
                // platform Wechat reports wxUrl.
                if (QQ.equals(platform)|| QZONE.equals(platform)){
                    shareTag = shareInfo.getQqUrl();
                }

                if (ShareItem.currentTag != null && ShareItem.currentTag.equals(platform)){
                    shareTag = shareInfo.getWxUrl();
                }

                // Image shares report shareUrl with channel activity and type pic; link shares
                // report the chosen link and channel with type link.
                if (shareInfo.isShareImg()){
                    //分享图片
                    TaskManager.getInstance().reportShare(platform,shareInfo.getShareUrl(),"activity", "pic");
                } else {
                    //分享链接
                    TaskManager.getInstance().reportShare(platform,shareTag,shareUrl,"link");
                }

            }
        }
    }

    // QQ and Weibo report through here: a null code is a success, any other code a failure.
    public void onShareResult(Integer code, String platform) {
        if (code == null) onShareSuccess(null, platform); else onShareFailed(code, platform);
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }


    /**
     * Builds an app share with fixed text and image and cloud-configured links tagged
     * qid=appshare, then opens the dialog; from and turnId decide the success handling.
     */
    public void shareApp(Context context,int from,String turnId) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setImageUrl("http://static.example/share/share_icon.png");
        shareInfo.setText("\u6700\u70ed\u95e8\u7684\u514d\u8d39\u5c0f\u8bf4\u5e73\u53f0\uff0c\u7384\u5e7b\u3001\u8a00\u60c5\u3001\u7a7f\u8d8a\u3001\u90fd\u5e02\u7b49\u70ed\u95e8\u5c0f\u8bf4\u901a\u901a\u514d\u8d39\u770b");
        shareInfo.setTitle("\u793a\u4f8b\u514d\u8d39\u5c0f\u8bf4\uff0c\u6b63\u7248\u5c0f\u8bf4\u968f\u5fc3\u770b\uff0c\u5168\u7ad9\u5c0f\u8bf4\u514d\u8d39\u8bfb\uff01");
        shareInfo.setQqUrl(CloudConfigManager.getInstance().getQqShareApp() + "?qid=appshare&channelCode=appshareapp");
        shareInfo.setWxUrl(CloudConfigManager.getInstance().getWxShareApp() + "?qid=appshare&channelCode=appshareapp");
        shareInfo.setFrom(from);
        shareInfo.setTurnId(turnId);
        showShareDialog(context,shareInfo);
    }

    /**
     * Shares an invite straight to the named platform, with no dialog.
     */
    public void shareInvite(String platform, String url,int from, String turnId) {
        if (!NetworkUtils.isConnected(AppContext.getContext())){
            ToastUtils.showToast(ResUtils.getString(R.string.net_error));
            return;
        }

        String shareTag;
        // An empty url falls back to the cloud QQ share address for every platform.
        if (TextUtils.isEmpty(url)){
            url = CloudConfigManager.getInstance().getQqShareApp();
        }
        // A url already holding '?' gets '&', otherwise '?', so p?a=1 ends as
        // p?a=1&qid=appinvite&channelCode=appinviteapp.
        if (url.contains("?")){
            shareTag = url + "&";
        }else {
            shareTag = url + "?";
        }
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setImageUrl("http://static.example/share/share_icon.png");
        shareInfo.setText("\u793a\u4f8b20\u5e74\uff0c\u4e0e\u60a8\u4e00\u8d77\u5f00\u542f\u79fb\u52a8\u9605\u8bfb\u65b0\u4f53\u9a8c");
        shareInfo.setTitle("\u793a\u4f8b\u514d\u8d39\u5c0f\u8bf4\uff0c\u4e66\u5e01\u798f\u5229\u9001\u4e0d\u505c\uff0c\u4f60\u4e00\u5b9a\u4f1a\u7231\u4e0a\u5b83\uff01");
        // Only one link is filled: WeChat tags set wxUrl, and any other name sets qqUrl.
        if (QQ.equals(platform) || QZONE.equals(platform)){
            shareInfo.setQqUrl(shareTag + "qid=appinvite&channelCode=appinviteapp");
        }else if (WECHAT.equals(platform) || WECHAT_TIMELINE.equals(platform)){
            shareInfo.setWxUrl(shareTag + "qid=appinvite&channelCode=appinviteapp");
        }else {
            shareInfo.setQqUrl(shareTag+ "qid=appinvite&channelCode=appinviteapp");
        }
        shareInfo.setFrom(from);
        shareInfo.setTurnId(turnId);

        // Stored as showShareDialog does, so ShareHelper and the result callbacks see this invite.
        this.shareInfo = shareInfo;
        helper.setShareInfo(shareInfo);

        // Same dispatch and log numbers as onClick, but WeChat always goes through ShareHelper's
        // link share.
        if (platform.equals("CANCEL")) {

        } else if (platform.equals(QQ)) {
            ActiveLogReporter.getInstance().reportUrl("101");
            helper.shareToQq(0);
        } else if (platform.equals(QZONE)) {
            ActiveLogReporter.getInstance().reportUrl("102");
            helper.shareToQq(1);
        } else if (platform.equals(WECHAT)) {
            ActiveLogReporter.getInstance().reportUrl("99");
            helper.shareToWeixin(0);
        } else if (platform.equals(WECHAT_TIMELINE)) {
            ActiveLogReporter.getInstance().reportUrl("100");
            helper.shareToWeixin(1);
        } else if (platform.equals("SINA")) {
            helper.shareToWeibo();
        }
    }

    //翻牌分享
    public void shareFanpai(Context context,String title,String turnId,String extra){
        ShareInfo info = new ShareInfo();
        info.setImageUrl("http://static.example/share/share_icon.png");
        info.setText("\u793a\u4f8b20\u5e74\uff0c\u4e0e\u60a8\u4e00\u8d77\u5f00\u542f\u79fb\u52a8\u9605\u8bfb\u65b0\u4f53\u9a8c");
        // An empty title falls back to a fixed one; it fills both title and subtitle, so Moments
        // shows the same text as chat.
        if (TextUtils.isEmpty(title)){
            title = "\u793a\u4f8b\u514d\u8d39\u5c0f\u8bf4\uff0c\u4e66\u5e01\u798f\u5229\u9001\u4e0d\u505c\uff0c\u4f60\u4e00\u5b9a\u4f1a\u7231\u4e0a\u5b83\uff01";
        }
        info.setSubTitle(title);
        info.setTitle(title);
        info.setQqUrl(CloudConfigManager.getInstance().getQqShareSignUrl() +"?qid=fanpaishare&channelCode=fanpaishareapp");
        info.setWxUrl(CloudConfigManager.getInstance().getWxShareSignUrl() +"?qid=fanpaishare&channelCode=fanpaishareapp");
        // from 3 makes a successful share call claimShareDouble with this turnId.
        info.setFrom(3);
        info.setTurnId(turnId);

        showShareDialog(context,info);
    }
}
