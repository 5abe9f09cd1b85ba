/*
 * Shows one auto listing in a tablet layout and forwards the user's actions to the hosting
 * activity. getInstance puts the listing into the arguments, and onViewCreated runs fillUI once
 * the views are bound. fillUI starts loading the first photo into mTarget, which keeps the bitmap
 * in mIcon for sharing, then fills the title, the photo strip and the description. It also builds
 * the info section views once and places them by orientation, and onConfigurationChanged places
 * the same views again. Photo taps, the phone button, clickable sections and share choices go to
 * mListener, which is set in onAttach and cleared in onDetach.
 */
package com.quadelor.main.auto

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import butterknife.BindView
import butterknife.OnClick
import com.quadelor.main.R
import com.quadelor.main.auto.AutoDetailsFragment.AutoDetailsFragmentInteraction
import com.quadelor.main.auto.model.AutoEntity
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.events.OnBottomDialogElementSelectedEvent
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.simplifiers.SimpleTarget
import com.quadelor.main.common.span.ViewUtils
import com.quadelor.main.common.view.adapter.BigPhotoAdapter
import com.quadelor.main.common.view.adapter.OnImageClickListener
import com.quadelor.main.common.view.base.BaseFragment
import com.quadelor.main.common.view.dialog.BottomSheetDialog.BottomSheetDialog
import com.quadelor.main.common.view.dialog.BottomSheetDialog.DialogShareElementsProvider
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectLayout
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.ScreenParams
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.widget.TitleValueView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.otto.Subscribe
import com.squareup.picasso.Picasso
import org.lucasr.twowayview.TwoWayView

@InjectLayout(R.layout.fragment_auto_details_tablet)
class AutoDetailsTabletFragment : BaseFragment() {

    @Arg("model")@State("model") protected var mModel: AutoEntity? = null

    @BindView(R.id.coordinator_layout) @JvmField var mMainLayout : CoordinatorLayout? = null

    @BindView(R.id.toolbar) @JvmField var mToolbar : Toolbar? = null
    @BindView(R.id.appbar) @JvmField var appBarLayout: AppBarLayout? = null

    @BindView(R.id.vertical_container) @JvmField var mVerticalContainer : LinearLayout? = null

    @BindView(R.id.horizontal_container) @JvmField var mHorizontalContainer : LinearLayout? = null
    @BindView(R.id.vertical_container_1) @JvmField var mFirstPartContainer : LinearLayout? = null
    @BindView(R.id.vertical_container_2) @JvmField var mSecondPartContainer : LinearLayout? = null

    @BindView(R.id.auto_title_text_view) @JvmField var mTitleTextView : TextView? = null
    @BindView(R.id.auto_price_text_view) @JvmField var mPriceTextView : TextView? = null
    @BindView(R.id.auto_date_text_view) @JvmField var mDateTextView : TextView? = null
    @BindView(R.id.phone_button) @JvmField var mPhoneButton : FloatingActionButton? = null
    @BindView(R.id.options) @JvmField var mOptionsTextView: TitleValueView? = null


    @BindView(R.id.full_photo_layout) @JvmField var mFullPhotoLayout : View? = null
    @BindView(R.id.photo_layout) @JvmField var mPhotoLayout : TwoWayView? = null
    @BindView(R.id.btn_all_photos) @JvmField var mAllPhotosButton : Button? = null

    @BindView(R.id.description) @JvmField var mDescriptionTextView : TextView? = null


    /**
     * Set only when the host activity implements the interface, and each forwarding call checks
     * it, so actions are dropped while detached or under another host.
     */
    private var mListener : AutoDetailsFragmentInteraction? = null

    /**
     * Picasso holds targets weakly, so this field keeps a strong reference alive until the load
     * finishes.
     */
    private val mTarget: ImageTarget = ImageTarget()
    /**
     * Stays null until the first photo has loaded, and is then attached to SHARE_CONTENT shares.
     */
    private var mIcon : Bitmap? = null

