/*
 * Shows a mixed RecyclerView list of news cards and banner entries, picking one of three row types
 * per position and sizing images by device form factor. Sizes and placeholders are set in init and
 * can be recomputed by invalidate when the column count changes. replaceItems and addItems update
 * dataCollection and pass it to BannerManager before refreshing. ViewHolder copies one News into
 * its bound views, and the views themselves are attached by the matching _ViewBinding class when
 * ButterKnife.bind runs.
 */
package com.quadelor.main.news.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Nullable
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

class NewsMultiAdapter(context: Context, dataCollection: List<News>) : BaseAdapter<RecyclerView.ViewHolder>(context) {
    /**
     * The adapter's own mutable copy, filled in init from the constructor list and then changed
     * only through replaceItems and addItems.
     */
    private val dataCollection = ArrayList<News>()
    override fun getItemCount(): Int {
        return dataCollection.size
    }

    /**
     * The id is the position itself, so an item's id changes whenever something is inserted before
     * it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Layout metrics shared by init, invalidate and ViewHolder.bind; on phones init leaves columns
     * and itemHeight at 0, and bind reads itemHeight only on tablets.
     */
    private var columns: Int = 0
    private var itemWidth: Int = 0
    private var itemHeight: Int = 0

    private var mWidth: Int = 0
    private var mHeight: Int = 0

    /**
     * Returns null both for positions outside the list and for entries that are not News, such as
     * banners, so callers get a News or nothing.
     */
    fun getItemIfNews(position: Int): News? {
        val item: Any? = if (dataCollection.size > position && position >= 0) (dataCollection as List<Any?>).get(position) else null
        return if (item is News) item else null
    }

    override fun getItemViewType(position: Int): Int {
        // banners are stored in the same list as the news items
        return if ((dataCollection as List<ViewModel>).get(position) is BannerPack) BANNER else if (dataCollection.get(position).isTopNews) TOP else NORMAL
    }

    /**
     * Any view type other than NORMAL, TOP or BANNER gets the holder from createUnknownViewHolder;
     * onBindViewHolder binds nothing into it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == NORMAL) ViewHolder(inflate(R.layout.item_news_large_image, parent)) else if (viewType == TOP) ViewHolder(inflate(R.layout.item_news_top_large_image, parent)) else if (viewType == BANNER) createBannerViewHolder() else createUnknownViewHolder()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // Normal and top rows share the ViewHolder class but get different placeholder and
            // image sizes, matching their two layouts.
            NORMAL -> (holder as ViewHolder).bind(dataCollection.get(position), mPlaceholder, mWidth, mHeight)
            TOP -> (holder as ViewHolder).bind(dataCollection.get(position), mPlaceholderTop, mWidthTop, mHeightTop)
            BANNER -> {
                val adapterItem: Any = dataCollection.get(position)
                (holder as BaseViewHolder).bind(adapterItem as BannerPack)
            }
        }
    }

    /**
     * Columns must be positive, since zero makes the integer division throw ArithmeticException.
     * Example: screen width 1200 and 3 columns give itemWidth 400, itemHeight 360, image 400x216,
     * top width 600 and top height 360. Clearing Glide's memory cache drops bitmaps decoded at the
     * old sizes. Rows already bound keep their old sizes until they are rebound.
     */
    fun invalidate(columns: Int) {
        this.columns = columns
        Glide.get(context).clearMemory()
        itemWidth = ScreenParams.getScreenWidth(context) / columns
        itemHeight = (itemWidth.toDouble() * 0.9).toInt()
        mWidth = itemWidth
        mHeight = (itemHeight.toDouble() * 0.6).toInt()
        mPlaceholder = PlaceHolders.whiteRect(mWidth, mHeight)
        mWidthTop = ScreenParams.getScreenWidth(context) / 2
        mHeightTop = itemHeight
        mPlaceholderTop = PlaceHolders.whiteRect(mWidth, mHeightTop)
    }

    fun replaceItems(news: List<News>) {
        // The banner step comes after the news change and before the notify, so the refresh sees
        // the final list, banners included.
        dataCollection.replace(news)
        val bannerPlace: BannerPlace = BannerPlace.NEWS_LIST
        BannerManager.addBannerToList(dataCollection, bannerPlace, isTablet())
        notifyDataSetChanged()
    }

