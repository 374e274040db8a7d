/*
 * Sends images to WeChat through its open SDK and fills a share Bundle for QQ-style sharing. init
 * must run first: it keeps the context, creates the IWXAPI and registers ShareConfig.wxAppId, and
 * both share methods send through that api. Each share method passes the path to AsyncTaskHelper
 * with a callback. Its doInBackground decodes the file, and its onPostExecute wraps the bitmap in
 * a WXMediaMessage inside a SendMessageToWX.Req with a timestamped transaction id. shareImage
 * targets a chat session and attaches a 150×150 PNG thumbnail, while shareImageWithDescription
 * targets the timeline with an optional description and no thumbnail.
 */
package com.lannonex.novel.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import com.lannonex.novel.display.AsyncTaskHelper
import com.lannonex.novel.share.base.ShareConfig
import com.lannonex.novel.share.bean.ShareInfo
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

class WeChatSharer {
    private var api: IWXAPI? = null
    private var context: Context? = null

    fun init(context: Context?) {
        this.context = context
        // The app id passed here is null; the configured id is supplied by registerApp instead.
        api = WXAPIFactory.createWXAPI(context, null)
        api!!.registerApp(ShareConfig.wxAppId)
    }

    fun shareImage(imagePath: String?) {
        // A null or empty path does nothing: no decoding and no request.
        if (!TextUtils.isEmpty(imagePath)) AsyncTaskHelper.execute(imagePath, object : AsyncTaskHelper.TaskCallback<Any?, Any?> {
            override fun onPostExecute(result: Any?) {
                sendBitmap(result as Bitmap?)
            }

            override fun doInBackground(param: Any?): Any? {
                // param is the imagePath handed to execute.
                return decodeFile(param as String?)
            }

            fun decodeFile(path: String?): Bitmap? {
                // Returns null for a missing or undecodable file, and sendBitmap then returns
                // without sending.
                return BitmapFactory.decodeFile(path)
            }

            fun sendBitmap(bitmap: Bitmap?) {
                if (bitmap == null) return
                val imageObj = WXImageObject(bitmap)
                val msg = WXMediaMessage()
                msg.mediaObject = imageObj
                // Forced to 150×150 whatever the aspect ratio; compressBitmap recycles this copy
                // after encoding it.
                val thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
                msg.thumbData = compressBitmap(thumbBmp, true)
                val req = SendMessageToWX.Req()
                req.transaction = createTransactionId("img")
                req.message = msg
                req.scene = SendMessageToWX.Req.WXSceneSession
                req.toBundle(Bundle())
                bitmap.recycle()
                api!!.sendReq(req)
            }
        })
    }

    fun shareImageWithDescription(imagePath: String?, description: String?) {
        if (!TextUtils.isEmpty(imagePath)) AsyncTaskHelper.execute(imagePath, object : AsyncTaskHelper.TaskCallback<Any?, Any?> {
            override fun onPostExecute(result: Any?) {
                sendBitmap(result as Bitmap?)
            }

            override fun doInBackground(param: Any?): Any? {
                return decodeFile(param as String?)
            }

            fun decodeFile(path: String?): Bitmap? {
                return BitmapFactory.decodeFile(path)
            }

            fun sendBitmap(bitmap: Bitmap?) {
                if (bitmap == null) return
                val imageObj = WXImageObject(bitmap)
                val msg = WXMediaMessage()
                // Only a non-empty description is set; otherwise the message carries the image
                // alone.
                if (!TextUtils.isEmpty(description)) msg.description = description
                msg.mediaObject = imageObj
                val req = SendMessageToWX.Req()
                req.transaction = createTransactionId("img")
                req.message = msg
                // Timeline scene, unlike the chat session used by shareImage.
                req.scene = SendMessageToWX.Req.WXSceneTimeline
                req.toBundle(Bundle())
                bitmap.recycle()
                api!!.sendReq(req)
            }
        })
    }

    /**
     * Encodes as PNG, where the quality 100 has no effect since the format is lossless; a null
     * bitmap yields an empty array. With autoRecycle the bitmap is recycled, so the caller must
     * not draw it afterwards.
     */
    private fun compressBitmap(bitmap: Bitmap?, autoRecycle: Boolean): ByteArray {
        val baos = ByteArrayOutputStream()
        if (bitmap != null) bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        if (autoRecycle && bitmap != null) bitmap.recycle()
        val result = baos.toByteArray()
        // A failed close is only printed; the bytes were already copied out.
        try {
            baos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    private fun createTransactionId(str: String?): String {
        // "img" becomes "img" followed by the current epoch milliseconds, and null gives the
        // digits alone; two calls within one millisecond yield the same id.
        return if (str == null) System.currentTimeMillis().toString() else str + System.currentTimeMillis()
    }

    /**
     * Returns the bundle untouched, possibly null, if either argument is null; otherwise fills it
     * in place and returns the same object.
     */
    fun fillShareBundle(bundle: Bundle?, info: ShareInfo?, mode: Int): Bundle? {
        if (bundle == null || info == null) return bundle
        // Mode 0 writes the full key set; any other mode sets only cflag 1. Both then add req_type
        // 5 and imageLocalUrl.
        if (mode == 0) {
            // QQ share mode
            bundle.putString("imageUrl", info.imageUrl)
            bundle.putInt("cflag", 2)
            bundle.putInt("type", 0)
            bundle.putString("summary", info.text)
            bundle.putString("title", info.title)
            bundle.putString("targetUrl", info.qqUrl)
        } else {
            // QZone share mode
            bundle.putInt("cflag", 1)
        }
        bundle.putInt("req_type", 5)
        bundle.putString("imageLocalUrl", info.filePath)
        return bundle
    }

    interface ImageLoadCallback {
        fun onPathReady(path: String?)
    }

    companion object
}
