/*
 * Renders the phone main feed as a RecyclerView of content blocks, one row per MainBlock, where
 * the block's type decides both the row layout and how it is filled. getItemViewType turns each
 * MainBlockType into an integer code, onCreateViewHolder inflates the holder for that code, and
 * onBindViewHolder passes the block to the holder's bindView through IBlockViewHolder. Events and
 * catalog rows hand their entries to a nested horizontal MainPhoneBlockItemAdapter, whose taps
 * come back through this adapter's IMainBlockItemAdapterListener methods and on to the outer
 * listener. Every other tap goes straight to the optional listener. setItems replaces the whole
 * list and redraws every row, and the horoscope row reads and writes selectedHoroscope and
 * selectedHoroscopePos on the adapter so a chosen sign carries over between binds.
 */
package com.quadelor.main.main.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.StreamEncoder
import com.bumptech.glide.load.resource.file.FileToStreamDecoder
import com.caverock.androidsvg.SVG
import com.quadelor.main.R
import com.quadelor.main.auto.model.AutoEntity
import com.quadelor.main.auto.model.AutoModel
import com.quadelor.main.banners.views.BannerCarouselView
import com.quadelor.main.board.model.BoardModel
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.common.SpacesItemDecoration
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.themeColorDrawable
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.models.GeoPoint
import com.quadelor.main.common.svg.SvgDecoder
import com.quadelor.main.common.svg.SvgDrawableTranscoder
import com.quadelor.main.common.svg.SvgSoftwareLayerSetter
import com.quadelor.main.common.transforms.CircleTransform
import com.quadelor.main.common.view.BaseAdapter
import com.quadelor.main.estate.model.EstateModel
import com.quadelor.main.events.model.EventSimpleModel
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.framework.utils.ScreenParams
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.job.model.JobResumeModel
import com.quadelor.main.job.model.JobVacancyModel
import com.quadelor.main.main.models.CurrencyRates
import com.quadelor.main.main.models.HashTag
import com.quadelor.main.main.models.Horoscope
import com.quadelor.main.main.models.IMainBlockItem
import com.quadelor.main.main.models.MainBlock
import com.quadelor.main.main.models.MainBlockType
import com.quadelor.main.main.models.PromoBlock
import com.quadelor.main.main.models.SocialNetwork
import com.quadelor.main.news.models.News
import com.quadelor.main.photoreports.model.PhotoreportModel
import com.quadelor.main.splash.models.CatalogCategory
import com.quadelor.main.weather.model.WeatherModel
import com.quadelor.main.whats_new.WhatsNewManager
import com.quadelor.main.widget.CircleImageView
import com.google.android.flexbox.FlexboxLayout
import com.squareup.picasso.Picasso

import java.io.InputStream
import java.util.Locale
import java.util.Random

/**
 * The listener is nullable, so every tap handler uses safe calls or null checks and drops the tap
 * when no listener is set. selectedHoroscope comes from the caller as a sign name. When it is null
 * or empty, the horoscope row picks a sign at random and stores that sign's name back here.
 */
class MainPhoneAdapter(context: Context, internal val listener: IMainAdapterListener?, var selectedHoroscope: String?) : BaseAdapter<RecyclerView.ViewHolder>(context), MainPhoneBlockItemAdapter.IMainBlockItemAdapterListener {
    /**
     * Index, within the horoscope block's item list, of the sign last shown. It starts at 0 and is
     * written by HoroscopeBlockViewHolder whenever it finds or randomly picks a sign.
     */
    var selectedHoroscopePos: Int = 0
    /**
     * Backing list for every row: row position i shows items[i]. Only setItems changes its
     * contents.
     */
    private val items = mutableListOf<MainBlock>()
    /**
     * Read once, when the adapter is built, from WhatsNewManager for the running app version.
     */
    private var withWhatsNew = WhatsNewManager.isNeedToShowForCurrentVersion(context)

    /**
     * View-type codes that getItemViewType produces and onCreateViewHolder consumes. A code must
     * be handled in both places to get its own holder. Any code without a branch in
     * onCreateViewHolder falls through to UnknownViewHolder.
     */
    companion object {
        const val TYPE_WHATS_NEW = 1
        const val TYPE_NEWS = 2
        const val TYPE_EVENTS = 3
        const val TYPE_ADVERTS = 4
        const val TYPE_NEAREST_CATALOG = 5
        const val TYPE_WEATHER = 6
        const val TYPE_PROMO = 7
        const val TYPE_TAGS = 8
        const val TYPE_PHOTO = 9
        const val TYPE_CATALOG = 10
        const val TYPE_VIDEO = 11
        const val TYPE_RATES = 12
        const val TYPE_HOROSCOPE = 13
        const val TYPE_SOCIAL = 14
        const val TYPE_BANNER = 15
        const val TYPE_UNKNOWN = 16
    }


    /**
     * Every layout is inflated against parent with attachToRoot false, so the RecyclerView
     * attaches the row itself while the parent's layout params are still applied. TYPE_UNKNOWN
     * (16), and any code not listed, gets the empty UnknownViewHolder built from the unknown-item
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            TYPE_WHATS_NEW -> WhatsNewViewHolder(inflater.inflate(R.layout.item_main_single_container, parent, false))
            TYPE_NEWS -> NewsBlockViewHolder(inflater.inflate(R.layout.item_main_news_block, parent, false))
            TYPE_EVENTS -> EventsBlockViewHolder(inflater.inflate(R.layout.item_main_events_block, parent, false))
            TYPE_ADVERTS -> AdvertsBlockViewHolder(inflater.inflate(R.layout.item_main_advert_block, parent, false))
            TYPE_NEAREST_CATALOG -> NearestCatalogBlockViewHolder(inflater.inflate(R.layout.item_main_neares_catalog, parent, false))
            TYPE_WEATHER -> WeatherBlockViewHolder(inflater.inflate(R.layout.item_main_weather_block, parent, false))
            TYPE_PROMO -> PromoBlockViewHolder(inflater.inflate(R.layout.item_main_promo_block, parent, false))
            TYPE_TAGS -> TagsBlockViewHolder(inflater.inflate(R.layout.item_main_tags_block, parent, false))
            TYPE_PHOTO -> PhotoBlockViewHolder(inflater.inflate(R.layout.item_main_photoreports_block, parent, false))
            TYPE_CATALOG -> CatalogBlockViewHolder(inflater.inflate(R.layout.item_main_catalog_block, parent, false))
            TYPE_VIDEO -> VideoBlockViewHolder(inflater.inflate(R.layout.item_main_video_block, parent, false))
            TYPE_RATES -> RatesBlockViewHolder(inflater.inflate(R.layout.item_main_rates_block, parent, false))
            TYPE_HOROSCOPE -> HoroscopeBlockViewHolder(inflater.inflate(R.layout.item_main_horoscope_block, parent, false))
            TYPE_SOCIAL -> SocialBlockViewHolder(inflater.inflate(R.layout.item_main_social_block, parent, false))
            // Banner rows are the one type here not inflated from a layout resource.
            TYPE_BANNER -> createBannerViewHolder()
            else -> {
                UnknownViewHolder(inflater.inflate(R.layout.item_news_details_unknown, parent, false))
            }
        }
    }

    /**
     * Binding relies on the holder implementing IBlockViewHolder. getItem can pass null for a
     * missing position, and each bindView in this adapter treats null as nothing to draw.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as IBlockViewHolder).bindView(getItem(position))
    }

    /**
     * A null block (from an empty list or an out-of-range position) or a type with no branch maps
     * to TYPE_UNKNOWN. Example: a block of type MainBlockType.RATES gives 12, which
     * onCreateViewHolder turns into a RatesBlockViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)?.type) {
            MainBlockType.NEWS -> TYPE_NEWS
            MainBlockType.EVENTS -> TYPE_EVENTS
            MainBlockType.ADVERTS -> TYPE_ADVERTS
            MainBlockType.NEAREST_CATALOG -> TYPE_NEAREST_CATALOG
            MainBlockType.WEATHER -> TYPE_WEATHER
            MainBlockType.PROMO -> TYPE_PROMO
            MainBlockType.TAGS -> TYPE_TAGS
            MainBlockType.PHOTO -> TYPE_PHOTO
            MainBlockType.CATALOG -> TYPE_CATALOG
            MainBlockType.VIDEO -> TYPE_VIDEO
            MainBlockType.RATES -> TYPE_RATES
            MainBlockType.HOROSCOPE -> TYPE_HOROSCOPE
            MainBlockType.SOCIAL -> TYPE_SOCIAL
            MainBlockType.BANNER -> TYPE_BANNER
            else -> TYPE_UNKNOWN
        }
    }

    /**
     * Always equals items.size; an empty list gives 0 through either branch.
     */
    override fun getItemCount() = if (items.isNotEmpty()) {
        items.size
    } else {
        0
    }

