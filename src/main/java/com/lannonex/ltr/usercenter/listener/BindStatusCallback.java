package com.lannonex.ltr.usercenter.listener;

import com.lannonex.ltr.usercenter.bean.BindStatusBean;

/**
 * Which third-party accounts the user has bound.
 */
public interface BindStatusCallback {
    void onBindStatusLoaded(Object type, BindStatusBean bean);

    void onBindStatusFailed(String msg);
}
