/*
 * Shows a task web page, listens to the shared MessageBus and can offer a one-time prompt dialog.
 * update handles bus codes: 6 ends the refresh, 10 reruns the JS refresh if a pending time was set
 * through updatePendingTime, and 19 may build and show the prompt. The dialog is created lazily in
 * initViews and released on dismiss, on either button and in onDestroy.
 */
package com.lannonex.ltr

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.lannonex.novel.bean.ActiveLogInfo
import com.lannonex.novel.bean.NotifyMsgBean
import com.lannonex.novel.callback.ApiEndpoints
import com.lannonex.novel.config.CloudConfigManager
import com.lannonex.novel.config.MessageBus
import com.lannonex.novel.display.AccountStore
import com.lannonex.novel.share.image.ShareManager
import com.lannonex.novel.ui.avtivity.BookWebActivity
import com.lannonex.novel.view.CommonDialog
import com.lannonex.novellibrary.utils.net.NetworkUtils
import java.io.Serializable
import java.util.Observable
import java.util.Observer

class TaskWebActivity : BookWebActivity(), CommonDialog.DialogDismissListener, Observer {

    private val firstOpenKey = "is_first_open"
    private var dialog: CommonDialog? = null

    companion object {
        /**
         * Because it is in the companion, it is shared by all instances and outlives a single
         * launch. It only marks that a refresh is due on the next code 10 message; its text is
         * never passed to the page.
         */
        var pendingTime: String? = null

        fun updatePendingTime(time: String) {
            pendingTime = time
        }

        fun start(context: Context, url: String, title: String, jsonLogParam: ActiveLogInfo) {
            // NEW_TASK lets this be started from a context that is not an Activity, such as the
            // application context.
            val intent = Intent(context, TaskWebActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("web_url", url)
                    .putExtra("web_title", title)
                    .putExtra("json_log", jsonLogParam as Serializable)
                    .putExtra("enableRefresh", true)
                    .putExtra("web_head", false)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MessageBus.getInstance().addObserver(this)
    }

    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        callJsRefresh()
        super.onResume()
    }

    override fun update(o: Observable, arg: Any?) {
        super.update(o, arg)
        if (arg != null) {
            val bean = arg as NotifyMsgBean
            when (bean.getCode()) {
                6 ->
                    finishRefresh()
                10 ->
                    if (!TextUtils.isEmpty(pendingTime)) {
                        refreshHandler.postDelayed({
                            callJsRefresh()
                            pendingTime = null
                        }, 100)
                    }
                19 ->
                    //仅首次且网络可用时弹出隐藏任务提示
                    if ("1" == CloudConfigManager.getInstance().getHideTaskStatus()) {
                        // The stored flag defaults to true when unset and is cleared before the
                        // dialog is built, so the prompt appears at most once.
                        if (AccountStore.getInstance().getBoolean(firstOpenKey, true) && NetworkUtils.isNetworkAvailable(this)) {
                            AccountStore.getInstance().putBoolean(firstOpenKey, false)
                            initViews()
                        }
                    }
            }
        }
    }

    /**
     * The base active-log hook is overridden with an empty body, so this page reports nothing
     * through it.
     */
    override fun reportActiveLog() {}

    override fun onDismiss() {
        dialog?.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        ShareManager.getInstance().dismissDialog()
        MessageBus.getInstance().deleteObserver(this)
        if (dialog != null) {
            dialog!!.release()
        }
    }

    private fun initViews() {
        // An existing dialog is reused with its first setup, and only the click listener below is
        // set again on each call.
        dialog = dialog ?: CommonDialog(this).build().apply {
            setTitleVisibility(View.GONE)
            setDescribe(mContext.getString(R.string.hide_task_title))
            setRightText(mContext.getString(R.string.hide_task_right))
            setRightBackground(null as Drawable?)
            setRightTextColor(Color.parseColor("#000000"))
            setLeftTextColor(Color.parseColor("#000000"))
            setLeftText(mContext.getString(R.string.hide_task_left))
            setCanceledOnTouchOutside(false)
            setButtonsClickListener()
            setDismissListener(this@TaskWebActivity)
        }
        dialog!!.setClickListener(object : CommonDialog.DialogClickListener {
            override fun onDialogClickListener(i: Int) {
                // Both buttons release the dialog. Only the right one also opens the task page
                // with a header, tagging the launch with fixed log fields.
                if (i == R.id.text_left) {
                    dialog!!.release()
                } else if (i == R.id.text_right) {
                    dialog!!.release()
                    val info = ActiveLogInfo()
                    info.isoutlink = "0"
                    info.urlfrom = "qdrw"
                    info.urlto = "ttxz"
                    info.level1 = "wdhy"
                    BookWebActivity.startWebWithHead(mContext, ApiEndpoints.novelTaskPageUrl, "", info)
                }
            }
        })
        dialog!!.show()
    }
}
