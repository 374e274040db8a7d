/*
 * Wraps the process-wide Sonic engine for one page at a time. init creates the engine once, and
 * createSession opens a session and binds a fresh SonicWebBridge client to it. bindWebView then
 * attaches the WebView and marks the client ready, after which writeSessionData and
 * readSessionData go through that session's client. Calls after init skip their work when the
 * session or client is absent, and every method prints exceptions instead of throwing them.
 * Callers share one instance obtained through obtain.
 */
package com.lannonex.novel.config

import android.app.Application
import android.webkit.WebView
import com.lannonex.ltr.webview.SonicRuntimeImpl
import com.lannonex.ltr.webview.SonicWebBridge
import com.tencent.sonic.sdk.SonicConfig
import com.tencent.sonic.sdk.SonicEngine
import com.tencent.sonic.sdk.SonicRuntime
import com.tencent.sonic.sdk.SonicSession
import com.tencent.sonic.sdk.SonicSessionConfig

class SonicSessionManager{

    private var sonicClient: SonicWebBridge? = null
    private var sonicSession: SonicSession? = null

    // 初始化
    fun init(application: Application?) {
        try {
            // The engine is created only while getting an instance is not yet allowed, so repeated
            // init calls keep the first engine.
            if (!SonicEngine.isGetInstanceAllowed()) {
                SonicEngine.createInstance(SonicRuntimeImpl(
                    application) as SonicRuntime?,
                    SonicConfig.Builder().build())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun createSession(requestUrl: String?) {
        try {
            // A null requestUrl is passed on as the text "null" by toString.
            sonicSession = SonicEngine.getInstance().createSession(requestUrl.toString(), SonicSessionConfig.Builder().build())

            sonicSession?.let {
                sonicClient = SonicWebBridge()
                it.bindClient(sonicClient)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun bindWebView(webView: WebView?) {
        try {
            sonicClient?.setWebView(webView)
            sonicClient?.clientReady()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun writeSessionData(content: String?) {
        try {
            sonicSession?.sessionClient?.pageFinish(content)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun readSessionData(content: String?): Any? {
        var readObject: Any? = null
        try {
            // Returns null when there is no session or the request throws.
            readObject = sonicSession?.sessionClient?.requestResource(content)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return readObject
    }

    fun release() {
        try {
            // Only the client is dropped; sonicSession keeps its last value until createSession
            // replaces it.
            sonicClient?.destroyWebView()
            sonicClient = null
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private var instance: SonicSessionManager? = null
        /**
         * Creates the shared instance on the first call; later calls return the same one.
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
