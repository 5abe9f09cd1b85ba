/*
 * Extends the comment row with a list of named ratings and a strip of photos for a feedback entry.
 * bindView first lets the parent fill the shared comment views. It then rebuilds the rating views
 * from scratch and sets a new photo adapter, so a reused holder shows only the current entry. Each
 * rating is drawn by inflating item_user_rate and binding it through the inner UserRateViewHolder.
 */
package com.quadelor.main.feedback.viewholders

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.quadelor.main.R
import com.quadelor.main.common.view.adapter.OnImageClickListener
import com.quadelor.main.common.view.adapter.PhotoAdapter
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.feedback.models.FeedbackEntity
import com.quadelor.main.feedback.models.UserRateEntity
import com.quadelor.main.widget.CISRatingBar
import com.google.android.flexbox.FlexboxLayout

import org.lucasr.twowayview.TwoWayView

class FeedbackViewHolder (context: BaseActivity, itemView: View,
                          listener: CommentViewHolder.ICommentsViewHolderListener,
                          private val imageClickListener: OnImageClickListener, commentsFontSize: Int) : CommentViewHolder(context, itemView, listener, commentsFontSize) {
    @JvmField @BindView(R.id.photo_container) var photoLayout : TwoWayView? = null
    @JvmField @BindView(R.id.user_rates_container) var userRatesContainer : FlexboxLayout? = null

    override val view: View
        get() = itemView

    init {
        ButterKnife.bind(this, itemView)
    }

    /**
     * The reply button filled in by the parent is hidden again here, so feedback entries never
     * show it.
     */
    override fun bindView(model: FeedbackEntity) : View {
        super.bindView(model)
        // Clears rating views added by an earlier bind; without this, a reused row would pile up
        // ratings from several entries.
        userRatesContainer?.removeAllViews()
        replyButton?.visibility = View.GONE
        /*
         * Rates block
         */
        if (model.hasUserRates()) {
            for (rate in model.userRateEntities) {
                val view = LayoutInflater.from(context).inflate(R.layout.item_user_rate, null)
                val holder = UserRateViewHolder(view)
                holder.bindView(rate)
                userRatesContainer?.addView(holder.view)
            }
        }

        if (model.hasPhotos()) {
            photoLayout?.visibility = View.VISIBLE
            photoLayout?.itemMargin = 1
            // A new PhotoAdapter is built on every bind, so no photo list carries over from an
            // earlier item.
            photoLayout?.adapter = PhotoAdapter(context, model.photos, imageClickListener)
        } else {
            photoLayout?.visibility = View.GONE
        }
        return itemView
    }

    /**
     * Wraps one inflated item_user_rate view; it is used only to fill that view before the view is
     * added to the container.
     */
    inner class UserRateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @JvmField @BindView(R.id.rate_name) var rateName : TextView? = null
        @JvmField @BindView(R.id.rating_bar) var ratingBar : CISRatingBar? = null

        val view: View
            get() = itemView

        init {
            ButterKnife.bind(this, view)
        }

        fun bindView(userRate: UserRateEntity?) {
            // A null rate leaves the name and bar as they were inflated.
            userRate?.let {
                rateName?.text = userRate.name
                ratingBar?.rating = userRate.getRate()
            }
        }
    }
}
