package com.lannonex.novel.view;

/**
 * 阅读器状态，包括上一页缺失、下一页缺失、加载失败、加载成功、不是正常页（指无上一页、下一页、结束页）
 */
public enum BookStatus {
    NO_PRE_PAGE,//无上一页
    NO_NEXT_PAGE,//无下一页
    PRE_CHAPTER_LOAD_FAILURE,//加载上一章失败
    NEXT_CHAPTER_LOAD_FAILURE,//加载下一章失败
    NOT_AUDITED,//未审核
    LOAD_SUCCESS,//加载成功
    END_PAGE,//结束页
    /**
     * Regular content page, none of the special cases above.
     */
    NROMAL_PAGE,
}
