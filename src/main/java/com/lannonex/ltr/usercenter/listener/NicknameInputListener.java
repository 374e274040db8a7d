package com.lannonex.ltr.usercenter.listener;

/**
 * What the user did in the nickname dialog of the profile screen.
 */
public interface NicknameInputListener {
    void onConfirm(String data);

    void onCancel(String data);
}
