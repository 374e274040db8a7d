package com.lannonex.novel.bean;

/**
 * Reply of the shelf add/delete call.
 */
public class CollectionsBean extends BaseBean {

    private String backhaul;
    private boolean insert;

    public String getBackhaul() {
        return backhaul;
    }

    public void setBackhaul(String backhaul) {
        this.backhaul = backhaul;
    }

    public boolean isInsert() {
        return insert;
    }

    public void setInsert(boolean insert) {
        this.insert = insert;
    }
}
