/*
 * A dialog that shows the read-task image from cloud config, shared as one instance through
 * obtain(). The shown flag makes show() and dismiss() act only on a real change. show() stores the
 * show time in AccountStore, and dismissal or detaching clears the shared instance so that the
 * next obtain() builds a new dialog. A tap on the image logs events and fetches an account when
 * not logged in, while the close button logs and dismisses.
 */
package com.lannonex.novel.view

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import com.lannonex.ltr.R
import com.lannonex.novel.bean.ActiveLogInfo
import com.lannonex.novel.config.AccountManager
import com.lannonex.novel.config.CloudConfigManager
import com.lannonex.novel.display.AccountStore
import com.lannonex.novel.display.RequestInfo
import com.lannonex.novel.log.ActiveLogReporter
import com.lannonex.novellibrary.image.ImageLoader

/**
 * 功能描述 阅读任务dialog
 */
class ReadTaskDialog @JvmOverloads constructor(context: Context?, themeResId: Int = R.style.WeslyDialog) : Dialog(context, themeResId), View.OnClickListener {

    init {
        setContentView(R.layout.read_task_dialog_layout)

        // readTask may be null. The image is loaded only when its URL is non-empty, otherwise the
        // layout's own image stays.
        val readTask = CloudConfigManager.getInstance().getReadTask()
        val imgurl = readTask?.imgurl
        if (!TextUtils.isEmpty(imgurl)) {
            ImageLoader.load(context, findViewById(R.id.read_task_iv), imgurl)
        }

        findViewById<ImageView?>(R.id.read_task_iv)?.setOnClickListener(this)
        findViewById<ImageButton?>(R.id.read_task_ib_close)?.setOnClickListener(this)

        // Touches outside the dialog do not close it, so the close button is the way out.
        setCanceledOnTouchOutside(false)
    }

    /**
     * Guards against a second show or dismiss of the same dialog.
     */
    private var shown = false

    override fun show() {
        try {
            if (!shown) {
                super.show()
                shown = true
                AccountStore.getInstance().putLong("task_read_time_show_dialog_sp_key", System.currentTimeMillis())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        try {
            if (shown) {
                super.dismiss()
                shown = false
                // After a dismissal obtain() creates a fresh dialog instead of returning this one.
                clearInstance(null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        shown = false
        // The identity check keeps an older dialog that detaches from clearing a newer shared
        // instance.
        if (instance === this) {
            clearInstance(null)
        }
    }

    companion object {
        private var instance: ReadTaskDialog? = null
        /**
         * Synchronized creation. The context is used only when building the dialog, so later calls
         * return the existing dialog whatever context they pass.
         */
        @Synchronized
        fun obtain(context: Context?): ReadTaskDialog {
            if (instance == null) {
                instance = ReadTaskDialog(context)
            }
            return instance!!
        }

        private fun clearInstance(dialog: ReadTaskDialog?) {
            instance = dialog
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.read_task_iv -> {
                ActiveLogReporter.getInstance().reportUrl("431")
                val activeLogInfo = ActiveLogInfo()
                activeLogInfo.urlfrom = "neiye_UnloginReadAwardAlert"
                ActiveLogReporter.getInstance().sendActiveLog(activeLogInfo)

                // The dialog stays open here. The account fetch runs only for users who are not
                // logged in.
                if (!RequestInfo.isLoggedIn()) {
                    AccountManager.getInstance().fetchAccount(null)
                }
            }
            R.id.read_task_ib_close -> {
                ActiveLogReporter.getInstance().reportUrl("432")
                dismiss()
            }
            else -> {
            }
        }
    }
}
