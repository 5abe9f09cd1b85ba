/*
 * Shows the details screen of one car ad held in an AutoEntity passed in under the "model"
 * argument. After the views are bound, fillUI reads the entity once and fills the header, title,
 * price, date, contact rows and characteristic rows. It then sets section visibility and appends a
 * banner carousel. The header photo loads through Picasso into HeaderTarget, whose callbacks
 * toggle the header, recolor the price and keep the bitmap in mIcon for sharing. Clicks on photos,
 * the email row, the phone button and share-dialog choices go to the host activity through
 * AutoDetailsFragmentInteraction, which is held only between onAttach and onDetach.
 */
package com.quadelor.main.auto

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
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
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import butterknife.BindView
import butterknife.OnClick
import com.quadelor.main.R
import com.quadelor.main.auto.model.AutoEntity
import com.quadelor.main.banners.BannerManager
import com.quadelor.main.banners.BannerPlace
import com.quadelor.main.banners.views.BannerCarouselView
import com.quadelor.main.common.dpToPixels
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
import org.lucasr.twowayview.TwoWayView

@InjectLayout(R.layout.fragment_auto_details)
class AutoDetailsFragment : BaseFragment() {

    /**
     * Set in onAttach only when the host activity implements the interface. It is null before
     * attach, after detach, or for any other host, so every guarded callback below becomes a no-op
     * in those cases.
     */
    private var mListener: AutoDetailsFragmentInteraction? = null

    /**
     * The ad being shown, read from the bundle entry that getInstance writes under the same
     * "model" key. When it is null, fillUI does nothing and the layout keeps its defaults.
     */
    @Arg("model")
    @State("model")
    protected var mModel: AutoEntity? = null

    /**
     * Bound views are nullable, and fillUI dereferences them with !!, so fillUI must only run
     * after binding; onViewCreated is the one place that calls it.
     */
    @JvmField
    @BindView(R.id.coordinator_layout)
    var mMainLayout: CoordinatorLayout? = null
    @JvmField
    @BindView(R.id.appbar)
    var appBarLayout: AppBarLayout? = null
    @JvmField
    @BindView(R.id.toolbar)
    var mToolbar: Toolbar? = null
    @JvmField
    @BindView(R.id.collapsing_toolbar)
    var mToolbarCollapsingLayout: CollapsingToolbarLayout? = null

    @JvmField
    @BindView(R.id.photo_layout)
    var mPhotoLayout: TwoWayView? = null
    @JvmField
    @BindView(R.id.header_view)
    var mHeaderImage: ImageView? = null
    @JvmField
    @BindView(R.id.header_view_layout)
    var mHeaderImageLayout: RelativeLayout? = null
    @JvmField
    @BindView(R.id.banner_container)
    var mBannerContainer: LinearLayout? = null
    @JvmField
    @BindView(R.id.details_title_text_view)
    var mTitleTextView: TextView? = null
    @JvmField
    @BindView(R.id.details_price_text_view)
    var mPriceTextView: TextView? = null
    @JvmField
    @BindView(R.id.details_date_text_view)
    var mDateTextView: TextView? = null
    @JvmField
    @BindView(R.id.auto_contacts_container)
    var mContactsContainer: LinearLayout? = null
    @JvmField
    @BindView(R.id.auto_characters_container)
    var mCharactersContainer: LinearLayout? = null
    @JvmField
    @BindView(R.id.auto_description_container)
    var mDescriptionContainer: LinearLayout? = null
    @JvmField
    @BindView(R.id.description_text_view)
    var mDescriptionTextView: TextView? = null
    @JvmField
    @BindView(R.id.phone_button)
    var mPhoneButton: FloatingActionButton? = null

    /**
     * Kept in a field because Picasso holds targets weakly; a target created inline could be
     * collected before the header load finishes, and its callbacks would never run.
     */
    private val mHeaderTarget = HeaderTarget()

    /**
     * The last header bitmap delivered to onBitmapLoaded, or null until then. The SHARE_CONTENT
     * choice sends it along with the share text.
     */
    private var mIcon: Bitmap? = null

