/*
 * Builds a share chooser dialog: a four-column grid of platform items plus a cancel text,
 * stretched across the window width. Builder.build inflates the layout and turns the enabled
 * platform flags into ShareItem entries. It wires one click listener to both the grid and the
 * cancel view, then sizes the dialog window. setClickListener has to be called before build for
 * any clicks to be handled.
 */
package com.lannonex.novel.share.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.novel.share.adapter.ShareAdapter;
import com.lannonex.novel.share.bean.ShareItem;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog{
    /**
     * The theme resource sets the dialog's look, and build passes R.style.WeslyDialog.
     */
    public ShareDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder{
        private Context context;
        private TextView cancelText;
        private RecyclerView recyclerView;

        /**
         * By default WeChat, Moments, QQ and Qzone are shown, while Weibo and copy-link are
         * hidden. No method changes these flags, so build always produces those four items.
         */
        private boolean showQZone = true;
        private boolean showQQ = true;
        private boolean showWechat = true;
        private boolean showMoments = true;
        private boolean showSina = false;
        private boolean showCopy = false;
        private View.OnClickListener clickListener;
        private ShareAdapter adapter;


        public Builder(Context context) {
            this.context = context;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public ShareDialog build(){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ShareDialog dialog = new ShareDialog(context,R.style.WeslyDialog);
            View v = inflater.inflate(R.layout.dialog_share, null);
            cancelText = (TextView) v.findViewById(R.id.tv_cancel);
            recyclerView = (RecyclerView)v.findViewById(R.id.share_recycle);
            // With four columns, the default four items fill exactly one row.
            recyclerView.setLayoutManager(new GridLayoutManager(context,4));
            // Items are added in a fixed order: WeChat, Moments, QQ, Qzone, Weibo, then copy. The
            // second ShareItem argument is a key such as "QQ", "QZONE" or "SINA", the same names
            // the share screens report results under.
            List<ShareItem> shareItems = new ArrayList<>();
            if (showWechat){
               ShareItem shareWechat = new ShareItem("微信好友","Wechat", R.drawable.weixin_share);
               shareItems.add(shareWechat);
            }
            if (showMoments){
                ShareItem shareMoments= new ShareItem("朋友圈","WechatMoments", R.drawable.weixinpengyou_share);
                shareItems.add(shareMoments);
            }
            if (showQQ){
                ShareItem shareQQ = new ShareItem("QQ好友","QQ", R.drawable.qq_share);
                shareItems.add(shareQQ);
            }
            if (showQZone){
                ShareItem shareQZone = new ShareItem("QQ空间","QZONE", R.drawable.qzone_share);
                shareItems.add(shareQZone);
            }
            if (showSina){
                ShareItem shareSina = new ShareItem("新浪微博","SINA", R.drawable.sina_share);
                shareItems.add(shareSina);
            }
            if (showCopy){
                ShareItem shareCopy = new ShareItem("复制链接","COPY", R.drawable.copy_share);
                shareItems.add(shareCopy);
            }
            adapter = new ShareAdapter(shareItems,context);
            // One listener serves both the grid and the cancel view, and the "CANCEL" tag lets it
            // tell a cancel press apart. Without a listener, neither the adapter nor the cancel
            // text gets a click handler.
            if (clickListener!=null){
                adapter.setOnItemClickListener(clickListener);
                cancelText.setTag("CANCEL");
                cancelText.setOnClickListener(clickListener);
            }
            recyclerView.setAdapter(adapter);
            // A very large minimum width makes the content measure as wide as the dialog allows,
            // which works together with the MATCH_PARENT sizes below.
            v.setMinimumWidth(1000000);
            dialog.addContentView(v, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Clearing the decor padding and setting the window width to MATCH_PARENT lets the
            // content reach both screen edges, while the height wraps the grid.
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                View decorView = dialogWindow.getDecorView();
                if (decorView != null) {
                    decorView.setPadding(0, 0, 0, 0);
                }
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
            }
            return dialog;
        }
    }
}
