package com.lannonex.ltr.usercenter.listener;

/**
 * Gets the birthday picked in the birthday dialog.
 */
public interface BirthdaySelectListener {
    void onSelected(String birthday);
}