    /**
     * Ids are the row positions, so an id follows the slot and not the block: after setItems the
     * same id can name a different block.
     */
    override fun getItemId(position: Int) = position.toLong()

    /**
     * Returns null instead of throwing for an empty list or an index outside 0 until items.size.
     * The catch turns the bounds exception from items[position] into null, so position 5 on a
     * three-item list yields null.
     */
    private fun getItem(position: Int): MainBlock? {
        return try {
            if (items.isNotEmpty()) {
                items[position]
            } else {
                null
            }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Swaps the backing list's contents for the given blocks through the replace extension, then
     * redraws everything. notifyDataSetChanged carries no per-item change details, so every
     * visible row is rebound.
     */
    fun setItems(items: List<MainBlock>) {
        this.items.replace(items)
        notifyDataSetChanged()
    }

    /**
     * Inserts a WHATS_NEW single block at index 0 of the given list and shifts the rest down by
     * one. An empty list is left untouched, so the block is never added on its own.
     */
    private fun addWhatsNewBlockInList(items: MutableList<MainBlock>) {
        if (items.isEmpty()) return
        items.add(0, MainBlock.makeSingleBlock().withType(MainBlockType.WHATS_NEW.key).build())
    }

    //========================================================================
    //        onClick actions from Horizontal blocks
    //========================================================================
    override fun onEventsItemClick(model: EventSimpleModel) {
        // Forwards an event tapped inside a nested horizontal list to the outer listener; with no
        // listener the tap is dropped.
        listener?.onEventItemClick(model)
    }

    override fun onCatalogItemClick(model: CatalogModel) {
        listener?.onCatalogItemClick(model)
    }

    /**
     * Passes the map tap's geo points to the outer listener unchanged.
     */
    override fun onCatalogMapClick(geoPoints: List<GeoPoint<*>>) {
        listener?.onCatalogMapClick(geoPoints)
    }
    //========================================================================
    //        VIEW HOLDERS
    //========================================================================

    inner class WhatsNewViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Container from the single-container layout. bind() below has no body, so this holder
         * draws nothing beyond its inflated layout.
         */
        @BindView(R.id.container)
        lateinit var container: LinearLayout

        init {
            ButterKnife.bind(this, view)
        }

        fun bind() {

        }
    }

    /**
     * Builds the news row by inflating a fresh card per News into a vertical container on every
     * bind, instead of recycling child views. Top news use the taller top layout and size, while
     * other news use the regular ones.
     */
    inner class NewsBlockViewHolder(view: View) : RecyclerView.ViewHolder(view), IBlockViewHolder {
        @BindView(R.id.container)
        lateinit var container: LinearLayout
        /**
         * Regular cards load their image at full screen width by 200dp. The placeholder from
         * PlaceHolders.whiteRect uses the same size, so the card keeps its height while the image
         * loads.
         */
        private val width: Int = ScreenParams.getScreenWidth(context)
        private val height: Int = dpToPixels(200F).toInt()
        private val placeholder = PlaceHolders.whiteRect(width, height)
        private var itemWidth: Int = 0
        private var itemHeight: Int = 0

        /**
         * Top news keep the full screen width but are 300dp high, with their own placeholder of
         * that size.
         */
        private val widthTop: Int = ScreenParams.getScreenWidth(context)
        private val heightTop: Int = dpToPixels(300F).toInt()
        private val placeholderTop = PlaceHolders.whiteRect(widthTop, heightTop)

        init {
            ButterKnife.bind(this, view)
        }

        /**
         * The more view opens the full news list through the listener.
         */
        @OnClick(R.id.more_view)
        fun onMoreBtnClick() {
            listener?.onFullNewsClick()
        }

        /**
         * Old cards are removed first, because a recycled holder still holds the previous block's
         * cards. A singleObject that is News takes precedence and yields one card. Otherwise every
         * News in multiListObjects gets a card in list order, and entries of other classes are
         * skipped. A block with neither leaves the container empty.
         */
        override fun bindView(content: MainBlock?) {
            if (content == null) return
            container.removeAllViews()
            when {
                content.singleObject != null && content.singleObject is News -> {
                    addNewsItem(content.singleObject)
                }
                content.multiListObjects.isNotNullOrEmpty() -> {
                    for (newsItem in content.multiListObjects) {
                        if (newsItem is News) {
                            addNewsItem(newsItem)
                        }
                    }
                }
            }
        }

        /**
         * Chooses the layout and image size from isTopNews. It then wraps the inflated view in a
         * short-lived NewsItemViewHolder only to bind it, and appends the root view that bindView
         * returns. Inflating with attachToRoot false and then calling addView keeps the
         * container's layout params on the card.
         */
        private fun addNewsItem(newsItem: News?) {

            if (newsItem == null) return

            val layoutId = if (newsItem.isTopNews) {
                R.layout.item_news_top_large_image
            } else {
                R.layout.item_news_large_image
            }
            val view = NewsItemViewHolder(LayoutInflater.from(context).inflate(layoutId, container, false))
            container.addView(view.bindView(newsItem, if (newsItem.isTopNews) placeholderTop else placeholder, if (newsItem.isTopNews) widthTop else width, if (newsItem.isTopNews) heightTop else height))
        }

    }

    /**
     * Binds one news card. onCreateViewHolder never creates this holder; only NewsBlockViewHolder
     * uses it, to fill in a card and get back the card's root view.
     */
    inner class NewsItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val adapter get() = this@MainPhoneAdapter
        @BindView(R.id.card_view)
        lateinit var container: CardView

        @BindView(R.id.news_alpha_layer)
        lateinit var imageBlackLayer: ImageView

        @BindView(R.id.news_comments_count)
        lateinit var imageComments: ImageView

        @BindView(R.id.news_icon)
        lateinit var imageIcon: ImageView

        @BindView(R.id.news_photo_icon)
        lateinit var imagePhotoIcon: ImageView

        @BindView(R.id.news_comments_count_title)
        lateinit var textCommentsCount: TextView

        @BindView(R.id.news_date)
        lateinit var textDate: TextView

        @BindView(R.id.news_fishka)
        lateinit var textFishka: TextView

        @BindView(R.id.news_title)
        lateinit var textTitle: TextView

        init {
            ButterKnife.bind(this, view)
        }

        /**
         * Returns itemView so the caller can add it to its container. The label text is chosen in
         * order: fishka, then company news, then advertising. If none applies, the text stays as
         * inflated, while the label's visibility still follows shouldShowTopLabel.
         */
        fun bindView(item: News, placeholder: Drawable, width: Int, height: Int): View {
            UIController.switchViewState(textFishka, item.shouldShowTopLabel())
            // The label background is set from topLabelColor even when the label ends up hidden.
            textFishka.setBackgroundColor(context.resources.getColor(item.topLabelColor))
            when {
                item.fishka.isNotNullOrEmpty() -> {
                    // Label texts are uppercased with the device's default locale.
                    textFishka.text = item.fishka.toUpperCase(Locale.getDefault())
                }
                item.isCompanyNews -> {
                    textFishka.text = context.getString(R.string.comp_news).toUpperCase(Locale.getDefault())
                }
                item.isAdvertising -> {
                    textFishka.text = context.getString(R.string.publicity).toUpperCase(Locale.getDefault())
                }
            }
            textTitle.text = item.name
            textDate.text = item.formattedDate
            // The comment count and its icon share one visibility flag, and the count text is only
            // written when they are shown.
            UIController.switchViewState(textCommentsCount, item.isCommented)
            UIController.switchViewState(imageComments, item.isCommented)
            if (item.isCommented) {
                textCommentsCount.text = item.commentsCount.toString()
            }
            // Top news skip this toggle, so their alpha layer keeps the visibility from the
            // freshly inflated layout.
            if (!item.isTopNews) {
                UIController.switchViewState(imageBlackLayer, item.shouldShowAlphaLayer())
            }
            UIController.switchViewState(imagePhotoIcon, item.hasPhotoContent)
            // With no icon URL, any Glide request on the view is cleared before the placeholder is
            // set, so a late result cannot replace it.
            if (item.icon.isNotNullOrEmpty()) {
                Glide.with(context).load(item.icon)
                        .placeholder(placeholder)
                        .error(placeholder)
                        .override(width, height)
                        .centerCrop()
                        .into(imageIcon)
            } else {
                Glide.clear(imageIcon)
                imageIcon.setImageDrawable(placeholder)
            }
            // A tap anywhere on the card opens this news item through the listener.
            container.setOnClickListener { listener?.onNewsItemClick(item) }
            return itemView
        }
    }

