/*
 * Reports a share's outcome, a failure code or success object, with its platform tag.
 */
package com.lannonex.novel.share.base;

public interface ShareCallback {
    void onShareFailed(int code,String tag);
    void onShareSuccess(Object object, String tag);
}
