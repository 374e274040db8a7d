/*
 * Groups the listener interfaces the ad code uses to hand ad data back to callers. The click,
 * close and show callbacks, and the load callback's response method, share one signature: ad data,
 * slot id, page number, page type and an isClient flag. The progress and contract callbacks carry
 * different data.
 */
package com.lannonex.ltr.ad.callback;

import com.lannonex.ltr.ad.bean.AdContractInfo;
import com.lannonex.ltr.ad.bean.DspAdInfoBean;

public class AdCallbacks {

    /**
     * Receives the whole contract bundle as one object, instead of separate slot and page
     * arguments.
     */
    public interface ContractCallback {
        void onContract(AdContractInfo adInfo);
    }

    public interface AdClickCallback {
        void onAdResponse(DspAdInfoBean.DataBean dataBean, String slotId, String pageNum, String pageType, boolean isClient);
    }

    public interface AdProgressCallback {
        /**
         * Reports a progress value for the given ad's data object, with no slot or page context.
         */
        void onProgress(DspAdInfoBean.DataBean dataBean, int progress);
    }

    public interface AdCloseCallback{
        void onAdResponse(DspAdInfoBean.DataBean dataBean, String slotId, String pageNum, String pageType, boolean isClient);
    }

    /**
     * onLoad gets a preloaded ad; onAdResponse, as in the other callbacks, the ad bound to the slot.
     */
    public interface AdLoadCallback{
        void onLoad(DspAdInfoBean.DataBean dataBean, String slotId, String pageNum, String pageType);
        void onAdResponse(DspAdInfoBean.DataBean dataBean, String slotId, String pageNum, String pageType, boolean isClient);
    }

    public interface AdShowCallback{
        void onAdResponse(DspAdInfoBean.DataBean dataBean, String slotId, String pageNum, String pageType, boolean isClient);
    }

}
