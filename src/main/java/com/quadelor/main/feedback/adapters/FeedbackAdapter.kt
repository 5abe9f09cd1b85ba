/*
 * Shows one list of feedback entities in a RecyclerView and picks a feedback row or a comment row
 * for each item from the entity's isFeedback flag. getItemViewType drives both onCreateViewHolder,
 * which inflates the matching layout and holder, and onBindViewHolder, which casts the holder back
 * and binds the entity at that position. Both holder kinds get the comments listener and font
 * size, and only feedback rows also get the image click listener.
 */
package com.quadelor.main.feedback.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quadelor.main.R
import com.quadelor.main.common.view.adapter.OnImageClickListener
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.feedback.models.FeedbackEntity
import com.quadelor.main.feedback.viewholders.CommentViewHolder
import com.quadelor.main.feedback.viewholders.FeedbackViewHolder

class FeedbackAdapter(
  protected var context: BaseActivity,
  private val dataCollection: List<FeedbackEntity>?,
  private val mCommentsViewHolderListener: CommentViewHolder.ICommentsViewHolderListener,
  private val mImageClickListener: OnImageClickListener,
  private val commentsFontSize: Int): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * A null list is shown as empty, so RecyclerView asks for no positions and the !! reads below
   * are not reached.
   */
  override fun getItemCount(): Int = dataCollection?.size ?: 0

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // Any view type other than TYPE_FEEDBACK falls back to a comment row.
    return if (viewType == TYPE_FEEDBACK) {
        FeedbackViewHolder(
          context,
          LayoutInflater.from(context).inflate(R.layout.item_feedback, parent, false),
          mCommentsViewHolderListener,
          mImageClickListener,
          commentsFontSize
        )
      } else {
        CommentViewHolder(
          context,
          LayoutInflater.from(context).inflate(R.layout.item_comments, parent, false),
          mCommentsViewHolderListener,
          commentsFontSize
        )
      }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The cast in each branch holds because onCreateViewHolder built the holder for this same view
    // type.
    when (getItemViewType(position)) {
      TYPE_FEEDBACK -> {
        val feedbackViewHolder = holder as FeedbackViewHolder
        feedbackViewHolder.bindView(dataCollection!![position])
      }
      TYPE_COMMENT -> {
        val commentViewHolder = holder as CommentViewHolder
        commentViewHolder.bindView(dataCollection!![position])
      }
    }
  }

  /**
   * RecyclerView uses these entity-based ids only when hasStableIds is set on the adapter.
   */
  override fun getItemId(position: Int): Long = dataCollection!![position].id.toLong()

  override fun getItemViewType(position: Int): Int {
    return if (dataCollection!![position].isFeedback) TYPE_FEEDBACK else TYPE_COMMENT
  }

  companion object {
    private const val TYPE_COMMENT = 0
    private var TYPE_FEEDBACK = 1
  }

}
