/*
 * Carries one config flag for opening the second-channel H5 bookstore, which stays false when
 * absent.
 */
package com.lannonex.novel.bean;

public class ChannelConfigBean {

    private boolean freeChannelH5;//是否打开第二频道h5书城

    public boolean isFreeChannelH5() {
        return freeChannelH5;
    }

    public void setFreeChannelH5(boolean freeChannelH5) {
        this.freeChannelH5 = freeChannelH5;
    }
}