    /**
     * Shows events in a nested horizontal list. Its adapter is created on the first non-empty bind
     * and reused afterwards, so the layout manager and spacing decoration are attached once per
     * holder.
     */
    inner class EventsBlockViewHolder(view: View) : RecyclerView.ViewHolder(view), IBlockViewHolder {
        @BindView(R.id.list)
        lateinit var list: RecyclerView
        var mAdapter: MainPhoneBlockItemAdapter? = null

        init {
            ButterKnife.bind(this, view)
        }

        @OnClick(R.id.more_view)
        fun onMoreBtnClick() {
            listener?.onFullEventsClick()
        }

        /**
         * A null or empty list leaves the previous contents in place. The nested adapter is built
         * with the first bound block's type and keeps it on later binds. Its item taps return
         * through this adapter's onEventsItemClick.
         */
        override fun bindView(content: MainBlock?) {
            if (content?.multiListObjects != null && content.multiListObjects.isNotEmpty()) {
                if (mAdapter == null) {
                    mAdapter = MainPhoneBlockItemAdapter(context, content.type, this@MainPhoneAdapter)
                    mAdapter?.setHasStableIds(true)
                    val lm = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    list.layoutManager = lm
                    list.adapter = mAdapter
                    // Added only when the adapter is first created; RecyclerView keeps every
                    // decoration added, so adding one per bind would stack the spacing.
                    list.addItemDecoration(SpacesItemDecoration(2))
                    mAdapter?.setItems(content.multiListObjects)
                } else {
                    mAdapter?.setItems(content.multiListObjects)
                }
            }
        }

    }

