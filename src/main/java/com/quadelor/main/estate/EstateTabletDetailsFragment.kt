/*
 * Shows one real estate listing in a tablet layout, using the EstateModel passed in the arguments.
 * When the view is created, fillUI runs build steps that fill the header, the photo strip and the
 * description, and collect TitleValueView rows in infoViewContainer. buildInfoForConfiguration
 * then places those rows: one column in portrait, two columns otherwise, and it runs again on each
 * configuration change. The first photo is loaded through Picasso into ImageTarget, which keeps
 * the bitmap as icon for sharing. Photo, phone, email and share actions go to the host activity
 * when it implements EstateDetailsFragment.EstateDetailsFragmentInteraction; map rows start
 * SimpleMapActivity directly.
 */
package com.quadelor.main.estate

import android.app.Activity
import android.content.Intent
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
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.events.OnBottomDialogElementSelectedEvent
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.map.SimpleMapActivity
import com.quadelor.main.common.models.GeoPoint
import com.quadelor.main.common.simplifiers.SimpleTarget
import com.quadelor.main.common.span.ViewUtils
import com.quadelor.main.common.view.adapter.BigPhotoAdapter
import com.quadelor.main.common.view.adapter.OnImageClickListener
import com.quadelor.main.common.view.base.BaseFragment
import com.quadelor.main.common.view.dialog.BottomSheetDialog.BottomSheetDialog
import com.quadelor.main.common.view.dialog.BottomSheetDialog.DialogShareElementsProvider
import com.quadelor.main.estate.model.EstateModel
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

@InjectLayout(R.layout.fragment_auto_details_tablet)
class EstateTabletDetailsFragment : BaseFragment() {

    /**
     * The key matches the one getInstance uses. fillUI skips everything when this is null, but
     * every build step dereferences it with !!, so they may only run behind that check.
     */
    @Arg("model")
    @State("model")
    protected var model: EstateModel? = null

    @BindView(R.id.coordinator_layout)
    lateinit var mainLayout: CoordinatorLayout

    @BindView(R.id.toolbar)
    @JvmField
    var toolbar: Toolbar? = null

    @BindView(R.id.full_photo_layout)
    @JvmField
    var fullPhotoLayout: View? = null

    @BindView(R.id.photo_layout)
    @JvmField
    var photoLayout: TwoWayView? = null

    @BindView(R.id.btn_all_photos)
    @JvmField
    var allPhotosButton: Button? = null

    @BindView(R.id.auto_title_text_view)
    @JvmField
    var titleTextView: TextView? = null

    @BindView(R.id.auto_price_text_view)
    @JvmField
    var priceTextView: TextView? = null

    @BindView(R.id.auto_date_text_view)
    @JvmField
    var dateTextView: TextView? = null

    @BindView(R.id.options)
    @JvmField
    var optionsTextView: TitleValueView? = null

    @BindView(R.id.vertical_container)
    @JvmField
    var verticalContainer: LinearLayout? = null

    @BindView(R.id.horizontal_container)
    @JvmField
    var horizontalContainer: LinearLayout? = null

    @BindView(R.id.description)
    @JvmField
    var descriptionTextView: TextView? = null

    @BindView(R.id.phone_button)
    @JvmField
    var mPhoneButton: FloatingActionButton? = null

    @BindView(R.id.vertical_container_1)
    @JvmField
    var firstPartContainer: LinearLayout? = null

    @BindView(R.id.vertical_container_2)
    @JvmField
    var secondPartContainer: LinearLayout? = null

    /**
     * Stays null until the first photo has loaded, and always stays null for listings without
     * photos. It is passed to onShare for SHARE_CONTENT, so sharing before the load finishes sends
     * null.
     */
    private var icon: Bitmap? = null
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, and a local one
     * could be collected before the load completes.
     */
    private val target = ImageTarget()

    /**
     * Set only when the attached activity implements the interface, and cleared on detach. Every
     * callback checks it for null, so without such a host the actions quietly do nothing.
     */
    private var listener: EstateDetailsFragment.EstateDetailsFragmentInteraction? = null

    /**
     * Refilled by the build methods in fillUI for each view; their call order is the display order.
     */
    private val infoViewContainer = ArrayList<TitleValueView>()

