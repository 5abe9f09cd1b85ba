/*
 * Shows a short list of comments for one item on a details screen. build reads the id and page
 * type from the Bundle and fills a request form limited to five comments. It then hides the retry
 * button and starts a background load, and the loader callbacks switch the view between loading,
 * content and error. A non-empty response replaces the stored list, and fillUI inflates one row
 * per comment through the inner ViewHolder. An OnUpdateCommentsEvent runs the same load again, and
 * a tap on a row's reply button or quoted parent opens the write-comment or parent-details dialog.
 */
package com.quadelor.main.comments

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.quadelor.main.App
import com.quadelor.main.R
import com.quadelor.main.comments.api.GetCommentsRequest
import com.quadelor.main.comments.api.GetCommentsResponse
import com.quadelor.main.comments.events.OnUpdateCommentsEvent
import com.quadelor.main.comments.models.CommentModel
import com.quadelor.main.comments.models.GetCommentsRequestForm
import com.quadelor.main.comments.models.PostCommentsRequestForm
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.span.ViewUtils
import com.quadelor.main.common.transforms.CircleTransform
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.common.view.views.AbstractDetailsView
import com.quadelor.main.framework.async.BackgroundTasksController
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.common.TextView
import com.squareup.otto.Subscribe
import com.squareup.picasso.Picasso

@InjectContent(R.layout.view_comments_small)
class CommentsSmallView : AbstractDetailsView<Bundle>(), LoaderTaskCallback {

    /**
     * Holds one inflated row per comment from fillUI. It is visible only in the content state.
     */
    @BindView(R.id.content)
    @JvmField
    var mainContainer: LinearLayout? = null

    /**
     * mainContainer, loading and error are switched by showLoading, showContent and showError, and
     * each of those hides the other two.
     */
    @BindView(R.id.view_loading)
    @JvmField
    var loading: View? = null

    @BindView(R.id.view_error)
    @JvmField
    var error: View? = null

    @BindView(R.id.error_title)
    @JvmField
    var errorTitle: TextView? = null

    /**
     * initUI hides this view, and nothing else in this class touches it.
     */
    @BindView(R.id.btn_try_again)
    @JvmField
    var tryAgain: View? = null

    /**
     * id and pageType are empty when the Bundle lacks them. They feed both the load form and the
     * reply form.
     */
    private var id = ""
    private var pageType = ""
    /**
     * Holds the comments from the latest non-empty response. It is replaced wholesale, so a reload
     * never appends duplicates.
     */
    private val data = mutableListOf<CommentModel>()
    /**
     * One form object is reused for every load, including reloads triggered by events.
     */
    private val form = GetCommentsRequestForm()

    companion object {
        // A single circle transform is shared by every avatar load.
        private val TRANSFORM = CircleTransform()

        // These sizes live in the companion object, so all instances share them, and each build
        // overwrites them. A font size of 0 means it was never set, and bindView then keeps the
        // sizes from the layout.
        private var userImageSize = 0
        private var commentFontSize = 0
        private var parentCommentFontSize = 0

        val ARG_ID = "id"
        val ARG_PAGE_TYPE = "page_type"
    }

    /**
     * readData must run before prepareData, because prepareData copies id and pageType into the
     * form. prepareData must run before loadData, so the request carries them.
     */
    override fun build(model: Bundle) {
        readData(model)
        prepareData()
        initUI()
        loadData()
    }

    private fun readData(model: Bundle) {
        pageType = model.getString(ARG_PAGE_TYPE) ?: ""
        id = model.getString(ARG_ID) ?: ""
    }

    private fun prepareData() {
        form.itemId = id
        form.pageType = pageType
        form.setLimit(5)

        // The avatar edge is 28dp converted to pixels and is used as both the width and the height
        // of the Picasso resize.
        userImageSize = 28f.dpToPixels().toInt()

        // With no context the font sizes keep their previous shared values, which start at 0.
        if (context != null) {
            commentFontSize = App.injector.userSettings.commentsFontSize
            // The parent font is 3dp smaller and then truncated. For example, 42px minus 9px (3dp
            // at a 3x density) gives 33px.
            parentCommentFontSize = (commentFontSize - 3f.dpToPixels()).toInt()
        }
    }

