package com.lannonex.novel.config

import android.app.Application
import android.webkit.WebView
import com.lannonex.ltr.webview.SonicRuntimeImpl
import com.lannonex.ltr.webview.SonicWebBridge
import com.tencent.sonic.sdk.c
import com.tencent.sonic.sdk.g
import com.tencent.sonic.sdk.j
import com.tencent.sonic.sdk.l
import com.tencent.sonic.sdk.o

/**
 * Every method prints and swallows exceptions, so a failed call leaves earlier state unchanged and
 * gives callers no signal.
 */
class SonicSessionManager{

    private var sonicClient: SonicWebBridge? = null
    private var sonicSession: l? = null

    // 初始化
    fun init(application: Application?) {
        try {
            if (!g.b()) {
                g.a(SonicRuntimeImpl(
                    application) as j?,
                    c.a().a())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun createSession(requestUrl: String?) {
        try {
            // A null requestUrl becomes the string "null" through toString().
            sonicSession = g.a().a(requestUrl.toString(), o.a().a())

            // A new bridge is made only when a session comes back; otherwise any earlier bridge
            // stays.
            sonicSession?.let {
                sonicClient = SonicWebBridge()
                it.a(sonicClient)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing until createSession has produced a bridge.
     */
    fun bindWebView(webView: WebView?) {
        try {
            sonicClient?.setWebView(webView)
            sonicClient?.b()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun writeSessionData(content: String?) {
        try {
            sonicSession?.o()?.b(content)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun readSessionData(content: String?): Any? {
        var readObject: Any? = null
        try {
            // Null is returned when there is no session, the lookup gives null, or it throws.
            readObject = sonicSession?.o()?.a(content)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return readObject
    }

    /**
     * Only the bridge is cleared; the session is kept, so later reads and writes still reach it.
     */
    fun release() {
        try {
            sonicClient?.destroyWebView()
            sonicClient = null
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private var instance: SonicSessionManager? = null
        /**
         * Lazily creates the shared instance on the first call.
         */
        fun obtain(): SonicSessionManager {
            if (getInstance() == null) {
                synchronized(SonicSessionManager::class.java) {
                    setInstance(SonicSessionManager())
                }
            }
            return getInstance()!!
        }

        private fun getInstance(): SonicSessionManager? {
            return instance
        }

        private fun setInstance(sonicSessionManager: SonicSessionManager?) {
            instance = sonicSessionManager
        }
    }
}
