/*
 * Binds and unbinds the account with third-party platforms named "weixin", "tencent" and "weibo".
 * refreshBindStatus loads the current status into data, which bindPlatform needs to decide whether
 * a tap should authorize (bind) or unbind. bindPlatform also records the chosen platform in type,
 * which unbindPlatform reuses. Results come back through the two callback interfaces this class
 * implements; each callback dismisses the dialog shown before the request and replaces data on
 * code 200. detachView nulls the view, after which every callback does nothing.
 */
package com.lannonex.ltr.presenter;

import android.text.TextUtils;

import com.lannonex.ltr.R;
import com.lannonex.ltr.callback.BindContracts;
import com.lannonex.ltr.usercenter.bean.BindStatusBean;
import com.lannonex.ltr.usercenter.listener.BindActionCallback;
import com.lannonex.ltr.usercenter.listener.BindStatusCallback;
import com.lannonex.ltr.usercenter.model.BindModel;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.log.ActiveLogReporter;

public class ThirdPartyBindPresenter
        implements BindStatusCallback, BindActionCallback {
    private BindContracts.BindView view;
    /**
     * Null until the first successful status load and again after detachView. While it is null,
     * bindPlatform refreshes instead of acting.
     */
    private BindStatusBean.DataBean data;
    /**
     * Set by bindPlatform. If unbindPlatform runs before any bindPlatform call, it sends the empty
     * string.
     */
    private String type = "";

    public ThirdPartyBindPresenter(BindContracts.BindView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        data = null;
    }

    /**
     * Unbinding here reports through the status interface (onBindStatusLoaded/onBindStatusFailed)
     * rather than the action one; the cast selects that BindModel overload.
     */
    public void unbindPlatform() {
        if (view != null) {
            view.showDialog();
            BindModel.unbindAndReportStatus(type, (BindStatusCallback) this);
        }
    }

    /**
     * share 1, 2 and 3 map to weixin, tencent and weibo. isUnBind is true when that platform is
     * not bound yet, so authorize is called; otherwise unbind is called. For example, share 2 with
     * isTencent() false calls authorize(2, this). Each case reports one of two event codes
     * depending on direction. Any other share value authorizes with an empty type.
     */
    public void bindPlatform(int share) {
        // Without status the direction cannot be decided, so the tap only triggers a refresh and
        // the user must tap again.
        if (data == null) {
            ToastUtils.showToast("重新刷新数据中...");
            refreshBindStatus();
            return;
        }

        if (view != null) {
            view.showDialog();
            boolean isUnBind = false;
            type = "";
            switch (share) {
                case 1:
                    isUnBind = !data.isWeixin();
                    type = "weixin";
                    ActiveLogReporter.getInstance().reportUrl(isUnBind ? "201" : "202");
                    break;
                case 2:
                    isUnBind = !data.isTencent();
                    type = "tencent";
                    ActiveLogReporter.getInstance().reportUrl(isUnBind ? "199" : "200");
                    break;
                case 3:
                    isUnBind = !data.isWeibo();
                    type = "weibo";
                    ActiveLogReporter.getInstance().reportUrl(isUnBind ? "203" : "204");
                    break;
                default:
                    isUnBind = true;
                    break;
            }
            if (isUnBind) {
                BindModel.authorize(share, this);
            } else {
                BindModel.unbind(type, (BindActionCallback) this);
            }
        }
    }

    public void refreshBindStatus() {
        if (view != null) {
            view.showDialog();
            BindModel.loadBindStatus(this);
        }
    }


    @Override
    public void onBindStatusLoaded(Object typ, BindStatusBean bean) {
        if (view != null) {
            view.dismissDialog();
            view.onBindStart();
            if (bean != null && bean.getCode() == 200) {
                data = bean.getData();
                view.onBindSuccess(data);
            } else if (bean != null && bean.getCode() == -2) {
                view.onBindError(bean.getMsg());
            } else if (bean != null) {
                if (!TextUtils.isEmpty(bean.getMsg())) {
                    ToastUtils.showToast(bean.getMsg());
                } else {
                    ToastUtils.showToast(R.string.net_error);
                }
            } else {
                ToastUtils.showToast(R.string.net_error);
            }
        }
    }

    @Override
    public void onBindStatusFailed(String msg) {
        if (view != null) {
            view.dismissDialog();
            view.onBindStart();
            ToastUtils.showToast(R.string.net_error);
        }
    }

    /**
     * The result is cast to BindStatusBean. Code 200 stores the new status and shows it. Code -1
     * returns quietly after the dialog is dismissed, with no toast. Any other code, or a null
     * result, toasts the network error.
     */
    @Override
    public void onBindActionResult(Object bean1) {
        if (view != null) {
            view.dismissDialog();
            if (bean1 != null) {
                BindStatusBean bean = (BindStatusBean) bean1;
                if (bean.getCode() == 200) {
                    data = bean.getData();
                    view.onBindSuccess(data);
                    return;
                } else if (bean.getCode() == -1) {
                    return;
                }
            }
            ToastUtils.showToast(R.string.net_error);
        }
    }

    @Override
    public void onUnbindFailed(String msg) {
        if (view != null) {
            view.dismissDialog();
            ToastUtils.showToast(R.string.net_error);
        }
    }
}
