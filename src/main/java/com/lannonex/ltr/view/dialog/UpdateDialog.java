/*
 * Builds an update dialog whose window fills the screen in both directions; its only interactive
 * element is an update text button that reports to an OnUpdateClickListener. Builder.show falls
 * back to the application context when none was given, inflates the layout, fills the content
 * text, wires the button and returns the dialog for the caller to display. The button never
 * dismisses the dialog and no outside-touch dismissal is set here, so closing it is left to the
 * listener or to the caller. setTitle and setContent act only on the views found by the latest
 * show call.
 */
package com.lannonex.ltr.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.novellibrary.common.AppContext;

public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private OnUpdateClickListener listener;
        UpdateDialog dialog;
        private View contentView;
        private LinearLayout bgLayout;
        private TextView titleText;
        private ImageView iconImage;
        private TextView contentText;
        private TextView buttonText;

        public Builder(Context context) {
            this.context = context;
        }

        public void setListener(OnUpdateClickListener listener) {
            this.listener = listener;
        }

        public UpdateDialog show(String updateContext) {
            // A null context is replaced by the global application context so that inflation and
            // dialog creation still have one; the replacement stays in the field for later show
            // calls.
            if (context == null){
                context = AppContext.getContext();
            }
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate( R.layout.dialog_enforcement_update_version, null );
            bgLayout = (LinearLayout) contentView.findViewById(R.id.ll_update_bg);
            iconImage = (ImageView) contentView.findViewById(R.id.iv_fount);

            buttonText = (TextView) contentView.findViewById(R.id.tv_update_button);
            titleText = (TextView) contentView.findViewById(R.id.tv_update_title);
            contentText = (TextView) contentView.findViewById(R.id.tv_update_context);
            contentText.setText(updateContext);

            buttonText.setOnClickListener( clickListener );
            dialog = new UpdateDialog(context, R.style.WeslyDialog);
            dialog.setContentView(contentView);
            Window dialogWindow = dialog.getWindow();
            //设置窗口大小
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            // Width and height are both MATCH_PARENT, so the window takes the full screen area
            // that the theme allows.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽高可设置具体大小
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            return dialog;
        }

        /**
         * 更新点击事件
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the update button is dispatched; the listener is read at tap time, and a
                // null listener makes the tap do nothing.
                switch (v.getId()) {
                    case R.id.tv_update_button:
                        if (listener != null) {
                            listener.onUpdate();
                        }
                        break;
                }
            }
        };


        public interface OnUpdateClickListener {
           void onUpdate();
        }

        public void setTitle(String title) {
            if (titleText != null){
                titleText.setText(title);
            }
        }

        public void setContent(String update) {
            if (contentText != null){
                contentText.setText(update);
            }
        }

    }
}
