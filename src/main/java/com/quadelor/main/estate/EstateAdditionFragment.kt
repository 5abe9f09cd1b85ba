/*
 * Drives a screen where the user fills in and submits an estate listing. After the view is bound,
 * AddingFormLoader fetches the form model: estate types, operations, currencies, districts,
 * publication periods, payment services and more. Every picker dialog, and every lookup at send
 * time, reads its option maps from that model, keyed by display text, so nothing can be picked or
 * sent until that load has finished. Picking an estate type or an operation passes both ids to
 * setFieldsVisibility, which shows only the inputs that apply. Photos come in through bus events
 * and the photo adapter, whose callbacks add images to or remove them from the request form made
 * in onCreate. Send validates the fields, requires an advertising choice, copies every input into
 * that form and posts it asynchronously. The result then opens a web payment screen or closes the
 * activity.
 */
package com.quadelor.main.estate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quadelor.main.R
import com.quadelor.main.board.adapter.BoardPhotoAdapter
import com.quadelor.main.board.viewholder.PaymentServiceViewHolder
import com.quadelor.main.common.events.OnFewImagesSelectedEvent
import com.quadelor.main.common.events.OnNewImageSelectedEvent
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.activity.WebPaymentActivity
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.estate.api.EstateAddAdvertRequest
import com.quadelor.main.estate.api.EstateAddAdvertResponse
import com.quadelor.main.estate.api.EstateAddingFormRequest
import com.quadelor.main.estate.api.EstateAddingFormResponse
import com.quadelor.main.estate.model.EstateAddAdvertRequestForm
import com.quadelor.main.estate.model.EstateAddingFormModel
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.framework.validator.EmptyValidator
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.repository.net.exceptions.CISValidationException
import com.quadelor.main.widget.SelectableTextView
import com.rengwuxian.materialedittext.MaterialEditText
import com.rengwuxian.materialedittext.validation.RegexpValidator
import com.squareup.otto.Subscribe
import java.util.ArrayList

@InjectContent(R.layout.fragment_estate_addition)
class EstateAdditionFragment : BaseFourStatesFragment(), View.OnClickListener{

    /**
     * The host activity may implement this callback. onAttach stores it, and the photo adapter's
     * selection request is forwarded through it with its string resource already resolved to text.
     */
    interface EstateAdditionalFragmentInteraction {
        fun onShowSelectionFragment(message: String)
    }

    companion object {
        /**
         * Key of the object inside the server's validation error body whose string arrays
         * processValidationError joins into one alert text.
         */
        private val TAG_ERRORS = "errors"

        // Estate type ids
        private val ID_HOUSE = "501"
        /**
         * Each of these is compared, ignoring case, with the id that estateTypes maps the chosen
         * display text to. Only ID_APARTMENT and ID_HOUSE show the subtype selector and fill
         * estateSubtype. An id matching none of them leaves every field's visibility unchanged.
         */
        private val ID_APARTMENT = "502"
        private val ID_LAND_PLOT = "503"
        private val ID_OFFICE = "504"
        private val ID_GARAGE = "505"
        private val ID_COMERCIAL = "506"

        // Operation ids
        private val ID_BUY = "buy"
        /**
         * Each is compared, ignoring case, with the id of the Operation chosen from operations.
         * ID_SELL, ID_LEASE_LONG_TERM and ID_LEASE_DAILY share one layout in setFieldsVisibility,
         * while ID_BUY and ID_RENT each have their own.
         */
        private val ID_SELL = "sell"
        private val ID_LEASE_LONG_TERM = "pass"
        private val ID_LEASE_DAILY = "pass_daily"
        private val ID_RENT = "rent"

        /**
         * Takes no arguments. Every option the screen offers comes from the server load started in
         * onViewCreated.
         */
        fun newInstance(): EstateAdditionFragment {
            return EstateAdditionFragment()
        }
    }

    /**
     * Null until AddingFormLoader succeeds, and replaced on each later success, including retries.
     * Its maps go from the text shown in a picker to the id sent to the server, and the pickers
     * and fillRequestForm dereference it with !!.
     */
    private var addingFormModel: EstateAddingFormModel? = null
    private var mAddress: MaterialEditText? = null
    private var mAppointment: MaterialEditText? = null
    private var mArea: MaterialEditText? = null
    private var mBargainIsPossible: CheckBox? = null
    private var mBuildings: MaterialEditText? = null
    /**
     * The complex row is hidden by checkUIVisibility when there are no complexes, and is switched
     * per estate type and operation by setFieldsVisibility.
     */
    private var mComplexContainer: FrameLayout? = null
    private var mComplexSelector: SelectableTextView? = null
    private var mCredit: CheckBox? = null
    private var mCurrency: SelectableTextView? = null
    private var mDescription: MaterialEditText? = null
    private var mDistrict: SelectableTextView? = null
    private var mDontShowEmail: CheckBox? = null
    private var mEmail: MaterialEditText? = null
    /**
     * Its text is always a key of estateTypes, because only the picker writes it. The estate id is
     * looked up from that text whenever it is needed.
     */
    private var mEstate: SelectableTextView? = null
    /**
     * Visible only for ID_APARTMENT and ID_HOUSE. Every estate branch clears the subtype text, so
     * a subtype never carries over to another type's list.
     */
    private var mEstateSubtypeContainer: FrameLayout? = null
    private var mEstateSubtypeSelector: SelectableTextView? = null
    private var mFloor: MaterialEditText? = null
    private var mFloors: MaterialEditText? = null
    private var mKitchenArea: MaterialEditText? = null
    private var mLandPlot: MaterialEditText? = null
    private var mLandPlotAreaTypeSelector: SelectableTextView? = null
    /**
     * setFieldsVisibility toggles this row as a unit. mLandPlot and mLandPlotAreaTypeSelector are
     * never hidden directly.
     */
    private var mLandPlotContainer: LinearLayout? = null
    /**
     * Stays null when the host does not implement the interface, and then photo selection requests
     * are dropped.
     */
    private var mListener: EstateAdditionFragment.EstateAdditionalFragmentInteraction? = null
    private var mLivingArea: MaterialEditText? = null

    private var mName: MaterialEditText? = null
    private var mNumberOfCars: MaterialEditText? = null
    private var mNumberOfTenant: MaterialEditText? = null

