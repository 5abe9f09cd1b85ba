/*
 * Shows a news article as a scrolling list, one row per content block of the article, plus a
 * banner row appended last when the banner manager supplies one. The init block fixes one media
 * width and height from the screen, and the image, GIF, video and web rows all size themselves
 * from these. Each position gets its own view type, so onCreateViewHolder can read the block at
 * that position and inflate the matching holder for it. Every holder except the banner one
 * implements IContentViewHolder, and onBindViewHolder passes it the block to fill its views and
 * wire its taps.
 */
package com.quadelor.main.news.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.util.Linkify
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.quadelor.main.ApiManager
import com.quadelor.main.App
import com.quadelor.main.R
import com.quadelor.main.banners.BannerManager
import com.quadelor.main.banners.BannerPlace
import com.quadelor.main.comments.CommentsSmallView
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.themeColor
import com.quadelor.main.common.extensions.stringTag
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.span.ViewUtils
import com.quadelor.main.common.transforms.CircleTransform
import com.quadelor.main.common.view.BaseAdapter
import com.quadelor.main.common.view.activity.SimpleWebViewActivity
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.framework.utils.ScreenParams
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.news.NewsSearchActivity
import com.quadelor.main.news.details.AbstractNewsDetailsFragment
import com.quadelor.main.news.models.News
import com.quadelor.main.news.models.NewsContent
import com.quadelor.main.news.utils.NewsLinkMovementMethod
import com.quadelor.main.news.views.NewsBySubjectView
import com.quadelor.main.repository.UserSettings
import com.quadelor.main.widget.common.TextView
import com.google.android.flexbox.FlexboxLayout
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation

import java.util.Random

class NewsDetailsAdapter(val newsItem: News, val listener: AbstractNewsDetailsFragment.OnNewsDetailsListener?, context: Context) : BaseAdapter<BaseAdapter.BaseViewHolder>(context) {

    /**
     * Rows in display order: the article's own blocks first, then at most one Banner. Positions,
     * view types and item ids all index into this list.
     */
    val fullContent = ArrayList<NewsContent>()
    /**
     * Read on each bind, so font size and comment visibility follow the current settings whenever
     * a row is bound.
     */
    val userSettings: UserSettings = App.injector.userSettings
    private val width: Int
    private val height: Int
    private val placeholder: Drawable

    /**
     * The order matters: width must be known before height, and both before the placeholder that
     * uses them.
     */
    init {
        // shorter side of the screen
        val screenSide = if (ScreenParams.getScreenWidth(context) > ScreenParams.getScreenHeight(context))
            ScreenParams.getScreenHeight(context) else ScreenParams.getScreenWidth(context)
        // Tablet: 80% of the shorter side, e.g. a 1200 px short side gives 960 px. Phone: the full
        // current screen width.
        width = if (isTablet()) (screenSide * 0.8).toInt() else ScreenParams.getScreenWidth(context)
        // Tablet keeps a 3:2 shape, e.g. 960 px wide gives 640 px high. A phone uses a fixed 250
        // dp instead.
        height = if (isTablet()) (width / 1.5).toInt() else (dpToPixels(250f)).toInt()
        // A flat grey rectangle of the media size, shared by every GIF row as its loading
        // placeholder.
        placeholder = PlaceHolders.rect(width, height, ContextCompat.getColor(context, R.color.gray_main))
        // Copied into the adapter's own list, so appending the banner below leaves the news
        // model's list as it was.
        fullContent.replace(newsItem.fullContent)
        // A null result means no banner for this screen, and then no extra row is added.
        val content = BannerManager.getBannerInfo(BannerPlace.NEWS_DETAILS, false, isTablet())
        content?.let { bannerData ->
            fullContent.add(NewsContent.Banner(bannerData))
        }
    }