    /**
     * Section views are created once per fillUI and then moved between containers on each
     * orientation change.
     */
    private val mInfoViewContainer = ArrayList<TitleValueView>()

    private val mPhotoListener = OnImageClickListener { photos, startPos ->
        mListener?.onImageClick(photos, startPos)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the share action never appears.
        setHasOptionsMenu(true)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        if (activity is AutoDetailsFragmentInteraction) {
            mListener = activity
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the info sections are laid out again; title, photos and description keep their
        // current state.
        buildInfoForConfiguration(newConfig.orientation)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar(mToolbar)
        fillUI()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_share, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        UIController.colorizeToolbarActions(mToolbar, R.attr.toolbarIconColor)
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The isAdded check makes sure activity is non-null before the host is finished.
            android.R.id.home -> if (isAdded) activity!!.finish()
            R.id.share -> {
                // The chosen share option comes back as an OnBottomDialogElementSelectedEvent,
                // which onShareDialogItemSelected handles.
                BottomSheetDialog.newInstances(DialogShareElementsProvider.getInstance(getString(R.string.share_ad), context!!).elementsList, fragmentManager!!)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Portrait shows the info sections in one column, landscape splits them into two columns
    private fun buildInfoForConfiguration(configuration: Int) {
        // With no sections, both layouts are hidden and the method returns before anything is
        // cleared.
        if (mInfoViewContainer.isEmpty()) {
            mVerticalContainer!!.visibility =  View.GONE
            mHorizontalContainer!!.visibility = View.GONE
            return
        }

        // A view can have only one parent, so all three containers are emptied before the same
        // section views are added again; re-adding a view that still has a parent throws.
        mFirstPartContainer!!.removeAllViews()
        mSecondPartContainer!!.removeAllViews()
        mVerticalContainer!!.removeAllViews()

        if (configuration == Configuration.ORIENTATION_PORTRAIT) {
            mHorizontalContainer!!.visibility = View.GONE
            mVerticalContainer!!.visibility =  View.VISIBLE

            for( v in mInfoViewContainer) {
                mVerticalContainer!!.addView(v)
            }
        } else {
            mHorizontalContainer!!.visibility =  View.VISIBLE
            mVerticalContainer!!.visibility =  View.GONE

            // The ceiling puts any odd section in the first column: with 5 sections, indices 0 to
            // 2 go left and 3 to 4 go right, and with 4 sections the split is 2 and 2.
            val firstPart = Math.ceil(mInfoViewContainer.size / 2.0).toInt()
            for (i in 0 until mInfoViewContainer.size) {
                if (i < firstPart) {
                    mFirstPartContainer!!.addView(mInfoViewContainer[i])
                } else {
                    mSecondPartContainer!!.addView(mInfoViewContainer[i])
                }
            }
        }

    }

    private fun fillUI() {
        if (mModel != null) {
            loadFirstPhoto()
            buildTitle()
            buildPhotos()
            // Clearing first stops a repeated fillUI from adding a second copy of every section.
            mInfoViewContainer.clear()
            fillInfo()
            // Sets the first layout from the current orientation; later changes arrive through
            // onConfigurationChanged.
            buildInfoForConfiguration(activity!!.resources.configuration.orientation)
            buildDescription()
        }
        // This runs even without a model, and the same call is repeated in onPrepareOptionsMenu
        // and onResume.
        UIController.colorizeToolbarActions(mToolbar, R.attr.toolbarIconColor)
    }

    // Loads the first photo sized to 40% of the larger screen side with a 3:2 aspect ratio
    private fun loadFirstPhoto() {
        if (mModel!!.withPhoto()) {
            var width = ScreenParams.getScreenWidth(activity!!)
            val height = ScreenParams.getScreenHeight(activity!!)
            // The larger side is used in both orientations, so the size stays the same: 1280x800
            // or 800x1280 gives 1280, then 512 wide and 341 high.
            if (width <= height) {
                width = height
            }

            width = (width * 0.4).toInt()
            val height2 = (width / 1.5).toInt()
            // Only the first medium photo is requested, and the result goes to mTarget for sharing
            // rather than into a visible view.
            Picasso.get()
                    .load(mModel!!.mediumPhotos!![0])
                    .resize(width, height2)
                    .centerCrop()
                    .into(mTarget)
        }
    }

    private fun buildPhotos() {
        switchViewState(mFullPhotoLayout!!, mModel!!.withPhoto())
        // The all-photos button appears only with at least two photos.
        switchViewState(mAllPhotosButton!!, mModel!!.withPhoto() && mModel!!.mediumPhotos!!.size > 1)

        if (mModel!!.withPhoto()) {
            mPhotoLayout!!.setItemMargin(dpToPixels(1f).toInt())
            mPhotoLayout!!.adapter = BigPhotoAdapter(activity!!, mModel!!.mediumPhotos!!, mPhotoListener)

            val imageCounts = mModel!!.mediumPhotos!!.size
            if (imageCounts > 1) {
                // With 3 photos, the plural form for 3 is chosen and 3 is passed as the format
                // argument.
                mAllPhotosButton!!.text = activity!!.resources.getQuantityString(R.plurals.photos_count_string, imageCounts, imageCounts)
                mAllPhotosButton!!.setOnClickListener {
                    if (mListener != null) {
                        // The gallery opens at the first photo, index 0.
                        mListener!!.onImageClick(mModel!!.mediumPhotos, 0)
                    }
                }
            }
        }
    }

    private fun buildTitle() {
        // Mark and model are shown together only when both are non-empty; otherwise the title is
        // used, and with neither the title view is hidden.
        if (mModel!!.mark.isNotNullOrEmpty() && mModel!!.model.isNotNullOrEmpty()) {
            mTitleTextView!!.text = String.format("%s %s", mModel!!.mark, mModel!!.model)
        } else if (mModel!!.title.isNotNullOrEmpty()) {
            mTitleTextView!!.text = mModel!!.title
        } else {
            UIController.switchViewState(mTitleTextView, false)
        }

        // An empty price or date leaves its view with whatever text the layout gives it.
        if (mModel!!.price.isNotNullOrEmpty()) {
            mPriceTextView!!.text = mModel!!.price
        }

        val date = mModel!!.buildDate()

        if (date.isNotNullOrEmpty()) {
            mDateTextView!!.text = date
        }
    }

    private fun fillInfo() {
        // The order of these adds is the display order, and so it decides which sections fall into
        // each landscape column.
        if (mModel!!.contactName.isNotNullOrEmpty()) {
            mInfoViewContainer.add(addSection(getString(R.string.contact_face), mModel!!.contactName,  R.drawable.ic_person, false))
        }

        // An email that fails the platform address pattern is left out entirely. This is the only
        // section built as clickable.
        if (mModel!!.contactEmail.isNotNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(mModel!!.contactEmail!!).matches()) {
            mInfoViewContainer.add(addSection(getString(R.string.email), mModel!!.contactEmail, R.drawable.ic_mail, true))
        }

        if (mModel!!.year.isNotNullOrEmpty()) {
            mInfoViewContainer.add(addSection(getString(R.string.production_year), mModel!!.year, null, false))
        }

        if (mModel!!.mileage.isNotNullOrEmpty()) {
            mInfoViewContainer.add(addSection(getString(R.string.mileage), mModel!!.mileage, null, false))
        }

        if (mModel!!.transmission.isNotNullOrEmpty()) {
            mInfoViewContainer.add(addSection(getString(R.string.transmission), mModel!!.transmission, null, false))
        }

        if (mModel!!.color.isNotNullOrEmpty()) {
            mInfoViewContainer.add(addSection(getString(R.string.color), mModel!!.color, null, false))
        }

        if (mModel!!.doors.isNotNullOrEmpty()) {
            mInfoViewContainer.add(addSection(getString(R.string.doors_count), mModel!!.doors, null, false))
        }

        if (mModel!!.fuel.isNotNullOrEmpty()) {
            mInfoViewContainer.add(addSection(getString(R.string.fuel), mModel!!.fuel, null, false))
        }

        if (mModel!!.bodyType.isNotNullOrEmpty()) {
            mInfoViewContainer.add(addSection(getString(R.string.body_type), mModel!!.bodyType, null, false))
        }

        if (mModel!!.driveType.isNotNullOrEmpty()) {
            mInfoViewContainer.add(addSection(getString(R.string.drive_type), mModel!!.driveType, null, false))
        }

        if (mModel!!.engineCapacity.isNotNullOrEmpty()) {
            mInfoViewContainer.add(addSection(getString(R.string.engine_capacity), mModel!!.engineCapacity, null, false))
        }
    }

    private fun buildDescription() {
        // Options are shown as a TitleValueView value, and the view is hidden when there are none.
        if (mModel!!.options.isNotNullOrEmpty()) {
            mOptionsTextView!!.setValue(mModel!!.options)
        } else {
            mOptionsTextView!!.visibility = View.GONE
        }
        // The check is on description, but formattedDescription is displayed. LinkMovementMethod
        // makes the link spans tappable.
        if (mModel!!.description.isNotNullOrEmpty()) {
            mDescriptionTextView!!.text = ViewUtils.showLink(SpannableString(mModel!!.formattedDescription))
            mDescriptionTextView!!.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * A null iconRes leaves the row without an icon. Only clickable rows get a listener that
     * passes on their value.
     */
    private fun addSection(title: String, value: String?, iconRes: Int?, clickable: Boolean): TitleValueView {
        val v = TitleValueView(activity!!)

        v.background = ResourcesCompat.getDrawable(context!!.resources, R.drawable.white_selector, null)
        if (iconRes != null) {
            v.setIconImage(iconRes)
        }
        v.title = title
        v.setValue(value)
        v.setShowDivider(true)

        if (clickable) {
            v.setOnClickListener { view ->
                if (mListener != null) {
                    // The value is read from the view when it is tapped, and a null value sends no
                    // callback.
                    val value = (view as TitleValueView).value ?: return@setOnClickListener
                    mListener!!.onSectionClick(value)
                }
            }
        }
        return v
    }

    @OnClick(R.id.phone_button)
    fun onPhoneButtonClick() {
        if (mListener != null) {
            mListener!!.onPhoneButtonClick(mModel!!.contactPhones)
        }
    }

    @Subscribe
    fun onShareDialogItemSelected(event: OnBottomDialogElementSelectedEvent) {
        // SHARE_LINK shares the text alone, while SHARE_CONTENT adds mIcon, which is still null if
        // the listing has no photo or the load has not succeeded.
        when (event.id) {
            DialogShareElementsProvider.SHARE_LINK -> {
                if (mListener != null && mModel != null) {
                    mListener!!.onShare(mModel!!.shareText, null)
                }
            }
            DialogShareElementsProvider.SHARE_CONTENT -> {
                if (mListener != null && mModel != null) {
                    mListener!!.onShare(mModel!!.shareText, mIcon)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        UIController.colorizeToolbarActions(mToolbar, R.attr.toolbarIconColor)
    }

    /**
     * Only a successful load is handled here, by keeping the bitmap. The other callbacks do
     * nothing beyond calling SimpleTarget.
     */
    private inner class ImageTarget: SimpleTarget {

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            super.onPrepareLoad(placeHolderDrawable)
        }


        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            mIcon = bitmap
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            super.onBitmapFailed(e, errorDrawable)
        }
    }



    companion object {
        /**
         * Creates the fragment with the listing in its arguments under the "model" key that mModel
         * is read from.
         */
        fun getInstance(model: AutoEntity): AutoDetailsTabletFragment {
            val fragment = AutoDetailsTabletFragment()

            val args = Bundle()
            args.putParcelable("model", model)
            fragment.arguments = args

            return fragment
        }
    }

}
