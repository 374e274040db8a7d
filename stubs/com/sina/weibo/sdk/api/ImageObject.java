// Stand-in for the Sina Weibo SDK 4.x com.sina.weibo.sdk, which can't be had here: there is no Weibo app, so the
// sign-in (SsoHandler) answers as the user signed in on this device, and the share handler reports ready.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
    public byte[] imageData;

    /** Keeps the picture as JPEG bytes. */
    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
