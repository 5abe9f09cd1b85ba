package com.quadelor.main.common.view.activity

import android.webkit.WebView
import com.quadelor.main.host.AppHost
import org.robolectric.Shadows.shadowOf
import java.net.URL

/**
 * The browser engine's part for a WebView under Robolectric (which loads nothing itself): loads the page the app asked
 * for from its server and follows where the page sends the browser (a refresh or the first link), each step through
 * the app's WebViewClient as a real engine calls it.
 */
object WebPages {

    fun follow(webView: WebView) {
        val client = shadowOf(webView).webViewClient
        var url = shadowOf(webView).lastLoadedUrl
        repeat(5) {
            client.onPageStarted(webView, url, null)
            val page = URL(url).readText()
            client.onPageFinished(webView, url)
            AppHost.settle(2)
            url = Regex("url=([^\"'>]+)|href=\"([^\"]+)\"").find(page)?.groupValues?.drop(1)?.first { it.isNotEmpty() } ?: return
            if (client.shouldOverrideUrlLoading(webView, url)) return
        }
    }
}
