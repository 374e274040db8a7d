package com.lannonex.novel.bean;

/**
 * Reply of the WeChat VIP order: the H5 pay page (mweb_url).
 */
public class WxOrderBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private RespBean resp;

        public RespBean getResp() {
            return resp;
        }
    }

    public static class RespBean {
        private String mwebUrl;

        public String getMwebUrl() {
            return mwebUrl;
        }
    }
}
