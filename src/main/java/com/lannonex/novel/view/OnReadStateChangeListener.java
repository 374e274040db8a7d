package com.lannonex.novel.view;

/**
 * Callbacks for reading state, page and chapter changes, auto-reading and text size changes.
 */
public interface OnReadStateChangeListener {
    // 开始阅读
    void onReadStart();

    // 翻页
    void onPageChange(int pos);

    // 阅读进度更改
    public void onProgressChange(int totalCharterSize, int page);


    // 阅读结束
    void onReadEnd();

    //阅读继续
    void onReadResume();

    //阅读暂停
    void onReadStop();


    //自动阅读是否正在进行
    boolean isAutoPlaying();

    //阅读停止
    void onReadPause();

    //字体大小改变回调
    void onTextSizeChange(int size);

    //去下一章
    void onChapterChange(int index);
}
