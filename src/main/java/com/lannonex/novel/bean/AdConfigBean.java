/*
 * Plain holder of six boolean ad switches with getters and setters. Each getter returns exactly
 * what its setter stored, and no logic ties the switches together.
 */
package com.lannonex.novel.bean;

/**
 * <p>类描述：广告开关</>
 */
public class AdConfigBean {

    /**
     * Every switch defaults to false until its setter is called.
     */
    private boolean chapterTailAPP;
    private boolean chapterBottomAPP;
    private boolean bookDetailAPP;
    private boolean freeChannelH5;
    private boolean launchFullAPP;
    private boolean listH5;


    public boolean isChapterTailAPP() {
        return chapterTailAPP;
    }

    public void setChapterTailAPP(boolean chapterTailAPP) {
        this.chapterTailAPP = chapterTailAPP;
    }

    public boolean isListH5() {
        return listH5;
    }

    public void setListH5(boolean listH5) {
        this.listH5 = listH5;
    }

    public boolean isFreeChannelH5() {
        return freeChannelH5;
    }

    public void setFreeChannelH5(boolean freeChannelH5) {
        this.freeChannelH5 = freeChannelH5;
    }

    public boolean isLaunchFullAPP() {
        return launchFullAPP;
    }

    public void setLaunchFullAPP(boolean launchFullAPP) {
        this.launchFullAPP = launchFullAPP;
    }

    public boolean isBookDetailAPP() {
        return bookDetailAPP;
    }

    public void setBookDetailAPP(boolean bookDetailAPP) {
        this.bookDetailAPP = bookDetailAPP;
    }

    public boolean isChapterBottomAPP() {
        return chapterBottomAPP;
    }

    public void setChapterBottomAPP(boolean chapterBottomAPP) {
        this.chapterBottomAPP = chapterBottomAPP;
    }





}