    /**
     * The second argument is the view type, and getItemViewType returns the position itself, so it
     * can be used directly as an index into fullContent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, pos: Int): BaseViewHolder {
        val content = fullContent[pos]

        // Web and Html blocks share one holder, which tells them apart in bindView. Block types
        // not listed here get a row that shows nothing.
        return when (content) {
            is NewsContent.Description -> DescriptionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news_details_description, parent, false))
            is NewsContent.Text -> TextViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news_details_text, parent, false))
            is NewsContent.Quote -> QuoteViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news_details_quote, parent, false))
            is NewsContent.Image -> ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news_details_photo, parent, false))
            is NewsContent.ExternalVideo -> VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news_details_video, parent, false))
            is NewsContent.Web, is NewsContent.Html -> WebViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news_details_web, parent, false))
            is NewsContent.Comments -> CommentsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news_details_comments, parent, false))
            is NewsContent.HashTag -> HashTagsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news_content_hash_tags, parent, false))
            is NewsContent.Subjects -> NewsBySubjectsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news_content_subjects, parent, false))
            is NewsContent.GIF -> GIFViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news_content_gif, parent, false))
            is NewsContent.Header -> HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news_details_header, parent, false))
            is NewsContent.ViewInBrowser -> ViewInBrowserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news_view_in_browser, parent, false))
            is NewsContent.Banner -> createBannerViewHolder()
            is NewsContent.QualityAndRates -> QualityAndRatesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news_details_quality_rates, parent, false))
            is NewsContent.Author -> AuthorViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news_details_author, parent, false))
            else -> UnknownViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news_details_unknown, parent, false))
        }
    }

    /**
     * The banner row has no IContentViewHolder, so it is bound on its own path. The cast is safe
     * only because a BannerViewHolder is created for Banner blocks alone.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder is IContentViewHolder) {
            holder.bindView(fullContent[position])
        } else if (holder is BannerViewHolder) {
            val content = fullContent[position] as NewsContent.Banner
            holder.bind(content.data)
        }
    }

    override fun getItemCount() = fullContent.size
    /**
     * Ids are positions, so they stay unique only while the list is not reordered.
     */
    override fun getItemId(position: Int) = position.toLong()
    /**
     * A view type per position means a holder is only ever recycled into the same position. A
     * holder's state, such as a hidden view or a cached child view, therefore never leaks into a
     * different kind of block.
     */
    override fun getItemViewType(position: Int) = position

    inner class DescriptionViewHolder(itemView: View) : BaseViewHolder(itemView), IContentViewHolder {
        @JvmField
        @BindView(R.id.description)
        var mDescriptionText: TextView? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        override fun bindView(content: NewsContent) {
            mDescriptionText?.let {
                // The return inside the elvis leaves bindView when the block is not a Description,
                // so the text is left as it was.
                it.text = News.formatNewsText(context, (content as? NewsContent.Description)?.data ?: return)
            }
        }
    }

    inner class TextViewHolder(itemView: View) : BaseViewHolder(itemView), IContentViewHolder {
        val adapter get() = this@NewsDetailsAdapter
        @JvmField
        @BindView(R.id.content_text_view)
        var mContent: TextView? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        override fun bindView(item: NewsContent) {
            if (item !is NewsContent.Text) {
                return
            }

            // The text view is hidden for an empty block and shown otherwise.
            UIController.switchViewState(mContent, isNotNullOrEmpty(item.data))

            if (item.data.isNotEmpty()) {
                mContent?.let {
                    // The formatted text is wrapped in a SpannableString so that phone numbers and
                    // e-mails can be marked as spans before it is shown.
                    var text: CharSequence = News.formatNewsText(it.context, item.data)
                    text = SpannableString(text)
                    text = ViewUtils.showPhoneLinksAndEmails(text)
                    it.text = text
                    // Web URLs are linked after the text is set, because Linkify works on the text
                    // the view already holds, through the given pattern and filter.
                    Linkify.addLinks(it, ViewUtils.getWebURL(), null, null, ViewUtils.urlFilter)
                    // The setting is read as pixels, not sp, so it is applied as is, without
                    // scaling.
                    it.setTextSize(TypedValue.COMPLEX_UNIT_PX, userSettings.newsFontSize.toFloat())
                    // Set after Linkify, so this handler, built for this block, receives the taps
                    // on links.
                    it.movementMethod = NewsLinkMovementMethod.getInstance(TextLinkCallback(this, item))
                    it.setOnLongClickListener {
                        // Returning true consumes the long press, so nothing else reacts to it.
                        showCopyDialog()
                        true
                    }
                }
            }
        }

        fun showCopyDialog() {
            // The list order sets the index the callback receives: 0 for copying everything, 1 for
            // selecting text to copy.
            val items = arrayOf<CharSequence>(context.getString(R.string.copy_all), context.getString(R.string.select_copy_text))

            MaterialDialog.Builder(context)
                    .title(R.string.chose_action)
                    .items(*items)
                    .titleColor(context.resources.getColor(R.color.gray_dark))
                    .itemsCallback(CopyDialogListener(this))
                    .show()
        }
    }

