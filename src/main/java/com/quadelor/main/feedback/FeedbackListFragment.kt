/*
 * Shows a paged list of feedback entries for one item and page type, loading each page in the
 * background through the LoaderTaskCallback hooks. Every load sets currentAction (initial, refresh
 * or load-more) before executeAsync. onPreExecute then picks the page, runTaskBody sends the
 * request for that page, and onTaskFinish or onTaskFinishWithError merges the result into the
 * shared data list and updates the load-more state. fillUI builds the adapter once over that same
 * list and refreshes it afterwards. Comment update events trigger a refresh, and the list is saved
 * to and restored from a cache.
 */
package com.quadelor.main.feedback

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.quadelor.main.R
import com.quadelor.main.comments.CommentDetailsDialog
import com.quadelor.main.comments.WriteCommentDialogActivity
import com.quadelor.main.comments.events.OnUpdateCommentsEvent
import com.quadelor.main.comments.models.CommentModel
import com.quadelor.main.comments.models.GetCommentsRequestForm
import com.quadelor.main.comments.models.PostCommentsRequestForm
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.extensions.addUnique
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.view.ViewPagerItem
import com.quadelor.main.common.view.activity.GalleryActivity
import com.quadelor.main.common.view.adapter.OnImageClickListener
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.common.view.base.BaseFABListFragment
import com.quadelor.main.feedback.adapters.FeedbackAdapter
import com.quadelor.main.feedback.api.GetFeedbackRequest
import com.quadelor.main.feedback.api.GetFeedbackResponse
import com.quadelor.main.feedback.models.FeedbackEntity
import com.quadelor.main.feedback.models.PostFeedbackRequestForm
import com.quadelor.main.feedback.viewholders.CommentViewHolder
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.RestoreCache
import com.quadelor.main.framework.injector.SaveCache
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.WowRecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.reflect.TypeToken
import com.squareup.otto.Subscribe
import java.lang.reflect.Type

