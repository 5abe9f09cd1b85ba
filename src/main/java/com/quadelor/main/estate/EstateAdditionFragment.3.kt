package com.quadelor.main.estate

import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.quadelor.main.R
import com.quadelor.main.board.viewholder.PaymentServiceViewHolder
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.estate.model.EstateAddingFormModel
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.framework.validator.EmptyValidator
import com.quadelor.main.widget.SelectableTextView
import com.rengwuxian.materialedittext.MaterialEditText
import com.rengwuxian.materialedittext.validation.RegexpValidator

@InjectContent(R.layout.fragment_estate_addition)
class EstateAdditionFragment : BaseFourStatesFragment(), View.OnClickListener {

    companion object {
        fun newInstance(): EstateAdditionFragment {
            return EstateAdditionFragment()
        }
    }

    private var addingFormModel: EstateAddingFormModel? = null

    private var mName: MaterialEditText? = null
    private var mDescription: MaterialEditText? = null
    private var mCurrency: SelectableTextView? = null
    private var mOperation: SelectableTextView? = null
    private var mEstate: SelectableTextView? = null
    private var mEstateSubtypeSelector: SelectableTextView? = null
    private var mType: SelectableTextView? = null
    private var mComplexSelector: SelectableTextView? = null
    private var mDistrict: SelectableTextView? = null
    private var mState: SelectableTextView? = null
    private var mFloor: MaterialEditText? = null
    private var mPhone: MaterialEditText? = null
    private var mEmail: MaterialEditText? = null
    private var mPeriodSelector: SelectableTextView? = null
    private var mLandPlotAreaTypeSelector: SelectableTextView? = null
    private var mSend: Button? = null
    private var mDistrictContainer: FrameLayout? = null
    private var mTypeContainer: FrameLayout? = null
    private var mComplexContainer: FrameLayout? = null
    private var mStateContainer: FrameLayout? = null

    private var mPaymentServiceRootContainer: View? = null
    private var mTotalPriceTitle: TextView? = null
    private var mPaymentServiceContainer: LinearLayout? = null

    private val mViewHolders = ArrayList<PaymentServiceViewHolder>()

    private var mWithoutAdvertising: CheckBox? = null

    /**
     * All view fields must already be bound, since each one is dereferenced with `!!`.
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
            mViewHolders.forEach {
                it.isChecked = false
            }
        }
    }

    private fun checkUIVisibility() {
        // Does nothing until the form model has been loaded.
        val model = addingFormModel ?: return

        // `also` returns the list, so `?:` runs only when the list is null; the empty case is
        // handled inside. Null and empty both hide the container. Nothing here shows it again.
        model.districts?.also { if (it.isEmpty()) UIController.hideView(mDistrictContainer) }
            ?: UIController.hideView(mDistrictContainer)

        model.estateTypes?.also { if (it.isEmpty()) UIController.hideView(mTypeContainer) }
            ?: UIController.hideView(mTypeContainer)

        model.complexes?.also { if (it.isEmpty()) UIController.hideView(mComplexContainer) }
            ?: UIController.hideView(mComplexContainer)

        model.states?.also { if (it.isEmpty()) UIController.hideView(mStateContainer) }
            ?: UIController.hideView(mStateContainer)
    }

    private fun initPeriodSelector() {
        // Requires addingFormModel to be set first, or `!!` throws.
        val model = addingFormModel!!
        if (model.withPublicationPeriod()) {
            showView(mPeriodSelector!!)

            if (model.withSinglePublicationPeriod()) {
                // With exactly one period, its first key is preselected. Otherwise the text is
                // left blank so the EmptyValidator from initValidators makes the user pick one.
                mPeriodSelector!!.text = ArrayList(model.publicationPeriod.keys)[0]
            } else {
                mPeriodSelector!!.text = ""
            }

        } else {
            hideView(mPeriodSelector)
        }
    }

    fun initPaymentUI() {
        val model = addingFormModel!!
        // fillPaymentsUI assumes paymentService is non-null, so it runs only after this check
        // passes.
        if (model.paymentService == null || !model.paymentService!!.hasAvailableServices()) {
            hideView(mPaymentServiceRootContainer)
            return
        }

        showView(mPaymentServiceRootContainer!!)

        fillPaymentsUI()
    }

    private fun fillPaymentsUI() {
        // The total reads 0.0 in the service currency until a service check change calls
        // calcTotalPrice.
        mTotalPriceTitle!!.text =
            getString(
                R.string.payment_price_with_currency_mask,
                0.0,
                addingFormModel!!.paymentService!!.currency
            )

        // Clear both together so mViewHolders matches exactly the rows on screen. calcTotalPrice
        // sums only these holders, so stale ones would inflate the total.
        mPaymentServiceContainer!!.removeAllViews()
        mViewHolders.clear()

        val paymentService = addingFormModel!!.paymentService!!
        paymentService.serviceList.forEach { service ->
            val holder = PaymentServiceViewHolder(
                baseActivity!! as BaseActivity,
                addingFormModel!!.paymentService!!.currency,
                PaymentServiceViewHolder.Companion.OnCheckedStateChangeCallback { isChecked ->
                    calcTotalPrice()

                    // Checking a paid service unticks "without advertising". That listener ignores
                    // unchecks, so this never clears the other services or loops back here.
                    if (isChecked) mWithoutAdvertising!!.isChecked = false
                })
            mViewHolders.add(holder)

            mPaymentServiceContainer!!.addView(holder.bind(service))
        }
    }

    private fun calcTotalPrice() {
        var totalPrice = 0.0
        mViewHolders.forEach {
            if (it.isChecked) {
                // Every checked holder must have a selected tariff, or `!!` throws. For example,
                // 10.0 and 25.5 checked gives 35.5.
                totalPrice += it.getSelectedTariff()!!.price
            }
        }
        mTotalPriceTitle!!.text =
            getString(
                R.string.payment_price_with_currency_mask,
                totalPrice,
                addingFormModel!!.paymentService!!.currency
            )
    }

    private fun initValidators() {
        mDescription!!.addValidator(EmptyValidator(getString(R.string.empty_adv_text)))
        mName!!.addValidator(EmptyValidator(getString(R.string.empty_adv_name)))
        mCurrency!!.addValidator(EmptyValidator(getString(R.string.empty_currency)))
        mOperation!!.addValidator(EmptyValidator(getString(R.string.empty_operation)))
        mEstate!!.addValidator(EmptyValidator(getString(R.string.empty_estate)))
        // Phone and email must match Android's Patterns regexes, not merely be non-empty.
        mPhone!!.addValidator(RegexpValidator(getString(R.string.empty_phone), Patterns.PHONE.pattern()))
        mEmail!!.addValidator(RegexpValidator(getString(R.string.empty_email), Patterns.EMAIL_ADDRESS.pattern()))
        mPeriodSelector!!.addValidator(EmptyValidator(getString(R.string.select_period)))
    }

}
