/*
 * Gives RecyclerView adapters shared helpers built on their context: inflation without attaching,
 * resource lookups, a tablet flag read once at construction, and banner lookup by position. It
 * also defines view holders reused across adapters. One is a banner carousel holder that hides
 * itself for empty packs. The other is an unknown-type holder that binds nothing. MainPhoneAdapter
 * can drive both through IBlockViewHolder.
 */
package com.quadelor.main.common.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.R
import com.quadelor.main.banners.models.BannerPack
import com.quadelor.main.banners.views.BannerCarouselView
import com.quadelor.main.common.extensions.isTablet
import com.quadelor.main.framework.base.ViewModel
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.main.adapter.MainPhoneAdapter
import com.quadelor.main.main.models.MainBlock

abstract class BaseAdapter<VH : RecyclerView.ViewHolder>(val context: Context) : RecyclerView.Adapter<VH>() {

    private val isTablet: Boolean = context.isTablet()

    protected fun isTablet() = isTablet

    protected fun inflate(layoutId: Int, parent: ViewGroup?): View =
            LayoutInflater.from(context).inflate(layoutId, parent, false)

    /**
     * A missing drawable resolves to a 100 by 100 white placeholder instead of null.
     */
    protected fun getDrawable(resId: Int): Drawable =
            ResourcesCompat.getDrawable(context.resources, resId, null) ?: PlaceHolders.whiteRect(100, 100)

    protected fun getString(resId: Int): String = context.resources.getString(resId)

    protected fun createBannerViewHolder(): BannerViewHolder = BannerViewHolder(BannerCarouselView(context))

    protected fun createUnknownViewHolder(): UnknownViewHolder =
            UnknownViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news_details_unknown, null, false))

    fun List<ViewModel>.getBanner(pos: Int): BannerPack = this[pos] as BannerPack

    /**
     * Without the distinct JVM name, this overload and the List extension above would compile to
     * the same getBanner(List, int) signature. Both throw ClassCastException when the item at pos
     * is not a BannerPack.
     */
    @JvmName("getBannerOf")
    fun getBanner(list: List<*>, pos: Int): BannerPack = list[pos] as BannerPack

    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open fun <T> bind(data: T) {

        }

        /**
         * Because of erasure the cast is unchecked here, so asking for the wrong view type fails
         * where the result is used.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T: View> find(id: Int): T = itemView.findViewById<View>(id) as T
    }

    class BannerViewHolder(itemView: View) : BaseViewHolder(itemView), MainPhoneAdapter.IBlockViewHolder {

        /**
         * Assumes itemView is a BannerCarouselView, as built by createBannerViewHolder; an empty
         * pack collapses the row with GONE.
         */
        fun bind(data: BannerPack) {
            if (!data.isEmpty()) {
                itemView.visibility = View.VISIBLE
                (itemView as BannerCarouselView).setBanners(data)
            } else
                itemView.visibility = View.GONE
        }

        override fun bindView(content: MainBlock?) {
            if (content is MainBlock.BannersBlock) {
                bind(content.banners)
            }
        }

        /**
         * Routes generic binds to the BannerPack overload and ignores any other data type.
         */
        override fun <T> bind(data: T) {
            if (data is BannerPack) bind(data)
        }
    }

    class UnknownViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), MainPhoneAdapter.IBlockViewHolder {


        override fun bindView(content: MainBlock?) {

        }


    }
}