    inner class QuoteViewHolder(itemView: View) : BaseViewHolder(itemView), IContentViewHolder {
        @JvmField
        @BindView(R.id.quote)
        var mQuote: TextView? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        override fun bindView(content: NewsContent) {
            mQuote?.let {
                // The text is left unchanged when the block is not a Quote.
                it.text = News.formatNewsText(context, (content as? NewsContent.Quote)?.data ?: return)
            }
        }
    }

    /**
     * The holder is also its own Picasso transformation, so the size worked out in bindView is the
     * size transform later scales each bitmap to.
     */
    inner class ImageViewHolder(itemView: View) : BaseViewHolder(itemView), IContentViewHolder, Transformation {
        val adapter get() = this@NewsDetailsAdapter
        @JvmField
        @BindView(R.id.image)
        var imageView: ImageView? = null
        /**
         * Stored on the holder, because transform runs later, during the load. Zero until the
         * first valid bind.
         */
        var targetWidth: Int = 0
        var targetHeight: Int = 0

        init {
            ButterKnife.bind(this, itemView)
        }

        override fun bindView(item: NewsContent) {
            if (item !is NewsContent.Image) {
                return
            }

            // Both a URL and a positive width are needed, because the width is the divisor in the
            // ratio below.
            if (item.imageUrl.isNotEmpty() && item.width > 0) {
                // calc ratio
                var mRatio = 1f
                // Only shrinks, never enlarges. With a 1080 px adapter width, a 2160x1440 image
                // gives ratio 0.5 and 1080x720. A 600x400 image keeps 600x400.
                if (width < item.width) {
                    mRatio = width.toFloat() / item.width.toFloat()
                }
                this@ImageViewHolder.targetWidth = (item.width * mRatio).toInt()
                this@ImageViewHolder.targetHeight = (item.height * mRatio).toInt()

                // An image whose height is 0, or which scales down to 0 px, is not loaded, and its
                // view gets no click listener.
                if (targetHeight > 0 && targetWidth > 0) {
                    val placeholder = PlaceHolders.rect(width, height, themeColor(context, R.attr.mainBackgroundColor))
                    Picasso.get()
                            .load(item.imageUrl)
                            .placeholder(placeholder)
                            .error(placeholder)
                            .transform(this)
                            .into(imageView)

                    imageView?.setOnClickListener(ImageClickListener(this, item))
                }
            }
        }

        override fun transform(source: Bitmap): Bitmap {
            // The filter flag is false, so the scaling does no smoothing.
            val result = Bitmap.createScaledBitmap(source, this.targetWidth, this.targetHeight, false)
            // Picasso expects the source to be recycled whenever a new bitmap is returned. When
            // the sizes already match, the source itself comes back and must not be recycled.
            if (result != source) {
                // Same bitmap is returned if sizes are the same
                source.recycle()
            }
            return result
        }

        override fun key(): String {
            // Picasso uses this key in its cache key, so each target size is cached as a separate
            // bitmap.
            return "NewsDetailsImage(${targetWidth}x$targetHeight)"
        }

    }

    inner class GIFViewHolder(itemView: View) : BaseViewHolder(itemView), IContentViewHolder {
        @JvmField
        @BindView(R.id.progressBar)
        var mProgress: View? = null
        @JvmField
        @BindView(R.id.error)
        var mError: TextView? = null
        @JvmField
        @BindView(R.id.image)
        var mImageView: ImageView? = null
        @JvmField
        @BindView(R.id.root)
        var mRootContainer: View? = null

        private var mItem: NewsContent? = null

        init {
            ButterKnife.bind(this, itemView)
            // The box is sized once, when the holder is created, to the adapter's media size, so a
            // GIF fills the same box as other media.
            mRootContainer?.let {
                it.layoutParams?.width = width
                it.layoutParams?.height = height
            }
        }

        override fun bindView(item: NewsContent) {
            if (item !is NewsContent.GIF) {
                return
            }
            this.mItem = item
            // The block is stored before the load starts.
            loadGif(item.url)
        }

        private fun loadGif(url: String) {
            // Each load starts with the spinner shown and any earlier error hidden.
            mProgress?.visibility = View.VISIBLE
            mError?.visibility = View.GONE
            Glide.with(context)
                    .load(url)
                    .asGif()
                    .transform(*arrayOf(GifDrawableTransformation(CenterCrop(context), Glide.get(context).bitmapPool)))
                    .placeholder(placeholder)
                    .crossFade()
                    .listener(object : RequestListener<String, GifDrawable> {
                        override fun onException(e: Exception?, model: String?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
                            mProgress?.visibility = View.GONE
                            mError?.visibility = View.VISIBLE
                            // Returning false lets Glide still apply its own error handling to the
                            // target. The listener only swaps the spinner for the error text.
                            return false
                        }

                        override fun onResourceReady(resource: GifDrawable?, model: String?, target: Target<GifDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                            mError?.visibility = View.GONE
                            mProgress?.visibility = View.GONE
                            // False here too, so Glide itself puts the drawable into the view,
                            // with the cross-fade.
                            return false
                        }
                    })
                    .into(mImageView)
        }
    }

