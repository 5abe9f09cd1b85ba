package com.quadelor.main.estate

import android.view.View
import android.widget.CheckBox
import com.quadelor.main.R
import com.quadelor.main.board.viewholder.PaymentServiceViewHolder
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.estate.model.EstateAddAdvertRequestForm
import com.quadelor.main.estate.model.EstateAddingFormModel
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.widget.SelectableTextView
import com.rengwuxian.materialedittext.MaterialEditText
import java.util.ArrayList

@InjectContent(R.layout.fragment_estate_addition)
class EstateAdditionFragment : BaseFourStatesFragment(), View.OnClickListener {

    private var mName: MaterialEditText? = null
    private var mEmail: MaterialEditText? = null
    private var mPhone: MaterialEditText? = null

    private var mOperation: SelectableTextView? = null
    private var mEstate: SelectableTextView? = null
    private var mPrice: MaterialEditText? = null
    private var mPriceFrom: MaterialEditText? = null
    private var mPriceTo: MaterialEditText? = null
    private var mCurrency: SelectableTextView? = null
    private var mPriceNegotiable: CheckBox? = null
    private var mBargainIsPossible: CheckBox? = null
    private var mCredit: CheckBox? = null

    private var mWithoutIntermediaries: CheckBox? = null
    private var mWithChildren: CheckBox? = null
    private var mWithPets: CheckBox? = null

    private var mDescription: MaterialEditText? = null

    private var mComplexSelector: SelectableTextView? = null
    private var mLandPlot: MaterialEditText? = null
    private var mLandPlotAreaTypeSelector: SelectableTextView? = null
    private var mDontShowEmail: CheckBox? = null
    private var mNumberOfCars: MaterialEditText? = null
    private var mAppointment: MaterialEditText? = null

    private var mEstateSubtypeSelector: SelectableTextView? = null
    private var mType: SelectableTextView? = null
    private var mYearOfConstruction: MaterialEditText? = null
    private var mState: SelectableTextView? = null
    private var mRooms: MaterialEditText? = null
    private var mFloor: MaterialEditText? = null
    private var mFloors: MaterialEditText? = null
    private var mBuildings: MaterialEditText? = null
    private var mArea: MaterialEditText? = null
    private var mDistrict: SelectableTextView? = null
    private var mAddress: MaterialEditText? = null
    private var mLivingArea: MaterialEditText? = null
    private var mKitchenArea: MaterialEditText? = null
    private var mNumberOfTenant: MaterialEditText? = null

    private var mPeriodSelector: SelectableTextView? = null

    /**
     * Payment service rows; only the checked ones are added to the request.
     */
    private val mViewHolders = ArrayList<PaymentServiceViewHolder>()

    private var mRequestForm: EstateAddAdvertRequestForm? = null

    private var addingFormModel: EstateAddingFormModel? = null

    companion object {

        /**
         * Compared case-insensitively with the estate type id to pick the subtype map; while null,
         * no comparison matches.
         */
        private var ID_HOUSE: String? = null
        private var ID_APARTMENT: String? = null
    }

    // Copies the values entered on the screen into the request form and adds the checked payment services.
    private fun fillRequestForm() {
        // All view fields, mRequestForm and addingFormModel must be set before this runs, or the
        // first !! that meets a null throws.
        mRequestForm!!.description = mDescription!!.text!!.toString()
        mRequestForm!!.contact = mName!!.text!!.toString()
        // The captcha and session ids come from the loaded form model, not from user input.
        mRequestForm!!.captcha = addingFormModel!!.captchaId
        // Selector labels are mapped to the ids that are sent; a label missing from the map sends
        // an empty string.
        mRequestForm!!.currency = addingFormModel!!.currencies[mCurrency!!.text] ?: ""
        // Unlike the other selectors, a label missing from operations throws here instead of
        // falling back to an empty string.
        mRequestForm!!.operation = addingFormModel!!.operations[mOperation!!.text]!!.id ?: ""
        mRequestForm!!.estateType = addingFormModel!!.estateTypes[mEstate!!.text] ?: ""
        mRequestForm!!.phone = mPhone!!.text!!.toString()
        mRequestForm!!.email = mEmail!!.text!!.toString()
        mRequestForm!!.price = mPrice!!.text!!.toString()
        mRequestForm!!.priceFrom = mPriceFrom!!.text!!.toString()
        mRequestForm!!.priceTo = mPriceTo!!.text!!.toString()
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
        // Called before any payment type is added below.
        mRequestForm!!.preparePaymentMap()
        run {
            for (viewHolder in mViewHolders) {
                // A checked row must have both a service and a tariff, or the !! throws.
                if (viewHolder.isChecked)
                    mRequestForm!!.addPaymentType(viewHolder.adsService!!, viewHolder.selectedTariff!!.id)
            }
        }
        // The subtype is read from the apartment or the house subtype map, depending on the chosen
        // estate type.
        val estateType = addingFormModel!!.estateTypes[mEstate!!.text]
        // If the estate type label is unknown, or matches neither id, estateSubtype is not
        // assigned here.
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

}
