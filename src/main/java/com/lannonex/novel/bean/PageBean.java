package com.lannonex.novel.bean;

import java.io.Serializable;

/**
 * The page an activity opens: its name and parameters.
 */
public class PageBean implements Serializable {

    private String pageName;
    private ParamsBean params;

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public ParamsBean getParams() {
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    public static class ParamsBean implements Serializable {
        private String bookId;
        private String needLogin;
        private String url;
        private String touming;

        public String getBookId() {
            return bookId;
        }

        public String getNeedLogin() {
            return needLogin;
        }

        public String getUrl() {
            return url;
        }

        public String getTouming() {
            return touming;
        }
    }
}
