package com.lannonex.novel.bean;

/**
 * Reply of the image upload: where the uploaded image can be read.
 */
public class UpImageBean {

    private ImgInfo imgInfo;

    public ImgInfo getImgInfo() {
        return imgInfo;
    }

    public static class ImgInfo {
        private String accessUrl;

        public String getAccessUrl() {
            return accessUrl;
        }
    }
}
