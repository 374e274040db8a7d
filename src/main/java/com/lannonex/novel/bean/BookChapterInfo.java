package com.lannonex.novel.bean;

import java.util.Vector;

/**
 * Used to store the pages of the current chapter.
 */
public class BookChapterInfo {
    /**
     * Vector locks each single call, but multi-step sequences such as a size check followed by get
     * still need outside locking.
     */
    public Vector<BookPageBean> mCurrentChapter = new Vector();
    public int currentChapter;

}
