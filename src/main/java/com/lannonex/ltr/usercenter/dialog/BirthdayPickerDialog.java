package com.lannonex.ltr.usercenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.lannonex.ltr.R;
import com.lannonex.ltr.usercenter.listener.BirthdaySelectListener;

import java.util.Locale;

/**
 * Date picker for the profile birthday; "确定" hands the date as yyyy-MM-dd to the listener.
 */
public class BirthdayPickerDialog extends Dialog {

    public BirthdayPickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private BirthdaySelectListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public void setListener(BirthdaySelectListener listener) {
            this.listener = listener;
        }

        public BirthdayPickerDialog create() {
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_birthday_picker, null);
            final DatePicker picker = (DatePicker) contentView.findViewById(R.id.dp_birthday);
            picker.setMaxDate(System.currentTimeMillis());
            final BirthdayPickerDialog dialog = new BirthdayPickerDialog(context, R.style.WeslyDialog);
            contentView.findViewById(R.id.tv_birthday_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            contentView.findViewById(R.id.tv_birthday_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onSelected(String.format(Locale.US, "%04d-%02d-%02d",
                                picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
                    }
                }
            });
            dialog.setContentView(contentView);
            return dialog;
        }
    }
}
