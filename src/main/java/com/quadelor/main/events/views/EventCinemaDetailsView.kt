/*
 * Renders a cinema event's detail screen from a CinemaEventModel. It fills a header with either a
 * video preview or a blurred image, then the poster, title and genre, info rows, the description
 * with a tickets button, and a comments area. build casts the model and runs the builders in a
 * fixed order. Header loads report back through two Picasso Target inner classes that show or hide
 * the header layout. The activity given to onAttach must implement
 * EventDetailsFragmentInteraction. The click handlers read ids that the builders stored in view
 * tags and pass them to that listener. Bus registration in inflate is paired with unregistration
 * in onDestroyView.
 */
package com.quadelor.main.events.views

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager

import butterknife.BindView
import butterknife.OnClick

import com.quadelor.main.ApiManager
import com.quadelor.main.R
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.getStringTag
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.events.details.EventDetailsFragment
import com.quadelor.main.events.model.CinemaEventModel
import com.quadelor.main.events.model.EventSimpleModel
import com.quadelor.main.events.model.IEventModel
import com.quadelor.main.feedback.FeedbackSmallFragment
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.utils.BlurEffect
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.framework.utils.ScreenParams
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.widget.TitleValueView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

@InjectContent(R.layout.view_event_details_phone)
open class EventCinemaDetailsView : AbstractEventDetailsView() {

    /**
     * Picasso holds Target objects only weakly, so keeping both targets in fields keeps them alive
     * until their callbacks run.
     */
    protected val headerImageTarget = HeaderImageTarget()
    protected val headerVideoTarget = HeaderVideoTarget()

    /**
     * Assigned in onAttach and null before that, so every use goes through a safe call.
     */
    protected var listener: EventDetailsFragment.EventDetailsFragmentInteraction? = null

    @JvmField @BindView(R.id.header_view_layout) var headerViewLayout: RelativeLayout? = null
    @JvmField @BindView(R.id.header_view) var headerView: ImageView? = null
    @JvmField @BindView(R.id.alpha_black_layer) var alphaLayer: ImageView? = null
    @JvmField @BindView(R.id.poster_image_view) var posterImageView: ImageView? = null
    @JvmField @BindView(R.id.title_text_view) var titleTextView: TextView? = null
    @JvmField @BindView(R.id.sub_title_text_view) var subTitleTextView: TextView? = null
    @JvmField @BindView(R.id.information_container) var informationContainer: LinearLayout? = null
    @JvmField @BindView(R.id.description_text_view) var descriptionTextView: TextView? = null
    @JvmField @BindView(R.id.description_container) var descriptionContainer: LinearLayout? = null
    @JvmField @BindView(R.id.youtube_play_button) var youtubePlayButton: ImageView? = null
    @JvmField @BindView(R.id.buy_tickets) var buyTickets: Button? = null
    @JvmField @BindView(R.id.all_comments) var openAllComments: View? = null
    @JvmField @BindView(R.id.comment_write) var writeCommentButton: FloatingActionButton? = null
    @JvmField @BindView(R.id.comments_layout) var commentsLayout: View? = null
    @JvmField @BindView(R.id.scrollable_view) var scrollView: NestedScrollView? = null

    /**
     * Stays null until the poster load succeeds, and remains null when the model has no poster
     * icon.
     */
    private var icon: Bitmap? = null

    override fun getIcon(): Bitmap? = icon
    protected fun setIcon(icon: Bitmap?) {
        this.icon = icon
    }

    override fun onAttach(activity: Activity, manager: FragmentManager) {
        super.onAttach(activity, manager)
        // Throws if the host activity does not implement the interaction interface, so the view
        // cannot run without a place to send clicks.
        listener = activity as? EventDetailsFragment.EventDetailsFragmentInteraction
                ?: throw IllegalStateException("Activity must implement EventDetailsFragmentInteraction")
    }