    inner class VideoViewHolder(itemView: View) : BaseViewHolder(itemView), IContentViewHolder {
        val adapter get() = this@NewsDetailsAdapter
        @JvmField
        @BindView(R.id.image)
        var mImageView: ImageView? = null
        @JvmField
        @BindView(R.id.root)
        var mRootContainer: View? = null
        @JvmField
        @BindView(R.id.clickable_layer)
        var clickInterceptor: View? = null

        init {
            ButterKnife.bind(this, itemView)
            // Sized to the adapter's media box, like the GIF row.
            mRootContainer?.let {
                it.layoutParams?.width = width
                it.layoutParams?.height = height
            }
        }

        override fun bindView(item: NewsContent) {
            if (item !is NewsContent.ExternalVideo) {
                return
            }

            // Taps go through a separate layer above the thumbnail, not through the image view
            // itself.
            clickInterceptor?.setOnClickListener(VideoClickListener(this, item))

            (if (isNotNullOrEmpty(item.thumbnail))
                Picasso.get().load(item.thumbnail)
            else
                Picasso.get().load(R.drawable.placeholder_news_video))
                    .placeholder(R.drawable.placeholder_news_video)
                    .error(R.drawable.placeholder_news_video)
                    .into(mImageView)
        }

    }

    inner class WebViewHolder(itemView: View) : BaseViewHolder(itemView), IContentViewHolder {
        @JvmField
        @BindView(R.id.web_container)
        var mWebView: WebView? = null
        @JvmField
        @BindView(R.id.root)
        var mRootContainer: View? = null
        @JvmField
        @BindView(R.id.clickable_layer)
        var clickableLayer: View? = null


        /**
         * The WebView is only a preview. It is set up to fit the page to its width, and it
         * swallows every touch, so the clickable layer above it gets the taps.
         */
        init {
            ButterKnife.bind(this, itemView)
            mWebView?.settings?.javaScriptEnabled = true
            mWebView?.settings?.useWideViewPort = true
            mWebView?.settings?.displayZoomControls = false
            mWebView?.settings?.builtInZoomControls = false
            mWebView?.settings?.loadWithOverviewMode = true
            mWebView?.isClickable = false
            // Returning true consumes each touch, so the preview can't be scrolled, zoomed or
            // tapped.
            mWebView?.setOnTouchListener { _, _ -> true }
            // Scale 0 leaves the initial zoom to the WebView's default, which, together with
            // overview mode, fits the page to the width.
            mWebView?.setInitialScale(0)
            // With a client set, page navigations stay inside this WebView and do not hand off to
            // another app.
            mWebView?.webViewClient = WebViewClient()
            mWebView?.let {
                it.layoutParams?.width = width
                it.layoutParams?.height = height
            }
            mRootContainer?.let {
                it.layoutParams?.width = width
                it.layoutParams?.height = height
            }
        }

        /**
         * A new intent is built on each access, so every launch gets a fresh one with the green
         * toolbar.
         */
        private val customTabIntent: CustomTabsIntent
            get() {
                val customTabsIntentBuilder = CustomTabsIntent.Builder()
                customTabsIntentBuilder.setToolbarColor(context.resources.getColor(R.color.green_primary))
                return customTabsIntentBuilder.build()
            }

        override fun bindView(item: NewsContent) {
            when (item) {
                is NewsContent.Web -> {
                    // A Web block loads its URL in the preview, and a tap opens the same URL in a
                    // custom tab.
                    mWebView?.loadUrl(item.url)
                    clickableLayer?.setOnClickListener { onOpenWebSite(item.url) }
                }
                is NewsContent.Html -> {
                    // An Html block is shown from its own markup with no base URL, and a tap sends
                    // the markup to a separate full-screen activity.
                    mWebView?.loadDataWithBaseURL(null, item.data, "text/html", "UTF-8", null)
                    clickableLayer?.setOnClickListener { onOpenHTMLContent(item.data) }
                }
                else -> {}
            }
        }

        fun onOpenWebSite(url: String) {
            if (!url.startsWith("http") && !url.startsWith("https")) {
                customTabIntent.launchUrl(context, Uri.parse(String.format("http://%s", url)))
            } else {
                customTabIntent.launchUrl(context, Uri.parse(url))
            }
        }

        fun onOpenHTMLContent(html: String) {
            context.startActivity(Intent(context, SimpleWebViewActivity::class.java).putExtra("extra_data", html))
        }

    }