    private fun initUI() {
        UIController.hideView(tryAgain)
    }

    /**
     * This view is its own callback, so the controller drives onPreExecute, runTaskBody and then
     * one of the finish methods below.
     */
    private fun loadData() {
        executeAsync(this)
    }

    override fun onPreExecute() {
        showLoading()
    }

    /**
     * Each run builds a new request from the shared form, so changes to the form apply to the next
     * load.
     */
    override fun runTaskBody(): BaseApiResponse {
        return GetCommentsRequest(form).executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        // Nothing happens if the activity is finishing. context!! throws if the view has no
        // context.
        if (context!!.isFinishing) {
            return
        }
        // The response is assumed to be a GetCommentsResponse with a non-null result.
        val commentsResponse = response as GetCommentsResponse
        // With an empty list nothing changes here, so the loading view stays shown.
        if (commentsResponse.result!!.data.isNotEmpty()) {
            data.replace(commentsResponse.result!!.data)
            fillUI()
            showContent()
        }
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (context!!.isFinishing) {
            return
        }
        // An empty-data error shows the no_comments text. Any other code gets its message from the
        // activity.
        if (errorCode == BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) {
            showError(getString(R.string.no_comments))
        } else {
            showError(context!!.getErrorMessage(errorCode))
        }

    }

    private fun fillUI() {
        // Old rows are removed first so that a reload does not stack new rows under the previous
        // ones.
        mainContainer?.removeAllViews()
        data.forEach{ commentModel ->
            val contentView = LayoutInflater.from(context).inflate(R.layout.item_comments, null)
            ViewHolder(contentView).apply {
                mainContainer?.addView(bindView(commentModel, context))
            }
        }
    }

    /**
     * This runs on an Otto event and repeats the whole load with the same form.
     */
    @Subscribe
    fun onUpdateComments(event: OnUpdateCommentsEvent) {
        if (context!!.isFinishing) {
            return
        }
        loadData()
    }

    private fun executeAsync(callback: LoaderTaskCallback) {
        BackgroundTasksController().executeAsync(callback)
    }

    private fun showLoading() {
        UIController.hideViews(mainContainer, error)
        UIController.showView(loading)
    }

    private fun showContent() {
        UIController.hideViews(error, loading)
        UIController.showView(mainContainer)
    }

    private fun showError(error: String) {
        UIController.hideViews(mainContainer, loading)
        UIController.showView(this.error)
        errorTitle?.text = error
    }

    private fun showWriteCommentsDialog(commentModel: CommentModel) {
        if (context == null) {
            return
        }
        // This local form shadows the load form field. It combines the item id, page type, auth
        // settings and the comment being replied to.
        val form = PostCommentsRequestForm.create(id, pageType, App.injector.authSettings, commentModel)
        WriteCommentDialogActivity.newInstance(context!!, form)
    }

    private fun showFullParentCommentDialog(commentParentModel: CommentModel?) {
        if (commentParentModel == null || context == null) {
            return
        }
        // The dialog gets commentFontSize, so the full parent text uses the same size as the list.
        context!!.showDialog(CommentDetailsDialog.newInstance(commentParentModel, commentFontSize))
    }

