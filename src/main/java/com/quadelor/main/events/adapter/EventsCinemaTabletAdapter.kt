/*
 * Shows one tablet row per cinema session model, filling in the place name, the ticket text and a
 * grid of session times. The grid's column count comes from a resource integer that is read once.
 * `invalidate` re-reads it and rebinds every row so the new value reaches grids that are already
 * bound. Each bind clears the grid and inflates one cell for each session that has a time, greying
 * out and striking through passed ones. Tapping the place name passes that model's place id and
 * comment flag to the optional listener.
 */
package com.quadelor.main.events.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotLast
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.view.BaseAdapter
import com.quadelor.main.events.model.CinemaSessionModel
import com.quadelor.main.framework.utils.UIController

class EventsCinemaTabletAdapter(private val data: List<CinemaSessionModel>, context: Context, private val listener: EventsCinemaTabletAdapter.OnPlaceClickListener?) : BaseAdapter<RecyclerView.ViewHolder>(context) {
    /**
     * Column count for every row's session grid; it changes only when `invalidate` runs.
     */
    private var sessionsCount: Int = context.resources.getInteger(R.integer.events_sessions_count)

    interface OnPlaceClickListener {
        fun onClick(placeId: String, isCommented: String)
    }

    /**
     * Bound grids keep their old column count until they are rebound, so all rows are redrawn
     * after re-reading the value.
     */
    fun invalidate() {
        sessionsCount = context.resources.getInteger(R.integer.events_sessions_count)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_cinema_session_tablet, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because `onCreateViewHolder` only ever returns this adapter's
        // `ViewHolder`.
        val viewHolder = holder as ViewHolder
        viewHolder.bindView(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * IDs are list positions, so an item keeps its ID only while the list is not reordered.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Inner so that `bindView` can read the adapter's context, data, listener and `sessionsCount`.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @BindView(R.id.grid_container)
        @JvmField var gridContainer: GridLayout? = null

        @BindView(R.id.cinema_place_name)
        @JvmField var cinemaPlaceName: TextView? = null

        @BindView(R.id.price_text_view)
        @JvmField var priceTextView: TextView? = null

        @BindView(R.id.bottom_divider)
        @JvmField var bottomDivider: View? = null

        // ButterKnife fills the annotated fields from `itemView`; they stay null until this runs,
        // hence the nullable types.
        init {
            ButterKnife.bind(this, itemView)
        }

        fun bindView(model: CinemaSessionModel?) {
            // A null model leaves the row's views as they were.
            if (model != null) {

                // An empty name leaves whatever text a recycled row held; the `switchViewState`
                // call at the end then receives false for this view.
                if (model.placeName.isNotNullOrEmpty()) {
                    cinemaPlaceName?.text = model.placeName
                }

                if (model.tickets.isNotNullOrEmpty()) {
                    priceTextView?.text = model.tickets
                }

                // Rows are recycled, so without clearing, a reused grid would keep the previous
                // model's cells next to the new ones.
                gridContainer?.removeAllViews()
                gridContainer?.columnCount = sessionsCount

                createSession(model.sessionInfoList)

                if (model.placeId.isNotNullOrEmpty()) {
                    // The click handler reads the model from the tag, so it always reports the
                    // model most recently bound to this view.
                    cinemaPlaceName?.tag = model
                    cinemaPlaceName?.setOnClickListener {
                        listener?.onClick((it.tag as CinemaSessionModel).placeId, (it.tag as CinemaSessionModel).placeIsCommented)
                    }
                } else {
                    cinemaPlaceName?.isClickable = false
                }

                // the divider is shown only under the last item
                if (!isNotLast(data, model)) {
                    bottomDivider?.visibility = View.VISIBLE
                } else {
                    bottomDivider?.visibility = View.GONE
                }

                // Each part is passed whether it has content; an empty session list passes false
                // for the grid, which was already emptied above.
                UIController.switchViewState(cinemaPlaceName, model.placeName.isNotNullOrEmpty())
                UIController.switchViewState(priceTextView, model.tickets.isNotNullOrEmpty())
                UIController.switchViewState(gridContainer, model.sessionInfoList.isNotEmpty())

            }

        }

        // Cells are added in list order and wrap after `sessionsCount` columns, e.g. 6 timed
        // sessions with 4 columns fill one row of 4 and one of 2.
        private fun createSession(infoList: List<CinemaSessionModel.SessionInfo>) {

            if (infoList.isNotEmpty()) {
                for (info in infoList) {

                    if (info.time.isNotNullOrEmpty()) {

                        // Inflated with no parent, so the grid gives the cell its default layout
                        // params when it is added.
                        val contentView = LayoutInflater.from(context).inflate(R.layout.item_cinema_session_content_tablet, null)

                        val sessionTimeTextView = contentView.findViewById<TextView>(R.id.session_time)
                        sessionTimeTextView.text = info.time

                        // Only the value "1", compared ignoring case, marks a session as passed;
                        // any other value keeps the normal colour and no strikethrough.
                        if (info.passed.isNotNullOrEmpty() && info.passed.equals("1", ignoreCase = true)) {
                            sessionTimeTextView.setTextColor(ContextCompat.getColor(context, R.color.gray_dark))
                            sessionTimeTextView.paintFlags = sessionTimeTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        }

                        val imageView = contentView.findViewById<View>(R.id.image) as ImageView
                        imageView.setImageDrawable(info.getImageForType(context))

                        gridContainer?.addView(contentView)
                    }
                }
            }
        }
    }
}
