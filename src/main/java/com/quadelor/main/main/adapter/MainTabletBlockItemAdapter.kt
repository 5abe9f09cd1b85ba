/*
 * Fills one block of the tablet main screen (adverts, catalog entries, events or news) for a
 * RecyclerView, choosing the layout and holder from the block type given at construction. A news
 * block may put a what's-new card at position 0, which shifts every other position by one.
 * getItemViewType, getRealPosition, getItemCount and onBindViewHolder all read isWithWhatsNews, so
 * they agree on that offset. The inner holders size their views from the current screen width and
 * orientation on each bind, load images with Glide or Picasso, and report clicks to the shared
 * listener, which may be null. setItems and whatsNewStateUpdated both refresh the whole list.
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
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.bumptech.glide.Glide
import com.quadelor.main.R
import com.quadelor.main.board.model.BoardModel
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.isPortrait
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.models.GeoPoint
import com.quadelor.main.common.themeColor
import com.quadelor.main.common.themeColorDrawable
import com.quadelor.main.common.transforms.CircleTransform
import com.quadelor.main.common.view.BaseAdapter
import com.quadelor.main.events.model.EventSimpleModel
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.framework.utils.ScreenParams
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.main.models.IMainBlockItem
import com.quadelor.main.main.models.MainBlockType
import com.quadelor.main.news.models.News
import com.quadelor.main.whats_new.WhatsNewManager
import com.quadelor.main.whats_new.WhatsNewViewManager
import com.quadelor.main.widget.common.TextView
import com.squareup.picasso.Picasso
import java.util.Locale

/**
 * Implements WhatsNewStateChangedListener so that the what's-new view it builds can report when
 * that card should appear or go away. listener is a public var, so the click handlers read it at
 * click time rather than keeping a copy.
 */
