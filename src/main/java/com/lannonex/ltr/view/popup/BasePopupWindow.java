package com.lannonex.ltr.view.popup;

import android.widget.PopupWindow;

/**
 * Common base of the search popups; they set their own content, size and touch behaviour.
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow() {
        super();
    }
}