    /**
     * Given to BigPhotoAdapter. It forwards the full photo list and the tapped position to the
     * host.
     */
    private val photoListener = OnImageClickListener { photos, position ->
        listener?.onImageClick(photos, position)
    }

    /**
     * Sends all phone numbers of the model as an array and relies on model being set.
     */
    @OnClick(R.id.phone_button)
    internal fun onPhoneButtonClick() {
        if (listener != null) {
            listener!!.onPhoneButtonClick(model!!.phones.toTypedArray())
        }
    }

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        // Without this the fragment's share menu from onCreateOptionsMenu would not be added.
        setHasOptionsMenu(true)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-lays the rows that already exist for the new orientation instead of rebuilding them
        // from the model.
        buildInfoForConfiguration(newConfig.orientation)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar(toolbar)
        toolbar?.title = resources.getString(R.string.title_estate)
        // Runs after the view hierarchy exists, because every build step writes into the bound
        // views.
        fillUI()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Any other activity leaves listener null.
        if (activity is EstateDetailsFragment.EstateDetailsFragmentInteraction) {
            listener = activity
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_share, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                if (isAdded)
                    // The isAdded check keeps activity!! from being reached while the fragment is
                    // detached.
                    activity!!.finish()
            }
            R.id.share -> {
                val text = getString(R.string.share_ad)
                // The user's choice comes back as an event in onShareDialogItemSelected, not as a
                // return value here.
                val elements = DialogShareElementsProvider.getInstance(text, context!!).elementsList
                BottomSheetDialog.newInstances(elements, fragmentManager!!)
            }
        }
        // Both handled items still return the superclass result.
        return super.onOptionsItemSelected(item)
    }

    private fun fillUI() {
        // Cleared first so that a second fillUI call does not add every row twice.
        infoViewContainer.clear()
        if (model != null) {
            optionsTextView!!.visibility = View.GONE

            loadFirstPhoto()
            buildPhotos()
            buildTitle()
            // Contacts are built before information, so contact rows come first in the list and in
            // both layouts.
            buildContactsSection()
            buildInformationSection()
            buildDescriptionSection()

            // Initial placement of the rows. Later placements come from onConfigurationChanged.
            buildInfoForConfiguration(activity!!.resources.configuration.orientation)
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private fun loadFirstPhoto() {
        // Example: on a 1280×800 screen, dimension is 512 and height is 341, because 512 / 1.5 =
        // 341.33 and toInt truncates it.
        if (model!!.hasPhoto()) {
            val dm = ScreenParams
            val activity = activity

            val screenWidth = dm.getScreenWidth(activity!!)
            val screenHeight = dm.getScreenHeight(activity)

            // 40% of the larger screen side, with a 3:2 aspect ratio
            val dimension = (Math.max(screenWidth, screenHeight) * 0.4).toInt()

            val height = (dimension / 1.5).toInt()

            // The loaded bitmap only goes into icon through ImageTarget. It is used for sharing,
            // not displayed here.
            Picasso.get().load(model!!.mediumPhotos[0])
                    .resize(dimension, height)
                    .centerCrop()
                    .into(target)
        }
    }

    private fun buildPhotos() {
        switchViewState(fullPhotoLayout, model!!.hasPhoto())

        var hasPhotos = false
        if (model!!.hasPhoto()) {
            // A single photo gives false here, so the all-photos button state follows "more than
            // one photo", not "has photo".
            hasPhotos = model!!.mediumPhotos.size > 1
        }

        switchViewState(allPhotosButton, hasPhotos)

        if (model!!.hasPhoto()) {

            // Converts a 1dp gap into pixels for the spacing between photos.
            photoLayout!!.setItemMargin(dpToPixels(1f).toInt())
            photoLayout!!.adapter = BigPhotoAdapter(activity!!, model!!.mediumPhotos, photoListener)

            val photosCount = model!!.mediumPhotos.size
            if (photosCount > 1) {
                // photosCount is passed both as the plural quantity and as the format argument.
                // With 5 photos, for example, 5 selects the plural form and is also inserted into
                // the text. A tap opens the gallery at the first photo.
                allPhotosButton!!.text = activity!!.resources.getQuantityString(R.plurals.photos_count_string, photosCount, photosCount)
                allPhotosButton!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (listener != null) {
                            listener!!.onImageClick(model!!.mediumPhotos, 0)
                        }
                    }
                })
            }
        }
    }

    private fun buildTitle() {
        // Each header view is set only when its field is non-empty; otherwise it keeps whatever
        // text it already had.
        if (model!!.operation.isNotNullOrEmpty()) {
            titleTextView!!.text = model!!.operation
        }

        if (model!!.price.isNotNullOrEmpty()) {
            priceTextView!!.text = model!!.price
        }

        if (model!!.date.isNotNullOrEmpty()) {
            dateTextView!!.text = model!!.date
        }
    }

    private fun buildContactsSection() {
        if (model!!.contactName.isNotNullOrEmpty()) {
            infoViewContainer.add(addSection(getString(R.string.contact_face), model!!.contactName, R.drawable.ic_person, false))
        }

        // The email row is added only when the value matches Android's EMAIL_ADDRESS pattern. It
        // is clickable, and its click reaches onEmailSectionClick.
        if (model!!.email.isNotNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(model!!.email).matches()) {
            infoViewContainer.add(addSection(getString(R.string.email), model!!.email, R.drawable.ic_mail, true))
        }

        if (model!!.address.isNotNullOrEmpty()) {
            // The row title decides the click behavior later: addSection's handler opens the map
            // only when the title equals the show_on_map string. A clickable address row therefore
            // needs exactly that title.
            if (model!!.isValidDataForMap) {
                infoViewContainer.add(addSection(getString(R.string.show_on_map), model!!.address, R.drawable.ic_location_2, true))
            } else {
                infoViewContainer.add(addSection(getString(R.string.section_address), model!!.address, R.drawable.ic_location_2, false))
            }
        }
    }

    /**
     * Each field adds a non-clickable, icon-less row when it is non-empty, in this fixed order.
     * operation appears both in the header and as a row here.
     */
    private fun buildInformationSection() {
        if (model!!.region.isNotNullOrEmpty()) {
            infoViewContainer.add(addSection(getString(R.string.region), model!!.region, null, false))
        }
        if (model!!.estateType.isNotNullOrEmpty()) {
            infoViewContainer.add(addSection(getString(R.string.title_estate), model!!.estateType, null, false))
        }
        if (model!!.type.isNotNullOrEmpty()) {
            infoViewContainer.add(addSection(getString(R.string.type), model!!.type, null, false))
        }
        if (model!!.roomsCount.isNotNullOrEmpty()) {
            infoViewContainer.add(addSection(getString(R.string.rooms), model!!.roomsCount, null, false))
        }
        if (model!!.totalArea.isNotNullOrEmpty()) {
            infoViewContainer.add(addSection(getString(R.string.square), model!!.totalArea, null, false))
        }
        if (model!!.operation.isNotNullOrEmpty()) {
            infoViewContainer.add(addSection(getString(R.string.operation), model!!.operation, null, false))
        }
        if (model!!.condition.isNotNullOrEmpty()) {
            infoViewContainer.add(addSection(getString(R.string.state), model!!.condition, null, false))
        }
        if (model!!.floor.isNotNullOrEmpty()) {
            infoViewContainer.add(addSection(getString(R.string.floor), model!!.floor, null, false))
        }
        if (model!!.building.isNotNullOrEmpty()) {
            infoViewContainer.add(addSection(getString(R.string.building), model!!.building, null, false))
        }
        if (model!!.destination.isNotNullOrEmpty()) {
            infoViewContainer.add(addSection(getString(R.string.destination), model!!.destination, null, false))
        }
    }

    private fun buildDescriptionSection() {
        if (model!!.description.isNotNullOrEmpty()) {
            // The check is on description, but formattedDescription is what is shown.
            // LinkMovementMethod makes the link spans produced by ViewUtils.showLink respond to
            // taps.
            descriptionTextView!!.setText(ViewUtils.showLink(SpannableString(model!!.formattedDescription)))
            descriptionTextView!!.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * configuration is an orientation constant. With no rows, both layouts are hidden.
     */
    private fun buildInfoForConfiguration(configuration: Int) {
        if (infoViewContainer.isEmpty()) {
            verticalContainer!!.visibility = View.GONE
            horizontalContainer!!.visibility = View.GONE
        } else {
            // A View can have only one parent, and addView throws on a view that is already
            // attached. All three containers are therefore emptied before the same row views are
            // added again.
            firstPartContainer!!.removeAllViews()
            secondPartContainer!!.removeAllViews()
            verticalContainer!!.removeAllViews()

            if (configuration == Configuration.ORIENTATION_PORTRAIT) {
                horizontalContainer!!.visibility = View.GONE
                verticalContainer!!.visibility = View.VISIBLE

                for (view in infoViewContainer) {
                    verticalContainer!!.addView(view)
                }
            } else {
                horizontalContainer!!.visibility = View.VISIBLE
                verticalContainer!!.visibility = View.GONE

                // The first column gets the extra row. For example, 5 rows split 3/2, 4 rows split
                // 2/2, and 1 row splits 1/0.
                val splitAt = Math.ceil(infoViewContainer.size / 2.0).toInt()

                for (i in infoViewContainer.indices) {
                    if (i < splitAt) {
                        firstPartContainer!!.addView(infoViewContainer[i])
                    } else {
                        secondPartContainer!!.addView(infoViewContainer[i])
                    }
                }
            }
        }
    }


    /**
     * Creates one row. A null iconRes leaves the row without an icon, and only rows built with
     * clickable true get a click handler.
     */
    private fun addSection(title: String, value: String?, iconRes: Int?, clickable: Boolean): TitleValueView {
        val section = TitleValueView(activity!!)
        section.background = drawable(R.drawable.white_selector)
        if (iconRes != null) {
            section.setIconImage(iconRes)
        }
        section.setTitle(title)
        section.setValue(value)
        section.setShowDivider(true)

        if (clickable) {
            section.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val titleValueView = v as TitleValueView
                    // The action is chosen by comparing the row title, ignoring case, with the
                    // show_on_map string. Any other clickable row is treated as the email row.
                    if (titleValueView.title.equals(getString(R.string.show_on_map), ignoreCase = true)) {
                        val model = model
                        // When createDataForMap returns null, the map activity still starts, but
                        // with an empty point list.
                        val point = model?.createDataForMap()
                        val points = ArrayList<GeoPoint<*>>()
                        if (point != null) {
                            points.add(point)
                        }

                        val mapIntent = Intent(activity, SimpleMapActivity::class.java)
                        mapIntent.putParcelableArrayListExtra(GeoPoint.GEO_POINTS, points)
                        startActivity(mapIntent)
                    } else {
                        if (listener != null) {
                            // A null value is sent as an empty string.
                            listener!!.onEmailSectionClick(titleValueView.value ?: "")
                        }
                    }
                }
            })
        }

        return section
    }

    /**
     * Handles the bottom-sheet choice made from the share menu item. SHARE_LINK passes no image,
     * SHARE_CONTENT passes icon, and any other id is ignored.
     */
    @Subscribe
    fun onShareDialogItemSelected(event: OnBottomDialogElementSelectedEvent) {
        val elementId = event.id
        if (elementId == DialogShareElementsProvider.SHARE_LINK) {
            if (listener != null) {
                if (model != null && listener != null) {
                    listener!!.onShare(model!!.shareText, null)
                }
            }
        } else if (elementId == DialogShareElementsProvider.SHARE_CONTENT) {
            if (listener != null) {
                if (model != null && listener != null) {
                    listener!!.onShare(model!!.shareText, icon)
                }
            }
        }
    }

    /**
     * Only the success callback is overridden here; it stores the bitmap in the fragment's icon
     * field.
     */
    private inner class ImageTarget : SimpleTarget {

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            icon = bitmap
        }
    }

    companion object {

        fun getInstance(model: EstateModel): EstateTabletDetailsFragment {
            val fragment = EstateTabletDetailsFragment()
            val bundle = Bundle()
            bundle.putParcelable("model", model)
            fragment.arguments = bundle
            return fragment
        }
    }
}