    fun addItems(news: List<News>) {
        dataCollection.addUnique(news)
        val bannerPlace: BannerPlace = BannerPlace.NEWS_LIST
        BannerManager.addBannerToList(dataCollection, bannerPlace, isTablet())
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        init {
            ButterKnife.bind(this, itemView)
        }

        /**
         * Tablet rows take their card height from itemHeight. Label text priority is the item's
         * own fishka, then the company-news string, then the advertising string, all upper-cased
         * for the default locale. The label colour is set even when the label is hidden.
         */
        fun bind(item: News, placeholder: Drawable?, width: Int, height: Int) {
            if (isTablet()) {
                if (mContainer != null && mContainer!!.getLayoutParams() != null) mContainer!!.getLayoutParams().height = itemHeight
            }

            UIController.switchViewState(textFishka, item.shouldShowTopLabel())
            textFishka!!.setBackgroundColor(context.getResources().getColor(item.topLabelColor))
            if (item.fishka.isNotNullOrEmpty()) {
                textFishka!!.setText(item.fishka.toUpperCase(Locale.getDefault()))
            } else if (item.isCompanyNews) {
                textFishka!!.setText(context.getString(R.string.comp_news).toUpperCase(Locale.getDefault()))
            } else if (item.isAdvertising) {
                textFishka!!.setText(context.getString(R.string.publicity).toUpperCase(Locale.getDefault()))
            }
            textTitle!!.setText(item.name)
            textDate!!.setText(item.formattedDate)
            UIController.switchViewState(textCommentsCount, item.isCommented)
            UIController.switchViewState(imageComments, item.isCommented)
            if (item.isCommented) {
                textCommentsCount!!.setText(item.commentsCount.toString())
            }
            // The alpha layer is toggled only for non-top items, so top rows leave it as their
            // layout defines it.
            if (!item.isTopNews) {
                UIController.switchViewState(imageBlackLayer, item.shouldShowAlphaLayer())
            }
            UIController.switchViewState(imagePhotoIcon, item.hasPhotoContent || item.hasVideoContent)
            // When an item has both photo and video content, the photo icon wins.
            if (item.hasPhotoContent) {
                imagePhotoIcon?.setImageResource(R.drawable.ic_photo_camera)
            } else if (item.hasVideoContent) {
                imagePhotoIcon?.setImageResource(R.drawable.ic_videocam)
            }
            if (item.icon.isNotNullOrEmpty())
                // The placeholder serves for both the loading and the failed state, and override
                // makes Glide decode at the slot size.
                Glide.with(context)
                        .load(item.icon)
                        .placeholder(placeholder)
                        .error(placeholder)
                        .override(width, height)
                        .centerCrop()
                        .into(imageIcon!!)
            else {
                // Clearing first cancels any request still pending on this recycled view, so an
                // earlier item's image cannot replace the placeholder later.
                Glide.clear(imageIcon!!)
                imageIcon!!.setImageDrawable(placeholder)
            }
        }


        /**
         * These fields are filled by optional lookups in the _ViewBinding class, so each stays
         * null if the inflated layout lacks that id. bind still dereferences textFishka,
         * textTitle, textDate and imageIcon with !!, and textCommentsCount when the item is
         * commented.
         */
        @JvmField
        @Nullable
        @BindView(R.id.card_view)
        var mContainer: CardView? = null

        @JvmField
        @Nullable
        @BindView(R.id.news_fishka)
        var textFishka: TextView? = null

        @JvmField
        @Nullable
        @BindView(R.id.news_title)
        var textTitle: TextView? = null

        @JvmField
        @Nullable
        @BindView(R.id.news_date)
        var textDate: TextView? = null

        @JvmField
        @Nullable
        @BindView(R.id.news_comments_count_title)
        var textCommentsCount: TextView? = null

        @JvmField
        @Nullable
        @BindView(R.id.news_comments_count)
        var imageComments: ImageView? = null

        @JvmField
        @Nullable
        @BindView(R.id.news_icon)
        var imageIcon: ImageView? = null

        @JvmField
        @Nullable
        @BindView(R.id.news_alpha_layer)
        var imageBlackLayer: ImageView? = null

        @JvmField
        @Nullable
        @BindView(R.id.news_photo_icon)
        var imagePhotoIcon: ImageView? = null
    }

    /**
     * These are declared above init, so their initializers run first and the values assigned in
     * init are kept.
     */
    private var mPlaceholder: Drawable? = null
    private var mWidthTop: Int = 0
    private var mHeightTop: Int = 0
    private var mPlaceholderTop: Drawable? = null

    init {
        // Copying the list means the caller's list is never modified by later replace or add
        // calls.
        if (dataCollection.isNotEmpty()) {
            this.dataCollection.addAll(dataCollection)
        }
        // On tablets the column count comes from resources. For example, a width of 1000 and 2
        // columns give a 500x270 image and a 500x450 top slot. On phones both types span the
        // screen width at 200dp and 300dp high.
        if (isTablet()) {
            columns = context.getResources().getInteger(R.integer.news_columns)
            itemWidth = ScreenParams.getScreenWidth(context) / columns
            itemHeight = (itemWidth * 0.9).toInt()
            mWidth = itemWidth
            mHeight = (itemHeight * 0.6).toInt()
            mPlaceholder = PlaceHolders.whiteRect(mWidth, mHeight)
            mWidthTop = ScreenParams.getScreenWidth(context) / 2
            mHeightTop = itemHeight
            mPlaceholderTop = PlaceHolders.whiteRect(mWidth, mHeightTop)
        } else {
            mWidth = ScreenParams.getScreenWidth(context)
            mHeight = dpToPixels(200f).toInt()
            mPlaceholder = PlaceHolders.whiteRect(mWidth, mHeight)
            mWidthTop = ScreenParams.getScreenWidth(context)
            mHeightTop = dpToPixels(300f).toInt()
            mPlaceholderTop = PlaceHolders.whiteRect(mWidth, mHeightTop)
        }
    }

    /**
     * View type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    companion object {
        val NORMAL: Int = 0
        val TOP: Int = 1
        val BANNER: Int = 2
    }
}
