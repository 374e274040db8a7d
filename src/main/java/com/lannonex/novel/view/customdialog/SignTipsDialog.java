package com.lannonex.novel.view.customdialog;

import android.app.Dialog;
import android.content.Context;

/**
 * customdialog (absent from the first commit): the sign-in tips dialog MainActivity keeps and
 * dismisses (the tree never creates one).
 */
public class SignTipsDialog extends Dialog {

    public SignTipsDialog(Context context) {
        super(context);
    }
}