    inner class CommentsViewHolder(itemView: View) : BaseViewHolder(itemView), IContentViewHolder {
        @JvmField
        @BindView(R.id.comments_layout)
        var mCommentsLayout: View? = null
        @JvmField
        @BindView(R.id.small_comments_container)
        var mCommentContainer: FrameLayout? = null
        @JvmField
        @BindView(R.id.news_details_all_comments)
        var mOpenAllComments: View? = null

        private var mCommentsView: CommentsSmallView? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        override fun bindView(item: NewsContent) {
            // When comments are turned off in the settings, only the whole layout is hidden, and
            // nothing else is built.
            if (userSettings.isShowNewsComments) {
                // The news id is kept on the button, so the click handler can read it back without
                // the block.
                mOpenAllComments?.tag = newsItem.id
                // The link to all comments is shown only above 3 comments. A preview appears as
                // soon as there is 1.
                UIController.switchViewState(mOpenAllComments, newsItem.commentsCount > 3)
                UIController.switchViewState(mCommentsLayout, newsItem.isCommented && newsItem.commentsCount > 0)
                if (newsItem.isCommented && newsItem.commentsCount > 0) {
                    // The comments view is built once per holder and reused on later binds.
                    // Inflating needs the adapter's context to be a BaseActivity.
                    if (mCommentsView == null) {
                        mCommentsView = CommentsSmallView()
                        mCommentsView?.inflate(context as BaseActivity)
                        mCommentsView?.build(buildCommentsData())
                    }
                    // Clearing first removes the reused view from this container, so adding it
                    // again doesn't fail on a view that already has a parent.
                    mCommentContainer?.removeAllViews()
                    mCommentContainer?.addView(mCommentsView?.view)
                }
            } else {
                mCommentsLayout?.visibility = View.GONE
            }
        }

        /**
         * The arguments the comments view reads: which item to show, and that it is a news page.
         */
        private fun buildCommentsData(): Bundle {
            val bundle = Bundle()
            bundle.putString(CommentsSmallView.ARG_ID, newsItem.id)
            bundle.putString(CommentsSmallView.ARG_PAGE_TYPE, ApiManager.Comments.PageType.NEWS.toString())
            return bundle
        }

        @OnClick(R.id.news_details_all_comments)
        fun onOpenAllComments() {
            // The tag set in bindView is read back as a string. Without a tag, or without a
            // listener, the tap does nothing.
            mOpenAllComments?.stringTag?.let {
                listener?.onOpenAllComments(it)
            }
        }

    }

