/*
 * Shows one board advertisement from a BoardModel: a header photo or placeholder, a photo strip,
 * the title and info, a linked description, contact rows, a banner carousel and a phone button.
 * onViewCreated sets up the toolbar and calls fillUI, which builds each section and then sets
 * visibility from the model and from the views it just filled. The header photo loads
 * asynchronously through Picasso into HeaderTarget, which shows the header and keeps the bitmap in
 * mIcon for content sharing. Clicks, share choices and phone taps go to the host activity through
 * BoardDetailsFragmentInteraction.
 */
package com.quadelor.main.board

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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import butterknife.BindView
import butterknife.OnClick

import com.quadelor.main.R
import com.quadelor.main.banners.BannerManager
import com.quadelor.main.banners.BannerPlace
import com.quadelor.main.banners.views.BannerCarouselView
import com.quadelor.main.board.model.BoardModel
import com.quadelor.main.common.themeColorDrawable
import com.quadelor.main.common.events.OnBottomDialogElementSelectedEvent
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.span.ViewUtils
import com.quadelor.main.common.view.adapter.OnImageClickListener
import com.quadelor.main.common.view.adapter.PhotoAdapter
import com.quadelor.main.common.view.base.BaseFragment
import com.quadelor.main.common.view.dialog.BottomSheetDialog.BottomSheetDialog
import com.quadelor.main.common.view.dialog.BottomSheetDialog.DialogShareElementsProvider
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectLayout
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.PlaceHolders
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

@InjectLayout(R.layout.fragment_board_details)
class BoardDetailsFragment : BaseFragment() {

    /**
     * Uses the same "model" key that getInstance stores with putParcelable. When it is null,
     * fillUI builds nothing and the screen stays as inflated.
     */
    @Arg("model")
    @State("model")
    protected var boardModel: BoardModel? = null

    @BindView(R.id.board_coordinator_layout)
    @JvmField
    var mainLayout: CoordinatorLayout? = null

    @BindView(R.id.appbar)
    @JvmField
    var appBarLayout: AppBarLayout? = null

    @BindView(R.id.toolbar)
    @JvmField
    var toolbar: Toolbar? = null

    @BindView(R.id.collapsing_toolbar)
    @JvmField
    var toolbarCollapsingLayout: CollapsingToolbarLayout? = null

    @BindView(R.id.board_header_view)
    @JvmField
    var headerImage: ImageView? = null

    @BindView(R.id.board_header_view_layout)
    @JvmField
    var headerImageLayout: RelativeLayout? = null

    @BindView(R.id.board_photo_layout)
    @JvmField
    var photoLayout: TwoWayView? = null

    @BindView(R.id.board_details_title_text_view)
    @JvmField
    var titleTextView: TextView? = null

    @BindView(R.id.board_details_info_text_view)
    @JvmField
    var infoTextView: TextView? = null

    @BindView(R.id.board_content_layout)
    @JvmField
    var contentContainer: LinearLayout? = null

    @BindView(R.id.board_content_text_view)
    @JvmField
    var contentTextView: TextView? = null

    @BindView(R.id.board_contacts_container)
    @JvmField
    var contactsContainer: LinearLayout? = null

    @BindView(R.id.banner_container)
    @JvmField
    var bannerContainer: LinearLayout? = null

    @BindView(R.id.board_phone_button)
    @JvmField
    var phoneButton: FloatingActionButton? = null

    /**
     * Stays null when the host activity does not implement the interface. Every callback uses a
     * safe call, so clicks are then ignored.
     */
    private var listener: BoardDetailsFragmentInteraction? = null
    /**
     * Set only when the header bitmap loads. Until then SHARE_CONTENT shares the text with a null
     * image.
     */
    private var mIcon: Bitmap? = null
    /**
     * Kept in a field because Picasso holds targets only weakly. A target created inline could be
     * garbage-collected before its callbacks run.
     */
    private val headerTarget = HeaderTarget()

