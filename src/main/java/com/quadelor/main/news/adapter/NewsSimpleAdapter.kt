/*
 * Feeds a RecyclerView with news rows and banner packs mixed in one list, and picks the view type
 * for each position by whether its element is a BannerPack. The constructor copies the initial
 * items and derives cell and image sizes from the screen width, using a column count on tablets;
 * invalidate recomputes them later. addItems and replaceItems change the list and then let
 * BannerManager add banners before notifying, while addItemsWithoutBanners skips that step. News
 * holders read the shared sizes and placeholder each time they bind, so new values show on the
 * next bind.
 */
package com.quadelor.main.news.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.quadelor.main.R
import com.quadelor.main.banners.BannerManager
import com.quadelor.main.banners.BannerPlace
import com.quadelor.main.banners.models.BannerPack
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.addUnique
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.view.BaseAdapter
import com.quadelor.main.framework.base.ViewModel
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.framework.utils.ScreenParams
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.news.models.News

import java.util.Locale

open class NewsSimpleAdapter(context: Context, dataCollection: List<News>) : BaseAdapter<RecyclerView.ViewHolder>(context) {
    /**
     * The type says News, but other methods cast it to List<ViewModel> and test for BannerPack, so
     * banner elements can sit here too.
     */
    protected var dataCollection: MutableList<News> = mutableListOf()
    private var columns: Int = 0
    private var itemHeight: Int = 0
    private var itemWidth: Int = 0
    private var width: Int = 0
    private var height: Int = 0
    private lateinit var placeholder: Drawable


    private var mHasCisBanners = false

    /**
     * The setter rebinds every visible row; bindView writes itemWidth and itemHeight onto rows
     * only while this is true.
     */
    var needToSetItemSizes = false
        set(value) { field = value; notifyDataSetChanged() }


    init {
        if(dataCollection.isNotEmpty()) {
            this.dataCollection.addAll(dataCollection)
        }
        // With columns 3 and a 1200 px screen, itemWidth is 400, itemHeight 360 and the image is
        // 400 x 216. On phones the image is full width by 200 dp, while columns, itemWidth and
        // itemHeight stay 0.
        if(isTablet()) {
            columns = context.resources.getInteger(R.integer.news_columns)
            itemWidth = ScreenParams.getScreenWidth(context) / columns
            itemHeight = (itemWidth * .9).toInt()
            width = itemWidth
            height = (itemHeight * .6).toInt()
            placeholder = PlaceHolders.whiteRect(width, height)
        } else {
            width = ScreenParams.getScreenWidth(context)
            height = dpToPixels(200f).toInt()
            placeholder = PlaceHolders.whiteRect(width, height)
        }
    }

    override fun getItemCount() = dataCollection.size

    /**
     * News rows go to the adapter's own holder, and banner rows go to the base holder's bind with
     * their BannerPack. A position matching neither is left as it was.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ViewHolder && dataCollection[position] is News) {
            holder.bindView(dataCollection[position])
        } else if((dataCollection as List<ViewModel>)[position] is BannerPack) {
            (holder as BaseAdapter.BaseViewHolder).bind((dataCollection as List<ViewModel>)[position] as BannerPack)
        }
    }

    /**
     * Banners are inserted after the merge so that BannerManager works on the updated list, and
     * one full refresh follows.
     */
    open fun addItems(news: List<News>) {
        addUnique(dataCollection, news)
        BannerManager.addBannerToList(dataCollection, BannerPlace.NEWS_LIST, isTablet())
        notifyDataSetChanged()
    }

    fun addItemsWithoutBanners(news: List<News>) {
        addUnique(dataCollection, news)
        notifyDataSetChanged()
    }

    open fun replaceItems(news: List<News>) {
        replace(dataCollection, news)
        BannerManager.addBannerToList(dataCollection, BannerPlace.NEWS_LIST, isTablet())
        notifyDataSetChanged()
    }

    /**
     * Columns must be non-zero, because zero throws ArithmeticException in the integer division.
     * Glide's memory cache is cleared so that images sized for the old cells are not reused. This
     * does not notify, so the caller must refresh the rows.
     */
    fun invalidate(columns: Int) {
        this.columns = columns
        Glide.get(context).clearMemory()
        itemWidth = ScreenParams.getScreenWidth(context) / columns
        itemHeight = (itemWidth * .9).toInt()
        width = itemWidth
        height = (itemHeight * .6).toInt()
        placeholder = PlaceHolders.whiteRect(width, height)
    }

