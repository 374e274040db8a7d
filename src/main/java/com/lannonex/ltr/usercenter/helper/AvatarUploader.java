package com.lannonex.ltr.usercenter.helper;

import com.lannonex.novel.bean.UpImageBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Callback;

/**
 * Sends the cropped avatar to the image service (ApiEndpoints.uploadImgUrl) as a multipart file;
 * the reply carries the picture's address.
 */
public class AvatarUploader {

    private static final String fileField = "file";

    public static void upload(File file, Callback<UpImageBean> callback) {
        MultipartBody.Part part = MultipartBody.Part.createFormData(fileField, file.getName(),
                RequestBody.create(MediaType.parse("image/png"), file));
        ApiClient.createService(ApiService.class).uploadImage(ApiEndpoints.uploadImgUrl, part,
                RequestBody.create(MediaType.parse("text/plain"), "novel"),
                RequestBody.create(MediaType.parse("text/plain"), fileField)).enqueue(callback);
    }
}