    inner class NewsBySubjectsViewHolder(itemView: View) : BaseViewHolder(itemView), IContentViewHolder {
        @JvmField
        @BindView(R.id.news_by_subject_container)
        var mNewsBySubjectContainer: FrameLayout? = null
        private var mNewsBySubjectView: NewsBySubjectView? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        override fun bindView(item: NewsContent) {
            // The subject is chosen and the view built only on the first bind. A rebind reuses
            // that view, so the chosen subject stays the same for as long as the holder lives.
            if (mNewsBySubjectView == null && item is NewsContent.Subjects) {
                // With no subject ids, bindView returns here and leaves the container untouched.
                val subjectId = getRandomSubjectId(item) ?: return
                mNewsBySubjectView = NewsBySubjectView()
                mNewsBySubjectView?.inflate(context as BaseActivity)
                mNewsBySubjectView?.build(subjectId)
            }
            mNewsBySubjectContainer?.removeAllViews()
            mNewsBySubjectContainer?.addView(mNewsBySubjectView?.view)
        }

        private fun getRandomSubjectId(item: NewsContent.Subjects): String? {
            if (item.data.isNotEmpty()) {
                // With one id, no random pick is made. With several, each index is equally likely,
                // e.g. 3 ids give index 0, 1 or 2.
                return if (item.data.size == 1) {
                    item.data[0].toString()
                } else {
                    val r = Random()
                    item.data[r.nextInt(item.data.size)]
                }
            }
            return null
        }
    }

    inner class HashTagsViewHolder(itemView: View) : BaseViewHolder(itemView), IContentViewHolder {
        @JvmField
        @BindView(R.id.hash_tags_container)
        var mRootContainer: FlexboxLayout? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        override fun bindView(content: NewsContent) {
            val data = content as? NewsContent.HashTag ?: return

            // The chips are rebuilt from scratch only when there are tags, so a rebind can't
            // duplicate them.
            if (data.tags.isNotEmpty()) {
                mRootContainer?.removeAllViews()
                data.tags.forEach { tag ->
                    mRootContainer?.addView(createHashTagView(tag))
                }
            }
        }

        private fun createHashTagView(hashTag: String): View {
            // Inflated against the flexbox for its layout params but not attached to it. The
            // caller adds it.
            val rootView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.item_news_hash_tag, mRootContainer, false)

            val textView = rootView.findViewById<TextView>(R.id.hash_tags_title)!!
            textView.text = String.format("#%s", hashTag)
            // The raw tag, without the "#", is stored on the view, and the click handler reads it
            // back from there.
            textView.setTag(R.id.model, hashTag)
            textView.setOnClickListener { view ->
                (view.getTag(R.id.model) as? String)?.let { onOpenNewsSearchWithTag(it) }
            }

            return rootView
        }