    /**
     * Its text is a key of operations. The matching Operation gives both the id and whether the
     * price is entered as a range.
     */
    private var mOperation: SelectableTextView? = null
    /**
     * Receives one row per payment service. fillPaymentsUI empties it before each rebuild.
     */
    private var mPaymentServiceContainer: LinearLayout? = null
    /**
     * Hidden when the form has no payment service or none of its services is available.
     */
    private var mPaymentServiceRootContainer: View? = null
    /**
     * isValid checks the period only while this selector is visible, so a hidden selector never
     * blocks sending.
     */
    private var mPeriodSelector: SelectableTextView? = null
    private var mPhone: MaterialEditText? = null
    private var mPhotoAdapter: BoardPhotoAdapter? = null
    private var mPhotoList: RecyclerView? = null

    private var mPrice: MaterialEditText? = null
    private var mPriceFrom: MaterialEditText? = null
    private var mPriceNegotiable: CheckBox? = null
    private var mPriceTo: MaterialEditText? = null
    // Containers switched between price range input and single price input
    private var mRangePriceContainer: LinearLayout? = null
    /**
     * Created once in onCreate from authSettings. The photo adapter adds and deletes images on it
     * as they load or are removed, and fillRequestForm writes the remaining fields just before
     * each send.
     */
    private var mRequestForm: EstateAddAdvertRequestForm? = null
    private var mRooms: MaterialEditText? = null
    private var mDistrictContainer: FrameLayout? = null
    private var mScrollView: ScrollView? = null
    private var mSend: Button? = null
    private var mSinglePriceContainer: LinearLayout? = null
    private var mState: SelectableTextView? = null
    private var mStateContainer: FrameLayout? = null
    /**
     * Shows the running total of checked services. Its displayed text, not a number, is what the
     * payment screen receives.
     */
    private var mTotalPriceTitle: TextView? = null
    private var mType: SelectableTextView? = null
    private var mTypeContainer: FrameLayout? = null

    private var mWithChildren: CheckBox? = null
    private var mWithPets: CheckBox? = null
    /**
     * Kept exclusive with the paid services: checking it unchecks every holder, and checking a
     * holder unchecks it.
     */
    private var mWithoutAdvertising: CheckBox? = null
    private var mWithoutIntermediaries: CheckBox? = null
    private var mYearOfConstruction: MaterialEditText? = null

    /**
     * One holder per payment service, in the order of the loaded service list. fillPaymentsUI
     * rebuilds the list. isAdvertisingSelected, calcTotalPrice, fillRequestForm and the
     * without-advertising listener all read it.
     */
    private val mViewHolders = ArrayList<PaymentServiceViewHolder>()
    /**
     * A single params instance is created once and reused. Only its horizontal margins are changed
     * in onConfigurationChanged.
     * -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
     */
    private val marginLayoutParams = ConstraintLayout.LayoutParams(-1, -2)

    override fun getSection(): FAManager.Section {
        return FAManager.Section.ESTATE
    }

    /**
     * Every validator runs even after one fails, because Boolean `or` does not short-circuit, so
     * all bad fields show their errors at once; for example, an empty name and a malformed email
     * are both marked. The period check uses `&&`, so validate is not even called while the
     * selector is hidden. On any error the scroll view smoothly returns to the top.
     */
    private fun isValid(): Boolean {
        var hasErrors = false
        hasErrors = hasErrors or !mDescription!!.validate()
        hasErrors = hasErrors or !mName!!.validate()
        hasErrors = hasErrors or !mCurrency!!.validate()
        hasErrors = hasErrors or !mOperation!!.validate()
        hasErrors = hasErrors or !mEstate!!.validate()
        hasErrors = hasErrors or !mPhone!!.validate()
        hasErrors = hasErrors or !mEmail!!.validate()
        hasErrors = hasErrors or (UIController.isVisible(mPeriodSelector!!) && !mPeriodSelector!!.validate())

        if (hasErrors) {
            mScrollView!!.isSmoothScrollingEnabled = true
            mScrollView!!.smoothScrollTo(0, 0)
        }

        return !hasErrors
    }

    /**
     * Passes at once when the form has no payment service, or when it offers none. Otherwise at
     * least one service holder, or the without-advertising box, must be checked. For example,
     * three unchecked holders and an unchecked box give false and show an alert.
     */
    private fun isAdvertisingSelected(): Boolean {
        var isSelected: Boolean

        if (addingFormModel!!.paymentService != null) {
            if (addingFormModel!!.paymentService!!.hasAvailableServices()) {
                isSelected = false

                mViewHolders
                        .forEach { isSelected = isSelected or it.isChecked }

                isSelected = isSelected or mWithoutAdvertising!!.isChecked
            } else {
                isSelected = true
            }
        } else {
            isSelected = true
        }

        if (!isSelected) {
            showAlert(getString(R.string.advertising_not_selected))
        }

        return isSelected
    }