    /**
     * Renders up to three board adverts in fixed slots; the first three list entries go to slots
     * one to three. Entries past the third are ignored, and so are entries that are not
     * BoardModel.
     */
    inner class AdvertsBlockViewHolder(view: View) : RecyclerView.ViewHolder(view), IBlockViewHolder {
        val adapter get() = this@MainPhoneAdapter
        @BindView(R.id.advert_first)
        lateinit var mFirstAdvertBlock: View

        @BindView(R.id.advert_first_image)
        lateinit var mFirstAdvertImage: ImageView

        @BindView(R.id.advert_first_title)
        lateinit var mFirstAdvertTitle: TextView

        @BindView(R.id.advert_first_sub_title)
        lateinit var mFirstAdvertSubTitle: TextView

        @BindView(R.id.advert_first_divider)
        lateinit var mFirstAdvertDivider: View

        @BindView(R.id.advert_second)
        lateinit var mSecondAdvertBlock: View

        @BindView(R.id.advert_second_image)
        lateinit var mSecondAdvertImage: ImageView

        @BindView(R.id.advert_second_title)
        lateinit var mSecondAdvertTitle: TextView

        @BindView(R.id.advert_second_sub_title)
        lateinit var mSecondAdvertSubTitle: TextView

        @BindView(R.id.advert_second_divider)
        lateinit var mSecondAdvertDivider: View

        @BindView(R.id.advert_third)
        lateinit var mThirdAdvertBlock: View

        @BindView(R.id.advert_third_image)
        lateinit var mThirdAdvertImage: ImageView

        @BindView(R.id.advert_third_title)
        lateinit var mThirdAdvertTitle: TextView

        @BindView(R.id.advert_third_sub_title)
        lateinit var mThirdAdvertSubTitle: TextView
        /**
         * The list from the most recent bind, kept on the holder.
         */
        var mBoardItems: List<IMainBlockItem>? = null

        init {
            ButterKnife.bind(this, view)
        }

        @OnClick(R.id.more_view)
        fun onMoreBtnClick() {
            listener?.onFullBoardClick()
        }

        /**
         * displayRequiredBlocks runs before any slot is filled, so visibility matches the list
         * size. For example, two adverts show the first two slots and hide the third along with
         * the second slot's divider staying visible.
         */
        override fun bindView(content: MainBlock?) {
            if (content?.multiListObjects != null && content.multiListObjects.isNotEmpty()) {
                mBoardItems = content.multiListObjects
                displayRequiredBlocks(content.multiListObjects.size)
                for (i in 0 until content.multiListObjects.size) {
                    val advertItem = content.multiListObjects[i]
                    if (advertItem is BoardModel) {
                        when (i) {
                            0 -> {
                                bindBlock(mFirstAdvertBlock, mFirstAdvertTitle, mFirstAdvertSubTitle, mFirstAdvertImage, advertItem)
                            }
                            1 -> {
                                bindBlock(mSecondAdvertBlock, mSecondAdvertTitle, mSecondAdvertSubTitle, mSecondAdvertImage, advertItem)
                            }
                            2 -> {
                                bindBlock(mThirdAdvertBlock, mThirdAdvertTitle, mThirdAdvertSubTitle, mThirdAdvertImage, advertItem)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Shows every slot, then hides the unused trailing slots. Counts of three or more hide
         * nothing.
         */
        private fun displayRequiredBlocks(advertCount: Int) {
            // Every slot is made visible again first, because a recycled holder may have hidden
            // some slots for a shorter list.
            UIController.switchViewState(mFirstAdvertBlock, true)
            UIController.switchViewState(mFirstAdvertDivider, true)
            UIController.switchViewState(mSecondAdvertBlock, true)
            UIController.switchViewState(mSecondAdvertDivider, true)
            UIController.switchViewState(mThirdAdvertBlock, true)
            when (advertCount) {
                // bindView only calls this with a non-empty list, so the zero case is not reached
                // from there.
                0 -> {
                    hideFirstBlock()
                    hideSecondBlock()
                    hideThirdBlock()
                }
                1 -> {
                    hideSecondBlock()
                    hideThirdBlock()
                }
                2 -> {
                    hideThirdBlock()
                }
                else -> {
                    // don't hide any advert block
                }
            }
        }

        /**
         * Each text is only written when the model has a value, and the view's visibility then
         * follows that same check. A leftover value on a recycled view therefore stays hidden
         * instead of being shown. A null model leaves the slot as it was.
         */
        private fun bindBlock(container: View?, titleTextView: TextView?, subTitleTextView: TextView?, imageView: ImageView?, model: BoardModel?) {
            if (model == null) return
            if (model.title.isNotNullOrEmpty()) {
                titleTextView?.text = model.title
            }
            val date = buildDate(model)
            if (date.isNotNullOrEmpty()) {
                subTitleTextView?.text = date
            }
            // The first medium photo loads at 60dp square, center-cropped and circle-transformed.
            // With no photo, any pending Picasso request on the view is cancelled before the
            // theme-coloured fill is set, so an earlier load cannot land on top of it.
            if (model.mediumPhotos.isNotEmpty() && model.mediumPhotos[0].isNotNullOrEmpty()) {
                Picasso
                        .get()
                        .load(model.mediumPhotos[0])
                        .resize(dpToPixels(60F).toInt(),
                                dpToPixels(60F).toInt())
                        .centerCrop()
                        .transform(CircleTransform())
                        .placeholder(themeColorDrawable(context, R.attr.mainCardBackgroundColor))
                        .error(themeColorDrawable(context, R.attr.mainCardBackgroundColor))
                        .into(imageView)
            } else if (imageView != null) {
                Picasso.get().cancelRequest(imageView)
                imageView.setImageDrawable(themeColorDrawable(context, R.attr.mainCardBackgroundColor))
            }
            // The click listener is replaced on every bind, so a recycled slot opens the advert it
            // currently shows.
            container?.setOnClickListener { listener?.onBoardItemClick(model) }
            UIController.switchViewState(titleTextView, model.title.isNotNullOrEmpty())
            UIController.switchViewState(subTitleTextView, date.isNotNullOrEmpty())
        }

        private fun hideFirstBlock() {
            UIController.hideView(mFirstAdvertBlock)
            UIController.hideView(mFirstAdvertDivider)
        }

        private fun hideSecondBlock() {
            UIController.hideView(mSecondAdvertBlock)
            UIController.hideView(mSecondAdvertDivider)
        }

        private fun hideThirdBlock() {
            UIController.hideView(mThirdAdvertBlock)
        }

        /**
         * Joins the date and id into one subtitle. Example: date "D" and id "7" give "D | №7". A
         * date alone gives "D | " with the separator still attached, and neither gives an empty
         * string, which bindBlock then hides.
         */
        private fun buildDate(banner: BoardModel): String {
            val date = StringBuilder()
            if (banner.date.isNotNullOrEmpty()) {
                date.append(String.format("%s | ", banner.date))
            }
            if (banner.id.isNotNullOrEmpty()) {
                date.append(String.format("№%s", banner.id))
            }
            return date.toString()
        }
    }

    /**
     * Shows one nearby catalog entry with a map image, logo, distance and an optional category.
     * The bound CatalogModel and CatalogCategory are kept on the holder so the click handlers can
     * use them later.
     */
    inner class NearestCatalogBlockViewHolder(view: View) : RecyclerView.ViewHolder(view), IBlockViewHolder {
        @BindView(R.id.map_image_view)
        lateinit var mMapImage: ImageView

        @BindView(R.id.title)
        lateinit var mTitleLabel: TextView

        @BindView(R.id.sub_title)
        lateinit var mSubTitle: TextView

        @BindView(R.id.category)
        lateinit var mCategoryLabel: TextView

        @BindView(R.id.logo)
        lateinit var mLogoImage: ImageView

        var mItem: CatalogModel? = null
        var mCategory: CatalogCategory? = null

        /**
         * Set once in init: the screen width less 16dp, by 200dp.
         */
        var width: Int = 0
        var height: Int = 0
        lateinit var placeHolder: Drawable

        init {
            ButterKnife.bind(this, view)
            // The map placeholder bitmap is decoded from resources and scaled to width by height
            // once per holder, not once per bind.
            width = (ScreenParams.getScreenWidth(context) - dpToPixels(16F)).toInt()
            height = dpToPixels(200F).toInt()
            val bm = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.resources, R.drawable.ic_map_placeholder), width, height, false)
            placeHolder = BitmapDrawable(context.resources, bm)
        }

        @OnClick(R.id.item_container)
        fun onItemClick() {
            // Taps before any catalog block is bound do nothing.
            if (mItem != null) {
                listener?.onCatalogItemClick(mItem!!)
            }
        }

        @OnClick(R.id.map_image_view)
        fun onMapClick() {
            if (mItem != null && listener != null) {
                // Entries with an address open the map at their geo points; otherwise the tap
                // falls back to opening the entry itself.
                if (mItem!!.withAddress()) {
                    listener.onCatalogMapClick(mItem!!.geoPoints)
                } else {
                    listener.onCatalogItemClick(mItem!!)
                }

            }
        }

        @OnClick(R.id.more_view)
        fun onMoreClick() {
            if (listener != null) {
                // With a bound category the full catalog opens for that category; otherwise the
                // no-argument overload is used.
                if (mCategory != null) {
                    listener.onFullCatalogClick(mCategory!!)
                } else {
                    listener.onFullCatalogClick()
                }
            }
        }

        /**
         * Only a CatalogModel singleObject is drawn. The category is applied only when
         * additionalObject is a CatalogCategory, and its label hides when the category name is
         * empty.
         */
        override fun bindView(content: MainBlock?) {
            if (content?.singleObject != null && content.singleObject is CatalogModel) {
                mItem = content.singleObject
                mTitleLabel.text = mItem?.name
                mSubTitle.text = mItem?.formattedDistance(context)
                if (mItem!!.logo.isNotNullOrEmpty()) {
                    // With no logo URL the logo view is hidden through isGone. Otherwise it is
                    // shown and loaded through Picasso with a circle transform.
                    mLogoImage.isGone = false
                    Picasso.get().load(mItem!!.logo).transform(CircleTransform()).into(mLogoImage)
                } else {
                    mLogoImage.isGone = true
                }

                if (content.additionalObject != null && content.additionalObject is CatalogCategory) {
                    mCategory = content.additionalObject
                    mCategoryLabel.text = content.additionalObject.categoryName
                    UIController.switchViewState(mCategoryLabel, content.additionalObject.categoryName.isNotNullOrEmpty())
                }

                // The title and distance hide when empty; formattedDistance is evaluated again
                // here for the check.
                UIController.switchViewState(mTitleLabel, mItem?.name.isNotNullOrEmpty())
                UIController.switchViewState(mSubTitle, (mItem?.formattedDistance(context)).isNotNullOrEmpty())
            }
        }
    }

    /**
     * Shows the temperature, a weather description and an image from one WeatherModel. A round
     * 100dp placeholder is built once per holder in init.
     */
    inner class WeatherBlockViewHolder(view: View) : RecyclerView.ViewHolder(view), IBlockViewHolder {

        @BindView(R.id.weather_teperature_text_view)
        lateinit var mTemperatureLabel: TextView

        @BindView(R.id.weather_features_text_view)
        lateinit var mFeaturesLabel: TextView

        @BindView(R.id.weather_image_view)
        lateinit var mImageLabel: ImageView
        private val size: Int
        private val placeholder: Drawable

        init {
            ButterKnife.bind(this, view)
            size = dpToPixels(100F).toInt()
            placeholder = PlaceHolders.round(size, ContextCompat.getColor(context, R.color.blue_light))
        }

        @OnClick(R.id.more_view)
        fun onMoreBtnClick() {
            listener?.onFullWeatherClick()
        }

        override fun bindView(content: MainBlock?) {
            if (content?.singleObject != null && content.singleObject is WeatherModel) {
                val item = (content.singleObject)
                mTemperatureLabel.text = item.temperature
                mFeaturesLabel.text = item.featuresWeather
                Picasso.get().load(item.image)
                        .error(placeholder)
                        .placeholder(placeholder)
                        .resize(size, size)
                        .centerCrop()
                        .into(mImageLabel)

                // Each part hides when its text or image URL is null or empty, after the values
                // have been written.
                UIController.switchViewState(mTemperatureLabel, item.temperature.isNotNullOrEmpty())
                UIController.switchViewState(mFeaturesLabel, item.featuresWeather.isNotNullOrEmpty())
                UIController.switchViewState(mImageLabel, item.image.isNotNullOrEmpty())

            }
        }
    }

    /**
     * Shows one promo entry with a round image, a tinted bookmark icon and a label, and routes
     * taps by the promo's object type to the matching listener method.
     */
    inner class PromoBlockViewHolder(view: View) : RecyclerView.ViewHolder(view), IBlockViewHolder {
        @BindView(R.id.container)
        lateinit var container: RelativeLayout

        @BindView(R.id.image)
        lateinit var mImageView: ImageView

        @BindView(R.id.bookmark)
        lateinit var mBookMarkIcon: ImageView

        @BindView(R.id.title)
        lateinit var mLabelText: TextView

        @BindView(R.id.sub_title)
        lateinit var mSubTitleLabel: TextView

        @BindView(R.id.title_container)
        lateinit var mTitleContainer: LinearLayout

        var mItem: PromoBlock? = null

        init {
            ButterKnife.bind(this, view)
        }

        @OnClick(R.id.container)
        fun onItemClick() {
            if (mItem != null && listener != null) {
                // A null objectType makes the tap do nothing. Each listed type returns right after
                // its class check, whether or not the assigned object had the expected class, so
                // only other object types reach the fallback below.
                if (mItem?.objectType != null) {
                    when (mItem?.objectType) {
                        PromoBlock.PromoBlockType.NEWS -> {
                            if (mItem!!.assignedObject is News) {
                                listener.onNewsItemClick(mItem!!.assignedObject as News)
                            }
                            return
                        }
                        PromoBlock.PromoBlockType.AFISHA -> {
                            if (mItem!!.assignedObject is EventSimpleModel) {
                                listener.onEventItemClick(mItem?.assignedObject as EventSimpleModel)
                            }
                            return
                        }
                        PromoBlock.PromoBlockType.CATALOG -> {
                            if (mItem!!.assignedObject is CatalogModel) {
                                listener.onCatalogItemClick(mItem?.assignedObject as CatalogModel)
                            }
                            return
                        }
                        PromoBlock.PromoBlockType.ADS -> {
                            if (mItem!!.assignedObject is BoardModel) {
                                listener.onBoardItemClick(mItem?.assignedObject as BoardModel)
                            }
                            return
                        }
                        PromoBlock.PromoBlockType.ESTATE -> {
                            if (mItem?.assignedObject is EstateModel) {
                                listener.onEstateItemClick(mItem?.assignedObject as EstateModel)
                            }
                            return
                        }
                        PromoBlock.PromoBlockType.AUTO -> {
                            if (mItem?.assignedObject is AutoModel) {
                                listener.onAutoItemClick(mItem?.assignedObject as AutoEntity)
                            }
                            return
                        }
                        PromoBlock.PromoBlockType.RESUME -> {
                            if (mItem?.assignedObject is JobResumeModel) {
                                listener.onResumeItemClick(mItem?.assignedObject as JobResumeModel)
                            }
                            return
                        }
                        PromoBlock.PromoBlockType.VACANCY -> {
                            if (mItem?.assignedObject is JobVacancyModel) {
                                listener.onVacancyItemClick(mItem?.assignedObject as JobVacancyModel)
                            }
                            return
                        }
                        else -> {
                        }
                    }
                    // Object types without a branch open the fallback URL when hasFallback is
                    // true; otherwise the tap does nothing.
                    if (mItem!!.hasFallback()) {
                        listener.onOpenWebSite(mItem!!.fallbackUrl)
                    }
                }
            }
        }

        /**
         * Description and label text are rendered from HTML. The image is only requested when a
         * URL exists, at 60dp square with a circle transform.
         */
        override fun bindView(content: MainBlock?) {
            if (content?.singleObject != null && content.singleObject is PromoBlock) {
                mItem = content.singleObject
                mSubTitleLabel.text = Html.fromHtml(mItem?.description)
                if (mItem?.image.isNotNullOrEmpty()) {
                    Picasso.get().load(mItem?.image)
                            .resize(dpToPixels(60F).toInt(),
                                    dpToPixels(60F).toInt())
                            .centerCrop()
                            .transform(CircleTransform())
                            .placeholder(themeColorDrawable(context, R.attr.mainCardBackgroundColor))
                            .error(themeColorDrawable(context, R.attr.mainCardBackgroundColor))
                            .into(mImageView)
                }

                // SRC_IN keeps the icon's shape and replaces its colour: the promo's labelColor
                // when it has a label, otherwise the green_primary colour resource.
                if (mItem!!.hasLabel()) {
                    mBookMarkIcon?.setColorFilter(PorterDuffColorFilter(mItem!!.labelColor, PorterDuff.Mode.SRC_IN))
                } else {
                    mBookMarkIcon?.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(context, R.color.green_primary), PorterDuff.Mode.SRC_IN))
                }
                // Without labelText, the promo_label_title string is shown as the default label.
                if (mItem?.labelText.isNotNullOrEmpty()) {
                    mLabelText?.text = Html.fromHtml(mItem?.labelText)
                } else {
                    mLabelText?.text = context.getString(R.string.promo_label_title)
                }
                // Only the description's visibility is toggled; the label and image stay visible
                // regardless of content.
                UIController.switchViewState(mSubTitleLabel, (mItem?.description).isNotNullOrEmpty())
            }
        }
    }

    /**
     * Rebuilds a wrapping row of hashtag chips on every bind. Spaces in each tag become
     * underscores before display and before the tag is passed on a tap. Example: tag "city life"
     * shows as "#city_life" and a tap reports "city_life".
     */
    inner class TagsBlockViewHolder(view: View) : RecyclerView.ViewHolder(view), IBlockViewHolder {
        val adapter get() = this@MainPhoneAdapter
        @BindView(R.id.hash_tags_container)
        lateinit var container: FlexboxLayout

        init {
            ButterKnife.bind(this, view)
        }

        /**
         * A null or empty list keeps the previous chips; otherwise the old chips are removed and
         * entries that are not HashTag are skipped.
         */
        override fun bindView(content: MainBlock?) {
            if (content?.multiListObjects != null && content.multiListObjects.isNotEmpty()) {
                container.removeAllViews()
                for (tag in content.multiListObjects) {
                    if (tag is HashTag) {
                        container.addView(createHashTagView(Regex(" ").replace(tag.tag, "_")))
                    }
                }
            }
        }

        /**
         * The tag is stored on the text view under R.id.model, and the click handler reads it back
         * from the clicked view.
         */
        private fun createHashTagView(hashTag: String): View {
            val view = LayoutInflater.from(context).inflate(R.layout.item_news_hash_tag, container, false)
            val text = view.findViewById<TextView>(R.id.hash_tags_title)
            text.text = String.format("#%s", hashTag)
            text.setTag(R.id.model, hashTag)
            text.setOnClickListener { listener?.onHashTagClick(it.getTag(R.id.model) as String) }
            return view
        }
    }

    /**
     * Shows one photoreport: its first medium photo at full screen width by 200dp, a title, and a
     * subtitle from buildSubTitle, plus a more button for the full list.
     */
    inner class PhotoBlockViewHolder(view: View) : RecyclerView.ViewHolder(view),
            IBlockViewHolder {
        val adapter get() = this@MainPhoneAdapter
        @BindView(R.id.card_view)
        lateinit var container: CardView

        @BindView(R.id.image)
        lateinit var image: ImageView

        @BindView(R.id.title_text_view)
        lateinit var titleTextView: TextView

        @BindView(R.id.sub_title_text_view)
        lateinit var subTitleTextView: TextView

        @BindView(R.id.more_button)
        lateinit var more: View

        private val width: Int = ScreenParams.getScreenWidth(context)
        private val height: Int = dpToPixels(200F).toInt()
        protected lateinit var placeholder: Drawable

        init {
            ButterKnife.bind(this, view)
            placeholder = PlaceHolders.whiteRect(width, height)
        }

        override fun bindView(content: MainBlock?) {
            if (content?.singleObject != null && content.singleObject is PhotoreportModel) {
                val item = content.singleObject
                // Without a photo, any Glide request on the view is cleared before the placeholder
                // is set, so an earlier load for a recycled holder cannot arrive later.
                if (item.withPhoto()) {
                    Glide.with(context).load(item.mediumPhotos[0])
                            .error(placeholder)
                            .placeholder(placeholder)
                            .override(width, height)
                            .centerCrop()
                            .into(image)
                } else {
                    Glide.clear(image)
                    image.setImageDrawable(placeholder)
                }
                // The title is only written when non-empty and is never hidden.
                if (item.title.isNotNullOrEmpty()) {
                    titleTextView.text = item.title
                }
                subTitleTextView.text = item.buildSubTitle("\n")

                // Both listeners are reset on every bind, so they refer to the photoreport
                // currently bound.
                container.setOnClickListener { listener?.onPhotoreportItemClick(item) }
                more.setOnClickListener { listener?.onFullFotoreportsClick() }
            }
        }

    }

    /**
     * Shows a catalog category label and a horizontal list of its entries through a nested adapter
     * created once per holder. Item and map taps in that list return through this adapter's
     * onCatalogItemClick and onCatalogMapClick.
     */
    inner class CatalogBlockViewHolder(view: View) : RecyclerView.ViewHolder(view), IBlockViewHolder {
        @BindView(R.id.category)
        lateinit var mCategoryLabel: TextView

        @BindView(R.id.list)
        lateinit var list: RecyclerView
        var mAdapter: MainPhoneBlockItemAdapter? = null
        var mCategory: CatalogCategory? = null

        init {
            ButterKnife.bind(this, view)
        }

        @OnClick(R.id.more_view)
        fun onMoreClick() {
            if (listener != null) {
                if (mCategory != null) {
                    listener.onFullCatalogClick(mCategory!!)
                } else {
                    listener.onFullCatalogClick()
                }
            }
        }

        override fun bindView(content: MainBlock?) {
            // Unlike most blocks here, an empty but non-null list still binds, so the nested
            // adapter receives the empty list.
            if (content?.multiListObjects != null) {
                // The category is read on every bind, so a recycled row shows its own category
                // and label.
                mCategory = content.additionalObject as? CatalogCategory
                mCategoryLabel.text = mCategory?.categoryName
                if (mAdapter == null) {
                    mAdapter = MainPhoneBlockItemAdapter(context, content.type, this@MainPhoneAdapter)
                    mAdapter?.setHasStableIds(true)
                    val lm = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    list.layoutManager = lm
                    list.adapter = mAdapter
                    list.addItemDecoration(SpacesItemDecoration(2))
                    mAdapter?.setItems(content.multiListObjects)
                } else {
                    mAdapter?.setItems(content.multiListObjects)
                }

                // The label hides when there is no category or its name is empty.
                UIController.switchViewState(mCategoryLabel, mCategory?.categoryName.isNotNullOrEmpty())
            }
        }
    }

    /**
     * Shows one video news item: a preview loaded from the URL that News.formatYouTubeUrl builds
     * from the video id, the category as the title and the news name as the subtitle.
     */
    inner class VideoBlockViewHolder(view: View) : RecyclerView.ViewHolder(view), IBlockViewHolder {

        @BindView(R.id.root)
        lateinit var mRootContainer: View

        @BindView(R.id.image)
        lateinit var mImageView: ImageView

        @BindView(R.id.title)
        lateinit var mTitleLabel: TextView

        @BindView(R.id.more_button)
        lateinit var mMoreBtn: TextView

        @BindView(R.id.sub_title)
        lateinit var mSubTitle: TextView

        var mVideoItem: News? = null

        private val mWidth: Int
        private val mHeight: Int
        private val placeholder: Drawable

        init {
            ButterKnife.bind(this, view)
            // The preview is the screen width less 16dp by 250dp, with a gray_main placeholder of
            // the same size.
            mWidth = (ScreenParams.getScreenWidth(context) - dpToPixels(16F)).toInt()
            mHeight = dpToPixels(250F).toInt()
            placeholder = PlaceHolders.rect(mWidth, mHeight, ContextCompat.getColor(context, R.color.gray_main))
        }

        @OnClick(R.id.video_play_img)
        fun onVideoClick() {
            // Does nothing until a News block has been bound; the video opens by its videoId.
            if (listener != null && mVideoItem != null) {
                listener.onOpenVideo(mVideoItem!!.videoId)
            }
        }

        @OnClick(R.id.more_view)
        fun onMoreClick() {
            if (listener != null) {
                listener.onFullVideoNewsClick()
            }
        }

        override fun bindView(content: MainBlock?) {
            if (content?.singleObject != null && content.singleObject is News) {
                mVideoItem = content.singleObject
                mTitleLabel.text = mVideoItem?.categoryName
                mSubTitle.text = mVideoItem?.name
                Glide.with(context).load(News.formatYouTubeUrl(content.singleObject.videoId))
                        .placeholder(placeholder)
                        .error(placeholder)
                        .override(mWidth, mHeight)
                        .centerCrop()
                        .into(mImageView)
                UIController.switchViewState(mTitleLabel, content.singleObject.categoryName.isNotNullOrEmpty())
                UIController.switchViewState(mSubTitle, mVideoItem?.name.isNotNullOrEmpty())
            }
        }
    }

    /**
     * Shows up to three currency rates in fixed rows. Entries past the third, and entries that are
     * not CurrencyRates, are skipped.
     */
    inner class RatesBlockViewHolder(view: View) : RecyclerView.ViewHolder(view), IBlockViewHolder {
        @BindView(R.id.first_currency_block)
        lateinit var mFirstCurrencyBlock: View

        @BindView(R.id.first_currency_name)
        lateinit var mFirstCurrencyName: TextView

        @BindView(R.id.first_currency_value)
        lateinit var mFirstCurrencyValue: TextView

        @BindView(R.id.second_currency_block)
        lateinit var mSecondCurrencyBlock: View

        @BindView(R.id.second_currency_name)
        lateinit var mSecondCurrencyName: TextView

        @BindView(R.id.second_currency_value)
        lateinit var mSecondCurrencyValue: TextView

        @BindView(R.id.third_currency_block)
        lateinit var mThirdCurrencyBlock: View

        @BindView(R.id.third_currency_name)
        lateinit var mThirdCurrencyName: TextView

        @BindView(R.id.third_currency_value)
        lateinit var mThirdCurrencyValue: TextView

        init {
            ButterKnife.bind(this, view)
        }

        override fun bindView(content: MainBlock?) {
            if (content?.multiListObjects != null && content.multiListObjects.isNotEmpty()) {
                // Row visibility is set from the list size before the rows are filled, so a
                // two-item list hides only the third row.
                displayRequiredBlocks(content.multiListObjects.size)
                for (i in 0 until content.multiListObjects.size) {
                    val rate = content.multiListObjects[i]
                    if (rate is CurrencyRates) {
                        when (i) {
                            0 -> bindBlock(mFirstCurrencyName, mFirstCurrencyValue, rate)
                            1 -> bindBlock(mSecondCurrencyName, mSecondCurrencyValue, rate)
                            2 -> bindBlock(mThirdCurrencyName, mThirdCurrencyValue, rate)
                        }
                    }
                }
            }
        }

        /**
         * Shows every row, then hides the trailing rows beyond the count. For example, a count of
         * 1 hides the second and third rows.
         */
        private fun displayRequiredBlocks(count: Int) {
            // Rows are first made visible again, because a recycled holder may have hidden some
            // for a shorter list. Counts of three or more hide nothing.
            UIController.switchViewState(mFirstCurrencyBlock, true)
            UIController.switchViewState(mSecondCurrencyBlock, true)
            UIController.switchViewState(mThirdCurrencyBlock, true)
            when (count) {
                0 -> {
                    hideFirstCurrencyBlock()
                    hideSecondCurrencyBlock()
                    hideThirdCurrencyBlock()
                }
                1 -> {
                    hideThirdCurrencyBlock()
                    hideSecondCurrencyBlock()
                }
                2 -> {
                    hideThirdCurrencyBlock()
                }
            }
        }

        /**
         * A null name view skips the row entirely. Buy and sell show as "buy/sell" only when both
         * exist; otherwise the official value is shown. Example: buy "27.1" and sell "27.5" give
         * "27.1/27.5", while a missing sell falls back to official.
         */
        private fun bindBlock(currencyName: TextView?, currencyValue: TextView?, rates: CurrencyRates) {
            currencyName ?: return
            currencyName.text = rates.rateLabel

            if (rates.buyValue.isNotNullOrEmpty() && rates.sellValue.isNotNullOrEmpty()) {
                currencyValue?.text = String.format("%s/%s", rates.buyValue, rates.sellValue)
            } else {
                currencyValue?.text = "${rates.official}"
            }
        }

        private fun hideFirstCurrencyBlock() {
            UIController.hideView(mFirstCurrencyBlock)
        }

        private fun hideSecondCurrencyBlock() {
            UIController.hideView(mSecondCurrencyBlock)
        }

        private fun hideThirdCurrencyBlock() {
            UIController.hideView(mThirdCurrencyBlock)
        }
    }

    /**
     * Shows one zodiac sign from the block's list, chosen by the adapter-level selectedHoroscope
     * name or at random, with an SVG icon loaded through Glide's custom SVG decoder chain and
     * cached from the source.
     */
    inner class HoroscopeBlockViewHolder(view: View) : RecyclerView.ViewHolder(view), IBlockViewHolder {
        val adapter get() = this@MainPhoneAdapter
        @BindView(R.id.image_view)
        lateinit var mIcon: ImageView

        @BindView(R.id.name)
        lateinit var mNameLabel: TextView

        @BindView(R.id.description)
        lateinit var mDescriptionLabel: TextView

        @BindView(R.id.days)
        lateinit var mDaysLabel: TextView

        @BindView(R.id.config_button)
        lateinit var mConfigBtn: View
        var size: Int = 0
        lateinit var placeholder: Drawable

        init {
            ButterKnife.bind(this, view)
            size = dpToPixels(50F).toInt()
            placeholder = PlaceHolders.round(size, ContextCompat.getColor(context, R.color.yellow_light))
        }

        /**
         * The chosen sign's signLocal is written back to selectedHoroscope. After the first random
         * pick, later binds therefore find the same sign by name instead of picking again.
         */
        override fun bindView(content: MainBlock?) {
            if (content?.multiListObjects != null && content.multiListObjects.isNotEmpty()) {
                val horoscope = if (selectedHoroscope.isNotNullOrEmpty()) {
                    findHoroscope(content.multiListObjects)
                } else {
                    getRandomHoroscope(content.multiListObjects)
                }

                selectedHoroscope = horoscope.signLocal

                mNameLabel.text = horoscope.signLocal
                mDescriptionLabel.text = horoscope.text
                mDaysLabel.text = horoscope.days
                // icons are SVG, so they are decoded through the SVG pipeline
                Glide.with(context)
                        .using(Glide.buildStreamModelLoader(GlideUrl::class.java, context), InputStream::class.java)
                        .from(GlideUrl::class.java)
                        .`as`(SVG::class.java)
                        .transcode(SvgDrawableTranscoder(), BitmapDrawable::class.java)
                        .sourceEncoder(StreamEncoder())
                        .cacheDecoder((FileToStreamDecoder(SvgDecoder())))
                        .decoder(SvgDecoder())
                        .placeholder(placeholder)
                        .error(placeholder)
                        .listener(SvgSoftwareLayerSetter())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .load(GlideUrl(horoscope.icon))
                        .into(mIcon)
                // A new listener object is set on every bind; it gets this holder and the current
                // block.
                mConfigBtn?.setOnClickListener(HoroscopeBlockClickListener(this, content))
            }
        }

        /**
         * Picks a uniformly random index in 0 until size with a new Random and records it in
         * selectedHoroscopePos. The cast requires the entry at that index to be a Horoscope.
         * Example: a list of 12 yields an index from 0 to 11.
         */
        private fun getRandomHoroscope(horoscopeList: List<IMainBlockItem>): Horoscope {
            val selectedPosition = Random().nextInt(horoscopeList.size)
            selectedHoroscopePos = selectedPosition
            return horoscopeList[selectedPosition] as Horoscope
        }

        /**
         * Compares selectedHoroscope with each Horoscope's signLocal, ignoring case. It returns
         * the first match and stores its index. Example: "aries" matches a sign whose signLocal is
         * "Aries". When nothing matches, it falls back to a random sign.
         */
        private fun findHoroscope(horoscopeList: List<IMainBlockItem>): Horoscope {
            for (horoscope in horoscopeList) {
                if (horoscope is Horoscope && selectedHoroscope != null) {
                    if (selectedHoroscope?.equals(horoscope.signLocal, true) == true) {
                        selectedHoroscopePos = horoscopeList.indexOf(horoscope)
                        return horoscope
                    }
                }
            }
            return getRandomHoroscope(horoscopeList)
        }
    }

    /**
     * Rebuilds one icon per social network on each bind. A network whose socialLogo is 0, which is
     * never a valid resource id, produces no view and is left out.
     */
    inner class SocialBlockViewHolder(view: View) : RecyclerView.ViewHolder(view), IBlockViewHolder {
        val adapter get() = this@MainPhoneAdapter
        @BindView(R.id.social_full_container)
        lateinit var container: LinearLayout

        init {
            ButterKnife.bind(this, view)
        }

        override fun bindView(content: MainBlock?) {
            if (content?.multiListObjects != null && content.multiListObjects.isNotEmpty()) {
                container.removeAllViews()
                for (item in content.multiListObjects) {
                    if (item is SocialNetwork) {
                        val itemView = getSocialItemView(item)
                        if (itemView != null) {
                            container.addView(itemView)
                        }
                    }
                }
            }
        }

        /**
         * The network's page is stored as the view's tag and read back by the click handler, which
         * opens it through onOpenWebSite. The item is inflated without a parent, so layout_
         * attributes on its root are not applied, and the container's default params are used on
         * addView.
         */
        private fun getSocialItemView(network: SocialNetwork): View? {
            val logoRes = network.socialLogo
            if (logoRes == 0) return null
            val view = LayoutInflater.from(context).inflate(R.layout.item_social_group_tablet, null)
            view.tag = network.page
            val icon = view.findViewById<CircleImageView>(R.id.social_icon)
            icon.setImageResource(logoRes)
            view.setOnClickListener { listener?.onOpenWebSite(it.tag as String) }
            return view
        }
    }

    /**
     * Row for types without a dedicated holder; binding draws nothing.
     */
    inner class UnknownViewHolder(view: View) : RecyclerView.ViewHolder(view), IBlockViewHolder {
        override fun bindView(content: MainBlock?) {
        }
    }

    /**
     * When no view is passed, a BannerCarouselView created in code is the whole item view. Only a
     * BannersBlock is bound; any other block leaves the carousel unchanged.
     */
    inner class BannerViewHolder(private val view: BannerCarouselView = BannerCarouselView(context)) : RecyclerView.ViewHolder(view), IBlockViewHolder {
        override fun bindView(content: MainBlock?) {
            if (content is MainBlock.BannersBlock)
                view.setBanners(content.banners)
        }
    }

    /**
     * Common entry point that onBindViewHolder calls for each row. Implementations receive null
     * when no block exists at the position and must tolerate it.
     */
    interface IBlockViewHolder {
        fun bindView(content: MainBlock?)
    }
}
