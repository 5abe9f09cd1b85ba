/*
 * Shows one real-estate listing from an EstateModel: a collapsing header with the first photo, an
 * optional photo strip, title and date, contact, information and description sections, a banner
 * and a phone button. When the view is created, fillUI builds each section by adding
 * TitleValueView rows only for model fields that have text, and updateUIVisibility then hides the
 * parts that stayed empty. Photo taps, email taps, the phone button and share choices go to the
 * hosting activity through EstateDetailsFragmentInteraction. Map taps start SimpleMapActivity
 * directly. The header photo loads asynchronously through Picasso into HeaderTarget, which also
 * keeps the bitmap so that content sharing can attach it.
 */
package com.quadelor.main.estate

import android.app.Activity
import android.content.Intent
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat

import butterknife.BindView
import butterknife.OnClick

import com.quadelor.main.R
import com.quadelor.main.banners.BannerManager
import com.quadelor.main.banners.BannerPlace
import com.quadelor.main.banners.views.BannerCarouselView
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.themeColorDrawable
import com.quadelor.main.common.events.OnBottomDialogElementSelectedEvent
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.map.SimpleMapActivity
import com.quadelor.main.common.models.GeoPoint
import com.quadelor.main.common.span.ViewUtils
import com.quadelor.main.common.view.adapter.OnImageClickListener
import com.quadelor.main.common.view.adapter.PhotoAdapter
import com.quadelor.main.common.view.base.BaseFragment
import com.quadelor.main.common.view.dialog.BottomSheetDialog.BottomSheetDialog
import com.quadelor.main.common.view.dialog.BottomSheetDialog.DialogShareElementsProvider
import com.quadelor.main.estate.model.EstateModel
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectLayout
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.widget.TitleValueView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.otto.Subscribe
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import me.grantland.widget.AutofitHelper

import org.lucasr.twowayview.TwoWayView

@InjectLayout(R.layout.fragment_estate_details)
class EstateDetailsFragment : BaseFragment() {

    /* Variables */

    @Arg("model") @State("model") var model: EstateModel? = null
    /**
     * Kept in a field so the Picasso target stays reachable for as long as the asynchronous header
     * load runs.
     */
    private val headerTarget = HeaderTarget()
    /**
     * Set only when the host activity implements the interface, otherwise it stays null; it is
     * cleared in onDetach so no callback reaches a detached activity.
     */
    private var listener: EstateDetailsFragmentInteraction? = null
    /**
     * Last header bitmap delivered by HeaderTarget; it stays null until a load succeeds, so
     * content sharing may send no image.
     */
    private var icon: Bitmap? = null

    /**
     * Forwards gallery taps with the full photo list and the tapped index, and drops them silently
     * while no listener is attached.
     */
    private val photoListener = OnImageClickListener { photos, position ->
        listener?.onImageClick(photos, position)
    }

    /**
     * Views bound with ButterKnife; the builders below dereference them with !!, so they must run
     * only after binding, as they do from onViewCreated.
     */
    @JvmField @BindView(R.id.coordinator_layout) var mainLayout: CoordinatorLayout? = null
    @JvmField @BindView(R.id.phone_button) var phoneButton: FloatingActionButton? = null
    @JvmField @BindView(R.id.header_view) var headerImage: ImageView? = null
    @JvmField @BindView(R.id.header_view_layout) var headerImageLayout: RelativeLayout? = null
    @JvmField @BindView(R.id.toolbar) var toolbar: Toolbar? = null
    @JvmField @BindView(R.id.collapsing_toolbar) var toolbarCollapsingLayout: CollapsingToolbarLayout? = null
    @JvmField @BindView(R.id.appbar) var appBarLayout: AppBarLayout? = null
    @JvmField @BindView(R.id.banner_container) var bannerContainer: LinearLayout? = null
    @JvmField @BindView(R.id.photo_layout) var photoLayout: TwoWayView? = null
    @JvmField @BindView(R.id.details_title_text_view) var titleTextView: TextView? = null
    @JvmField @BindView(R.id.details_date_text_view) var dateTextView: TextView? = null
    @JvmField @BindView(R.id.description_text_view) var descriptionTextView: TextView? = null
    @JvmField @BindView(R.id.estate_description_container) var descriptionContainer: LinearLayout? = null
    @JvmField @BindView(R.id.estate_contacts_container) var contactsContainer: LinearLayout? = null
    @JvmField @BindView(R.id.estate_information_container) var informationContainer: LinearLayout? = null

