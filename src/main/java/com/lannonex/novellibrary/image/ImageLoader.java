package com.lannonex.novellibrary.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

/**
 * novellibrary (absent from the first commit): image loading over Glide 3.
 */
public class ImageLoader {

    private static DrawableRequestBuilder<String> url(Context context, String url, int placeholder) {
        return Glide.with(context).load(url).placeholder(placeholder).error(placeholder);
    }

    public static void load(Context context, ImageView view, String url, int placeholder) {
        url(context, url, placeholder).into(view);
    }

    @SuppressWarnings("unchecked")
    public static void load(Context context, ImageView view, String url, int placeholder, RequestListener listener) {
        url(context, url, placeholder).listener(listener).into(view);
    }

    public static void load(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }

    public static void load(Context context, ImageView view, int resId) {
        Glide.with(context).load(resId).into(view);
    }

    public static void loadImage(Context context, ImageView view, String url, int placeholder) {
        load(context, view, url, placeholder);
    }

    public static void loadUrl(Context context, ImageView view, String url, int placeholder) {
        load(context, view, url, placeholder);
    }

    public static void display(Context context, ImageView view, String url, int placeholder) {
        url(context, url, placeholder).crossFade().into(view);
    }

    /** Without the fade-in. */
    public static void loadDirect(Context context, ImageView view, String url, int placeholder) {
        url(context, url, placeholder).dontAnimate().into(view);
    }

    public static void loadDirect(Context context, ImageView view, int resId) {
        Glide.with(context).load(resId).dontAnimate().into(view);
    }

    public static void loadResource(Context context, ImageView view, int resId) {
        load(context, view, resId);
    }

    public static void displayResource(Context context, ImageView view, int resId) {
        load(context, view, resId);
    }

    /** A local file that may have been rewritten under the same path, so no cache is used. */
    public static void loadLocalImage(Context context, ImageView view, String path) {
        Glide.with(context).load(new File(path)).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(view);
    }

    public static void loadBitmap(Context context, String url, final ImageLoadCallback callback) {
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                callback.onLoaded(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                callback.onFailed();
            }
        });
    }

    public static void load(Context context, String url, ImageLoadCallback callback) {
        loadBitmap(context, url, callback);
    }
}
