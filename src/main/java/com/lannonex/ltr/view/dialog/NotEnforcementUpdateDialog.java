/*
 * Builds a dialog for an update the user may skip: a centered, full-width window that shows the
 * update text, with cancel and OK buttons that each report to their own listener. Builder.show
 * inflates the layout, fills the content text from its argument, wires a shared click handler,
 * allows closing by a touch outside, and returns the dialog for the caller to display. setTitle
 * and setContent write to views that show looks up, so they act only after show has run;
 * setContent then replaces the text passed to show. Each show call builds a new view and dialog
 * and rebinds the fields.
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
 * 普通更新dialog
 */
public class NotEnforcementUpdateDialog extends Dialog {

    public NotEnforcementUpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private OnCancelListener cancelListener;
        private OnOkListener okListener;
        NotEnforcementUpdateDialog dialog;
        private View contentView;
        private LinearLayout bgLayout;
        private TextView titleFountText;
        private TextView titleText;
        private TextView contentText;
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


        public NotEnforcementUpdateDialog show(String updateText) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate( R.layout.dialog_not_enforcement_update_version, null );
            bgLayout = (LinearLayout) contentView.findViewById(R.id.ll_bg);
            titleFountText = (TextView) contentView.findViewById(R.id.tv_fount_title);
            titleText = (TextView) contentView.findViewById(R.id.tv_update_title);
            contentText = (TextView) contentView.findViewById(R.id.tv_update_context);
            contentText.setText(updateText);

            cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
            okButton = (Button) contentView.findViewById(R.id.btn_ok);
            cancelButton.setOnClickListener( clickListener );
            okButton.setOnClickListener( clickListener );

            dialog = new NotEnforcementUpdateDialog(context, R.style.WeslyDialog);
            dialog.setContentView(contentView);
            Window dialogWindow = dialog.getWindow();
            //设置窗口大小
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽高可设置具体大小
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            // A touch outside closes the dialog without going through either listener, so neither
            // onCancel nor onOk runs in that case.
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        /**
         * 更新点击事件
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button calls its listener and then dismisses the dialog, but only when that
                // listener is set; an unset listener leaves its button doing nothing and the
                // dialog open.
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

        /**
         * Writes tv_update_title. Has an effect only after show().
         */
        public void setTitle(String title) {
            if (titleText != null){
                titleText.setText(title);
            }
        }

        /**
         * Overwrites the content text given to show; like setTitle, it does nothing if show has
         * not yet been called on this builder.
         */
        public void setContent(String content) {
            if (contentText != null){
                contentText.setText(content);
            }
        }

    }
}