    /**
     * Any type other than BANNER makes onCreateViewHolder build a news holder.
     */
    override fun getItemViewType(position: Int): Int {
        if ((dataCollection as List<ViewModel>)[position] is BannerPack) {
            return BANNER
        }
        return NEWS
    }

    /**
     * Ids equal positions, so an item's id changes when items are inserted before it.
     */
    override fun getItemId(position: Int) = position.toLong()

    /**
     * Returns null when the position holds a banner.
     */
    fun getItemIfNews(position: Int): News? = dataCollection[position] as? News

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            BANNER ->
                this.createBannerViewHolder()
            else -> {
                val v = LayoutInflater.from(context).inflate(R.layout.item_news_large_image, parent, false)
                ViewHolder(v)
            }
        }
    }

    /**
     * Every view field is nullable because the binding looks each one up as optional.
     */
    open inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @BindView(R.id.card_view)
        @JvmField
        var mContainer: CardView? = null

        @BindView(R.id.news_fishka)
        @JvmField
        var textFishka: TextView? = null

        @BindView(R.id.news_title)
        @JvmField
        var textTitle: TextView? = null

        @BindView(R.id.news_date)
        @JvmField
        var textDate: TextView? = null

        @BindView(R.id.news_comments_count_title)
        @JvmField
        var textCommentsCount: TextView? = null

        @BindView(R.id.news_comments_count)
        @JvmField
        var imageComments: ImageView? = null

        @BindView(R.id.news_icon)
        @JvmField
        var imageIcon: ImageView? = null

        @BindView(R.id.news_alpha_layer)
        @JvmField
        var imageBlackLayer: ImageView? = null

        @BindView(R.id.news_photo_icon)
        @JvmField
        var imagePhotoIcon: ImageView? = null

        @BindView(R.id.container)
        @JvmField
        var container: LinearLayout? = null

        /**
         * ButterKnife finds the generated binding class and fills the fields from the inflated
         * view.
         */
        init {
            ButterKnife.bind(this, view)
        }

        open fun bindView(item: News) {
            // On tablets the card height is forced to itemHeight, which invalidate keeps tied to
            // the column count.
            if (this@NewsSimpleAdapter.isTablet()) {
                if (mContainer != null && mContainer!!.layoutParams != null) {
                    mContainer!!.layoutParams.height = this@NewsSimpleAdapter.itemHeight
                }
            }
            UIController.switchViewState(textFishka, item.shouldShowTopLabel())
            textFishka?.setBackgroundColor(context.resources.getColor(item.topLabelColor))


            // The label text prefers fishka, then company news, then advertising. If none applies,
            // the text already in the recycled view is kept.
            if (isNotNullOrEmpty(item.fishka)) {
                textFishka?.text = item.fishka.toUpperCase(Locale.getDefault())

            } else if (item.isCompanyNews) {
                textFishka?.text = context.getString(R.string.comp_news).toUpperCase(Locale.getDefault())
            } else if (item.isAdvertising) {
                textFishka?.text = context.getString(R.string.publicity).toUpperCase(Locale.getDefault())
            }

            textTitle?.text = item.name

            textDate?.text = item.formattedDate
            // The count text is set only for commented items, and is otherwise hidden with its
            // icon.
            UIController.switchViewState(textCommentsCount, item.isCommented)
            UIController.switchViewState(imageComments, item.isCommented)
            if(item.isCommented)
                textCommentsCount?.text = item.commentsCount.toString()

            UIController.switchViewState(imageBlackLayer, item.shouldShowAlphaLayer())
            UIController.switchViewState(imagePhotoIcon, item.hasPhotoContent)
            // The request is sized to width by height, with the placeholder shown while loading
            // and on error. Without an icon, any pending load is cleared so that a recycled holder
            // cannot receive an older item's image.
            if (isNotNullOrEmpty(item.icon)) {
                Glide.with(this@NewsSimpleAdapter.context)
                        .load(item.icon)
                        .placeholder(placeholder)
                        .error(placeholder)
                        .override(width, height)
                        .centerCrop()
                        .into(imageIcon)
            } else
                imageIcon?.let { Glide.clear(it); it.setImageDrawable(placeholder) }

            if (needToSetItemSizes) {
                itemView.layoutParams?.let{
                    itemView.layoutParams.width = this@NewsSimpleAdapter.itemWidth
                    itemView.layoutParams.height = this@NewsSimpleAdapter.itemHeight
                }
            }
            // The item is stored on the row view, so code holding only the view can get its News.
            itemView.setTag(R.id.model, item)
        }

    }

    companion object {
        val NEWS = 0
        var BANNER = 2
            private set
    }
}
