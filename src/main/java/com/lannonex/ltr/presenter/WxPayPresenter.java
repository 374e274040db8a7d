/*
 * Starts a commodity payment either through a web pay page or through a WeChat H5 order. pay picks
 * the path from the h5 flag. The WeChat path first creates an order on the server, then opens the
 * returned mweb URL in BookWebActivity, but only when the WeChat app is installed. Errors on that
 * path produce no callback.
 */
package com.lannonex.ltr.presenter;

import android.content.Context;

import com.lannonex.ltr.R;
import com.lannonex.novel.bean.WxOrderBean;
import com.lannonex.novel.callback.UrlConfig;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;
import com.lannonex.novel.thirdlogin.helper.ThirdLoginHelper;
import com.lannonex.novel.ui.avtivity.BookWebActivity;

import java.util.Map;

public class WxPayPresenter {
    /**
     * Used only to start BookWebActivity for either payment path.
     */
    private Context context;

    public WxPayPresenter(Context context) {
        this.context = context;
    }

    public void pay(String id, boolean h5) {
        if (h5) {
            openBookWeb(id);
        } else {
            requestWxPay(id);
        }
    }

    private void openBookWeb(String selectedId) {
        // Opens the fixed pay page with the selected commodity id; no server call is made first.
        BookWebActivity.startPay(context, UrlConfig.payAlipayUrl, true, selectedId);
    }

    private void requestWxPay(String id) {
        ApiService apiService = ApiClient.createSecureService(ApiService.class);
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("mf_token", RequestInfo.getToken());
        params.put("commodityId", id);
        params.put("retTag", "MOP_FICTION_APP_PAY");
        // Order creation and transport failures are ignored, so the user sees nothing if the order
        // is not created.
        ApiClient.enqueue(apiService.createWxOrder(UrlConfig.payWxpayUrl, params), new ApiClient.HttpCallback<WxOrderBean>() {
            @Override
            public void onSuccess(WxOrderBean obj) {
                // Any missing level in data or resp yields null, and then no page opens.
                String mwebUrl = obj.getData() == null || obj.getData().getResp() == null
                        ? null : obj.getData().getResp().getMwebUrl();
                // Only a URL under that exact https prefix is opened; any other value is dropped
                // without a message.
                if (mwebUrl != null && mwebUrl.startsWith("https://wx.tenpay.com/")) {
                    // The install check comes after a usable URL exists, so the toast appears only
                    // when an order was actually created.
                    if (!ThirdLoginHelper.getInstance().getWxApi().isWXAppInstalled()) {
                        ToastUtils.showToast(R.string.wx_install);
                    } else {
                        BookWebActivity.startPay(context, mwebUrl, false, null);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

}
