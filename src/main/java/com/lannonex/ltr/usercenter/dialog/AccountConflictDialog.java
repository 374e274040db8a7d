package com.lannonex.ltr.usercenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lannonex.ltr.R;

/**
 * Tells that the phone is already bound to another account; its two buttons (tv_left, tv_right)
 * are handled by the listener given to build().
 */
public class AccountConflictDialog extends Dialog {

    public AccountConflictDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class AccountConflictDialogBuilder {
        private Context context;
        private String message;

        public AccountConflictDialogBuilder(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        public AccountConflictDialog build(View.OnClickListener listener) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_account_conflict, null);
            ((TextView) contentView.findViewById(R.id.tv_message)).setText(message);
            contentView.findViewById(R.id.tv_left).setOnClickListener(listener);
            contentView.findViewById(R.id.tv_right).setOnClickListener(listener);
            AccountConflictDialog dialog = new AccountConflictDialog(context, R.style.WeslyDialog);
            dialog.setContentView(contentView);
            return dialog;
        }
    }
}
