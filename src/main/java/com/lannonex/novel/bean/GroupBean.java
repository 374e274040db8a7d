/*
 * Wraps a response whose data holds two status strings for a book, isgrounding and bookstatus, and
 * turns isgrounding into a boolean through isGrouping.
 */
package com.lannonex.novel.bean;

import java.io.Serializable;

public class GroupBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 2894462153950908137L;


    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String isgrounding;
        private String bookstatus;

        public String getIsgrounding() {
            return isgrounding;
        }

        public void setIsgrounding(String isgrounding) {
            this.isgrounding = isgrounding;
        }

        public String getBookstatus() {
            return bookstatus;
        }

        public void setBookstatus(String bookstatus) {
            this.bookstatus = bookstatus;
        }

        /**
         * Returns true only for the exact string "1"; null, "0", " 1" or any other value give
         * false, and calling equals on the constant avoids a NullPointerException when the field
         * is null.
         */
        public boolean isGrouping(){
            if ("1".equals(getIsgrounding())){
                return true;
            }
            return false;
        }
    }

}
