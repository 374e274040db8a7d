/*
 * View callbacks for a bind request: start, success with the status data or an error string, and
 * hooks to show and dismiss a dialog.
 */
package com.lannonex.ltr.callback;

import com.lannonex.ltr.usercenter.bean.BindStatusBean;

public class BindContracts {

    public interface BindView {
        public void onBindStart();
        public void onBindSuccess(BindStatusBean.DataBean data);
        public void onBindError(String error);
        public void showDialog();
        public void dismissDialog();
    }
}
