/*
 * Shows a list of estate adverts with banners mixed into a RecyclerView. Rows that hold an
 * EstateModel are drawn by the inner ViewHolder, whose views ButterKnife fills in. Any other row
 * is treated as a banner and handled by BaseAdapter's banner holder. addItems and replaceItems
 * change the shared estateList, ask BannerManager to place banners in it, then redraw every row.
 * getItemViewType, onBindViewHolder and getItemIfEstate therefore all read the same list by
 * position.
 */
package com.quadelor.main.estate.adapter

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.quadelor.main.R
import com.quadelor.main.banners.BannerManager
import com.quadelor.main.banners.BannerPlace
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.addUnique
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.view.BaseAdapter
import com.quadelor.main.estate.model.EstateModel
import com.quadelor.main.framework.utils.UIController
import com.squareup.picasso.Picasso

class EstateAdapter(context: Context, private val estateList: MutableList<EstateModel>) : BaseAdapter<RecyclerView.ViewHolder>(context) {
    /**
     * Thumbnail size in pixels for Picasso's resize: 150 by 100 dp on phones and 200 by 133 dp on
     * tablets, both close to a 3:2 ratio.
     */
    private val width = dpToPixels(if (isTablet()) 200 else 150).toInt()
    private val height = dpToPixels(if (isTablet()) 133 else 100).toInt()

    /**
     * Used while an image loads, when a load fails, and when the model has no preview image.
     */
    private var placeholder: Drawable = getDrawable(R.drawable.realestate)

    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder.
     */
    companion object {
        val ESTATE = 1
        val BANNER = 2
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * ButterKnife does not bind this field. It is looked up by hand only when the isTablet
         * resource is true, so it stays null on phones and every use goes through a safe call.
         */
        var priceTextViewBelow: TextView? = null

        @JvmField
        @BindView(R.id.estate_fishka)
        var fishkaTextView: TextView? = null

        @JvmField
        @BindView(R.id.estate_image)
        var image: ImageView? = null

        @JvmField
        @BindView(R.id.estate_title_text_view)
        var titleTextView: TextView? = null

        @JvmField
        @BindView(R.id.estate_price_text_view)
        var priceTextView: TextView? = null

        @JvmField
        @BindView(R.id.estate_date_text_view)
        var dateTextView: TextView? = null

        init {
            ButterKnife.bind(this, itemView)

            if (context.resources.getBoolean(R.bool.isTablet)) {
                priceTextViewBelow = itemView.findViewById<View>(R.id.estate_price_text_view_below) as TextView
            }
        }

        /**
         * Does nothing for a null model. Title, date and price text is written only when
         * non-empty, so a recycled row can keep the previous item's text; the switchViewState
         * calls that follow each value are what govern whether that text is shown.
         */
        fun BindView(model: EstateModel?) {


            var isOnlyPortrait = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

            if (model != null) {
                UIController.switchViewState(fishkaTextView, model.isUrgent)
                if (model.hasPreviewImage()) {
                    Picasso.get()
                            .load(model.previewImage)
                            .error(placeholder)
                            .placeholder(placeholder)
                            .resize(this@EstateAdapter.width, this@EstateAdapter.height)
                            .centerCrop()
                            .into(image)
                } else {
                    // Cancelling matters for recycled rows: without it, a load started for an
                    // earlier item could finish later and replace the placeholder.
                    image?.let { Picasso.get().cancelRequest(it); it.setImageDrawable(placeholder) }
                }
                if (model.description.isNotNullOrEmpty()) {
                    titleTextView?.text = model.description
                }

                val date = model.buildDate()
                if (date.isNotNullOrEmpty()) {
                    dateTextView?.text = date
                }

                // On a tablet in portrait the price goes in the lower text view and the upper one
                // is hidden. In every other case the upper one is used and, on tablets, the lower
                // one is hidden.
                if (isTablet() && isOnlyPortrait) {
                    if (model.price.isNotNullOrEmpty()) {
                        priceTextViewBelow?.text = model.price
                    }
                    UIController.switchViewState(priceTextViewBelow, model.price.isNotNullOrEmpty())
                    priceTextView?.visibility = GONE

                } else {
                    if (model.price.isNotNullOrEmpty()) {
                        priceTextView?.text = model.price
                    }
                    UIController.switchViewState(priceTextView, model.price.isNotNullOrEmpty())
                    if (isTablet()) priceTextViewBelow?.visibility = GONE

                }
                UIController.switchViewState(titleTextView, model.description.isNotNullOrEmpty())
                UIController.switchViewState(dateTextView, date.isNotNullOrEmpty())
            }
        }
    }

    /**
     * Any view type other than ESTATE gets a banner holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == ESTATE) {
                val view = LayoutInflater.from(context).inflate(R.layout.item_estate, parent, false)
                ViewHolder(view)
            } else {
                super.createBannerViewHolder()
            }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        // The casts rely on onCreateViewHolder having built the matching holder for the same view
        // type.
        if (viewType == ESTATE) {
            (holder as ViewHolder).BindView(estateList[position])
        } else if (viewType == BANNER) (holder as BaseAdapter.BannerViewHolder).bind(getBanner(estateList, position))
    }

    override fun getItemCount(): Int = estateList.size

    /**
     * New items are merged with addUnique and banners are placed again afterwards, so banner
     * positions follow the longer list; notifyDataSetChanged then rebinds every row.
     */
    fun addItems(estateList: List<EstateModel>) {
        this.estateList.addUnique(estateList)
        BannerManager.addBannerToList(this.estateList, BannerPlace.ESTATE_LIST, isTablet())
        this.notifyDataSetChanged()
    }

    /**
     * Like addItems, but replace swaps out the list contents before banners are placed.
     */
    fun replaceItems(estateList: List<EstateModel>) {
        this.estateList.replace(estateList)
        BannerManager.addBannerToList(this.estateList, BannerPlace.ESTATE_LIST, isTablet())
        this.notifyDataSetChanged()
    }

    fun getItemIfEstate(position: Int): EstateModel? {
        // The list is read as List<Any> because rows that are not EstateModel can sit in it
        // despite its declared type; such rows give null. A position outside the list throws.
        val model = (estateList as List<Any>)[position]
        return if (model is EstateModel) model else null
    }

    /**
     * The type is decided for each row from the list entry itself, so it stays correct wherever
     * banners were inserted.
     */
    override fun getItemViewType(position: Int): Int =
            if (estateList[position] is EstateModel) ESTATE else BANNER

    /**
     * The id is just the position, so an item that moves gets a different id.
     */
    override fun getItemId(position: Int): Long = position.toLong()
}
