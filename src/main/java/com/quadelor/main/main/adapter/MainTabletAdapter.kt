/*
 * Feeds a RecyclerView with the blocks of the tablet main screen. setItems replaces the MainBlock
 * list. getItemViewType turns each block's MainBlockType into a private int. onCreateViewHolder
 * inflates one layout per int, and onBindViewHolder casts the holder to IBlockViewHolder and
 * passes it the block. List blocks (news, events, adverts, catalog) nest a horizontal
 * MainTabletBlockItemAdapter. That adapter reports clicks back through this class's
 * IMainBlockItemAdapterListener methods, which forward them to the optional IMainAdapterListener.
 * Single-object blocks draw straight from singleObject, and many of them size their card to the
 * screen width divided by 1.2 in portrait or 1.4 in landscape. Holders are inner classes, so they
 * share the adapter's context, listener, orientation check and horoscope selection.
 */
package com.quadelor.main.main.adapter

import android.app.AlertDialog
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
import com.quadelor.main.board.model.BoardModel
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.common.SpacesItemDecoration
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.themeColorDrawable
import com.quadelor.main.common.extensions.isPortrait
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.extensions.isNotNullOrEmpty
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
import com.quadelor.main.widget.CircleImageView
import com.google.android.flexbox.FlexboxLayout
import com.squareup.picasso.Picasso

import java.io.InputStream
import java.util.Random

/**
 * The context goes to BaseAdapter, and the holders read it as `context` in their methods. The
 * constructor's listener and selectedHoroscope are plain parameters, so init copies them into the
 * mutable properties below. Passing this adapter to each nested MainTabletBlockItemAdapter makes
 * it the sink for item clicks in the nested lists.
 */
class MainTabletAdapter(context: Context, listener: IMainAdapterListener?, selectedHoroscope: String?) : BaseAdapter<RecyclerView.ViewHolder>(context), MainTabletBlockItemAdapter.IMainBlockItemAdapterListener {
    /**
     * Index, within the horoscope block's list, of the sign shown last. getRandomHoroscope and
     * findHoroscope write it on every horoscope bind. It is internal, so other code in the module
     * can reach it.
     */
    internal var selectedHoroscopePos: Int = 0
    /**
     * Nullable receiver of every user action. Each click path checks it first, so with no listener
     * set all taps in every block do nothing.
     */
    var listener: IMainAdapterListener? = null
    /**
     * Sign name that is matched case-insensitively against Horoscope.signLocal. When it is null or
     * empty, the next horoscope bind picks a random sign. Each bind then writes back the sign it
     * showed, so later rebinds keep showing that sign.
     */
    internal var selectedHoroscope: String? = null

    /**
     * Backing list for the outer RecyclerView. getItem, getItemCount and getItemViewType all index
     * into it, and only setItems changes it.
     */
    private val items: MutableList<MainBlock> = ArrayList()

    /**
     * Evaluated on every access rather than cached, so widths computed in bindView follow the
     * orientation current at bind time.
     */
    private val isPortraitOrientation: Boolean
        get() = context.isPortrait()
    
    /**
     * 16 dp converted to pixels once, when the adapter is built.
     */
    private val padding: Int = dpToPixels(16f).toInt()

    /**
     * The class declares listener and selectedHoroscope as separate properties with null defaults,
     * so the constructor values only take effect here.
     */
    init {
        this.listener = listener
        this.selectedHoroscope = selectedHoroscope
    }

