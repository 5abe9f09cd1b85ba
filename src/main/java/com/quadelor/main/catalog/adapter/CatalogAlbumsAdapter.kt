/*
 * Shows album cards, each a cover image with a title, for a list of PhotoreportModel in a
 * RecyclerView. The constructor sizes the cards and images from the screen width: split into
 * columns on tablets, or the full width and 200 dp on phones. invalidate recomputes the same
 * values for a new column count. ViewHolder reads these shared fields and the placeholder at bind
 * time, so only holders bound after invalidate use the new sizes.
 */
package com.quadelor.main.catalog.adapter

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
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.view.BaseAdapter
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.framework.utils.ScreenParams
import com.quadelor.main.photoreports.model.PhotoreportModel

class CatalogAlbumsAdapter(
        context: Context,
        private val photoreports: List<PhotoreportModel>
) : BaseAdapter<RecyclerView.ViewHolder>(context) {

    /**
     * Stays 0 on phones; it is set from the main_columns resource on tablets or by invalidate.
     */
    private var columns: Int = 0

    /**
     * Card size; for example a 1200 px screen with 3 columns gives itemWidth 400 and itemHeight
     * 360, then width 400 and height 216 for the image.
     */
    private var itemWidth: Int = 0
    private var itemHeight: Int = 0
    private var width: Int = 0
    private var height: Int = 0

    /**
     * Blank rectangle of the image size, shown while loading, on a load error and for albums
     * without photos.
     */
    private var placeholder: Drawable

    init {
        if (isTablet()) {
            columns = context.resources.getInteger(R.integer.main_columns)
            itemWidth = ScreenParams.getScreenWidth(context) / columns
            itemHeight = (itemWidth * 0.9).toInt()
            width = itemWidth
            height = (itemHeight * 0.6).toInt()
            placeholder = PlaceHolders.whiteRect(width, height)
        } else {
            // On phones itemHeight is not used, because BindView resizes cards only on tablets.
            width = ScreenParams.getScreenWidth(context)
            height = dpToPixels(200f).toInt()
            placeholder = PlaceHolders.whiteRect(width, height)
        }
    }

    /**
     * Divides by columns, so columns must be above 0. Glide's memory cache is cleared before the
     * new sizes are set, which drops bitmaps decoded for the old width and height.
     */
    fun invalidate(columns: Int) {
        this.columns = columns
        Glide.get(context).clearMemory()

        itemWidth = ScreenParams.getScreenWidth(context) / columns
        itemHeight = (itemWidth * 0.9).toInt()
        width = itemWidth
        height = (itemHeight * 0.6).toInt()
        placeholder = PlaceHolders.whiteRect(width, height)
    }

    override fun getItemCount(): Int {
        return photoreports.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_catalog_photo_album, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).BindView(photoreports[position])
    }

    inner class ViewHolder(
            itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        @JvmField
        @BindView(R.id.card_view)
        var container: CardView? = null

        @JvmField
        @BindView(R.id.image)
        var image: ImageView? = null

        @JvmField
        @BindView(R.id.title_text_view)
        var titleTextView: TextView? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        /**
         * On tablets, forces the card height to itemHeight before loading. The photo branch loads
         * only the first medium photo, resized to width by height and center-cropped.
         */
        fun BindView(model: PhotoreportModel?) {
            if (isTablet()) {
                if (container?.layoutParams != null) {
                    container?.layoutParams?.apply { height = itemHeight }
                }
            }

            model?.apply {
                if (withPhoto()) {
                    Glide
                            .with(context)
                            .load(mediumPhotos[0])
                            .error(placeholder)
                            .placeholder(placeholder)
                            .override(width, height)
                            .centerCrop()
                            .into(image!!)
                } else {
                    // Clearing cancels any earlier request on this recycled view, so that request
                    // cannot replace the placeholder later.
                    image?.let { Glide.clear(it); it.setImageDrawable(placeholder) }
                }

                // Visibility is set on both branches because a recycled holder may carry the state
                // of a previous album.
                if (title.isNotEmpty()) {
                    titleTextView?.text = title
                    titleTextView?.visibility = View.VISIBLE
                } else {
                    titleTextView?.visibility = View.GONE
                }
            }
        }
    }
}
