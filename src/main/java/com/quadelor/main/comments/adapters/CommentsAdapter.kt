/*
 * Shows a list of comments in a RecyclerView, each row with the author's name, date, linkified
 * text, a round avatar, an optional quoted parent comment and a reply button. onCreateViewHolder
 * inflates one row layout, and onBindViewHolder hands the model at that position to
 * ViewHolder.bindView. bindView fills the row and calls bindParentCommentView only when the
 * comment has a parent. Clicks on the parent area or the reply button look up the model at the
 * holder's current adapterPosition and pass it to the optional ICommentsAdapterListener. All font
 * sizes are in pixels: the main comment uses commentFontSize, and the parent uses a size 3dp
 * smaller.
 */
package com.quadelor.main.comments.adapters

import android.content.Context
import android.graphics.Paint
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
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
import com.quadelor.main.common.view.BaseAdapter
import com.quadelor.main.framework.utils.UIController
import com.squareup.picasso.Picasso

/**
 * commentFontSize is applied with COMPLEX_UNIT_PX, so it must already be in pixels rather than sp.
 * When listener is null, both click handlers do nothing.
 */
class CommentsAdapter(context: Context, private val dataCollection: List<CommentModel>, private val listener: ICommentsAdapterListener?, private val commentFontSize: Int) : BaseAdapter<RecyclerView.ViewHolder>(context) {

    /**
     * One CircleTransform is shared by every Picasso request from this adapter, so both the main
     * and the parent avatars are drawn round.
     */
    private val transform = CircleTransform()
    /**
     * Both avatars are resized to a square of 28dp converted to pixels, and then center-cropped.
     */
    private var userImageSize = dpToPixels(28f).toInt()
    /**
     * The parent comment is shown 3dp smaller, and toInt drops the fraction. For example, with
     * commentFontSize 42 and 3dp at 9 px, the parent size is 33.
     */
    private var parentCommentFontSize = (commentFontSize - dpToPixels(3f)).toInt()

    override fun getItemCount(): Int {
        return dataCollection.size
    }

    override fun getItemId(position: Int): Long {
        // The comment's own id becomes the row id, so two comments with the same id share an item
        // id.
        return dataCollection[position].id.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row uses the same layout, whatever the viewType.
        return ViewHolder(inflate(R.layout.item_comments, parent))
    }

    /**
     * The cast is valid because onCreateViewHolder only ever creates ViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bindView(dataCollection!![position])
    }

    /**
     * The class is inner so it can read the adapter's context, font sizes, list and listener.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The fields are nullable and are filled by the generated binding class. Most lookups
         * there are optional, so each field is checked before use.
         */
        @BindView(R.id.comments_user_pic)
        @JvmField
        var userPic: ImageView? = null

        @BindView(R.id.comments_user_name)
        @JvmField
        var userName: TextView? = null

        @BindView(R.id.comments_user_date)
        @JvmField
        var date: TextView? = null

        @BindView(R.id.comments_text)
        @JvmField
        var mText: TextView? = null

        //Parent Comment Views
        @BindView(R.id.parent_comment_container)
        @JvmField
        var mParentCommentContainer: View? = null

        @BindView(R.id.comments_parent_user_pic)
        @JvmField
        var mParentCommentUserPic: ImageView? = null

        @BindView(R.id.comments_parent_user_name)
        @JvmField
        var mParentCommentUserName: TextView? = null

        @BindView(R.id.comments_parent_user_date)
        @JvmField
        var mParentCommentDate: TextView? = null

        @BindView(R.id.comments_parent_text)
        @JvmField
        var mParentCommentText: TextView? = null

        @BindView(R.id.reply_btn)
        @JvmField
        var mReplyButton: TextView? = null

        init {
            // Binding must happen here, before bindView or a click handler touches any field.
            ButterKnife.bind(this, itemView)
        }

