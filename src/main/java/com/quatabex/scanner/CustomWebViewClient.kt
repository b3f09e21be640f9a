package com.quatabex.scanner

import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class CustomWebViewClient : WebViewClient() {
    /**
     * 链接在本WebView中打开, 不跳转到外部浏览器
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        Log.i(this::class.simpleName, "shouldOverrideUrlLoading() ${request?.url}")
        return false
    }
}
