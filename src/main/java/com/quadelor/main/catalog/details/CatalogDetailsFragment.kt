/*
 * Shows one catalog entry's details, including name, logo, phones, addresses, social links,
 * contacts, description and rating, and routes taps to the hosting activity. The entry arrives
 * either as a parcelled model, which is bound at once, or only as an id. In both cases
 * onViewCreated starts this fragment as an async task that fetches the full entry, and
 * onTaskFinish swaps in the new model and rebinds. bindView runs a fixed chain of builders that
 * all read the shared model and may run more than once, so each builder clears the rows it added
 * before. Rating is a chain: RatingLoader fetches criteria and opens a RatingDialog, whose
 * callback or a bus event starts RatingSender, which posts the scores and then refetches the
 * entry.
 */
package com.quadelor.main.catalog.details

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout

import butterknife.BindView

import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.R
import com.quadelor.main.catalog.api.GetFullCatalogRequest
import com.quadelor.main.catalog.api.GetFullCatalogResponse
import com.quadelor.main.catalog.api.GetRatingRequest
import com.quadelor.main.catalog.api.GetRatingResponse
import com.quadelor.main.catalog.api.SendRatingRequest
import com.quadelor.main.catalog.events.OnFullModelLoadedEvent
import com.quadelor.main.catalog.events.OnSendRatingEvent
import com.quadelor.main.catalog.geofence.RatingDialog
import com.quadelor.main.catalog.model.CatalogAddress
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.catalog.model.CatalogSocialNetwork
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.models.GeoPoint
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.ViewPagerItem
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.CISRatingBar
import com.quadelor.main.widget.CircleImageView
import com.quadelor.main.widget.TitleValueView
import com.quadelor.main.widget.TitleValueViewWithButton
import com.squareup.otto.Subscribe
import com.squareup.picasso.Picasso

import java.util.Locale

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Fragment displays catalog details information
 */
@InjectContent(R.layout.fragment_catalog_details)
open class CatalogDetailsFragment : BaseFourStatesFragment(), LoaderTaskCallback, ViewPagerItem, RatingDialog.RatingDialogCallback {

    /**
     * Callbacks to the host activity. They are only wired when the activity implements this
     * interface, and every call site uses a safe call, so with any other host these taps do
     * nothing.
     */
    interface OnCatalogDetailsFragmentListener {
        fun onCallButtonClick(phones: Array<String>)
        fun onOpenWebSite(url: String)
        fun onWriteEmail(email: String)
        fun onShowAddress(point: GeoPoint<*>)
    }

    /**
     * Filled from the "id" argument or restored state. onCreate copies the model's id here when it
     * is empty, and onTaskFinish writes it back onto every freshly loaded model.
     */
    @Arg("id") @State("id")
    private var itemId: String = ""

    /**
     * Stays null until it comes from the "model" argument or from a finished fetch. Every builder
     * dereferences it with !!, so bindView may only run once it is set.
     */
    @Arg("model") @State("model")
    protected var model: CatalogModel? = null
    /**
     * Side length in pixels of the square logo, computed from 200dp in onViewCreated and shared by
     * the placeholder and the Picasso resize.
     */
    protected var size: Int = 0
    protected var placeholder: Drawable? = null
    /**
     * Assigned in onAttach only when the activity implements the interface, and cleared in
     * onDetach.
     */
    protected var listener: OnCatalogDetailsFragmentListener? = null

    @BindView(R.id.logo)
    @JvmField var logo: ImageView? = null

    @BindView(R.id.company_name)
    @JvmField var companyName: TextView? = null

    @BindView(R.id.title_divider)
    @JvmField var divider: View? = null

    @BindView(R.id.logo_container)
    @JvmField var logoContainer: View? = null

    @BindView(R.id.description)
    @JvmField var description: TextView? = null

    @BindView(R.id.description_layout)
    @JvmField var descriptionContainer: View? = null

    @BindView(R.id.btn_more)
    @JvmField var mMore: Button? = null

    @BindView(R.id.additional_contacts)
    @JvmField var additionalContacts: TitleValueView? = null

    @BindView(R.id.email)
    @JvmField var email: TitleValueView? = null

