/*
 * Reads an advert id and host from the launching intent and fetches that single advert on a
 * background task. It then passes the advert as a Parcelable to BoardDetailsActivity and finishes.
 * While the request runs, a FourStateLayout switches between loading, empty and error views. The
 * error view's retry button repeats the request with the stored host and id. Leaving through
 * missing extras, the toolbar home button or the back key reopens MainActivity instead of
 * returning to the screen below.
 */
package com.quadelor.main.board

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible

import butterknife.BindView

import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.board.api.GetSingleAddvertResponse
import com.quadelor.main.board.api.GetSingleAdvertRequest
import com.quadelor.main.board.model.BoardModel
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.fourstatelayout.FourStateLayout
import com.quadelor.main.repository.net.BaseApiResponse

/**
 * Loads an advert from an intercepted link and opens its details screen.
 */
class BoardInterceptorActivity : CISBaseActivity() {

    @JvmField
    @BindView(R.id.toolbar)
    var toolbar: Toolbar? = null
    @JvmField
    @BindView(R.id.four_state)
    var fourState: FourStateLayout? = null

    private var emptyLayout: View? = null
    private var errorLayout: View? = null
    private var loadingLayout: View? = null
    private var retryButton: Button? = null
    private var errorTitle: TextView? = null
    /**
     * The id and host are kept after the first load so that a retry can send the same request
     * again.
     */
    private var advertId: String? = null
    private var host: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.four_states_base)
        // Views must be injected before initToolbar and initFourState read toolbar and fourState.
        // Otherwise both stay null and their safe calls silently do nothing.
        injectViews()
        initToolbar(toolbar)
        toolbar?.isVisible = true
        title = getString(R.string.title_board)
        initFourState()
        processIntentData()
    }

    private fun processIntentData() {
        // Both extras are required. If either is missing there is nothing to load, and the
        // activity leaves at once.
        if (intent.hasExtra("intercepted_id") && intent.hasExtra("intercepted_host")) {
            advertId = intent.getStringExtra("intercepted_id")
            host = intent.getStringExtra("intercepted_host")
            loadAdvert(host, advertId)
        } else {
            onBackPress()
        }
    }

    private fun initFourState() {
        // Each state layout is inflated once without a parent and kept in its field.
        if (emptyLayout == null) {
            emptyLayout = LayoutInflater.from(this).inflate(R.layout.layout_empty, null)
        }
        if (errorLayout == null) {
            errorLayout = LayoutInflater.from(this).inflate(R.layout.layout_error, null)
        }
        if (loadingLayout == null) {
            loadingLayout = LayoutInflater.from(this).inflate(R.layout.layout_loading, null)
        }
        retryButton = errorLayout?.findViewById(R.id.btn_try_again)
        errorTitle = errorLayout?.findViewById(R.id.error_title)
        // An empty LinearLayout is passed as the content view, because a successful load leaves
        // for the details screen instead of showing content here.
        fourState?.initFourStates(LinearLayout(this), loadingLayout!!, emptyLayout!!, errorLayout!!)
        retryButton?.setOnClickListener {
            onRetryClick()
        }
    }

    protected fun showLoading() {
        fourState?.showLoading()
    }

    protected fun showEmpty() {
        fourState?.showEmpty()
    }

    protected fun showError(message: String) {
        errorTitle?.text = message
        fourState?.showError()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPress()
                return true
            }
            else -> return false
        }
    }

    override fun onBackPressed() {
        onBackPress()
    }

    private fun onRetryClick() {
        loadAdvert(host, advertId)
    }

    private fun onBackPress() {
        val intent = Intent(this, MainActivity::class.java)
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is brought forward
        // and the activities above it are removed. It receives this intent instead of a new
        // instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("StartMain", true)
        startActivity(intent)
        finish()
    }

    private fun loadAdvert(host: String?, id: String?) {
        execute(object : LoaderTaskCallback {
            override fun onPreExecute() {
                showLoading()
            }

            // This runs off the main thread, and both values are asserted non-null. They come from
            // the intent extras checked in processIntentData.
            override fun runTaskBody(): BaseApiResponse {
                val request = GetSingleAdvertRequest(host!!, id!!)
                return request.executeRequest()
            }

            override fun onTaskFinish(response: BaseApiResponse) {
                // The response is cast to the single-advert response type, and its result is
                // asserted non-null before the details screen opens.
                val apiResponse = response as GetSingleAddvertResponse
                startDetailsScreen(apiResponse.result!!)
            }

            override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
                // getErrorMessage turns the code into text for the error layout, which also holds
                // the retry button.
                showError(getErrorMessage(errorCode))
            }
        })
    }

    private fun startDetailsScreen(model: BoardModel) {
        val intent = Intent(this, BoardDetailsActivity::class.java)
        intent.putExtra("model", model as Parcelable)
        intent.putExtra("deep_link", true)
        startActivity(intent)
        // Finishing removes this activity from the back stack, so going back from the details
        // screen skips the loading screen.
        finish()
    }
}
