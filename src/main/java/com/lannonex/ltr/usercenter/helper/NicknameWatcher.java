package com.lannonex.ltr.usercenter.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the profile nickname to one line of at most 12 characters: line breaks are removed and the
 * text is cut at the limit while typing.
 */
public class NicknameWatcher implements TextWatcher {

    private static final int maxLength = 12;

    public void attach(EditText editText) {
        editText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        for (int i = s.length() - 1; i >= 0; i--) {
            if (i < s.length() && (s.charAt(i) == '\n' || s.charAt(i) == '\r')) {
                s.delete(i, i + 1);
            }
        }
        if (s.length() > maxLength) {
            s.delete(maxLength, s.length());
        }
    }
}
