package com.lannonex.ltr.usercenter.callback;

/**
 * What the user did in the nickname dialog of the bind screen.
 */
public interface NicknameInputListener {
    void onInput(String nickname);

    void onCancel(String text);
}