    /**
     * The request form is built here, before any view exists, so that photos the adapter reports
     * later already have a form to go into. The options menu flag lets onOptionsItemSelected
     * receive the home item.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        mRequestForm = EstateAddAdvertRequestForm.create(authSettings)

        sendFAScreen()
    }

    /**
     * Only an activity that implements the interaction interface becomes the listener. Any other
     * host leaves mListener null.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is EstateAdditionFragment.EstateAdditionalFragmentInteraction) {
            mListener = activity
        }
    }

    /**
     * Binds every view field from the view the base class returns, and every later method expects
     * these ids to exist in that layout. If the base returns null, all fields stay null.
     */
    override fun onCreateView(inflater: LayoutInflater, root: ViewGroup?, savedState: Bundle?): View? {
        val v = super.onCreateView(inflater, root, savedState)

        v?.let {
            mScrollView = it.findViewById(R.id.scroll_view)
            mEstate = it.findViewById(R.id.estate)
            mEstateSubtypeSelector = it.findViewById(R.id.estate_subtype)
            mEstateSubtypeContainer = it.findViewById(R.id.estate_subtype_container)
            mOperation = it.findViewById(R.id.operation)
            mSinglePriceContainer = it.findViewById(R.id.single_price_container)
            mRangePriceContainer = it.findViewById(R.id.range_price_container)
            mPrice = it.findViewById(R.id.price)
            mPriceFrom = it.findViewById(R.id.price_from)
            mPriceTo = it.findViewById(R.id.price_to)
            mCurrency = it.findViewById(R.id.currency)
            mPriceNegotiable = it.findViewById(R.id.price_negotiable)
            mBargainIsPossible = it.findViewById(R.id.price_negotiating_is_possible)
            mCredit = it.findViewById(R.id.credit)
            mWithoutIntermediaries = it.findViewById(R.id.without_intermediaries)
            mWithPets = it.findViewById(R.id.with_pets)
            mWithChildren = it.findViewById(R.id.with_children)
            mType = it.findViewById(R.id.type)
            mTypeContainer = it.findViewById(R.id.type_container)
            mComplexSelector = it.findViewById(R.id.apartment_complex)
            mComplexContainer = it.findViewById(R.id.apartment_complex_container)
            mYearOfConstruction = it.findViewById(R.id.year_of_construction)
            mState = it.findViewById(R.id.state)
            mStateContainer = it.findViewById(R.id.state_container)
            mRooms = it.findViewById(R.id.rooms)
            mLivingArea = it.findViewById(R.id.living_square)
            mKitchenArea = it.findViewById(R.id.kitchen_square)
            mNumberOfTenant = it.findViewById(R.id.number_of_tenant)
            mFloor = it.findViewById(R.id.floor)
            mFloors = it.findViewById(R.id.floors)
            mBuildings = it.findViewById(R.id.buildings)
            mArea = it.findViewById(R.id.square)
            mDistrict = it.findViewById(R.id.region)
            mDistrictContainer = it.findViewById(R.id.region_container)
            mDescription = it.findViewById(R.id.description)
            mAddress = it.findViewById(R.id.address)
            mName = it.findViewById(R.id.name)
            mPhone = it.findViewById(R.id.telephone)
            mEmail = it.findViewById(R.id.email)
            mDontShowEmail = it.findViewById(R.id.dont_show_email)
            mWithoutAdvertising = it.findViewById(R.id.without_advertising)
            mSend = it.findViewById(R.id.btn_send)
            mPhotoList = it.findViewById(R.id.photo_list)
            mPeriodSelector = it.findViewById(R.id.publication_period_selector)
            mPaymentServiceRootContainer = it.findViewById(R.id.payment_service_root_container)
            mPaymentServiceContainer = it.findViewById(R.id.payment_service_container)
            mTotalPriceTitle = it.findViewById(R.id.total_price_title)
            mNumberOfCars = it.findViewById(R.id.number_of_cars)
            mAppointment = it.findViewById(R.id.appointment)
            mLandPlotContainer = it.findViewById(R.id.land_plot_container)
            mLandPlot = it.findViewById(R.id.land_plot)
            mLandPlotAreaTypeSelector = it.findViewById(R.id.land_plot_area_type)
        }

        return v
    }

    /**
     * The order matters. initViews attaches listeners and validators to the fields bound in
     * onCreateView, and initPhotoList attaches the adapter. The form load comes last, and its
     * callback sets up the period selector, the payment section and container visibility.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        enableToolbar(true, false)
        activity!!.setTitle(R.string.additional_title)

        initViews()
        initPhotoList()

        executeAsync(AddingFormLoader())
    }

    /**
     * Reached only when the activity handles configuration changes itself. The padding dimension
     * is read again because it may differ by configuration, and it is applied as the left and
     * right margins of the scroll view through the shared params object.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        with(resources.getDimensionPixelSize(R.dimen.filter_padding)) {
            marginLayoutParams.setMargins(this, 0 , this, 0)
            mScrollView!!.layoutParams = marginLayoutParams
        }
    }

    /**
     * The home button closes the whole activity. The super call still runs, and its result is
     * returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home && isAdded) {
            activity!!.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the loading state again and repeats the form load. A success replaces addingFormModel
     * and rebuilds the payment rows from scratch.
     */
    override fun onRetryClick() {
        showLoading()
        executeAsync(AddingFormLoader())
    }

