/*
 * Shares public, mutable text-layout state: a Paint, the content as string, bytes or memory-mapped
 * buffer, a charset defaulting to UTF-8, font sizes and page dimensions.
 */
package com.lannonex.novel.bean;

import android.graphics.Paint;

import java.nio.MappedByteBuffer;

public class CommonInfo {
    public Paint mPaint;
    public String memoryContent;
    public MappedByteBuffer mbBuff;
    public long mbBufferLen;
    public String charset = "UTF-8";
    public int mFontSize;
    public int mNumFontSize;
    public byte[] memoryContentByte;
    public int mLineSpace;
    public int mHeight;
    public int mVisibleWidth;
    public int titleLineSize;
    public int marginHeight;
    public int chapterId;
}