    @BindView(R.id.working_time)
    @JvmField var workingHours: TitleValueView? = null

    /**
     * Holds the first phone row, inserted at index 0, next to the collapsible animator and the
     * expand toggle, which survive every rebuild.
     */
    @BindView(R.id.phones_container)
    @JvmField var phonesContainer: LinearLayout? = null

    /**
     * Holds the second and later phone rows inside the collapsible animator.
     */
    @BindView(R.id.phones_container_additional)
    @JvmField var phonesContainerAdditional: LinearLayout? = null

    @BindView(R.id.phones_container_animator)
    @JvmField var phonesContainerAnimator: ExpandableLayout? = null

    @BindView(R.id.phone_button)
    @JvmField var phoneButton: View? = null

    @BindView(R.id.contact_name)
    @JvmField var contactName: TitleValueView? = null

    @BindView(R.id.web_container)
    @JvmField var webContainer: LinearLayout? = null

    /**
     * Holds the first address row next to the collapsible list. Rebuilds only remove
     * TitleValueView children from it.
     */
    @BindView(R.id.address_container)
    @JvmField var addressContainer: LinearLayout? = null

    @BindView(R.id.address_container_additional)
    @JvmField
    var addressContainerAdditional: LinearLayout? = null

    @BindView(R.id.address_container_animator)
    @JvmField
    var addressContainerAnimator: ExpandableLayout? = null

    @BindView(R.id.btn_expand_address_list)
    @JvmField var expandAddressList: TextView? = null

    @BindView(R.id.btn_expand_tel_list)
    @JvmField var expandTelList: TextView? = null

    @BindView(R.id.social_container)
    @JvmField
    var mSocialContainer: LinearLayout? = null

    @BindView(R.id.ratingBar)
    @JvmField var ratingBar: CISRatingBar? = null

    @BindView(R.id.rating_container)
    @JvmField var ratingContainer: ConstraintLayout? = null

    @BindView(R.id.main_layout)
    @JvmField
    var mMainLayout: CoordinatorLayout? = null

    @BindView(R.id.social_full_container)
    @JvmField
    var mSocialFullContainer: View? = null

    /**
     * True only when no model existed at view creation. It decides whether loading and error
     * states replace the screen, so a failed refresh over data already on screen leaves that data
     * in place. It is cleared after the first successful bind.
     */
    private var displayLoadingProgress: Boolean = false
    private var isVisibleForUser: Boolean = false

    /**
     * Reset to false in onCreate and set to true by each buildAddressView call, so it shows
     * whether the address rows have been built since creation.
     */
    var isAddressViewBuilt = false

    /**
     * From the "rating" argument. When true, the rating flow starts once a model is available.
     * RatingLoader.onPreExecute clears it, so the flow starts at most once per request.
     */
    @Arg("rating") @State("rating")
    private var isNeedRatingRequest: Boolean = false

    init {
        // The view fields are bound by the explicit injectViews call in onCreateView instead of
        // the base class's default injection.
        markNoDefaultViewsInjection()
    }

