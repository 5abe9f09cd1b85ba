/*
 * Shows a short list of comments for one item, at most five per request, and lets the user open a
 * parent comment or reply to a comment. The fragment fills a GetCommentsRequestForm from its id
 * and page type and runs GetCommentsRequest through the LoaderTaskCallback methods it implements.
 * On success it copies the result into data and rebuilds the container with one inflated row per
 * comment, each filled by a ViewHolder whose clicks call back into the fragment's dialog methods.
 * An OnUpdateCommentsEvent on the bus starts a fresh load while the fragment is added, and font
 * and photo sizes live in the companion object, shared by every instance.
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
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.quadelor.main.R
import com.quadelor.main.comments.api.GetCommentsRequest
import com.quadelor.main.comments.api.GetCommentsResponse
import com.quadelor.main.comments.events.OnUpdateCommentsEvent
import com.quadelor.main.comments.models.CommentModel
import com.quadelor.main.comments.models.GetCommentsRequestForm
import com.quadelor.main.comments.models.PostCommentsRequestForm
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.span.ViewUtils
import com.quadelor.main.common.transforms.CircleTransform
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.repository.net.BaseApiResponse
import com.squareup.otto.Subscribe
import com.squareup.picasso.Picasso

@InjectContent(R.layout.fragment_comments_small)
class CommentsSmallFragment : BaseFourStatesFragment(), LoaderTaskCallback {
    /**
     * Row container, looked up in onViewCreated before any load starts; fillUI clears and refills
     * it.
     */
    private var mainContainer: LinearLayout? = null

    /**
     * getInstance stores this value under ARG_ID, whose text matches the key here, so the constant
     * and this key must change together.
     */
    @Arg("id")
    @State("id")
    private val id: String = ""

    @Arg("page_type")
    @State("page_type")
    private val pageType: String = ""

    /**
     * Comments currently shown. An empty list is what makes onViewCreated start a request; a
     * non-empty one is redrawn without loading.
     */
    @State("data")
    private val data = ArrayList<CommentModel>()

    /**
     * One form reused for every load, including reloads on update events, so item, page type and
     * the limit of 5 set in onCreate apply to all of them.
     */
    @State("form")
    private val form = GetCommentsRequestForm()

    /**
     * Mirrors the arguments into the request form and works out pixel sizes. The parent font size
     * is the comment size less 3dp: where 3dp is 9px, a comment size of 42px gives 33px. The font
     * sizes are only read while baseActivity is non-null; otherwise they keep their earlier
     * values, 0 before any read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        form.itemId = id
        form.pageType = pageType
        form.setLimit(5)
        // Avatar edge in px, used for both the comment and the parent comment picture.
        mPhotoSize = dpToPixels(28f).toInt()
        baseActivity?.let {
            mCommentFontSize = userSettings.commentsFontSize
            mParentCommentFontSize = (mCommentFontSize - dpToPixels(3f)).toInt()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, root: ViewGroup?, savedState: Bundle?): View? {
        val view = super.onCreateView(inflater, root, savedState)
        // Clearing the LayoutTransition means switching states and refilling rows are not
        // animated.
        mainView?.layoutTransition = null
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        retryButton!!.visibility = View.GONE
        // Paired with the unregister in onDestroyView, so update events are only handled while a
        // view exists.
        BusProvider.register(this)
        mainContainer = findById<View>(view, R.id.comments_container) as LinearLayout
        initLoadingBackground()
        // A restored, non-empty list is redrawn directly; only an empty one triggers a request.
        if (data.isEmpty()) {
            executeAsync(this)
        } else {
            fillUI()
        }
    }

    override fun onRetryClick() {}

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.unregister(this)
    }

    override fun onPreExecute() {
        showLoading()
    }

    override fun runTaskBody(): BaseApiResponse {
        return GetCommentsRequest(form).executeRequest()
    }

    /**
     * The request can end after the fragment is detached; then nothing is touched.
     */
    override fun onTaskFinish(response: BaseApiResponse) {
        if (!isAdded) return
        // The cast matches the response type that runTaskBody builds.
        val commentsResponse = response as GetCommentsResponse
        val result = commentsResponse.result
        // Only a non-empty result replaces the current list. An empty one leaves the list as it
        // was; the content is shown either way.
        if (!result!!.data.isEmpty()) {
            data.replace(result.data)
            fillUI()
        }
        showContent()
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) return
        // An empty-data error is shown as the plain no-comments text instead of a mapped error
        // message.
        if (errorCode == BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) {
            val message = getString(R.string.no_comments)
            showError(message)
        } else {
            showError(getErrorMessage(errorCode))
        }
    }

    /**
     * Rebuilds every row from scratch: clears the container, then inflates item_comments once per
     * model, in list order, and lets a new ViewHolder fill it.
     */
    private fun fillUI() {
        mainContainer!!.removeAllViews()
        for (model in data) {
            val nextView = LayoutInflater.from(activity).inflate(R.layout.item_comments, null)
            val viewHolder = ViewHolder(nextView)
            mainContainer?.addView(viewHolder.bindView(model))
        }
    }

    /**
     * Bus handler: any OnUpdateCommentsEvent reloads with the same form, and a non-empty result
     * then replaces the list.
     */
    @Subscribe
    fun onUpdateComments(event: OnUpdateCommentsEvent) {
        if (!isAdded) return
        executeAsync(this)
    }

    /**
     * Builds a post form from this item's id, page type, the current auth settings and the comment
     * being answered, then opens the write-comment screen. Does nothing without an activity.
     */
    private fun showWriteCommentsDialog(commentModel: CommentModel) {
        if (baseActivity == null) return
        val form = PostCommentsRequestForm.create(id, pageType, authSettings, commentModel)
        WriteCommentDialogActivity.newInstance(baseActivity!!, form)
    }

    /**
     * A null parent opens nothing; otherwise the dialog gets the shared comment font size.
     */
    private fun showFullParentCommentDialog(commentParentModel: CommentModel?) {
        commentParentModel?.let {baseActivity?.showDialog(CommentDetailsDialog.newInstance(it, mCommentFontSize))}
    }

    //region===================================== Loading =============================================

    private fun initLoadingBackground() {}

    //endregion

    inner class ViewHolder(private val contentView: View) {

        @JvmField
        @BindView(R.id.comments_user_pic)
        var mUserPic: ImageView? = null

        @JvmField
        @BindView(R.id.comments_user_name)
        var mUserName: TextView? = null

        @JvmField
        @BindView(R.id.comments_user_date)
        var mDate: TextView? = null

        @JvmField
        @BindView(R.id.comments_text)
        var mText: TextView? = null

        @JvmField
        @BindView(R.id.parent_comment_container)
        var mParentCommentContainer: View? = null

        @JvmField
        @BindView(R.id.comments_parent_user_pic)
        var mParentCommentUserPic: ImageView? = null

        @JvmField
        @BindView(R.id.comments_parent_user_name)
        var mParentCommentUserName: TextView? = null

        @JvmField
        @BindView(R.id.comments_parent_user_date)
        var mParentCommentDate: TextView? = null

        @JvmField
        @BindView(R.id.comments_parent_text)
        var mParentCommentText: TextView? = null

        @JvmField
        @BindView(R.id.reply_btn)
        var mReplyButton: TextView? = null

        /**
         * Comment bound last; both click handlers read it, so a click before bindView does
         * nothing.
         */
        private var commentModel: CommentModel? = null

        /**
         * Binding in init means every field is set before bindView runs.
         */
        init {
            ButterKnife.bind(this, contentView)
        }

        /**
         * Fills one row from the model and returns its root view, which fillUI adds to the
         * container.
         */
        fun bindView(model: CommentModel): View {
            commentModel = model

            mUserName?.text = model.userName
            mDate?.text = model.formattedDate(context!!)
            mText?.text = model.formattedText
            // Marks text matching ViewUtils.webURL as links; the LinkMovementMethod set next makes
            // those spans respond to taps.
            Linkify.addLinks(mText!!, ViewUtils.webURL, null, null, ViewUtils.urlFilter)
            mText?.movementMethod = LinkMovementMethod.getInstance()
            // 0 means no size was read, so the layout sizes stay. Sizes are in px and the date is
            // 2dp smaller: at density 3, 42px gives 36px.
            if (mCommentFontSize != 0) {
                mText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCommentFontSize.toFloat())
                mUserName?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCommentFontSize.toFloat())
                mDate?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCommentFontSize - dpToPixels(2f))
            }
            // A picture is requested only for a non-empty URL: cropped to an mPhotoSize square,
            // made round by TRANSFORM, showing ic_person while loading or on failure.
            if (model.photoUrl.isNotNullOrEmpty()) {
                Picasso.get().load(model.photoUrl)
                        .resize(mPhotoSize, mPhotoSize)
                        .centerCrop()
                        .placeholder(R.drawable.ic_person)
                        .error(R.drawable.ic_person)
                        .transform(TRANSFORM)
                        .into(mUserPic)
            }
            // The parent block is shown only when the model has a parent comment and hidden
            // otherwise.
            if (model.hasParentComment()) {

                val parentComment = model.parentComment
                bindParentCommentView(parentComment!!, this@CommentsSmallFragment.context)

                UIController.showView(mParentCommentContainer)
            } else
                UIController.hideView(mParentCommentContainer)

            // OR keeps the paint flags already set and only adds the underline.
            mReplyButton?.let { it.paintFlags = mReplyButton!!.paintFlags or Paint.UNDERLINE_TEXT_FLAG }

            return contentView
        }

        /**
         * Same steps as bindView, using the smaller parent font size; an empty photo URL sets
         * ic_person directly.
         */
        private fun bindParentCommentView(parentComment: CommentModel, context: Context?) {
            mParentCommentUserName?.text = parentComment.userName
            mParentCommentDate?.text = parentComment.formattedDate(context!!)
            mParentCommentText?.text = parentComment.formattedText
            if (mParentCommentFontSize != 0) {
                mParentCommentText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mParentCommentFontSize.toFloat())
                mParentCommentUserName?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mParentCommentFontSize.toFloat())
                mParentCommentDate?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mParentCommentFontSize - dpToPixels(2f))
            }

            if (parentComment.photoUrl.isNotNullOrEmpty()) {

                Picasso.get().load(parentComment.photoUrl)
                        .resize(mPhotoSize, mPhotoSize)
                        .centerCrop()
                        .placeholder(R.drawable.ic_person)
                        .error(R.drawable.ic_person)
                        .transform(TRANSFORM)
                        .into(mParentCommentUserPic)

            } else mParentCommentUserPic?.setImageResource(R.drawable.ic_person)

        }

        /**
         * Opens the dialog only when a comment is bound and it has a parent.
         */
        @OnClick(R.id.parent_comment_inner_container)
        fun onParentCommentClick() {
            commentModel?.let {it.parentComment?.let { showFullParentCommentDialog(it)} }
        }

        @OnClick(R.id.reply_btn)
        fun onReplyClick() {
            commentModel?.let{showWriteCommentsDialog(it)}
        }
    }

    companion object {

        const val ARG_ID = "id"
        const val ARG_PAGE_TYPE = "page_type"

        /**
         * Companion fields are shared by all instances, so the values from the latest onCreate
         * apply to every row bound afterwards.
         */
        private var mCommentFontSize = 0
        private var mParentCommentFontSize = 0
        private var mPhotoSize = 0

        /**
         * One circle transform reused for every avatar load.
         */
        private val TRANSFORM = CircleTransform()

        fun getInstance(id: String, pageType: String): CommentsSmallFragment {
            val args = Bundle()
            args.putString(ARG_ID, id)
            args.putString(ARG_PAGE_TYPE, pageType)
            val fragment = CommentsSmallFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
