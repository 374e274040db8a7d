/*
 * Shows a web page with a share button in the title bar and listens to the shared MessageBus. The
 * start helpers build the launch Intent. onCreate registers the observer and reads share_click
 * before initTitleBar uses it, and onDestroy unregisters it. Bus code 6 ends the page refresh, and
 * code 10 sends pendingCard to the page's JavaScript after a short delay.
 */
package com.lannonex.ltr

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.lannonex.novel.bean.ActiveLogInfo
import com.lannonex.novel.bean.NotifyMsgBean
import com.lannonex.novel.config.MessageBus
import com.lannonex.novel.log.ActiveLogReporter
import com.lannonex.novel.share.image.ShareManager
import com.lannonex.novel.ui.avtivity.BookWebActivity
import com.lannonex.novel.view.widget.TitleBar
import java.io.Serializable
import java.util.Observable
import java.util.Observer

class MarketWebActivity : BookWebActivity(), Observer {
    /**
     * Value passed to the page's turnCard function on a code 10 message; it is cleared once sent,
     * so each value is delivered at most once.
     */
    private var pendingCard: String? = null
    //由 Intent 参数 share_click 控制是否上报分享点击
    private var shareClick = true

    companion object {
        fun start(context: Context, url: String, title: String, jsonLogParam: ActiveLogInfo) {
            val intent = Intent(context, MarketWebActivity::class.java)
            intent.putExtra("web_url", url)
                    .putExtra("web_title", title)
                    .putExtra("json_log", jsonLogParam as Serializable)
                    .putExtra("enableRefresh", true)
                    .putExtra("web_head", false)
            context.startActivity(intent)
        }

        /**
         * 不做分享点击事件上报 share_click=false
         */
        fun startWithoutShareClick(context: Context, url: String, title: String, jsonLogParam: ActiveLogInfo) {
            val intent = Intent(context, MarketWebActivity::class.java)
            intent.putExtra("web_url", url)
                    .putExtra("web_title", title)
                    .putExtra("json_log", jsonLogParam as Serializable)
                    .putExtra("enableRefresh", true)
                    .putExtra("share_click", false)
                    .putExtra("web_head", false)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MessageBus.getInstance().addObserver(this)
        // The default is true, so launches through start, which sets no share_click extra, do
        // report share clicks.
        shareClick = intent.getBooleanExtra("share_click",true)
        initTitleBar()
    }

    private fun initTitleBar() {
        titleBar.setRightBtnVisible(true)
        titleBar.setRightImgBtn(R.drawable.btn_share_icon)
        titleBar.setRightBtnOnClickListener (object : TitleBar.RightBtnOnClickListener {
            override fun onRightBtnClick() {
                // Reporting depends on the flag, but the page's goShare function is called on
                // every click either way.
                if (shareClick){
                    ActiveLogReporter.getInstance().reportUrl("160")
                }
                agentWeb.jsEntraceAccess.quickCallJs("goShare")
            }
        })
    }

    override fun onResume() {
        // Safe calls on agentWeb mean a null web agent skips the lifecycle resume instead of
        // throwing.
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
                    //延迟触发翻卡
                    if (!TextUtils.isEmpty(pendingCard)) {
                        // pendingCard is read when the 100 ms callback runs, not when it is
                        // posted, so a value assigned in between is the one sent.
                        refreshHandler.postDelayed({
                            agentWeb.jsEntraceAccess.quickCallJs("turnCard", pendingCard)
                            pendingCard = null
                        }, 100)
                    }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ShareManager.getInstance().dismissDialog()
        // Unregistering stops the bus from holding this finished activity and calling update on
        // it.
        MessageBus.getInstance().deleteObserver(this)
    }
}