    override fun inflate(context: BaseActivity): View {
        // Registers before inflating; onDestroyView unregisters, so inflate and onDestroyView must
        // stay paired.
        BusProvider.register(this)
        return super.inflate(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.unregister(this)
    }

    override fun build(model: IEventModel) {
        // Throws ClassCastException for any other model type. After the cast, model is smart-cast,
        // which lets it be passed to buildCommentsView as an EventSimpleModel.
        val simpleModel = model as CinemaEventModel
        buildHeaderView(simpleModel)
        buildTitleView(simpleModel)
        buildInformationView(simpleModel)
        buildDescriptionView(simpleModel)
        buildCommentsView(model)
    }

    private fun buildHeaderView(model: CinemaEventModel) {
        // Video takes priority over an image. If the model has neither, no load starts and the
        // header keeps the layout's own visibility.
        if (model.hasVideo()) {
            buildVideoHeader(model)
        } else if (model.hasImage()) {
            buildImageHeader(model)
        }
        buildPosterImage(model)
    }

    private fun buildVideoHeader(model: CinemaEventModel) {
        // hasVideo is already true on this path, so the header view is always shown here.
        UIController.switchViewState(headerView, model.hasVideo())
        UIController.switchViewState(youtubePlayButton, true)

        // The header is 250dp tall and the full screen width. For example, at a density of 2 it is
        // 500px high, and the placeholder uses the same size.
        val height = dpToPixels(250f).toInt()
        val width = ScreenParams.getScreenWidth(context!!)
        val placeHolder = PlaceHolders.whiteRect(width, height)
        if (youtubePlayButton != null) {
            // onYouTubePlayButtonClick reads this tag back through getStringTag to know which
            // video to open.
            youtubePlayButton?.tag = model.videoId
        }

        // Goes to headerVideoTarget, which shows the preview unblurred.
        Picasso.get()
            .load(model.videoPreviewUrl)
            .error(placeHolder)
            .placeholder(placeHolder)
            .resize(width, height)
            .centerCrop()
            .into(headerVideoTarget)

    }

    private fun buildImageHeader(model: CinemaEventModel) {
        UIController.switchViewState(headerView, model.hasImage())
        UIController.switchViewState(youtubePlayButton, false)

        val height = dpToPixels(250f).toInt()
        val width = ScreenParams.getScreenWidth(context!!)
        val placeHolder = PlaceHolders.whiteRect(width, height)

        // Goes to headerImageTarget, which blurs the bitmap before showing it.
        Picasso.get()
            .load(model.iconForBlur)
            .error(placeHolder)
            .placeholder(placeHolder)
            .resize(width, height)
            .centerCrop()
            .into(headerImageTarget)
    }

    private fun buildPosterImage(model: CinemaEventModel) {
        // Hides the poster view entirely when there is no icon URL.
        posterImageView?.isVisible = model.icon.isNotEmpty()
        if (model.icon.isNotEmpty()) {
            // The poster is decoded at 120x185dp so it matches the poster slot.
            val height = dpToPixels(185f).toInt()
            val width = dpToPixels(120f).toInt()
            val placeHolder = PlaceHolders.whiteRect(width, height)

            Picasso.get()
                .load(model.icon)
                .error(placeHolder)
                .placeholder(placeHolder)
                .resize(width, height)
                .centerCrop()
                .into(posterImageView, object : Callback {
                    override fun onSuccess() {
                        // The loaded bitmap becomes what getIcon returns.
                        if (posterImageView != null &&
                            posterImageView?.drawable != null
                        ) {
                            setIcon(
                                (posterImageView?.drawable as BitmapDrawable)
                                    .bitmap
                            )
                        }
                    }

                    // On failure the error placeholder stays visible and the stored icon is left
                    // as it was.
                    override fun onError(e: Exception) {}
                })

            posterImageView?.setOnClickListener {
                // Opens the gallery with a single image, starting at index 0.
                listener?.onOpenGallery(arrayListOf(model.icon), 0)
            }
        }
    }

    private fun buildTitleView(model: CinemaEventModel) {
        if (model.name.isNotNullOrEmpty()) {
            titleTextView?.text = model.name
        }
        if (model.genre.isNotNullOrEmpty()) {
            subTitleTextView?.text = model.genre
        }

        // Text is only set when present, so a hidden view may still hold text from earlier; the
        // visibility toggle is what keeps it off screen.
        UIController.switchViewState(titleTextView, model.name.isNotNullOrEmpty())
        UIController.switchViewState(subTitleTextView, model.genre.isNotNullOrEmpty())
    }

    private fun buildInformationView(model: CinemaEventModel) {
        if (model.producer.isNotNullOrEmpty()) {
            // Rows are appended in the order producer, actors, budget, duration. The container is
            // never cleared here, so calling build a second time appends duplicate rows.
            informationContainer?.addView(addSection(getString(R.string.producer), model.producer))
        }

        if (model.actors.isNotNullOrEmpty()) {
            informationContainer?.addView(addSection(getString(R.string.actors), model.actors))
        }

        if (model.budget.isNotNullOrEmpty()) {
            informationContainer?.addView(addSection(getString(R.string.budget), model.budget))
        }

        // getFilmDuration is evaluated twice, once for the check and once for the row value.
        if (model.getFilmDuration(context!!).isNotNullOrEmpty()) {
            informationContainer?.addView(
                addSection(
                    getString(R.string.duration),
                    model.getFilmDuration(context!!)
                )
            )
        }

        // Clears only the final row's divider. For example, if only producer and budget are
        // present, the budget row loses its divider.
        removeLastDividerFromInfoContainer()
    }

    protected fun removeLastDividerFromInfoContainer() {
        // Throws if the container is not bound, and does nothing when it has no children.
        if (informationContainer!!.childCount > 0) {
            val lastSection =
                informationContainer?.getChildAt(informationContainer!!.childCount - 1)
            if (lastSection is TitleValueView) {
                (informationContainer?.getChildAt(informationContainer!!.childCount - 1) as TitleValueView)
                    .showDivider = false
            }
        }
    }

    private fun buildDescriptionView(model: CinemaEventModel) {
        if (model.description.isNotNullOrEmpty()) {
            descriptionTextView?.text = model.description
        }

        UIController.switchViewState(descriptionContainer, model.description.isNotNullOrEmpty())
        // The tickets button appears only when a tickets URL exists.
        UIController.switchViewState(buyTickets, model.ticketsUrl.isNotNullOrEmpty())

        if (model.ticketsUrl.isNotNullOrEmpty()) {
            buyTickets?.setOnClickListener {
                // The click is silently ignored when the context is not a CISBaseActivity.
                if (context is CISBaseActivity) {
                    (context as CISBaseActivity).onOpenWebSite(model.ticketsUrl)
                }
            }
        }
    }

    protected fun buildCommentsView(model: EventSimpleModel?) {
        if (model != null) {
            // These tags carry the event id to onWriteComment and onOpenAllComments.
            writeCommentButton?.tag = model.id
            openAllComments?.tag = model.id

            // The "all comments" link shows only for more than three comments: a count of 4 shows
            // it, a count of 3 hides it.
            UIController.switchViewState(openAllComments, model.commentCount > 3)
            UIController.switchViewState(commentsLayout, model.hasComments())

            // Swaps a fresh small-comments fragment into the container. commitAllowingStateLoss
            // lets this run even after the activity saved its state, at the cost that the change
            // may not survive a restore. fragmentManager must be set, or this throws.
            fragmentManager!!
                .beginTransaction()
                .replace(
                    R.id.small_comments_container,
                    FeedbackSmallFragment.getInstance(
                        model.id,
                        ApiManager.Comments.PageType.EVENTS.toString()
                    )
                )
                .commitAllowingStateLoss()
        } else {
            // A null model leaves the comments section hidden.
            disableComments()
        }
    }

    private fun disableComments() {
        commentsLayout?.visibility = View.GONE
    }

    /**
     * Reverses disableComments, making the comments section visible again.
     */
    override fun showCommentsView() {
        commentsLayout?.visibility = View.VISIBLE
    }

    @OnClick(R.id.youtube_play_button)
    fun onYouTubePlayButtonClick(view: View) {
        // Returns without calling the listener when the tag yields no string.
        listener?.onOpenVideo(view.getStringTag() ?: return)
    }

    @OnClick(R.id.comment_write)
    fun onWriteComment(view: View) {
        listener?.onWriteComment(view.getStringTag() ?: return)
    }

    @OnClick(R.id.all_comments)
    fun onOpenAllComments(view: View) {
        listener?.onOpenAllComments(view.getStringTag() ?: return)
    }

    /**
     * Every row starts with its divider on; removeLastDividerFromInfoContainer later turns it off
     * for the final row. Rows use a white selector background but are not clickable.
     */
    private fun addSection(title: String, value: String): TitleValueView {
        val section = TitleValueView(context!!)
        section.background = drawable(R.drawable.white_selector)
        section.isClickable = false
        section.setTitle(title)
        section.setValue(value)
        section.showDivider = true
        return section
    }

    /**
     * Hides the header layout while loading and on failure. On success it shows a blurred copy of
     * the bitmap, using radius 25. Each callback first checks that the activity is not finishing
     * and that both header views are bound.
     */
    protected inner class HeaderImageTarget : Target {
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            if (context != null && !context!!.isFinishing
                && headerViewLayout != null
                && headerView != null
            ) {
                headerViewLayout?.visibility = View.GONE
            }
        }

        override fun onBitmapFailed(e: java.lang.Exception?, errorDrawable: Drawable?) {
            if (context != null && !context!!.isFinishing
                && headerViewLayout != null
                && headerView != null
            ) {
                headerViewLayout?.visibility = View.GONE
            }
        }

        /**
         * Only this callback also rejects a null bitmap before blurring.
         */
        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            if (context != null && !context!!.isFinishing && bitmap != null &&
                headerViewLayout != null && headerView != null) {
                headerViewLayout?.visibility = View.VISIBLE
                headerView?.setImageBitmap(
                    BlurEffect.fastblur(
                        context!!,
                        bitmap,
                        25
                    )
                )
            }
        }
    }

    /**
     * Applies the same guards and hide-on-load and hide-on-failure behavior as HeaderImageTarget,
     * but shows the bitmap without blurring and does not check it for null.
     */
    protected inner class HeaderVideoTarget : Target {
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            if (context != null && !context!!.isFinishing &&
                headerViewLayout != null &&
                headerView != null
            ) {
                headerViewLayout?.visibility = View.GONE
            }
        }

        override fun onBitmapFailed(e: java.lang.Exception?, errorDrawable: Drawable?) {
            if (context != null && !context!!.isFinishing &&
                headerViewLayout != null &&
                headerView != null
            ) {
                headerViewLayout?.visibility = View.GONE
            }
        }

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            if (context != null && !context!!.isFinishing &&
                headerViewLayout != null &&
                headerView != null
            ) {
                headerViewLayout?.visibility = View.VISIBLE
                headerView?.setImageBitmap(bitmap)
            }
        }
    }
}