@Suppress("PrivatePropertyName")
class MainTabletBlockItemAdapter(context: Context,
                                 private val blockType: MainBlockType?,
                                 var listener: IMainBlockItemAdapterListener?) :
        BaseAdapter<ViewHolder>(context), WhatsNewViewManager.WhatsNewStateChangedListener {

    /**
     * Set from WhatsNewManager.isNeedToShowForCurrentVersion, and only ever for a news block.
     * While it is true, one extra leading position exists.
     */
    private var isWithWhatsNews: Boolean = false

    /**
     * Backing data, owned by the adapter and replaced as a whole by setItems. Its indices differ
     * from adapter positions while the what's-new card is shown.
     */
    private val items = mutableListOf<IMainBlockItem>()

    /**
     * View type ids. TYPE_UNKNOWN is the fallback for a null or unhandled block type and for a
     * non-News item in a news block.
     */
    companion object {
        private const val TYPE_EVENTS = 1
        private const val TYPE_CATALOG = 2
        private const val TYPE_ADVERT = 3
        private const val TYPE_NEWS_NORMAL = 4
        private const val TYPE_NEWS_TOP = 5
        private const val TYPE_UNKNOWN = 6
        private const val TYPE_WHATS_NEW = 7
    }

    /**
     * Only a news block reads the flag. Every other block keeps false, so its positions map
     * one-to-one onto items.
     */
    init {
        if (blockType == MainBlockType.NEWS) {
            isWithWhatsNews = WhatsNewManager.isNeedToShowForCurrentVersion(context)
        }
    }

    /**
     * An empty list gives 0 even when the card is due, so the what's-new card never shows on its
     * own. Five items with the card give 6.
     */
    private val itemCountForNews: Int
        get() = when {
            items.isNotEmpty() -> items.size + if (isWithWhatsNews) 1 else 0
            else -> 0
        }

    /**
     * Read on every access, so a rotation takes effect on the next bind without recreating the
     * holders.
     */
    private val isPortraitOrientation get() = context.isPortrait()

    /**
     * Uses a full refresh, since the count and, for news, the position offset may both change.
     */
    fun setItems(newItems: List<IMainBlockItem>) {
        items.replace(newItems)
        notifyDataSetChanged()
    }

    /**
     * Both news types share NewsItemViewHolder but use different layouts. Any other value,
     * including TYPE_UNKNOWN, gets an UnknownViewHolder, which binds nothing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == TYPE_ADVERT) {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_main_tablet_advert, parent, false)
            return AdvertViewHolder(view)
        }

        if (viewType == TYPE_EVENTS) {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_main_tablet_event, parent, false)
            return EventsViewHolder(view)
        }

        if (viewType == TYPE_CATALOG) {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_main_tablet_catalog, parent, false)
            return CatalogViewHolder(view)
        }

        if (viewType == TYPE_NEWS_NORMAL) {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_main_tablet_news, parent, false)
            return NewsItemViewHolder(view)
        }

        if (viewType == TYPE_NEWS_TOP) {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_main_tablet_news_top, parent, false)
            return NewsItemViewHolder(view)
        }

        if (viewType == TYPE_WHATS_NEW) {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_main_tablet_whats_new_container, parent, false)
            return WhatsNewViewHolder(view)
        }

        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_news_details_unknown, parent, false)
        return UnknownViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Handled before indexing items, because the card's position 0 would map to index -1.
        if (holder is WhatsNewViewHolder) {
            holder.bind()
        } else {
            val item = items[getRealPosition(position)]
            // Each branch below binds only when the item has the class its view type expects.
            val viewType = getItemViewType(position)

            if (viewType == TYPE_ADVERT) {
                if (item is BoardModel) {
                    (holder as AdvertViewHolder).bind(item)
                }
            } else if (viewType == TYPE_EVENTS) {
                if (item is EventSimpleModel) {
                    (holder as EventsViewHolder).bindView(item)
                }
            } else if (viewType == TYPE_NEWS_NORMAL || viewType == TYPE_NEWS_TOP) {
                if (item is News) {
                    (holder as NewsItemViewHolder).bindView(item)
                }
            } else if (viewType == TYPE_CATALOG) {
                if (item is CatalogModel) {
                    (holder as CatalogViewHolder).bindView(item)
                }
            }
        }
    }

    /**
     * For most blocks the type depends on the block, not the item. In a news block, position 0 may
     * be the what's-new card, and each News item picks the top or normal layout from isTopNews.
     */
    override fun getItemViewType(position: Int): Int {
        when (blockType) {
            MainBlockType.ADVERTS -> return TYPE_ADVERT
            MainBlockType.CATALOG -> return TYPE_CATALOG
            MainBlockType.EVENTS -> return TYPE_EVENTS
            MainBlockType.NEWS -> {

                if (position == 0 && isWithWhatsNews ) {
                    return TYPE_WHATS_NEW
                }

                // A non-News item here falls through to TYPE_UNKNOWN.
                val item = items[getRealPosition(position)]
                if (item is News) {
                    return if (item.isTopNews) TYPE_NEWS_TOP else TYPE_NEWS_NORMAL
                }
            }
            else -> {}
        }

        return TYPE_UNKNOWN
    }

    /**
     * Converts an adapter position to an index in items. With the card shown, position 3 becomes
     * index 2; otherwise the position is used unchanged.
     */
    private fun getRealPosition(position: Int): Int {
        return if (blockType != null && blockType == MainBlockType.NEWS && isWithWhatsNews) {
            position - 1
        } else {
            position
        }
    }

    override fun getItemCount(): Int {
        // A non-news block reports items.size, which is 0 for an empty list.
        return if (blockType == MainBlockType.NEWS) {
            itemCountForNews
        } else items.let { if (it.isEmpty()) 0 else it.size }
    }

    /**
     * Called back by the what's-new view. It re-reads the flag and refreshes everything, because
     * adding or removing the card shifts every position.
     */
    override fun whatsNewStateUpdated() {
        isWithWhatsNews = WhatsNewManager.isNeedToShowForCurrentVersion(context)
        this.notifyDataSetChanged()
    }

    /**
     * Ids equal positions, so they follow slots rather than items. Once the card appears, the same
     * News gets an id one higher.
     */
    override fun getItemId(position: Int) = position.toLong()

    /* ------------------------ Inner: EventsViewHolder ----------------------------------------- */

    inner class EventsViewHolder internal constructor(itemView: View) : ViewHolder(itemView) {

        // The last bound event. It is null before the first bind or after binding null, and in
        // that case clicks do nothing.
        var item: EventSimpleModel? = null
        private var width: Int = 0
        private var height: Int = 0
        private var placeholder: Drawable? = null

        @JvmField
        @BindView(R.id.image_view)
        var mImageLabel: ImageView? = null

        @JvmField
        @BindView(R.id.title_text_view)
        var mTitleLabel: android.widget.TextView? = null

        @JvmField
        @BindView(R.id.sub_title_text_view)
        var mSubTitleLabel: android.widget.TextView? = null

        // Fills the @BindView fields and wires the container click through the matching binding
        // class.
        init {
            ButterKnife.bind(this, itemView)
        }

        @OnClick(R.id.container)
        fun onItemClick() {
            // listener is read at click time, so taps made after it is set to null are ignored.
            if (listener != null && item != null) {
                listener!!.onEventsItemClick(item!!)
            }
        }

        // Sizes are recomputed on every bind. A 1200 px wide screen gives 1200 / 4 = 300 by 450 in
        // portrait and 200 by 300 in landscape. The same size is used for the placeholder and for
        // the Glide override.
        fun bindView(model: EventSimpleModel?) {
            this.item = model

            width = ScreenParams.getScreenWidth(context) / if (isPortraitOrientation) 4 else 6
            height = (width * 1.5).toInt()
            placeholder = PlaceHolders.whiteRect(width, height)

            if (model != null) {
                mTitleLabel!!.text = model.name
                mSubTitleLabel!!.text = model.startDate

                if (model.icon.isNotNullOrEmpty()) {
                    Glide.with(context)
                            .load(model.icon)
                            .error(placeholder)
                            .placeholder(placeholder)
                            .override(width, height)
                            .centerCrop()
                            .into(mImageLabel!!)
                } else {
                    // Clearing first cancels any load still pending from this holder's previous
                    // item, which could otherwise land after the placeholder has been set.
                    Glide.clear(mImageLabel!!)
                    mImageLabel!!.setImageDrawable(placeholder)
                }

                UIController.switchViewState(mTitleLabel, model.name.isNotNullOrEmpty())
                UIController.switchViewState(mSubTitleLabel, model.startDate.isNotNullOrEmpty())
            }
        }
    }

    /* ------------------------ Inner: AdvertViewHolder ----------------------------------------- */

    inner class AdvertViewHolder internal constructor(itemView: View) : ViewHolder(itemView) {

        @JvmField
        @BindView(R.id.card_view)
        var mCardView: CardView? = null

        @JvmField
        @BindView(R.id.title)
        var mTitleLabel: TextView? = null

        @JvmField
        @BindView(R.id.sub_title)
        var mSubTitleLabel: TextView? = null

        @JvmField
        @BindView(R.id.image)
        var mImageLabel: ImageView? = null

        @JvmField
        @BindView(R.id.container)
        var container: View? = null

        private var itemWidth: Int = 0

        init {
            ButterKnife.bind(this, itemView)
        }

        /**
         * The card width is set even for a null model. A 1200 px screen gives 800 in portrait and
         * 480 in landscape.
         */
        fun bind(model: BoardModel?) {
            itemWidth = (ScreenParams.getScreenWidth(context) / if (isPortraitOrientation) 1.5 else 2.5).toInt()
            if (container != null && container!!.getLayoutParams() != null) {
                container!!.getLayoutParams().width = itemWidth
            }

            if (model == null) {
                return
            }

            if (model.title.isNotNullOrEmpty()) {
                mTitleLabel!!.text = model.title
            }

            // The subtitle combines the date and the id, so it has text when either one is
            // present.
            val sub = buildDate(model)
            if (sub.isNotNullOrEmpty()) {
                mSubTitleLabel!!.text = sub
            }

            // Needs a non-empty first photo. That photo is resized to a 60 dp square,
            // center-cropped and passed through CircleTransform, with the theme card color shown
            // while loading and on error.
            if (model.mediumPhotos.isNotEmpty() && model.mediumPhotos[0].isNotNullOrEmpty()) {
                Picasso.get().load(model.mediumPhotos[0])
                        .resize(60f.dpToPixels().toInt(), 60f.dpToPixels().toInt())
                        .centerCrop()
                        .transform(CircleTransform())
                        .placeholder(themeColorDrawable(context, R.attr.mainCardBackgroundColor))
                        .error(themeColorDrawable(context, R.attr.mainCardBackgroundColor))
                        .into(mImageLabel)
            } else {
                // Cancelling stops a load started for a previous advert from overwriting the
                // fallback color.
                Picasso.get().cancelRequest(mImageLabel!!)
                mImageLabel!!.setImageDrawable(themeColorDrawable(context, R.attr.mainCardBackgroundColor))
            }

            // A new listener on each bind captures this model, so a recycled card reports the
            // advert it currently shows.
            container!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    listener?.onAdvertClick(model)
                }
            })

            UIController.switchViewState(mTitleLabel, model.title.isNotNullOrEmpty())
            UIController.switchViewState(mSubTitleLabel, sub.isNotNullOrEmpty())
        }

        /**
         * Date D and id 42 give "D | №42". Only an id gives "№42", only a date gives "D | ", and
         * neither gives an empty string.
         */
        private fun buildDate(banner: BoardModel): String {
            val builder = StringBuilder()
            if (banner.date.isNotNullOrEmpty()) {
                builder.append(String.format("%s | ", banner.date))
            }
            if (banner.id.isNotNullOrEmpty()) {
                builder.append(String.format("№%s", banner.id))
            }

            return builder.toString()
        }
    }

    /* ------------------------ Inner: CatalogViewHolder ---------------------------------------- */

    inner class CatalogViewHolder internal constructor(
            itemView: View) : ViewHolder(itemView) {

        private var height: Int = 0

        /**
         * Built once in init and reused on every bind.
         */
        private val placeholderLogo: Drawable
        private val logoSize: Int

        private var width: Int = 0
        var item: CatalogModel? = null

        @JvmField
        @BindView(R.id.title)
        var titleLabel: android.widget.TextView? = null

        @JvmField
        @BindView(R.id.logo)
        var logoImage: ImageView? = null

        @JvmField
        @BindView(R.id.views_count_text_view)
        var viewsCount: android.widget.TextView? = null

        @JvmField
        @BindView(R.id.views_count_container)
        var viewsCountContainer: View? = null

        @JvmField
        @BindView(R.id.on_the_map)
        var onMap: View? = null

        init {
            ButterKnife.bind(this, itemView)

            logoSize = 50f.dpToPixels().toInt()
            placeholderLogo = PlaceHolders.round(50, themeColor(context, R.attr.mainCardBackgroundColor))
        }

        fun bindView(model: CatalogModel?) {
            width = (ScreenParams.getScreenWidth(context) / if (isPortraitOrientation) 3.5 else 5.5).toInt()
            height = (width * 0.8).toInt()

            var placeholderImage = BitmapFactory.decodeResource(context.resources, R.drawable.ic_map_placeholder)
            placeholderImage = Bitmap.createScaledBitmap(placeholderImage, width, height, false)
            val placeholder = BitmapDrawable(context.resources, placeholderImage)

            if (model != null) {
                item = model
                titleLabel?.text = model.name
                viewsCount?.text = model.viewsCount

                // With no logo, any pending load for a recycled holder is cancelled before the
                // placeholder logo is shown.
                if (model.logo.isNotNullOrEmpty()) {
                    val creator = Picasso.get().load(model.logo)
                    creator.resize(logoSize, logoSize)
                            .centerCrop()
                            .transform(CircleTransform())
                            .placeholder(placeholderLogo)
                            .error(placeholderLogo)
                            .into(logoImage)
                } else {
                    logoImage?.let { Picasso.get().cancelRequest(it); it.setImageDrawable(placeholderLogo) }
                }

                UIController.switchViewState(titleLabel, model.name.isNotNullOrEmpty())
                // isInvisible hides the views count without removing its space from the layout.
                viewsCountContainer?.isInvisible = model.viewsCount.isNullOrEmpty()

                // The map button needs both a listener and coordinates. The click checks listener
                // again because it may be cleared after binding.
                if (listener != null && model.hasCoordinates()) {
                    onMap?.isVisible = true
                    onMap?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (listener != null) {
                                listener!!.onCatalogMapClick(model.geoPoints)
                            }
                        }
                    })
                } else {
                    onMap?.isInvisible = true
                }
            }
        }

        @OnClick(R.id.container)
        fun onItemClick() {
            if (listener != null && item != null) {
                listener!!.onCatalogItemClick(item!!)
            }
        }
    }

    /* ------------------------- Inner: WhatsNewViewHolder -------------------------------------- */

    inner class WhatsNewViewHolder internal constructor(itemView: View) : ViewHolder(itemView) {

        @JvmField
        @BindView(R.id.container)
        var container: LinearLayout? = null

        /**
         * Fixed at 320 by 300 dp, the same size as a news card.
         */
        private val itemHeight: Int
        private val itemWidth: Int

        init {
            ButterKnife.bind(this, itemView)

            itemHeight = 300f.dpToPixels().toInt()
            itemWidth = 320f.dpToPixels().toInt()
        }

        fun bind() {
            // Emptied first, so a rebind replaces the previous what's-new view instead of adding a
            // second one.
            container?.removeAllViews()

            val whatsNewModel = WhatsNewManager.getWhatsNew(context)
            if (whatsNewModel != null) {
                // The adapter is passed as the state listener, which leads back to
                // whatsNewStateUpdated. A null model or a null view leaves the container empty.
                val viewForList = WhatsNewViewManager.getViewForList(context, whatsNewModel, this@MainTabletBlockItemAdapter)
                if (viewForList != null) {
                    viewForList.layoutParams = ViewGroup.LayoutParams(itemWidth, itemHeight)
                    container?.addView(viewForList)
                }
            }
        }
    }

    /* ---------------------------------- Inner: NewsItemViewHolder ----------------------------- */

    inner class NewsItemViewHolder internal constructor(view: View) : ViewHolder(view) {

        private val itemHeight: Int
        private val itemWidth: Int

        private val imageNormalHeight: Int
        private val imageTopHeight: Int

        var newsItem: News? = null
        private var newsTopPlaceholder: Drawable? = null
        private var newsNormalPlaceholder: Drawable? = null

        @JvmField
        @BindView(R.id.card_view)
        var container: CardView? = null

        @JvmField
        @BindView(R.id.news_fishka)
        var textFishka: android.widget.TextView? = null

        @JvmField
        @BindView(R.id.news_title)
        var textTitle: android.widget.TextView? = null

        @JvmField
        @BindView(R.id.news_date)
        var textDate: android.widget.TextView? = null

        @JvmField
        @BindView(R.id.news_comments_count_title)
        var textCommentsCount: android.widget.TextView? = null

        @JvmField
        @BindView(R.id.news_comments_count)
        var imageComments: ImageView? = null

        @JvmField
        @BindView(R.id.news_icon)
        var imageIcon: ImageView? = null

        @JvmField
        @BindView(R.id.news_alpha_layer)
        var imageBlackLayer: ImageView? = null

        @JvmField
        @BindView(R.id.news_photo_icon)
        var imagePhotoIcon: ImageView? = null

        /**
         * The card is 320 by 300 dp. A normal item's image takes 60% of that height and a top
         * item's image the full height, so if 300 dp is 600 px the images are 360 px and 600 px
         * tall.
         */
        init {
            ButterKnife.bind(this, view)

            itemHeight = 300f.dpToPixels().toInt()
            itemWidth = 320f.dpToPixels().toInt()

            imageNormalHeight = (itemHeight * 0.6).toInt()
            imageTopHeight = itemHeight
        }

        @OnClick(R.id.card_view)
        fun onItemClick() {
            if (listener != null && newsItem != null) {
                listener!!.onNewsItemClick(newsItem!!)
            }
        }

        /**
         * Sets the card size and builds both placeholders on each bind. The one matching isTopNews
         * is then used for loading and for the empty-icon case.
         */
        fun bindView(item: News): View {
            newsItem = item

            container?.layoutParams?.height = itemHeight
            container?.layoutParams?.width = itemWidth

            newsNormalPlaceholder = PlaceHolders.whiteRect(itemWidth, imageNormalHeight)
            newsTopPlaceholder = PlaceHolders.whiteRect(itemWidth, imageTopHeight)

            UIController.switchViewState(textFishka, item.shouldShowTopLabel())
            // topLabelColor is used as a color resource id.
            textFishka?.setBackgroundColor(context.resources.getColor(item.topLabelColor))

            // Label text priority is the item's own fishka, then the company-news string, then the
            // advertising string; if none applies, the text is not set here.
            if (item.fishka.isNotNullOrEmpty()) {
                textFishka?.text = item.fishka!!.toUpperCase(Locale.getDefault())
            } else if (item.isCompanyNews) {
                textFishka?.text = context.getString(R.string.comp_news).toUpperCase(Locale.getDefault())
            } else if (item.isAdvertising) {
                textFishka?.text = context.getString(R.string.publicity).toUpperCase(Locale.getDefault())
            }

            textTitle?.text = item.name
            textDate?.text = item.formattedDate
            UIController.switchViewState(textCommentsCount, item.isCommented)
            UIController.switchViewState(imageComments, item.isCommented)

            // The count is written only when it is shown.
            if (item.isCommented) {
                textCommentsCount?.text = item.commentsCount.toString()
            }

            // For top news the black layer is not touched here.
            if (!item.isTopNews) {
                UIController.switchViewState(imageBlackLayer, item.shouldShowAlphaLayer())
            }

            UIController.switchViewState(imagePhotoIcon, false)

            if (item.icon.isNotNullOrEmpty()) {
                Glide.with(context)
                        .load(item.icon)
                        .placeholder(if (item.isTopNews) newsTopPlaceholder else newsNormalPlaceholder)
                        .error(if (item.isTopNews) newsTopPlaceholder else newsNormalPlaceholder)
                        .override(itemWidth, if (newsItem!!.isTopNews) imageTopHeight else imageNormalHeight)
                        .centerCrop()
                        .into(imageIcon)
            } else {
                // Clearing cancels a Glide load for the previous item before the placeholder is
                // set.
                imageIcon?.let { Glide.clear(it); it.setImageDrawable(if (item.isTopNews) newsTopPlaceholder else newsNormalPlaceholder) }
            }

            return itemView
        }
    }

    /* ------------------------------------ Inner: UnknownViewHolder ---------------------------- */

    inner class UnknownViewHolder(itemView: View) : ViewHolder(itemView)

    /* ------------------------------------ Inner: Listeners ------------------------------------ */

    interface IMainBlockItemAdapterListener {
        /**
         * Callbacks for clicks in every block. The adapter calls them only while listener is
         * non-null.
         */
        fun onCatalogItemClick(model: CatalogModel)

        fun onNewsItemClick(news: News)

        fun onAdvertClick(model: BoardModel)

        fun onEventsItemClick(model: EventSimpleModel)

        /**
         * Receives the catalog entry's geoPoints when its map button is tapped.
         */
        fun onCatalogMapClick(geoPoints: List<GeoPoint<*>>)
    }
}
