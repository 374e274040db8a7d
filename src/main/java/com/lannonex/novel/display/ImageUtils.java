/*
 * Converts bitmaps to PNG bytes and saves an image fetched by URL into the public DCIM/Camera
 * folder. saveImageToGallery runs loadBitmap, which blocks on Glide, and then the file write, both
 * on the RxJava io scheduler. It then asks the media scanner to index the file and posts a success
 * toast through AppContext's handler.
 */
package com.lannonex.novel.display;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.lannonex.ltr.R;
import com.lannonex.novellibrary.common.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.functions.Action1;
import rx.functions.Func1;

public class ImageUtils {

    /**
     * Bitmap转PNG的字节数组
     *
     * @param bmp
     * @return
     */
    public static byte[] bitmapToPngBytes(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        byte[] bytePngData;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        bytePngData = baos.toByteArray();
        return bytePngData;
    }

    public static void saveImageToGallery(final Context context, String newImgUrl) {
        final String dirPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
        // Both the map and the subscriber run on io threads, which keeps the blocking load and the
        // disk write off the caller's thread.
        rx.Observable.just(newImgUrl).map(new Func1<String, Bitmap>() {
            @Override
            public Bitmap call(String s) {
                return loadBitmap(context, s);
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.schedulers.Schedulers.io()).subscribe(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bmp) {
                // loadBitmap returns null on failure, so a failed download ends here with no file
                // written and no toast shown.
                if (bmp == null || bmp.isRecycled()) {
                    return;
                }
                FileOutputStream fileOutputStream = null;
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    File appDir = new File(dirPath);
                    if (!appDir.exists()) {
                        appDir.mkdirs();
                    }

                    // The file name is fixed, so each save replaces the previous image in the
                    // folder.
                    String fileName = "bookly_erwiema" + ".png";
                    File file = new File(dirPath, fileName);
                    fileOutputStream = new FileOutputStream(file);
                    fileOutputStream.write(baos.toByteArray());
                    // 最后通知图库更新
                    Uri uri = Uri.fromFile(file);
                    // Asks the media scanner to index the new file so that gallery apps list it.
                    context.sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
                    // The toast is posted rather than shown directly because this callback runs on
                    // an io thread.
                    AppContext.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(R.string.tip_save_img_success);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static Bitmap loadBitmap(Context context, String url) {
        Bitmap bitmap = null;
        try {

            // Integer.MIN_VALUE 表示按原始尺寸加载
            bitmap = (Bitmap) Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
