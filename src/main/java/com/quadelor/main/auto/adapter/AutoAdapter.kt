/*
 * Shows car adverts in a RecyclerView, with banner rows mixed into the same list. The adapter
 * holds the caller's mutable list and changes it in place. addItems and replaceItems first merge
 * or swap in the entities, then let BannerManager insert banners, then redraw every row. The view
 * type is chosen per position and decides whether a row is inflated and bound by the inner
 * ViewHolder or by the banner holder from BaseAdapter. Auto rows load their preview with Picasso
 * at a size that depends on whether the device is a tablet.
 */
package com.quadelor.main.auto.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.quadelor.main.R
import com.quadelor.main.auto.model.AutoEntity
import com.quadelor.main.banners.BannerManager
import com.quadelor.main.banners.BannerPlace
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.addUnique
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.isPortrait
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.view.BaseAdapter
import com.squareup.picasso.Picasso

class AutoAdapter(
    context: Context,
    private val autoList: MutableList<AutoEntity>
) : BaseAdapter<RecyclerView.ViewHolder>(context) {

    /**
     * The thumbnail target keeps a 3:2 ratio on both devices: 200 x 133 dp on tablets and 150 x
     * 100 dp on phones. Picasso resizes each image to this size before cropping.
     */
    private val width = dpToPixels(if (isTablet()) 200 else 150).toInt()
    private val height = dpToPixels(if (isTablet()) 133 else 100).toInt()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            BANNER -> createBannerViewHolder()
            else -> {
                val itemView = LayoutInflater.from(context).inflate(
                    R.layout.item_auto,
                    parent,
                    false
                )
                ViewHolder(itemView)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            AUTO -> (holder as ViewHolder).bindView(autoList[position])
            // getBanner receives the whole list and the position, so it can find the banner that
            // BannerManager placed at that index.
            BANNER -> (holder as BannerViewHolder).bind(getBanner(autoList, position))
        }
    }

    // Banner rows share the list, so each row is checked as it stands, not read as an AutoEntity.
    override fun getItemViewType(position: Int): Int = if (autoList[position] is AutoEntity) AUTO else BANNER

    override fun getItemCount(): Int = autoList.size

    /**
     * The position is the id, so an id follows the slot and not the entity. After an insert or a
     * banner shift, the same id can refer to a different row.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    fun addItems(autoList: List<AutoEntity>) {
        // Banners are inserted after the merge, so their placement is worked out against the final
        // list, not the old one.
        this.autoList.addUnique(autoList)
        BannerManager.addBannerToList(this.autoList, BannerPlace.AUTO_LIST, isTablet())
        // The banner insertion can shift many positions, so the adapter redraws everything rather
        // than sending a ranged change.
        notifyDataSetChanged()
    }

    fun replaceItems(autoList: List<AutoEntity>) {
        this.autoList.replace(autoList)
        BannerManager.addBannerToList(this.autoList, BannerPlace.AUTO_LIST, isTablet())
        notifyDataSetChanged()
    }

    fun getItemIfAuto(position: Int): AutoEntity? =
        if (autoList[position] is AutoEntity) {
            autoList[position]
        } else {
            null
        }

    companion object {
        var AUTO = 1
            private set
        var BANNER = 2
            private set
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {

        private val imageView: ImageView? = find(R.id.auto_image_view)
        private val title: TextView? = find(R.id.auto_title_text_view)
        private val price: TextView? = find(R.id.auto_price_text_view)
        private val date: TextView? = find(R.id.auto_date_text_view)
        private val priceBelow: TextView? =
            if (isTablet()) {
                find(R.id.auto_price_text_view_below)
            } else {
                null
            }

        fun bindView(model: AutoEntity?) {
            if (model != null) {
                // A network load starts only when a preview URL is present and is not the site's
                // no-car-image link. That link is compared without regard to case.
                if (model.previewImage.isNotNullOrEmpty() && !model.previewImage.equals(
                        getString(R.string.link_no_car_image), true
                    )
                ) {
                    // The placeholder is shown while the image loads and again if the load fails.
                    // centerCrop fills the fixed size without distorting the picture.
                    Picasso.get()
                        .load(model.previewImage)
                        .error(placeholder!!)
                        .placeholder(placeholder)
                        .resize(width, height)
                        .centerCrop()
                        .into(imageView)
                } else {
                    // A recycled view may still have a load pending from its previous row.
                    // Cancelling that load stops the old image from arriving after the placeholder
                    // is set.
                    imageView?.let { Picasso.get().cancelRequest(it); it.setImageDrawable(placeholder) }
                }

                // Text is written only when present. The visibility lines at the end then hide the
                // views for empty fields, so stale text from a recycled row is never seen.
                if (model.title.isNotNullOrEmpty()) {
                    title?.text = model.title
                }

                val dateText = model.buildDate()
                if (dateText.isNotNullOrEmpty()) {
                    date?.text = dateText
                }

                // On a tablet in portrait, the price moves to the view below and the inline price
                // is removed. In every other case the inline price is used and the lower one is
                // hidden on tablets. On phones priceBelow is null.
                if (isTablet() && context.isPortrait()) {
                    if (model.price.isNotNullOrEmpty()) {
                        priceBelow?.text = model.price
                    }
                    priceBelow?.isVisible = model.price.isNotNullOrEmpty()
                    price?.isGone = true
                } else {
                    if (model.price.isNotNullOrEmpty()) {
                        price?.text = model.price
                    }
                    price?.isVisible = model.price.isNotNullOrEmpty()
                    if (isTablet()) {
                        priceBelow?.visibility = View.GONE
                    }
                }
                title?.isVisible = model.title.isNotNullOrEmpty()
                date?.isVisible = dateText.isNotNullOrEmpty()
            }
        }
    }

    /**
     * This field is declared after the inner class, but it is set during construction, so it is
     * ready before any row is bound.
     */
    private val placeholder: Drawable? = getDrawable(R.drawable.transport)

}
