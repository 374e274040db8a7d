package com.lannonex.ltr.usercenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lannonex.ltr.R;

/**
 * Asks for a nickname. The profile page listens with listener.NicknameInputListener (create),
 * the bind page with callback.NicknameInputListener (build); "确定" passes the trimmed text
 * (the caller closes the dialog), "取消" closes it and passes the text as it is.
 */
public class NicknameDialog extends Dialog {

    public NicknameDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class NicknameDialogBuilder {
        private Context context;
        private com.lannonex.ltr.usercenter.listener.NicknameInputListener listener;
        private com.lannonex.ltr.usercenter.callback.NicknameInputListener inputListener;
        private EditText nicknameInput;

        public NicknameDialogBuilder(Context context) {
            this.context = context;
        }

        public void setListener(com.lannonex.ltr.usercenter.listener.NicknameInputListener listener) {
            this.listener = listener;
        }

        public void setInputListener(com.lannonex.ltr.usercenter.callback.NicknameInputListener inputListener) {
            this.inputListener = inputListener;
        }

        /** Fills the input of the dialog already made by create() or build(). */
        public void setNickname(String nickname) {
            if (nicknameInput != null) {
                nicknameInput.setText(nickname);
                nicknameInput.setSelection(nicknameInput.getText().length());
            }
        }

        public NicknameDialog build() {
            return create();
        }

        public NicknameDialog create() {
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_nickname, null);
            nicknameInput = (EditText) contentView.findViewById(R.id.et_nickname);
            final NicknameDialog dialog = new NicknameDialog(context, R.style.WeslyDialog);
            contentView.findViewById(R.id.tv_nickname_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    String text = nicknameInput.getText().toString();
                    if (listener != null) {
                        listener.onCancel(text);
                    }
                    if (inputListener != null) {
                        inputListener.onCancel(text);
                    }
                }
            });
            contentView.findViewById(R.id.tv_nickname_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = nicknameInput.getText().toString().trim();
                    if (listener != null) {
                        listener.onConfirm(text);
                    }
                    if (inputListener != null) {
                        inputListener.onInput(text);
                    }
                }
            });
            dialog.setContentView(contentView);
            return dialog;
        }
    }
}
