package com.lannonex.novel.bean;

/**
 * Reply of checkStatus: whether update reminders are on for a book.
 */
public class BookTipsBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private boolean tips;

        public boolean isTips() {
            return tips;
        }

        public void setTips(boolean tips) {
            this.tips = tips;
        }
    }
}
