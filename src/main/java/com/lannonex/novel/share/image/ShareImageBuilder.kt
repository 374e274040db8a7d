/*
 * Builds a shareable image for a url and hands its file path to a WeChatSharer callback. A
 * background task first generates a 374 by 374 QR code for the url with the app icon, aimed at a
 * per-url path in external storage. Then the background image from the ShareInfo is loaded and the
 * QR bitmap is drawn onto it. The steps chain through task and loader callbacks, so they always
 * run in order: QR, background load, merge and save. Each successful save records its path in
 * shared preferences under a key cut from the url's cache key, and each failure branch reads that
 * key back to return the last saved image instead.
 */
package com.lannonex.novel.share.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import android.text.TextUtils
import com.lannonex.ltr.R
import com.lannonex.ltr.util.QrCodeGenerator
import com.lannonex.novel.display.AsyncTaskHelper
import com.lannonex.novel.display.SharedPreferencesUtil
import com.lannonex.novel.share.WeChatSharer
import com.lannonex.novel.share.bean.ShareInfo
import com.lannonex.novellibrary.image.ImageLoadCallback as BitmapLoadCallback
import com.lannonex.novellibrary.image.ImageLoader
import com.lannonex.novellibrary.common.AppContext as AppUtil
import com.lannonex.novellibrary.util.CacheKeyUtil
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ShareImageBuilder {
    companion object {
        private var instance: ShareImageBuilder? = null

        /**
         * Synchronized so that concurrent first calls still create one instance; the builder has
         * no fields, so all callers share it freely.
         */
        @Synchronized
        fun getInstance(): ShareImageBuilder {
            if (instance == null) {
                instance = ShareImageBuilder()
            }
            return instance!!
        }
    }

    fun buildShareImage(
        url: String,
        shareInfo: ShareInfo,
        callback: WeChatSharer.ImageLoadCallback?
    ) {
        // Per-url file in the external storage root. The QR step's result decides whether the merge
        // runs, and mergeCover reads this same path back with decodeFile.
        val coverPath =
            Environment.getExternalStorageDirectory().absolutePath + "/activity_share_cover_img_" +
                CacheKeyUtil.getCacheKey(url) + ".jpg"

        AsyncTaskHelper.execute(coverPath, object : AsyncTaskHelper.TaskCallback<Any?, Any?> {
            override fun onPostExecute(result: Any?) {
                // The result is the Boolean that saveQrCode returned on the background thread.
                onCoverSaved(result as Boolean)
            }

            override fun doInBackground(param: Any?): Any {
                // param is the coverPath given to execute, so the QR step targets the same file
                // that mergeCover later decodes.
                return saveQrCode(param as String?)
            }

            fun saveQrCode(param: String?): Boolean {
                return QrCodeGenerator.generateQrCode(
                    url,
                    374,
                    374,
                    BitmapFactory.decodeResource(AppUtil.getResources(), R.drawable.icon_novel),
                    param,
                    1,
                    Color.BLACK
                )
            }

            fun onCoverSaved(success: Boolean) {
                if (success) {
                    mergeWithBackground(coverPath, shareInfo.backgroundImageUrl, url, callback)
                } else {
                    // When the QR step fails, whatever the preferences hold for this url's key is
                    // returned, which is the path from the last successful saveBitmap if there was
                    // one.
                    callback!!.onPathReady(
                        SharedPreferencesUtil.getInstance().getString(CacheKeyUtil.getCacheKey(url).substring(1, 5))
                    )
                }
            }
        })
    }

    private fun mergeWithBackground(
        coverPath: String,
        backgroundUrl: String,
        url: String,
        callback: WeChatSharer.ImageLoadCallback?
    ) {
        // The merge only starts once the background bitmap arrives, so the loader's callback
        // thread decides when mergeCover runs.
        ImageLoader.loadBitmap(AppUtil.getContext(), backgroundUrl, object : BitmapLoadCallback {
            override fun onLoaded(bitmap: Bitmap?) {
                mergeCover(bitmap, coverPath, url, callback)
            }

            override fun onFailed() {
                val keyPart =
                    SharedPreferencesUtil.getInstance().getString(CacheKeyUtil.getCacheKey(url).substring(1, 5))
                // A previous merged image is reused only if its file still exists. Otherwise the
                // bundled share_activity_basics_img becomes the background, so a share image is
                // still produced.
                if (!TextUtils.isEmpty(keyPart) && File(keyPart).exists()) {
                    callback!!.onPathReady(keyPart)
                } else {
                    mergeCover(
                        BitmapFactory.decodeResource(
                            AppUtil.getResources(),
                            R.drawable.share_activity_basics_img
                        ), coverPath, url, callback
                    )
                }
            }
        })
    }

    private fun mergeCover(
        basics: Bitmap?,
        coverImgPath: String,
        url: String,
        callback: WeChatSharer.ImageLoadCallback?
    ) {
        AsyncTaskHelper.execute(coverImgPath, object : AsyncTaskHelper.TaskCallback<Any?, Any?> {
            override fun onPostExecute(result: Any?) {
                callback!!.onPathReady(result as String?)
            }

            override fun doInBackground(param: Any?): Any {
                return buildMergedImage(param as String?)
            }

            fun buildMergedImage(param: String?): String {
                // base is the QR image read back from disk, and basics is the background it is
                // drawn onto.
                val base = BitmapFactory.decodeFile(coverImgPath)
                // Passing x and y as 0 selects automatic placement in mergeBitmaps. The file name
                // uses characters 5 to 19 of the cache key, so the key must be at least 20
                // characters long.
                var mergedPath = mergeBitmaps(
                    basics!!,
                    base,
                    0,
                    0,
                    CacheKeyUtil.getCacheKey(url).substring(5, 20) + "_share.jpg",
                    url
                )
                // An empty path means saveBitmap hit an exception, so the previously stored path
                // is returned instead.
                if (TextUtils.isEmpty(mergedPath)) {
                    mergedPath =
                        SharedPreferencesUtil.getInstance().getString(CacheKeyUtil.getCacheKey(url).substring(1, 5))
                }
                return mergedPath
            }
        })
    }

    /**
     * The result has the background's size. An x or y of 0 means automatic placement: centred
     * horizontally, with a bottom gap equal to the side gap. For example, with a 750x1334
     * background and a 374x374 cover, drawX = (750-374)/2 = 188 and drawY = 1334-374-188 = 772.
     */
    fun mergeBitmaps(
        basicsBitmap: Bitmap, coverBitmap: Bitmap,
        x: Int, y: Int, fileName: String, url: String
    ): String {
        val bgWidth = basicsBitmap.width
        val bgHeight = basicsBitmap.height
        val fgWidth = coverBitmap.width
        val fgHeight = coverBitmap.height
        var drawX = x
        var drawY = y
        if (drawX == 0) {
            drawX = (bgWidth - fgWidth) / 2
        }
        if (drawY == 0) {
            drawY = bgHeight - fgHeight - drawX
        }
        var newBitmap: Bitmap? = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888)
        try {
            val canvas = Canvas(newBitmap!!)
            canvas.drawBitmap(basicsBitmap, 0f, 0f, null)
            canvas.drawBitmap(coverBitmap, drawX.toFloat(), drawY.toFloat(), null)
            canvas.save(Canvas.ALL_SAVE_FLAG)
            canvas.restore()
        } catch (e: Exception) {
            // A failed draw leaves newBitmap null for saveBitmap.
            newBitmap = null
            e.stackTrace
        }
        return saveBitmap(newBitmap, AppUtil.getContext(), "share", fileName, url)
    }

    private fun saveBitmap(
        bitmap: Bitmap?,
        context: Context,
        mediaDirName: String,
        fileName: String,
        url: String
    ): String {
        val stream = ByteArrayOutputStream()
        // A name ending in .jpg or .jpeg is saved as JPEG at quality 99, and any other name as
        // lossless PNG.
        if (!TextUtils.isEmpty(fileName) && (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg"))) {
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 99, stream)
        } else {
            bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, stream)
        }
        // The file goes into the app-specific external directory "share", and a file with the same
        // name is overwritten.
        val flodrFile = context.getExternalFilesDir(mediaDirName)
        val file = File(flodrFile, fileName)
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            fos.write(stream.toByteArray())
            val imagePath = file.absolutePath
            if (!TextUtils.isEmpty(imagePath)) {
                // The stored path is the fallback that buildShareImage, mergeWithBackground and
                // buildMergedImage read under the same key.
                SharedPreferencesUtil.getInstance().putString(
                    CacheKeyUtil.getCacheKey(url).substring(1, 5),
                    imagePath
                )
            }
            return imagePath
        } catch (ex: Exception) {
            ex.printStackTrace()
            // An empty string signals failure, and buildMergedImage checks for it.
            return ""
        } finally {
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