    //=================================================================================================
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each TYPE_ constant picks its own layout and holder class. Any other value, TYPE_UNKNOWN
        // included, falls through to item_news_details_unknown with UnknownViewHolder, whose
        // bindView is empty. Such a block still takes a row but gets no content bound.
        if (viewType == TYPE_NEWS) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_main_tablet_news_block, parent, false)
            return NewsBlockViewHolder(view)
        } else if (viewType == TYPE_WEATHER) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_main_tablet_weather_block, parent, false)
            return WeatherBlockViewHolder(view)
        } else if (viewType == TYPE_EVENTS) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_main_tablet_events_block, parent, false)
            return EventsBlockViewHolder(view)
        } else if (viewType == TYPE_ADVERTS) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_main_tablet_advert_block, parent, false)
            return AdvertsBlockViewHolder(view)
        } else if (viewType == TYPE_NEAREST_CATALOG) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_main_tablet_neares_catalog_block, parent, false)
            return NearestCatalogBlockViewHolder(view)
        } else if (viewType == TYPE_VIDEO) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_main_tablet_video_block_2, parent, false)
            return VideoBlockViewHolder(view)
        } else if (viewType == TYPE_PHOTO) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_main_tablet_photoreports_block, parent, false)
            return PhotoBlockViewHolder(view)
        } else if (viewType == TYPE_CATALOG) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_main_tablet_catalog_block, parent, false)
            return CatalogBlockViewHolder(view)
        } else if (viewType == TYPE_HOROSCOPE) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_main_tablet_horoscope_block, parent, false)
            return HoroscopeBlockViewHolder(view)
        } else if (viewType == TYPE_RATES) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_main_rates_block, parent, false)
            return RatesBlockViewHolder(view)
        } else if (viewType == TYPE_PROMO) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_main_tablet_promo_block, parent, false)
            return PromoBlockViewHolder(view)
        } else if (viewType == TYPE_TAGS) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_main_tablet_tags_block, parent, false)
            return TagsBlockViewHolder(view)
        } else if (viewType == TYPE_SOCIAL) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_main_social_block, parent, false)
            return SocialBlockViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_news_details_unknown, parent, false)
            return UnknownViewHolder(view)
        }
    }

    //=================================================================================================
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as IBlockViewHolder).bindView(getItem(position))
    }

    //=================================================================================================
    override fun getItemViewType(position: Int): Int {
        // The type comes from the block at this position. For example, a block whose type is
        // MainBlockType.PHOTO yields TYPE_PHOTO (9), and onCreateViewHolder answers that with a
        // PhotoBlockViewHolder. Any MainBlockType not listed maps to TYPE_UNKNOWN.
        val item = getItem(position)
        if (item != null) {
            return when (item.type) {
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
                else -> TYPE_UNKNOWN
            }

        }
        return TYPE_UNKNOWN
    }

    //=================================================================================================
    override fun getItemCount(): Int {
        // An empty list gives 0, and any other list gives its size.
        return if (!items.isEmpty()) items.size else 0
    }

    //=================================================================================================
    private fun getItem(position: Int): MainBlock {
        // Plain indexed access, so a position outside 0 until items.size throws
        // IndexOutOfBoundsException. RecyclerView only asks for positions below getItemCount.
        return items[position]
    }

    //=================================================================================================
    fun setItems(newItems: List<MainBlock>) {
        // The list is replaced through the project's replace extension. notifyDataSetChanged then
        // reports a full change, so every visible row is rebound and reads the new blocks.
        items.replace(newItems)
        notifyDataSetChanged()
    }

    //=================================================================================================
    override fun onEventsItemClick(model: EventSimpleModel) {
        // Called by nested MainTabletBlockItemAdapter instances when an event card is tapped. It
        // is passed on unchanged only if a listener is set.
        if (listener != null) {
            listener!!.onEventItemClick(model)
        }
    }

    //=================================================================================================
    override fun onCatalogItemClick(model: CatalogModel) {
        // Forwards a catalog item tap from a nested list to the listener. Nothing happens when no
        // listener is set.
        if (listener != null) {
            listener!!.onCatalogItemClick(model)
        }
    }

    //=================================================================================================
    override fun onCatalogMapClick(geoPoints: List<GeoPoint<*>>) {
        // Forwards the geo points of a catalog map tap from a nested list. Nothing happens when no
        // listener is set.
        if (listener != null) {
            listener!!.onCatalogMapClick(geoPoints)
        }
    }

    //=================================================================================================
    override fun onAdvertClick(model: BoardModel) {
        // A nested advert tap reaches the listener as onBoardItemClick with the same BoardModel.
        if (listener != null) {
            listener!!.onBoardItemClick(model)
        }
    }

    //=================================================================================================
    override fun onNewsItemClick(news: News) {
        // Forwards a news card tap from the nested news list. Nothing happens when no listener is
        // set.
        if (listener != null) {
            listener!!.onNewsItemClick(news)
        }
    }

    //=================================================================================================
    override fun getItemId(position: Int): Long {
        // The id is the position itself. A block's id therefore changes whenever blocks before it
        // are inserted or removed.
        return position.toLong()
    }

    //=================================================================================================
    interface IBlockViewHolder {
        /**
         * onBindViewHolder casts every holder to this interface. Each holder returned by
         * onCreateViewHolder must implement it, or binding throws ClassCastException.
         */
        fun bindView(content: MainBlock?)
    }

    //=================================================================================================
    inner class NewsBlockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IBlockViewHolder {
        /**
         * Created on the first bind with a non-empty list and reused afterwards. Setting the
         * layout manager and adding the spacing decoration therefore happens once per holder, not
         * once per bind.
         */
        var adapter: MainTabletBlockItemAdapter? = null
        
        /**
         * Filled in by ButterKnife.bind in init. Declared nullable because the field exists before
         * binding runs.
         */
        @JvmField
        @BindView(R.id.list)
        var list: RecyclerView? = null

        /**
         * ButterKnife must bind the views before any bindView call reads them.
         */
        init {
            ButterKnife.bind(this, itemView)
        }

        override fun bindView(content: MainBlock?) {
            // A null block or an empty multiListObjects leaves the holder untouched. A recycled
            // holder then still shows the previous block's items.
            if (content != null && !content.multiListObjects.isEmpty()) {
                if (adapter == null) {
                    // content.type tells the nested adapter which kind of block it serves.
                    // this@MainTabletAdapter receives its item clicks, which end up in
                    // onNewsItemClick and the other forwarding methods above.
                    adapter = MainTabletBlockItemAdapter(context, content.type, this@MainTabletAdapter)
                    // Stable ids must be enabled before the adapter is attached to the list.
                    // RecyclerView.Adapter.setHasStableIds throws IllegalStateException once
                    // observers are registered.
                    adapter!!.setHasStableIds(true)
                    val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    list?.layoutManager = layoutManager
                    list?.adapter = adapter
                    // Added only inside the first-bind branch. Adding a decoration on every bind
                    // would stack the 4-unit spacing again each time.
                    list?.addItemDecoration(SpacesItemDecoration(4))
                    adapter!!.setItems(content.multiListObjects)
                } else {
                    // On a rebind the existing nested adapter just receives the new block's items.
                    adapter!!.setItems(content.multiListObjects)
                }
            }
        }

        /**
         * The "more" button opens the full news section through the listener.
         */
        @OnClick(R.id.action_more)
        fun onMoreBtnClick() {
            if (listener != null) {
                listener!!.onFullNewsClick()
            }
        }
    }

    //=================================================================================================
    inner class WeatherBlockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IBlockViewHolder {

        /**
         * Temperature text bound by ButterKnife. Its visibility follows whether model.temperature
         * is non-empty.
         */
        @JvmField
        @BindView(R.id.weather_teperature_text_view)
        var temperatureLabel: TextView? = null
        
        /**
         * Weather icon that Picasso fills. It falls back to the round placeholder while loading
         * and on error.
         */
        @JvmField
        @BindView(R.id.weather_image_view)
        var mImageLabel: ImageView? = null
        
        /**
         * Text for the weather features. Its visibility follows whether featuresWeather is
         * non-empty.
         */
        @JvmField
        @BindView(R.id.weather_features_text_view)
        var featuresLabel: TextView? = null
        
        /**
         * Card whose layout width is set on every bind from the screen width.
         */
        @JvmField
        @BindView(R.id.card_view)
        var cardView: CardView? = null
        
        /**
         * Last computed card width in pixels. It is recomputed on each bind, so a rotation takes
         * effect at the next bind.
         */
        private var itemWidth: Int = 0

        /**
         * Side of the square the weather image is resized to, in pixels.
         */
        private val imageSize: Int
        /**
         * Round placeholder sized to the image, built once per holder and reused for both loading
         * and error states.
         */
        private val placeHolder: Drawable

        init {
            ButterKnife.bind(this, itemView)

            // 70 dp, converted once. Picasso resizes and center-crops the image to this square.
            imageSize = dpToPixels(70f).toInt()
            // Built with the blue_light colour. The same drawable serves as placeholder and error
            // image.
            placeHolder = PlaceHolders.round(imageSize, ContextCompat.getColor(context, R.color.blue_light))
        }

        override fun bindView(content: MainBlock?) {
            // Divisor for the card width. For example, a 1200 px portrait screen gives 1200 / 1.2
            // = 1000 px, and a 1920 px landscape screen gives 1920 / 1.4 = 1371.4, truncated to
            // 1371 px.
            val screenKoef = if (isPortraitOrientation) 1.2 else 1.4
            // The cast to Int truncates the fraction. The width is applied before the content
            // check, so even a block without a WeatherModel gets the resized card.
            itemWidth = (ScreenParams.getScreenWidth(context) / screenKoef).toInt()
            cardView?.layoutParams?.width = itemWidth
            // Only a WeatherModel payload is drawn. Any other singleObject leaves the texts and
            // image from the earlier bind.
            if (content != null && content.singleObject is WeatherModel) {
                val model = content.singleObject
                temperatureLabel?.text = model.temperature
                featuresLabel?.text = model.featuresWeather

                //load image
                Picasso.get()
                        .load(model.image)
                        .error(placeHolder)
                        .placeholder(placeHolder)
                        .resize(imageSize, imageSize)
                        .centerCrop()
                        .into(mImageLabel)

                //hide empty views
                UIController.switchViewState(temperatureLabel, model.temperature.isNotNullOrEmpty())
                // Visibility of the features text follows the string alone, in step with the
                // temperature line above.
                UIController.switchViewState(featuresLabel, model.featuresWeather.isNotNullOrEmpty())
                // The image view's visibility depends only on whether an image URL is present, not
                // on whether the load succeeds. A failed load still shows the placeholder.
                UIController.switchViewState(mImageLabel, model.image.isNotNullOrEmpty())
            }
        }

        /**
         * The "more" button of the weather card opens the full weather screen through the
         * listener.
         */
        @OnClick(R.id.action_more)
        fun onMoreBtnClick() {
            if (listener != null) {
                listener!!.onFullWeatherClick()
            }
        }
    }

    //=================================================================================================
    inner class EventsBlockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IBlockViewHolder {
        /**
         * Same lazy nested-adapter scheme as the news block: built once on the first non-empty
         * bind, then only fed new items.
         */
        var adapter: MainTabletBlockItemAdapter? = null
        
        /**
         * Horizontal list of event cards, bound by ButterKnife.
         */
        @JvmField
        @BindView(R.id.list)
        var list: RecyclerView? = null

        /**
         * Views must be bound before bindView runs.
         */
        init {
            ButterKnife.bind(this, itemView)
        }

        override fun bindView(content: MainBlock?) {
            // Null or empty blocks leave the previous events in place.
            if (content != null && !content.multiListObjects.isEmpty()) {
                if (adapter == null) {
                    // Nested event taps come back through onEventsItemClick on this adapter.
                    adapter = MainTabletBlockItemAdapter(context, content.type, this@MainTabletAdapter)
                    // Enabled before the adapter is attached, which RecyclerView requires.
                    adapter!!.setHasStableIds(true)
                    val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    list?.layoutManager = layoutManager
                    list?.adapter = adapter
                    // Spacing is added once, in the first-bind branch only.
                    list?.addItemDecoration(SpacesItemDecoration(4))
                    adapter!!.setItems(content.multiListObjects)
                } else {
                    // Later binds only swap in the new event list.
                    adapter!!.setItems(content.multiListObjects)
                }
            }
        }

        /**
         * Opens the full events section through the listener.
         */
        @OnClick(R.id.action_more)
        fun onMoreBtnClick() {
            if (listener != null) {
                listener!!.onFullEventsClick()
            }
        }
    }

    //=================================================================================================
    inner class AdvertsBlockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IBlockViewHolder {
        /**
         * Private here, unlike in the news and events holders. It is created lazily on the first
         * non-empty bind and reused afterwards.
         */
        private var adapter: MainTabletBlockItemAdapter? = null
        
        /**
         * Horizontal list of board adverts.
         */
        @JvmField
        @BindView(R.id.list)
        var list: RecyclerView? = null

        /**
         * Binds the views before any bindView call.
         */
        init {
            ButterKnife.bind(this, itemView)
        }

        override fun bindView(content: MainBlock?) {
            // Null or empty blocks leave the previous adverts shown.
            if (content != null && !content.multiListObjects.isEmpty()) {
                if (adapter == null) {
                    // Nested advert taps return through onAdvertClick, which the listener receives
                    // as onBoardItemClick.
                    adapter = MainTabletBlockItemAdapter(context, content.type, this@MainTabletAdapter)
                    // Must precede attaching the adapter to the list.
                    adapter!!.setHasStableIds(true)
                    val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    list?.layoutManager = layoutManager
                    list?.adapter = adapter
                    // Spacing is added once per holder.
                    list?.addItemDecoration(SpacesItemDecoration(4))
                    adapter!!.setItems(content.multiListObjects)
                } else {
                    // Later binds only replace the nested items.
                    adapter!!.setItems(content.multiListObjects)
                }
            }
        }

        /**
         * Opens the full board section through the listener.
         */
        @OnClick(R.id.action_more)
        fun onMoreBtnClick() {
            if (listener != null) {
                listener!!.onFullBoardClick()
            }
        }
    }

    //=================================================================================================
    inner class NearestCatalogBlockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IBlockViewHolder {
        /**
         * Getter that returns the outer adapter instance.
         */
        val adapter get() = this@MainTabletAdapter
        
        /**
         * Card whose width is recomputed on every bind.
         */
        @JvmField
        @BindView(R.id.card_view)
        var cardView: CardView? = null
        
        /**
         * Map picture. Its click listener is replaced on each bind to report this block's geo
         * points.
         */
        @JvmField
        @BindView(R.id.map_image_view)
        var mapImage: ImageView? = null
        
        /**
         * Area around the company details. Tapping it opens the bound CatalogModel.
         */
        @JvmField
        @BindView(R.id.company_container)
        var companyContainer: View? = null
        
        /**
         * Company name. It is shown only when the name is non-empty.
         */
        @JvmField
        @BindView(R.id.title)
        var titleLabel: TextView? = null
        
        /**
         * Distance text produced by CatalogModel.formattedDistance.
         */
        @JvmField
        @BindView(R.id.sub_title)
        var subTitle: TextView? = null
        
        /**
         * Category name. It is set only when the block carries a CatalogCategory.
         */
        @JvmField
        @BindView(R.id.category)
        var categoryLabel: TextView? = null
        
        /**
         * Category remembered for onMoreClick. It is assigned only when additionalObject is a
         * CatalogCategory, and a bind without one leaves the earlier value in place.
         */
        var category: CatalogCategory? = null
        /**
         * Card width in pixels from the latest bind.
         */
        var itemWidth: Int = 0

        /**
         * 150 dp in pixels, used to scale the map placeholder bitmap.
         */
        var imageWidth: Int = 0
        /**
         * 100 dp in pixels, the placeholder bitmap height.
         */
        var imageHeight: Int = 0

        /**
         * Map placeholder made once in init from a scaled resource bitmap.
         */
        var placeHolder: Drawable

        init {
            ButterKnife.bind(this, itemView)

            // 150 x 100 dp, converted to pixels once per holder.
            imageWidth = dpToPixels(150f).toInt()
            imageHeight = dpToPixels(100f).toInt()

            // The resource is decoded, then scaled to exactly imageWidth x imageHeight, with
            // filtering off (the last argument, false).
            val placeHolderBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.resources, R.drawable.ic_map_placeholder), imageWidth, imageHeight, false)
            // Wrapped with the context's resources so the drawable uses the display density.
            placeHolder = BitmapDrawable(context.resources, placeHolderBitmap)
        }

        override fun bindView(content: MainBlock?) {
            // Portrait divides the screen width by 1.2, landscape by 1.4. For example, 1200 px in
            // portrait gives a 1000 px card.
            val screenKoef = if (isPortraitOrientation) 1.2 else 1.4
            itemWidth = (ScreenParams.getScreenWidth(context) / screenKoef).toInt()
            cardView?.layoutParams?.width = itemWidth
            // Only a CatalogModel payload is drawn. Otherwise the texts and click targets from the
            // previous bind stay.
            if (content != null && content.singleObject is CatalogModel) {
                val item = content.singleObject

                //set text
                titleLabel?.text = item.name
                // formattedDistance is called here and again for the visibility check below, so it
                // runs twice per bind.
                subTitle?.text = item.formattedDistance(context)

                // Setting a new listener on each bind replaces the old one. The lambda captures
                // this bind's item, so a recycled card never reports the previous company.
                mapImage?.setOnClickListener {
                    listener?.onCatalogMapClick(item.geoPoints)
                }

                // Tapping the company area sends the same CatalogModel the texts were drawn from.
                companyContainer?.setOnClickListener {
                    listener?.onCatalogItemClick(item)
                }


                // additionalObject is optional. Without a CatalogCategory the label text and
                // visibility are left as they were.
                if (content.additionalObject != null && content.additionalObject is CatalogCategory) {
                    category = content.additionalObject
                    categoryLabel?.text = category!!.categoryName
                    // The label is visible only when the category name is non-empty.
                    UIController.switchViewState(categoryLabel, content.additionalObject.categoryName.isNotNullOrEmpty())
                }

                //hide empty views
                UIController.switchViewState(titleLabel, item.name.isNotNullOrEmpty())
                // Hides the distance line when formattedDistance returns null or an empty string.
                UIController.switchViewState(subTitle, item.formattedDistance(context).isNotNullOrEmpty())
            }
        }

        /**
         * Passes the remembered category when there is one, and otherwise calls the overload
         * without arguments.
         */
        @OnClick(R.id.action_more)
        fun onMoreClick() {
            if (listener != null) {
                if (category != null) {
                    listener!!.onFullCatalogClick(category!!)
                } else {
                    listener!!.onFullCatalogClick()
                }
            }
        }
    }

    //=================================================================================================
    inner class VideoBlockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IBlockViewHolder {
        
        /**
         * Card whose width is set from the screen width on each bind.
         */
        @JvmField
        @BindView(R.id.card_view)
        var cardView: CardView? = null
        
        /**
         * Preview image, loaded by Glide at imageWidth x imageHeight.
         */
        @JvmField
        @BindView(R.id.image)
        var imageView: ImageView? = null
        
        /**
         * Shows the News categoryName. It is hidden when that is empty.
         */
        @JvmField
        @BindView(R.id.title)
        var mTitleLabel: TextView? = null
        
        /**
         * Shows the News name. It is hidden when that is empty.
         */
        @JvmField
        @BindView(R.id.sub_title)
        var mSubTitle: TextView? = null
        
        /**
         * Shows formattedDate. It is hidden when that is empty.
         */
        @JvmField
        @BindView(R.id.date)
        var mDateLabel: TextView? = null
        /**
         * News bound last. onOpenVideo reads its videoId, so it must be set before a tap can open
         * anything.
         */
        var mVideoItem: News? = null
        /**
         * Card width in pixels from the latest bind.
         */
        var itemWidth: Int = 0

        private var mWidth: Int = 0
        private var mHeight: Int = 0
        private var mPlaceholder: Drawable? = null

        /**
         * 150 dp in pixels, the Glide override width.
         */
        var imageWidth: Int = 0
        /**
         * 120 dp in pixels, the Glide override height.
         */
        var imageHeight: Int = 0

        /**
         * White rectangle of the image size. It is shown while loading and on error.
         */
        var placeHolder: Drawable

        init {
            ButterKnife.bind(this, itemView)

            // 150 x 120 dp, converted to pixels once per holder.
            imageWidth = dpToPixels(150f).toInt()
            imageHeight = dpToPixels(120f).toInt()

            // Made once, so every bind reuses the same drawable.
            placeHolder = PlaceHolders.whiteRect(imageWidth, imageHeight)
        }

        override fun bindView(content: MainBlock?) {
            // Same width rule as the other cards: screen width / 1.2 in portrait, / 1.4 in
            // landscape.
            val screenKoef = if (isPortraitOrientation) 1.2 else 1.4
            itemWidth = (ScreenParams.getScreenWidth(context) / screenKoef).toInt()
            cardView?.layoutParams?.width = itemWidth

            // Only a News payload is drawn. It is stored so the click handlers can use it later.
            if (content != null && content.singleObject is News) {
                mVideoItem = content.singleObject

                // The title slot shows the category name. The name goes to the subtitle and the
                // date to the third line.
                val item = mVideoItem!!.categoryName
                val subtitle = if (mVideoItem != null) mVideoItem!!.name else null
                val date = if (mVideoItem != null) mVideoItem!!.formattedDate else null

                // Texts are set first. The visibility calls after the image load hide any that
                // came out empty.
                mTitleLabel?.text = item
                mSubTitle?.text = subtitle
                mDateLabel?.text = date

                // The image comes from the URL that News.formatYouTubeUrl builds from videoId. It
                // is resized to the override size and center-cropped.
                Glide.with(context)
                        .load(News.formatYouTubeUrl(mVideoItem!!.videoId))
                        .placeholder(placeHolder)
                        .error(placeHolder)
                        .override(imageWidth, imageHeight)
                        .centerCrop()
                        .into(imageView)

                //hide empty views
                UIController.switchViewState(mTitleLabel, mVideoItem!!.categoryName.isNotNullOrEmpty())
                // The subtitle is hidden when the news name is null or empty.
                UIController.switchViewState(mSubTitle, subtitle.isNotNullOrEmpty())
                // The date line is hidden when formattedDate is null or empty.
                UIController.switchViewState(mDateLabel, date.isNotNullOrEmpty())
            }
        }

        /**
         * The play icon and the whole card both lead to onOpenVideo.
         */
        @OnClick(R.id.video_icon)
        fun onVideoClick() {
            onOpenVideo()
        }

        /**
         * A tap anywhere on the card container opens the same video as the play icon.
         */
        @OnClick(R.id.all_container)
        fun onItemClick() {
            onOpenVideo()
        }

        /**
         * Opens the full video news list through the listener.
         */
        @OnClick(R.id.action_more)
        fun onMoreClick() {
            if (listener != null) {
                listener!!.onFullVideoNewsClick()
            }
        }

        /**
         * Does nothing until a News has been bound and a listener is set. Otherwise it passes the
         * bound videoId.
         */
        private fun onOpenVideo() {
            if (listener != null && mVideoItem != null) {
                if (listener != null) {
                    listener!!.onOpenVideo(mVideoItem!!.videoId)
                }
            }
        }
    }

    //=================================================================================================
    inner class PhotoBlockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IBlockViewHolder {
        
        /**
         * Photo report image. It is loaded by Glide, or reset to the placeholder when the report
         * has no photo.
         */
        @JvmField
        @BindView(R.id.image_view)
        var mImage: ImageView? = null
        
        /**
         * Report title. It is only overwritten when the new title is non-empty.
         */
        @JvmField
        @BindView(R.id.title)
        var mTitleLabel: TextView? = null
        
        /**
         * Subtitle text built by PhotoreportModel.buildSubTitle.
         */
        @JvmField
        @BindView(R.id.sub_title)
        var mSubTitle: TextView? = null
        
        /**
         * Card sized on each bind from the screen width.
         */
        @JvmField
        @BindView(R.id.card_view)
        var cardView: CardView? = null
        /**
         * Report bound last. onItemClick reports it, so taps before the first bind do nothing.
         */
        var item: PhotoreportModel? = null
        /**
         * Card width in pixels from the latest bind.
         */
        var itemWidth: Int = 0

        /**
         * 150 dp in pixels, the Glide override width.
         */
        var imageWidth: Int = 0
        /**
         * 120 dp in pixels, the Glide override height.
         */
        var imageHeight: Int = 0

        /**
         * White rectangle used as placeholder, as error image and as the image for reports without
         * photos.
         */
        var placeHolder: Drawable

        init {
            ButterKnife.bind(this, itemView)

            // 150 x 120 dp, converted once per holder.
            imageWidth = dpToPixels(150f).toInt()
            imageHeight = dpToPixels(120f).toInt()

            // Created once per holder and shared by all of its binds.
            placeHolder = PlaceHolders.whiteRect(imageWidth, imageHeight)
        }

        override fun bindView(content: MainBlock?) {
            // Card width is screen width / 1.2 in portrait and / 1.4 in landscape.
            val screenKoef = if (isPortraitOrientation) 1.2 else 1.4
            itemWidth = (ScreenParams.getScreenWidth(context) / screenKoef).toInt()
            cardView?.layoutParams?.width = itemWidth
            // Only a PhotoreportModel payload is bound. Otherwise the previous report stays,
            // including for clicks.
            if (content != null && content.singleObject is PhotoreportModel) {
                item = content.singleObject
                // withPhoto gates the branch that reads the first entry of mediumPhotos.
                if (item!!.withPhoto()) {
                    // Only the first medium-size photo is shown, cropped to 150 x 120 dp.
                    Glide.with(context).load(item!!.mediumPhotos[0])
                            .error(placeHolder)
                            .placeholder(placeHolder)
                            .override(imageWidth, imageHeight)
                            .centerCrop()
                            .into(mImage)
                } else {
                    // Glide.clear cancels any pending request on this recycled view before the
                    // placeholder is set. Without it, a late load for an earlier report could
                    // overwrite the placeholder.
                    mImage?.let { Glide.clear(it); it.setImageDrawable(placeHolder) }
                }
                // An empty title leaves the previous text in the view rather than clearing it.
                if (item!!.title.isNotNullOrEmpty()) {
                    mTitleLabel?.text = item!!.title
                }
                // The subtitle parts are joined with a newline, so they appear on separate lines.
                mSubTitle?.text = item!!.buildSubTitle("\n")
            }
        }

        /**
         * A tap on the card reports the bound model, and only once one exists.
         */
        @OnClick(R.id.all_container)
        fun onItemClick() {
            if (listener != null && item != null) {
                listener!!.onPhotoreportItemClick(item!!)
            }
        }

        /**
         * Opens the full photo report list through the listener.
         */
        @OnClick(R.id.action_more)
        fun onMoreClick() {
            if (listener != null) {
                listener!!.onFullFotoreportsClick()
            }
        }
    }

    //=================================================================================================
    inner class CatalogBlockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IBlockViewHolder {
        /**
         * Horizontal list of catalog items.
         */
        @JvmField
        @BindView(R.id.list)
        var list: RecyclerView? = null
        /**
         * Category heading above the list.
         */
        @JvmField
        @BindView(R.id.category)
        var mCategoryLabel: TextView? = null
        /**
         * Category from the latest non-empty bind. It becomes null when that block has no
         * CatalogCategory, and onMoreClick picks the overload from it.
         */
        var mCategory: CatalogCategory? = null
        /**
         * Nested adapter created on the first non-empty bind and reused after that.
         */
        var adapter: MainTabletBlockItemAdapter? = null

        //=================================================================================================
        init {
            // Binds the views before bindView reads them.
            ButterKnife.bind(this, itemView)
        }

        //=================================================================================================
        override fun bindView(content: MainBlock?) {
            // Null or empty blocks leave the previous list, category and label untouched.
            if (content != null && !content.multiListObjects.isEmpty()) {
                // The category is read on every bind, so a recycled row shows its own category
                // and label.
                mCategory = content.additionalObject as? CatalogCategory
                // A null category sets the text to null, which leaves the label empty.
                mCategoryLabel?.text = mCategory?.categoryName
                if (adapter == null) {
                    // Nested catalog clicks come back through onCatalogItemClick and
                    // onCatalogMapClick.
                    adapter = MainTabletBlockItemAdapter(context, content.type, this@MainTabletAdapter)
                    // Must run before the adapter is attached to the list.
                    adapter!!.setHasStableIds(true)
                    val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    list?.layoutManager = layoutManager
                    list?.adapter = adapter
                    // Spacing is added once, only when the nested adapter is first created.
                    list?.addItemDecoration(SpacesItemDecoration(4))
                    adapter!!.setItems(content.multiListObjects)
                } else {
                    // Rebinds only pass the new items to the existing nested adapter.
                    adapter!!.setItems(content.multiListObjects)
                }

                // Label visibility is recomputed on every bind from the category.
                UIController.switchViewState(mCategoryLabel, mCategory != null && mCategory!!.categoryName.isNotNullOrEmpty())
            }
        }

        //=================================================================================================
        @OnClick(R.id.action_more)
        fun onMoreClick() {
            // With a category the full catalog opens filtered to it. Otherwise the no-argument
            // overload is used.
            if (listener != null) {
                if (mCategory != null) {
                    listener!!.onFullCatalogClick(mCategory!!)
                } else {
                    listener!!.onFullCatalogClick()
                }
            }
        }
    }

    //=================================================================================================
    inner class HoroscopeBlockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IBlockViewHolder {
        /**
         * Getter that returns the outer adapter instance.
         */
        val adapter get() = this@MainTabletAdapter
        
        /**
         * Card sized from the screen width on every bind.
         */
        @JvmField
        @BindView(R.id.card_view)
        var cardView: CardView? = null
        
        /**
         * Sign icon, drawn from an SVG through Glide.
         */
        @JvmField
        @BindView(R.id.image_view)
        var mIcon: ImageView? = null
        
        /**
         * Date range text of the sign.
         */
        @JvmField
        @BindView(R.id.days)
        var mDaysLabel: TextView? = null
        
        /**
         * Forecast text of the chosen sign.
         */
        @JvmField
        @BindView(R.id.description)
        var mDescriptionLabel: TextView? = null
        
        /**
         * Local sign name, the same value stored in selectedHoroscope.
         */
        @JvmField
        @BindView(R.id.name)
        var mNameLabel: TextView? = null
        
        /**
         * Button whose click listener is replaced on each bind with a HoroscopeConfigClickListener
         * for this block.
         */
        @JvmField
        @BindView(R.id.config_button)
        var mConfigBtn: View? = null
        /**
         * 50 dp in pixels, the size of the round placeholder.
         */
        var size: Int = 0
        /**
         * Round yellow_light placeholder, shown while loading and on error.
         */
        var mPlaceHolder: Drawable
        /**
         * Card width in pixels from the latest bind.
         */
        var itemWidth: Int = 0

        init {
            ButterKnife.bind(this, itemView)

            // 50 dp, converted once per holder.
            size = dpToPixels(50f).toInt()

            // Built once and reused by every bind of this holder.
            mPlaceHolder = PlaceHolders.round(size, ContextCompat.getColor(context, R.color.yellow_light))
        }

        override fun bindView(content: MainBlock?) {
            // Card width is screen width / 1.2 in portrait and / 1.4 in landscape.
            val screenKoef = if (isPortraitOrientation) 1.2 else 1.4
            itemWidth = (ScreenParams.getScreenWidth(context) / screenKoef).toInt()
            cardView?.layoutParams?.width = itemWidth
            // Null or empty blocks skip the sign selection, leaving the previous sign shown.
            if (content != null && !content.multiListObjects.isEmpty()) {
                // A stored sign is looked up by name, and findHoroscope itself falls back to a
                // random sign when nothing matches. With no stored sign a random one is drawn
                // directly.
                var horoscope: Horoscope
                if (selectedHoroscope.isNotNullOrEmpty()) {
                    horoscope = findHoroscope(content.multiListObjects)
                } else {
                    horoscope = getRandomHoroscope(content.multiListObjects)
                }
                // Storing the sign shown makes the choice stick. For example, a first random pick
                // of Leo makes later binds call findHoroscope and show Leo again instead of
                // drawing anew.
                selectedHoroscope = horoscope.signLocal

                mNameLabel?.text = horoscope.signLocal
                mDescriptionLabel?.text = horoscope.text
                mDaysLabel?.text = horoscope.days

                // The icon string is wrapped as a GlideUrl, the model type that the stream loader
                // below is set up for.
                val glideUrl = GlideUrl(horoscope.icon)

                // GlideUrl is loaded as a stream, decoded with SvgDecoder into SVG and transcoded
                // to BitmapDrawable. DiskCacheStrategy.SOURCE keeps the raw stream on disk, and
                // FileToStreamDecoder feeds that cached file back through SvgDecoder.
                // SvgSoftwareLayerSetter is attached as the request listener.
                Glide.with(context)
                        .using(Glide.buildStreamModelLoader(GlideUrl::class.java, context), InputStream::class.java)
                        .from(GlideUrl::class.java)
                        .`as`(SVG::class.java)
                        .transcode(SvgDrawableTranscoder(), BitmapDrawable::class.java)
                        .sourceEncoder(StreamEncoder())
                        .cacheDecoder(FileToStreamDecoder(SvgDecoder()))
                        .decoder(SvgDecoder())
                        .placeholder(mPlaceHolder)
                        .error(mPlaceHolder)
                        .listener(SvgSoftwareLayerSetter())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .load(glideUrl)
                        .into(mIcon)

                // Lets the user pick another sign, which the listener stores, and redraws the block with it
                mConfigBtn?.setOnClickListener(HoroscopeConfigClickListener(this, content))
            }
        }

        /**
         * A new Random is made per call, and nextInt(size) returns 0 until size. For example, with
         * 12 signs the index is 0 to 11. The cast throws if the chosen item is not a Horoscope. An
         * empty list would throw, but bindView only calls this with a non-empty one.
         */
        private fun getRandomHoroscope(horoscopeList: List<IMainBlockItem>): Horoscope {
            val random = Random()
            selectedHoroscopePos = random.nextInt(horoscopeList.size)
            return horoscopeList[selectedHoroscopePos] as Horoscope
        }

        /**
         * Returns the first Horoscope whose signLocal equals selectedHoroscope ignoring case, so a
         * stored "LEO" matches "Leo". indexOf records the position of the first equal element.
         */
        private fun findHoroscope(horoscopeList: List<IMainBlockItem>): Horoscope {
            for (horoscopeItem in horoscopeList) {
                if (horoscopeItem is Horoscope && selectedHoroscope != null && selectedHoroscope.equals(horoscopeItem.signLocal, ignoreCase = true)) {
                    selectedHoroscopePos = horoscopeList.indexOf(horoscopeItem)
                    return horoscopeItem
                }
            }
            // No match, for example after the sign names in the feed changed, means a random sign
            // is shown.
            return getRandomHoroscope(horoscopeList)
        }
    }

    //=================================================================================================
    inner class RatesBlockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IBlockViewHolder {
        /**
         * Name of the first currency, filled from the item at index 0.
         */
        @JvmField
        @BindView(R.id.first_currency_name)
        var mFirstCurrencyName: TextView? = null
        
        /**
         * Value of the first currency, either as buy/sell or as the official rate.
         */
        @JvmField
        @BindView(R.id.first_currency_value)
        var mFirstCurrencyValue: TextView? = null
        
        /**
         * Container of the first currency. It is hidden only when there are no items.
         */
        @JvmField
        @BindView(R.id.first_currency_block)
        var mFirstCurrencyBlock: View? = null
        
        /**
         * Name of the second currency, filled from the item at index 1.
         */
        @JvmField
        @BindView(R.id.second_currency_name)
        var mSecondCurrencyName: TextView? = null
        
        /**
         * Value of the second currency.
         */
        @JvmField
        @BindView(R.id.second_currency_value)
        var mSecondCurrencyValue: TextView? = null
        
        /**
         * Container of the second currency. It is hidden when there is at most one item.
         */
        @JvmField
        @BindView(R.id.second_currency_block)
        var mSecondCurrencyBlock: View? = null
        
        /**
         * Name of the third currency, filled from the item at index 2.
         */
        @JvmField
        @BindView(R.id.third_currency_name)
        var mThirdCurrencyName: TextView? = null
        
        /**
         * Value of the third currency.
         */
        @JvmField
        @BindView(R.id.third_currency_value)
        var mThirdCurrencyValue: TextView? = null
        
        /**
         * Container of the third currency. It is hidden when there are fewer than three items.
         */
        @JvmField
        @BindView(R.id.third_currency_block)
        var mThirdCurrencyBlock: View? = null
        
        /**
         * Card bound by ButterKnife. This holder does not resize it.
         */
        @JvmField
        @BindView(R.id.card_view)
        var cardView: CardView? = null

        /**
         * Binds the views before bindView reads them.
         */
        init {
            ButterKnife.bind(this, itemView)
        }

        override fun bindView(content: MainBlock?) {
            // Null or empty blocks leave all three slots as they were.
            if (content != null && !content.multiListObjects.isEmpty()) {
                // Slot visibility is settled before any text is written, based on the item count
                // alone.
                displayRequiredBlocks(content.multiListObjects.size)

                // The item index picks the slot. Items past index 2 are ignored, and a
                // non-CurrencyRates item leaves its slot's earlier text.
                for (i in 0 until content.multiListObjects.size) {
                    val mainBlockItem: IMainBlockItem = content.multiListObjects[i]

                    if (mainBlockItem is CurrencyRates) {
                        when (i) {
                            0 -> bindBlock(mFirstCurrencyName, mFirstCurrencyValue, mainBlockItem)
                            1 -> bindBlock(mSecondCurrencyName, mSecondCurrencyValue, mainBlockItem)
                            2 -> bindBlock(mThirdCurrencyName, mThirdCurrencyValue, mainBlockItem)
                            else -> {
                            }
                        }
                    }
                }
            }
        }

        /**
         * All three containers are shown first, then the unused ones are hidden. A recycled holder
         * may have hidden slots from a shorter list, and this order shows them again. For example,
         * size 2 hides only the third slot, while size 3 or more shows all three.
         */
        private fun displayRequiredBlocks(size: Int) {
            UIController.switchViewState(mFirstCurrencyBlock, true)
            UIController.switchViewState(mSecondCurrencyBlock, true)
            UIController.switchViewState(mThirdCurrencyBlock, true)
            when (size) {
                0 -> {
                    hideFirstCurrencyBlock()
                    hideSecondCurrencyBlock()
                    hideThirdCurrencyBlock()
                }
                1 -> {
                    hideThirdCurrencyBlock()
                    hideSecondCurrencyBlock()
                }
                2 -> hideThirdCurrencyBlock()
                else -> {
                }
            }
        }

        /**
         * A missing name view means neither text is set.
         */
        private fun bindBlock(currencyName: TextView?, currencyValue: TextView?, rates: CurrencyRates) {
            if (currencyName == null) return

            currencyName.text = rates.rateLabel
            // Buy and sell are used only when both are non-empty.
            if (rates.buyValue.isNotNullOrEmpty() && rates.sellValue.isNotNullOrEmpty()) {
                if (currencyValue != null) {
                    // For example, buy "92.1" and sell "94.3" give "92.1/94.3".
                    currencyValue.text = String.format("%s/%s", rates.buyValue, rates.sellValue)
                }
            } else {
                // Without both buy and sell, the official rate is shown through toString.
                currencyValue?.text = rates.official.toString()
            }
        }

        /**
         * Hides the first slot through UIController.hideView. It is used only for an empty list.
         */
        private fun hideFirstCurrencyBlock() {
            UIController.hideView(mFirstCurrencyBlock)
        }

        /**
         * Hides the second slot when there are fewer than two items.
         */
        private fun hideSecondCurrencyBlock() {
            UIController.hideView(mSecondCurrencyBlock)
        }

        /**
         * Hides the third slot when there are fewer than three items.
         */
        private fun hideThirdCurrencyBlock() {
            UIController.hideView(mThirdCurrencyBlock)
        }
    }

    //=================================================================================================
    inner class PromoBlockViewHolder(v: View) : RecyclerView.ViewHolder(v), IBlockViewHolder {
        
        /**
         * Card that is both sized on bind and the click target for onItemClick.
         */
        @JvmField
        @BindView(R.id.card_view)
        var cardView: CardView? = null
        
        /**
         * Bookmark icon, tinted with the label colour or green_primary.
         */
        @JvmField
        @BindView(R.id.bookmark)
        var mBookMarkIcon: ImageView? = null
        
        /**
         * Container around the title, bound by ButterKnife.
         */
        @JvmField
        @BindView(R.id.title_container)
        var mTitleContainer: LinearLayout? = null
        
        /**
         * Outer layout of the promo card.
         */
        @JvmField
        @BindView(R.id.container)
        var mContainer: RelativeLayout? = null
        
        /**
         * Label text, from labelText as HTML or the default promo string.
         */
        @JvmField
        @BindView(R.id.title)
        var mLabelText: TextView? = null
        
        /**
         * Description rendered from HTML. It is hidden when the description is empty.
         */
        @JvmField
        @BindView(R.id.sub_title)
        var mSubTitleLabel: TextView? = null
        
        /**
         * Round promo image, loaded by Picasso only when an image URL exists.
         */
        @JvmField
        @BindView(R.id.image)
        var imageView: ImageView? = null
        
        /**
         * Promo bound last. onItemClick reads its objectType and assignedObject.
         */
        private var item: PromoBlock? = null
        /**
         * Card width in pixels from the latest bind.
         */
        private var itemWidth: Int = 0

        init {
            ButterKnife.bind(this, v)
        }

        override fun bindView(content: MainBlock?) {
            // Card width is screen width / 1.2 in portrait and / 1.4 in landscape.
            val screenKoef = if (isPortraitOrientation) 1.2 else 1.4
            itemWidth = (ScreenParams.getScreenWidth(context) / screenKoef).toInt()
            cardView?.layoutParams?.width = itemWidth
            // Only a PromoBlock payload is bound. Otherwise taps still act on the previous promo.
            if (content != null && content.singleObject is PromoBlock) {
                item = content.singleObject
                // Html.fromHtml turns the description markup into styled text.
                mSubTitleLabel?.text = Html.fromHtml(item?.description)

                // Without an image URL no request is made, so a recycled card keeps whatever image
                // it had.
                if (item?.image.isNotNullOrEmpty()) {
                    // The image is resized to 60 x 60 dp, center-cropped and cut to a circle by
                    // CircleTransform. The theme's card background colour serves as placeholder
                    // and error image.
                    Picasso.get().load(item?.image)
                            .resize(dpToPixels(60f).toInt(), dpToPixels(60f).toInt())
                            .centerCrop()
                            .transform(CircleTransform())
                            .placeholder(themeColorDrawable(context, R.attr.mainCardBackgroundColor))
                            .error(themeColorDrawable(context, R.attr.mainCardBackgroundColor))
                            .into(imageView)
                }

                // SRC_IN keeps the icon's shape and replaces its colours with the tint, either the
                // promo's labelColor or green_primary when it has no label.
                if (item!!.hasLabel()) {
                    mBookMarkIcon?.setColorFilter(PorterDuffColorFilter(item!!.labelColor, PorterDuff.Mode.SRC_IN))
                } else {
                    mBookMarkIcon?.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(context, R.color.green_primary), PorterDuff.Mode.SRC_IN))
                }

                // labelText is rendered as HTML when present. Otherwise the card shows the
                // promo_label_title string.
                if (item?.labelText.isNotNullOrEmpty()) {
                    mLabelText?.text = Html.fromHtml(item?.labelText)
                } else {
                    mLabelText?.text = context.getString(R.string.promo_label_title)
                }

                // The description view's visibility follows whether item.description is non-empty.
                UIController.switchViewState(mSubTitleLabel, item?.description.isNotNullOrEmpty())
            }
        }

        /**
         * Taps are sent by objectType. Each branch also checks the class of assignedObject, so a
         * mismatched object makes the tap do nothing. Types not listed fall through to the
         * fallback URL.
         */
        @OnClick(R.id.card_view)
        fun onItemClick() {
            if (item != null && listener != null && item?.objectType != null) {
                when (item?.objectType) {
                    // NEWS promos open the assigned News through onNewsItemClick.
                    PromoBlock.PromoBlockType.NEWS -> {
                        if (item?.assignedObject is News) {
                            if (listener != null) {
                                listener!!.onNewsItemClick(item!!.assignedObject as News)
                            }
                        }
                    }

                    // AFISHA promos open the assigned EventSimpleModel as an event.
                    PromoBlock.PromoBlockType.AFISHA -> {
                        if (item?.assignedObject is EventSimpleModel) {
                            if (listener != null) {
                                listener!!.onEventItemClick(item!!.assignedObject as EventSimpleModel)
                            }
                        }
                    }

                    // CATALOG promos open the assigned CatalogModel.
                    PromoBlock.PromoBlockType.CATALOG -> {
                        if (item?.assignedObject is CatalogModel) {
                            if (listener != null) {
                                listener!!.onCatalogItemClick(item!!.assignedObject as CatalogModel)
                            }
                        }
                    }

                    // ADS promos open the assigned BoardModel as a board item.
                    PromoBlock.PromoBlockType.ADS -> {
                        if (item?.assignedObject is BoardModel) {
                            if (listener != null) {
                                listener!!.onBoardItemClick(item!!.assignedObject as BoardModel)
                            }
                        }
                    }

                    // ESTATE promos open the assigned EstateModel.
                    PromoBlock.PromoBlockType.ESTATE -> {
                        if (item?.assignedObject is EstateModel) {
                            if (listener != null) {
                                listener!!.onEstateItemClick(item!!.assignedObject as EstateModel)
                            }
                        }
                    }

                    PromoBlock.PromoBlockType.AUTO -> {
                        if (item?.assignedObject is AutoModel) {
                            if (listener != null) {
                                listener!!.onAutoItemClick(item!!.assignedObject as AutoEntity)
                            }
                        }
                    }

                    // RESUME promos open the assigned JobResumeModel.
                    PromoBlock.PromoBlockType.RESUME -> {
                        if (item?.assignedObject is JobResumeModel) {
                            if (listener != null) {
                                listener!!.onResumeItemClick(item!!.assignedObject as JobResumeModel)
                            }
                        }
                    }

                    // VACANCY promos open the assigned JobVacancyModel.
                    PromoBlock.PromoBlockType.VACANCY -> {
                        if (item?.assignedObject is JobVacancyModel) {
                            if (listener != null) {
                                listener!!.onVacancyItemClick(item!!.assignedObject as JobVacancyModel)
                            }
                        }
                    }

                    else ->

                        if (item!!.hasFallback()) {
                            // Any other type opens fallbackUrl, but only when hasFallback is true.
                            if (listener != null) {
                                listener!!.onOpenWebSite(item!!.fallbackUrl)
                            }
                        }
                }
            }
        }
    }

    //=================================================================================================
    inner class TagsBlockViewHolder(v: View) : RecyclerView.ViewHolder(v), IBlockViewHolder {
        /**
         * Getter that returns the outer adapter instance.
         */
        val adapter get() = this@MainTabletAdapter
        
        /**
         * Flexbox that wraps the tag chips over as many lines as needed.
         */
        @JvmField
        @BindView(R.id.hash_tags_container)
        var mContainer: FlexboxLayout? = null
        
        /**
         * Card sized from the screen width on every bind.
         */
        @JvmField
        @BindView(R.id.card_view)
        var cardView: CardView? = null
        /**
         * Card width in pixels from the latest bind.
         */
        var itemWidth: Int = 0

        //=================================================================================================
        init {
            // Binds the views before bindView reads them.
            ButterKnife.bind(this, v)
        }

        //=================================================================================================
        override fun bindView(content: MainBlock?) {
            // Card width is screen width / 1.2 in portrait and / 1.4 in landscape.
            val screenKoef = if (isPortraitOrientation) 1.2 else 1.4
            itemWidth = (ScreenParams.getScreenWidth(context) / screenKoef).toInt()
            cardView?.layoutParams?.width = itemWidth
            if (content != null && !content.multiListObjects.isEmpty()) {
                // Clearing first stops a rebind from appending a second copy of every tag. Null or
                // empty blocks skip this and keep the old chips.
                mContainer?.removeAllViews()
                // Only HashTag items produce chips. Other item types are skipped silently.
                for (item in content.multiListObjects) {
                    if (item is HashTag) {
                        mContainer?.addView(createHashTagView(item.tag))
                    }
                }
            }
        }

        //=================================================================================================
        private fun createHashTagView(hashTag: String?): View {
            // The chip is inflated against the container so its layout params apply, but it is not
            // attached. addView attaches it.
            val hashTagView = LayoutInflater.from(context).inflate(R.layout.item_news_hash_tag, mContainer, false)
            val title = hashTagView.findViewById<TextView>(R.id.hash_tags_title)
            // Spaces become underscores. For example, "city news" is shown as "#city_news". A null
            // tag is formatted as "#null".
            val hashTagTrimed = if (hashTag != null) hashTag.replace(" ".toRegex(), "_") else null
            title.text = String.format("#%s", hashTagTrimed)
            // The tag without the leading "#" is stored on the view under R.id.model, and the
            // click handler reads it back from there.
            title.setTag(R.id.model, hashTagTrimed)
            // A tap sends the stored tag to onHashTagClick. A missing tag or one that is not a
            // String sends nothing.
            title.setOnClickListener { view ->
                (view.getTag(R.id.model) as? String)?.let { tag -> listener?.onHashTagClick(tag) }
            }
            return hashTagView
        }
    }

    //=================================================================================================
    inner class SocialBlockViewHolder(v: View) : RecyclerView.ViewHolder(v), IBlockViewHolder {
        /**
         * Getter that returns the outer adapter instance.
         */
        val adapter get() = this@MainTabletAdapter
        
        /**
         * Row that receives one icon per social network.
         */
        @JvmField
        @BindView(R.id.social_full_container)
        var mContainer: LinearLayout? = null

        //=================================================================================================
        init {
            // Binds the views before bindView reads them.
            ButterKnife.bind(this, v)
        }

        //=================================================================================================
        override fun bindView(content: MainBlock?) {
            // Null or empty blocks keep the previous icons.
            if (content != null && !content.multiListObjects.isEmpty()) {
                // The container is cleared before refilling so rebinds do not duplicate icons.
                mContainer?.removeAllViews()
                for (item in content.multiListObjects) {
                    if (item is SocialNetwork) {
                        // A null view means the network has no logo, and it is left out.
                        val socialIcon = getSocialItemView(item)
                        if (socialIcon != null) {
                            mContainer?.addView(socialIcon)
                        }
                    }
                }
            }
        }

        //=================================================================================================
        private fun getSocialItemView(item: SocialNetwork): View? {
            // A socialLogo of 0 means no drawable resource, and such a network gets no view.
            val resourceId = item.socialLogo
            if (resourceId != 0) {
                // Inflated with a null parent, so the root's layout_ attributes are not applied.
                // addView then gives the icon default layout params.
                val icon = LayoutInflater.from(context).inflate(R.layout.item_social_group_tablet, null)
                // The page address is stored as the view tag and read back on tap.
                icon.tag = item.page
                val imageView = icon.findViewById<CircleImageView>(R.id.social_icon)
                imageView.setImageResource(resourceId)
                // Only a String tag is opened through onOpenWebSite. Any other tag makes the tap a
                // no-op.
                icon.setOnClickListener { view ->
                    (view.tag as? String)?.let { page -> listener?.onOpenWebSite(page) }
                }
                return icon
            }
            return null
        }
    }

    //=================================================================================================
    inner class UnknownViewHolder(v: View) : RecyclerView.ViewHolder(v), IBlockViewHolder {
        
        /**
         * Empty on purpose of the rule that every holder implements IBlockViewHolder: unknown
         * block types get a row with nothing bound.
         */
        override fun bindView(content: MainBlock?) {

        }
    }

    /**
     * View type ids used by getItemViewType and onCreateViewHolder. They must stay distinct,
     * because RecyclerView pools and reuses holders by this value.
     */
    companion object {
        private val TYPE_NEWS = 2
        private val TYPE_EVENTS = 3
        private val TYPE_ADVERTS = 4
        private val TYPE_NEAREST_CATALOG = 5
        private val TYPE_WEATHER = 6
        private val TYPE_PROMO = 7
        private val TYPE_TAGS = 8
        private val TYPE_PHOTO = 9
        private val TYPE_CATALOG = 10
        private val TYPE_VIDEO = 11
        private val TYPE_RATES = 12
        private val TYPE_HOROSCOPE = 13
        private val TYPE_SOCIAL = 14
        private val TYPE_UNKNOWN = 15
    }
}
