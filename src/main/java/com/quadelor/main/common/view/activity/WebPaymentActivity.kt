/*
 * Runs a web payment page in a WebView and closes once navigation reaches the success or fail
 * address. onCreate reads the URLs from the intent, configures the WebView with the shared client
 * and loads the payment URL. The client switches between loading, error and content views, using
 * isErrorReceived to remember a failed main-frame load. Each navigation goes through processUrl,
 * which matches the success and fail prefixes and shows a result alert that finishes the screen.
 * Back and toolbar home both ask for confirmation before leaving.
 */
package com.quadelor.main.common.view.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.Toolbar

import butterknife.BindView
import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.R
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseView
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.widget.common.TextView

class WebPaymentActivity : CISBaseActivity() {

    override fun getScreenName(): String = "Payment"

    override fun getSection(): FAManager.Section = FAManager.Section.PAYMENT

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar
    @JvmField
    @BindView(R.id.web_view)
    var webView: WebView? = null
    @BindView(R.id.view_loading)
    lateinit var loadingView: View
    @BindView(R.id.view_error)
    lateinit var errorView: View
    @BindView(R.id.error_title)
    lateinit var errorTitle: TextView

    /**
     * These are set once from intent extras; paymentUrl, successUrl and failUrl are dereferenced
     * with !!, so the caller must supply all three.
     */
    private var paymentUrl: String? = null
    private var successUrl: String? = null
    private var failUrl: String? = null
    private var paymentSum: String? = null
    /**
     * Cleared at each page start and set by a main-frame error, so onPageFinished shows content
     * only when the current load did not fail.
     */
    private var isErrorReceived: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_payment)
        injectViews()
        initToolbar(toolbar)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
        // This must run before processPayment, because loadUrl reads paymentUrl.
        initPaymentData()
        initWebView()
        processPayment()
        sendFAScreen()
    }

    private fun initPaymentData() {
        paymentUrl = intent.getStringExtra("extra_payment_url")
        failUrl = intent.getStringExtra("extra_fail_url")
        successUrl = intent.getStringExtra("extra_success_url")
        paymentSum = intent.getStringExtra("extra_payment_sum")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Home is routed through onBackPressed so it also asks for confirmation.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        showAlert(getString(R.string.dialog_cancel_title_message), object : BaseView.OnAlertClickListener {
            override fun onClickPositive() {
                // This calls the base activity's back handling, skipping this override, so
                // confirming leaves instead of reopening the dialog.
                super@WebPaymentActivity.onBackPressed()
            }

            override fun onClickNegative() {

            }
        })
    }

    private fun initWebView() {
        if (webView != null) {
            webView!!.settings.javaScriptEnabled = true
            webView!!.settings.useWideViewPort = true
            webView!!.settings.displayZoomControls = false
            webView!!.settings.builtInZoomControls = false
            webView!!.settings.loadWithOverviewMode = true
            webView!!.isClickable = true
            webView!!.setInitialScale(0)
            // The client property is initialised when the activity is constructed, so it is
            // already set here although it is declared further down.
            webView!!.webViewClient = webViewClient
        }
    }

    private fun processPayment() {
        if (webView != null) {
            webView!!.webViewClient = webViewClient
        }
        webView?.loadUrl(paymentUrl!!)
    }

    /**
     * showLoading, showErrorLayout and showContent each show one of the web, loading and error
     * views and hide the other two.
     */
    private fun showLoading() {
        hideView(webView!!)
        hideView(errorView)
        showView(loadingView)
    }

    private fun showErrorLayout(message: String) {
        hideView(webView!!)
        hideView(loadingView)
        showView(errorView)
        errorTitle.text = message
    }

    private fun showContent() {
        hideView(loadingView)
        hideView(errorView)
        showView(webView!!)
    }

    @OnClick(R.id.action_try_again)
    fun onTryAgainClick(v: View) {
        if (webView != null) {
            // Reloading fires onPageStarted again, which clears the error flag and brings back the
            // loading view.
            webView!!.reload()
        }
    }

    private val webViewClient: WebViewClient = object : WebViewClient() {
        // Returning true stops the WebView from loading a success or fail address, so that page
        // never appears; false lets any other URL load normally.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return processUrl(url)
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            isErrorReceived = false
            showLoading()
        }

        // If a main-frame error arrives first, the flag is set and the error layout stays even
        // though this callback still fires.
        override fun onPageFinished(view: WebView, url: String) {
            if (!isErrorReceived) {
                showContent()
            }
        }

        // This overload also fires for subresources, so only a failed main-frame request
        // switches to the error layout.
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            if (!request.isForMainFrame) {
                return
            }
            isErrorReceived = true
            showErrorLayout(getString(R.string.server_error))
        }
    }

    private fun processUrl(url: String): Boolean {
        // An empty URL is never intercepted.
        if (url.isEmpty()) {
            return false
        }
        // This is a prefix match, so the success URL followed by extra query parameters still
        // counts; success is tested first, so if one prefix contains the other, success wins.
        if (url.startsWith(successUrl!!)) {
            processSuccessResult()
            return true
        }
        if (url.startsWith(failUrl!!)) {
            processFailResult()
            return true
        }
        return false
    }

    private fun processSuccessResult() {
        // All three views are hidden so only the result alert is visible; its button finishes the
        // screen.
        hideView(webView!!)
        hideView(loadingView)
        hideView(errorView)
        showAlert(getString(R.string.payment_success), MaterialDialog.SingleButtonCallback { dialog, which ->
            finish()
        })
    }

    private fun processFailResult() {
        hideView(webView!!)
        hideView(loadingView)
        hideView(errorView)
        showAlert(getString(R.string.payment_fail), MaterialDialog.SingleButtonCallback { dialog, which ->
            finish()
        })
    }
}