    private val mPhotoListener = OnImageClickListener { photos, position ->
        listener?.onImageClick(photos, position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the share item never appears.
        setHasOptionsMenu(true)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is BoardDetailsFragmentInteraction) {
            listener = activity
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initToolbar(toolbar)
        toolbarCollapsingLayout?.setTitle(resources.getString(R.string.title_board))

        // Runs after initToolbar and before the collapsing-toolbar colour setup, so the header
        // views already have their content when that setup runs.
        fillUI()

        initCollapsingToolbarIconColorChange(toolbarCollapsingLayout, appBarLayout, toolbar)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_share, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // isAdded guards the activity!! call, which would throw if the fragment were detached.
            android.R.id.home -> if (isAdded) activity!!.finish()
            R.id.share -> {
                val title = getString(R.string.share_ad)
                // The handler onShareDialogItemSelected below compares event IDs against constants
                // from this same provider.
                val elements = DialogShareElementsProvider.getInstance(title, context!!).elementsList
                BottomSheetDialog.newInstances(elements, fragmentManager!!)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun fillUI() {
        if (boardModel != null) {
            initHeaderView()
            // Only boards with photos load a remote header. Without photos, initHeaderView has
            // already set the static placeholder.
            if (boardModel!!.withPhoto()) updateHeaderView()

            buildHeaderInfo()
            buildDescription()
            buildContacts()

            // Must run after the build steps, because it counts the children that buildContacts
            // added to contactsContainer.
            updateUIVisibility()
            addBanner()
        }
    }

    private fun buildHeaderInfo() {
        val model = boardModel!!
        if (model.title.isNotNullOrEmpty()) {
            // Autofit is attached only when a title exists. Otherwise updateUIVisibility hides the
            // view.
            AutofitHelper.create(titleTextView!!)
            titleTextView!!.text = model.title
        }

        infoTextView!!.text = model.generateDetailsInfo()
    }

    private fun buildDescription() {
        val model = boardModel!!
        if (model.text.isNotNullOrEmpty()) {
            val descr = model.formattedText
            // ViewUtils.showLink turns links in the text into spans. LinkMovementMethod is
            // required for those spans to respond to taps.
            contentTextView!!.text = ViewUtils.showLink(SpannableString(descr))
            contentTextView!!.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun buildContacts() {
        val model = boardModel!!
        if (model.contact.isNotNullOrEmpty()) {
            val title = getString(R.string.contact_face)
            // The contact person row is not clickable. Only email rows pass true and forward their
            // value through onSectionClick.
            val view = addSection(title, model.contact!!, R.drawable.ic_person, false)
            contactsContainer!!.addView(view)
        }

        if (model.emails != null) {
            if (!model.emails.isEmpty()) {
                for (email in model.emails) {
                    // Addresses that fail Patterns.EMAIL_ADDRESS are skipped silently. A duplicate
                    // address that passes produces a second row.
                    if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        val title = getString(R.string.email)
                        val view = addSection(title, email, R.drawable.ic_mail, true)
                        contactsContainer!!.addView(view)
                    }
                }
            }
        }
    }

    private fun updateUIVisibility() {
        val model = boardModel!!
        UIController.switchViewState(titleTextView, model.title.isNotNullOrEmpty())
        UIController.switchViewState(infoTextView, model.generateDetailsInfo().isNotNullOrEmpty())
        UIController.switchViewState(contentContainer, model.text.isNotNullOrEmpty())
        // The container is shown only when it holds more than one child view, counting any
        // children declared in the layout.
        UIController.switchViewState(contactsContainer, contactsContainer!!.childCount > 1)

        // The button is removed from the layout, not just hidden. onPhoneButtonClick therefore
        // cannot fire for boards without phones.
        if (model.phones == null || model.phones.size == 0) {
            mainLayout!!.removeView(phoneButton)
        }
    }

    private fun updateHeaderView() {
        headerImageLayout!!.setOnClickListener {
            listener?.onImageClick(boardModel!!.mediumPhotos, 0)
        }

        // Measuring with unspecified specs gives the header's natural height before layout.
        // Together with the display width, this sets the size Picasso resizes and crops to.
        headerImageLayout!!.measure(0, 0)
        val maxWidth = displayWidth
        val maxHeight = headerImageLayout!!.measuredHeight

        val placeHolder = drawable(R.drawable.placeholder_ads) { PlaceHolders.whiteRect(maxWidth, maxHeight) }

        // If the first medium photo URL is null or empty, load still receives a non-empty string.
        // The failure then arrives in onBitmapFailed with the error placeholder.
        val photoUrl = if (boardModel!!.mediumPhotos[0].isNotNullOrEmpty())
            boardModel!!.mediumPhotos[0]
        else
            "nothing"

        // The theme-coloured drawable shows while loading. placeHolder is shown on error, and both
        // results are delivered to headerTarget rather than directly to an ImageView.
        Picasso.get().load(photoUrl)
                .placeholder(themeColorDrawable(requireContext(), R.attr.mainBackgroundColor))
                .error(placeHolder)
                .resize(maxWidth, maxHeight)
                .centerCrop()
                .into(headerTarget)
    }

    private fun initHeaderView() {
        val model = boardModel!!

        if (model.withPhoto()) {
            // The strip appears only for two or more photos. With exactly one photo, photoLayout
            // keeps the visibility set in the layout and only the header shows the image.
            if (model.mediumPhotos.size > 1) {
                photoLayout!!.visibility = View.VISIBLE
                photoLayout!!.setItemMargin(1)
                photoLayout!!.setAdapter(PhotoAdapter(activity!!, model.mediumPhotos, mPhotoListener))
            }
        } else {
            // No photos: the strip is hidden and the header is made visible with a static
            // placeholder, since no Picasso load will reveal it.
            photoLayout!!.visibility = View.GONE
            headerImageLayout!!.visibility = View.VISIBLE
            headerImageLayout!!.measure(0, 0)
            headerImage!!.setImageDrawable(drawable(R.drawable.placeholder_estate))
        }
    }

    private fun addSection(title: String, value: String, icon: Int, isClickable: Boolean): TitleValueView {
        val view = TitleValueView(activity!!)
        view.background = drawable(R.drawable.white_selector)
        view.setIconImage(icon)
        view.setTitle(title)
        view.setValue(value)
        view.setShowDivider(true)

        // Only clickable rows report their value through onSectionClick. Non-clickable rows still
        // use the selector background.
        if (isClickable) {
            view.setOnClickListener { onSectionClick(view) }
        }

        return view
    }

    private fun addBanner() {
        val bannerInfos = BannerManager.getBannerInfo(BannerPlace.BOARD_DETAILS, false, isTablet)

        // The context check avoids building the carousel once the fragment is detached. A null
        // banner list adds nothing.
        if (bannerInfos != null && context != null) {
            val view = BannerCarouselView(context!!)
            view.setBanners(bannerInfos)
            bannerContainer?.addView(view)
        }
    }

    fun onSectionClick(valueView: TitleValueView) {
        // A row without a value sends an empty string rather than null.
        listener?.onBoardSectionClick(valueView.value ?: "")
    }

    @OnClick(R.id.board_phone_button)
    fun onPhoneButtonClick() {
        // The null check guards the non-null List parameter. Otherwise the boardModel!! would
        // already throw when there is no model.
        if (boardModel!!.phones != null) {
            listener?.onBoardPhoneButtonClick(boardModel!!.phones)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-runs the header load so the image is resized to the display width after rotation.
        // This also sets the header click listener again.
        if (boardModel != null && boardModel!!.withPhoto()) updateHeaderView()
    }

    @Subscribe
    fun onShareDialogItemSelected(event: OnBottomDialogElementSelectedEvent) {
        val selectedItemId = event.id
        // SHARE_LINK sends only the text. SHARE_CONTENT adds mIcon, which is null if the header
        // bitmap has not loaded.
        if (selectedItemId == DialogShareElementsProvider.SHARE_LINK) {
            if (boardModel != null) listener?.onShare(boardModel!!.shareText, null)
        } else if (selectedItemId == DialogShareElementsProvider.SHARE_CONTENT) {
            if (boardModel != null) listener?.onShare(boardModel!!.shareText, mIcon)
        }
    }

    /**
     * Implemented by the host activity, which onAttach checks. Every user action on this screen
     * leaves the fragment through these methods.
     */
    interface BoardDetailsFragmentInteraction {
        fun onShare(text: String, image: Bitmap?)

        fun onBoardPhoneButtonClick(phones: List<String>)

        fun onBoardSectionClick(email: String)

        fun onImageClick(imagesUrl: List<String>, position: Int)
    }

    /**
     * onPrepareLoad hides the header while a load is pending. The success and failure callbacks
     * show it again, each first checking that the activity is alive and the views are bound.
     */
    private inner class HeaderTarget : Target {
        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            val activity = activity
            if (activity != null && !activity.isFinishing) {
                if (headerImageLayout != null && headerImage != null) {
                    headerImageLayout!!.visibility = View.VISIBLE
                    headerImage!!.setImageBitmap(bitmap)
                }
                // Stored even if the header views are unbound, as long as the activity is not
                // finishing, so sharing can still use the image.
                mIcon = bitmap
            }
        }

        override fun onBitmapFailed(e: Exception?, placeHolder: Drawable?) {
            val activity = activity
            if (activity != null && !activity.isFinishing && headerImageLayout != null && headerImage != null) {
                headerImageLayout!!.visibility = View.VISIBLE
                headerImage!!.setImageDrawable(placeHolder)
            }
        }

        override fun onPrepareLoad(placeHolder: Drawable?) {
            val activity = activity
            if (activity != null && !activity.isFinishing && headerImageLayout != null && headerImage != null) {
                headerImageLayout!!.visibility = View.GONE
            }
        }
    }

    companion object {

        fun getInstance(model: BoardModel): BoardDetailsFragment {
            val fragment = BoardDetailsFragment()
            val arg = Bundle()
            arg.putParcelable("model", model)
            fragment.arguments = arg
            return fragment
        }
    }
}
