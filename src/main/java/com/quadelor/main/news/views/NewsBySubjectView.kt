/*
 * Shows the news for one subject as a horizontal list. Build stores the subject id, sets up the
 * views and starts a background request. The request callbacks switch between loading, error and
 * content states. A non-empty result replaces the list and rebuilds the adapter. Tapping an item
 * opens the details screen with that News item.
 */
package com.quadelor.main.news.views

import android.content.Intent
import android.os.Parcelable
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.quadelor.main.R
import com.quadelor.main.common.themeColor
import com.quadelor.main.common.extensions.isSafePosition
import com.quadelor.main.common.extensions.isTablet
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.view.views.AbstractDetailsView
import com.quadelor.main.framework.async.BackgroundTasksController
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.news.adapter.NewsSimpleAdapter
import com.quadelor.main.news.api.GetNewsBySubjectRequest
import com.quadelor.main.news.api.NewsResponse
import com.quadelor.main.news.details.NewsDetailsActivity
import com.quadelor.main.news.models.News
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.WowRecyclerView
import com.quadelor.main.widget.common.TextView

@InjectContent(R.layout.layout_news_by_subject_view)
class NewsBySubjectView : AbstractDetailsView<String>(), LoaderTaskCallback {

    @JvmField @BindView(R.id.list) var recyclerView: RecyclerView? = null
    @JvmField @BindView(R.id.view_error) var error: View? = null
    @JvmField @BindView(R.id.view_loading) var loading: View? = null
    @JvmField @BindView(R.id.error_title) var errorTitle: TextView? = null
    @JvmField @BindView(R.id.btn_try_again) var tryAgain: View? = null

    /**
     * Set in build; runTaskBody asserts it non-null, so build must run before the task executes.
     */
    private var subjectId: String? = null
    private val data: MutableList<News> = mutableListOf()

    override fun build(model: String) {
        subjectId = model
        initUI()
        loadData()
    }

    private fun initUI() {
        // The retry button is hidden, so a failed load offers no retry from this view.
        UIController.hideView(tryAgain)
        loading?.setBackgroundColor(themeColor(context, R.attr.mainBackgroundColor))
        error?.setBackgroundColor(themeColor(context, R.attr.mainBackgroundColor))
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    private fun loadData() {
        executeAsync(this)
    }

    override fun onPreExecute() = showLoading()

    override fun runTaskBody(): BaseApiResponse {
        return GetNewsBySubjectRequest(subjectId!!).executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        // Results arriving while the hosting screen is finishing are dropped, so no views are
        // touched.
        if (context!!.isFinishing) return
        val newsResponse = response as NewsResponse
        // An empty result shows the empty-data message and returns early. The previous data is
        // kept.
        if (newsResponse.result!!.data.isEmpty()) {
            showError(getString(R.string.no_comments))
            return
        }
        data.replace(newsResponse.result!!.data)
        fillUI()
        showContent()
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (context!!.isFinishing) return
        // An empty-data error shows the same message as an empty result; other codes get the
        // message the context maps from the code.
        if (errorCode == BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) showError(getString(R.string.no_comments))
        else showError(context!!.getErrorMessage(errorCode))
    }

    private fun fillUI() {
        // A new adapter and click listener are attached on each successful load.
        val adapter = NewsSimpleAdapter(context!!, data)
        adapter.setHasStableIds(true)
        // Item sizes are only requested on tablets.
        adapter.needToSetItemSizes = context!!.isTablet()
        recyclerView!!.adapter = adapter
        WowRecyclerView.ItemClickSupport.addTo(recyclerView!!).setOnItemClickListener { _, position, _ ->
            if (data.isSafePosition(position)) {
                val intent = Intent(context, NewsDetailsActivity::class.java).apply {
                    // The tapped News is cast to Parcelable and put under the "selected" key.
                    putExtra("selected", this@NewsBySubjectView.data[position] as Parcelable)
                }
                context!!.startActivity(intent)
            }
        }
    }

    // private method to access base controller
    private fun executeAsync(callback: LoaderTaskCallback) = BackgroundTasksController().executeAsync(callback)

    // ui state switching
    private fun showLoading() = UIController.hideViews(recyclerView, error).also { UIController.showView(loading) }
    private fun showContent() = UIController.hideViews(error, loading).also { UIController.showView(recyclerView) }
    /**
     * Like the other state helpers, this hides the other two panels before showing its own, so
     * only one of list, loading and error is visible; it also sets the error title.
     */
    private fun showError(error: String) = UIController.hideViews(recyclerView, loading).also {
        UIController.showView(this.error)
        errorTitle?.text = error
    }
}
