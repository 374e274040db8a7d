/*
 * A single callback that delivers a BigFloatInfoBean to the implementing view.
 */
package com.lannonex.ltr.callback;

import com.lannonex.ltr.ad.bean.BigFloatInfoBean;

public class BigFloatContracts {

    public interface BigFloatView {
        public void onBigFloatInfo(BigFloatInfoBean bigFloatInfoBean);
    }
}
