/*
 * Shows a paged list of comments for one item and page type, loading pages on a background task
 * and reusing cached data when it exists. One async callback serves three kinds of load, and
 * currentAction must be set before every executeAsync call because onPreExecute, runTaskBody,
 * onTaskFinish and onTaskFinishWithError all read it to decide how page, the data list and the
 * load-more footer change. The data list is shared by the adapter, the cache hooks and the task
 * results. It is replaced or appended in place, so the adapter sees changes through
 * notifyDataSetChanged. Writing a new comment is handed to the hosting activity through a listener
 * interface.
 */
package com.quadelor.main.comments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.quadelor.main.R
import com.quadelor.main.comments.adapters.CommentsAdapter
import com.quadelor.main.comments.api.GetCommentsRequest
import com.quadelor.main.comments.api.GetCommentsResponse
import com.quadelor.main.comments.events.OnUpdateCommentsEvent
import com.quadelor.main.comments.models.CommentModel
import com.quadelor.main.comments.models.GetCommentsRequestForm
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.extensions.addUnique
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.view.ViewPagerItem
import com.quadelor.main.common.view.base.BaseFABListFragment
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.RestoreCache
import com.quadelor.main.framework.injector.SaveCache
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.repository.net.BaseApiResponse
import com.google.gson.reflect.TypeToken
import com.squareup.otto.Subscribe
import java.util.ArrayList

class CommentsListFragment : BaseFABListFragment(), LoaderTaskCallback, ViewPagerItem {

    companion object {

        const val ARG_ID = "id"
        const val ARG_PAGE_TYPE = "page_type"
        const val ARG_SHOW_TOOLBAR = "show_toolbar"
        const val ARG_IS_VISIBLE = "is_visible"

        // Kinds of load the running task performs
        private const val ACTION_REQUEST = 0
        private const val ACTION_MORE = 1
        private const val ACTION_REFRESH = 2

        /**
         * Generic list type used in restoreCache to turn the cached wrapper back into a list of
         * CommentModel.
         */
        private val DATA_TYPE = object : TypeToken<ArrayList<CommentModel>>() {

        }.type

        @JvmOverloads
        fun getInstance(id: String, pageType: String, showToolbar: Boolean = true, isVisibleForUser: Boolean = true): CommentsListFragment {

            return CommentsListFragment().apply {

                arguments = Bundle().apply {
                    putString(ARG_ID, id)
                    putString(ARG_PAGE_TYPE, pageType)
                    putBoolean(ARG_SHOW_TOOLBAR, showToolbar)
                    putBoolean(ARG_IS_VISIBLE, isVisibleForUser)
                }
            }
        }
    }

    @Arg(ARG_ID)
    @State(ARG_ID)
    private var id: String? = null

    @Arg(ARG_PAGE_TYPE)
    @State(ARG_PAGE_TYPE)
    private var pageType: String? = null

    @Arg(ARG_SHOW_TOOLBAR)
    @State(ARG_SHOW_TOOLBAR)
    private var showToolbar: Boolean = false

    /**
     * page is the last page requested, and maxPages is the pagesLimit taken from the response on a
     * first load or refresh.
     */
    @State("page") protected var page: Int = 0
    @State("max_pages") protected var maxPages: Int = 0
    @State("current_action") protected var currentAction: Int = 0

    @State("form") private var form: GetCommentsRequestForm = GetCommentsRequestForm()

    private val data = ArrayList<CommentModel>()
    private var listener: OnCommentsListFragmentListener? = null

    /**
     * Only decides whether a failed load on a non-empty list raises an alert.
     */
    private var isVisibleForUser = false

    override fun inflateCustom(inflater: LayoutInflater) {
        emptyLayout = inflater.inflate(R.layout.layout_empty_fab, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read straight from the arguments because this field has no @Arg annotation.
        isVisibleForUser = arguments!!.getBoolean(ARG_IS_VISIBLE)
        super.onCreate(savedInstanceState)

        // A null id or page type is sent in the form as an empty string.
        form.itemId = id ?: ""
        form.pageType = pageType ?: ""
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)

        initUI()

        // A non-empty list here was filled from the cache, so no request is made; load more stays
        // on only while page is below maxPages.
        if(data.isNotEmpty()) {
            fillUI()
            setLoadMoreEnable(page < maxPages)
        } else {
            currentAction = ACTION_REQUEST
            executeAsync(this)
        }

        view.findViewById<View>(R.id.fab)!!.setOnClickListener(mOnFabClick)
    }

