/*
 * Shows a server web page full screen in a WebView. The page address is the base URL plus "/api/"
 * plus a path decoded from the repository's encoded parts, with the API token appended as a query
 * parameter. Ten seconds after opening, it posts a runnable built with this activity once on a
 * main-thread handler. onDestroy removes that runnable.
 */
package com.vellenix.laucher

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.webkit.WebViewClient
import unnamed.AppConstants
import unnamed.AppContext
import unnamed.LauncherConfigRepository
import unnamed.MultiTaskRunnable

class SupportActivity : AppContext() {
    private lateinit var webView: WebView
    lateinit var apiManager: LauncherConfigRepository
    val bloqueioHandler = Handler(Looper.getMainLooper())
    private var bloqueioRunnable: Runnable? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        apiManager = LauncherConfigRepository(this)
        // 📊 Log de abertura da SupportActivity

        apiManager.sendRemoteRequest(
            eventCode = "screen_view",
            screen = "SupportActivity",
            device = null
        )

        // 🔥 WEBVIEW FULL SCREEN
        webView = WebView(this)
        setContentView(webView)

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true

        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true

        webView.webViewClient = WebViewClient()

        val baseUrl = AppConstants.baseUrl(apiManager.context)
        val path = LauncherConfigRepository.hexToText(
            LauncherConfigRepository.joinStrings(apiManager.encodedPathI)
        )
        val url = "$baseUrl/api/$path"

        // The token travels in the query string of every load of this page.
        webView.loadUrl("$url?token=${AppConstants.apiToken()}")

        iniciarVerificacaoBloqueio()
    }

    private fun iniciarVerificacaoBloqueio() {

        bloqueioRunnable = MultiTaskRunnable(this, 17)

        // Fires once after 10000 ms; nothing here reposts it.
        bloqueioHandler.postDelayed(bloqueioRunnable!!, 10000)
    }


    override fun onBackPressed() {
        // Back steps through the page's own history first, and closes the screen only when no
        // history is left.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
    }

    override fun onDestroy() {

        bloqueioRunnable?.let {
            bloqueioHandler.removeCallbacks(it)
        }

        // Also clears any other callbacks or messages posted to this handler.
        bloqueioHandler.removeCallbacksAndMessages(null)

        super.onDestroy()

    }



}
