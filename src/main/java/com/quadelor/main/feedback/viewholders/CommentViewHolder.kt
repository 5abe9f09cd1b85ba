/*
 * Binds one comment row: its author name, date, linkified text and a round author picture, plus an
 * optional block quoting the parent comment. A RecyclerView creates the holder, which takes its
 * views through ButterKnife. After that, bindView fills the views for each item and stores the
 * entity in feedback. The two click handlers read that stored entity and pass it, or its parent
 * comment, to the listener. For this reason bindView must run before any click can open a dialog.
 * The font size passed in is used as pixels, and the parent block is drawn smaller than the main
 * comment.
 */
package com.quadelor.main.feedback.viewholders

import android.graphics.Paint
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.quadelor.main.R
import com.quadelor.main.comments.models.CommentModel
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.span.ViewUtils
import com.quadelor.main.common.transforms.CircleTransform
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.feedback.models.FeedbackEntity
import com.quadelor.main.framework.utils.UIController
import com.squareup.picasso.Picasso

/**
 * commentFontSize is applied with COMPLEX_UNIT_PX, so callers must pass a pixel size, not sp.
 * listener may be null, and then clicks do nothing.
 */
open class CommentViewHolder (val context: BaseActivity, itemView: View,
                              private val listener: ICommentsViewHolderListener?,
                              private val commentFontSize: Int) : RecyclerView.ViewHolder(itemView) {
    @JvmField @BindView(R.id.comments_user_name) var userName : TextView? = null
    @JvmField @BindView(R.id.comments_user_date) var date : TextView? = null
    @JvmField @BindView(R.id.comments_text) var text: TextView? = null
    @JvmField @BindView(R.id.comments_user_pic) var userPic : ImageView? = null

    @JvmField @BindView(R.id.parent_comment_container) var parentCommentContainer: View? = null
    @JvmField @BindView(R.id.comments_parent_user_name) var parentCommentUserName: TextView? = null
    @JvmField @BindView(R.id.comments_parent_user_date) var parentCommentDate: TextView? = null
    @JvmField @BindView(R.id.comments_parent_text) var parentCommentText: TextView? = null
    @JvmField @BindView(R.id.comments_parent_user_pic) var parentCommentUserPic : ImageView? = null
    @JvmField @BindView(R.id.reply_btn) var replyButton: TextView? = null


    /**
     * One CircleTransform per holder, shared by the author picture and the parent comment's
     * picture.
     */
    private val TRANSFORM = CircleTransform()

    private val userImageSize = dpToPixels(28f).toInt()

    /**
     * Worked example: if commentFontSize is 42 and dpToPixels(3f) gives 9.0, this is 33. The Int
     * conversion truncates any fraction.
     */
    private val parentCommentFontSize = (commentFontSize - dpToPixels(3f)).toInt()

    /**
     * Holds the last bound entity for the click handlers. It stays null until bindView first runs.
     */
    private var feedback: FeedbackEntity? = null

    open val view: View
        get() = itemView

    init {
        ButterKnife.bind(this, itemView)
    }

    /**
     * Sets every view on each call, including the picture and the parent block's visibility, so a
     * reused row keeps nothing from the item it showed before.
     */
    open fun bindView(model: FeedbackEntity): View {
        feedback = model
        userName?.text = model.userName
        date?.text = model.formattedDate(context)
        text?.let {
            it.text = model.formattedText
            // LinkMovementMethod is what makes the links added by Linkify below respond to taps.
            it.movementMethod = LinkMovementMethod.getInstance()
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentFontSize.toFloat())
            Linkify.addLinks(it, ViewUtils.getWebURL(), null, null, ViewUtils.getUrlFilter())
        }

        userName?.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentFontSize.toFloat())
        date?.setTextSize(TypedValue.COMPLEX_UNIT_PX, (commentFontSize - dpToPixels(2f)).toFloat())
        // A null photoUrl makes the safe call yield null, which is not true, so a null URL and an
        // empty one both go to the default icon.
        if (model.photoUrl?.isNotNullOrEmpty() == true) {
            Picasso.get().load(model.photoUrl)
                    .resize(userImageSize, userImageSize).centerCrop()
                    .placeholder(R.drawable.ic_person)
                    .error(R.drawable.ic_person)
                    .transform(TRANSFORM)
                    .into(userPic)
        } else {
            // Without this, a reused row would go on showing the last author's picture.
            userPic?.setImageResource(R.drawable.ic_person)
        }

        // Parent comment

        if (model.hasParentComment()) {
            // Assumes hasParentComment() is only true when parentComment is non-null; otherwise
            // the !! throws here.
            bindParentCommentView(model.parentComment!!)
            UIController.showView(parentCommentContainer)
        } else {
            UIController.hideView(parentCommentContainer)
        }

        // Setting the flag with OR keeps the other paint flags, and binding the same row many
        // times leaves the result unchanged.
        replyButton?.let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }

        return itemView
    }

    private fun bindParentCommentView(parentComment: CommentModel) {
        parentCommentUserName?.text = parentComment.userName
        parentCommentDate?.text = parentComment.formattedDate(context)
        parentCommentText?.text = parentComment.formattedText
        parentCommentText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, parentCommentFontSize.toFloat())
        parentCommentUserName?.setTextSize(TypedValue.COMPLEX_UNIT_PX, parentCommentFontSize.toFloat())
        // The parent date is 2 dpToPixels units smaller than the parent text, the same step the
        // main date uses against commentFontSize.
        parentCommentDate?.setTextSize(TypedValue.COMPLEX_UNIT_PX, (parentCommentFontSize - dpToPixels(2f)).toFloat())
        if (parentComment.photoUrl?.isNotNullOrEmpty() == true) {
            Picasso.get().load(parentComment.photoUrl)
                    .resize(userImageSize, userImageSize).centerCrop()
                    .placeholder(R.drawable.ic_person)
                    .error(R.drawable.ic_person)
                    .transform(TRANSFORM)
                    .into(parentCommentUserPic)
        } else {
            parentCommentUserPic?.setImageResource(R.drawable.ic_person)
        }
    }


    @OnClick(R.id.parent_comment_container)
    fun onParentCommentClick() {
        // Does nothing if no entity is bound yet, if it has no parent comment, or if there is no
        // listener.
        feedback?.let {
            it.parentComment?.let {
                listener?.showFullParentCommentDialog(it)
            }
        }
    }

    @OnClick(R.id.reply_btn)
    fun onReplyClick() {
        listener?.let {
            // The bound FeedbackEntity is passed where a CommentModel is expected, which compiles
            // only because it is one. If nothing is bound yet, the handler returns without calling
            // the listener.
            it.showWriteCommentsDialog(feedback ?: return)
        }
    }

    interface ICommentsViewHolderListener {
        fun showFullParentCommentDialog(commentModel: CommentModel?)
        fun showWriteCommentsDialog(commentModel: CommentModel)
    }
}
