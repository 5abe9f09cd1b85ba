/*
 * Loads a short list of feedback entries and comments for one item and page type, and draws them
 * into a linear container. onCreate copies the id and page type arguments into the request form.
 * onViewCreated registers on the event bus and either starts the async load or redraws data kept
 * from saved state. The loader callbacks send GetFeedbackRequest with that form, replace the list
 * on success and rebuild the rows; an update event on the bus repeats the load. Clicks from the
 * row holders open the gallery, the write-comment screen or the comment details dialog.
 */
package com.quadelor.main.feedback

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.quadelor.main.R
import com.quadelor.main.comments.CommentDetailsDialog
import com.quadelor.main.comments.WriteCommentDialogActivity
import com.quadelor.main.comments.events.OnUpdateCommentsEvent
import com.quadelor.main.comments.models.CommentModel
import com.quadelor.main.comments.models.GetCommentsRequestForm
import com.quadelor.main.comments.models.PostCommentsRequestForm
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.view.activity.GalleryActivity
import com.quadelor.main.common.view.adapter.OnImageClickListener
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.feedback.api.GetFeedbackRequest
import com.quadelor.main.feedback.api.GetFeedbackResponse
import com.quadelor.main.feedback.models.FeedbackEntity
import com.quadelor.main.feedback.viewholders.CommentViewHolder
import com.quadelor.main.feedback.viewholders.FeedbackViewHolder
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.repository.net.BaseApiResponse
import com.squareup.otto.Subscribe

@InjectContent(R.layout.fragment_comments_small)
class FeedbackSmallFragment : BaseFourStatesFragment(), LoaderTaskCallback, CommentViewHolder.ICommentsViewHolderListener, OnImageClickListener {
    /**
     * id and pageType come from the arguments and are kept in saved state; they name the item
     * whose feedback is fetched and commented on.
     */
    @Arg(ARG_ID)
    @State(ARG_ID)
    private val id = ""

    @Arg(ARG_PAGE_TYPE)
    @State(ARG_PAGE_TYPE)
    private val pageType = ""

    /**
     * data and form are saved state too, so a recreated fragment can redraw without a new request.
     */
    @State("data")
    private val data: ArrayList<FeedbackEntity> = arrayListOf()

    @State("form")
    private val form = GetCommentsRequestForm()

    private lateinit var mainContainer: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The form must be filled here, before onViewCreated can start the first load that sends
        // it.
        form.itemId = id
        form.pageType = pageType
        form.setLimit(5)
        mCommentFontSize = userSettings.commentsFontSize
    }

    override fun onCreateView(inflater: LayoutInflater, root: ViewGroup?, savedState: Bundle?): View? {
        val view = super.onCreateView(inflater, root, savedState)
        // Removing the layout transition keeps fillUI's clear-and-add of every row from being
        // animated on each rebuild.
        if (mainView != null) {
            mainView!!.layoutTransition = null
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        injector.inject(this)

        retryButton!!.visibility = View.GONE

        // Registering here pairs with unregistering in onDestroyView, so onUpdateComments only
        // fires while the view exists.
        BusProvider.register(this)

        mainContainer = findById<View>(view, R.id.comments_container) as LinearLayout
        initLoadingBackground()

        // An empty list means nothing was restored, so a load starts; otherwise the restored rows
        // are drawn at once.
        if (data.isEmpty()) {
            executeAsync(this)
        } else {
            fillUI()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.unregister(this)
    }

    override fun onPreExecute() {
        showLoading()
    }

    override fun runTaskBody(): BaseApiResponse? = GetFeedbackRequest(form).executeRequest()

    override fun onTaskFinish(response: BaseApiResponse) {
        // The task can finish after the fragment is detached, when getString and view calls would
        // fail.
        if (!isAdded) return
        val typedResponse = response as GetFeedbackResponse

        // An empty result keeps the old items; the content is shown either way.
        if (typedResponse.result!!.data.isNotEmpty()) {
            data.replace(typedResponse.result!!.data)
            fillUI()
        }
        showContent()
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) return

        when (errorCode) {
            // Empty data gets the dedicated "no feedbacks" text instead of the generic message for
            // the code.
            BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR -> {
                val message = getString(R.string.no_feedbacks)
                showError(message)
            }
            else -> {
                val message = getErrorMessage(errorCode)
                showError(message)
            }
        }
    }

    /**
     * Rebuilds every row from data: feedback entries use item_feedback with FeedbackViewHolder,
     * which takes the fragment as both listeners, and all others use item_comments with
     * CommentViewHolder.
     */
    private fun fillUI() {
        mainContainer.removeAllViews()

        data.forEach {
            if (it.isFeedback) {
                val viewHolder = FeedbackViewHolder(baseActivity!! as BaseActivity, LayoutInflater.from(context).inflate(R.layout.item_feedback, mainContainer, false),
                        this@FeedbackSmallFragment, this@FeedbackSmallFragment, userSettings.commentsFontSize)
                mainContainer.addView(viewHolder.bindView(it))
            } else {
                val viewHolder = CommentViewHolder(baseActivity!! as BaseActivity, LayoutInflater.from(context)
                        .inflate(R.layout.item_comments, mainContainer, false), this@FeedbackSmallFragment, userSettings.commentsFontSize)
                mainContainer.addView(viewHolder.bindView(it))
            }
        }
    }

    override fun onImageClick(photos: List<String>, position: Int) {
        val intent = Intent(context, GalleryActivity::class.java)
        // The gallery gets the full photo list plus the tapped index, so position 2 opens on the
        // third photo.
        intent.putStringArrayListExtra("images", ArrayList(photos))
        intent.putExtra("image_selected", position)
        startActivity(intent)
    }

    @Subscribe
    fun onUpdateComments(event: OnUpdateCommentsEvent) {
        if (!isAdded) return
        executeAsync(this)
    }

    override fun showWriteCommentsDialog(commentModel: CommentModel) {
        if (baseActivity == null) return
        // The post form reuses this fragment's id and pageType, so the new comment targets the
        // same item.
        val form = PostCommentsRequestForm.create(id, pageType, authSettings, commentModel)
        WriteCommentDialogActivity.newInstance(baseActivity!!, form)
    }

    override fun showFullParentCommentDialog(commentParentModel: CommentModel?) {
        if (commentParentModel != null && baseActivity != null) {
            val dialog = CommentDetailsDialog.newInstance(commentParentModel, mCommentFontSize)
            baseActivity!!.showDialog(dialog)
        }
    }

    private fun initLoadingBackground() {

    }

    override fun onRetryClick() {

    }

    companion object {
        const val ARG_ID = "id"

        const val ARG_PAGE_TYPE = "page_type"

        /**
         * Kept in the companion, so every instance shares one value and the latest onCreate sets
         * it.
         */
        var mCommentFontSize = 0

        fun getInstance(id: String, pageType: String): FeedbackSmallFragment {
            val args = Bundle()
            args.putString(ARG_ID, id)
            args.putString(ARG_PAGE_TYPE, pageType)
            val fragment = FeedbackSmallFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