    /* Life cycle */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment never gets onCreateOptionsMenu, and the share action would not
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is EstateDetailsFragmentInteraction) {
            listener = activity
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar(toolbar)
        // Set after initToolbar so the title is applied to a toolbar that is already set up.
        toolbarCollapsingLayout!!.title = resources.getString(R.string.title_estate)
        // The sections are filled before the icon colour handling is installed, so the toolbar
        // setup comes first and the content follows.
        fillUI()
        initCollapsingToolbarIconColorChange(toolbarCollapsingLayout, appBarLayout, toolbar)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_share, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The isAdded check keeps activity!! from running while the fragment is detached.
                if (isAdded) {
                    activity!!.finish()
                }
            }
            R.id.share -> {
                // Builds the share choices and shows them in a bottom sheet; the chosen element is
                // handled in onShareDialogItemSelected.
                val sheetMap = DialogShareElementsProvider.getInstance(getString(R.string.share_ad), context!!).elementsList
                BottomSheetDialog.newInstances(sheetMap, fragmentManager!!)
            }
        }
        // The super result is returned for every item, including the two handled here.
        return super.onOptionsItemSelected(item)
    }

    /* Methods */

    private fun fillUI() {
        if (model != null) {
            // The header is always filled from the first photo, but the strip appears only with
            // more than one medium photo; with exactly one, that photo shows only in the header.
            if (model!!.hasPhoto()) {
                updateHeaderView()
                //adding photo to photo layout
                if (model!!.mediumPhotos.size > 1) {
                    photoLayout!!.visibility = View.VISIBLE
                    photoLayout!!.setItemMargin(1)
                    photoLayout!!.adapter = PhotoAdapter(activity!!, model!!.mediumPhotos, photoListener)
                }
            } else {
                // Without photos the strip is hidden and the header shows the estate placeholder,
                // so the header layout is still visible.
                photoLayout!!.visibility = View.GONE
                headerImageLayout!!.visibility = View.VISIBLE
                headerImage!!.setImageDrawable(drawable(R.drawable.placeholder_estate))
            }
            // All builders run before updateUIVisibility, because it decides visibility from the
            // child counts the builders leave in the containers.
            buildTitle()
            buildContactsSection()
            buildInformationSection()
            buildDescriptionSection()
            addBanner()
            updateUIVisibility()
        }
    }

    private fun buildTitle() {
        // Lets the title text shrink to fit its view instead of being cut off.
        AutofitHelper.create(titleTextView!!)
        val title = model!!.buildTitle()
        // Empty values leave the views unchanged; updateUIVisibility hides them afterwards, using
        // the same checks.
        if (title.isNotNullOrEmpty()) {
            titleTextView!!.text = title
        }
        val date = model!!.buildDate()
        if (date.isNotNullOrEmpty()) {
            dateTextView!!.text = date
        }
    }

    private fun buildContactsSection() {
        if (model!!.contactName.isNotNullOrEmpty()) {
            val title = getString(R.string.contact_face)
            val sectionView = addSection(title, model!!.contactName, R.drawable.ic_person, false)
            contactsContainer!!.addView(sectionView)
        }
        // validate email
        if ((model!!.email.isNotNullOrEmpty()) && (Patterns.EMAIL_ADDRESS.matcher(model!!.email).matches())) {
            val title = getString(R.string.email)
            val sectionView = addSection(title, model!!.email, R.drawable.ic_mail, true)
            contactsContainer!!.addView(sectionView)
        }
        if (model!!.address.isNotNullOrEmpty()) {
            // With valid map data the address becomes a clickable row titled with show_on_map;
            // that title is what the click handler in addSection tests for, so changing it changes
            // the routing.
            if (model!!.isValidDataForMap) {
                val title = getString(R.string.show_on_map)
                val sectionView = addSection(title, model!!.address, R.drawable.ic_location_2, true)
                contactsContainer!!.addView(sectionView)
            } else {
                val title = getString(R.string.section_address)
                val sectionView = addSection(title, model!!.address, R.drawable.ic_location_2, false)
                contactsContainer!!.addView(sectionView)
            }

        }
    }

    private fun buildInformationSection() {
        // Each field that has text adds one non-clickable row without an icon, in a fixed order;
        // empty or null fields add nothing.
        if (model!!.region.isNotNullOrEmpty()) {
            val title = getString(R.string.region)
            val sectionView = addSection(title, model!!.region, null, false)
            informationContainer!!.addView(sectionView)
        }
        if (model!!.estateType.isNotNullOrEmpty()) {
            val title = getString(R.string.title_estate)
            val sectionView = addSection(title, model!!.estateType, null, false)
            informationContainer!!.addView(sectionView)
        }
        if (model!!.type.isNotNullOrEmpty()) {
            val title = getString(R.string.type)
            val sectionView = addSection(title, model!!.type, null, false)
            informationContainer!!.addView(sectionView)
        }
        if (model!!.roomsCount.isNotNullOrEmpty()) {
            val title = getString(R.string.rooms)
            val sectionView = addSection(title, model!!.roomsCount, null, false)
            informationContainer!!.addView(sectionView)
        }
        if (model!!.totalArea.isNotNullOrEmpty()) {
            val title = getString(R.string.square)
            val sectionView = addSection(title, model!!.totalArea, null, false)
            informationContainer!!.addView(sectionView)
        }
        if (model!!.operation.isNotNullOrEmpty()) {
            val title = getString(R.string.operation)
            val sectionView = addSection(title, model!!.operation, null, false)
            informationContainer!!.addView(sectionView)
        }
        if (model!!.condition.isNotNullOrEmpty()) {
            val title = getString(R.string.state)
            val sectionView = addSection(title, model!!.condition, null, false)
            informationContainer!!.addView(sectionView)
        }
        if (model!!.floor.isNotNullOrEmpty()) {
            val title = getString(R.string.floor)
            val sectionView = addSection(title, model!!.floor, null, false)
            informationContainer!!.addView(sectionView)
        }
        if (model!!.building.isNotNullOrEmpty()) {
            val title = getString(R.string.building)
            val sectionView = addSection(title, model!!.building, null, false)
            informationContainer!!.addView(sectionView)
        }
        if (model!!.destination.isNotNullOrEmpty()) {
            val title = getString(R.string.destination)
            val sectionView = addSection(title, model!!.destination, null, false)
            informationContainer!!.addView(sectionView)
        }
    }

    private fun buildDescriptionSection() {
        if (model!!.description.isNotNullOrEmpty()) {
            // The formatted description is shown, although the check above looks at the raw
            // description.
            val description = model!!.formattedDescription
            val spannable = SpannableString(description)
            descriptionTextView!!.text = ViewUtils.showLink(spannable)
            // Needed so that the link spans made by ViewUtils.showLink respond to taps.
            descriptionTextView!!.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun updateHeaderView() {
        // A header tap opens the gallery at index 0; it calls listener with !!, unlike
        // photoListener.
        headerImageLayout!!.setOnClickListener { listener!!.onImageClick(model!!.mediumPhotos, 0) }

        val maxWidth = displayWidth
        // The height is a float: 787.5 pixels, for example, becomes 787 after toInt below, and
        // centerCrop fills display width by that height.
        val maxHeight = dpToPixels(300f)

        Picasso.get()
                .load(if (model!!.mediumPhotos[0].isNotNullOrEmpty()) model!!.mediumPhotos[0] else "nothing")
                .error(R.drawable.placeholder_estate)
                .placeholder(requireContext().themeColorDrawable(R.attr.mainBackgroundColor))
                .resize(maxWidth, maxHeight.toInt())
                .centerCrop()
                .into(headerTarget)
    }

    private fun updateUIVisibility() {
        UIController.switchViewState(titleTextView, model!!.buildTitle().isNotNullOrEmpty())
        UIController.switchViewState(dateTextView, model!!.buildDate().isNotNullOrEmpty())
        // A container is shown only when it holds more than one child: a childCount of 1 hides it,
        // and 2 shows it.
        UIController.switchViewState(contactsContainer, contactsContainer!!.childCount > 1)
        UIController.switchViewState(informationContainer, informationContainer!!.childCount > 1)
        UIController.switchViewState(descriptionContainer, model!!.description.isNotNullOrEmpty())

        // The button is removed from the layout rather than hidden, so onPhoneButtonClick cannot
        // fire for a listing without phones.
        if (!model!!.hasPhones()) mainLayout!!.removeView(phoneButton)
    }

    private fun addSection(title: String, value: String?, resourceIcon: Int?, clickable: Boolean): TitleValueView {
        val view = TitleValueView(activity!!)
        // Each row gets its own drawable from the resources, with the white_selector background.
        view.background = ResourcesCompat.getDrawable(context!!.resources, R.drawable.white_selector, null)
        if (resourceIcon != null) view.setIconImage(resourceIcon)
        view.title = title
        view.value = value
        view.setShowDivider(true)

        // Only clickable rows get a handler, so the email and map rows react to taps while the
        // information rows do not.
        if (clickable) {
            view.setOnClickListener { clickedView ->
                var viewItem = clickedView as TitleValueView
                // Rows are told apart only by a case-insensitive title match with show_on_map;
                // every other clickable row is treated as the email row, and its value, or an
                // empty string, is sent to onEmailSectionClick.
                if (viewItem.title.equals(getString(R.string.show_on_map), ignoreCase = true)) {
                    val data = model?.createDataForMap()
                    val dataList = ArrayList<GeoPoint<*>>()
                    // When createDataForMap gives null, the map still opens, with an empty point
                    // list.
                    if (data != null) dataList.add(data)

                    val intent = Intent(activity, SimpleMapActivity::class.java)
                    intent.putParcelableArrayListExtra(GeoPoint.GEO_POINTS, dataList)
                    startActivity(intent)
                } else {
                    listener?.onEmailSectionClick(viewItem.value ?: "")
                }
            }
        }
        return view
    }

    private fun addBanner() {
        // Nothing is added when no banner info exists for this place and device type; a null
        // context returns from addBanner before a view is built.
        BannerManager.getBannerInfo(BannerPlace.ESTATE_DETAILS, isTop = false, isTablet = isTablet)?.let {
                val bannerView = BannerCarouselView(context ?: return).apply {
                        setBanners(it)
                    }
                bannerContainer?.addView(bannerView)
            }
    }

    @OnClick(R.id.phone_button)
    fun onPhoneButtonClick() {
        // Passes every phone of the listing, so the host can choose or dial among them.
        listener!!.onPhoneButtonClick(model!!.phones.toTypedArray())
    }

    @Subscribe
    fun onShareDialogItemSelected(event: OnBottomDialogElementSelectedEvent) {
        val id = event.id
        // SHARE_LINK shares only the text, while SHARE_CONTENT also attaches icon, which is null
        // until the header has loaded; other ids are ignored.
        if (id == DialogShareElementsProvider.SHARE_LINK) {
            if (listener != null && model != null) listener!!.onShare(model!!.shareText, null)
        } else if (id == DialogShareElementsProvider.SHARE_CONTENT) {
            if (listener != null && model != null) listener!!.onShare(model!!.shareText, icon)
        }
    }

    /* Helper class */

    interface EstateDetailsFragmentInteraction {
        /**
         * Callbacks the host activity must implement to receive this fragment's user actions.
         */
        fun onShare(text: String, image: Bitmap?)

        fun onEmailSectionClick(email: String)

        fun onPhoneButtonClick(phones: Array<String>)

        fun onImageClick(imagesUrl: List<String>, position: Int)
    }

    companion object {
        fun getInstance(model: EstateModel): EstateDetailsFragment {
            val fragment = EstateDetailsFragment()

            val args = Bundle()
            // The key "model" must match the @Arg name on the model field for the argument to be
            // read back.
            args.putParcelable("model", model)

            fragment.arguments = args
            return fragment
        }
    }

    private inner class HeaderTarget : Target {

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            // Loads finish asynchronously and may arrive after the activity is finishing or the
            // views are unbound, so each callback checks both before touching anything.
            if (activity != null && !activity!!.isFinishing) {
                if (headerImageLayout != null && headerImage != null) {
                    headerImageLayout!!.visibility = View.VISIBLE
                    headerImage!!.setImageBitmap(bitmap)
                }
                // The bitmap is kept for sharing even if the header views are no longer bound.
                icon = bitmap
            }
        }

        /**
         * The header is shown with the request's error placeholder.
         */
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            if (activity != null && !activity!!.isFinishing) {
                if (headerImageLayout != null && headerImage != null) {
                    headerImageLayout!!.visibility = View.VISIBLE
                    headerImage!!.setImageDrawable(errorDrawable)
                }
            }
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            if (activity != null && !activity!!.isFinishing) {
                if (headerImageLayout != null && headerImage != null) {
                    // Only the header container is shown here; the placeholder drawable that
                    // Picasso passes in is not set on the image.
                    headerImageLayout!!.visibility = View.VISIBLE
                }
            }
        }
    }
}