class FeedbackListFragment : BaseFABListFragment(), LoaderTaskCallback, ViewPagerItem,
    CommentViewHolder.ICommentsViewHolderListener {
    /**
     * Filled from fragment arguments and kept in saved state; onCreate copies id and pageType into
     * the request form.
     */
    @Arg(ARG_ID)
    @State(ARG_ID)
    private var id = ""
    @Arg(ARG_PAGE_TYPE)
    @State(ARG_PAGE_TYPE)
    private val pageType = ""
    /**
     * page is the last page requested, counted from 1, and maxPages is the page count from the
     * latest initial or refresh response.
     */
    @State("page")
    protected var page = 0
    @State("max_pages")
    protected var maxPages = 0
    /**
     * Chooses how onPreExecute picks the page and how results are merged, so it must be set before
     * every executeAsync call.
     */
    @State("current_action")
    protected var currentAction = ACTION_INIT
    @Arg(ARG_SHOW_TOOLBAR)
    @State(ARG_SHOW_TOOLBAR)
    private var showToolbar = false
    /**
     * One form is reused for every request; only its page changes between loads.
     */
    @State("form")
    private val form: GetCommentsRequestForm
    /**
     * This same list instance is handed to the adapter, so it is changed in place with replace and
     * addUnique.
     */
    private val data: ArrayList<FeedbackEntity>
    /**
     * Decides whether a failed load shows an alert while entries are already on screen.
     */
    private var visibleForUser = false

    init {
        form = GetCommentsRequestForm()
        data = ArrayList()
    }

    /**
     * Opens the gallery with all photos of an entry and the index of the tapped one.
     */
    private val imageClickListener: OnImageClickListener = object : OnImageClickListener {
        override fun onImageClick(photos: List<String>, position: Int) {
            val intent = Intent(requireContext(), GalleryActivity::class.java)
            intent.putStringArrayListExtra("images", ArrayList(photos))
            intent.putExtra("image_selected", position)
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Without this argument, visibleForUser keeps its default of false.
            if (requireArguments().containsKey(ARG_IS_VISIBLE)) {
                visibleForUser = requireArguments().getBoolean(ARG_IS_VISIBLE)
            }
        }
        form.itemId = id
        form.pageType = pageType
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        initUI()
        // An empty list starts an initial load. Otherwise the existing list is shown, and
        // load-more stays on only while page < maxPages; for example, page 2 of 5 keeps it on.
        if (data.isEmpty()) {
            currentAction = ACTION_INIT
            executeAsync(this)
        } else {
            fillUI()
            setLoadMoreEnable(page < maxPages)
        }
    }

    private fun initUI() {
        val list: WowRecyclerView? = this.list
        list?.setPadding(0, 0, 0, 0)
        setButtonIcon(drawable(R.drawable.ic_create))
        setEnableActionButton(true)
        enableToolbar(showToolbar, false)
        toolbar!!.title = getString(R.string.feedback)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onActionClick(view: View) {
        // Opens the write-feedback screen with a form for the same id and page type.
        WriteFeedbackDialogActivity.newInstance(activity!!, PostFeedbackRequestForm.create(id, pageType))
    }

    override fun onPreExecute() {
        // Initial and refresh loads restart at page 1, and only the initial load shows the
        // full-screen loader. Load-more advances the page, for example from 2 to 3.
        when (currentAction) {
            ACTION_INIT -> {
                page = 1
                showLoading()
            }
            ACTION_REFRESH -> page = 1
            else -> page++
        }
    }

    override fun runTaskBody(): BaseApiResponse {
        // The page is written to the shared form right before the request, so the request uses the
        // page onPreExecute chose.
        form.setPage(page)
        return GetFeedbackRequest(form).executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        // Results that arrive after the fragment is detached are dropped.
        if (!isAdded) {
            return
        }
        // Initial and refresh loads replace the whole list, reset maxPages and scroll to the top.
        // Load-more only appends entries not already present and keeps maxPages.
        if (currentAction != ACTION_LOAD_MORE) {
            val responseT = response as GetFeedbackResponse
            maxPages = responseT.result!!.pagesLimit
            replace(data, responseT.result!!.data)
            list!!.scrollToPosition(0)
        } else {
            addUnique(data, (response as GetFeedbackResponse).result!!.data!!)
        }
        // After an initial or refresh load, load-more is enabled only when there is more than one
        // page. After load-more, it turns off once the last page arrives, for example page 3 of 3.
        if (currentAction == ACTION_INIT) {
            setLoadMoreEnable(maxPages > 1)
        } else if (currentAction == ACTION_REFRESH) {
            setLoadMoreEnable(maxPages > 1)
            onRefreshComplete()
        } else {
            hideLoadMore()
            if (page == maxPages) {
                setLoadMoreEnable(false)
            }
        }
        fillUI()
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) {
            return
        }
        // A failed load-more undoes the increment from onPreExecute, so the page again names the
        // last loaded page, and load-more is disabled.
        if (currentAction == ACTION_LOAD_MORE) {
            page--
            setLoadMoreEnable(false)
        } else if (currentAction == ACTION_REFRESH) {
            onRefreshComplete()
        }
        // With nothing on screen, an empty-data error shows the no-feedback message and other
        // errors show the error view. With entries already shown, only a visible fragment shows an
        // alert.
        if (data.isEmpty()) {
            if (errorCode != BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) {
                showError(getErrorMessage(errorCode))
            } else {
                val emptyText = getString(R.string.no_feedbacks)
                showEmpty(emptyText)
            }
        } else if (visibleForUser) {
            showAlert(getErrorMessage(errorCode))
        }
    }

    private fun fillUI() {
        if (activity != null) {
            // Lets the activity rebuild its menu whenever the list content changes.
            activity!!.invalidateOptionsMenu()
        }
        // The adapter is created once around the data list; later calls only notify it of changes.
        if (adapter == null) {
            adapter =  FeedbackAdapter(
                (baseActivity as BaseActivity?)!!,
                data,
                this,
                imageClickListener,
                userSettings.commentsFontSize
            )
        }
        adapter!!.notifyDataSetChanged()
        showContent()
    }

    override fun loadNextPage() {
        if (page <= maxPages) {
            // The page increment itself happens in onPreExecute.
            currentAction = ACTION_LOAD_MORE
            executeAsync(this)
        }
    }

    /**
     * Pull-to-refresh reloads from page 1 and keeps the current list until the response arrives.
     */
    override fun onRefresh() {
        currentAction = ACTION_REFRESH
        executeAsync(this)
    }

    /**
     * Retry from the error view repeats the load as an initial load, with the full-screen loader.
     */
    override fun onRetryClick() {
        currentAction = ACTION_INIT
        executeAsync(this)
    }

    override fun setUserVisibility(isVisibleToUser: Boolean) {
        visibleForUser = isVisibleToUser
    }

    /**
     * A comments update event reloads page 1 and shows the refresh indicator, as if the user had
     * pulled to refresh.
     */
    @Subscribe
    fun onUpdateComments(event: OnUpdateCommentsEvent) {
        currentAction = ACTION_REFRESH
        onRefreshStart()
        executeAsync(this)
    }

    @SaveCache
    fun saveCache() {

        // Stores the current list under cacheKey; restoreCache reads it back with DATA_TYPE.
        CisCache.getInstance().put(cacheKey, CacheDataWrapper.from(cacheKey, data))
    }

    @RestoreCache
    override fun restoreCache() {
        if (!CisCache.getInstance().isEmpty(cacheKey)) {
            if (!CisCache.getInstance().isEmpty(cacheKey)) {
                // The cached list replaces the contents in place, so the adapter's list reference
                // stays valid and a non-empty list skips the initial load in onViewCreated.
                replace(data, CisCache.getInstance().get(cacheKey)!!.to(DATA_TYPE)!!)
            }
        }
    }

    override fun inflateCustom(inflater: LayoutInflater) {
        emptyLayout = inflater.inflate(R.layout.layout_empty_fab, null)
        // The empty view has its own button that opens the write-feedback screen, like the main
        // action button.
        emptyLayout!!.findViewById<FloatingActionButton>(R.id.fab)!!.setOnClickListener { onActionClick(it) }
    }

    /**
     * Opens the reply screen for a comment with this item's id, page type and auth settings.
     * Nothing happens without a base activity.
     */
    override fun showWriteCommentsDialog(commentModel: CommentModel) {
        if (baseActivity == null) {
            return
        }
        WriteCommentDialogActivity.newInstance(
            baseActivity!!,
            PostCommentsRequestForm.create(id, pageType, authSettings, commentModel)
        )
    }

    /**
     * Shows the parent comment in a detail dialog with the user's comment font size. Nothing
     * happens if the comment or the activity is missing.
     */
    override fun showFullParentCommentDialog(commentParentModel: CommentModel?) {
        if (commentParentModel == null || baseActivity == null) {
            return
        }
        baseActivity!!.showDialog(
            CommentDetailsDialog.newInstance(
                commentParentModel,
                userSettings.commentsFontSize
            )
        )
    }

    companion object {
        const val ARG_ID = "id"
        const val ARG_PAGE_TYPE = "page_type"
        const val ARG_SHOW_TOOLBAR = "show_toolbar"
        const val ARG_IS_VISIBLE = "is_visible"

        // Values of currentAction
        private const val ACTION_INIT = 0
        private const val ACTION_LOAD_MORE = 1
        private const val ACTION_REFRESH = 2

        /**
         * Gives Gson the full generic list type, which erasure would otherwise drop, so cached
         * data can be rebuilt as feedback entities.
         */
        private val DATA_TYPE = object :
            TypeToken<ArrayList<FeedbackEntity?>?>() {}.type

        /**
         * Lets Java callers omit the trailing flags, which both default to true. The bundle keys
         * match the Arg annotations on the fields.
         */
        @JvmOverloads
        fun getInstance(
            id: String,
            pageType: String,
            showToolbar: Boolean = true,
            isVisibleForUser: Boolean = true
        ): FeedbackListFragment {
            val arguments = Bundle()
            arguments.putString(ARG_ID, id)
            arguments.putString(ARG_PAGE_TYPE, pageType)
            arguments.putBoolean(ARG_SHOW_TOOLBAR, showToolbar)
            arguments.putBoolean(ARG_IS_VISIBLE, isVisibleForUser)
            val fragment = FeedbackListFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
