/*
 * Takes an auto id and host from intent extras, fetches that single auto over the network, then
 * opens AutoDetailsActivity with it and finishes. While the request runs, a FourStateLayout shows
 * a loading view. On failure it shows an error view whose retry button repeats the request with
 * the stored mAutoId and mHost. Every exit path (back press, the home button or missing extras)
 * returns to MainActivity through onBackPress. onCreate must call injectViews before initToolbar
 * and initFourState, because both use the bound views.
 */
package com.quadelor.main.auto

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import butterknife.BindView
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.auto.api.GetSingleAutoRequest
import com.quadelor.main.auto.api.GetSingleAutoResponse
import com.quadelor.main.auto.model.AutoEntity
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.fourstatelayout.FourStateLayout
import com.quadelor.main.repository.net.BaseApiResponse

/**
 * Helper class for opening AutoDetailsScreen from deep link intent.
 */

class AutoInterceptorActivity : CISBaseActivity() {

    @JvmField
    @BindView(R.id.four_state)
    var mFourState: FourStateLayout? = null

    @JvmField
    @BindView(R.id.toolbar)
    var toolbar: Toolbar? = null

    /**
     * The three state views are inflated at most once in initFourState and handed to the
     * FourStateLayout.
     */
    private var mEmptyLayout: View? = null
    private var mErrorLayout: View? = null
    private var mLoadingLayout: View? = null
    private var mErrorTitle: TextView? = null
    /**
     * Id and host are kept so onRetryClick can repeat exactly the same request.
     */
    private var mAutoId: String? = null
    private var mHost: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.four_states_base)
        injectViews()
        initToolbar(toolbar)
        showView(toolbar!!)
        title = getString(R.string.title_auto)
        initFourState()
        // Must come after initFourState, because loadAuto calls showLoading on mFourState right
        // away.
        processIntentData()
    }

    private fun processIntentData() {
        // Both extras are required; if either is missing there is nothing to load, so the screen
        // leaves for MainActivity.
        if (intent.hasExtra("intercepted_id") && intent.hasExtra("intercepted_host")) {
            mAutoId = intent.getStringExtra("intercepted_id")
            mHost = intent.getStringExtra("intercepted_host")
            loadAuto(mHost, mAutoId)
        } else {
            onBackPress()
        }
    }

    private fun initFourState() {
        if (mEmptyLayout == null) {
            mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.layout_empty, null)
        }
        if (mErrorLayout == null) {
            mErrorLayout = LayoutInflater.from(this).inflate(R.layout.layout_error, null)
        }
        if (mLoadingLayout == null) {
            mLoadingLayout = LayoutInflater.from(this).inflate(R.layout.layout_loading, null)
        }
        // mErrorTitle is kept so showError can write the message into the error view.
        val tryAgain = mErrorLayout!!.findViewById<Button>(R.id.btn_try_again)!!
        mErrorTitle = mErrorLayout!!.findViewById(R.id.error_title)
        // A fresh empty LinearLayout serves as the content state, because success leaves for the
        // details screen instead of showing content here.
        mFourState!!.initFourStates(LinearLayout(this), mLoadingLayout!!, mEmptyLayout!!, mErrorLayout!!)
        tryAgain.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                onRetryClick()
            }
        })
    }

    protected fun showLoading() {
        mFourState!!.showLoading()
    }

    protected fun showEmpty() {
        mFourState!!.showEmpty()
    }

    protected fun showError(message: String) {
        mErrorTitle!!.text = message
        mFourState!!.showError()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPress()
                true
            }
            else -> false
        }
    }

    override fun onBackPressed() {
        onBackPress()
    }

    private fun onRetryClick() {
        loadAuto(mHost, mAutoId)
    }

    private fun onBackPress() {
        val intent = Intent(this, MainActivity::class.java)
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity on the back stack is reused and
        // the activities above it are removed, instead of a new instance being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("StartMain", true)
        startActivity(intent)
        finish()
    }

    private fun loadAuto(host: String?, id: String?) {
        execute(object : LoaderTaskCallback {
            override fun onPreExecute() {
                showLoading()
            }

            override fun runTaskBody(): BaseApiResponse? {
                // host and id are only used after processIntentData has confirmed both extras
                // exist.
                return GetSingleAutoRequest(host!!, id!!).executeRequest()
            }

            override fun onTaskFinish(response: BaseApiResponse) {
                val autoResponse = (response as GetSingleAutoResponse)
                startDetailsScreen(autoResponse.result!!)
            }

            override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
                // The error code is turned into a user message, and the error state shows it
                // together with the retry button.
                showError(getErrorMessage(errorCode))
            }
        })
    }

    private fun startDetailsScreen(entity: AutoEntity) {
        val intent = Intent(this, AutoDetailsActivity::class.java)
        intent.putExtra("model", entity)
        // The "deep_link" flag marks how the details screen was opened. Finishing here means back
        // from details does not return to this screen.
        intent.putExtra("deep_link", true)
        startActivity(intent)
        finish()
    }
}
