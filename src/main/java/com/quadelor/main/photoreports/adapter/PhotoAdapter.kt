/*
 * Shows photoreport cards in a RecyclerView and sizes each card and its image from the screen
 * width. The init block and invalidate compute the same sizes: on tablets from a column count, and
 * on phones from the full width with a fixed height. Both also build a white placeholder of
 * matching size. Callers pass data through addItems or replaceItems, which change the shared
 * backing list and then redraw every row. Each ViewHolder reads the current sizes and placeholder
 * when it binds, so a size change only shows after rebinding.
 */
package com.quadelor.main.photoreports.adapter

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
import com.quadelor.main.common.extensions.addUnique
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.view.BaseAdapter
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.framework.utils.ScreenParams
import com.quadelor.main.photoreports.model.PhotoreportModel

class PhotoAdapter(context: Context, private val mPhotoreports: MutableList<PhotoreportModel>)
    : BaseAdapter<RecyclerView.ViewHolder>(context) {

    /**
     * Card size on tablets; bindView also applies itemHeight to the card itself.
     */
    private var itemWidth: Int = 0
    private var itemHeight: Int = 0
    /**
     * Size requested from Glide and used for the placeholder; on tablets the image takes 60% of
     * the card height.
     */
    private var width: Int = 0
    private var height: Int = 0
    private var columns: Int = 0

    protected var placeholder: Drawable

    companion object {
        var PHOTOREPORT = 1
            private set
        var BANNER = 2
            private set
    }

    init {
        // Example: a 1200px-wide screen with 3 columns gives itemWidth 400, itemHeight 360 and an
        // image of 400 by 216.
        if (isTablet()) {

            columns = context.resources.getInteger(R.integer.main_columns)
            itemWidth = ScreenParams.getScreenWidth(context) / columns
            itemHeight = (itemWidth * 0.9).toInt()

            width = itemWidth
            height = (itemHeight * 0.6).toInt()
            placeholder = PlaceHolders.whiteRect(width, height)

        } else {
            // Phones use one full-width image 200dp tall; columns stays 0 and itemHeight is not
            // set.
            width = ScreenParams.getScreenWidth(context)
            height = dpToPixels(200f).toInt()
            placeholder = PlaceHolders.whiteRect(width, height)
        }
    }

    /**
     * Recomputes the tablet sizing for a new column count, which must not be 0 because the screen
     * width is divided by it. No notify is sent, so the caller must trigger a rebind.
     */
    fun invalidate(columns: Int) {
        this.columns = columns
        // Drops Glide's in-memory cache, which may hold bitmaps decoded at the old size.
        Glide.get(context).clearMemory()

        itemWidth = ScreenParams.getScreenWidth(context) / columns
        itemHeight = (itemWidth * 0.9).toInt()

        width = itemWidth
        height = (itemHeight * 0.6).toInt()
        placeholder = PlaceHolders.whiteRect(width, height)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_photoreport, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bindView(mPhotoreports[position])
    }

    fun addItems(photoreports: List<PhotoreportModel>){
        mPhotoreports.addUnique(photoreports)
        notifyDataSetChanged()
    }

    fun replaceItems(photoreports: List<PhotoreportModel>){
        mPhotoreports.replace(photoreports)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return PHOTOREPORT
    }

    fun getItemIfPhotoreport(position: Int): PhotoreportModel? {
        return mPhotoreports[position]
    }

    override fun getItemCount(): Int {
        return mPhotoreports.size
    }

    /**
     * Ids equal positions, so an item's id changes whenever the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @BindView(R.id.image) @JvmField var image: ImageView? = null
        @BindView(R.id.card_view) @JvmField var mContainer: CardView? = null
        @BindView(R.id.title_text_view) @JvmField var titleTextView: TextView? = null
        @BindView(R.id.sub_title_text_view) @JvmField var subTitleTextView: TextView? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        fun bindView(model: PhotoreportModel?) {

            if (isTablet()) {
                // Only tablets force every card to itemHeight; on phones the layout's own height
                // applies.
                if (mContainer != null && mContainer!!.layoutParams != null)
                    mContainer!!.layoutParams.height = itemHeight
            }

            if (model != null) {

                // Only the first medium photo is loaded, resized to width by height and
                // centre-cropped.
                if (model.withPhoto()) {
                    Glide.with(context)
                            .load(model.mediumPhotos[0])
                            .error(placeholder)
                            .placeholder(placeholder)
                            .override(width, height)
                            .centerCrop()
                            .into(image)
                } else {
                    // Cancels any request still pending on this recycled view, so an earlier
                    // item's photo cannot replace the placeholder later.
                    image?.let { Glide.clear(it); it.setImageDrawable(placeholder) }
                }

                // A null or empty title clears the text a recycled holder already shows.
                if (model.title.isNotNullOrEmpty())
                    titleTextView?.text = model.title
                else
                    titleTextView?.text = ""

                // Subtitle parts are joined with line breaks.
                subTitleTextView?.text = model.buildSubTitle("\n")
            }
        }
    }

}
