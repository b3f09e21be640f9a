/*
 * Logs WebView console messages with their line and source, and logs the page URL once loading
 * completes. Both overrides still pass through to the default handling.
 */
package com.quatabex.scanner

import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView

class CustomWebChromeClient : WebChromeClient() {
    /**
     * 输出控制台信息
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        Log.i(this::class.simpleName, "onConsoleMessage() \t " + consoleMessage!!.message() + " \n\t -- line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId())
        return super.onConsoleMessage(consoleMessage)
    }

    /**
     * 网页加载完成时输出日志
     */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // Only the final value is logged, which keeps intermediate progress steps out of the log.
        if (newProgress == 100) {
            Log.i(this::class.simpleName, "onProgressChanged() ${view?.url} Progress = 100%!")
        }
    }

}
