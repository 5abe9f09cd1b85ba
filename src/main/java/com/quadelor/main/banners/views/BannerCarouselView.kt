/*
 * Fills the frame with a ViewPager whose pages are built by banner type in instantiateItem.
 * setBanners stores the pack, gives the pager a BannersAdapter over its banners, requests a layout
 * and restarts the timer. The turnPage runnable advances one page, wrapping to the first, and
 * re-posts itself. It therefore keeps running until removed: attaching restarts it and detaching
 * removes it. onMeasure forces the frame to the pack's banner size once a pack is set.
 */
package com.quadelor.main.banners.views

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.quadelor.main.Config
import com.quadelor.main.R
import com.quadelor.main.banners.OnBannerClickEvent
import com.quadelor.main.banners.models.AdMobInfo
import com.quadelor.main.banners.models.BannerInfo
import com.quadelor.main.banners.models.BannerPack
import com.quadelor.main.banners.models.NativeBanner
import com.quadelor.main.board.model.BoardModel
import com.quadelor.main.common.attempt
import com.quadelor.main.common.themeColor
import com.quadelor.main.framework.utils.BusProvider
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.squareup.picasso.Picasso

/**
 * Shows the banners of a pack, sized by the pack's BannerSize, turning to the next one every
 * Config.Banners.SHOW_TIME while attached. A tap on a banner posts OnBannerClickEvent.
 */
class BannerCarouselView(context: Context) : FrameLayout(context) {

    private val pager = ViewPager(context)
    private var pack: BannerPack? = null

    /**
     * Re-posts itself after every run, even with one page or none, so the timer keeps ticking
     * until removeCallbacks stops it. Example: with 3 pages and page 2 showing, (2 + 1) % 3 gives
     * 0 and the pager scrolls back to the first page.
     */
    private val turnPage = object : Runnable {
        override fun run() {
            val count = pager.adapter?.count ?: 0
            if (count > 1) pager.setCurrentItem((pager.currentItem + 1) % count, true)
            postDelayed(this, Config.Banners.SHOW_TIME)
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setBanners(pack: BannerPack) {
        this.pack = pack
        // The pack is a shuffled list; take its banners once so the pages keep their order.
        val banners = pack.toList()
        pager.adapter = BannersAdapter(banners)
        // The measured size comes from the pack's bannerSize, so a new pack needs a fresh measure
        // pass.
        requestLayout()
        // The first page of the new pack gets a full SHOW_TIME before turning, and the earlier
        // post is dropped so only one timer is pending.
        restartTurning()
    }

    /**
     * size.width and size.height go straight into EXACTLY specs, so they are pixels. Before
     * setBanners the parent's specs apply unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = pack?.bannerSize
        if (size != null) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(size.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size.height, MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restartTurning()
    }

    /**
     * Without this the runnable would keep turning pages of a view that is off screen.
     * onAttachedToWindow posts it again.
     */
    override fun onDetachedFromWindow() {
        removeCallbacks(turnPage)
        super.onDetachedFromWindow()
    }

    private fun restartTurning() {
        removeCallbacks(turnPage)
        postDelayed(turnPage, Config.Banners.SHOW_TIME)
    }

    private inner class BannersAdapter(private val banners: List<BannerInfo>) : PagerAdapter() {

        override fun getCount() = banners.size

        /**
         * instantiateItem returns the page view itself as the key object, so an identity check is
         * enough.
         */
        override fun isViewFromObject(view: View, item: Any) = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val banner = banners[position]
            // Any other banner type gets a blank View, so the page count still matches the list.
            val view = when (banner) {
                is NativeBanner -> imageView(banner.picture)
                is BoardModel -> teaserView(banner)
                is AdMobInfo -> adView(banner)
                else -> View(context)
            }
            // AdMob pages get no click listener, so only the other pages post a click event.
            if (banner !is AdMobInfo) {
                view.setOnClickListener { BusProvider.post(OnBannerClickEvent(banner)) }
            }
            container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }
    }

    /**
     * An empty url leaves the ImageView blank instead of starting a Picasso load.
     */
    private fun imageView(url: String): ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        if (url.isNotEmpty()) Picasso.get().load(url).into(this)
    }

    /**
     * A board ad as a card: its first photo, if any, beside its title and text.
     */
    private fun teaserView(model: BoardModel): View {
        // 8 dp in pixels: at density 2.0 this is 16 px, used around the card and beside the text
        // column.
        val padding = (8 * resources.displayMetrics.density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(themeColor(context, R.attr.mainCardBackgroundColor))
            if (model.mediumPhotos.isNotEmpty()) {
                // Weights 1 and 2 give the photo a third of the width and the text two thirds.
                // With no photo, the text column takes the whole width.
                addView(imageView(model.mediumPhotos[0]), LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            }
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(padding, 0, padding, 0)
                addView(TextView(context).apply {
                    text = model.title
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    setTextColor(themeColor(context, R.attr.textMainColor))
                    maxLines = 2
                })
                addView(TextView(context).apply {
                    text = model.text
                    setTextColor(themeColor(context, R.attr.textHintColor))
                    maxLines = 3
                })
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2f))
        }
    }

    /**
     * An AdMob banner; an empty view where the ads SDK can't be started.
     */
    private fun adView(info: AdMobInfo): View = attempt {
        AdView(context).apply {
            // AdSize.BANNER is a fixed 320x50 dp ad and does not follow the pack's bannerSize.
            adSize = AdSize.BANNER
            adUnitId = info.addUnitId
            loadAd(AdRequest.Builder().build())
        }
    } ?: View(context)
}
