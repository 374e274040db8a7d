package com.lannonex.novel.model;

import android.text.TextUtils;

import com.lannonex.novel.bean.BaseBook;

import java.io.Serializable;

/**
 * A book on the shelf or in a recommendation list. Two entries are the same book when their
 * book ids match.
 */
public class RecommendBooks extends BaseBook implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imgjs;
    private String booktype;
    private String chapterkey;
    private float readPercent;
    private boolean update;
    private boolean daodu;
    private boolean add;
    private String activityType;
    private String timeRemaining;
    private String latestSectionReadRow;
    private long lastReadTime;

    public String lastChapter;
    public String lastRead;
    public String recentReadingTime;
    public boolean isSeleted;
    public boolean showCheckBox;
    public boolean isLocalRecommend;
    public boolean isSynchronous;
    public boolean isTop;

    public String getImgjs() {
        return imgjs;
    }

    public void setImgjs(String imgjs) {
        this.imgjs = imgjs;
    }

    public String getBooktype() {
        return booktype;
    }

    public void setBooktype(String booktype) {
        this.booktype = booktype;
    }

    public String getChapterkey() {
        return chapterkey;
    }

    public void setChapterkey(String chapterkey) {
        this.chapterkey = chapterkey;
    }

    public float getReadPercent() {
        return readPercent;
    }

    public void setReadPercent(float readPercent) {
        this.readPercent = readPercent;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean isDaodu() {
        return daodu;
    }

    public void setDaodu(boolean daodu) {
        this.daodu = daodu;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getTimeRemaining() {
        return timeRemaining;
    }

    public void setTimeRemaining(String timeRemaining) {
        this.timeRemaining = timeRemaining;
    }

    public void setLatestSectionReadRow(String latestSectionReadRow) {
        this.latestSectionReadRow = latestSectionReadRow;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public String getLastReadTitle() {
        return lastRead;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RecommendBooks && TextUtils.equals(getBookid(), ((RecommendBooks) o).getBookid());
    }

    @Override
    public int hashCode() {
        return getBookid() == null ? 0 : getBookid().hashCode();
    }
}
