/*
 * Shows a list of catalog models in a RecyclerView, optionally preceded by one row of hashtag
 * chips. hashTagOffset is the link between the two row kinds: it adds one row to the count, makes
 * position 0 the hashtag row, and is subtracted again in onBindViewHolder and getRealPosition to
 * index into data. ViewHolder fills one item's texts, counters, logo, package badge and view
 * visibility from a CatalogModel. HashTagsViewHolder rebuilds one chip per tag and forwards taps
 * to the listener. Both holders get their views through ButterKnife in their init blocks.
 */
package com.quadelor.main.catalog.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.quadelor.main.R
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.catalog.model.CatalogPackageType
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.view.BaseAdapter
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.framework.utils.UIController
import com.squareup.picasso.Picasso

open class CatalogAdapter(
        protected var data: List<CatalogModel>,
        protected var hashTags: List<String>,
        private val tagClickListener: OnHashTagClickListener?,
        private val showTags: Boolean,
        context: Context
) : BaseAdapter<RecyclerView.ViewHolder>(context) {
    // 1 when a hashtag row is shown before the catalog items, otherwise 0
    private val hashTagOffset: Int
        get() = if (!showTags || hashTags.isEmpty()) 0 else 1

    /**
     * Logo edge in pixels, 120dp on tablets and 80dp otherwise; the Picasso resize and the
     * placeholder both use it, so loaded and placeholder images match in size.
     */
    private val size = dpToPixels(if (isTablet()) 120 else 80).toInt()
    /**
     * One drawable shared by every item, used while loading, on load error and for items without a
     * logo.
     */
    private val placeholder = PlaceHolders.transparentRect(size, size)

    /**
     * With no tags, no listener and showTags false, hashTagOffset stays 0, so adapter positions
     * map straight to data indexes.
     */
    constructor(models: List<CatalogModel>, context: Context) : this(models, emptyList(), null, false, context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val vh: RecyclerView.ViewHolder
        // Any type other than VIEW_GENERAL gets the hashtag container; getItemViewType only
        // returns the two constants.
        if (viewType == VIEW_GENERAL) {
            val res = if (isTablet()) R.layout.item_catalog_tablet else R.layout.item_catalog_2
            val view = LayoutInflater.from(context).inflate(res, parent, false)
            vh = ViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_catalog_hashtags_container, parent, false)
            vh = HashTagsViewHolder(view)
        }
        return vh
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // For example, with tags shown, position 3 binds data[2]; position 0 goes to the hashtag
        // holder.
        if (getItemViewType(position) == VIEW_GENERAL) {
            (holder as ViewHolder).bindView(data[position - hashTagOffset])
        } else {
            (holder as HashTagsViewHolder).bindView()
        }
    }

    /**
     * For example, 10 models give 11 rows when tags are shown, and 10 when showTags is false or
     * hashTags is empty.
     */
    override fun getItemCount() = data.size + hashTagOffset

    /**
     * Only position 0 can be the hashtag row, and only while the offset is 1.
     */
    override fun getItemViewType(position: Int) = if (position == 0 && hashTagOffset > 0) VIEW_HASHTAGS else VIEW_GENERAL

    /**
     * Returns the data index for an adapter position; with tags shown the hashtag row maps to -1.
     */
    fun getRealPosition(curPosition: Int) = curPosition - hashTagOffset

    /**
     * Ids are positions, so an id does not follow a model if the data changes order.
     */
    override fun getItemId(position: Int) = position.toLong()

    /**
     * Open, so subclasses can replace bindView. Every field is nullable and used with safe calls,
     * because optional binding leaves a field null when its id is missing from the inflated
     * layout.
     */
    open inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField @BindView(R.id.title_text_view) var title: TextView? = null
        @JvmField @BindView(R.id.sub_title_text_view) var subTitle: TextView? = null
        @JvmField @BindView(R.id.phone_title_text_view) var phoneSubTitle: TextView? = null
        @JvmField @BindView(R.id.distance_text_view) var distance: TextView? = null
        @JvmField @BindView(R.id.views_count_text_view) var viewsCount: TextView? = null
        @JvmField @BindView(R.id.call_button) var callButton: TextView? = null
        @JvmField @BindView(R.id.icon) var icon: ImageView? = null
        @JvmField @BindView(R.id.container) var container: RelativeLayout? = null
        @JvmField @BindView(R.id.packet_background) var packetBackground: FrameLayout? = null
        // Bound as a plain View; it only gets a background set.
        @JvmField @BindView(R.id.packet_triangle) var triangleShapeView: View? = null
        @JvmField @BindView(R.id.packet_icon) var packetIcon: ImageView? = null
        @JvmField @BindView(R.id.views_comments_text_view) var commentsCount: TextView? = null
        @JvmField @BindView(R.id.ic_comments) var commentsIcon: ImageView? = null

        init {
            // Fills the fields through the matching ViewBinding class.
            ButterKnife.bind(this, itemView)
        }

        // A null model leaves the holder untouched. Texts are set only when a value exists; the
        // visibility switches at the end hide the views whose value is missing.
        open fun bindView(model: CatalogModel?) {
            model?.run {
                if (name.isNotNullOrEmpty()) {
                    title?.text = name
                }

                if (withAddress()) {
                    // Only the first address is shown.
                    if (catalogAddresses[0].name.isNotNullOrEmpty()) {
                        subTitle?.text = catalogAddresses[0].name
                    }
                }
                if (withPhones()) {
                    // at most the first two phones are shown
                    var rawString = StringBuilder()
                    // For example, phones ["a", "b", "c"] give "a, b"; a single phone gives just
                    // "a".
                    for ((index, phone) in phones.withIndex()) {
                        if (index == 0) rawString.append(phone)
                        else if (index == 1) {
                            rawString.append(", ").append(phone)
                            break
                        }
                    }
                    if (rawString.toString().isNotNullOrEmpty()) {
                        phoneSubTitle?.text = rawString.toString()
                    }
                }
                // A null or empty count shows 0; a non-numeric string makes toInt throw
                // NumberFormatException.
                val viewsCountRaw = if (viewsCount.isNullOrEmpty()) 0 else viewsCount!!.toInt()
                // The this@ViewHolder qualifier is needed because inside run the model's
                // viewsCount shadows the holder field of the same name.
                this@ViewHolder.viewsCount?.text = viewsCountRaw.toString()
                val commentsCountRaw = if (commentsCount.isNullOrEmpty()) 0 else commentsCount!!.toInt()
                this@ViewHolder.commentsCount?.text = commentsCountRaw.toString()
                if (withPhones()) {
                    // The lambda captures this model's phones; without phones the button is hidden
                    // further down, so an old listener on a recycled holder cannot be tapped.
                    callButton?.setOnClickListener {
                        // Outside a CISBaseActivity the tap does nothing.
                        if (context is CISBaseActivity) {
                            context.showPhonesDialog(phones)
                        }
                    }
                }
                // Here icon is the model's image source and the target is the holder's ImageView;
                // the image is scaled to a size-by-size square, centered inside it.
                if (hasLogo()) Picasso.get().load(icon).
                        error(placeholder)
                        .placeholder(placeholder)
                        .resize(size, size)
                        .centerInside()
                        .into(this@ViewHolder.icon)
                else this@ViewHolder.icon?.let { Picasso.get().cancelRequest(it); it.setImageDrawable(placeholder) }
                if (hasDistance()) {
                    this@ViewHolder.distance?.text = formattedDistance(context)
                }
                // A null package type, or any type other than PREMIUM and LUX, clears both
                // backgrounds and hides the badge icon.
                when (packageType?.type) {
                    CatalogPackageType.Type.PREMIUM -> {
                        packetBackground?.setBackgroundColor(context.resources.getColor(R.color.premium))
                        triangleShapeView?.setBackgroundResource(R.drawable.triangle_premium)
                        packetIcon?.visibility = View.VISIBLE
                        packetIcon?.setImageResource(R.drawable.ic_premium)
                    }
                    CatalogPackageType.Type.LUX -> {
                        packetBackground?.setBackgroundColor(context.resources.getColor(R.color.lux))
                        triangleShapeView?.setBackgroundResource(R.drawable.triangle_lux)
                        packetIcon?.visibility = View.VISIBLE
                        packetIcon?.setImageResource(R.drawable.ic_lux)
                    }
                    else -> {
                        packetBackground?.setBackgroundColor(0)
                        triangleShapeView?.setBackgroundColor(0)
                        packetIcon?.visibility = View.GONE
                    }
                }
                // Visibility uses the same checks as the text updates above, so every bind resets
                // all toggled views.
                UIController.switchViewState(this@ViewHolder.distance, hasDistance())
                UIController.switchViewStateInvisible(subTitle, withAddress())
                UIController.switchViewStateInvisible(phoneSubTitle, withPhones())
                UIController.switchViewState(callButton, withPhones())
                UIController.switchViewState(title, name.isNotNullOrEmpty())
                UIController.switchViewState(this@ViewHolder.commentsCount, isCommented)
                UIController.switchViewState(commentsIcon, isCommented)
            }
        }
    }

    /**
     * Holds the horizontal row of hashtag chips; it reads the adapter's hashTags and listener.
     */
    inner class HashTagsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField @BindView(R.id.ll_container) var container: LinearLayout? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        fun bindView() {
            // a recycled holder still contains the tags of its previous bind
            container?.removeAllViews()
            // Each tag gets a freshly inflated chip, so the row is rebuilt on every bind.
            for (i in 0 until hashTags.size) {
                val v = LayoutInflater.from(context).inflate(R.layout.item_catalog_hashtag_item, container, false)
                val tag = hashTags[i]
                val tvTag = v.findViewById<TextView>(R.id.tv_text)!!
                tvTag.text = "#$tag"
                // The chip stores its index, and the tap looks the tag up in hashTags at click
                // time.
                tvTag.tag = i
                tvTag.setOnClickListener { v ->
                    if (tagClickListener != null && v.tag != null) {
                        tagClickListener.onHashTagClick(hashTags[v.tag as Int])
                    }
                }
                container?.addView(v)
            }
        }
    }

    /**
     * Receives the tag text without the leading "#".
     */
    interface OnHashTagClickListener {
        fun onHashTagClick(tag: String)
    }

    companion object {
        /**
         * Row type constants returned by getItemViewType.
         */
        private const val VIEW_HASHTAGS = 0
        private var VIEW_GENERAL = 1
    }
}
