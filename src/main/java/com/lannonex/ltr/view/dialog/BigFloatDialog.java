/*
 * Builds a centered dialog that is as wide as the screen and as tall as its content, showing one
 * remote image and a separate cancel image, and sends taps on the two images to an
 * OnBigFloatClickListener. Builder.show inflates the layout, starts the image load, wires one
 * shared click handler and returns the new dialog without displaying it, so the caller still calls
 * show() on it. Neither tap dismisses the dialog here, so closing it is left to the listener or to
 * the caller. Each show call creates a fresh view and dialog and overwrites the builder's fields.
 */
package com.lannonex.ltr.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lannonex.ltr.R;
import com.lannonex.novellibrary.image.ImageLoader;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.common.ResUtils;

/**
 * 大图浮层dialog
 */
public class BigFloatDialog extends Dialog {

    public BigFloatDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private OnBigFloatClickListener listener;
        BigFloatDialog dialog;
        private ImageView contentImage;
        private ImageView cancelImage;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The listener is read when a tap arrives, not when show runs, so a listener set after
         * show still gets taps; with a null listener both taps do nothing.
         */
        public void setListener(OnBigFloatClickListener listener) {
            this.listener = listener;
        }

        public BigFloatDialog show(String imageUrl) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate( R.layout.dialog_big_float_layout, null );
            contentImage =  (ImageView) contentView.findViewById( R.id.img_content );
            // An empty URL skips loading, so the image view keeps whatever the layout gives it;
            // otherwise the default mipmap is passed to the loader together with the URL.
            if (!ResUtils.isEmpty(imageUrl)) {
                ImageLoader.loadImage(AppContext.getContext(),contentImage,imageUrl,R.mipmap.imgeload_default);
            }
            cancelImage = (ImageView) contentView.findViewById(R.id.img_cancel);
            cancelImage.setOnClickListener( clickListener );
            contentImage.setOnClickListener( clickListener );
            dialog = new BigFloatDialog(context, R.style.WeslyDialog);
            dialog.setContentView(contentView);
            Window dialogWindow = dialog.getWindow();
            //设置窗口大小
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽高可设置具体大小
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            return dialog;
        }

        /**
         * 点击事件
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches by view id: the content image maps to onConfirm and the cancel image
                // to onCancel.
                switch (v.getId()) {
                    case R.id.img_content:
                        if (listener != null) {
                            listener.onConfirm();
                        }
                        break;
                    case R.id.img_cancel:
                        if (listener != null) {
                            listener.onCancel();
                        }
                        break;
                }
            }
        };


        public interface OnBigFloatClickListener {
           void onConfirm();
           void onCancel();
        }



    }
}