        fun onOpenNewsSearchWithTag(tag: String) {
            // The search screen gets the tag text without the "#" as its query.
            val intent = Intent(context, NewsSearchActivity::class.java)
            intent.putExtra("query", tag)
            context.startActivity(intent)
        }

    }

    inner class UnknownViewHolder(itemView: View) : BaseViewHolder(itemView), IContentViewHolder {

        init {
            ButterKnife.bind(this, itemView)
        }

        override fun bindView(item: NewsContent) { // do nothing
        }

    }

    inner class HeaderViewHolder(itemView: View) : BaseViewHolder(itemView), IContentViewHolder {
        @JvmField
        @BindView(R.id.header_text_view)
        var mHeader: TextView? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        override fun bindView(content: NewsContent) {
            if (content !is NewsContent.Header) {
                return
            }
            // The header is hidden for empty text, and then it keeps its earlier text and size.
            UIController.switchViewState(mHeader, content.data.isNotEmpty())
            if (isNotNullOrEmpty(content.data)) {
                mHeader?.text = content.data
                mHeader?.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHeaderPixelSize(content.size))
            }
        }

        /**
         * Maps a size name to the dimen resource "header_size_<name>", e.g. "2" becomes
         * header_size_2. When no such resource exists, the header's current text size is kept.
         */
        private fun getHeaderPixelSize(header: String): Float {
            val headerIdName = String.format("header_size_%s", header)
            val headerId = context.resources.getIdentifier(headerIdName, "dimen", context.packageName)
            // getIdentifier returns 0 for a missing resource. The view's current size is then
            // kept, or 0 when the view is not bound.
            if (headerId == 0) return mHeader?.textSize ?: 0f
            return context.resources.getDimension(headerId)
        }
    }

    inner class ViewInBrowserViewHolder(itemView: View) : BaseViewHolder(itemView), IContentViewHolder {
        @JvmField
        @BindView(R.id.button)
        var button: TextView? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        private val customTabIntent: CustomTabsIntent
            get() {
                val customTabsIntentBuilder = CustomTabsIntent.Builder()
                customTabsIntentBuilder.setToolbarColor(context.resources.getColor(R.color.green_primary))
                return customTabsIntentBuilder.build()
            }

        override fun bindView(content: NewsContent) {
            if (content !is NewsContent.ViewInBrowser) {
                return
            }
            // The listener captures this block's URL, so each bind points the button at its own
            // address.
            button?.setOnClickListener { onOpenWebSite(content.url) }
        }

        fun onOpenWebSite(url: String) {
            if (!url.startsWith("http") && !url.startsWith("https")) {
                customTabIntent.launchUrl(context, Uri.parse(String.format("http://%s", url)))
            } else {
                customTabIntent.launchUrl(context, Uri.parse(url))
            }
        }
    }

    inner class QualityAndRatesViewHolder(itemView: View) : BaseViewHolder(itemView), IContentViewHolder {
        val adapter get() = this@NewsDetailsAdapter
        @JvmField
        @BindView(R.id.quality_description)
        var qualityDescription: TextView? = null
        @JvmField
        @BindView(R.id.quality_icon)
        var qualityIcon: ImageView? = null
        @JvmField
        @BindView(R.id.news_comments_count_title)
        var commentsCount: TextView? = null
        @JvmField
        @BindView(R.id.news_comments_count)
        var comments: ImageView? = null
        @JvmField
        @BindView(R.id.rates)
        var rates: ImageView? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        override fun bindView(content: NewsContent) {
            if (content !is NewsContent.QualityAndRates) {
                return
            }

            // quality
            qualityDescription?.text = when (content.sourceQuality) {
                News.SourceQuality.RELIABLE -> getString(R.string.source_quality_reliable)
                News.SourceQuality.NEED_CHECK -> getString(R.string.source_quality_need_check)
                News.SourceQuality.LIE -> getString(R.string.source_quality_lie)
                // Unknown and cannot-check quality share the same text here and the same icon
                // below.
                News.SourceQuality.UNKNOWN, News.SourceQuality.CANT_CHECK -> getString(R.string.source_quality_cant_check)
            }

            // icon
            qualityIcon?.setImageResource(when (content.sourceQuality) {
                News.SourceQuality.RELIABLE -> R.drawable.ic_source_quality_reliable
                News.SourceQuality.NEED_CHECK -> R.drawable.ic_source_quality_need_check
                News.SourceQuality.LIE -> R.drawable.ic_source_quality_lie
                News.SourceQuality.UNKNOWN, News.SourceQuality.CANT_CHECK -> R.drawable.ic_source_quality_cant_check
            })

            // comments
            commentsCount?.text = content.commentsCount.toString()

            // rates
            if (content.ratingEnabled) {
                // The rates button only gets a click action when rating is enabled. Otherwise it
                // is hidden. Because each position has its own view type, this holder is never
                // rebound to a block with different settings.
                rates?.setOnClickListener(QualityAndRatesClickListener(this))
            } else {
                rates?.isVisible = false
            }
        }
    }

    inner class AuthorViewHolder(itemView: View) : BaseViewHolder(itemView), IContentViewHolder {
        val adapter get() = this@NewsDetailsAdapter
        @JvmField
        @BindView(R.id.author_avatar)
        var avatar: ImageView? = null
        @JvmField
        @BindView(R.id.author_name)
        var name: TextView? = null
        @JvmField
        @BindView(R.id.author_position)
        var position: TextView? = null
        @JvmField
        @BindView(R.id.author_about)
        var about: View? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        override fun bindView(content: NewsContent) {
            if (content !is NewsContent.Author) {
                return
            }

            val author = content.author
            this.name?.text = author.name

            // An empty position hides the line instead of leaving a blank one.
            if (isNotNullOrEmpty(author.position)) {
                this.position?.text = author.position
            } else {
                this.position?.isVisible = false
            }

            if (isNotNullOrEmpty(author.avatar)) {
                // With no avatar, no image is loaded, and the view keeps whatever the layout gives
                // it.
                Picasso.get().load(author.avatar).transform(CircleTransform()).into(this.avatar)
            }

            // Only an author with a positive id gets a clickable about link. Otherwise the link is
            // hidden.
            if (author.id > 0) {
                this.about?.setOnClickListener(AuthorOnClickListener(this, author))
            } else {
                this.about?.isVisible = false
            }
        }
    }

    /**
     * Implemented by every content holder, so that onBindViewHolder can pass any block the same
     * way. Each holder ignores blocks of a type it does not handle.
     */
    interface IContentViewHolder {
        fun bindView(content: NewsContent)
    }

}
