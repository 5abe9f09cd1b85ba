/*
 * Shows the items of one main-screen block in a RecyclerView, with every row drawn as an events
 * card, a catalog card or an empty row depending on the block type passed to the constructor.
 * setItems replaces the backing list and forces a full rebind. onCreateViewHolder inflates the
 * layout for the type, and onBindViewHolder binds the model only when its class matches that type.
 * The holders size their images from the screen width once, when they are created. They load
 * pictures with Glide (events) or Picasso (catalog) and pass clicks to the optional listener.
 */
package com.quadelor.main.main.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.bumptech.glide.Glide
import com.quadelor.main.R
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.models.GeoPoint
import com.quadelor.main.common.themeColor
import com.quadelor.main.common.transforms.CircleTransform
import com.quadelor.main.common.view.BaseAdapter
import com.quadelor.main.events.model.EventSimpleModel
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.framework.utils.ScreenParams
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.main.models.IMainBlockItem
import com.quadelor.main.main.models.MainBlockType
import com.squareup.picasso.Picasso

/**
 * The listener may be null; then card clicks do nothing and the catalog map button stays
 * invisible.
 */
class MainPhoneBlockItemAdapter(
    context: Context,
    private val blockType: MainBlockType,
    private val listener: MainPhoneBlockItemAdapter.IMainBlockItemAdapterListener?
) : BaseAdapter<RecyclerView.ViewHolder>(context) {

    /**
     * Backing list owned by the adapter; it changes only through setItems, so the item count and
     * positions always come from it.
     */
    private val mItems: MutableList<IMainBlockItem> = mutableListOf()

    interface IMainBlockItemAdapterListener {
        fun onEventsItemClick(model: EventSimpleModel)
        fun onCatalogItemClick(model: CatalogModel)
        fun onCatalogMapClick(geoPoints: List<GeoPoint<*>>)
    }

    /**
     * These values are returned by getItemViewType and matched in both onCreateViewHolder and
     * onBindViewHolder; TYPE_UNKNOWN leads to an empty row that is never bound.
     */
    companion object {
        private var TYPE_EVENTS = 1
        private var TYPE_CATALOG = 2
        private var TYPE_UNKNOWN = 3
    }

    /**
     * The notifyDataSetChanged call is needed because replacing the list alone would leave
     * RecyclerView with the old count and stale rows.
     */
    fun setItems(items: List<IMainBlockItem>) {
        mItems.replace(items)
        notifyDataSetChanged()
    }

    // override
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder : RecyclerView.ViewHolder
        // Example: a block of type EVENTS makes getItemViewType return 1, so this branch inflates
        // item_main_event.
        if (viewType == TYPE_EVENTS) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_main_event, parent, false)
            holder = EventsViewHolder(view)
        } else if (viewType == TYPE_CATALOG) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_main_catalog, parent, false)
            holder = CatalogViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_news_details_unknown, parent, false)
            holder = UnknownViewHolder(view)
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = mItems[position]
        // The type depends only on blockType, not on the model, so a model of another class is
        // skipped below and its recycled row keeps whatever it showed before.
        val itemType = getItemViewType(position)

        if (itemType == TYPE_EVENTS) {
            if (model is EventSimpleModel) {
                (holder as EventsViewHolder).bindView(model)
            }
        } else if (itemType == TYPE_CATALOG) {
            if (model is CatalogModel) {
                (holder as CatalogViewHolder).bindView(model)
            }
        }
    }

    /**
     * The position is ignored, so every row in one adapter has the same view type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (blockType) {
            MainBlockType.EVENTS -> TYPE_EVENTS
            MainBlockType.CATALOG -> TYPE_CATALOG
            else -> TYPE_UNKNOWN
        }
    }

    override fun getItemCount(): Int {
        // Gives the same result as mItems.size; an empty list gives 0.
        return if (mItems.isEmpty()) 0 else mItems.size
    }

    /**
     * IDs are plain positions, so after setItems a row at the same position keeps its ID even if
     * its item changed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    // holder
    inner class EventsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mItem: EventSimpleModel? = null
        @JvmField
        @BindView(R.id.title_text_view)
        var mTitleLabel: TextView? = null
        @JvmField
        @BindView(R.id.sub_title_text_view)
        var mSubTitleLabel: TextView? = null
        @JvmField
        @BindView(R.id.image_view)
        var mImageLabel: ImageView? = null

        private val width: Int
        private val height: Int
        private val placeholder: Drawable

        init {
            ButterKnife.bind(this, itemView)
            // Worked example: on a 1080 px wide screen, width = 1080 / 2.7 = 400 and height = 400
            // × 1.5 = 600, and the white placeholder is made at that size.
            width = (ScreenParams.getScreenWidth(context) / 2.7).toInt()
            height = (width * 1.5).toInt()
            placeholder = PlaceHolders.whiteRect(width, height)
        }

        fun bindView(model: EventSimpleModel?) {
            // The model is stored even when it is null, so a null bind also clears what
            // onItemClick sends.
            mItem = model
            if (mItem != null) {
                mItem?.let { _ ->
                    mTitleLabel?.text = model?.name
                    mSubTitleLabel?.text = model?.startDate
                    // A non-empty icon is loaded at exactly width × height, and the placeholder is
                    // shown both while loading and on error.
                    if (model?.icon.isNotNullOrEmpty()) {
                        Glide.with(context)
                            .load(model?.icon)
                            .error(placeholder)
                            .placeholder(placeholder)
                            .override(width, height)
                            .centerCrop()
                            .into(mImageLabel)
                    } else {
                        // The pending Glide request is cleared first, so a recycled view cannot
                        // later receive the previous row's image on top of the placeholder.
                        mImageLabel?.let { Glide.clear(it); it.setImageDrawable(placeholder) }
                    }

                    // The flag passed here is whether the text is non-empty.
                    UIController.switchViewState(mTitleLabel, model?.name.isNotNullOrEmpty())
                    UIController.switchViewState(mSubTitleLabel, model?.startDate.isNotNullOrEmpty())
                }
            }
        }

        /**
         * Fires only when both a listener and a bound model exist.
         */
        @OnClick(R.id.container)
        fun onItemClick() {
            listener?.let { callback ->
                mItem?.let { model ->
                    callback.onEventsItemClick(model)
                }
            }
        }
    }

    inner class CatalogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mItem: CatalogModel? = null
        @JvmField
        @BindView(R.id.views_count_text_view)
        var mViewsCount: TextView? = null
        @JvmField
        @BindView(R.id.title)
        var mTitleLabel: TextView? = null
        @JvmField
        @BindView(R.id.logo)
        var mLogoImage: ImageView? = null
        @JvmField
        @BindView(R.id.views_count_container)
        var mViewsCountContainer: View? = null
        @JvmField
        @BindView(R.id.on_the_map)
        var onMap: View? = null

        private val logoSize: Int
        private val width: Int
        private val height: Int
        private val placeholderLogo: Drawable
        private val placeholderMap: Drawable

        init {
            ButterKnife.bind(this, itemView)
            // 40 dp in pixels, used as the square size for the Picasso resize and for the round
            // placeholder.
            logoSize = dpToPixels(40f).toInt()
            // Worked example: on a 1080 px screen, width = 1080 / 2.5 = 432 and height = (432 ×
            // 0.8).toInt() = 345.
            width = (ScreenParams.getScreenWidth(context) / 2.5).toInt()
            height = (width * 0.8).toInt()
            placeholderLogo = PlaceHolders.round(logoSize, context.themeColor(R.attr.mainCardBackgroundColor))
            // The map placeholder is decoded and scaled once per holder to width × height, with
            // filtering turned off.
            val placeholderBitmap = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(context.resources, R.drawable.ic_map_placeholder),
                width,
                height,
                false
            )
            placeholderMap = BitmapDrawable(context.resources, placeholderBitmap)
        }

        fun bindView(model: CatalogModel?) {
            // A null model leaves every view and mItem as they were.
            if (model != null) {
                mItem = model
                mTitleLabel?.text = model.name
                mViewsCount?.text = model.viewsCount

                if (model.logo.isNotNullOrEmpty()) {
                    // The logo is resized to a logoSize square, cropped and made round, with the
                    // round placeholder shown while loading and on error.
                    Picasso.get().load(model.logo)
                        .resize(logoSize, logoSize)
                        .centerCrop()
                        .transform(CircleTransform())
                        .placeholder(placeholderLogo)
                        .error(placeholderLogo)
                        .into(mLogoImage)
                } else {
                    // The pending Picasso request is cancelled so that a late result from an
                    // earlier row cannot replace the placeholder.
                    mLogoImage?.let { Picasso.get().cancelRequest(it); it.setImageDrawable(placeholderLogo) }
                }

                UIController.switchViewState(mTitleLabel, model.name.isNotNullOrEmpty())
                // isInvisible keeps the space of the views-count container, so the card layout
                // does not shift when the count is empty.
                mViewsCountContainer?.isInvisible = model.viewsCount.isNullOrEmpty()
                // The map button is shown only when there is a listener and the model has
                // coordinates. Each bind sets a new click listener that holds the current model's
                // geoPoints. The else branch must hide it again because a recycled holder may have
                // shown it.
                if (listener != null && model.hasCoordinates()) {
                    onMap?.isVisible = true
                    onMap?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            listener.onCatalogMapClick(model.geoPoints)
                        }
                    })
                } else {
                    onMap?.isInvisible = true
                }
            }
        }

        @OnClick(R.id.container)
        fun onItemClick() {
            listener?.let { callback ->
                mItem?.let { model ->
                    callback.onCatalogItemClick(model)
                }
            }
        }
    }

    /**
     * Row for block types other than events and catalog; it has no views bound and no click
     * handling.
     */
    internal inner class UnknownViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
