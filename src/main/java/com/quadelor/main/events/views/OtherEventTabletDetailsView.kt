/*
 * Fills a tablet event-details layout from an event model. build casts the model and then sets up,
 * in turn, the poster, the description, the session info, the place button and the comments. Each
 * step shows or hides its views according to whether the matching model field has text. Clicks go
 * to the hosting activity through the listener captured in onAttach, so onAttach must run before
 * build. The poster bitmap is kept for getIcon once Picasso reports a successful load.
 */
package com.quadelor.main.events.views

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager

import butterknife.BindView
import butterknife.OnClick

import com.quadelor.main.ApiManager
import com.quadelor.main.R
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.events.details.EventDetailsFragment
import com.quadelor.main.events.model.EventSimpleModel
import com.quadelor.main.events.model.IEventModel
import com.quadelor.main.events.model.OtherEventModel
import com.quadelor.main.feedback.FeedbackSmallFragment
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.framework.utils.UIController
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

@InjectContent(R.layout.view_other_event_tablet_details)
class OtherEventTabletDetailsView : AbstractEventDetailsView() {

    /**
     * Returns null until Picasso's onSuccess has stored the poster bitmap. It stays null when the
     * model has no icon.
     */
    override fun getIcon(): Bitmap? {
        return icon
    }

    @JvmField
    @BindView(R.id.date_text_view)
    var mDateLabel: TextView? = null

    @JvmField
    @BindView(R.id.price_text_view)
    var mPriceLabel: TextView? = null

    @JvmField
    @BindView(R.id.info_container)
    var mInfoContainer: LinearLayout? = null

    @JvmField
    @BindView(R.id.title_text_view)
    var mTitleLabel: TextView? = null

    @JvmField
    @BindView(R.id.description_text_view)
    var mDescriptionLabel: TextView? = null

    @JvmField
    @BindView(R.id.place_text_view)
    var mPlaceLabel: TextView? = null

    @JvmField
    @BindView(R.id.buy_tickets)
    var mBuyTickets: Button? = null

    @JvmField
    @BindView(R.id.all_comments)
    var mOpenAllComments: View? = null

    @JvmField
    @BindView(R.id.poster_image_view)
    var mPosterImageView: ImageView? = null

    @JvmField
    @BindView(R.id.btn_place)
    var mPlaceButton: Button? = null

    @JvmField
    @BindView(R.id.comments_layout)
    var mCommentsLayout: View? = null

    /**
     * Assigned only in onAttach. initButton's click handler dereferences it with !!, so that
     * handler relies on onAttach having run first.
     */
    private var mListener: EventDetailsFragment.EventDetailsFragmentInteraction? = null

    @JvmField
    @BindView(R.id.comment_write)
    var mWriteCommentButton: FloatingActionButton? = null

    private var icon: Bitmap? = null

    override fun onAttach(activity: Activity, manager: FragmentManager) {
        super.onAttach(activity, manager)
        // Any host that does not implement the interaction interface is rejected with
        // IllegalStateException, so after a successful attach the listener is non-null.
        if (activity is EventDetailsFragment.EventDetailsFragmentInteraction) {
            mListener = activity
        } else {
            throw IllegalStateException("Activity must implement EventDetailsFragmentInteraction")
        }
    }

    /**
     * The same model must be both an OtherEventModel and an EventSimpleModel; either cast fails
     * with ClassCastException otherwise.
     */
    override fun build(model: IEventModel) {
        val mModel = model as OtherEventModel
        buildPosterImage(mModel)
        buildDescription(mModel)
        buildInfo(mModel)
        initButton(mModel)
        buildCommentsView(model as EventSimpleModel)
    }

    private fun buildPosterImage(mModel: OtherEventModel) {
        // With an empty icon the view is hidden and nothing is loaded or made clickable, so
        // getIcon keeps returning null.
        mPosterImageView?.isVisible = mModel.icon.isNotEmpty()
        if (mModel.icon.isNotEmpty()) {
            // The poster is resized and center-cropped to 170 by 245 dp, converted to pixels. A
            // white rectangle of that same size is shown both while loading and when the load
            // fails.
            val targetHeight = 245f.dpToPixels().toInt()
            val targetWidth = 170f.dpToPixels().toInt()
            val placeHolder = PlaceHolders.whiteRect(targetWidth, targetHeight)
            Picasso.get().load(mModel.icon)
                    .error(placeHolder).placeholder(placeHolder)
                    .resize(targetWidth, targetHeight).centerCrop()
                    .into(mPosterImageView!!, object : Callback {
                        override fun onSuccess() {
                            // Keep the loaded poster bitmap so it can be returned by getIcon()
                            if (mPosterImageView != null && mPosterImageView!!.drawable != null) icon = (mPosterImageView!!.drawable as BitmapDrawable).bitmap
                        }

                        // On failure the error placeholder stays visible and icon keeps its
                        // previous value.
                        override fun onError(e: Exception) {}
                    })
            // The gallery receives a one-item list holding the icon URL, with start index 0.
            mPosterImageView?.setOnClickListener { mListener?.onOpenGallery(arrayListOf(mModel.icon), 0) }
        }
    }

