package com.lannonex.ltr.usercenter.listener;

/**
 * Told when the user changes the interest selection.
 */
public interface ProfileCallback {
    void onRefreshRequested();
}
