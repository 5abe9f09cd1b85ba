/*
 * Builds the tablet detail screen for a cinema event out of a CinemaEventModel. Build fills the
 * parts in a fixed order: poster, blurred header, title, info lines, media strip, description with
 * the tickets button, the sessions fragment, and then the comments fragment. Two Picasso targets
 * kept as fields receive the header and poster bitmaps, and the poster bitmap is stored for
 * getIcon. Clicks are forwarded to the activity captured in onAttach. setSelectedDate has to be
 * called before build, or no sessions fragment is added.
 */
package com.quadelor.main.events.views

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import butterknife.BindView
import butterknife.OnClick

import com.quadelor.main.ApiManager
import com.quadelor.main.R
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.models.MediaContent
import com.quadelor.main.common.models.PhotoMediaContent
import com.quadelor.main.common.models.YouTubeMediaContent
import com.quadelor.main.common.view.adapter.MediaContentAdapter
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.events.details.CinemaSessionsTabletFragment
import com.quadelor.main.events.details.EventDetailsFragment
import com.quadelor.main.events.model.CinemaEventModel
import com.quadelor.main.events.model.EventSimpleModel
import com.quadelor.main.events.model.IEventModel
import com.quadelor.main.feedback.FeedbackSmallFragment
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.framework.utils.ScreenParams
import com.quadelor.main.framework.utils.UIController
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.picasso.Picasso

import java.util.Date

import org.lucasr.twowayview.TwoWayView

/**
 * The layout is injected through the annotation, and the fields below are bound by ButterKnife, so
 * they stay null until binding has run.
 */
@InjectContent(R.layout.view_event_details_tablet)
class EventTabletCinemaDetailsView : AbstractEventDetailsView() {

    @BindView(R.id.details_title_text_view)
    @JvmField
    var title: TextView? = null

    @BindView(R.id.header_view_layout)
    @JvmField
    var headerLayout: View? = null

    @BindView(R.id.header_view)
    @JvmField
    var headerImage: ImageView? = null

    @BindView(R.id.description_text_view)
    @JvmField
    var description: TextView? = null

    @BindView(R.id.comments_layout)
    @JvmField
    var commentsLayout: View? = null

    @BindView(R.id.buy_tickets)
    @JvmField
    var buyTickets: Button? = null

    @BindView(R.id.photo_layout)
    @JvmField
    var photoLayout: TwoWayView? = null

    @BindView(R.id.sub_title_container)
    @JvmField
    var subTitleContainer: LinearLayout? = null

    @BindView(R.id.cinema_sessions_container)
    @JvmField
    var sessionsContainer: FrameLayout? = null

    /**
     * Set only by PosterTarget after a successful load. getIcon returns null until Picasso
     * delivers the poster, or for good if the model has no icon.
     */
    private var icon: Bitmap? = null
    override fun getIcon(): Bitmap? = icon

    @BindView(R.id.comment_write)
    @JvmField
    var writeCommentButton: FloatingActionButton? = null

    @BindView(R.id.all_comments)
    @JvmField
    var openAllComments: View? = null

    private var listener: EventDetailsFragment.EventDetailsTabletInteraction? = null

    /**
     * Screen width captured at the start of build, read by buildImageHeader as the first screen
     * dimension.
     */
    private var width: Int = 0
    /**
     * Picasso keeps only weak references to Target objects, so these fields hold the strong
     * references that keep the callbacks alive until the loads finish.
     */
    private val headerTarget = HeaderTarget()
    private val posterTarget = PosterTarget()
    /**
     * Stays null until setSelectedDate is called, and buildSessions adds nothing while it is null.
     */
    private var selectedDate: Date? = null

    /**
     * Throws unless the activity implements EventDetailsFragmentInteraction. The activity is then
     * kept as the tablet listener used by every click handler below.
     */
    override fun onAttach(activity: Activity, manager: FragmentManager) {
        super.onAttach(activity, manager)
        if (activity !is EventDetailsFragment.EventDetailsFragmentInteraction) {
            throw IllegalStateException("Activity must implement EventDetailsFragmentInteraction")
        }
        listener = activity as EventDetailsFragment.EventDetailsTabletInteraction
    }

    override fun inflate(context: BaseActivity): View {
        // Registers this view on the event bus before the layout is inflated.
        BusProvider.register(this)
        return super.inflate(context)
    }

    /**
     * The model must be a CinemaEventModel, or the cast fails. The context must already be set,
     * because several steps dereference it with a non-null assertion.
     */
    override fun build(model: IEventModel) {
        width = context!!.displayWidth
        val cinemaModel = model as CinemaEventModel
        loadPoster(cinemaModel)
        buildHeaderView(cinemaModel)
        buildTitle(cinemaModel)
        buildSubTitle(cinemaModel)
        buildMediaContent(cinemaModel)
        buildDescription(cinemaModel)
        buildSessions(cinemaModel)
        buildCommentsView(cinemaModel)
    }