    private fun initButton(mModel: OtherEventModel) {
        // Only the first session is used. Its commented value "1" maps to true and any other
        // non-empty value to false. A null first session leaves the button without a listener, and
        // an empty session list switches the button off.
        if (mModel.sessions.isNotEmpty()) {
            val first = mModel.sessions[0]
            val catalogModel = CatalogModel()
            if (first != null) {
                if (first.placeId.isNotNullOrEmpty())
                    catalogModel.id = first.placeId
                if (first.commented.isNotNullOrEmpty())
                    catalogModel.isCommented = first.commented == "1"
                mPlaceButton!!.setOnClickListener { mListener!!.onPlaceSectionClick(catalogModel) }
            }
        } else
            UIController.switchViewState(mPlaceButton, false)
    }

    /**
     * Each label's text is set only when the first session has that field, and its visibility is
     * toggled separately; for example, a missing price hides only the price label. With no
     * sessions the whole info container is hidden instead.
     */
    private fun buildInfo(mModel: OtherEventModel) {
        if (mModel.sessions.isNotEmpty()) {
            val first = mModel.sessions[0]
            if (first.date.isNotNullOrEmpty()) mDateLabel!!.text = first.date
            if (first.price.isNotNullOrEmpty()) mPriceLabel!!.text = first.price
            if (first.placeName.isNotNullOrEmpty()) mPlaceLabel!!.text = first.placeName
            UIController.switchViewState(mDateLabel, first.date.isNotNullOrEmpty())
            UIController.switchViewState(mPriceLabel, first.price.isNotNullOrEmpty())
            UIController.switchViewState(mPlaceLabel, first.placeName.isNotNullOrEmpty())
        } else {
            UIController.switchViewState(mInfoContainer, false)
        }
    }

    private fun buildDescription(mModel: OtherEventModel) {
        if (mModel.name.isNotNullOrEmpty()) mTitleLabel!!.text = mModel.name
        if (mModel.description.isNotNullOrEmpty()) mDescriptionLabel!!.text = mModel.description
        UIController.switchViewState(mTitleLabel, mModel.name.isNotNullOrEmpty())
        UIController.switchViewState(mDescriptionLabel, mModel.description.isNotNullOrEmpty())
        // Buy tickets is visible only when ticketsUrl has text. Its click opens the URL only when
        // the context is a CISBaseActivity and otherwise does nothing.
        UIController.switchViewState(mBuyTickets, mModel.ticketsUrl.isNotNullOrEmpty())
        if (mModel.ticketsUrl.isNotNullOrEmpty()) {
            mBuyTickets!!.setOnClickListener {
                if (context is CISBaseActivity) {
                    (context as CISBaseActivity).onOpenWebSite(mModel.ticketsUrl)
                }
            }
        }
    }

    override fun showCommentsView() {
        mCommentsLayout?.visibility = View.VISIBLE
    }

    protected fun buildCommentsView(simpleModel: EventSimpleModel?) {
        if (simpleModel != null) {

            // Both buttons carry the event id as their tag, which onWriteComment and
            // onOpenAllComments read back through getStringTag.
            mWriteCommentButton!!.tag = simpleModel.id
            mOpenAllComments!!.tag = simpleModel.id
            // All comments appears only above three comments: a count of 4 shows it, while 3 hides
            // it.
            UIController.switchViewState(mOpenAllComments, simpleModel.commentCount > 3)
            UIController.switchViewState(mCommentsLayout, simpleModel.hasComments())

            // replace, rather than add, keeps a single feedback fragment in the container when
            // build runs again. commitAllowingStateLoss lets the commit proceed after the host's
            // state has been saved, at the cost of that change possibly not being restored.
            fragmentManager!!.beginTransaction().replace(R.id.small_comments_container, FeedbackSmallFragment.getInstance(simpleModel.id, ApiManager.Comments.PageType.EVENTS.toString())).commitAllowingStateLoss()
        } else disableComments()
    }

    private fun disableComments() {
        mCommentsLayout?.visibility = View.GONE
    }

    @OnClick(R.id.comment_write)
    fun onWriteComment(view: View) {
        // The !! needs the tag set by buildCommentsView, so it relies on build having run with a
        // non-null model.
        mListener?.onWriteComment(UIController.getStringTag(view)!!)
    }

    @OnClick(R.id.all_comments)
    fun onOpenAllComments(view: View) {
        mListener?.onOpenAllComments(UIController.getStringTag(view)!!)
    }


}
