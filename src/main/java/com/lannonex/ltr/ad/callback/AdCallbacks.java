package com.lannonex.ltr.ad.callback;

import com.lannonex.ltr.ad.bean.AdContractInfo;
import com.lannonex.ltr.ad.bean.DspAdInfoBean;

/**
 * Listener interfaces for ad events. slotId, pageNum and pageType tell the listener which slot and
 * page the ad belongs to.
 */
public class AdCallbacks {

    public interface ContractCallback {
        void onContract(AdContractInfo adInfo);
    }

    public interface AdClickCallback {
        void onClick(DspAdInfoBean.DataBean dataBean, String slotId, String pageNum, String pageType, boolean isClient);
    }

    public interface AdProgressCallback {
        void onProgress(DspAdInfoBean.DataBean dataBean, int progress);
    }

    public interface AdCloseCallback{
        void onClose(DspAdInfoBean.DataBean dataBean, String slotId, String pageNum, String pageType, boolean isClient);
    }

    /**
     * The two onLoad overloads differ only in isClient, and an implementer must supply both.
     */
    public interface AdLoadCallback{
        void onLoad(DspAdInfoBean.DataBean dataBean, String slotId, String pageNum, String pageType);
        void onLoad(DspAdInfoBean.DataBean dataBean, String slotId, String pageNum, String pageType, boolean isClient);
    }

    public interface AdShowCallback{
        void onShow(DspAdInfoBean.DataBean dataBean, String slotId, String pageNum, String pageType, boolean isClient);
    }

}