    private fun buildHeaderView(model: CinemaEventModel) {
        if (model.hasImage()) {
            buildImageHeader(model)
        }
    }

    private fun buildTitle(model: CinemaEventModel) {
        if (isNotNullOrEmpty(model.name)) {
            title!!.text = model.name
        }
        // The title's view state follows whether a name is present, so an empty name leaves the
        // old text unchanged but switched off.
        UIController.switchViewState(title, isNotNullOrEmpty(model.name))
    }

    /**
     * Each non-empty field appends one line of the form label, colon, value. Views are only ever
     * added here, never cleared first. Duration text is derived by the model using the context.
     */
    private fun buildSubTitle(model: CinemaEventModel) {
        if (isNotNullOrEmpty(model.genre)) {
            subTitleContainer!!.addView(addSection(getString(R.string.genre), model.genre))
        }
        val filmDuration = model.getFilmDuration(context!!)
        if (isNotNullOrEmpty(filmDuration)) {
            subTitleContainer!!.addView(addSection(getString(R.string.duration), filmDuration))
        }
        if (isNotNullOrEmpty(model.actors)) {
            subTitleContainer!!.addView(addSection(getString(R.string.actors), model.actors))
        }
    }

    /**
     * Resizes to the short side by the long side in either orientation. A 1280 by 800 screen gives
     * targetWidth 800 and height 1280. An 800 by 1280 screen gives the same 800 and 1280.
     */
    private fun buildImageHeader(model: CinemaEventModel) {
        var height = ScreenParams.getScreenHeight(context!!)
        val screenWidth = width
        // The smaller side is used as the width, the larger one as the height
        val targetWidth = if (screenWidth > height) height else screenWidth
        if (screenWidth > height) {
            height = screenWidth
        }
        // The view tag holds a second reference to the target for as long as the layout lives.
        headerLayout!!.tag = headerTarget
        if (isNotNullOrEmpty(model.iconForBlur)) {
            Picasso.get()
                    .load(model.iconForBlur)
                    .resize(targetWidth, height)
                    .centerCrop()
                    .into(headerTarget)
        }
        UIController.switchViewState(headerImage, isNotNullOrEmpty(model.iconForBlur))
    }

    /**
     * A video, when present, goes first, followed by the photos in model order.
     */
    private fun buildMediaContent(model: CinemaEventModel) {
        val content = ArrayList<MediaContent>()
        if (model.hasVideo()) {
            content.add(YouTubeMediaContent(model.videoId))
        }
        if (model.hasPhotos()) {
            for (photo in model.photos) {
                content.add(PhotoMediaContent(photo))
            }
        }
        if (content.isNotEmpty()) {
            photoLayout!!.adapter = MediaContentAdapter(content, context!!, object : MediaContentAdapter.OnMediaClickListener {
                override fun onImageClick(imgUrl: String) {
                    if (listener != null) {
                        // The gallery index comes from model.photos, not from the adapter
                        // position, so the leading video item does not shift it. A URL not in the
                        // list gives -1.
                        listener!!.onOpenGallery(model.photos, model.photos.indexOf(imgUrl))
                    }
                }

                override fun onVideoClick(videoId: String) {
                    if (listener != null) {
                        listener!!.onOpenVideo(videoId)
                    }
                }
            })
            photoLayout!!.setItemMargin(8.0f.dpToPixels().toInt())
        }
        UIController.switchViewState(photoLayout, content.isNotEmpty())
    }

    private fun buildDescription(model: CinemaEventModel) {
        if (isNotNullOrEmpty(model.description)) {
            description!!.text = model.description
        }
        // The button is switched on only when a tickets URL exists. Its click opens the site only
        // when the context is a CISBaseActivity and does nothing otherwise.
        UIController.switchViewState(buyTickets, isNotNullOrEmpty(model.ticketsUrl))
        if (isNotNullOrEmpty(model.ticketsUrl)) {
            buyTickets!!.setOnClickListener {
                if (context is CISBaseActivity) {
                    (context as CISBaseActivity).onOpenWebSite(model.ticketsUrl)
                }
            }
        }
    }

    /**
     * Uses add rather than replace, so every call with a model and a date puts one more sessions
     * fragment into the container.
     */
    private fun buildSessions(model: CinemaEventModel?) {
        if (model != null && selectedDate != null) {
            fragmentManager!!
                    .beginTransaction()
                    .add(R.id.cinema_sessions_container, CinemaSessionsTabletFragment.getInstance(model, selectedDate!!))
                    .commitAllowingStateLoss()
        }
    }

