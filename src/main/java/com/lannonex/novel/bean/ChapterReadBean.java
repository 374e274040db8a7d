/*
 * Carries the response for reading one chapter: a ChapterRead payload in data plus a backhaul
 * string.
 */
package com.lannonex.novel.bean;

import com.lannonex.novel.model.ChapterRead;

import java.io.Serializable;

public class ChapterReadBean extends BaseBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across compatible field
     * changes.
     */
    public static final long serialVersionUID = 20171111146L;

    private String backhaul;
    private ChapterRead data;

    public String getBackhaul() {
        return backhaul;
    }

    public void setBackhaul(String backhaul) {
        this.backhaul = backhaul;
    }

    public ChapterRead getData() {
        return data;
    }

    public void setData(ChapterRead data) {
        this.data = data;
    }

}
