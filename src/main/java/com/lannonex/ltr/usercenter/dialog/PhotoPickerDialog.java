package com.lannonex.ltr.usercenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.lannonex.ltr.R;

/**
 * Bottom sheet with two choices and cancel (camera/gallery or male/female); the caller's listener
 * gets the clicks on btn1, btn2 and btn_cancel.
 */
public class PhotoPickerDialog extends Dialog {

    private Button firstButton;
    private Button secondButton;

    public PhotoPickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setTitle(String first, String second) {
        firstButton.setText(first);
        secondButton.setText(second);
    }

    public static class Builder {
        private Context context;
        private View.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        public PhotoPickerDialog create() {
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_photo_picker, null);
            PhotoPickerDialog dialog = new PhotoPickerDialog(context, R.style.WeslyDialog);
            dialog.firstButton = (Button) contentView.findViewById(R.id.btn1);
            dialog.secondButton = (Button) contentView.findViewById(R.id.btn2);
            dialog.firstButton.setOnClickListener(listener);
            dialog.secondButton.setOnClickListener(listener);
            contentView.findViewById(R.id.btn_cancel).setOnClickListener(listener);
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }
    }
}