    /**
     * Every picker reads its options from addingFormModel, so these branches need the form load to
     * have succeeded. The estate and operation pickers also recompute which fields are shown,
     * while the other pickers only set the chosen text. On send, isAdvertisingSelected runs only
     * after isValid passes, so its alert never appears on top of field errors.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.estate -> {
                initEstateSelector(mEstate, addingFormModel!!.estateTypes, getString(R.string.title_estate))
            }
            R.id.estate_subtype -> {
                initEstateSubtypeSelector()
            }
            R.id.operation -> {
                initOperationsSelector(mOperation, addingFormModel!!.operations, getString(R.string.operation))
            }
            R.id.currency -> {
                initSelectableTextView(mCurrency, addingFormModel!!.currencies, getString(R.string.select_currency))
            }
            R.id.type -> {
                initSelectableTextView(mType, addingFormModel!!.houseTypes, getString(R.string.type))
            }
            R.id.apartment_complex -> {
                initSelectableTextView(mComplexSelector, addingFormModel!!.complexes, getString(R.string.apartment_complex))
            }
            R.id.state -> {
                initSelectableTextView(mState, addingFormModel!!.states, getString(R.string.state))
            }
            R.id.land_plot_area_type -> {
                initSelectableTextView(mLandPlotAreaTypeSelector, addingFormModel!!.landPlotAreaUnit, getString(R.string.square))
            }
            R.id.region -> {
                initSelectableTextView(mDistrict, addingFormModel!!.districts, getString(R.string.region))
            }
            R.id.publication_period_selector -> {
                initSelectableTextView(mPeriodSelector, addingFormModel!!.publicationPeriod, getString(R.string.publication_period))
            }
            R.id.btn_send -> {
                if (isValid() && isAdvertisingSelected()) {
                    fillRequestForm()
                    executeAsync(AddAdvertSender())
                }
            }
        }
    }

    /**
     * Every clickable picker routes to onClick. initValidators must run here, after onCreateView
     * has bound the fields it dereferences.
     */
    private fun initViews() {
        mEstate!!.setOnClickListener(this)
        mOperation!!.setOnClickListener(this)
        mCurrency!!.setOnClickListener(this)
        mType!!.setOnClickListener(this)
        mComplexSelector!!.setOnClickListener(this)
        mState!!.setOnClickListener(this)
        mDistrict!!.setOnClickListener(this)
        mFloor!!.setOnClickListener(this)
        mSend!!.setOnClickListener(this)
        mPeriodSelector!!.setOnClickListener(this)
        mLandPlotAreaTypeSelector!!.setOnClickListener(this)
        mEstateSubtypeSelector!!.setOnClickListener(this)
        initValidators()

        // Choosing "without advertising" clears every selected paid service
        mWithoutAdvertising!!.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) return@setOnCheckedChangeListener
            // Only checking the box reacts. Unchecking it leaves the services as they were.
            mViewHolders.forEach {
                it.isChecked = false
            }
        }
    }

    /**
     * Returns at once if the model has not loaded. For districts, house types, complexes and
     * states, a null or empty map hides the picker's container. A non-empty map leaves the
     * container as it is and never shows it. In each chain, `also` returns the map when it exists,
     * so the elvis branch runs only when the map is null.
     */
    private fun checkUIVisibility() {
        val model = addingFormModel ?: return

        model.districts?.also { if (it.isEmpty()) UIController.hideView(mDistrictContainer) }
            ?: UIController.hideView(mDistrictContainer)

        model.houseTypes?.also { if (it.isEmpty()) UIController.hideView(mTypeContainer) }
            ?: UIController.hideView(mTypeContainer)

        model.complexes?.also { if (it.isEmpty()) UIController.hideView(mComplexContainer) }
            ?: UIController.hideView(mComplexContainer)

        model.states?.also { if (it.isEmpty()) UIController.hideView(mStateContainer) }
            ?: UIController.hideView(mStateContainer)
    }

    /**
     * Where the model reports a single period, the first key in the map's iteration order is
     * preselected, so validation passes without a pick. Otherwise the text is cleared, and the
     * EmptyValidator forces the user to choose. Without periods the selector is hidden, and
     * isValid skips it.
     */
    private fun initPeriodSelector() {
        val model = addingFormModel!!
        if (model.withPublicationPeriod()) {
            showView(mPeriodSelector!!)

            if (model.withSinglePublicationPeriod()) {
                mPeriodSelector!!.text = ArrayList(model.publicationPeriod.keys)[0]
            } else {
                mPeriodSelector!!.text = ""
            }

        } else {
            hideView(mPeriodSelector)
        }
    }

    /**
     * Hides the payment section when there is no service, or none is available. Otherwise it shows
     * the section and builds one row per service.
     */
    fun initPaymentUI() {
        val model = addingFormModel!!
        if (model.paymentService == null || !model.paymentService!!.hasAvailableServices()) {
            hideView(mPaymentServiceRootContainer)
            return
        }

        showView(mPaymentServiceRootContainer!!)

        fillPaymentsUI()
    }

    /**
     * The total starts at 0.0 in the service's currency. Old rows and holders are removed before
     * new ones are added, so a repeated load does not duplicate them. Each holder's callback
     * recomputes the total and, when a service becomes checked, unchecks without-advertising,
     * which mirrors the listener set in initViews.
     */
    private fun fillPaymentsUI() {
        mTotalPriceTitle!!.text =
            getString(
                R.string.payment_price_with_currency_mask,
                0.0,
                addingFormModel!!.paymentService!!.currency
            )

        mPaymentServiceContainer!!.removeAllViews()
        mViewHolders.clear()

        val paymentService = addingFormModel!!.paymentService!!
        paymentService.serviceList.forEach { service ->
            val holder = PaymentServiceViewHolder(
                baseActivity!! as BaseActivity,
                addingFormModel!!.paymentService!!.currency,
                PaymentServiceViewHolder.Companion.OnCheckedStateChangeCallback { isChecked ->
                    calcTotalPrice()

                    if (isChecked) mWithoutAdvertising!!.isChecked = false
                })
            mViewHolders.add(holder)

            mPaymentServiceContainer!!.addView(holder.bind(service))
        }
    }

    /**
     * Adds the selected tariff price of checked holders only. For example, checked tariffs of 5.0
     * and 12.5 plus an unchecked third give 17.5, formatted with the currency through the same
     * mask as the initial 0.0. A checked holder must have a selected tariff.
     */
    private fun calcTotalPrice() {
        var totalPrice = 0.0
        mViewHolders.forEach {
            if (it.isChecked) {
                totalPrice += it.selectedTariff!!.price
            }
        }
        mTotalPriceTitle!!.text =
            getString(
                R.string.payment_price_with_currency_mask,
                totalPrice,
                addingFormModel!!.paymentService!!.currency
            )
    }

    /**
     * Phone and email must match the platform's Patterns regexes, while the other fields must only
     * be non-empty. The period validator is registered here but only counts while the selector is
     * visible.
     */
    private fun initValidators() {
        mDescription!!.addValidator(EmptyValidator(getString(R.string.empty_adv_text)))
        mName!!.addValidator(EmptyValidator(getString(R.string.empty_adv_name)))
        mCurrency!!.addValidator(EmptyValidator(getString(R.string.empty_currency)))
        mOperation!!.addValidator(EmptyValidator(getString(R.string.empty_operation)))
        mEstate!!.addValidator(EmptyValidator(getString(R.string.empty_estate)))
        mPhone!!.addValidator(RegexpValidator(getString(R.string.empty_phone), Patterns.PHONE.pattern()))
        mEmail!!.addValidator(RegexpValidator(getString(R.string.empty_email), Patterns.EMAIL_ADDRESS.pattern()))
        mPeriodSelector!!.addValidator(EmptyValidator(getString(R.string.select_period)))
    }

    /**
     * Form for adding an estate listing. All views are nullable fields dereferenced with !! in
     * setFieldsVisibility, so that method must run only after every field below has been assigned, or
     * it throws NullPointerException at the first unassigned view it reaches.
     */
    // Shows only the form fields that apply to the chosen estate type and operation.
    private fun setFieldsVisibility(estate_id: String?, operation_id: String?) {
        // Returns with nothing changed until both an estate type and an operation are chosen, so a
        // first pick of either one alone leaves the layout as inflated.
        if (estate_id == null || operation_id == null) {
            return
        }
        // The matched branches below set each optional input explicitly, visible or gone, so
        // switching between two handled combinations leaves nothing showing from the earlier one.
        // Hiding an input does not clear its text, and fillRequestForm reads hidden inputs as
        // well.
        if (estate_id.equals(ID_APARTMENT, ignoreCase = true)) {
            mEstateSubtypeContainer!!.visibility = View.VISIBLE
            mEstateSubtypeSelector!!.text = ""
            // Sell and both lease kinds share the fullest layout: for apartments this includes the
            // complex, floor, floors, area and address, and the price negotiation, bargain and
            // credit boxes.
            if (operation_id.equals(ID_SELL, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_LONG_TERM, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_DAILY, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mComplexContainer!!.visibility = View.VISIBLE
                mYearOfConstruction!!.visibility = View.VISIBLE
                mStateContainer!!.visibility = View.VISIBLE
                mRooms!!.visibility = View.VISIBLE
                mFloor!!.visibility = View.VISIBLE
                mFloors!!.visibility = View.VISIBLE
                mArea!!.visibility = View.VISIBLE
                mLivingArea!!.visibility = View.VISIBLE
                mKitchenArea!!.visibility = View.VISIBLE
                mAddress!!.visibility = View.VISIBLE
                mLandPlotContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mPriceNegotiable!!.visibility = View.VISIBLE
                mBargainIsPossible!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_BUY, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mStateContainer!!.visibility = View.VISIBLE
                mRooms!!.visibility = View.VISIBLE
                mComplexContainer!!.visibility = View.GONE
                mYearOfConstruction!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mArea!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_RENT, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mStateContainer!!.visibility = View.VISIBLE
                mRooms!!.visibility = View.VISIBLE
                mNumberOfTenant!!.visibility = View.VISIBLE
                mComplexContainer!!.visibility = View.GONE
                mYearOfConstruction!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mArea!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mWithPets!!.visibility = View.VISIBLE
                mWithChildren!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.GONE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
            }
        } else if (estate_id.equals(ID_HOUSE, ignoreCase = true)) {
            mEstateSubtypeContainer!!.visibility = View.VISIBLE
            mEstateSubtypeSelector!!.text = ""
            if (operation_id.equals(ID_SELL, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_LONG_TERM, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_DAILY, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mYearOfConstruction!!.visibility = View.VISIBLE
                mStateContainer!!.visibility = View.VISIBLE
                mRooms!!.visibility = View.VISIBLE
                mFloors!!.visibility = View.VISIBLE
                mArea!!.visibility = View.VISIBLE
                mLivingArea!!.visibility = View.VISIBLE
                mKitchenArea!!.visibility = View.VISIBLE
                mLandPlotContainer!!.visibility = View.VISIBLE
                mAddress!!.visibility = View.VISIBLE
                mFloor!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mPriceNegotiable!!.visibility = View.VISIBLE
                mBargainIsPossible!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_BUY, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mStateContainer!!.visibility = View.VISIBLE
                mRooms!!.visibility = View.VISIBLE
                mFloors!!.visibility = View.VISIBLE
                mArea!!.visibility = View.VISIBLE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mYearOfConstruction!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_RENT, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mStateContainer!!.visibility = View.VISIBLE
                mRooms!!.visibility = View.VISIBLE
                mFloors!!.visibility = View.VISIBLE
                mArea!!.visibility = View.VISIBLE
                mNumberOfTenant!!.visibility = View.VISIBLE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mYearOfConstruction!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mWithPets!!.visibility = View.VISIBLE
                mWithChildren!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.GONE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
            }
        } else if (estate_id.equals(ID_OFFICE, ignoreCase = true)) {
            mEstateSubtypeContainer!!.visibility = View.GONE
            mEstateSubtypeSelector!!.text = ""
            if (operation_id.equals(ID_SELL, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_LONG_TERM, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_DAILY, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mYearOfConstruction!!.visibility = View.VISIBLE
                mStateContainer!!.visibility = View.VISIBLE
                mRooms!!.visibility = View.VISIBLE
                mFloor!!.visibility = View.VISIBLE
                mFloors!!.visibility = View.VISIBLE
                mBuildings!!.visibility = View.VISIBLE
                mArea!!.visibility = View.VISIBLE
                mAddress!!.visibility = View.VISIBLE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mPriceNegotiable!!.visibility = View.VISIBLE
                mBargainIsPossible!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_BUY, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mStateContainer!!.visibility = View.VISIBLE
                mRooms!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mArea!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mYearOfConstruction!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_RENT, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mStateContainer!!.visibility = View.VISIBLE
                mRooms!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mArea!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mYearOfConstruction!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.GONE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            }
        } else if (estate_id.equals(ID_LAND_PLOT, ignoreCase = true)) {
            mEstateSubtypeContainer!!.visibility = View.GONE
            mEstateSubtypeSelector!!.text = ""
            if (operation_id.equals(ID_SELL, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_LONG_TERM, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_DAILY, ignoreCase = true)) {
                mLandPlotContainer!!.visibility = View.VISIBLE
                mAddress!!.visibility = View.VISIBLE
                mTypeContainer!!.visibility = View.GONE
                mYearOfConstruction!!.visibility = View.GONE
                mStateContainer!!.visibility = View.GONE
                mRooms!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mArea!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mPriceNegotiable!!.visibility = View.VISIBLE
                mBargainIsPossible!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_BUY, ignoreCase = true)) {
                mLandPlotContainer!!.visibility = View.VISIBLE
                mTypeContainer!!.visibility = View.GONE
                mYearOfConstruction!!.visibility = View.GONE
                mStateContainer!!.visibility = View.GONE
                mRooms!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mArea!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_RENT, ignoreCase = true)) {
                mLandPlotContainer!!.visibility = View.VISIBLE
                mTypeContainer!!.visibility = View.GONE
                mYearOfConstruction!!.visibility = View.GONE
                mStateContainer!!.visibility = View.GONE
                mRooms!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mArea!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.GONE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            }
        } else if (estate_id.equals(ID_GARAGE, ignoreCase = true)) {
            mEstateSubtypeContainer!!.visibility = View.GONE
            mEstateSubtypeSelector!!.text = ""
            if (operation_id.equals(ID_SELL, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_LONG_TERM, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_DAILY, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mYearOfConstruction!!.visibility = View.VISIBLE
                mNumberOfCars!!.visibility = View.VISIBLE
                mArea!!.visibility = View.VISIBLE
                mAddress!!.visibility = View.VISIBLE
                mStateContainer!!.visibility = View.GONE
                mRooms!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mPriceNegotiable!!.visibility = View.VISIBLE
                mBargainIsPossible!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_BUY, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mNumberOfCars!!.visibility = View.VISIBLE
                mArea!!.visibility = View.VISIBLE
                mYearOfConstruction!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mStateContainer!!.visibility = View.GONE
                mRooms!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_RENT, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mNumberOfCars!!.visibility = View.VISIBLE
                mArea!!.visibility = View.VISIBLE
                mYearOfConstruction!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mStateContainer!!.visibility = View.GONE
                mRooms!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mAppointment!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.GONE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            }
        } else if (estate_id.equals(ID_COMERCIAL, ignoreCase = true)) {
            mEstateSubtypeContainer!!.visibility = View.GONE
            mEstateSubtypeSelector!!.text = ""
            if (operation_id.equals(ID_SELL, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_LONG_TERM, ignoreCase = true) ||
                    operation_id.equals(ID_LEASE_DAILY, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mYearOfConstruction!!.visibility = View.VISIBLE
                mFloors!!.visibility = View.VISIBLE
                mAppointment!!.visibility = View.VISIBLE
                mArea!!.visibility = View.VISIBLE
                mAddress!!.visibility = View.VISIBLE
                mNumberOfCars!!.visibility = View.GONE
                mStateContainer!!.visibility = View.GONE
                mRooms!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mPriceNegotiable!!.visibility = View.VISIBLE
                mBargainIsPossible!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_BUY, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mAppointment!!.visibility = View.VISIBLE
                mYearOfConstruction!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mArea!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mStateContainer!!.visibility = View.GONE
                mRooms!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mCredit!!.visibility = View.VISIBLE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            } else if (operation_id.equals(ID_RENT, ignoreCase = true)) {
                mTypeContainer!!.visibility = View.VISIBLE
                mAppointment!!.visibility = View.VISIBLE
                mYearOfConstruction!!.visibility = View.GONE
                mFloors!!.visibility = View.GONE
                mArea!!.visibility = View.GONE
                mAddress!!.visibility = View.GONE
                mNumberOfCars!!.visibility = View.GONE
                mStateContainer!!.visibility = View.GONE
                mRooms!!.visibility = View.GONE
                mFloor!!.visibility = View.GONE
                mBuildings!!.visibility = View.GONE
                mLivingArea!!.visibility = View.GONE
                mKitchenArea!!.visibility = View.GONE
                mComplexContainer!!.visibility = View.GONE
                mNumberOfTenant!!.visibility = View.GONE
                mLandPlotContainer!!.visibility = View.GONE
                mWithoutIntermediaries!!.visibility = View.VISIBLE
                mCredit!!.visibility = View.GONE
                mPriceNegotiable!!.visibility = View.GONE
                mBargainIsPossible!!.visibility = View.GONE
                mWithPets!!.visibility = View.GONE
                mWithChildren!!.visibility = View.GONE
            }
        }
    }

    /**
     * Offers the map's keys, sorted ignoring case, and writes the chosen key back as the view's
     * text. fillRequestForm later turns that text back into an id through the same map. A null map
     * shows no dialog, and no dialog appears without an attached activity.
     */
    private fun initSelectableTextView(selectableTextView: SelectableTextView?, data: Map<String, String>?, title: String) {
        if (data == null) {
            return
        }
        val selectionArray = data.keys.toTypedArray()

        selectionArray.sortWith(String.CASE_INSENSITIVE_ORDER)

        selectionArray.sortWith(String.CASE_INSENSITIVE_ORDER)

        baseActivity?.also {
            it.showListDialog(title, selectionArray, MaterialDialog.ListCallback { dialog, itemView, which, text ->
                selectableTextView?.text = text.toString()
            })
        }
    }

    /**
     * Besides setting the text, this looks up the new estate id, and also the operation id if an
     * operation is already shown, then recomputes visibility. With no operation chosen yet, the
     * null id makes setFieldsVisibility return without changes.
     */
    private fun initEstateSelector(selectableTextView: SelectableTextView?, data: Map<String, String>?, title: String) {
        if (data == null) {
            return
        }
        val selectionArray = data.keys.toTypedArray()

        selectionArray.sortWith(String.CASE_INSENSITIVE_ORDER)

        selectionArray.sortWith(String.CASE_INSENSITIVE_ORDER)

        baseActivity?.also {
            it.showListDialog(title, selectionArray, MaterialDialog.ListCallback { dialog, itemView, which, text ->
                selectableTextView!!.text = text.toString()

                val estateId = addingFormModel!!.estateTypes[text]
                // A missing operation key gives null here rather than failing, because the lookup
                // is checked before `!!` is applied.
                val operationId = if (addingFormModel!!.operations[mOperation!!.text] != null) {
                    addingFormModel!!.operations[mOperation!!.text]!!.id
                } else {
                    null
                }

                setFieldsVisibility(estateId, operationId)
            })
        }
    }

    /**
     * Clearing all three price inputs first keeps a value typed in one price mode from being sent
     * under the other. The chosen Operation's isHasPriceRange selects either the from/to pair or
     * the single price. Visibility is then recomputed with the shown estate type, which does
     * nothing while none is chosen.
     */
    private fun initOperationsSelector(selectableTextView: SelectableTextView?, data: Map<String, EstateAddingFormModel.Operation>?, title: String) {
        if (data == null) {
            return
        }
        val selectionArray = data.keys.toTypedArray()

        selectionArray.sortWith(String.CASE_INSENSITIVE_ORDER)

        baseActivity?.also {
            it.showListDialog(title, selectionArray, MaterialDialog.ListCallback { dialog, itemView, which, text ->
                selectableTextView!!.text = text.toString()

                mPriceFrom!!.setText("")
                mPriceTo!!.setText("")
                mPrice!!.setText("")

                if (data[text.toString()]!!.isHasPriceRange) {
                    mRangePriceContainer!!.visibility = View.VISIBLE
                    mSinglePriceContainer!!.visibility = View.GONE
                } else {
                    mRangePriceContainer!!.visibility = View.GONE
                    mSinglePriceContainer!!.visibility = View.VISIBLE
                }

                val operationId = addingFormModel!!.operations[text]!!.id
                val estateId = addingFormModel!!.estateTypes[mEstate!!.text]

                setFieldsVisibility(estateId, operationId)
            })
        }
    }

    /**
     * Does nothing until an estate type is chosen, and does nothing for types other than
     * ID_APARTMENT and ID_HOUSE. Apartments list estateSubtypes and houses list houseSubtypes. The
     * `!!` on selector requires the chosen map to be non-null.
     */
    private fun initEstateSubtypeSelector() {
        val estateId = addingFormModel!!.estateTypes[mEstate!!.text] ?: return
        // data show depends on estate selector
        val selector = when {
            estateId.equals(ID_APARTMENT, ignoreCase = true) -> {
                addingFormModel!!.estateSubtypes
            }
            estateId.equals(ID_HOUSE, ignoreCase = true) -> {
                addingFormModel!!.houseSubtypes
            }
            else -> return
        }?.keys?.toTypedArray()

        // Sort array values
        selector!!.sortWith(String.CASE_INSENSITIVE_ORDER)

        baseActivity?.also { activity ->
            activity.showListDialog(getString(R.string.category), selector) { _, _, _, text ->
                mEstateSubtypeSelector!!.text = text.toString()
            }
        }
    }

    /**
     * The adapter is created only once per fragment instance and reused each time the view is
     * rebuilt. Stable ids are enabled before it is attached. Its listener adds loaded bitmaps to
     * mRequestForm and deletes removed ones, both keyed by tag, and ignores blank tags.
     */
    private fun initPhotoList() {
        mPhotoList!!.layoutManager = LinearLayoutManager(baseActivity, RecyclerView.HORIZONTAL, false)

        if (mPhotoAdapter == null) {

            mPhotoAdapter = BoardPhotoAdapter(activity!!, object : BoardPhotoAdapter.BoardPhotoAdapterListener {
                // The title arrives as a string resource id and is resolved here before it reaches
                // the host.
                override fun onShowSelectionFragment(title: Int) {
                    if (null != mListener) {
                        mListener!!.onShowSelectionFragment(getString(title))
                    }
                }

                override fun onImageLoaded(tag: String, source: Bitmap) {
                    if (tag.isNotNullOrEmpty()) {
                        mRequestForm!!.addImage(tag, source)
                    }
                }

                override fun onImageRemoved(tag: String) {
                    if (tag.isNotNullOrEmpty()) {
                        mRequestForm!!.deleteImage(tag)
                    }
                }

            }, mPhotoList)

            mPhotoAdapter!!.setHasStableIds(true)
        }
        mPhotoList!!.adapter = mPhotoAdapter
    }

    // Copies the values entered on the screen into the request form and adds the checked payment services.
    private fun fillRequestForm() {
        mRequestForm!!.description = mDescription!!.text!!.toString()
        mRequestForm!!.contact = mName!!.text!!.toString()
        // Picker values are stored as ids: each shown text is looked up in its map, and an
        // unselected or unknown text becomes an empty string. The operation lookup alone uses
        // `!!`. This relies on isValid having rejected an empty operation and on the text only
        // ever coming from the map's own keys.
        mRequestForm!!.captcha = addingFormModel!!.captchaId
        mRequestForm!!.currency = addingFormModel!!.currencies[mCurrency!!.text] ?: ""
        mRequestForm!!.operation = addingFormModel!!.operations[mOperation!!.text]!!.id ?: ""
        mRequestForm!!.estateType = addingFormModel!!.estateTypes[mEstate!!.text] ?: ""
        mRequestForm!!.phone = mPhone!!.text!!.toString()
        mRequestForm!!.email = mEmail!!.text!!.toString()
        mRequestForm!!.price = mPrice!!.text!!.toString()
        mRequestForm!!.priceFrom = mPriceFrom!!.text!!.toString()
        mRequestForm!!.priceTo = mPriceTo!!.text!!.toString()
        // Checkbox states are written as "1" or "0", whether or not the box is currently visible.
        mRequestForm!!.priceNegotiable = boolToString(mPriceNegotiable!!.isChecked)
        mRequestForm!!.bargainPossible = boolToString(mBargainIsPossible!!.isChecked)
        mRequestForm!!.creditPossible = boolToString(mCredit!!.isChecked)
        mRequestForm!!.withoutBroker = boolToString(mWithoutIntermediaries!!.isChecked)
        mRequestForm!!.withChildren = boolToString(mWithChildren!!.isChecked)
        mRequestForm!!.withPets = boolToString(mWithPets!!.isChecked)
        mRequestForm!!.houseType = addingFormModel!!.houseTypes[mType!!.text] ?: ""
        mRequestForm!!.yearOfConstruction = mYearOfConstruction!!.text!!.toString()
        mRequestForm!!.state = addingFormModel!!.states[mState!!.text] ?: ""
        mRequestForm!!.rooms = mRooms!!.text!!.toString()
        mRequestForm!!.floor = mFloor!!.text!!.toString()
        mRequestForm!!.numberOfFloors = mFloors!!.text!!.toString()
        mRequestForm!!.building = mBuildings!!.text!!.toString()
        mRequestForm!!.area = mArea!!.text!!.toString()
        mRequestForm!!.district = addingFormModel!!.districts[mDistrict!!.text] ?: ""
        mRequestForm!!.address = mAddress!!.text!!.toString()
        mRequestForm!!.hiddenEmail = boolToString(mDontShowEmail!!.isChecked)
        mRequestForm!!.livingArea = mLivingArea!!.text!!.toString()
        mRequestForm!!.kitchenArea = mKitchenArea!!.text!!.toString()
        mRequestForm!!.numberOfTenant = mNumberOfTenant!!.text!!.toString()
        mRequestForm!!.complex = addingFormModel!!.complexes[mComplexSelector!!.text] ?: ""
        mRequestForm!!.numberOfCars = mNumberOfCars!!.text!!.toString()
        mRequestForm!!.appointment = mAppointment!!.text!!.toString()
        mRequestForm!!.landPlot = mLandPlot!!.text!!.toString()
        mRequestForm!!.landPlotAreaUnit = addingFormModel!!.landPlotAreaUnit[mLandPlotAreaTypeSelector!!.text] ?: ""
        mRequestForm!!.publicationPeriod = addingFormModel!!.publicationPeriod[mPeriodSelector!!.text] ?: ""
        mRequestForm!!.sessionId = addingFormModel!!.sessionId
        mRequestForm!!.preparePaymentMap()
        // Only checked holders are added, each with its service and selected tariff id. Both must
        // be set on any checked holder.
        run {
            for (viewHolder in mViewHolders) {
                if (viewHolder.isChecked)
                    mRequestForm!!.addPaymentType(viewHolder.adsService!!, viewHolder.selectedTariff!!.id)
            }
        }
        // The subtype is written only for ID_APARTMENT and ID_HOUSE, from the map that belongs to
        // that type. Other types leave the field untouched.
        val estateType = addingFormModel!!.estateTypes[mEstate!!.text]
        if (estateType != null) {
            if (estateType.equals(ID_APARTMENT, ignoreCase = true)) {
                mRequestForm!!.estateSubtype = addingFormModel!!.estateSubtypes[mEstateSubtypeSelector!!.text]
                        ?: ""
            } else if (estateType.equals(ID_HOUSE, ignoreCase = true)) {
                mRequestForm!!.estateSubtype = addingFormModel!!.houseSubtypes[mEstateSubtypeSelector!!.text]
                        ?: ""
            }
        }
    }

    /**
     * Bus subscriber. An event arriving while the fragment is not added is dropped, and otherwise
     * the path goes to the adapter.
     */
    @Subscribe
    fun onNewImageSelected(event: OnNewImageSelectedEvent) {
        if (!isAdded()) {
            return
        }
        mPhotoAdapter!!.addSinglePhoto(event.imagePath)
    }

    /**
     * An empty list is ignored. A single item goes through the single-photo path by its string
     * form, and larger lists are added in one call.
     */
    @Subscribe
    fun onFewImagesSelected(event: OnFewImagesSelectedEvent) {
        if (!isAdded()) {
            return
        }
        if (!event.selectedImagesList.isEmpty()) {
            if (event.selectedImagesList.size == 1) {
                mPhotoAdapter!!.addSinglePhoto(event.selectedImagesList.get(0).toString())
            } else {
                mPhotoAdapter!!.addPhotos(event.selectedImagesList)
            }
        }
    }

    /**
     * Used by fillRequestForm for every checkbox field, including the hidden-email flag.
     */
    private fun boolToString(flag: Boolean): String {
        return if (flag) "1" else "0"
    }

    /**
     * Loads the form model. A result arriving after the fragment is detached is ignored. Otherwise
     * the model is stored before the period selector, payment section and container visibility are
     * set up, since each of them reads it, and only then is the content shown.
     */
    private inner class AddingFormLoader : LoaderTaskCallback {
        override fun onTaskFinish(response: BaseApiResponse) {
            if (!isAdded()) {
                return
            }
            addingFormModel = (response as EstateAddingFormResponse).result
            initPeriodSelector()
            initPaymentUI()
            checkUIVisibility()
            showContent()
        }

        override fun runTaskBody(): BaseApiResponse {
            return EstateAddingFormRequest().executeRequest()
        }

        /**
         * A fragment that is not added ignores the error. Otherwise the error code is turned into
         * a message for the base class's error state.
         */
        override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
            if (!isAdded()) {
                return
            }
            showError(getErrorMessage(errorCode))
        }

        override fun onPreExecute() {}
    }

    override fun getScreenName(): String {
        return "Adding ad"
    }

    /**
     * Posts mRequestForm as fillRequestForm left it. The progress dialog opened in onPreExecute is
     * dismissed in both finish callbacks, so onPreExecute must run before either of them.
     */
    private inner class AddAdvertSender : LoaderTaskCallback {
        private var mProgress: MaterialDialog? = null
        override fun onPreExecute() {
            mProgress = baseActivity!!.showProgress(getString(R.string.sending))
        }

        override fun runTaskBody(): BaseApiResponse {
            return EstateAddAdvertRequest(mRequestForm!!).executeRequest()
        }

        /**
         * The FAManager ADD_ESTATE event is sent for any returned response, before success is
         * checked. A successful paid advert opens WebPaymentActivity and then finishes this
         * activity. A successful free advert shows a toast and finishes. A null or unsuccessful
         * result leaves the screen open with nothing shown.
         */
        override fun onTaskFinish(response: BaseApiResponse) {
            mProgress!!.dismiss()
            faSender(FAManager.Event.ADD_ESTATE).send()
            val responseData = response as EstateAddAdvertResponse
            if (responseData.result != null) {
                val result = responseData.result
                if (result!!.isSuccess) {
                    if (result.isPaidAdvert) {
                        val intent = Intent(getActivity() as Context?, WebPaymentActivity::class.java)
                        // The payment screen receives the total exactly as displayed, for example
                        // the mask applied to 17.5 and the currency, not the raw number.
                        intent.putExtra("extra_payment_sum", mTotalPriceTitle!!.text)
                        intent.putExtras(result.toPaymentBundle())
                        startActivity(intent)
                        getActivity()!!.finish()
                    } else {
                        showToast(getString(R.string.board_success))
                        getActivity()!!.finish()
                    }
                }
            }
        }

        /**
         * Server validation failures become an alert that lists their messages. Any other error
         * goes to the error state by its code.
         */
        override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
            mProgress!!.dismiss()
            if (e is CISValidationException) {
                val errorBody = processValidationError(e)
                showAlert(errorBody)
            } else {
                showError(getErrorMessage(errorCode))
            }
        }

        // Joins every message under response.errors into one newline-separated string
        private fun processValidationError(e: CISValidationException): String {
            // The body is expected to be a JSON object, and a body that is not one makes parse or
            // getAsJsonObject throw. A missing or null "response" or "errors" yields an empty
            // string. For example, {"response":{"errors":{"phone":["a","b"],"email":["c"]}}} gives
            // "a\nb\nc\n", in the object's entry order.
            val sb = StringBuilder()
            val responseBody = e.errorBody
            val parser = JsonParser()
            val tree = parser.parse(responseBody).getAsJsonObject()
            if (hasNotNull(tree, "response")) {
                val response = tree.get("response").getAsJsonObject()
                if (hasNotNull(response, TAG_ERRORS)) {
                    for ((_, value) in response.getAsJsonObject(TAG_ERRORS).entrySet()) {
                        val array = value.getAsJsonArray()
                        val size = array.size()
                        for (i in 0..size - 1) {
                            sb.append(array.get(i).getAsString())
                            sb.append("\n")
                        }
                    }
                }
            }
            val errorBody = sb.toString()
            return errorBody
        }

        /**
         * True only when the key exists and its value is not JSON null, so "errors": null counts
         * as absent.
         */
        protected fun hasNotNull(`object`: JsonObject, tag: String): Boolean {
            if (`object`.has(tag)) {
                val res = `object`.get(tag)
                if (!res.isJsonNull()) {
                    return true
                }
            }
            return false
        }
    }

}
