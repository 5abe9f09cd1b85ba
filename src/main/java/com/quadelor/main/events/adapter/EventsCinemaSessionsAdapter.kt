/*
 * Shows one card per cinema with the place name, the ticket price and a grid of session times.
 * Each bind rebuilds the grid from the model's session list and strikes through sessions marked as
 * passed. It also wires the header so that a click reports the place id and its commented flag to
 * the optional listener. Views are found by ButterKnife and reused across items, so bindView
 * resets parts of the card before filling in new content.
 */
package com.quadelor.main.events.adapter

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.view.BaseAdapter
import com.quadelor.main.events.model.CinemaSessionModel
import com.quadelor.main.framework.utils.UIController

/**
 * data is read by position. listener may be null, in which case header clicks do nothing.
 */
class EventsCinemaSessionsAdapter(
        private val data: MutableList<CinemaSessionModel>,
        context: Context,
        private val listener: OnPlaceClickListener?) : BaseAdapter<RecyclerView.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(inflate(R.layout.item_cinema_session_card, parent))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bindView(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Ids are positions, so they shift when items before them change.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    interface OnPlaceClickListener {
        /**
         * Called with the tapped card's place id and its placeIsCommented value.
         */
        fun onClick(placeId: String, isCommented: String)
    }

    /**
     * The view fields are nullable, but bindView uses !!, so the card layout must contain all four
     * ids.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @BindView(R.id.grid_container)
        @JvmField
        var gridContainer: GridLayout? = null

        @BindView(R.id.cinema_place_name)
        @JvmField
        var cinemaPlaceName: TextView? = null

        @BindView(R.id.price_text_view)
        @JvmField
        var priceTextView: TextView? = null

        @BindView(R.id.card_header)
        @JvmField
        var cardHeader: LinearLayout? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        fun bindView(model: CinemaSessionModel?) {
            // With a null model, no view is touched, so a recycled holder keeps the
            // previous card's content.
            if (model == null) return

            // Set place title
            if (model.placeName.isNotNullOrEmpty()) {
                cinemaPlaceName!!.text = model.placeName
                if (model.placeId.isNotNullOrEmpty()) {
                    // Storing the model as the tag lets the click handler read the model bound at
                    // the time of the click.
                    cardHeader!!.tag = model
                    cardHeader!!.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            listener?.onClick(
                                    (view.tag as CinemaSessionModel).placeId,
                                    (view.tag as CinemaSessionModel).placeIsCommented
                            )
                        }
                    })
                } else {
                    // Clears the tag and handler so a recycled header does not report the previous
                    // card's place.
                    cardHeader!!.tag = null
                    cardHeader!!.setOnClickListener(null)
                }
            } else {
                // With no place name, only clickability is turned off. The tag and handler from an
                // earlier bind stay.
                cardHeader!!.isClickable = false
            }

            // Set ticket's price if exists
            if (model.tickets.isNotNullOrEmpty()) {
                // The price is set only when present. Otherwise the old text stays, and the view's
                // state is switched below.
                priceTextView!!.text = model.tickets
            }

            // Removes session views from the previous bind. Without this they would pile up on
            // recycled cards.
            gridContainer!!.removeAllViews()
            createSession(model.sessionInfoList)

            UIController.switchViewState(cinemaPlaceName, model.placeName.isNotNullOrEmpty())
            UIController.switchViewState(priceTextView, model.tickets.isNotNullOrEmpty())
            // The grid is hidden when the model has no sessions.
            UIController.switchViewState(gridContainer, model.sessionInfoList.isNotEmpty())

        }

        private fun createSession(infoList: List<CinemaSessionModel.SessionInfo>?) {
            // A null list throws here. An empty list adds no views.
            if (infoList!!.isEmpty()) return
            for (info in infoList) {
                // A session without a time adds nothing.
                if (!info.time.isNotNullOrEmpty()) continue

                // Each session gets a freshly inflated view, so the strike-through flag never
                // carries over from another card.
                val sessionContentView = inflate(R.layout.item_cinema_session_content, null)
                val textView = sessionContentView.findViewById<TextView>(R.id.session_time)
                textView.text = info.time

                // Only a passed value equal to 1, ignoring case, strikes the time through.
                if (info.passed.isNotNullOrEmpty() && info.passed.equals("1", ignoreCase = true)) {
                    textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }

                val sessionTypeView = sessionContentView.findViewById<ImageView>(R.id.image)
                // The icon comes from the session's type through getImageForType.
                sessionTypeView.setImageDrawable(info.getImageForType(context))

                gridContainer!!.addView(sessionContentView)
            }
        }
    }

}