    /**
     * The model id is stored as a tag on both comment buttons, and the click handlers read it
     * back. The all-comments button appears only above three comments, so 4 shows it and 3 hides
     * it. Replace keeps a single small comments fragment. commitAllowingStateLoss avoids the
     * exception after state is saved, at the cost of the transaction being lost on restore.
     */
    protected fun buildCommentsView(model: EventSimpleModel?) {
        if (model != null) {
            writeCommentButton!!.tag = model.id
            openAllComments!!.tag = model.id
            UIController.switchViewState(openAllComments, model.commentCount > 3)
            UIController.switchViewState(commentsLayout, model.hasComments())
            fragmentManager!!.beginTransaction()
                    .replace(R.id.small_comments_container,
                            FeedbackSmallFragment.getInstance(model.id, ApiManager.Comments.PageType.EVENTS.toString()))
                    .commitAllowingStateLoss()
        } else {
            disableComments()
        }
    }

    /**
     * The null check covers a call made before the views are bound.
     */
    private fun disableComments() {
        if (commentsLayout != null) {
            commentsLayout!!.visibility = View.GONE
        }
    }

    override fun showCommentsView() {
        if (commentsLayout != null) {
            commentsLayout!!.visibility = View.VISIBLE
        }
    }

    /**
     * Sends the id tagged in buildCommentsView. The non-null assertion throws if getStringTag
     * yields null, for example when no tag was set.
     */
    @OnClick(R.id.comment_write)
    fun onWriteComment(view: View) {
        if (listener != null) {
            listener!!.onWriteComment(UIController.getStringTag(view)!!)
        }
    }

    @OnClick(R.id.all_comments)
    fun onOpenAllComments(view: View) {
        if (listener != null) {
            listener!!.onOpenAllComments(UIController.getStringTag(view)!!)
        }
    }

    /**
     * Loads the poster at 120 by 185 dp, converted to pixels, into posterTarget. Nothing is
     * requested when there is no icon URL.
     */
    private fun loadPoster(model: CinemaEventModel) {
        if (isNotNullOrEmpty(model.icon)) {
            val width = 120.0f.dpToPixels().toInt()
            val height = 185.0f.dpToPixels().toInt()
            Picasso.get()
                    .load(model.icon)
                    .resize(width, height)
                    .centerCrop()
                    .into(posterTarget)
        }
    }

    /**
     * Must be called before build for buildSessions to add the fragment.
     */
    fun setSelectedDate(selectedDate: Date?) {
        this.selectedDate = selectedDate
    }

    /**
     * Padding is 4 raw pixels, not dp. The float form of setTextSize is in sp. A genre line reads,
     * for example, "Genre: Drama".
     */
    private fun addSection(title: String, value: String): TextView {
        val textView = TextView(context)
        textView.setPadding(0, 4, 0, 4)
        textView.isClickable = false
        textView.textSize = 18f
        textView.text = getBoldString(String.format("%s: %s", title, value))
        return textView
    }

    private fun getBoldString(str: String): Spannable {
        val styledText = SpannableString(str)
        // Bolds from index 0 up to the first colon. "Genre: Drama" has its colon at 5, so only
        // "Genre" is bold. A label that itself contains a colon would be bolded only up to that
        // colon.
        styledText.setSpan(StyleSpan(Typeface.BOLD), 0, str.indexOf(":"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return styledText
    }

    /**
     * Keeps the header hidden while loading and after a failure, and shows it only once a bitmap
     * arrives. Every callback does nothing if the activity is finishing or the views are unbound.
     */
    private inner class HeaderTarget : com.squareup.picasso.Target {

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            if (context != null && !context!!.isFinishing && headerLayout != null && headerImage != null) {
                headerLayout!!.visibility = View.VISIBLE
                headerImage!!.setImageBitmap(bitmap)
            }
        }

        override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
            if (context != null && !context!!.isFinishing && headerLayout != null && headerImage != null) {
                headerLayout!!.visibility = View.GONE
            }
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            if (context != null && !context!!.isFinishing && headerLayout != null && headerImage != null) {
                headerLayout!!.visibility = View.GONE
            }
        }
    }

    /**
     * Keeps only a successful bitmap, and only while the activity is not finishing. Failure and
     * placeholder callbacks are ignored, so the icon stays as it was.
     */
    private inner class PosterTarget : com.squareup.picasso.Target {

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            if (context != null && !context!!.isFinishing) {
                icon = bitmap
            }
        }

        override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {}

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
    }
}
