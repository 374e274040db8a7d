/*
 * Serializable ad configuration: getData returns a DataBean with one ConfigBean per ad slot, and
 * each ConfigBean holds an isOpened switch and an Ext with a list of videoInterval strings. Any
 * slot not filled in stays null, so callers must null-check a slot before reading isOpened or ext.
 */
package com.lannonex.novel.bean;

import java.io.Serializable;
import java.util.List;

public class AdCloudConfigBean implements Serializable {

    /**
     * Each class here declares its own serialVersionUID; changing one makes earlier serialized
     * instances of that class fail to deserialize.
     */
    private static final long serialVersionUID = -3965640271526114620L;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private static final long serialVersionUID = -3965640271526114621L;

        /**
         * 开场
         */
        public ConfigBean open;

        /**
         * 书架广告条
         */
        public ConfigBean shujiaadv1;

        /**
         * 书城浮窗广告
         */
        public ConfigBean shucheng_floatingwindow;

        public ConfigBean my_banner;

        /**
         * DSP广告请求ID 配置
         */
        public ConfigBean dsp;

        /**
         * 书籍详情页广告
         */
        public ConfigBean bookdetail_ad1;


        /**
         * 书架浮窗广告
         */
        public ConfigBean shujia_floatingwindow;
        /**
         * 个人中心浮窗广告
         */
        public ConfigBean my_floatingwindow;

        public ConfigBean bookend;

        /**
         * 书籍详情页浮窗广告
         */
        public ConfigBean bookdetail_floatingwindow;

        public ConfigBean neiye_chapter_end;
        public ConfigBean neiye_chapter_middle;
        public ConfigBean neiye_video;
        public ConfigBean neiyechapterbottom;

        public static class ConfigBean implements Serializable {

            private static final long serialVersionUID = -3965640271526114631L;

            /**
             * Reads false when not set.
             */
            public boolean isOpened;
            public Ext ext;
        }


        public static class Ext implements Serializable {

            private static final long serialVersionUID = -396564027152616931L;

            /**
             * Kept as strings, so any numeric use must parse each entry.
             */
            public List<String> videoInterval;
        }


    }
}
