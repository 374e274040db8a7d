package com.lannonex.novellibrary.image;

import android.graphics.Bitmap;

/**
 * novellibrary (absent from the first commit): result of ImageLoader's bitmap loads.
 */
public interface ImageLoadCallback {
    void onLoaded(Bitmap bitmap);

    void onFailed();
}
