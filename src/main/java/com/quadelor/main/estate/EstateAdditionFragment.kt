package com.quadelor.main.estate

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.R
import com.quadelor.main.board.adapter.BoardPhotoAdapter
import com.quadelor.main.board.viewholder.PaymentServiceViewHolder
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.estate.model.EstateAddAdvertRequestForm
import com.quadelor.main.estate.model.EstateAddingFormModel
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.widget.SelectableTextView
import com.rengwuxian.materialedittext.MaterialEditText

@InjectContent(R.layout.fragment_estate_addition)
class EstateAdditionFragment : BaseFourStatesFragment(), View.OnClickListener{

    interface EstateAdditionalFragmentInteraction {
        fun onShowSelectionFragment(message: String)
    }

    companion object {
        private val TAG_ERRORS = "errors"

        // Estate type ids
        private val ID_HOUSE = "501"
        private val ID_APARTMENT = "502"
        private val ID_LAND_PLOT = "503"
        private val ID_OFFICE = "504"
        private val ID_GARAGE = "505"
        private val ID_COMERCIAL = "506"

        // Operation ids
        private val ID_BUY = "buy"
        private val ID_SELL = "sell"
        private val ID_LEASE_LONG_TERM = "pass"
        private val ID_LEASE_DAILY = "pass_daily"
        private val ID_RENT = "rent"

        fun newInstance(): EstateAdditionFragment {
            return EstateAdditionFragment()
        }
    }

    private var addingFormModel: EstateAddingFormModel? = null
    private var mAddress: MaterialEditText? = null
    private var mAppointment: MaterialEditText? = null
    private var mArea: MaterialEditText? = null
    private var mBargainIsPossible: CheckBox? = null
    private var mBuildings: MaterialEditText? = null
    private var mComplexContainer: FrameLayout? = null
    private var mComplexSelector: SelectableTextView? = null
    private var mCredit: CheckBox? = null
    private var mCurrency: SelectableTextView? = null
    private var mDescription: MaterialEditText? = null
    private var mDistrict: SelectableTextView? = null
    private var mDontShowEmail: CheckBox? = null
    private var mEmail: MaterialEditText? = null
    private var mEstate: SelectableTextView? = null
    private var mEstateSubtypeContainer: FrameLayout? = null
    private var mEstateSubtypeSelector: SelectableTextView? = null
    private var mFloor: MaterialEditText? = null
    private var mFloors: MaterialEditText? = null
    private var mKitchenArea: MaterialEditText? = null
    private var mLandPlot: MaterialEditText? = null
    private var mLandPlotAreaTypeSelector: SelectableTextView? = null
    private var mLandPlotContainer: LinearLayout? = null
    private var mListener: EstateAdditionFragment.EstateAdditionalFragmentInteraction? = null
    private var mLivingArea: MaterialEditText? = null

    private var mName: MaterialEditText? = null
    private var mNumberOfCars: MaterialEditText? = null
    private var mNumberOfTenant: MaterialEditText? = null

    private var mOperation: SelectableTextView? = null
    private var mPaymentServiceContainer: LinearLayout? = null
    private var mPaymentServiceRootContainer: View? = null
    private var mPeriodSelector: SelectableTextView? = null
    private var mPhone: MaterialEditText? = null
    private var mPhotoAdapter: BoardPhotoAdapter? = null
    private var mPhotoList: RecyclerView? = null

    private var mPrice: MaterialEditText? = null
    private var mPriceFrom: MaterialEditText? = null
    private var mPriceNegotiable: CheckBox? = null
    private var mPriceTo: MaterialEditText? = null
    private var mRangePriceContainer: LinearLayout? = null
    private var mRequestForm: EstateAddAdvertRequestForm? = null
    private var mRooms: MaterialEditText? = null
    private var mDistrictContainer: FrameLayout? = null
    private var mScrollView: ScrollView? = null
    private var mSend: Button? = null
    private var mSinglePriceContainer: LinearLayout? = null
    private var mState: SelectableTextView? = null
    private var mStateContainer: FrameLayout? = null
    private var mTotalPriceTitle: TextView? = null
    private var mType: SelectableTextView? = null
    private var mTypeContainer: FrameLayout? = null

    private var mWithChildren: CheckBox? = null
    private var mWithPets: CheckBox? = null
    private var mWithoutAdvertising: CheckBox? = null
    private var mWithoutIntermediaries: CheckBox? = null
    private var mYearOfConstruction: MaterialEditText? = null

    /**
     * Holders whose checked state isAdvertisingSelected reads. An empty list leaves only the
     * "without advertising" box to satisfy the check.
     */
    private val mViewHolders = ArrayList<PaymentServiceViewHolder>()
    /**
     * -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
     */
    private val marginLayoutParams = ConstraintLayout.LayoutParams(-1, -2)

    override fun getSection(): FAManager.Section {
        return FAManager.Section.ESTATE
    }

    /**
     * Every field must have been bound before this is called, since each one is dereferenced with
     * !! and a null throws.
     */
    private fun isValid(): Boolean {
        var hasErrors = false
        // The non-short-circuit `or` runs validate() on every field, so all invalid fields show
        // their errors at once. With `||` the fields after the first failure would be skipped.
        hasErrors = hasErrors or !mDescription!!.validate()
        hasErrors = hasErrors or !mName!!.validate()
        hasErrors = hasErrors or !mCurrency!!.validate()
        hasErrors = hasErrors or !mOperation!!.validate()
        hasErrors = hasErrors or !mEstate!!.validate()
        hasErrors = hasErrors or !mPhone!!.validate()
        hasErrors = hasErrors or !mEmail!!.validate()
        hasErrors = hasErrors or !mPeriodSelector!!.validate()

        if (hasErrors) {
            // On any error, scroll back to the top so the user sees the marked fields rather than
            // staying near the send button.
            mScrollView!!.isSmoothScrollingEnabled = true
            mScrollView!!.smoothScrollTo(0, 0)
        }

        return !hasErrors
    }

    /**
     * Only blocks sending when paid services are actually offered. With no payment service, or
     * none available, the check passes.
     */
    private fun isAdvertisingSelected(): Boolean {
        var isSelected: Boolean

        if (addingFormModel!!.paymentService != null) {
            if (addingFormModel!!.paymentService!!.hasAvailableServices()) {
                // Start false so that only an explicit choice counts: at least one service holder
                // checked, or the "without advertising" box.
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

        // The alert is shown here, so callers only need the returned flag.
        if (!isSelected) {
            showAlert(getString(R.string.advertising_not_selected))
        }

        return isSelected
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // The request form is built once per fragment instance from the current auth settings.
        mRequestForm = EstateAddAdvertRequestForm.create(authSettings)

        sendFAScreen()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The host is optional. If it doesn't implement the interface, mListener stays null, so
        // uses of it must tolerate null.
        if (activity is EstateAdditionFragment.EstateAdditionalFragmentInteraction) {
            mListener = activity
        }
    }

}
