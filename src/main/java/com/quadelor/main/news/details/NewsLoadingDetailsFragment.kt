/*
 * Shows one news item fetched over the network, switching a FourStateLayout between loading,
 * empty, error and content views, each with its own toolbar. If onViewCreated finds a model
 * already present it builds content at once; otherwise it starts the task. The task's callbacks
 * then run in order: onPreExecute shows loading, runTaskBody sends a NewsRequest built from
 * siteUrl and requestForm, and onTaskFinish or onTaskFinishWithError picks the final state. The
 * layout's current state is written to the bundle under "tag" and read back in onCreateView.
 */
package com.quadelor.main.news.details

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.quadelor.main.R
import com.quadelor.main.common.events.OnBottomDialogElementSelectedEvent
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.fourstatelayout.FourStateLayout
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.news.api.NewsRequest
import com.quadelor.main.news.api.NewsResponse
import com.quadelor.main.news.models.News
import com.quadelor.main.news.models.NewsRequestForm
import com.quadelor.main.repository.net.BaseApiResponse
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.squareup.otto.Subscribe

class NewsLoadingDetailsFragment : AbstractNewsDetailsFragment(), LoaderTaskCallback {

    @Arg("id")
    @State("id")
    private var newsId: String? = null
    @Arg("url")
    @State("url")
    private var siteUrl: String? = null

    @State("request_form")
    protected val requestForm = NewsRequestForm()

    @State("model")
    private var newsModel: News? = null

    override fun getNewsModel(): News? {
        return newsModel
    }

    private var root: FourStateLayout? = null
    private var retryButton: Button? = null
    protected var errorTitle: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set once here, so each request the task sends carries this value; runTaskBody only
        // changes ids.
        requestForm.palma = "favorites"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the container's layout params are not applied.
        root = inflater.inflate(R.layout.fragment_news_loading_details, null) as FourStateLayout

        val emptyState: View = inflater.inflate(R.layout.layout_empty_toolbar, null)
        val errorState: View = inflater.inflate(R.layout.layout_error_toolbar, null)
        val loadingState: View = inflater.inflate(R.layout.layout_loading_toolbar, null)

        retryButton = errorState.findViewById(R.id.btn_try_again)
        errorTitle = errorState.findViewById(R.id.error_title)

        // On recreation, the ordinal saved in onSaveInstanceState maps back through values(), e.g.
        // 2 gives the third enum constant. This is set before initFourStates runs.
        savedInstanceState?.run {
            root?.initDefaultState(FourStateLayout.State.values()[getInt("tag")])
        }

        // The first view passed is the content state, next to the three toolbar-only state views.
        root?.initFourStates(view.inflate(baseActivity!!), loadingState, emptyState, errorState)

        // Retry reruns the whole task, so onPreExecute switches back to loading first.
        retryButton?.setOnClickListener { executeAsync(this) }

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A model kept from an earlier instance skips the network call entirely.
        when (getNewsModel() != null) {
            true -> showContent()
            false -> executeAsync(this)
        }
    }

    protected fun showLoading() {
        root?.showLoading()
        val toolbar = findById<Toolbar>(root, R.id.toolbar_loading)
        initToolbar(toolbar)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
        baseActivity?.setTitle(getString(R.string.title_news))
    }

    protected fun showEmpty() {
        root?.showEmpty()
        val toolbar = findById<Toolbar>(root, R.id.toolbar_empty)
        initToolbar(toolbar)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
        baseActivity?.setTitle(getString(R.string.title_news))
    }

    protected fun showError(message: String) {
        errorTitle?.text = message
        root?.showError()
        val toolbar = findById<Toolbar>(root, R.id.toolbar_error)
        initToolbar(toolbar)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
        baseActivity?.setTitle(getString(R.string.title_news))
    }

    /**
     * Needs newsModel set: the !! throws otherwise. It is only reached after a non-null check or
     * right after assignment in onTaskFinish.
     */
    protected fun showContent() {
        build(getNewsModel()!!)

        val toolbar = findById<Toolbar>(root, R.id.toolbar_content)
        initToolbar(toolbar)
        baseActivity?.setTitle(getString(R.string.title_news))

        val toolbarLayout = findById<CollapsingToolbarLayout>(root, R.id.collapsing_toolbar)
        toolbarLayout?.setTitle(getString(R.string.title_news))

        val barLayout = findById<AppBarLayout>(root, R.id.appbar)
        initCollapsingToolbarIconColorChange(toolbarLayout, barLayout, toolbar)

        // creates app bar menu
        activity?.supportInvalidateOptionsMenu()

        // Runs on a later pass of the main-thread queue, after this method returns; isAdded skips
        // it if the fragment was removed in between.
        Handler().post {
            if (isAdded)
                UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
        }
        root?.showContent()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back through the "tag" key in onCreateView.
        outState.putInt("tag", root!!.currentState.ordinal)
    }

    override fun onPreExecute() {
        showLoading()
    }

    override fun runTaskBody(): BaseApiResponse {
        // Requires both id and url arguments; either being null makes the !! throw on the task's
        // thread.
        requestForm.ids = newsId!!
        val request = NewsRequest(siteUrl!!, requestForm)
        return request.executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        // The task can finish after the fragment has been detached, so UI work is skipped then.
        if (!isAdded) return

        (response as? NewsResponse)?.result?.data?.get(0)?.apply {
            newsModel = this
            showContent()
        }
    }

    @Suppress("OverridingDeprecatedMember")
    override fun onTaskFinishWithError(error: Int, e: Throwable) {
        if (!isAdded) return
        // EMPTY_DATA_ERROR gets the empty view; every other code shows the error view with the
        // text from getErrorMessage.
        when (error) {
            BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR -> showEmpty()
            else -> showError(getErrorMessage(error))
        }
    }

    @Subscribe
    override  fun onShareDialogItemSelected(event: OnBottomDialogElementSelectedEvent) {
        super.onShareDialogItemSelected(event)
    }
}
