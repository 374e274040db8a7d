/*
 * Groups small general-purpose callback interfaces. The only one is a single-method callback that
 * receives a string result.
 */
package com.lannonex.novel.callback;

/**
 * 通用回调接口集合
 */
public class Callbacks {

    /** 字符串回调 */
    public interface StringCallback {
        void onResult(String str);
    }
}