    private fun initUI() {
        list?.setPadding(0 ,0 ,0 ,0)

        setButtonIcon(drawable(R.drawable.ic_create))
        enableToolbar(showToolbar, false)

        toolbar?.title = getString(R.string.comments)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        if (activity is OnCommentsListFragmentListener) {
            this.listener = activity
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onActionClick(view: View) {

        listener?.onWriteComment(id, pageType)
    }

    override fun loadNextPage() {

        if (page <= maxPages) {
            currentAction = ACTION_MORE
            executeAsync(this)
        }
    }

    override fun onRefresh() {
        currentAction = ACTION_REFRESH
        executeAsync(this)
    }

    override fun onRetryClick() {
        currentAction = ACTION_REQUEST
        executeAsync(this)
    }

    private fun fillUI() {

        activity?.invalidateOptionsMenu()

        // The adapter is built once around the shared list, and later fills only notify it.
        if (this.adapter == null) {
            adapter = CommentsAdapter(
                activity!!,
                data,
                activity as? CommentsAdapter.ICommentsAdapterListener,
                userSettings.commentsFontSize
            )
        }

        this.adapter?.notifyDataSetChanged()
        showContent()
    }

    /**
     * Runs before the request. For example, with page 2 loaded, loadNextPage sets ACTION_MORE,
     * page becomes 3, and runTaskBody asks for page 3. A first load or refresh resets page to 1,
     * and only a first load shows the full-screen loading state.
     */
    override fun onPreExecute() {
        when (currentAction) {

            ACTION_REQUEST -> {
                page = 1
                showLoading()
            }
            ACTION_REFRESH -> {
                page = 1
            }
            else -> {
                page++
            }
        }
    }

    override fun runTaskBody(): BaseApiResponse {
        form.setPage(page)
        return GetCommentsRequest(form).executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        if (!isAdded) return

        // A first load or refresh replaces the list, resets maxPages and scrolls to the top;
        // loading more appends through addUnique, which adds only items that are not already
        // present.
        if (currentAction != ACTION_MORE) {
            maxPages = (response as GetCommentsResponse).result!!.pagesLimit
            replace(data, response.result!!.data)
            list!!.scrollToPosition(0)
        } else {
            addUnique(data, (response as GetCommentsResponse).result!!.data)
        }

        when(currentAction) {
            ACTION_REQUEST -> setLoadMoreEnable(maxPages > 1)
            ACTION_REFRESH -> {
                setLoadMoreEnable(maxPages > 1)
                onRefreshComplete()
            }
            else -> {
                hideLoadMore()
                // With maxPages 3, after pages 2 and 3 are appended, page equals 3 and load more
                // is turned off.
                if (page == maxPages) setLoadMoreEnable(false)
            }
        }

        fillUI()
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) return

        when (currentAction) {

            ACTION_MORE -> {
                // Undoes the increment from onPreExecute, so the failed page is the one requested
                // next time.
                page--
                setLoadMoreEnable(false)
            }

            ACTION_REFRESH -> onRefreshComplete()

            else -> { }
        }

        // With nothing shown, EMPTY_DATA_ERROR gives the empty state and any other code gives the
        // error screen; when items are already listed, they stay and an alert appears only if the
        // fragment is visible.
        if(data.isEmpty()) {

            if (errorCode.equals(BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR))
                showEmpty(getString(R.string.no_comments))
            else
                showError(getErrorMessage(errorCode))
        } else {

            if(isVisibleForUser)
                showAlert(getErrorMessage(errorCode))
        }
    }

    /**
     * Stores the current list under the cacheKey supplied by the base class.
     */
    @SaveCache
    fun saveCache() {
        CisCache.instance.put(cacheKey, CacheDataWrapper.from(cacheKey, data))
    }

    @RestoreCache
    public override fun restoreCache() {

        // Restores the list only when a cache entry exists, converting it with DATA_TYPE.
        if (!CisCache.instance.isEmpty(cacheKey) && !CisCache.instance.isEmpty(cacheKey)) {
            replace(data, CisCache.instance.get(cacheKey)!!.to(DATA_TYPE)!!)
        }
    }

    /**
     * Otto bus handler: reloads from page 1 as a refresh and starts the refresh indicator first,
     * so onTaskFinish can stop it through onRefreshComplete.
     */
    @Subscribe
    fun onUpdateComments(event: OnUpdateCommentsEvent) {
        currentAction = ACTION_REFRESH
        onRefreshStart()
        executeAsync(this)
    }

    interface OnCommentsListFragmentListener {
        fun onWriteComment(id: String?, pageType: String?)
    }

    override fun setUserVisibility(isVisibleToUser: Boolean) {
        this.isVisibleForUser = isVisibleToUser
    }

    /**
     * The FAB click does the same as onActionClick and passes the item id and page type to the
     * listener.
     */
    private val mOnFabClick = object : View.OnClickListener {

        override fun onClick(view: View) {
            listener?.onWriteComment(id, pageType)
        }
    }
}