    /**
     * The class is inner so it can read the shared font and avatar sizes and call the outer dialog
     * methods. Views are bound in init, before bindView runs.
     */
    inner class ViewHolder(private val contentView: View) {

        @BindView(R.id.comments_user_pic)
        @JvmField
        var userPic: ImageView? = null

        @BindView(R.id.comments_user_name)
        @JvmField
        var userName: TextView? = null

        @BindView(R.id.comments_user_date)
        @JvmField
        var date: android.widget.TextView? = null

        @BindView(R.id.comments_text)
        @JvmField
        var text: TextView? = null

        @BindView(R.id.parent_comment_container)
        @JvmField
        var parentCommentContainer: View? = null

        @BindView(R.id.comments_parent_user_pic)
        @JvmField
        var parentCommentUserPic: ImageView? = null

        @BindView(R.id.comments_parent_user_name)
        @JvmField
        var parentCommentUserName: TextView? = null

        @BindView(R.id.comments_parent_user_date)
        @JvmField
        var parentCommentDate: TextView? = null

        @BindView(R.id.comments_parent_text)
        @JvmField
        var parentCommentText: TextView? = null

        @BindView(R.id.reply_btn)
        @JvmField
        var replyButton: TextView? = null

        /**
         * The comment is remembered so that the click handlers know which comment was tapped.
         */
        private var commentModel: CommentModel? = null

        init {
            ButterKnife.bind(this, contentView)
        }

        fun bindView(model: CommentModel, context: BaseActivity?): View {
            commentModel = model

            userName?.text = model.userName
            // A non-null context is required here. bindView throws if it is given null.
            date?.text = model.formattedDate(context!!)
            text?.text = model.formattedText
            // Links are added after the text is set, because Linkify scans the text the view
            // currently holds. The link movement method then makes those spans clickable.
            Linkify.addLinks(text!!, ViewUtils.webURL, null, null,
                    ViewUtils.getUrlFilter())
            text?.movementMethod = LinkMovementMethod.getInstance()
            // Sizes are in pixels. The date is 2dp smaller than the comment text.
            if (commentFontSize != 0) {
                text?.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentFontSize.toFloat())
                userName?.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentFontSize.toFloat())
                date?.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentFontSize - 2f.dpToPixels())
            }
            // Avatars are cropped to a square, then made circular. The person icon shows while
            // loading, on failure, or when there is no URL.
            if (model.photoUrl.isNotNullOrEmpty()) {
                Picasso.get()
                        .load(model.photoUrl)
                        .resize(userImageSize, userImageSize)
                        .centerCrop()
                        .placeholder(R.drawable.ic_person)
                        .error(R.drawable.ic_person)
                        .transform(TRANSFORM)
                        .into(userPic)
            } else {
                userPic?.setImageResource(R.drawable.ic_person)
            }

            // The quoted parent block is shown only when the comment has a parent, and it is
            // explicitly hidden otherwise.
            if (model.hasParentComment()) {
                bindParentCommentView(model.parentComment!!, context)
                UIController.showView(parentCommentContainer)
            } else {
                UIController.hideView(parentCommentContainer)
            }

            // The underline flag is OR-ed in, so the paint flags already set stay in place.
            replyButton?.paintFlags = replyButton!!.paintFlags or Paint.UNDERLINE_TEXT_FLAG

            return contentView
        }

        /**
         * This mirrors bindView for the quoted parent, using the smaller font size and no link
         * handling.
         */
        private fun bindParentCommentView(parentComment: CommentModel, context: Context?) {
            parentCommentUserName?.text = parentComment.userName
            parentCommentDate?.text = parentComment.formattedDate(context!!)
            parentCommentText?.text = parentComment.formattedText
            if (parentCommentFontSize != 0) {
                parentCommentText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, parentCommentFontSize.toFloat())
                parentCommentUserName?.setTextSize(TypedValue.COMPLEX_UNIT_PX, parentCommentFontSize.toFloat())
                parentCommentDate?.setTextSize(TypedValue.COMPLEX_UNIT_PX, parentCommentFontSize - 2f.dpToPixels())
            }
            if (parentComment.photoUrl.isNotNullOrEmpty()) {
                Picasso.get()
                        .load(parentComment.photoUrl)
                        .resize(userImageSize, userImageSize)
                        .centerCrop()
                        .placeholder(R.drawable.ic_person)
                        .error(R.drawable.ic_person)
                        .transform(TRANSFORM)
                        .into(parentCommentUserPic)
            } else {
                parentCommentUserPic?.setImageResource(R.drawable.ic_person)
            }
        }

        @OnClick(R.id.parent_comment_inner_container)
        fun onParentCommentClick() {
            // The check skips the dialog for comments that have no parent.
            if (commentModel?.parentComment != null) {
                showFullParentCommentDialog(commentModel!!.parentComment)
            }
        }

        @OnClick(R.id.reply_btn)
        fun onReplyClick() {
            // This does nothing until bindView has stored a comment.
            commentModel?.let { showWriteCommentsDialog(it) }
        }
    }
}
