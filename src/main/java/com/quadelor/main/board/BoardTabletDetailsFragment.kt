/*
 * Shows one board model on a tablet layout: title, details text, a description with clickable
 * links, a horizontal photo strip, a phone button and a list of contact and email sections. The
 * model comes in under the "model" argument written by getInstance. onViewCreated sets up the
 * toolbar and then calls fillUI, which fills the views and builds the section views into
 * infoViewContainer. buildInfoForConfiguration then places those sections for the current
 * orientation, and it places the same views again after a rotation without rebuilding them. Phone,
 * photo, section and share actions go to the host activity only when it implements
 * BoardDetailsFragmentInteraction.
 */
package com.quadelor.main.board

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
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

import butterknife.BindView
import butterknife.OnClick

import com.quadelor.main.R
import com.quadelor.main.board.model.BoardModel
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
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.otto.Subscribe
import com.squareup.picasso.Picasso

import org.lucasr.twowayview.TwoWayView

@InjectLayout(R.layout.fragment_board_details_tablet)
class BoardTabletDetailsFragment : BaseFragment() {

    @JvmField @BindView(R.id.title_text_view) var titleLabel: TextView? = null
    @JvmField @BindView(R.id.date_text_view) var dateLabel: TextView? = null

    @JvmField @BindView(R.id.description) var descriptionTextView: TextView? = null
    @JvmField @BindView(R.id.coordinator_layout) var mainLayout: CoordinatorLayout? = null
    @JvmField @BindView(R.id.toolbar) var toolbar: Toolbar? = null
    @JvmField @BindView(R.id.phone_button) var phoneButton: FloatingActionButton? = null
    @JvmField @BindView(R.id.photo_layout) var photoLayout: TwoWayView? = null
    @JvmField @BindView(R.id.full_photo_layout) var fullPhotoLayout: View? = null
    @JvmField @BindView(R.id.btn_all_photos) var allPhotosButton: Button? = null

    @JvmField @BindView(R.id.vertical_container) var verticalContainer: LinearLayout? = null
    @JvmField @BindView(R.id.horizontal_container) var horizontalContainer: LinearLayout? = null
    @JvmField @BindView(R.id.vertical_container_1) var firstPartContainer: LinearLayout? = null
    @JvmField @BindView(R.id.vertical_container_2) var secondPartContainer: LinearLayout? = null

    /**
     * Set only in onAttach when the activity implements the interface; while it is null every
     * forwarded click or share does nothing.
     */
    private var listener: BoardDetailsFragment.BoardDetailsFragmentInteraction? = null
    /**
     * Kept as a field because Picasso holds targets only weakly, so a target with no strong
     * reference could be collected before the bitmap arrives.
     */
    private val target: ImageTarget = ImageTarget()
    /**
     * Section views built by buildInfo; the same instances are moved between the column containers
     * on each orientation change.
     */
    private val infoViewContainer = ArrayList<TitleValueView>()
    /**
     * Null until the first photo loads, and then a content share sends no image.
     */
    private var icon: Bitmap? = null

    /**
     * Filled from the arguments and saved state under the key "model", which must match the key
     * used in getInstance; reading it before injection throws because it is lateinit.
     */
    @Arg("model")
    @State("model")
    protected lateinit var boardModel: BoardModel

