package com.quadelor.main.estate

import android.content.res.Configuration
import android.os.Bundle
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
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.R
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.estate.model.EstateAddingFormModel
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.widget.SelectableTextView
import com.rengwuxian.materialedittext.MaterialEditText

@InjectContent(R.layout.fragment_estate_addition)
class EstateAdditionFragment : BaseFourStatesFragment(), View.OnClickListener {

    /**
     * This is null until the form data is assigned. Every selector branch in onClick dereferences
     * it with `!!`, so a selector clicked before loading finishes throws.
     */
    private var addingFormModel: EstateAddingFormModel? = null
    /**
     * A single params instance is created once and reused. Only its horizontal margins are changed
     * in onConfigurationChanged.
     */
    private val marginLayoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    private var mScrollView: ScrollView? = null
    private var mEstate: SelectableTextView? = null
    private var mEstateSubtypeSelector: SelectableTextView? = null
    private var mEstateSubtypeContainer: FrameLayout? = null
    private var mOperation: SelectableTextView? = null
    private var mSinglePriceContainer: LinearLayout? = null
    private var mRangePriceContainer: LinearLayout? = null
    private var mPriceFrom: MaterialEditText? = null
    private var mPriceTo: MaterialEditText? = null
    private var mPrice: MaterialEditText? = null
    private var mCurrency: SelectableTextView? = null
    private var mPriceNegotiable: CheckBox? = null
    private var mBargainIsPossible: CheckBox? = null
    private var mCredit: CheckBox? = null
    private var mWithoutIntermediaries: CheckBox? = null
    private var mWithPets: CheckBox? = null
    private var mWithChildren: CheckBox? = null
    private var mType: SelectableTextView? = null
    private var mTypeContainer: FrameLayout? = null
    private var mComplexSelector: SelectableTextView? = null
    private var mComplexContainer: FrameLayout? = null
    private var mYearOfConstruction: MaterialEditText? = null
    private var mState: SelectableTextView? = null
    private var mStateContainer: FrameLayout? = null
    private var mRooms: MaterialEditText? = null
    private var mLivingArea: MaterialEditText? = null
    private var mKitchenArea: MaterialEditText? = null
    private var mNumberOfTenant: MaterialEditText? = null
    private var mFloor: MaterialEditText? = null
    private var mFloors: MaterialEditText? = null
    private var mBuildings: MaterialEditText? = null
    private var mLandPlot: MaterialEditText? = null
    private var mLandPlotContainer: LinearLayout? = null
    private var mLandPlotAreaTypeSelector: SelectableTextView? = null
    private var mArea: MaterialEditText? = null
    private var mDistrict: SelectableTextView? = null
    private var mDistrictContainer: FrameLayout? = null
    private var mDescription: MaterialEditText? = null
    private var mAddress: MaterialEditText? = null
    private var mName: MaterialEditText? = null
    private var mPhone: MaterialEditText? = null
    private var mEmail: MaterialEditText? = null
    private var mDontShowEmail: CheckBox? = null
    private var mWithoutAdvertising: CheckBox? = null
    private var mSend: Button? = null
    private var mPhotoList: RecyclerView? = null
    private var mPeriodSelector: SelectableTextView? = null
    private var mPaymentServiceRootContainer: View? = null
    private var mPaymentServiceContainer: LinearLayout? = null
    private var mTotalPriceTitle: TextView? = null
    private var mNumberOfCars: MaterialEditText? = null
    private var mAppointment: MaterialEditText? = null

    /**
     * The base class inflates the layout. If it returns null, every view field below stays null,
     * and the later `!!` uses (for example on mScrollView) throw.
     */
    override fun onCreateView(inflater: LayoutInflater, root: ViewGroup?, savedState: Bundle?): View? {
        val v = super.onCreateView(inflater, root, savedState)

        // View fields are bound only here, so they are valid only after onCreateView has run.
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
            // District views are looked up under the region ids. The R.id.region branch in onClick
            // depends on this pairing.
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        enableToolbar(true, false)
        activity!!.setTitle(R.string.additional_title)

        initViews()
        initPhotoList()

        // Views and the photo list are initialised before the form loader starts, so the data can
        // be applied to existing views.
        executeAsync(AddingFormLoader())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The dimension is read again on each change because its value can differ between
        // configurations. Vertical margins are fixed at 0.
        with(resources.getDimensionPixelSize(R.dimen.filter_padding)) {
            marginLayoutParams.setMargins(this, 0 , this, 0)
            // This replaces the scroll view's params completely with MATCH_PARENT width and
            // WRAP_CONTENT height, not just its margins.
            mScrollView!!.layoutParams = marginLayoutParams
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The isAdded check keeps activity non-null before `!!`. The result of super is still
        // returned, so the home item is not reported as consumed here.
        if (item.itemId == android.R.id.home && isAdded) {
            activity!!.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRetryClick() {
        // The loading state is shown before the same loader is run again as on first display.
        showLoading()
        executeAsync(AddingFormLoader())
    }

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
                // The && short-circuits, so isAdvertisingSelected is checked only after isValid
                // passes. If either fails, nothing is sent.
                if (isValid() && isAdvertisingSelected()) {
                    // The request form is filled before the sender is queued.
                    fillRequestForm()
                    executeAsync(AddAdvertSender())
                }
            }
        }
    }
}
