/*
 * Banner view callbacks: a start signal, a loaded BannerInfoBean, or an error with no detail.
 */
package com.lannonex.ltr.callback;

import com.lannonex.ltr.usercenter.bean.BannerInfoBean;

public class BannerContracts {

    public interface BannerView2 {
        public void onBannerStart();
        public void onBannerLoaded(BannerInfoBean bannerInfoBean);
        public void onBannerError();
    }
}