    /**
     * A tap on a gallery thumbnail forwards the whole photo list and the tapped index to the host.
     */
    private val mPhotoListener = OnImageClickListener { photos, position ->
            mListener!!.onImageClick(photos, position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked, so the share item would not
        // appear.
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar and collapsing title are set up before fillUI runs, so the header load
        // starts with the app bar already configured.
        initToolbar(mToolbar)
        mToolbarCollapsingLayout!!.title = resources.getString(R.string.title_auto)
        initCollapsingToolbarIconColorChange(mToolbarCollapsingLayout, appBarLayout, mToolbar)
        fillUI()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_share, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Re-tints the toolbar icons each time the menu is prepared, so the freshly inflated share
        // icon also takes the themed icon color.
        UIController.colorizeToolbarActions(mToolbar, R.attr.toolbarIconColor)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            // Up navigation finishes the whole host activity instead of popping a back stack
            // entry, and it is skipped once the fragment is no longer added.
            android.R.id.home -> if (isAdded) {
                activity!!.finish()
            }

            R.id.share -> {
                // Builds the share entries under the share_ad title. The entry the user picks
                // comes back as an OnBottomDialogElementSelectedEvent to
                // onShareDialogItemSelected, not as a return value here.
                val shareData = DialogShareElementsProvider.getInstance(getString(R.string.share_ad), context!!).elementsList
                BottomSheetDialog.newInstances(shareData, fragmentManager!!)
            }
        }

        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item)
    }

    private fun fillUI() {
        if (mModel != null) {
           // The photo header is used only when the ad has photos and its preview is not the "no
           // car image" link. Otherwise the gallery strip is hidden, a static placeholder is shown
           // and the price turns white so it stays readable over the placeholder.
           if (mModel!!.withPhoto() && mModel!!.previewImage !=   context!!.getString(R.string.link_no_car_image)) {
                updateHeaderView()
                // The thumbnail strip appears only with more than one photo. For example, three
                // photos put photo 0 in the header and all three in the strip, while a single
                // photo appears in the header alone.
                if (mModel!!.mediumPhotos!!.size > 1) {
                    mPhotoLayout!!.visibility = View.VISIBLE
                    mPhotoLayout!!.setItemMargin(1)
                    mPhotoLayout!!.adapter = PhotoAdapter(activity!!, mModel!!.mediumPhotos!!, mPhotoListener)
                }

            } else {
                mPhotoLayout!!.visibility = View.GONE
                mHeaderImageLayout!!.visibility = View.VISIBLE
                mHeaderImage!!.setImageResource(R.drawable.placeholder_auto)
                mPriceTextView!!.setTextColor(ContextCompat.getColor(context!!, R.color.white))
            }
            // The title falls back in order: mark "Audi" with model "A4" gives "Audi A4"; if
            // either part is empty the plain title is used; if that is empty too the view is
            // hidden.
            if (mModel!!.mark.isNotNullOrEmpty() && mModel!!.model.isNotNullOrEmpty()) {

                mTitleTextView!!.text = mModel!!.mark + " " + mModel!!.model
            }else if(mModel!!.title.isNotNullOrEmpty()){
                mTitleTextView!!.text = mModel!!.title
            } else {
                UIController.switchViewState(mTitleTextView,false)
            }
            if (mModel!!.price.isNotNullOrEmpty()) {
                mPriceTextView!!.text = mModel!!.price
            }
            // buildDate is computed here for the text, and updateUIVisibility computes it again to
            // decide visibility.
            val dateText = mModel!!.buildDate()
            if (dateText.isNotNullOrEmpty()) {
                mDateTextView!!.text = dateText
            }
            if (mModel!!.contactName.isNotNullOrEmpty()) {
                mContactsContainer!!.addView(addSection(getString(R.string.contact_face),
                        mModel!!.contactName, R.drawable.ic_person, false))
            }
            // The email row is added only when the value matches Patterns.EMAIL_ADDRESS. It is the
            // only row built as clickable, so onSectionClick only ever receives a validated email.
            if (mModel!!.contactEmail.isNotNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(mModel!!.contactEmail!!).matches()) {
                mContactsContainer!!.addView(addSection(getString(R.string.email),
                        mModel!!.contactEmail, R.drawable.ic_mail, true))
            }
            // Characteristic rows are appended in this fixed order, and any empty field is skipped
            // without leaving a gap.
            if (mModel!!.year.isNotNullOrEmpty()) {
                mCharactersContainer!!.addView(addSection(getString(R.string.production_year),
                        mModel!!.year, null, false))
            }
            if (mModel!!.mileage.isNotNullOrEmpty()) {
                mCharactersContainer!!.addView(addSection(getString(R.string.mileage),
                        mModel!!.mileage, null, false))
            }
            if (mModel!!.transmission.isNotNullOrEmpty()) {
                mCharactersContainer!!.addView(addSection(getString(R.string.transmission),
                        mModel!!.transmission, null, false))
            }
            if (mModel!!.color.isNotNullOrEmpty()) {
                mCharactersContainer!!.addView(addSection(getString(R.string.color),
                        mModel!!.color, null, false))
            }
            // A doors value of "0" is treated like a missing one and adds no row.
            if (mModel!!.doors.isNotNullOrEmpty() && !mModel!!.doors!!.equals("0", true)) {
                mCharactersContainer!!.addView(addSection(getString(R.string.doors_count),
                        mModel!!.doors, null, false))
            }
            if (mModel!!.fuel.isNotNullOrEmpty()) {
                mCharactersContainer!!.addView(addSection(getString(R.string.fuel),
                        mModel!!.fuel, null, false))
            }
            if (mModel!!.bodyType.isNotNullOrEmpty()) {
                mCharactersContainer!!.addView(addSection(getString(R.string.body_type),
                        mModel!!.bodyType, null, false))
            }
            if (mModel!!.driveType.isNotNullOrEmpty()) {
                mCharactersContainer!!.addView(addSection(getString(R.string.drive_type),
                        mModel!!.driveType, null, false))
            }
            if (mModel!!.engineCapacity.isNotNullOrEmpty()) {
                mCharactersContainer!!.addView(addSection(getString(R.string.engine_capacity),
                        mModel!!.engineCapacity, null, false))
            }
            if (mModel!!.options.isNotNullOrEmpty()) {
                mCharactersContainer!!.addView(addSection(getString(R.string.options),
                        mModel!!.options, null, false))
            }
            if (mModel!!.description.isNotNullOrEmpty()) {
                // Emptiness is checked on description, but formattedDescription is what gets
                // displayed. LinkMovementMethod is required for the spans from showLink to respond
                // to taps.
                mDescriptionTextView!!.text = ViewUtils.showLink(SpannableString(mModel!!.formattedDescription) as Spanned)
                mDescriptionTextView!!.movementMethod = LinkMovementMethod.getInstance()
            }
            // Visibility is decided after all rows are added because it counts container children.
            // The banner is appended last.
            updateUIVisibility()
            addBanner()

        }
    }

    private fun addBanner() {
        // A null pack means there is no banner for this place, and then no carousel is added. The
        // context check covers a fragment that has already been detached.
        val bannerPack = BannerManager.getBannerInfo(BannerPlace.AUTO_DETAILS, false, isTablet)
        if (bannerPack != null && context != null){
            val bannerView = BannerCarouselView(context!!)
            bannerView.setBanners(bannerPack)
            mBannerContainer?.let{ it.addView(bannerView)}
        }
    }

    private fun updateHeaderView() {
        // Tapping the header opens the gallery at the first photo; the tap is ignored while no
        // listener is attached.
        mHeaderImageLayout!!.setOnClickListener {
            if (mListener != null) {
                mListener!!.onImageClick(mModel!!.mediumPhotos, 0)
            }
        }
        val width = displayWidth
        // The header is requested at display width by 300dp converted to pixels. For example,
        // 300dp at density 2.0 gives 600px. resize and centerCrop then fill exactly that box.
        val height = 300f.dpToPixels().toInt()
        // This drawable is passed to Picasso.error, so on failure it is delivered to
        // onBitmapFailed, which puts it in the header.
        val errorHolderPlaceHolder = this.drawable(R.drawable.placeholder_auto) {
            PlaceHolders.rect(
                width,
                height,
                themeColor(R.attr.mainBackgroundColor)
            )
        }
        // An empty first photo is replaced by a dummy path so the request falls through to the error drawable
        Picasso.get()
            .load(if (mModel!!.mediumPhotos!![0].isNotNullOrEmpty()) mModel!!.mediumPhotos!![0] else "nothing")
            .error(errorHolderPlaceHolder)
            .placeholder(themeColorDrawable(requireContext(), R.attr.mainBackgroundColor))
            .resize(width, height)
            .centerCrop()
            .into(mHeaderTarget)
    }

    private fun updateUIVisibility() {
        // Price and date stay visible only when their text is non-empty, which matches the
        // conditions fillUI used to set them.
        UIController.switchViewState(mPriceTextView,mModel!!.price.isNotNullOrEmpty()
            )
        UIController.switchViewState(mDateTextView,mModel!!.buildDate().isNotNullOrEmpty()
            )
        // A container is shown only when it has more than one child, so a container holding a
        // single child stays hidden.
        UIController.switchViewState(mContactsContainer,mContactsContainer!!.childCount > 1)
        UIController.switchViewState(mCharactersContainer,mCharactersContainer!!.childCount > 1)
        UIController.switchViewState(mDescriptionContainer,mModel!!.description.isNotNullOrEmpty())
        // With no phones the button is removed from the layout rather than hidden, so
        // onPhoneButtonClick cannot fire for such ads.
        if (!mModel!!.withPhones()) {
            mMainLayout!!.removeView(mPhoneButton)
        }
    }


    /**
     * Builds a title/value row for one of the details containers
     *
     * @param contact     title of the row
     * @param value       value shown under the title
     * @param imageResId  resource id of the icon, or null for none
     * @param isClickable whether a click passes the value to the listener
     */
    private fun addSection(contact: String, value: String?, imageResId: Int?, isClickable: Boolean): TitleValueView {
        // Each call builds a new row that fillUI appends to a container. The white_selector
        // background gives the row its pressed feedback.
        val view = TitleValueView(activity!!)
        view.background = ResourcesCompat.getDrawable(context!!.resources, R.drawable.white_selector, null)
        if (imageResId != null) view.setIconImage(imageResId)
        view.setTitle(contact)
        view.setValue(value)
        view.setShowDivider(true)

        // On click the value is read back from the view itself. A null value returns from the
        // lambda, so no callback happens.
        if (isClickable) view.setOnClickListener {
            if (mListener != null) {
                val email = (it as TitleValueView).value
                mListener!!.onSectionClick(email ?: return@setOnClickListener)
            }
        }
        return view
    }

    @OnClick(R.id.phone_button)
    fun onPhoneButtonClick() {
        if (mListener != null) {
            // Hands the ad's phone list to the host, which decides how to call.
            mListener!!.onPhoneButtonClick(mModel!!.contactPhones)
        }
    }


    /**
     * An Otto subscriber for the bottom sheet's choice. SHARE_LINK shares the text only;
     * SHARE_CONTENT adds mIcon, which is still null if the header bitmap never loaded.
     */
    @Subscribe
    fun onShareDialogItemSelected(event: OnBottomDialogElementSelectedEvent) {
        when (event.id) {
            DialogShareElementsProvider.SHARE_LINK -> if (mListener != null && mModel != null) {
                mListener!!.onShare(mModel!!.shareText, null)
            }
            DialogShareElementsProvider.SHARE_CONTENT -> if (mListener != null && mModel != null) {
                mListener!!.onShare(mModel!!.shareText, mIcon)
            }
        }
    }

    /**
     * Picasso callbacks for the header, each acting only while the activity is alive.
     * onPrepareLoad hides the header; onBitmapLoaded shows the bitmap, stores it in mIcon and
     * turns the price green; onBitmapFailed shows the error drawable and keeps the price white.
     */
    private inner class HeaderTarget : Target {

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            if (activity != null && !activity!!.isFinishing) {
                if (mHeaderImageLayout != null && mHeaderImage != null) {
                    mHeaderImageLayout!!.visibility = View.VISIBLE
                    mHeaderImage!!.setImageBitmap(bitmap)
                }
                // The bitmap is stored for sharing even when the header views are no longer bound.
                mIcon = bitmap
                mPriceTextView!!.setTextColor(ContextCompat.getColor(activity!!, R.color.green_primary))
            }
        }

        override fun onBitmapFailed(e: Exception?, drawable: Drawable?) {
            if (activity != null && !activity!!.isFinishing) {
                if (mHeaderImageLayout != null && mHeaderImage != null) {
                    mHeaderImageLayout!!.visibility = View.VISIBLE
                    mHeaderImage!!.setImageDrawable(drawable)
                }
                mPriceTextView!!.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            }
        }

        override fun onPrepareLoad(drawable: Drawable?) {
            if (activity != null && !activity!!.isFinishing) {
                if (mHeaderImageLayout != null && mHeaderImage != null) {
                    mHeaderImageLayout!!.visibility = View.GONE
                }
                mPriceTextView!!.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            }
        }
    }

    /**
     * The contract a host activity implements to receive shares, phone taps, email taps and photo
     * taps. An activity that does not implement it gets none of these.
     */
    interface AutoDetailsFragmentInteraction {
        fun onShare(text: String, image: Bitmap?)
        fun onPhoneButtonClick(phones: Array<String>)
        fun onSectionClick(email: String)
        fun onImageClick(imagesUrl: List<String>?, position: Int)
    }

    companion object {
        fun getInstance(model: AutoEntity): AutoDetailsFragment {
            val fragment = AutoDetailsFragment()
            val argument = Bundle()
            argument.putParcelable("model", model)
            fragment.arguments = argument
            return fragment
        }
    }
}
