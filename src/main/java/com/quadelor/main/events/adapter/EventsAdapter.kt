/*
 * Shows a grid of event cards mixed with banner items, sizing each card from the screen width and
 * the column count. The constructor and invalidate compute the card and image sizes and build the
 * white placeholders. onCreateViewHolder and onBindViewHolder choose between event and banner
 * holders through getItemViewType, which depends only on the model's class. On tablets, isTopEvent
 * marks fixed positions whose cards span two columns, getSpanSize returns that span, and bindView
 * loads a double-width image for the same positions.
 */
package com.quadelor.main.events.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.quadelor.main.R
import com.quadelor.main.banners.models.BannerPack
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.view.BaseAdapter
import com.quadelor.main.events.model.EventSimpleModel
import com.quadelor.main.framework.base.ViewModel
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.framework.utils.ScreenParams
import com.quadelor.main.framework.utils.UIController

/**
 * data is only read by position here. columnsCount sets the column count only on phones, since
 * tablets read it from a resource.
 */
class EventsAdapter(context: Context, val data: List<ViewModel>, columnsCount: Int) :
        BaseAdapter<RecyclerView.ViewHolder>(context) {

    companion object {
        /**
         * View type codes returned by getItemViewType. Any model that is not an EventSimpleModel
         * gets BANNER.
         */
        const val EVENT = 1
        const val BANNER = 2

        // Tops
        private val topsForThreeColumns = intArrayOf(3, 6, 11, 15)
        /**
         * Event positions, counted without a leading banner, that isTopEvent treats as top events.
         * The four-column table is used for every column count other than 3.
         */
        private val topsForFourColumns = intArrayOf(4, 8, 16, 21)
    }

    /**
     * Card size on tablets. Both stay 0 on phones, where bindView does not read them.
     */
    private var itemWidth: Int = 0
    private var itemHeight: Int = 0

    /**
     * Image and placeholder size. On a tablet 1200 px wide with 4 columns, itemWidth is 300,
     * itemHeight 690, width 300 and height 450. On a phone 1080 px wide, width is 540 and height
     * 810.
     */
    private var width = 0
    private var height = 0

    /**
     * White rectangles shown while images load or when they fail. placeholderTop is twice as wide,
     * for top events.
     */
    protected lateinit var placeholder: Drawable
    protected lateinit var placeholderTop: Drawable

    var columns: Int = 0

    init {
        if (isTablet()) {
            columns = context.resources.getInteger(R.integer.events_columns)
            itemWidth = ScreenParams.getScreenWidth(context) / columns
            itemHeight = (itemWidth.toDouble() * 2.3).toInt()

            width = itemWidth
            height = (width.toDouble() * 1.5).toInt()
        } else {
            columns = columnsCount
            width = ScreenParams.getScreenWidth(context) / 2
            height = (width.toDouble() * 1.5).toInt()
        }

        placeholder = PlaceHolders.whiteRect(width, height)
        placeholderTop = PlaceHolders.whiteRect(width * 2, height)
    }

    /**
     * Every view type other than EVENT gets a banner holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            EVENT -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_event_2, parent, false)
                ViewHolder(view)
            }

            else -> createBannerViewHolder()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            EVENT -> (holder as ViewHolder).bindView(data[position] as? EventSimpleModel, position)

            BANNER -> (holder as BannerViewHolder).bind(data.getBanner(position))
        }
    }

    override fun getItemCount() = data.size

    /**
     * Ids are positions, so an item's id changes when items before it are inserted or removed.
     */
    override fun getItemId(position: Int) = position.toLong()

    /**
     * Returns null for banner positions instead of throwing.
     */
    fun getItem(position: Int) = data[position] as? EventSimpleModel

    override fun getItemViewType(position: Int) = when (data[position]) {
        is EventSimpleModel -> EVENT

        else -> BANNER
    }

    /**
     * Subtracts one from the position when data starts with a BannerPack, so the table offsets
     * count only events. For example, with a banner first and 4 columns, position 5 becomes 4 and
     * is a top event. data must be non-empty, as it is whenever getSpanSize calls this.
     */
    fun isTopEvent(position: Int): Boolean {
        // maybe this check isBanner should be in upper method, because,
        // it is in methods: this one, getSpanSize

        // if we have banner and only one, so on [0] pos
        // there will be banner model -> 1
        // if no banner -> 0
        val isBanner = if ((data[0] as ViewModel) is BannerPack) 1 else 0

        return (if (columns == 3) topsForThreeColumns else topsForFourColumns)
                .contains(position - isBanner)
    }

    /**
     * Out-of-range positions and banners take the full row. On tablets top events take two cells
     * and all others take one. With 4 columns and a BannerPack at 0, position 0 spans 4, position
     * 5 spans 2 and position 6 spans 1.
     */
    fun getSpanSize(position: Int): Int {
        if (position < 0 || data.size <= position) return columns
        return when (data[position] as ViewModel) {
            is BannerPack -> columns

            // tablet span size
            else -> if (isTablet() && isTopEvent(position)) 2 else 1
        }
    }

    /**
     * Recomputes every size with the tablet formulas on any device, then rebuilds the
     * placeholders. Glide's memory cache is cleared first so images decoded at the old size are
     * not reused.
     */
    fun invalidate(columnsCount: Int) {
        columns = columnsCount

        Glide.get(context).clearMemory()

        itemWidth = ScreenParams.getScreenWidth(context) / columns
        itemHeight = (itemWidth.toDouble() * 2.3).toInt()

        width = itemWidth
        height = (width.toDouble() * 1.5).toInt()

        placeholder = PlaceHolders.whiteRect(width, height)
        placeholderTop = PlaceHolders.whiteRect(width * 2, height)
    }

    /**
     * Holds the event card's views. The fields are nullable and are filled by ButterKnife.bind in
     * init, so a view missing from the layout stays null and the safe calls skip it.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.card_view)
        @JvmField
        var mContainer: CardView? = null

        @BindView(R.id.image_view)
        @JvmField
        var imageView: ImageView? = null

        @BindView(R.id.title_text_view)
        @JvmField
        var titleTextView: TextView? = null

        @BindView(R.id.sub_title_text_view)
        @JvmField
        var subTitleTextView: TextView? = null

        @BindView(R.id.date_text_view)
        @JvmField
        var dateTextView: TextView? = null

        @BindView(R.id.comments_count_view)
        @JvmField
        var commentsCount: TextView? = null

        @BindView(R.id.comments_container)
        @JvmField
        var commentsContainer: View? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        /**
         * A null model leaves the holder unchanged.
         */
        fun bindView(model: EventSimpleModel?, position: Int) {
            if (model == null) return

            var isTop = false
            // The card height is forced to itemHeight and the top check is made only on tablets.
            // If the card has no layout params, isTop stays false.
            if (isTablet()) {
                if (mContainer?.layoutParams != null) {
                    mContainer?.layoutParams?.height = itemHeight
                    isTop = isTopEvent(position)
                }
            }

            val placeholderDraw = if (isTop) placeholderTop else placeholder

            if (model.icon.isNotNullOrEmpty()) {
                // Top events request a double-width image so it fills the two-cell span.
                Glide.with(context)
                        .load(model.icon)
                        .error(placeholderDraw)
                        .placeholder(placeholderDraw)
                        .override(if (isTop) width * 2 else width, height)
                        .centerCrop()
                        .into(imageView)
            } else {
                // Clearing cancels any earlier load on this recycled ImageView, so that load
                // cannot later replace the placeholder.
                imageView?.let { Glide.clear(it); it.setImageDrawable(placeholderDraw) }
            }

            // Text is set only when present, so an empty value leaves the previous text. The
            // switchViewState calls below change each view's state by the same emptiness checks.
            if (model.name.isNotNullOrEmpty()) {
                titleTextView?.text = model.name
            }

            if (model.resume.isNotNullOrEmpty()) {
                subTitleTextView?.text = model.resume
            }

            if (model.startDate.isNotNullOrEmpty()) {
                dateTextView?.text = model.startDate
            }

            // The count is always written, including 0.
            commentsCount?.text = model.commentCount.toString()

            UIController.switchViewState(titleTextView, model.name.isNotNullOrEmpty())
            UIController.switchViewState(subTitleTextView, model.resume.isNotNullOrEmpty())
            UIController.switchViewState(dateTextView, model.startDate.isNotNullOrEmpty())
        }
    }

}
