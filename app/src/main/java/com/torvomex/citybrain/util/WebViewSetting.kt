package com.torvomex.citybrain.util

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar

/**
 * Sets up a WebView and loads the url. When the caller has not set a WebChromeClient, one is set
 * that shows the page's progress on progressBar and hides it at 100.
 */
class WebViewSetting(private val webView: WebView, private val progressBar: ProgressBar) {

    @SuppressLint("SetJavaScriptEnabled")
    fun setting(url: String?, context: Context) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        if (webView.webChromeClient == null) {
            webView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    if (newProgress == 100) {
                        progressBar.visibility = View.GONE
                    } else {
                        progressBar.visibility = View.VISIBLE
                        progressBar.progress = newProgress
                    }
                }
            }
        }
        webView.loadUrl(url)
    }

    /**
     * News pages: fixed text size and single-column layout.
     */
    fun newsSetting(url: String?, context: Context) {
        webView.settings.textZoom = 100
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        setting(url, context)
    }
}
