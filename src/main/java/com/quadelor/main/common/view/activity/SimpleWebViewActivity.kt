/*
 * Shows HTML passed in by the caller in a WebView with zoom, a wide viewport and JavaScript
 * enabled. onCreate reads the "extra_data" string. If it is missing or empty, the screen finishes
 * before any views are bound. Otherwise it binds views, sets up the toolbar, configures the
 * WebView and then loads the HTML. The toolbar home action closes the screen.
 */
package com.quadelor.main.common.view.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.Toolbar

import butterknife.BindView

import com.quadelor.main.R
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.framework.utils.UIController

class SimpleWebViewActivity : CISBaseActivity() {

    @JvmField
    @BindView(R.id.web_view)
    var webView: WebView? = null
    @BindView(R.id.toolbar)
    lateinit var mToolbar: Toolbar


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        setContentView(R.layout.activity_simple_web_view)
        val htmlData = intent.getStringExtra("extra_data")
        // The check runs before injectViews, so an empty payload closes the screen without
        // touching the bound views.
        if (htmlData == null || htmlData.isEmpty()) {
            finish()
            return
        }
        injectViews()
        initToolbar(mToolbar)
        UIController.colorizeToolbarActions(mToolbar, R.attr.toolbarIconColor)
        initWebView()
        setUpHTMLContent(htmlData)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initWebView() {
        if (webView != null) {
            webView!!.settings.javaScriptEnabled = true
            webView!!.settings.useWideViewPort = true
            webView!!.settings.displayZoomControls = true
            webView!!.settings.builtInZoomControls = true
            webView!!.settings.loadWithOverviewMode = true
            webView!!.isClickable = true
            // A scale of 0 leaves sizing to the WebView, which with overview mode and wide
            // viewport fits the page to the screen width.
            webView!!.setInitialScale(0)
            // A plain client keeps link taps loading inside this WebView instead of handing them
            // to another app.
            webView!!.webViewClient = WebViewClient()
        }

    }

    private fun setUpHTMLContent(htmlData: String) {
        if (webView != null) {
            // With a null base URL, relative URLs in the HTML have nothing to resolve against.
            webView!!.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null)
        }
    }
}
