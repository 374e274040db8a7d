package com.lannonex.novel.f.listener;

/**
 * 阅读时长回调接口
 * 用于向外部传递阅读计时信息
 */
public interface ReadTimeCallback {

    /**
     * 阅读计时回调方法
     * 向外部传递当前累计阅读时长
     *
     * @param readTime 当前累计阅读时长
     */
    void onReadTimeCounted(long readTime);

}
