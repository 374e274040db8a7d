/*
 * Builds a centered, full-width hint dialog with cancel and OK buttons, and sends taps on them to
 * two separately set listeners. Builder.show inflates the layout, looks up the hint text and the
 * buttons, wires one shared click handler and returns a new dialog that the caller still has to
 * show. setHint writes to the text view that show looks up, so before show it does nothing.
 * Calling show again builds a new view and dialog and rebinds the fields, so later setHint calls
 * affect only the newest dialog.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonex.ltr.R;

/**
 * 网络提示dialog
 */
public class NetworkHintDialog extends Dialog {

    public NetworkHintDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private OnCancelListener cancelListener;
        private OnOkListener okListener;
        NetworkHintDialog dialog;
        private View contentView;
        private LinearLayout bgLayout;
        private TextView hintText;
        private Button cancelButton;
        private Button okButton;

        public Builder(Context context) {
            this.context = context;
        }

        public void setCancelListener(OnCancelListener listener) {
            this.cancelListener = listener;
        }


        public void setOkListener(OnOkListener okListener) {
            this.okListener = okListener;
        }


        public NetworkHintDialog show() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate( R.layout.dialog_update_network_hint, null );
            bgLayout = (LinearLayout) contentView.findViewById(R.id.ll_bg);
            hintText = (TextView) contentView.findViewById(R.id.tv_hint_content);
            cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
            okButton = (Button) contentView.findViewById(R.id.btn_ok);
            cancelButton.setOnClickListener( clickListener );
            okButton.setOnClickListener( clickListener );

            dialog = new NetworkHintDialog(context, R.style.WeslyDialog);
            dialog.setContentView(contentView);
            Window dialogWindow = dialog.getWindow();
            //设置窗口大小
            dialogWindow.setGravity(Gravity.CENTER);
            // Reads the window's current attributes, overrides only width and height, and writes
            // them back; MATCH_PARENT width with WRAP_CONTENT height lets the layout decide how
            // tall the dialog is.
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
                // A button dismisses the dialog only when its listener is set. With no cancel
                // listener, tapping cancel neither calls back nor closes the dialog, and the same
                // holds for OK. When a listener exists it runs before dismiss is called.
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        if (cancelListener != null) {
                            cancelListener.onCancel();
                            dialog.dismiss();
                        }
                        break;
                    case R.id.btn_ok:
                        if (okListener != null) {
                            okListener.onOk();
                            dialog.dismiss();
                        }
                }
            }
        };


        public interface OnCancelListener {
            void onCancel();
        }

        public interface OnOkListener {
            void onOk();
        }

        public void setHint(String hint) {
            if (hintText != null){
                hintText.setText(hint);
            }
        }

    }
}