    companion object {
        fun getInstance(model: BoardModel): BoardTabletDetailsFragment {
            val fragment = BoardTabletDetailsFragment()
            val bundle = Bundle()
            bundle.putParcelable("model", model)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked, so the share item would never appear.
        setHasOptionsMenu(true)
    }

    /**
     * Runs only when the activity handles configuration changes itself and is not recreated, so
     * the existing sections must be re-placed for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        buildInfoForConfiguration(newConfig.orientation)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_share, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                if (isAdded) {
                    activity?.finish()
                }
            }
            R.id.share -> {
                // The chosen element returns as an OnBottomDialogElementSelectedEvent handled by
                // onShareDialogItemSelected; the !! calls throw if the fragment is detached.
                BottomSheetDialog.newInstances(DialogShareElementsProvider.getInstance(getString(R.string.share_ad), context!!).elementsList, fragmentManager!!)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Colorizing happens after super so the inflated share icon is tinted as well.
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar(toolbar)
        toolbar?.let {
            it.setTitle(resources.getString(R.string.title_board))
        }
        // fillUI needs the bound views, so it runs after super.onViewCreated.
        fillUI()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is BoardDetailsFragment.BoardDetailsFragmentInteraction) {
            listener = activity
        }
    }

    private fun buildInfoForConfiguration(configuration: Int) {
        // With no sections both layouts are hidden and the column containers are left untouched.
        if (infoViewContainer.isEmpty()) {
            verticalContainer?.visibility = View.GONE
            horizontalContainer?.visibility = View.GONE
            return
        }
        // Views are detached from every container first because a view can have only one parent,
        // and addView on an attached view throws IllegalStateException.
        firstPartContainer?.removeAllViews()
        secondPartContainer?.removeAllViews()
        verticalContainer?.removeAllViews()
        if (configuration == Configuration.ORIENTATION_PORTRAIT) {
            horizontalContainer?.visibility = View.GONE
            verticalContainer?.visibility = View.VISIBLE
            for (view in infoViewContainer) {
                verticalContainer?.addView(view)
            }
        } else {
            horizontalContainer?.visibility = View.VISIBLE
            verticalContainer?.visibility = View.GONE
            // Split the sections into two columns, the first one gets the extra item
            val middleSize = Math.ceil((infoViewContainer.size / 2.0)).toInt()
            for (i in 0 until infoViewContainer.size) {
                if (i < middleSize) {
                    firstPartContainer?.addView(infoViewContainer[i])
                } else {
                    secondPartContainer?.addView(infoViewContainer[i])
                }
            }
        }
    }


    private fun fillUI() {
        // The phone button's state depends on whether the model has any phone numbers.
        switchViewState(phoneButton, boardModel.phones.isNotEmpty())
        loadFirstPhoto()
        buildPhotos()
        if (boardModel.title.isNotNullOrEmpty()) {
            titleLabel?.text = boardModel.title
        }
        // The details text replaces the layout's default only when it is neither null nor empty.
        boardModel.generateDetailsInfo().apply {
            if (isNotNullOrEmpty()) {
                dateLabel?.text = this
            }
        }
        if (boardModel.text.isNotNullOrEmpty()) {
            descriptionTextView?.text = ViewUtils.showLink(SpannableString(boardModel.formattedText))
            // Without this movement method, taps on link spans in the description would not be
            // handled.
            descriptionTextView?.movementMethod = LinkMovementMethod.getInstance()
        }
        buildInfo()
    }

    private fun loadFirstPhoto() {
        // The check comes before mediumPhotos[0] is read.
        if (boardModel.withPhoto()) {
            val width = ScreenParams.getScreenWidth(activity!!)
            val height = ScreenParams.getScreenHeight(activity!!)
            val maxSize = Math.max(width, height)

            // Preview takes 40% of the longer screen side with a 3:2 ratio
            val expectedWidth = (maxSize * 0.4).toInt()
            val expectedHeight = (expectedWidth / 1.5).toInt()

            Picasso.get()
                .load(boardModel.mediumPhotos[0])
                .resize(expectedWidth, expectedHeight)
                .centerCrop()
                .into(target)
        }
    }

    private fun buildPhotos() {
        switchViewState(fullPhotoLayout, boardModel.withPhoto())
        switchViewState(allPhotosButton, boardModel.withPhoto() && boardModel.mediumPhotos.size > 1)
        if (boardModel.withPhoto()) {
            photoLayout?.apply {
                // One dp of spacing is converted to pixels for the strip.
                setItemMargin(1f.dpToPixels().toInt())

                photoLayout?.setAdapter(BigPhotoAdapter(activity!! as Context, boardModel.mediumPhotos, photoListener))
            }

            // The button gets its label and click action only with more than one photo; count
            // picks the plural form and also fills the format argument.
            boardModel.mediumPhotos.size.let { count ->
                if (count > 1) {
                    allPhotosButton?.apply {
                        text = activity?.resources?.getQuantityString(R.plurals.photos_count_string, count, count)
                    }
                    allPhotosButton?.setOnClickListener {
                        // The gallery opens at position 0 with the full list of medium photos.
                        listener?.onImageClick(boardModel.mediumPhotos, 0)
                    }
                }
            }
        }
    }


    private fun buildInfo() {
        // Cleared so that calling buildInfo again does not add duplicate sections.
        infoViewContainer.clear()
        if (boardModel.contact.isNotNullOrEmpty()) {
            infoViewContainer.add(addSection(getString(R.string.contact_face), boardModel.contact, R.drawable.ic_person, false))
        }
        if (boardModel.emails.isNotEmpty()) {
            for (email in boardModel.emails) {
                // Addresses that do not match Patterns.EMAIL_ADDRESS are dropped without a
                // section, and each valid one becomes a clickable section.
                if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    infoViewContainer.add(addSection(getString(R.string.email), email, R.drawable.ic_mail, true))
                }
            }
        }
        // The first placement uses the orientation from the current resources, because
        // onConfigurationChanged fires only on later changes.
        buildInfoForConfiguration(activity!!.resources.configuration.orientation)
    }

    @OnClick(R.id.phone_button)
    fun onPhoneButtonClick() {
        listener?.onBoardPhoneButtonClick(boardModel.phones)
    }

    /**
     * This property initializer runs at construction, so the listener already exists when
     * buildPhotos passes it to the adapter.
     */
    private val photoListener = OnImageClickListener { photos, position ->
        listener?.onImageClick(photos, position)
    }

    /**
     * A null iconRes leaves the icon unset. A clickable section reads its value back from the view
     * at click time and passes it on only when both the listener and the value are non-null.
     */
    private fun addSection(title: String, value: String, iconRes: Int?, clickable: Boolean): TitleValueView {
        val sectionView = TitleValueView(activity!! as Context)
        sectionView.setBackground(drawable(R.drawable.white_selector))
        iconRes?.let { sectionView.setIconImage(iconRes) }
        sectionView.setTitle(title)
        sectionView.setValue(value)
        sectionView.setShowDivider(true)
        if (clickable) {
            sectionView.setOnClickListener {
                if (listener != null) {
                    val value = (it as TitleValueView).value
                    if (value != null) {
                        listener!!.onBoardSectionClick(value)
                    }
                }
            }
        }
        return sectionView
    }

    @Subscribe
    fun onShareDialogItemSelected(event: OnBottomDialogElementSelectedEvent) {
        // Any other event id is ignored. SHARE_LINK never sends an image, while SHARE_CONTENT
        // sends icon, which may still be null if the first photo has not loaded.
        when (event.id) {
            DialogShareElementsProvider.SHARE_LINK -> {
                listener?.let { listener?.onShare(boardModel.shareText, null) }
            }
            DialogShareElementsProvider.SHARE_CONTENT -> {
                listener?.let { listener?.onShare(boardModel.shareText, icon) }
            }
        }
    }

    private inner class ImageTarget : SimpleTarget {
        /**
         * The bitmap is stored as given, even if it is null.
         */
        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            icon = bitmap
        }
    }
}