        /**
         * Holders are recycled, so every view is written on each bind. Otherwise text, images or
         * visibility left over from a previous comment would stay.
         */
        fun bindView(model: CommentModel) {
            if (userName != null) {
                userName!!.text = model.userName
            }
            if (date != null) {
                date!!.text = model.formattedDate(context)
            }
            if (mText != null) {
                mText!!.text = model.formattedText
                // Links are added after the text is set, and the movement method makes them
                // clickable.
                Linkify.addLinks(mText!!, ViewUtils.webURL, null, null, ViewUtils.urlFilter)
                mText!!.movementMethod = LinkMovementMethod.getInstance()
                mText!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentFontSize.toFloat())
            }
            userName?.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentFontSize.toFloat())
            // The date is 2dp smaller than the name and the text.
            date?.setTextSize(TypedValue.COMPLEX_UNIT_PX, (commentFontSize - dpToPixels(2f)))
            if (isNotNullOrEmpty(model.photoUrl)) {
                Picasso.get().load(model.photoUrl).resize(userImageSize, userImageSize).centerCrop().placeholder(R.drawable.ic_person)
                        .error(R.drawable.ic_person)
                        .transform(transform).into(userPic)
            } else {
                // With no URL, any pending Picasso load is cancelled, so an earlier load for this
                // recycled row can't replace the default icon later.
                if (userPic != null) {
                    Picasso.get().cancelRequest(userPic!!)
                    userPic!!.setImageResource(R.drawable.ic_person)
                }
            }

            // The container is explicitly hidden when there is no parent, so a recycled row
            // doesn't keep showing an old parent.
            if (model.hasParentComment()) {
                bindParentCommentView(model.parentComment!!)
                UIController.showView(mParentCommentContainer)
            } else {
                UIController.hideView(mParentCommentContainer)
            }


            // OR adds the underline while keeping existing flags, so repeating it on every bind
            // changes nothing.
            mReplyButton?.paintFlags = mReplyButton!!.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        /**
         * Fills the quoted parent like bindView fills the main comment, but with
         * parentCommentFontSize and without Linkify on the text.
         */
        private fun bindParentCommentView(parentComment: CommentModel) {
            if (mParentCommentUserName != null) {
                mParentCommentUserName!!.text = parentComment.userName
            }

            if (mParentCommentDate != null) {
                mParentCommentDate!!.text = parentComment.formattedDate(context)
            }

            if (mParentCommentText != null) {
                mParentCommentText!!.text = parentComment.formattedText
                mParentCommentText!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, parentCommentFontSize.toFloat())
            }

            mParentCommentUserName?.setTextSize(TypedValue.COMPLEX_UNIT_PX, parentCommentFontSize.toFloat())
            mParentCommentDate?.setTextSize(TypedValue.COMPLEX_UNIT_PX, (parentCommentFontSize - dpToPixels(2f)))

            if (isNotNullOrEmpty(parentComment.photoUrl)) {
                Picasso.get().load(parentComment.photoUrl).resize(userImageSize, userImageSize).centerCrop().placeholder(R.drawable.ic_person)
                        .error(R.drawable.ic_person)
                        .transform(transform).into(mParentCommentUserPic)
            } else {
                if (mParentCommentUserPic != null) {
                    mParentCommentUserPic!!.setImageResource(R.drawable.ic_person)
                }
            }
        }

        /**
         * Wired to the inner parent container by the generated binding. It passes the current
         * row's parent comment to the listener.
         */
        @OnClick(R.id.parent_comment_inner_container)
        fun onParentCommentClick() {
            val model = if (dataCollection != null) dataCollection[adapterPosition] else null
            if (model != null && model.parentComment != null) {
                if (listener != null) {
                    listener.showFullParentCommentDialog(model.parentComment!!)
                }
            }
        }

        /**
         * Passes the whole comment at the current row, so the listener can open a reply to it.
         */
        @OnClick(R.id.reply_btn)
        fun onReplyClick() {
            val model = if (dataCollection != null) dataCollection[adapterPosition] else null
            if (model != null) {
                if (listener != null) {
                    listener.showWriteCommentsDialog(model)
                }
            }
        }
    }

    /**
     * Implemented by the screen that hosts the list; both methods receive models taken from
     * dataCollection.
     */
    interface ICommentsAdapterListener {
        fun showFullParentCommentDialog(commentModel: CommentModel)
        fun showWriteCommentsDialog(commentModel: CommentModel)
    }
}
