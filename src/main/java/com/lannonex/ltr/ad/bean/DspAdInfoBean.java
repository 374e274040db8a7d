package com.lannonex.ltr.ad.bean;

import java.util.List;

/**
 * Reply of the DSP ad service: the ads for one slot.
 */
public class DspAdInfoBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One ad. isdsp is the ad type (ggtype), cachetime its lifetime in minutes, starttime when it
     * was fetched (ms).
     */
    public static class DataBean {
        private String adv_id;
        private int isdsp;
        private String url;
        private String reporturl;
        private String topic;
        private String summary;
        private String downloadurl;
        private int isdownload;
        private int isclientreport;
        private List<String> inviewrep;
        private List<String> showrep;
        private List<String> clickrep;
        private List<ImgBean> lbimg;
        private List<ImgBean> miniimg;
        private LogoimgBean logoimg;
        private double cachetime;
        private long starttime;
        private int idx;
        private String adsource;

        public String getAdv_id() {
            return adv_id;
        }

        public int getIsdsp() {
            return isdsp;
        }

        public String getUrl() {
            return url;
        }

        public String getReporturl() {
            return reporturl;
        }

        public String getTopic() {
            return topic;
        }

        public String getSummary() {
            return summary;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public int getIsdownload() {
            return isdownload;
        }

        public int getIsclientreport() {
            return isclientreport;
        }

        public List<String> getInviewrep() {
            return inviewrep;
        }

        public List<String> getShowrep() {
            return showrep;
        }

        public List<String> getClickrep() {
            return clickrep;
        }

        public List<ImgBean> getLbimg() {
            return lbimg;
        }

        public List<ImgBean> getMiniimg() {
            return miniimg;
        }

        public LogoimgBean getLogoimg() {
            return logoimg;
        }

        public double getCachetime() {
            return cachetime;
        }

        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public int getIdx() {
            return idx;
        }

        public String getAdsource() {
            return adsource;
        }

        public static class ImgBean {
            private String src;
            private int imgwidth;
            private int imgheight;

            public String getSrc() {
                return src;
            }

            public int getImgwidth() {
                return imgwidth;
            }

            public int getImgheight() {
                return imgheight;
            }
        }

        public static class LogoimgBean {
            private String src;

            public String getSrc() {
                return src;
            }
        }
    }
}