    override fun getSection(): FAManager.Section {
        return FAManager.Section.CATALOG
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Any other host leaves listener null, and the safe calls on it become no-ops.
        if (activity is OnCatalogDetailsFragmentListener) {
            listener = activity
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These flags are reset before super.onCreate, so values from an earlier instance state
        // cannot hide them.
        isVisibleForUser = true
        isAddressViewBuilt = false
        super.onCreate(savedInstanceState)
        // For a fragment built with getInstance(model), no "id" argument exists. itemId is then
        // empty and takes the model's id, which the fetch request needs.
        if (this.itemId.isEmpty() && model != null) {
            itemId = model!!.id
        }
    }

    override fun onCreateView(inflater: LayoutInflater, root: ViewGroup?, savedState: Bundle?): View? {
        val v = super.onCreateView(inflater, root, savedState)
        // The layout comes from super, which uses the @InjectContent layout. The toolbar is turned
        // off, and the @BindView fields must be injected before any builder runs.
        enableToolbar(false, false)
        injectViews(v!!)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The placeholder must exist before bindView, because buildTopViews dereferences it with
        // !!.
        size = dpToPixels(200f).toInt()
        placeholder = PlaceHolders.rect(size, size, themeColor(R.attr.mainBackgroundColor))
        displayLoadingProgress = model == null
        // A parcelled model is shown at once, and the fetch below still runs and rebinds with the
        // full entry when it returns.
        if (model != null) {
            bindView()
            if (isNeedRatingRequest) {
                executeAsync(RatingLoader())
            }
        }
        // This fragment is itself the LoaderTaskCallback for the full-entry fetch.
        executeAsync(this)
    }

    override fun onRetryClick() {
        // displayLoadingProgress is still true after a first-load failure, so the retry shows the
        // loading state again.
        executeAsync(this)
    }

    /**
     * Each builder reads model and clears its own earlier rows, so the whole chain can run again
     * after the fetch. showContent switches the base fragment to its content state. Analytics fire
     * on every bind, including the rebind after the fetch.
     */
    protected open fun bindView() {
        buildTopViews()
        buildCallButton()
        buildAddressView()
        buildSocialView()
        buildInfoView()
        buildDescriptionView()
        buildRatingView()
        showContent()
        sendAnalytics()
    }

    private fun sendAnalytics() {
        sendFAScreen()
        faSender(FAManager.Event.CATALOG_VIEW).
                addParameter(FAManager.Param.CATALOG_ID, model!!.id).
                addParameter(FAManager.Param.CATALOG_NAME, model!!.name).send()
    }

    /**
     * The container is shown first and then hidden again when the entry cannot be rated. For
     * ratable entries the stored rating is halved for the bar, for example 8 becomes 4, and
     * tapping the container starts the criteria fetch.
     */
    protected fun buildRatingView() {
        showView(ratingContainer!!)
        val isRatable: Boolean = model!!.isRatable
        if (isRatable) {
            ratingContainer!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    executeAsync(RatingLoader())
                }
            })
            ratingBar!!.rating = model!!.rating / 2
        } else {
            hideView(ratingContainer)
        }
    }


    /**
     * The divider and logo container are visible only when a logo exists. Picasso uses the same
     * placeholder drawable while loading and on error, and resizes the image to size by size.
     * centerInside keeps the image's aspect ratio inside that square.
     */
    protected open fun buildTopViews() {
        val catalogModel = model!!
        companyName!!.text = model!!.name
        switchViewState(divider, catalogModel.hasLogo())
        switchViewState(logoContainer, catalogModel.hasLogo())
        if (catalogModel.hasLogo()) {
            val creator = Picasso.get().
                    load(catalogModel.logo).
                    error(placeholder!!).
                    placeholder(placeholder!!).
                    resize(size, size).
                    centerInside()
            creator.into(logo)
        }
    }

    /**
     * Rebuilds the phone section. Earlier phone rows are removed, but the animator and its toggle
     * stay because they are part of the layout.
     */
    private fun buildCallButton() {
        var i: Int = 0
        val size: Int = phonesContainer!!.childCount

        while (i < size) {
            if (phonesContainer!!.getChildAt(i) !== phonesContainerAnimator && phonesContainer!!.getChildAt(i) !== expandTelList) {
                phonesContainer!!.removeView(phonesContainer!!.getChildAt(i))
            }
            ++i
        }

        phonesContainerAdditional!!.removeAllViews()
        val catalogModel = model!!
        if (catalogModel.withPhones()) {
            showView(phonesContainer!!)
            phoneButton!!.setVisibility(View.VISIBLE)
            // The listener reads model when tapped, so after a rebind it uses the latest phones.
            // With two or more numbers the host shows a chooser, otherwise it dials phones[0]
            // directly. The cast assumes the host is a CISBaseActivity.
            phoneButton!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (model!!.phones.size > 1) {
                        (activity as CISBaseActivity).showPhonesDialog(model!!.phones.toTypedArray<String>())
                    } else {
                        (activity as CISBaseActivity).onCallNumber(model!!.phones[0])
                    }
                }
            })
            // The first number always gets a visible row at the top of the container.
            phonesContainer!!.addView(addPhonesSection(catalogModel.phones.get(0)), 0)
            // Example: with 3 phones, phones[0] stays visible, and rows for phones[1] and
            // phones[2] go into the animator, which starts collapsed.
            if (catalogModel.phones.size > 1) {
                phonesContainerAnimator!!.setVisibility(View.VISIBLE)
                var i: Int = 1
                val size: Int = catalogModel.phones.size

                while (i < size) {
                    phonesContainerAdditional!!.addView(addPhonesSection(catalogModel.phones.get(i)))
                    ++i
                }

                phonesContainerAnimator!!.collapse()
                expandTelList!!.setVisibility(View.VISIBLE)
                // collapse() has just run, so isExpanded is false and the label starts as the
                // expand text.
                expandTelList!!.setText(getString(if (phonesContainerAnimator!!.isExpanded()) R.string.collapse else R.string.expand))
                expandTelList!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        if (phonesContainerAnimator!!.isExpanded()) {
                            phonesContainerAnimator!!.collapse()
                        } else {
                            phonesContainerAnimator!!.expand()
                        }
                        // The label is set again after each toggle, so it always names the next
                        // action.
                        expandTelList!!.setText(getString(if (phonesContainerAnimator!!.isExpanded()) R.string.collapse else R.string.expand))
                    }
                })
            }
        } else {
            // The button is hidden so a later pass with phones can show it again.
            phoneButton!!.setVisibility(View.GONE)
            hideView(phonesContainer)
        }
    }

    /**
     * Rebuilds the address section in the same way as the phone section. Only TitleValueView
     * children are removed, so the toggle and animator stay.
     */
    private fun buildAddressView() {
        isAddressViewBuilt = true
        var i: Int = 0
        var size: Int = addressContainer!!.childCount

        while (i < size) {
            val view: View? = addressContainer!!.getChildAt(i)
            if (view is TitleValueView) {
                addressContainer!!.removeView(view)
            }
            ++i
        }

        addressContainerAdditional!!.removeAllViews()
        val catalogModel = model!!
        switchViewState(addressContainer, catalogModel.withAddress())
        if (catalogModel.withAddress()) {
            // Addresses are ordered against the current location from the app's location observer,
            // which may be null. The !! and the [0] below assume a non-empty list whenever
            // withAddress is true.
            val sortedAddresses: List<CatalogAddress> = catalogModel.getSortedCatalogAddresses(app?.locationObserver?.location)!!
            addressContainer!!.addView(addAddressSection(sortedAddresses[0]), 0)
            if (sortedAddresses.size > 1) {
                addressContainerAnimator!!.setVisibility(View.VISIBLE)
                i = 1
                size = sortedAddresses.size

                while (i < size) {
                    addressContainerAdditional!!.addView(addAddressSection(sortedAddresses[i]))
                    ++i
                }

                addressContainerAnimator!!.collapse()
                expandAddressList!!.setVisibility(View.VISIBLE)
                // Label starts as the expand_address text because the list was just collapsed.
                expandAddressList!!.setText(getString(if (addressContainerAnimator!!.isExpanded()) R.string.collapse else R.string.expand_address))
                expandAddressList!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        if (addressContainerAnimator!!.isExpanded()) {
                            addressContainerAnimator!!.collapse()
                        } else {
                            addressContainerAnimator!!.expand()
                        }
                        expandAddressList!!.setText(getString(if (addressContainerAnimator!!.isExpanded()) R.string.collapse else R.string.expand_address))
                    }
                })
            }
        }
    }

    /**
     * The icon container is cleared on both branches, so a rebind never shows icons twice or icons
     * left from an entry without networks.
     */
    protected open fun buildSocialView() {
        val catalogModel = model!!
        if (catalogModel.withSocial()) {
            showView(mSocialFullContainer!!)
            mSocialContainer!!.removeAllViews()
            for (network in catalogModel.catalogSocialNetworks) {
                // Only networks for which needToCreateVeiw returns true get an icon.
                if (network.needToCreateVeiw()) {
                    mSocialContainer!!.addView(getSocialItemView(network))
                }
            }
        } else {
            mSocialContainer!!.removeAllViews()
            hideView(mSocialFullContainer)
        }
    }

    /**
     * The network's URL is stored in the view's tag. The click handler reads it back from the
     * clicked view and does not capture the network object.
     */
    private fun getSocialItemView(catalogSocial: CatalogSocialNetwork): View {
        val view: View = LayoutInflater.from(activity as Context).inflate(R.layout.item_social_group_tablet, null)
        view.tag = catalogSocial.socialUrl
        val imageView: CircleImageView = view.findViewById<CircleImageView>(R.id.social_icon)!!
        imageView.setImageResource(catalogSocial.socialLogo)
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                listener?.onOpenWebSite(p0!!.tag as String)
            }
        })
        return view
    }

    private fun buildInfoView() {
        val catalogModel = model!!
        // Each info row gets its value only when that field exists, and switchViewState then shows
        // or hides the row to match.
        if (catalogModel.hasEmail()) {
            email!!.value = catalogModel.email
            email!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    listener?.onWriteEmail(model!!.email)
                }
            })
        }
        switchViewState(email, catalogModel.hasEmail())
        switchViewState(webContainer, catalogModel.hasWebSite())
        if (catalogModel.hasWebSite()) {
            // One tappable row per site, rebuilt from scratch on each bind.
            webContainer!!.removeAllViews()
            for (str in catalogModel.sites) {
                webContainer!!.addView(addWebSiteSection(str))
            }
        }
        if (catalogModel.hasWorkingHours()) {
            workingHours!!.value = catalogModel.timeWork
        }
        switchViewState(workingHours, catalogModel.hasWorkingHours())
        if (catalogModel.hasContactFace()) {
            contactName!!.value = catalogModel.contactName
        }
        switchViewState(contactName, catalogModel.hasContactFace())
        var title: String? = null
        var value: String? = null
        if (catalogModel.hasAdditionalContacts()) {
            // When both exist, R.string.delimiter serves as a two-argument format, Skype first and
            // ICQ second, for both the title and the value. When hasAdditionalContacts is true but
            // neither branch matches, title and value stay null.
            if (catalogModel.hasIcq() && catalogModel.hasSkype()) {
                val delimiter = getString(R.string.delimiter)
                title = String.format(delimiter, getString(R.string.skype), getString(R.string.icq))
                value = String.format(delimiter, catalogModel.skype, catalogModel.icq)
            } else if (catalogModel.hasSkype()) {
                title = getString(R.string.skype)
                value = catalogModel.skype
            } else if (catalogModel.hasIcq()) {
                title = getString(R.string.icq)
                value = catalogModel.icq
            }
            additionalContacts!!.title = title
            additionalContacts!!.value = value
        }
        switchViewState(additionalContacts, catalogModel.hasAdditionalContacts())
    }

    private fun buildDescriptionView() {
        val catalogModel = model!!
        // The summary is set only when non-empty, and the container is hidden otherwise.
        if (isNotNullOrEmpty(catalogModel.searchSummary)) {
            description!!.text = catalogModel.searchSummary
        }
        switchViewState(descriptionContainer, isNotNullOrEmpty(catalogModel.searchSummary))
        // The "more" button opens the entry's url through the listener, reading model when tapped.
        mMore!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                listener?.onOpenWebSite(model!!.url)
            }
        })
    }

    /**
     * Builds one address row. Addresses valid for the map get a "show on map" title, carry the
     * address in their tag and show a directions button. A row tap asks the host to show the
     * point, and a button tap opens a route.
     */
    private fun addAddressSection(catalogAddress: CatalogAddress): TitleValueView {
        val titleValueViewWithButton = TitleValueViewWithButton(activity!!)
        titleValueViewWithButton.background = drawable(R.drawable.white_selector)
        titleValueViewWithButton.setIconImage(R.drawable.ic_location_2)
        titleValueViewWithButton.setButtonImage(R.drawable.ic_directions)
        titleValueViewWithButton.value = catalogAddress.name
        titleValueViewWithButton.isShowDivider = true
        if (catalogAddress.isAddressValidForMap) {
            titleValueViewWithButton.title = getString(R.string.show_on_map)
            titleValueViewWithButton.tag = catalogAddress
            titleValueViewWithButton.showButton(true)
            titleValueViewWithButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val address1 = p0!!.tag as CatalogAddress
                    listener?.onShowAddress(address1.toGeoPoint(model!!, false))
                }

            })
            titleValueViewWithButton.setOnButtonClickListener { v: View ->
                val address1 = v.tag as? CatalogAddress
                if (address1 != null) {
                    buildRoute(address1.toGeoPoint(model!!, false))
                }
            }
        } else {
            // Invalid addresses show plain text with no button and no click handler.
            titleValueViewWithButton.showButton(false)
            titleValueViewWithButton.title = getString(R.string.section_address)
        }
        return titleValueViewWithButton
    }

    /**
     * A null point returns without doing anything.
     */
    private fun buildRoute(address: GeoPoint<*>?) {
        address ?: return
        // Locale.ENGLISH makes %f use a dot as the decimal separator, for example 55.75 becomes
        // 55.750000, whatever the device locale is.
        val uri: Uri = Uri.parse(String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)", address.lat, address.lng, address.name))
        val intent: Intent = Intent(Intent.ACTION_VIEW, uri)
        // The intent names the maps app's package and activity explicitly. When that app is
        // missing, startActivity throws ActivityNotFoundException and a toast is shown.
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
        try {
            this.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            this.showToast(this.getString(R.string.no_activity_error))
        }
    }

    private fun addWebSiteSection(wedSite: String): TitleValueView {
        val titleValueView: TitleValueView = TitleValueView(activity!!)
        titleValueView.background = drawable(R.drawable.white_selector)
        titleValueView.setIconImage(R.drawable.ic_web_site)
        titleValueView.title = getString(R.string.site)
        titleValueView.value = wedSite
        titleValueView.isShowDivider = true
        // The site URL is kept in the tag, and the click handler passes it to the listener.
        titleValueView.tag = wedSite
        titleValueView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val site = p0!!.tag as String
                listener?.onOpenWebSite(site)
            }

        })
        return titleValueView
    }

    private fun addPhonesSection(phones: String): TitleValueView {
        val titleValueView: TitleValueView = TitleValueView(activity!!)
        titleValueView.background = drawable(R.drawable.white_selector)
        titleValueView.setIconImage(R.drawable.ic_phone)
        titleValueView.value = phones
        titleValueView.title = getString(R.string.phone_title)
        titleValueView.isShowDivider = true
        // Tapping a row dials that row's number directly, with no chooser. The cast assumes the
        // host is a CISBaseActivity.
        titleValueView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                (activity as CISBaseActivity).onCallNumber(phones)
            }
        })
        return titleValueView
    }

    override fun onPreExecute() {
        // The loading state appears only on first load. A refresh over a shown model runs
        // silently.
        if (displayLoadingProgress) {
            showLoading()
        }
    }

    override fun runTaskBody(): BaseApiResponse {
        // Fetches the full entry by itemId. The response reaches onTaskFinish, and failures reach
        // onTaskFinishWithError.
        return GetFullCatalogRequest(itemId).executeRequest()
    }

    override fun onTaskFinish(result: BaseApiResponse) {
        // The fragment may have been removed while the request ran, and then its views cannot be
        // touched.
        if (!isAdded) {
            return
        }
        val loaded = (result as GetFullCatalogResponse).result
        // An empty result shows an error only on first load. Otherwise the entry already on screen
        // stays.
        if (loaded == null) {
            if (displayLoadingProgress) {
                showError(getString(R.string.internal_error))
            }
            return
        }
        model = loaded
        // The fragment's id overrides whatever id the response carries.
        if (model != null) model!!.id = itemId
        bindView()
        displayLoadingProgress = false
        // Other components get the loaded model through the event bus after the views are bound.
        postEvent(OnFullModelLoadedEvent(model!!))
        // When RatingLoader already ran from onViewCreated, it cleared this flag, so the rating
        // flow does not start a second time here.
        if (isNeedRatingRequest)
            executeAsync(RatingLoader())
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) {
            return
        }
        // Same rule as a null result: the error screen appears only when nothing is shown yet.
        if (displayLoadingProgress) {
            showError(getErrorMessage(errorCode))
        }
    }

    override fun setUserVisibility(isVisibleToUser: Boolean) {
        isVisibleForUser = isVisibleToUser
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Tints the toolbar action icons with the theme's toolbarIconColor.
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    /*
     * Rating related items
     * */

    private inner class RatingSender(private val ratings: HashMap<Int, Int>) : LoaderTaskCallback{

        /**
         * Shown only when the host is a CatalogDetailsActivity. Otherwise it stays null, and
         * closeProgress skips it.
         */
        private var progressDialog: MaterialDialog? = null

        override fun onPreExecute() {
            if (activity is CatalogDetailsActivity) {
                progressDialog = (activity as CatalogDetailsActivity).showProgress()
                progressDialog!!.setCancelable(false)
            }
        }

        override fun runTaskBody(): BaseApiResponse {
            // Prefers the current model's id and falls back to itemId when there is no model yet.
            return SendRatingRequest(ratings, if (model != null) model!!.id else itemId).executeRequest()
        }

        override fun onTaskFinish(response: BaseApiResponse) {
            closeProgress()
            // A successful send refetches the full entry, so the new rating is shown. Once a model
            // is bound, displayLoadingProgress is false and this reload runs silently.
            executeAsync(this@CatalogDetailsFragment)
        }

        override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
            closeProgress()
            showAlert(getString(R.string.internal_error))
        }

        private fun closeProgress() {
            progressDialog?.dismiss()
        }

    }

    private inner class RatingLoader : LoaderTaskCallback {

        /**
         * A non-cancelable progress dialog from the base activity, dismissed on success or error.
         */
        private var progressDialog: MaterialDialog? = null

        override fun onPreExecute() {
            // The flag is cleared before the request, so a later onTaskFinish does not start the
            // criteria fetch again.
            isNeedRatingRequest = false
            val mainActivity: CISBaseActivity? = baseActivity
            if (mainActivity != null) {
                progressDialog = mainActivity.showProgress(getString(R.string.loading))
                progressDialog!!.setCancelable(false)
            }
        }

        override fun runTaskBody(): BaseApiResponse {
            return GetRatingRequest().executeRequest()
        }

        override fun onTaskFinish(response: BaseApiResponse) {
            @Suppress("UNCHECKED_CAST")
            val crits: HashMap<Int, String>? = (response as GetRatingResponse).result
            closeProgress()
            createRatingDialog(crits)
        }

        override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
            closeProgress()
            showAlert(getString(R.string.internal_error))
        }

        private fun closeProgress() {
            if (progressDialog != null) {
                progressDialog!!.dismiss()
            }
        }
    }

    private fun createRatingDialog(categories: HashMap<Int, String>?) {
        // Without a model or criteria there is nothing to rate, so no dialog is opened.
        if (model == null || categories == null) {
            return
        }
        // The fragment is the dialog's callback, so the chosen scores come back through
        // onRantingReceived.
        RatingDialog(context!!, categories, this).create()
    }

    /**
     * Dialog callback path. The map of criterion id to score is sent as given.
     */
    override fun onRantingReceived(ratings: HashMap<Int, Int>) {
        executeAsync(RatingSender(ratings))
    }

    /**
     * Event-bus path. Scores carried by an OnSendRatingEvent are sent the same way as the dialog
     * callback.
     */
    @Subscribe
    fun onRantingReceived(event: OnSendRatingEvent) {
        executeAsync(RatingSender(event.ratings))
    }

    override fun getScreenName(): String {
        return "Details"
    }

    companion object {
        /**
         * Builds a fragment from an id only. The model is fetched after view creation, and
         * isNeedRatingRequest starts the rating flow once the fetch succeeds.
         */
        fun getInstance(id: String, isNeedRatingRequest: Boolean): CatalogDetailsFragment {
            val fragment = CatalogDetailsFragment()
            val args = Bundle()
            args.putString("id", id)
            args.putBoolean("rating", isNeedRatingRequest)
            fragment.arguments = args
            return fragment
        }

        /**
         * Builds a fragment from a parcelled model. onCreate takes the id from the model, and no
         * rating flow is requested.
         */
        fun getInstance(model: CatalogModel): CatalogDetailsFragment {
            val fragment = CatalogDetailsFragment()
            val args = Bundle()
            args.putParcelable("model", model)
            fragment.arguments = args
            return fragment
        }
    }
}
